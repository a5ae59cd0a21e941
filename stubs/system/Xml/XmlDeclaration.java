// Stand-in for .NET System.Xml.XmlDeclaration, kept as the "xml" processing instruction of the document.
package system.Xml;

import org.w3c.dom.ProcessingInstruction;

public class XmlDeclaration extends XmlNode
{
	XmlDeclaration(ProcessingInstruction pi)
	{
		super(pi);
	}
}
