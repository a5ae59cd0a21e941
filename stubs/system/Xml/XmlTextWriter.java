// Stand-in for .NET System.Xml.XmlTextWriter: writes XML (no indentation) to a text writer, or to a stream in the given encoding.
package system.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import Siteview.IO.IsolateStoreFile.IsolatedStorageFileStream;
import system.Text.Encoding;

public class XmlTextWriter
{
	private final Writer m_writer;
	private final OutputStream m_output;
	private final Encoding m_encoding;
	private final StringBuilder m_text = new StringBuilder();
	private final Deque<String> m_open = new ArrayDeque<String>();
	private boolean m_bStartTagOpen;
	private boolean m_bClosed;

	public XmlTextWriter(Writer writer)
	{
		m_writer = writer;
		m_output = null;
		m_encoding = null;
	}

	public XmlTextWriter(IsolatedStorageFileStream output, Encoding encoding)
	{
		m_writer = null;
		m_output = output.get_OutputStream();
		m_encoding = (encoding != null) ? encoding : Encoding.get_UTF8();
	}

	public void WriteStartElement(String localName)
	{
		CloseStartTag();
		m_text.append('<').append(localName);
		m_open.push(localName);
		m_bStartTagOpen = true;
	}

	public void WriteAttributeString(String localName, String value)
	{
		if (!m_bStartTagOpen)
		{
			throw new system.InvalidOperationException("Token StartAttribute in state Content would result in an invalid XML document.");
		}
		m_text.append(' ').append(localName).append("=\"").append(XmlWriterUtil.Escape(value, true)).append('"');
	}

	public void WriteString(String text)
	{
		CloseStartTag();
		m_text.append(XmlWriterUtil.Escape(text, false));
	}

	public void WriteEndElement()
	{
		if (m_open.isEmpty())
		{
			throw new system.InvalidOperationException("There was no XML start tag open.");
		}
		String name = m_open.pop();
		if (m_bStartTagOpen)
		{
			m_text.append(" />");
			m_bStartTagOpen = false;
		}
		else
		{
			m_text.append("</").append(name).append('>');
		}
	}

	// a whole node as written by the DOM
	void WriteNode(XmlNode node)
	{
		CloseStartTag();
		m_text.append(node.get_OuterXml());
	}

	// writes the text so far out (a stream gets it in the writer's encoding)
	public void Flush()
	{
		try
		{
			if (m_writer != null)
			{
				m_writer.write(m_text.toString());
				m_writer.flush();
			}
			else
			{
				m_output.write(m_encoding.GetBytes(m_text.toString()).getArray());
				m_output.flush();
			}
			m_text.setLength(0);
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
	}

	// ends the open elements and writes everything out
	public void Close()
	{
		if (m_bClosed)
		{
			return;
		}
		while (!m_open.isEmpty())
		{
			WriteEndElement();
		}
		// Unlike .NET's XmlTextWriter.Close, this does not close the underlying writer or stream.
		Flush();
		m_bClosed = true;
	}

	private void CloseStartTag()
	{
		if (m_bClosed)
		{
			throw new system.InvalidOperationException("The writer is closed.");
		}
		if (m_bStartTagOpen)
		{
			m_text.append('>');
			m_bStartTagOpen = false;
		}
	}
}
