// Stand-in for .NET System.Xml.XmlResolver: only the type, so that a document's resolver can be set to null.
package system.Xml;

public abstract class XmlResolver
{
}
