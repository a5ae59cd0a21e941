/*
 * Maps definition properties onto a DOM element in read or write mode, fixed at construction. Each
 * Get or Set picks a target element (the current element, or the general or specific root below
 * it); Read or Write then turns the value into an attribute or text. The Out helpers return the
 * value through a one-element array, and the Boolean result tells whether the XML held it. Nested
 * definitions are built by reflection through DeserializeCreate and written through their own
 * Serialize, each on a sub-serializer sharing document and cargo. Readers load XML with
 * SetAsDeserializer, writers come from CreateSerializer, and ToXml renders the base element.
 */
package Siteview;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Type;

// Reads and writes the XML of a definition. The serializer works on one element: core properties
// are its attributes (its text for the unnamed core property), general properties are child
// elements of the general property root (a child element named by the root, or the element itself
// when no root is set), specific properties the same under the specific property root.
// Sub-serializers work on a child element and share the cargo; a list sub-serializer walks the
// children of its element (NextChild when reading, CreateNewChild when writing).
public class DefSerializer
{
	/**
	 * Inherited by sub-serializers; it decides whether the sub-serializer lookups create missing
	 * elements (writing) or leave the document untouched (reading).
	 */
	private final boolean m_bSerializing;
	private Document m_doc;
	/**
	 * Element this serializer was created on; list walking and ToXml start from it.
	 */
	private Element m_elBase;
	/**
	 * Element that property reads and writes target; it equals m_elBase until NextChild or
	 * CreateNewChild moves it to a child.
	 */
	private Element m_elCurrent;
	/**
	 * -1 means before the first child, so the first NextChild lands on index 0.
	 */
	private int m_nChild = -1;
	private String m_strGeneralRoot = "";
	private String m_strSpecificRoot = "";
	/**
	 * Shared by reference with every sub-serializer, so cargo added by a parent is visible while
	 * children are read, and the other way round.
	 */
	private Map<String, Object> m_cargo;

	/**
	 * Leaves the document unset; a reader gets one from SetAsDeserializer, while CreateSerializer
	 * builds writers that already have a document.
	 */
	public DefSerializer(boolean bSerializing)
	{
		m_bSerializing = bSerializing;
		m_cargo = new HashMap<String, Object>();
	}

	/**
	 * Roots are not copied, so a sub-serializer starts with empty general and specific roots and
	 * its properties sit directly on its own element until roots are set; the child index starts
	 * at -1.
	 */
	private DefSerializer(DefSerializer parent, Element element)
	{
		m_bSerializing = parent.m_bSerializing;
		m_doc = parent.m_doc;
		m_cargo = parent.m_cargo;
		m_elBase = element;
		m_elCurrent = element;
	}

	// a serializer that writes a new element of the given name
	static DefSerializer CreateSerializer(String strElementName)
	{
		// The new element becomes the document element and both the base and current element.
		DefSerializer serial = new DefSerializer(true);
		serial.m_doc = NewDocument();
		serial.m_elBase = serial.m_doc.createElement(strElementName);
		serial.m_doc.appendChild(serial.m_elBase);
		serial.m_elCurrent = serial.m_elBase;
		return serial;
	}

	/**
	 * Any parse failure becomes a SiteviewException and leaves the old document in place; on
	 * success the document element becomes both base and current element, and list walking
	 * restarts.
	 */
	public void SetAsDeserializer(String strXml)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			m_doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(strXml)));
		}
		catch (Exception e)
		{
			throw new SiteviewException("The definition XML cannot be read: " + e.getMessage(), "DefSerializer.SetAsDeserializer", null);
		}
		m_elBase = m_doc.getDocumentElement();
		m_elCurrent = m_elBase;
		m_nChild = -1;
	}

	private static Document NewDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Renders only the base element and its subtree, without an XML declaration; it returns an
	 * empty string while no element has been set.
	 */
	public String ToXml()
	{
		return (m_elBase == null) ? "" : NodeToString(m_elBase);
	}

	/**
	 * Uses a default transformer with the declaration omitted; transformer errors surface as
	 * IllegalStateException.
	 */
	private static String NodeToString(Node node)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	// name of the element the serializer is on
	String GetElementName()
	{
		return (m_elCurrent == null) ? "" : m_elCurrent.getNodeName();
	}

	//roots and category
	public void set_GeneralPropertyRoot(String value)
	{
		m_strGeneralRoot = (value == null) ? "" : value;
	}

	public void set_SpecificPropertyRoot(String value)
	{
		m_strSpecificRoot = (value == null) ? "" : value;
	}

	/**
	 * A missing attribute reads as an empty string, as DOM getAttribute returns.
	 */
	public String get_Category()
	{
		return (m_elCurrent == null) ? "" : m_elCurrent.getAttribute("Category");
	}

	public void set_Category(String value)
	{
		SetAttribute(m_elCurrent, "Category", value);
	}

	//cargo
	public void AddCargo(String strKey, Object value)
	{
		m_cargo.put(strKey, value);
	}

	public Object RetrieveCargo(String strKey)
	{
		return m_cargo.get(strKey);
	}

	public void RemoveFromCargo(String strKey)
	{
		m_cargo.remove(strKey);
	}

	//element helpers
	private Element Root(String strRoot, boolean bCreate)
	{
		// An empty root name means properties sit directly on the current element. Otherwise the
		// first child element with that name is used, and it is created only when bCreate is true,
		// so reads never add elements.
		if (m_elCurrent == null || strRoot.length() == 0)
			return m_elCurrent;
		return Child(m_elCurrent, strRoot, bCreate);
	}

	private Element General(boolean bCreate)
	{
		return Root(m_strGeneralRoot, bCreate);
	}

	private Element Specific(boolean bCreate)
	{
		return Root(m_strSpecificRoot, bCreate);
	}

	/**
	 * Looks only at direct children and matches the tag exactly, case included; the first match
	 * wins, and a created element is appended after the existing children.
	 */
	private Element Child(Element parent, String strTag, boolean bCreate)
	{
		if (parent == null)
			return null;
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(strTag))
				return (Element)node;
		if (!bCreate)
			return null;
		Element element = m_doc.createElement(strTag);
		parent.appendChild(element);
		return element;
	}

	private Element NewChild(Element parent, String strTag)
	{
		Element element = m_doc.createElement(strTag);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Element children only, in document order; text, comments and other nodes are skipped, and a
	 * null parent gives an empty list.
	 */
	private static java.util.List<Element> Children(Element parent)
	{
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		if (parent != null)
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
				if (node.getNodeType() == Node.ELEMENT_NODE)
					list.add((Element)node);
		return list;
	}

	// the text directly inside the element (trimmed when the element also holds elements)
	private static String Text(Element element)
	{
		// Text and CDATA pieces are concatenated, so a raw value written as CDATA reads back like
		// plain text. For example, an element A holding " x " and an empty child B gives "x",
		// while A holding only " x " keeps " x ".
		StringBuilder sb = new StringBuilder();
		boolean bHasElements = false;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(node.getNodeValue());
			else if (node.getNodeType() == Node.ELEMENT_NODE)
				bHasElements = true;
		}
		return bHasElements ? sb.toString().trim() : sb.toString();
	}

	/**
	 * All existing text and CDATA nodes are removed first, so the value replaces the old one
	 * instead of adding to it. The new node goes before any child elements; bRaw makes it a CDATA
	 * section so characters such as < stay unescaped, and an empty or null value leaves no text
	 * node.
	 */
	private void SetText(Element element, String strValue, boolean bRaw)
	{
		for (Node node = element.getFirstChild(); node != null;)
		{
			Node next = node.getNextSibling();
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				element.removeChild(node);
			node = next;
		}
		String strText = (strValue == null) ? "" : strValue;
		if (strText.length() > 0)
			element.insertBefore(bRaw ? m_doc.createCDATASection(strText) : m_doc.createTextNode(strText), element.getFirstChild());
	}

	private static void SetAttribute(Element element, String strName, String strValue)
	{
		if (element != null)
			element.setAttribute(strName, (strValue == null) ? "" : strValue);
	}

	/**
	 * Returns null for a missing attribute, unlike DOM getAttribute, which gives an empty string;
	 * the Out helpers rely on this to tell an absent value from an empty one.
	 */
	private static String Attribute(Element element, String strName)
	{
		return (element != null && element.hasAttribute(strName)) ? element.getAttribute(strName) : null;
	}

	/**
	 * Booleans are written as True and False; null becomes an empty string, so a null value is
	 * stored as an empty attribute or as no text.
	 */
	private static String ToString(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? "True" : "False";
		return value.toString();
	}

	/**
	 * Accepts true/yes/1/t/y and false/no/0/f/n, ignoring case and surrounding spaces: " Yes "
	 * gives true, "maybe" gives bDefault. The string is never null here because Out checks for
	 * null first.
	 */
	private static Boolean ToBoolean(String strValue, Boolean bDefault)
	{
		String str = strValue.trim();
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes") || str.equals("1") || str.equalsIgnoreCase("t") || str.equalsIgnoreCase("y"))
			return true;
		if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no") || str.equals("0") || str.equalsIgnoreCase("f") || str.equalsIgnoreCase("n"))
			return false;
		return bDefault;
	}

	/**
	 * " 42 " gives 42, while "4.2", "abc" or a number beyond the int range gives nDefault.
	 */
	private static Integer ToInteger(String strValue, Integer nDefault)
	{
		try
		{
			return Integer.valueOf(strValue.trim());
		}
		catch (NumberFormatException e)
		{
			return nDefault;
		}
	}

	// value of a property: attribute strAttr of the element strTag, or its text when strAttr is null
	private static String Read(Element root, String strTag, String strAttr)
	{
		// A null strTag reads from root itself; otherwise only the first direct child with that
		// tag is used. Null comes back when the root, the child or the attribute is missing.
		Element element = root;
		if (strTag != null)
		{
			element = null;
			if (root != null)
				for (Node node = root.getFirstChild(); node != null && element == null; node = node.getNextSibling())
					if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(strTag))
						element = (Element)node;
		}
		if (element == null)
			return null;
		return (strAttr == null) ? Text(element) : Attribute(element, strAttr);
	}

	/**
	 * Fills the out slot with the parsed value or the default and reports whether the XML held the
	 * property. A missing attribute gives the default and false; a present but unparsable one,
	 * such as "abc" for an Integer, gives the default and true.
	 */
	private static Boolean Out(String strValue, String strDefault, String[] strOut)
	{
		strOut[0] = (strValue == null) ? strDefault : strValue;
		return strValue != null;
	}

	private static Boolean Out(String strValue, Boolean bDefault, Boolean[] bOut)
	{
		bOut[0] = (strValue == null) ? bDefault : ToBoolean(strValue, bDefault);
		return strValue != null;
	}

	private static Boolean Out(String strValue, Integer nDefault, Integer[] nOut)
	{
		nOut[0] = (strValue == null) ? nDefault : ToInteger(strValue, nDefault);
		return strValue != null;
	}

	/**
	 * Nothing is written when the target root is null. Otherwise the tag element is found or
	 * created, and the value is stored as text when strAttr is null, or as that attribute.
	 */
	private void Write(Element root, String strTag, String strAttr, Object value, boolean bRaw)
	{
		if (root == null)
			return;
		Element element = (strTag == null) ? root : Child(root, strTag, true);
		if (strAttr == null)
			SetText(element, ToString(value), bRaw);
		else
			SetAttribute(element, strAttr, ToString(value));
	}

	//core properties
	public Boolean GetCoreProperty(String[] strValue)
	{
		// Text never returns null for an existing element, so this reports true whenever there is
		// a current element.
		return Out(Read(m_elCurrent, null, null), "", strValue);
	}

	public Boolean GetCoreProperty(String strTag, String[] strValue)
	{
		return Out(Attribute(m_elCurrent, strTag), "", strValue);
	}

	public Boolean GetCoreProperty(String strTag, Boolean[] bValue)
	{
		return Out(Attribute(m_elCurrent, strTag), false, bValue);
	}

	public Boolean GetCoreProperty(String strTag, Integer[] nValue)
	{
		return Out(Attribute(m_elCurrent, strTag), 0, nValue);
	}

	public void SetCoreProperty(String strValue)
	{
		Write(m_elCurrent, null, null, strValue, false);
	}

	public void SetCoreProperty(String strTag, String strValue)
	{
		Write(m_elCurrent, null, strTag, strValue, false);
	}

	public void SetCoreProperty(String strTag, Boolean bValue)
	{
		Write(m_elCurrent, null, strTag, bValue, false);
	}

	public void SetCoreProperty(String strTag, Integer nValue)
	{
		Write(m_elCurrent, null, strTag, nValue, false);
	}

	/**
	 * The character is stored as a one-character string.
	 */
	public void SetCoreProperty(String strTag, char cValue)
	{
		Write(m_elCurrent, null, strTag, String.valueOf(cValue), false);
	}

	/**
	 * Returns the markup of all children of the current element joined together, text nodes
	 * included.
	 */
	public Boolean GetCoreInnerXml(String[] strXml)
	{
		return Out(InnerXml(m_elCurrent), "", strXml);
	}

	public void SetCoreInnerXml(String strXml)
	{
		SetInnerXml(m_elCurrent, strXml);
	}

	//specific core properties: attributes of the specific property root
	public Boolean GetSpecificCoreProperty(String strTag, String[] strValue)
	{
		// Attributes of the specific root element; reading does not create that root, so a missing
		// root yields the default and false.
		return Out(Attribute(Specific(false), strTag), "", strValue);
	}

	public Boolean GetSpecificCoreProperty(String strTag, Boolean[] bValue)
	{
		return Out(Attribute(Specific(false), strTag), false, bValue);
	}

	public Boolean GetSpecificCoreProperty(String strTag, Boolean bDefault, Boolean[] bValue)
	{
		return Out(Attribute(Specific(false), strTag), bDefault, bValue);
	}

	public Boolean GetSpecificCoreProperty(String strTag, Integer[] nValue)
	{
		return Out(Attribute(Specific(false), strTag), 0, nValue);
	}

	public void SetSpecificCoreProperty(String strTag, String strValue)
	{
		Write(Specific(true), null, strTag, strValue, false);
	}

	public void SetSpecificCoreProperty(String strTag, Boolean bValue)
	{
		Write(Specific(true), null, strTag, bValue, false);
	}

	public void SetSpecificCoreProperty(String strTag, Integer nValue)
	{
		Write(Specific(true), null, strTag, nValue, false);
	}

	//general properties
	public Boolean GetGeneralProperty(String strTag, String[] strValue)
	{
		// Reading never creates elements, so a missing general root or tag element gives the
		// default and false.
		return Out(Read(General(false), strTag, null), "", strValue);
	}

	public Boolean GetGeneralProperty(String strTag, Boolean[] bValue)
	{
		return Out(Read(General(false), strTag, null), false, bValue);
	}

	public Boolean GetGeneralProperty(String strTag, Boolean bDefault, Boolean[] bValue)
	{
		return Out(Read(General(false), strTag, null), bDefault, bValue);
	}

	public Boolean GetGeneralProperty(String strTag, Integer[] nValue)
	{
		return Out(Read(General(false), strTag, null), 0, nValue);
	}

	/**
	 * With strAttr the value is that attribute of the tag element, such as an AllowChanges element
	 * with Value="True", rather than its text.
	 */
	public Boolean GetGeneralProperty(String strTag, String strAttr, String[] strValue)
	{
		return Out(Read(General(false), strTag, strAttr), "", strValue);
	}

	public Boolean GetGeneralProperty(String strTag, String strAttr, Boolean[] bValue)
	{
		return Out(Read(General(false), strTag, strAttr), false, bValue);
	}

	public Boolean GetGeneralProperty(String strTag, String strAttr, Boolean bDefault, Boolean[] bValue)
	{
		return Out(Read(General(false), strTag, strAttr), bDefault, bValue);
	}

	public Boolean GetGeneralProperty(String strTag, String strAttr, Integer[] nValue)
	{
		return Out(Read(General(false), strTag, strAttr), 0, nValue);
	}

	public Boolean GetGeneralProperty(String strTag, String strAttr, Integer nDefault, Integer[] nValue)
	{
		return Out(Read(General(false), strTag, strAttr), nDefault, nValue);
	}

	/**
	 * Creates the general root and the tag element when missing and reuses them when present, so a
	 * second Set replaces the value instead of adding an element.
	 */
	public void SetGeneralProperty(String strTag, String strValue)
	{
		Write(General(true), strTag, null, strValue, false);
	}

	public void SetGeneralProperty(String strTag, Boolean bValue)
	{
		Write(General(true), strTag, null, bValue, false);
	}

	public void SetGeneralProperty(String strTag, Integer nValue)
	{
		Write(General(true), strTag, null, nValue, false);
	}

	public void SetGeneralProperty(String strTag, String strAttr, String strValue)
	{
		Write(General(true), strTag, strAttr, strValue, false);
	}

	public void SetGeneralProperty(String strTag, String strAttr, Boolean bValue)
	{
		Write(General(true), strTag, strAttr, bValue, false);
	}

	public void SetGeneralProperty(String strTag, String strAttr, Integer nValue)
	{
		Write(General(true), strTag, strAttr, nValue, false);
	}

	// the "value from" of a property (LITERAL, RULE, FUNCTION...): attribute From of its element
	public Boolean GetGeneralValueProperty(String strTag, String[] strValue)
	{
		// Same element as the property itself, read through its From attribute, so the kind of
		// value and the text can share one element.
		return Out(Read(General(false), strTag, "From"), "", strValue);
	}

	public void SetGeneralValueProperty(String strTag, String strValue)
	{
		Write(General(true), strTag, "From", strValue, false);
	}

	// raw text (scripts, expressions) kept exactly as written
	public Boolean GetGeneralRawProperty(String strTag, String[] strValue)
	{
		// Reads exactly like GetGeneralProperty; the only difference is on writing, where
		// SetGeneralRawProperty stores a CDATA section.
		return Out(Read(General(false), strTag, null), "", strValue);
	}

	public void SetGeneralRawProperty(String strTag, String strValue)
	{
		Write(General(true), strTag, null, strValue, true);
	}

	/**
	 * Inner markup of the tag element under the general root; a missing root or element gives an
	 * empty string and false.
	 */
	public Boolean GetGeneralInnerXml(String strTag, String[] strXml)
	{
		return Out(InnerXml(Child(General(false), strTag, false)), "", strXml);
	}

	/**
	 * Creates the root and tag element when needed, then replaces everything inside the tag
	 * element.
	 */
	public void SetGeneralInnerXml(String strTag, String strXml)
	{
		Element root = General(true);
		if (root != null)
			SetInnerXml(Child(root, strTag, true), strXml);
	}

	//specific properties
	public Boolean GetSpecificProperty(String strTag, String[] strValue)
	{
		// Same rules as the general properties, but under the specific root.
		return Out(Read(Specific(false), strTag, null), "", strValue);
	}

	public Boolean GetSpecificProperty(String strTag, Boolean[] bValue)
	{
		return Out(Read(Specific(false), strTag, null), false, bValue);
	}

	public Boolean GetSpecificProperty(String strTag, String strAttr, String[] strValue)
	{
		return Out(Read(Specific(false), strTag, strAttr), "", strValue);
	}

	public Boolean GetSpecificProperty(String strTag, String strAttr, Boolean[] bValue)
	{
		return Out(Read(Specific(false), strTag, strAttr), false, bValue);
	}

	public Boolean GetSpecificProperty(String strTag, String strAttr, Boolean bDefault, Boolean[] bValue)
	{
		return Out(Read(Specific(false), strTag, strAttr), bDefault, bValue);
	}

	public Boolean GetSpecificProperty(String strTag, String strAttr, Integer[] nValue)
	{
		return Out(Read(Specific(false), strTag, strAttr), 0, nValue);
	}

	public Boolean GetSpecificProperty(String strTag, String strAttr, Integer nDefault, Integer[] nValue)
	{
		return Out(Read(Specific(false), strTag, strAttr), nDefault, nValue);
	}

	public void SetSpecificProperty(String strTag, String strValue)
	{
		Write(Specific(true), strTag, null, strValue, false);
	}

	public void SetSpecificProperty(String strTag, Boolean bValue)
	{
		Write(Specific(true), strTag, null, bValue, false);
	}

	public void SetSpecificProperty(String strTag, String strAttr, String strValue)
	{
		Write(Specific(true), strTag, strAttr, strValue, false);
	}

	public void SetSpecificProperty(String strTag, String strAttr, Boolean bValue)
	{
		Write(Specific(true), strTag, strAttr, bValue, false);
	}

	public void SetSpecificProperty(String strTag, String strAttr, Integer nValue)
	{
		Write(Specific(true), strTag, strAttr, nValue, false);
	}

	public Boolean GetSpecificValueProperty(String strTag, String[] strValue)
	{
		return Out(Read(Specific(false), strTag, "From"), "", strValue);
	}

	public void SetSpecificValueProperty(String strTag, String strValue)
	{
		Write(Specific(true), strTag, "From", strValue, false);
	}

	public Boolean GetSpecificRawProperty(String strTag, String[] strValue)
	{
		return Out(Read(Specific(false), strTag, null), "", strValue);
	}

	public void SetSpecificRawProperty(String strTag, String strValue)
	{
		Write(Specific(true), strTag, null, strValue, true);
	}

	//inner xml
	private static String InnerXml(Element element)
	{
		// Each child is rendered separately without a declaration and concatenated; null for a
		// missing element lets callers report that the property is absent.
		if (element == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
			sb.append(NodeToString(node));
		return sb.toString();
	}

	/**
	 * All existing children are removed before parsing, so after a parse error the element is left
	 * empty. The text is wrapped in an InnerXml element, which lets bare text or several top
	 * elements parse, and each parsed node is imported into this document before it is appended.
	 */
	private void SetInnerXml(Element element, String strXml)
	{
		if (element == null)
			return;
		while (element.getFirstChild() != null)
			element.removeChild(element.getFirstChild());
		if (strXml == null || strXml.length() == 0)
			return;
		try
		{
			Document fragment = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<InnerXml>" + strXml + "</InnerXml>")));
			for (Node node = fragment.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling())
				element.appendChild(m_doc.importNode(node, true));
		}
		catch (Exception e)
		{
			throw new SiteviewException("The XML cannot be read: " + e.getMessage(), "DefSerializer.SetInnerXml", null);
		}
	}

	//string lists
	private static Boolean ReadStringList(Element root, String strTag, String strItemTag, String strAttr, ArrayList[] alValue)
	{
		// The out list is replaced by a new empty list even when the list element is missing, in
		// which case this returns false. Items with another tag are skipped, and an item without
		// the attribute adds an empty string.
		alValue[0] = new ArrayList();
		Element list = (root == null) ? null : FirstChild(root, strTag);
		if (list == null)
			return false;
		for (Element item : Children(list))
		{
			if (!item.getNodeName().equals(strItemTag))
				continue;
			String strValue = (strAttr == null) ? Text(item) : Attribute(item, strAttr);
			alValue[0].Add((strValue == null) ? "" : strValue);
		}
		return true;
	}

	/**
	 * An existing list element is reused, and new items are appended after its current children; a
	 * null collection still leaves an empty list element behind.
	 */
	private void WriteStringList(Element root, String strTag, String strItemTag, String strAttr, ICollection values)
	{
		if (root == null)
			return;
		Element list = Child(root, strTag, true);
		if (values == null)
			return;
		for (IEnumerator it = values.GetEnumerator(); it.MoveNext();)
		{
			Element item = NewChild(list, strItemTag);
			if (strAttr == null)
				SetText(item, ToString(it.get_Current()), false);
			else
				SetAttribute(item, strAttr, ToString(it.get_Current()));
		}
	}

	/**
	 * Like Child without creating, and static so the static readers can use it; returns the first
	 * direct child element with the tag.
	 */
	private static Element FirstChild(Element parent, String strTag)
	{
		for (Element child : Children(parent))
			if (child.getNodeName().equals(strTag))
				return child;
		return null;
	}

	public Boolean GetGeneralStringList(String strTag, String strItemTag, ArrayList[] alValue)
	{
		return ReadStringList(General(false), strTag, strItemTag, null, alValue);
	}

	public Boolean GetGeneralStringList(String strTag, String strItemTag, String strAttr, ArrayList[] alValue)
	{
		return ReadStringList(General(false), strTag, strItemTag, strAttr, alValue);
	}

	public void SetGeneralStringList(String strTag, String strItemTag, ArrayList alValue)
	{
		WriteStringList(General(true), strTag, strItemTag, null, alValue);
	}

	public void SetGeneralStringList(String strTag, String strItemTag, String strAttr, ArrayList alValue)
	{
		WriteStringList(General(true), strTag, strItemTag, strAttr, alValue);
	}

	public Boolean GetSpecificStringList(String strTag, String strItemTag, ArrayList[] alValue)
	{
		return ReadStringList(Specific(false), strTag, strItemTag, null, alValue);
	}

	public void SetSpecificStringList(String strTag, String strItemTag, ArrayList alValue)
	{
		WriteStringList(Specific(true), strTag, strItemTag, null, alValue);
	}

	// pairs: <strTag><strItemTag strKeyAttr="key" strValueAttr="value"/>...</strTag>
	public Boolean GetGeneralStringPairList(String strTag, String strItemTag, String strKeyAttr, String strValueAttr, Hashtable[] htValue, boolean bCaseSensitive)
	{
		// With bCaseSensitive false, keys are compared ignoring case. Items with another tag or
		// without the key attribute are skipped, and a missing value attribute stores an empty
		// string.
		htValue[0] = bCaseSensitive ? new Hashtable() : new Hashtable(new CaseInsensitiveHashCodeProvider(), new CaseInsensitiveComparer());
		Element root = General(false);
		Element list = (root == null) ? null : FirstChild(root, strTag);
		if (list == null)
			return false;
		for (Element item : Children(list))
		{
			String strKey = Attribute(item, strKeyAttr);
			if (item.getNodeName().equals(strItemTag) && strKey != null)
			{
				String strValue = Attribute(item, strValueAttr);
				htValue[0].set_Item(strKey, (strValue == null) ? "" : strValue);
			}
		}
		return true;
	}

	/**
	 * Each entry becomes one item element with key and value as attributes, in the dictionary's
	 * enumeration order; a null dictionary leaves only the list element.
	 */
	public void SetGeneralStringPairList(String strTag, String strItemTag, String strKeyAttr, String strValueAttr, IDictionary dictValue)
	{
		Element root = General(true);
		if (root == null)
			return;
		Element list = Child(root, strTag, true);
		if (dictValue == null)
			return;
		for (IEnumerator it = dictValue.GetEnumerator(); it.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)it.get_Current();
			Element item = NewChild(list, strItemTag);
			SetAttribute(item, strKeyAttr, ToString(entry.get_Key()));
			SetAttribute(item, strValueAttr, ToString(entry.get_Value()));
		}
	}

	//definitions held in the XML: children created through the type's static DeserializeCreate(DefSerializer, SerializableDef)
	private SerializableDef CreateChild(Element element, Type type, SerializableDef defParent)
	{
		Method method;
		try
		{
			// The static method is looked up by reflection with exactly these parameter types; a
			// type without it gets a SiteviewException.
			method = type.get_JavaClass().getMethod("DeserializeCreate", DefSerializer.class, SerializableDef.class);
		}
		catch (NoSuchMethodException e)
		{
			throw new SiteviewException(type.get_Name() + " cannot be read from XML: it has no DeserializeCreate.", "DefSerializer.CreateChild", null);
		}
		try
		{
			// Invoked with a null target because the method is static, on a fresh sub-serializer
			// for the element. Runtime exceptions thrown inside pass through unchanged; other
			// causes are wrapped in a SiteviewException.
			return (SerializableDef)method.invoke(null, new DefSerializer(this, element), defParent);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			throw new SiteviewException(cause.getMessage(), "DefSerializer.CreateChild", null);
		}
		catch (IllegalAccessException e)
		{
			throw new SiteviewException(e.getMessage(), "DefSerializer.CreateChild", null);
		}
	}

	/**
	 * The child element's name comes from the definition, and the definition writes itself through
	 * a sub-serializer on that element.
	 */
	private void WriteChild(Element parent, SerializableDef def)
	{
		def.Serialize(new DefSerializer(this, NewChild(parent, def.GetSerializeElementName())));
	}

	/**
	 * Each child element of the list is handed to the same type, whatever its tag, and null
	 * results are dropped. The out list is always replaced, and false means the list element was
	 * missing.
	 */
	private Boolean ReadList(Element root, String strTag, ArrayList[] alValue, Type type, SerializableDef defParent)
	{
		alValue[0] = new ArrayList();
		Element list = (root == null) ? null : FirstChild(root, strTag);
		if (list == null)
			return false;
		for (Element item : Children(list))
		{
			SerializableDef def = CreateChild(item, type, defParent);
			if (def != null)
				alValue[0].Add(def);
		}
		return true;
	}

	/**
	 * For a dictionary only its values are written, and items that are not SerializableDef are
	 * skipped; a null collection writes nothing, not even the list element.
	 */
	private void WriteList(Element root, String strTag, ICollection items)
	{
		if (root == null || items == null)
			return;
		Element list = Child(root, strTag, true);
		ICollection values = (items instanceof IDictionary) ? ((IDictionary)items).get_Values() : items;
		for (IEnumerator it = values.GetEnumerator(); it.MoveNext();)
			if (it.get_Current() instanceof SerializableDef)
				WriteChild(list, (SerializableDef)it.get_Current());
	}

	public Boolean GetGeneralListProperty(String strTag, ArrayList[] alValue, Type type, SerializableDef defParent)
	{
		return ReadList(General(false), strTag, alValue, type, defParent);
	}

	public void SetGeneralListProperty(String strTag, ICollection items, Type type)
	{
		WriteList(General(true), strTag, items);
	}

	public Boolean GetSpecificListProperty(String strTag, ArrayList[] alValue, Type type, SerializableDef defParent)
	{
		return ReadList(Specific(false), strTag, alValue, type, defParent);
	}

	public void SetSpecificListProperty(String strTag, ICollection items, Type type)
	{
		WriteList(Specific(true), strTag, items);
	}

	// items keyed by their Name
	public Boolean GetGeneralDictionaryProperty(String strTag, Hashtable[] htValue, Type type, boolean bCaseSensitive, SerializableDef defParent)
	{
		// An IDefinition is keyed by its get_Name; other definitions are keyed by the Name
		// attribute of their element, which is an empty string when absent.
		htValue[0] = bCaseSensitive ? new Hashtable() : new Hashtable(new CaseInsensitiveHashCodeProvider(), new CaseInsensitiveComparer());
		Element root = General(false);
		Element list = (root == null) ? null : FirstChild(root, strTag);
		if (list == null)
			return false;
		for (Element item : Children(list))
		{
			SerializableDef def = CreateChild(item, type, defParent);
			String strKey = item.getAttribute("Name");
			if (def != null)
				htValue[0].set_Item((def instanceof IDefinition) ? ((IDefinition)def).get_Name() : strKey, def);
		}
		return true;
	}

	/**
	 * Null when the tag element is missing under the general root; otherwise the definition is
	 * built from that element.
	 */
	public SerializableDef GetGeneralChildProperty(String strTag, Type type, SerializableDef defParent)
	{
		Element element = Child(General(false), strTag, false);
		return (element == null) ? null : CreateChild(element, type, defParent);
	}

	/**
	 * Appends a new element for the definition under the general root on each call, so calling it
	 * twice writes two elements.
	 */
	public void SetGeneralChildProperty(SerializableDef def, Type type)
	{
		Element root = General(true);
		if (root != null && def != null)
			WriteChild(root, def);
	}

	public SerializableDef GetSpecificChildProperty(String strTag, Type type, SerializableDef defParent)
	{
		Element element = Child(Specific(false), strTag, false);
		return (element == null) ? null : CreateChild(element, type, defParent);
	}

	public void SetSpecificChildProperty(SerializableDef def, Type type)
	{
		Element root = Specific(true);
		if (root != null && def != null)
			WriteChild(root, def);
	}

	//sub-serializers
	private Boolean SubSerializer(Element root, String strTag, DefSerializer[] serial)
	{
		// When writing, the tag element is found or created under the root, and the return is
		// true. When reading, a missing element is replaced by a new element that is never
		// attached, so the sub-serializer reads only defaults, nothing is added to the document,
		// and the return is false.
		Element element = Child(root, strTag, m_bSerializing && root != null);
		boolean bFound = element != null;
		if (element == null)
			element = m_doc.createElement(strTag);
		serial[0] = new DefSerializer(this, element);
		return bFound;
	}

	public Boolean GetGeneralSubSerializer(String strTag, DefSerializer[] serial)
	{
		return SubSerializer(General(m_bSerializing), strTag, serial);
	}

	public Boolean GetSpecificSubSerializer(String strTag, DefSerializer[] serial)
	{
		return SubSerializer(Specific(m_bSerializing), strTag, serial);
	}

	/**
	 * Same lookup as GetGeneralSubSerializer; the list behaviour comes from calling NextChild or
	 * CreateNewChild on the returned serializer.
	 */
	public Boolean GetGeneralListSubSerializer(String strTag, DefSerializer[] serial)
	{
		return SubSerializer(General(m_bSerializing), strTag, serial);
	}

	// reading a list: moves to the next child element
	public Boolean NextChild()
	{
		// Children are listed again on each call. With three children, calls return true three
		// times, moving to index 0, 1 and 2, then false, and the current element stays on the last
		// child.
		java.util.List<Element> children = Children(m_elBase);
		if (m_nChild + 1 >= children.size())
			return false;
		m_nChild++;
		m_elCurrent = children.get(m_nChild);
		return true;
	}

	// writing a list: adds a child element and moves to it
	public void CreateNewChild(String strTag)
	{
		m_elCurrent = NewChild(m_elBase, strTag);
		// The index is set to the new last child, so a later NextChild finds no further child.
		m_nChild = Children(m_elBase).size() - 1;
	}

	/**
	 * Counts the element children of the base element, whatever the current position.
	 */
	public Integer SubSerializerChildCount()
	{
		return Children(m_elBase).size();
	}
}
