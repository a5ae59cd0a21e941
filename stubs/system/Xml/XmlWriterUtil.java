// Part of the System.Xml stand-in: writes DOM nodes as XML text the way .NET's OuterXml does
// (no indentation, "<a />" for empty elements, namespace declarations added where a prefix is not yet in scope).
package system.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class XmlWriterUtil
{
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private XmlWriterUtil()
	{
	}

	static void WriteNode(Node node, StringBuilder sb)
	{
		Map<String, String> scope = new HashMap<String, String>();
		scope.put("xml", "http://www.w3.org/XML/1998/namespace");
		// declarations made by the ancestors are already in scope
		List<Node> ancestors = new ArrayList<Node>();
		for (Node p = node.getParentNode(); p != null && p.getNodeType() == Node.ELEMENT_NODE; p = p.getParentNode())
		{
			ancestors.add(0, p);
		}
		for (Node p : ancestors)
		{
			DeclaredIn(p, scope);
			String uri = p.getNamespaceURI();
			if (uri != null)
			{
				scope.put(p.getPrefix() != null ? p.getPrefix() : "", uri);
			}
		}
		Write(node, sb, scope);
	}

	private static void DeclaredIn(Node element, Map<String, String> scope)
	{
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr)attrs.item(i);
			String name = a.getName();
			if (name.equals("xmlns"))
			{
				scope.put("", a.getValue());
			}
			else if (name.startsWith("xmlns:"))
			{
				scope.put(name.substring(6), a.getValue());
			}
		}
	}

	private static void Write(Node node, StringBuilder sb, Map<String, String> scope)
	{
		switch (node.getNodeType())
		{
			case Node.DOCUMENT_NODE:
			case Node.DOCUMENT_FRAGMENT_NODE:
				for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
				{
					Write(c, sb, scope);
				}
				break;
			case Node.ELEMENT_NODE:
				WriteElement(node, sb, scope);
				break;
			case Node.ATTRIBUTE_NODE:
				sb.append(node.getNodeName()).append("=\"").append(Escape(node.getNodeValue(), true)).append('"');
				break;
			case Node.TEXT_NODE:
				sb.append(Escape(node.getNodeValue(), false));
				break;
			case Node.CDATA_SECTION_NODE:
				sb.append("<![CDATA[").append(node.getNodeValue()).append("]]>");
				break;
			case Node.COMMENT_NODE:
				sb.append("<!--").append(node.getNodeValue()).append("-->");
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				sb.append("<?").append(node.getNodeName());
				if (node.getNodeValue() != null && node.getNodeValue().length() > 0)
				{
					sb.append(' ').append(node.getNodeValue());
				}
				sb.append("?>");
				break;
			case Node.ENTITY_REFERENCE_NODE:
				sb.append('&').append(node.getNodeName()).append(';');
				break;
			// Document-type nodes fall here and are left out, whereas .NET's OuterXml for a
			// document writes its <!DOCTYPE> declaration.
			default:
				break;
		}
	}

	private static void WriteElement(Node node, StringBuilder sb, Map<String, String> outer)
	{
		Map<String, String> scope = new HashMap<String, String>(outer);
		DeclaredIn(node, scope);
		StringBuilder decls = new StringBuilder();
		String uri = node.getNamespaceURI();
		if (uri != null || node.getLocalName() != null)
		{
			String prefix = (node.getPrefix() != null) ? node.getPrefix() : "";
			String ns = (uri != null) ? uri : "";
			String inScope = scope.containsKey(prefix) ? scope.get(prefix) : "";
			if (!ns.equals(inScope))
			{
				Declare(prefix, ns, scope, decls);
			}
		}
		NamedNodeMap attrs = node.getAttributes();
		StringBuilder attrText = new StringBuilder();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr)attrs.item(i);
			String aUri = a.getNamespaceURI();
			if (aUri != null && !XMLNS_NS.equals(aUri) && a.getPrefix() != null)
			{
				if (!aUri.equals(scope.get(a.getPrefix())))
				{
					Declare(a.getPrefix(), aUri, scope, decls);
				}
			}
			attrText.append(' ').append(a.getName()).append("=\"").append(Escape(a.getValue(), true)).append('"');
		}
		sb.append('<').append(node.getNodeName()).append(attrText).append(decls);
		if (node.getFirstChild() == null)
		{
			sb.append(" />");
			return;
		}
		sb.append('>');
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
		{
			Write(c, sb, scope);
		}
		sb.append("</").append(node.getNodeName()).append('>');
	}

	private static void Declare(String prefix, String uri, Map<String, String> scope, StringBuilder decls)
	{
		scope.put(prefix, uri);
		decls.append(' ').append(prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix).append("=\"").append(Escape(uri, true)).append('"');
	}

	static String Escape(String s, boolean attribute)
	{
		if (s == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append(attribute ? "&quot;" : "\"");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
