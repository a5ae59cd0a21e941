// Stand-in for .NET System.Xml.XmlException: malformed XML text or an invalid XPath.
package system.Xml;

public class XmlException extends system.Exception
{
	public XmlException(String message)
	{
		super(message);
	}
}
