/*
 * Lookup helpers over system.Xml documents. Each public helper that takes an element or a document
 * returns null, an empty list or "" when that argument is null. Element searches try direct
 * children first, then fall back to GetElementsByTagName over all descendants. FirstElement skips
 * any node in a result list that is not an element.
 */
package Siteview;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

public class XmlUtils
{
	// the first child element with the given tag, else the first such element further down; null when none
	public static XmlElement GetElementAsElement(XmlElement parent, String strTag)
	{
		if (parent == null)
		{
			return null;
		}
		for (IEnumerator it = parent.get_ChildNodes().GetEnumerator(); it.MoveNext();)
		{
			Object node = it.get_Current();
			if (node instanceof XmlElement && ((XmlElement)node).get_Name().equals(strTag))
			{
				return (XmlElement)node;
			}
		}
		// No direct child matched, so all descendants are searched in document order: for a parent
		// holding <x><Field/></x>, the Field inside x is returned.
		return FirstElement(parent.GetElementsByTagName(strTag));
	}

	public static XmlElement GetElementAsElement(XmlDocument doc, String strTag)
	{
		if (doc == null)
		{
			return null;
		}
		return FirstElement(doc.GetElementsByTagName(strTag));
	}

	// the first element with the given tag whose attribute has the given value
	public static XmlElement GetElementAsElementByAttributeValue(XmlElement parent, String strTag, String strAttribute, String strValue)
	{
		if (parent == null)
		{
			return null;
		}
		// Matches any descendant with the tag, not only direct children; the first match in
		// document order wins.
		for (IEnumerator it = parent.GetElementsByTagName(strTag).GetEnumerator(); it.MoveNext();)
		{
			Object node = it.get_Current();
			if (node instanceof XmlElement && ((XmlElement)node).GetAttribute(strAttribute).equals(strValue))
			{
				return (XmlElement)node;
			}
		}
		return null;
	}

	// the direct child elements with the given tag
	public static ArrayList GetChildElementsByTagName(XmlElement parent, String strTag)
	{
		ArrayList list = new ArrayList();
		if (parent != null)
		{
			for (IEnumerator it = parent.get_ChildNodes().GetEnumerator(); it.MoveNext();)
			{
				Object node = it.get_Current();
				if (node instanceof XmlElement && ((XmlElement)node).get_Name().equals(strTag))
				{
					list.Add(node);
				}
			}
		}
		return list;
	}

	// the text held by the element itself, leaving out the text of its child elements
	public static String GetOnlyElementInnerText(XmlElement element)
	{
		if (element == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (IEnumerator it = element.get_ChildNodes().GetEnumerator(); it.MoveNext();)
		{
			XmlNode node = (XmlNode)it.get_Current();
			// Only child elements are skipped, and the text between them is joined:
			// <v>ab<i>x</i>c</v> gives "abc".
			if (!(node instanceof XmlElement))
			{
				sb.append(node.get_InnerText());
			}
		}
		return sb.toString();
	}

	public static XmlElement LoadDocAndGetElement(String strXml, String strTag)
	{
		XmlDocument doc = new XmlDocument();
		doc.LoadXml(strXml);
		XmlElement root = doc.get_DocumentElement();
		// The root is checked first because GetElementAsElement searches only beneath the element
		// it is given.
		if (root != null && root.get_Name().equals(strTag))
		{
			return root;
		}
		return GetElementAsElement(root, strTag);
	}

	/**
	 * Nodes that are not elements are skipped, and an empty list gives null.
	 */
	private static XmlElement FirstElement(XmlNodeList list)
	{
		for (IEnumerator it = list.GetEnumerator(); it.MoveNext();)
		{
			Object node = it.get_Current();
			if (node instanceof XmlElement)
			{
				return (XmlElement)node;
			}
		}
		return null;
	}
}
