// Stand-in for .NET System.Xml.XmlAttribute, over an org.w3c.dom.Attr.
package system.Xml;

import org.w3c.dom.Attr;

public class XmlAttribute extends XmlNode
{
	XmlAttribute(Attr attr)
	{
		super(attr);
	}
}
