// Stand-in for .NET System.Xml.XmlDocument, over an org.w3c.dom.Document (namespace aware; whitespace-only text dropped on load, as .NET does by default).
package system.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument extends XmlNode
{
	private boolean m_bResolveExternal = true;

	public XmlDocument()
	{
		super(NewBuilder(true).newDocument());
	}

	XmlDocument(Document doc)
	{
		super(doc);
	}

	private Document Doc()
	{
		return (Document)m_node;
	}

	private static final ThreadLocal<DocumentBuilder> BUILDER = ThreadLocal.withInitial(() -> CreateBuilder(true));
	private static final ThreadLocal<DocumentBuilder> BUILDER_NO_RESOLVER = ThreadLocal.withInitial(() -> CreateBuilder(false));

	static DocumentBuilder NewBuilder(boolean resolveExternal)
	{
		return resolveExternal ? BUILDER.get() : BUILDER_NO_RESOLVER.get();
	}

	// without a resolver, external DTDs and entities are not fetched
	private static DocumentBuilder CreateBuilder(boolean resolveExternal)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			if (!resolveExternal)
			{
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (!resolveExternal)
			{
				builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			}
			// malformed text fails the parse without any console output
			builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()
			{
				@Override
				public void fatalError(org.xml.sax.SAXParseException e) throws SAXException
				{
					throw e;
				}
			});
			return builder;
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void set_XmlResolver(XmlResolver resolver)
	{
		m_bResolveExternal = (resolver != null);
	}

	public void LoadXml(String xml)
	{
		Load(new InputSource(new StringReader(xml)), xml);
	}

	public void Load(String filename)
	{
		try
		{
			// Only a local file path works; .NET's Load(string) also accepts a URL.
			byte[] bytes = Files.readAllBytes(new File(filename).toPath());
			InputSource source = new InputSource(new java.io.ByteArrayInputStream(bytes));
			source.setSystemId(new File(filename).toURI().toString());
			Load(source, new String(bytes, 0, Math.min(bytes.length, 512), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new XmlException("Could not read '" + filename + "': " + e.getMessage());
		}
	}

	private void Load(InputStream stream)
	{
		try
		{
			byte[] bytes = stream.readAllBytes();
			Load(new InputSource(new java.io.ByteArrayInputStream(bytes)), new String(bytes, 0, Math.min(bytes.length, 512), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
	}

	public void Load(XmlTextReader reader)
	{
		Load(reader.TakeInput());
	}

	private void Load(InputSource source, String head)
	{
		Document parsed;
		try
		{
			parsed = NewBuilder(m_bResolveExternal).parse(source);
		}
		catch (SAXException e)
		{
			throw new XmlException(e.getMessage());
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
		Document doc = Doc();
		while (doc.getFirstChild() != null)
		{
			doc.removeChild(doc.getFirstChild());
		}
		// The declaration is kept only when head, decoded as UTF-8 for byte input, starts with it;
		// .NET keeps it for any encoding.
		String declaration = DeclarationOf(head);
		if (declaration != null)
		{
			doc.appendChild(doc.createProcessingInstruction("xml", declaration));
		}
		for (Node child = parsed.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// The document type node is dropped; .NET keeps it as an XmlDocumentType child.
			if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE)
			{
				Node imported = doc.importNode(child, true);
				StripWhitespace(imported);
				doc.appendChild(imported);
			}
		}
	}

	// the text inside "<?xml ... ?>" when the input starts with a declaration
	private static String DeclarationOf(String head)
	{
		String s = head;
		if (s.length() > 0 && s.charAt(0) == '\uFEFF')
		{
			s = s.substring(1);
		}
		if (s.startsWith("<?xml") && s.length() > 5 && Character.isWhitespace(s.charAt(5)))
		{
			int end = s.indexOf("?>");
			if (end > 0)
			{
				return s.substring(5, end).trim();
			}
		}
		return null;
	}

	private static void StripWhitespace(Node node)
	{
		Node child = node.getFirstChild();
		while (child != null)
		{
			Node next = child.getNextSibling();
			// Whitespace inside xml:space="preserve" is dropped too; .NET keeps it there as
			// significant whitespace.
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
			{
				node.removeChild(child);
			}
			else if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				StripWhitespace(child);
			}
			child = next;
		}
	}

	// parses xml as the content of an element named like context, keeping the namespaces in scope there
	static Node ParseFragment(Document doc, Node context, String xml)
	{
		StringBuilder wrapper = new StringBuilder("<fragment");
		java.util.Map<String, String> scope = new java.util.HashMap<String, String>();
		for (Node p = context; p != null && p.getNodeType() == Node.ELEMENT_NODE; p = p.getParentNode())
		{
			org.w3c.dom.NamedNodeMap attrs = p.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.item(i).getNodeName();
				if ((name.equals("xmlns") || name.startsWith("xmlns:")) && !scope.containsKey(name))
				{
					scope.put(name, attrs.item(i).getNodeValue());
				}
			}
			if (p.getNamespaceURI() != null)
			{
				String name = (p.getPrefix() != null) ? "xmlns:" + p.getPrefix() : "xmlns";
				if (!scope.containsKey(name))
				{
					scope.put(name, p.getNamespaceURI());
				}
			}
		}
		for (java.util.Map.Entry<String, String> e : scope.entrySet())
		{
			wrapper.append(' ').append(e.getKey()).append("=\"").append(XmlWriterUtil.Escape(e.getValue(), true)).append('"');
		}
		wrapper.append('>').append(xml).append("</fragment>");
		Document parsed;
		try
		{
			parsed = NewBuilder(false).parse(new InputSource(new StringReader(wrapper.toString())));
		}
		catch (SAXException e)
		{
			throw new XmlException(e.getMessage());
		}
		catch (IOException e)
		{
			throw new XmlException(e.getMessage());
		}
		org.w3c.dom.DocumentFragment fragment = doc.createDocumentFragment();
		for (Node child = parsed.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling())
		{
			fragment.appendChild(doc.importNode(child, true));
		}
		return fragment;
	}

	public void Save(String filename)
	{
		try
		{
			// Always UTF-8, whatever the declared encoding; .NET's Save writes in the declared
			// encoding.
			Files.write(new File(filename).toPath(), get_OuterXml().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new XmlException("Could not write '" + filename + "': " + e.getMessage());
		}
	}

	public void Save(XmlTextWriter writer)
	{
		writer.WriteNode(this);
	}

	public XmlElement get_DocumentElement()
	{
		return (XmlElement)Wrap(Doc().getDocumentElement());
	}

	@Override
	public XmlDocument get_OwnerDocument()
	{
		return null;
	}

	@Override
	public String get_InnerText()
	{
		XmlElement root = get_DocumentElement();
		return (root != null) ? root.get_InnerText() : "";
	}

	public XmlElement CreateElement(String name)
	{
		if (name.indexOf(':') >= 0)
		{
			return (XmlElement)Wrap(Doc().createElement(name));
		}
		return (XmlElement)Wrap(Doc().createElementNS(null, name));
	}

	public XmlElement CreateElement(String prefix, String localName, String namespaceURI)
	{
		String qualifiedName = (prefix == null || prefix.length() == 0) ? localName : prefix + ":" + localName;
		return (XmlElement)Wrap(Doc().createElementNS(XmlElement.EmptyToNull(namespaceURI), qualifiedName));
	}

	public XmlAttribute CreateAttribute(String name)
	{
		if (name.indexOf(':') >= 0)
		{
			return (XmlAttribute)Wrap(Doc().createAttribute(name));
		}
		return (XmlAttribute)Wrap(Doc().createAttributeNS(null, name));
	}

	public XmlDeclaration CreateXmlDeclaration(String version, String encoding, String standalone)
	{
		// No check of the arguments; .NET throws ArgumentException unless version is "1.0" and
		// standalone is "yes", "no" or empty.
		StringBuilder data = new StringBuilder("version=\"").append(version).append('"');
		if (encoding != null && encoding.length() > 0)
		{
			data.append(" encoding=\"").append(encoding).append('"');
		}
		if (standalone != null && standalone.length() > 0)
		{
			data.append(" standalone=\"").append(standalone).append('"');
		}
		return (XmlDeclaration)Wrap(Doc().createProcessingInstruction("xml", data.toString()));
	}

	public XmlNode ImportNode(XmlNode node, Boolean deep)
	{
		return Wrap(Doc().importNode(node.m_node, deep));
	}

	public XmlNodeList GetElementsByTagName(String name)
	{
		return new XmlNodeList(Doc().getElementsByTagName(name));
	}
}
