// Stand-in for .NET System.Xml.XmlNode, over an org.w3c.dom.Node (one wrapper per DOM node).
package system.Xml;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import system.Collections.IEnumerator;

public class XmlNode
{
	private static final String WRAPPER_KEY = "system.Xml.XmlNode";
	private static final ThreadLocal<XPath> XPATH = ThreadLocal.withInitial(() -> XPathFactory.newInstance().newXPath());

	final Node m_node;

	XmlNode(Node node)
	{
		m_node = node;
		node.setUserData(WRAPPER_KEY, this, null);
	}

	// the wrapper of a DOM node, created on first use
	static XmlNode Wrap(Node node)
	{
		if (node == null)
		{
			return null;
		}
		Object wrapper = node.getUserData(WRAPPER_KEY);
		if (wrapper != null)
		{
			return (XmlNode)wrapper;
		}
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				return new XmlElement((org.w3c.dom.Element)node);
			case Node.ATTRIBUTE_NODE:
				return new XmlAttribute((org.w3c.dom.Attr)node);
			case Node.DOCUMENT_NODE:
				return new XmlDocument((Document)node);
			case Node.PROCESSING_INSTRUCTION_NODE:
				if ("xml".equals(node.getNodeName()))
				{
					return new XmlDeclaration((org.w3c.dom.ProcessingInstruction)node);
				}
				return new XmlNode(node);
			default:
				return new XmlNode(node);
		}
	}

	public int get_NodeType()
	{
		// A whitespace-only text node gives 3 (text) here, where .NET gives Whitespace (13) or
		// SignificantWhitespace (14).
		return m_node.getNodeType();
	}

	public String get_Name()
	{
		return m_node.getNodeName();
	}

	public String get_LocalName()
	{
		String name = m_node.getLocalName();
		if (name != null)
		{
			return name;
		}
		name = m_node.getNodeName();
		return (name.indexOf(':') > 0 && name.charAt(0) != '#') ? name.substring(name.indexOf(':') + 1) : name;
	}



	public String get_Value()
	{
		return m_node.getNodeValue();
	}


	public String get_InnerText()
	{
		String text = m_node.getTextContent();
		// For a document node the DOM gives null, so this stub returns "" where .NET returns the
		// text of the whole document.
		return (text != null) ? text : "";
	}

	public void set_InnerText(String value)
	{
		// On a document node the DOM ignores this, while .NET's XmlDocument throws
		// InvalidOperationException.
		m_node.setTextContent(value);
	}

	public String get_InnerXml()
	{
		StringBuilder sb = new StringBuilder();
		for (Node child = m_node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			XmlWriterUtil.WriteNode(child, sb);
		}
		return sb.toString();
	}

	public void set_InnerXml(String xml)
	{
		while (m_node.getFirstChild() != null)
		{
			m_node.removeChild(m_node.getFirstChild());
		}
		Document doc = (m_node.getNodeType() == Node.DOCUMENT_NODE) ? (Document)m_node : m_node.getOwnerDocument();
		Node fragment = XmlDocument.ParseFragment(doc, m_node, xml);
		m_node.appendChild(fragment);
	}

	public String get_OuterXml()
	{
		StringBuilder sb = new StringBuilder();
		XmlWriterUtil.WriteNode(m_node, sb);
		return sb.toString();
	}

	public XmlAttributeCollection get_Attributes()
	{
		if (m_node.getNodeType() != Node.ELEMENT_NODE)
		{
			return null;
		}
		return new XmlAttributeCollection((org.w3c.dom.Element)m_node);
	}

	public XmlNodeList get_ChildNodes()
	{
		return new XmlNodeList(m_node.getChildNodes());
	}

	public Boolean get_HasChildNodes()
	{
		return m_node.hasChildNodes();
	}

	public XmlNode get_FirstChild()
	{
		return Wrap(m_node.getFirstChild());
	}




	public XmlNode get_ParentNode()
	{
		if (m_node.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			return null;
		}
		return Wrap(m_node.getParentNode());
	}

	public XmlDocument get_OwnerDocument()
	{
		return (XmlDocument)Wrap(m_node.getOwnerDocument());
	}


	public XmlNode AppendChild(XmlNode newChild)
	{
		m_node.appendChild(newChild.m_node);
		return newChild;
	}




	public XmlNode RemoveChild(XmlNode oldChild)
	{
		m_node.removeChild(oldChild.m_node);
		return oldChild;
	}





	public XmlNode SelectSingleNode(String xpath)
	{
		NodeList nodes = Evaluate(xpath);
		return (nodes.getLength() > 0) ? Wrap(nodes.item(0)) : null;
	}

	public XmlNodeList SelectNodes(String xpath)
	{
		return new XmlNodeList(Evaluate(xpath));
	}

	public IEnumerator GetEnumerator()
	{
		return get_ChildNodes().GetEnumerator();
	}

	private NodeList Evaluate(String xpath)
	{
		try
		{
			return (NodeList)XPATH.get().evaluate(xpath, m_node, XPathConstants.NODESET);
		}
		catch (XPathExpressionException e)
		{
			// An invalid XPath throws XmlException here, while .NET throws XPathException, which
			// is not an XmlException.
			throw new XmlException("'" + xpath + "' has an invalid token: " + e.getMessage());
		}
	}
}
