// Stand-in for .NET System.Xml.XmlAttributeCollection: the attributes of an element.
package system.Xml;

import org.w3c.dom.Element;

public class XmlAttributeCollection
{
	private final Element m_element;

	XmlAttributeCollection(Element element)
	{
		m_element = element;
	}

	public int get_Count()
	{
		return m_element.getAttributes().getLength();
	}

	public XmlAttribute get_ItemOf(String name)
	{
		return (XmlAttribute)XmlNode.Wrap(m_element.getAttributeNode(name));
	}

	public XmlAttribute get_ItemOf(int index)
	{
		return (XmlAttribute)XmlNode.Wrap(m_element.getAttributes().item(index));
	}
}
