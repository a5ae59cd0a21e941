// Stand-in for .NET System.Xml.XmlElement, over an org.w3c.dom.Element.
package system.Xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class XmlElement extends XmlNode
{
	XmlElement(Element element)
	{
		super(element);
	}

	private Element Elem()
	{
		return (Element)m_node;
	}

	// "" when the attribute is absent, as .NET does
	public String GetAttribute(String name)
	{
		return Elem().getAttribute(name);
	}


	public Boolean HasAttribute(String name)
	{
		return Elem().hasAttribute(name);
	}


	public void SetAttribute(String name, String value)
	{
		Elem().setAttribute(name, value);
	}

	// namespace-qualified attribute: the prefix comes from the element's own declarations, as .NET does
	public String SetAttribute(String localName, String namespaceURI, String value)
	{
		String ns = EmptyToNull(namespaceURI);
		Attr attr = Elem().getAttributeNodeNS(ns, localName);
		if (attr == null)
		{
			String qualifiedName = localName;
			if (ns != null)
			{
				String prefix = Elem().lookupPrefix(ns);
				if (prefix == null)
				{
					prefix = "xsi";
					if (!"http://www.w3.org/2001/XMLSchema-instance".equals(ns))
					{
						int n = 1;
						while (Elem().lookupNamespaceURI("d" + n) != null)
						{
							n++;
						}
						prefix = "d" + n;
					}
				}
				qualifiedName = prefix + ":" + localName;
			}
			Elem().setAttributeNS(ns, qualifiedName, value);
		}
		else
		{
			attr.setValue(value);
		}
		return value;
	}

	public void RemoveAttribute(String name)
	{
		Elem().removeAttribute(name);
	}


	public XmlNodeList GetElementsByTagName(String name)
	{
		return new XmlNodeList(Elem().getElementsByTagName(name));
	}

	static String EmptyToNull(String s)
	{
		return (s == null || s.length() == 0) ? null : s;
	}
}
