// Stand-in for .NET System.Xml.XmlTextReader: a forward-only XML reader over a stream, over javax.xml.stream.
package system.Xml;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import Siteview.IO.IsolateStoreFile.IsolatedStorageFileStream;

public class XmlTextReader
{
	private final InputStream m_input;
	private XMLStreamReader m_reader;
	private boolean m_bEnd;

	public XmlTextReader(IsolatedStorageFileStream input)
	{
		m_input = input.get_InputStream();
	}

	// the unread stream, for loading the whole document at once
	InputStream TakeInput()
	{
		if (m_reader != null)
		{
			throw new system.InvalidOperationException("The reader has already been read from.");
		}
		m_bEnd = true;
		return m_input;
	}

	// moves to the next node; false at the end of the document
	public boolean Read()
	{
		if (m_bEnd)
		{
			return false;
		}
		try
		{
			if (m_reader == null)
			{
				XMLInputFactory factory = XMLInputFactory.newFactory();
				// DTD support is turned off here, whereas .NET's XmlTextReader parses DTDs by
				// default.
				factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
				// IS_COALESCING stays at its default of false, so one run of text can come back as
				// several text nodes, where .NET's reader returns it as one.
				m_reader = factory.createXMLStreamReader(m_input);
			}
			if (!m_reader.hasNext())
			{
				m_bEnd = true;
				return false;
			}
			// StAX reports no event for the XML declaration, so it is never returned as a node
			// here, while .NET's XmlTextReader returns it first as XmlDeclaration (17).
			if (m_reader.next() == XMLStreamConstants.END_DOCUMENT)
			{
				m_bEnd = true;
				return false;
			}
			return true;
		}
		catch (XMLStreamException e)
		{
			throw new XmlException(e.getMessage());
		}
	}

	// the .NET XmlNodeType of the current node (1 Element, 3 Text, 15 EndElement...)
	public int get_NodeType()
	{
		if (m_reader == null || m_bEnd)
		{
			return 0;
		}
		switch (m_reader.getEventType())
		{
			case XMLStreamConstants.START_ELEMENT:
				return 1;
			case XMLStreamConstants.CHARACTERS:
				return m_reader.isWhiteSpace() ? 13 : 3;
			case XMLStreamConstants.CDATA:
				return 4;
			case XMLStreamConstants.ENTITY_REFERENCE:
				return 5;
			case XMLStreamConstants.PROCESSING_INSTRUCTION:
				return 7;
			case XMLStreamConstants.COMMENT:
				return 8;
			case XMLStreamConstants.DTD:
				return 10;
			case XMLStreamConstants.SPACE:
				return 13;
			case XMLStreamConstants.END_ELEMENT:
				return 15;
			default:
				return 0;
		}
	}

	public String get_Name()
	{
		if (m_reader == null || m_bEnd)
		{
			return "";
		}
		int type = m_reader.getEventType();
		if (type == XMLStreamConstants.START_ELEMENT || type == XMLStreamConstants.END_ELEMENT)
		{
			String prefix = m_reader.getPrefix();
			return (prefix == null || prefix.length() == 0) ? m_reader.getLocalName() : prefix + ":" + m_reader.getLocalName();
		}
		if (type == XMLStreamConstants.PROCESSING_INSTRUCTION)
		{
			return m_reader.getPITarget();
		}
		return "";
	}

	// the value of the attribute of the current element, or null when it has none
	public String GetAttribute(String name)
	{
		if (m_reader == null || m_bEnd || m_reader.getEventType() != XMLStreamConstants.START_ELEMENT)
		{
			return null;
		}
		for (int i = 0; i < m_reader.getAttributeCount(); i++)
		{
			String prefix = m_reader.getAttributePrefix(i);
			String qualified = (prefix == null || prefix.length() == 0) ? m_reader.getAttributeLocalName(i) : prefix + ":" + m_reader.getAttributeLocalName(i);
			if (qualified.equals(name))
			{
				return m_reader.getAttributeValue(i);
			}
		}
		return null;
	}

	public void Close()
	{
		m_bEnd = true;
		try
		{
			if (m_reader != null)
			{
				m_reader.close();
			}
			m_input.close();
		}
		catch (XMLStreamException | java.io.IOException e)
		{
			throw new XmlException(e.getMessage());
		}
	}
}
