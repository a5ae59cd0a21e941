package Siteview.Xml;

import java.util.ArrayList;
import java.util.Arrays;

import system.IO.StringWriter;
import system.Text.StringBuilder;
import system.Xml.XmlTextWriter;

/**
 Writes an XML text through an XmlTextWriter while keeping track of the open elements,
 so that callers can say at which element (under which parent) the next output belongs.
*/
public class XmlWrapper
{
	private final StringBuilder m_sb = new StringBuilder();
	private final XmlTextWriter m_writer;
	// names of the open elements, outermost first
	private final ArrayList<String> m_openTags = new ArrayList<String>();

	public XmlWrapper()
	{
		// The writer writes into m_sb, which GetXml returns.
		m_writer = new XmlTextWriter(new StringWriter(m_sb));
	}

	public XmlTextWriter get_XmlWriter()
	{
		return m_writer;
	}

	/**
	 The innermost open element, "" when none is open.
	*/
	public String GetCurrentTag()
	{
		return m_openTags.isEmpty() ? "" : m_openTags.get(m_openTags.size() - 1);
	}

	/**
	 Makes tags[0] the current element. With a parent (tags[1], further ancestors after it):
	 closes elements up to the innermost open tags[0] directly under the parent and keeps it, or up to
	 the innermost open parent and starts a new tags[0] in it; when the parent is not open, the parent
	 chain is opened first. Without a parent: closes up to the innermost open tags[0], or starts it.
	*/
	public void SetTagDepth(Object[] tags)
	{
		// tags must hold at least one entry, or this line throws.
		String strTag = (String)tags[0];
		String strParent = (tags.length > 1) ? (String)tags[1] : null;
		if (strParent == null || strParent.length() == 0)
		{
			// This matches by name only. The nearest open element with this name becomes current,
			// and everything inside it is closed.
			int i = m_openTags.lastIndexOf(strTag);
			if (i >= 0)
			{
				CloseTo(i + 1);
			}
			else
			{
				Open(strTag);
			}
			return;
		}
		for (int i = m_openTags.size() - 1; i >= 0; i--)
		{
			// The scan runs from the innermost element outward. A tags[0] directly inside the
			// parent is kept only if it is met before the parent itself.
			if (m_openTags.get(i).equals(strTag) && i > 0 && m_openTags.get(i - 1).equals(strParent))
			{
				CloseTo(i + 1);
				return;
			}
			if (m_openTags.get(i).equals(strParent))
			{
				CloseTo(i + 1);
				Open(strTag);
				return;
			}
		}
		// When the parent is not open, the remaining chain places the parent and tags[0] is then
		// opened inside it. If no ancestor is open, the whole chain is opened from the outermost
		// entry given.
		SetTagDepth(Arrays.copyOfRange(tags, 1, tags.length));
		Open(strTag);
	}

	/**
	 Closes every open element and returns the XML written so far.
	*/
	public String GetXml()
	{
		// Every element is ended before Flush so the returned text is complete.
		CloseTo(0);
		m_writer.Flush();
		return m_sb.toString();
	}

	private void Open(String strTag)
	{
		m_writer.WriteStartElement(strTag);
		// Elements started directly on get_XmlWriter are not tracked in m_openTags.
		m_openTags.add(strTag);
	}

	private void CloseTo(int nDepth)
	{
		while (m_openTags.size() > nDepth)
		{
			m_writer.WriteEndElement();
			m_openTags.remove(m_openTags.size() - 1);
		}
	}
}
