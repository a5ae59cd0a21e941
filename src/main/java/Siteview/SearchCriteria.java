/*
 * Builds search-criteria expression elements in one XmlDocument and reads their parts back through
 * one-element array out-parameters. Builders create elements with m_xd and route elements that may
 * belong to another document through ImportSearchCriteria, so every appended child belongs to this
 * document. Values are created by the QueryFunction made for the same document. Readers are chosen
 * by element name through GetTypeOfExpression.
 */
package Siteview;

import Siteview.Xml.ValueSources;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

/**
 * Builds and reads search criteria XML. The expressions are:
 * <pre>
 * &lt;Connected Operator="AND|OR"&gt;expressions&lt;/Connected&gt;
 * &lt;Expression Field="BusOb.Field" Operator="="&gt;&lt;Value ValueSource="Literal"&gt;text&lt;/Value&gt;&lt;/Expression&gt;
 * &lt;ListExpression Field=".." Operator="BETWEEN|NOTBETWEEN|IN|NOTIN"&gt;&lt;Value ..&gt;..&lt;/Value&gt;...&lt;/ListExpression&gt;
 * &lt;Occurrences Type="AddLink|EXACT|ATLEAST|ALL" Count="n" BusinessObject=".." Relationship=".." LinkField=".."&gt;criteria&lt;/Occurrences&gt;
 * &lt;QueryFunctionExpression Operator=".."&gt;function-or-value function-or-value&lt;/QueryFunctionExpression&gt;
 * &lt;QueryFunctionListExpression Operator=".."&gt;function values...&lt;/QueryFunctionListExpression&gt;
 * &lt;Hierarchies Field=".." Type="ROOTS|PARENTS|CHILDREN" IncludeStartingNodes="True"&gt;criteria&lt;/Hierarchies&gt;
 * </pre>
 * Operators are written as Operator.ToString gives them; an expression without a value holds no &lt;Value&gt;.
 */
public class SearchCriteria
{
	/**
	 * Constant names must equal the element names, since GetTypeOfExpression matches on name().
	 */
	public enum ExpressionType
	{
		Connected,
		Expression,
		ListExpression,
		Occurrences,
		QueryFunctionExpression,
		QueryFunctionListExpression,
		Hierarchies
	}

	private XmlDocument m_xd;
	private QueryFunction m_queryFunction;

	public SearchCriteria(XmlDocument xd)
	{
		m_xd = xd;
		m_queryFunction = new QueryFunction(xd);
	}

	public QueryFunction get_QueryFunction()
	{
		return m_queryFunction;
	}

	public ExpressionType GetTypeOfExpression(XmlElement xe)
	{
		for (ExpressionType eType : ExpressionType.values())
		{
			// The match is case-sensitive: an element named "expression" is unknown and throws.
			if (eType.name().equals(xe.get_Name()))
			{
				return eType;
			}
		}
		throw new SiteviewException("Unknown search criteria expression: " + xe.get_Name(), "SearchCriteria.GetTypeOfExpression");
	}

	// builders

	/** Brings an expression of another document into this one. */
	public XmlElement ImportSearchCriteria(XmlElement xe)
	{
		// An element already owned by this document is returned as is, not copied, so appending it
		// moves it from any former parent.
		if (m_xd.equals(xe.get_OwnerDocument()))
		{
			return xe;
		}
		// Deep import: the copy carries all children, and the original stays in its own document.
		return (XmlElement)m_xd.ImportNode(xe, true);
	}

	public XmlElement FieldAndValueExpression(String strField, Operators eOperator)
	{
		XmlElement xe = m_xd.CreateElement("Expression");
		xe.SetAttribute("Field", strField);
		// Operator.ToString gives the text that Operator.StringToOperators reads back in
		// GetInfoFromExpression.
		xe.SetAttribute("Operator", Operator.ToString(eOperator));
		return xe;
	}

	public XmlElement FieldAndValueExpression(String strField, Operators eOperator, String strValue)
	{
		XmlElement xe = FieldAndValueExpression(strField, eOperator);
		xe.AppendChild(m_queryFunction.CreateValue(ValueSources.Literal, strValue));
		return xe;
	}

	public XmlElement AndExpressions(XmlElement... axe)
	{
		XmlElement xeConnected = m_xd.CreateElement("Connected");
		xeConnected.SetAttribute("Operator", "AND");
		// With no arguments the Connected element is left empty.
		for (XmlElement xe : axe)
		{
			xeConnected.AppendChild(ImportSearchCriteria(xe));
		}
		return xeConnected;
	}

	/** ANDs the two expressions; when one is null the other is returned. */
	public XmlElement AndNonNullExpressions(XmlElement xe1, XmlElement xe2)
	{
		if (xe1 == null)
		{
			// Both null gives null; a lone side is imported but not wrapped in a Connected
			// element.
			return (xe2 == null) ? null : ImportSearchCriteria(xe2);
		}
		if (xe2 == null)
		{
			return ImportSearchCriteria(xe1);
		}
		return AndExpressions(xe1, xe2);
	}

	/** An IN list on the field; values are added with AddLiteralValue. */
	public XmlElement FieldInExpression(String strField)
	{
		XmlElement xe = m_xd.CreateElement("ListExpression");
		xe.SetAttribute("Field", strField);
		// IN is written as literal text here, not through Operator.ToString.
		xe.SetAttribute("Operator", "IN");
		return xe;
	}

	public void AddLiteralValue(XmlElement xeListExpression, String strValue)
	{
		xeListExpression.AppendChild(m_queryFunction.CreateValue(ValueSources.Literal, strValue));
	}

	/** At least nOccurrences related business objects (through the relationship) match the criteria. */
	public XmlElement BusObAtLeastNumOccurrences(int nOccurrences, String strBusOb, String strRelationship, String strLinkField, XmlElement xeCriteria)
	{
		XmlElement xe = m_xd.CreateElement("Occurrences");
		xe.SetAttribute("Type", "ATLEAST");
		// Written in decimal, e.g. 3 becomes "3", and parsed back by
		// GetInfoFromOccurrencesExpression.
		xe.SetAttribute("Count", String.valueOf(nOccurrences));
		xe.SetAttribute("BusinessObject", strBusOb);
		// A null relationship or link field is written as an empty attribute.
		xe.SetAttribute("Relationship", (strRelationship == null) ? "" : strRelationship);
		xe.SetAttribute("LinkField", (strLinkField == null) ? "" : strLinkField);
		if (xeCriteria != null)
		{
			xe.AppendChild(ImportSearchCriteria(xeCriteria));
		}
		return xe;
	}

	// readers

	private static ArrayList ChildElements(XmlElement xe)
	{
		// Only element children are kept, so text, whitespace and comments between expressions are
		// skipped.
		ArrayList list = new ArrayList();
		for (IEnumerator e = xe.get_ChildNodes().GetEnumerator(); e.MoveNext(); )
		{
			XmlNode node = (XmlNode)e.get_Current();
			if (node instanceof XmlElement)
			{
				list.Add(node);
			}
		}
		return list;
	}

	private static XmlElement FirstChildElement(XmlElement xe)
	{
		ArrayList list = ChildElements(xe);
		return (list.get_Count() > 0) ? (XmlElement)list.get_Item(0) : null;
	}

	public void GetInfoFromConnectedExpression(XmlElement xe, String[] strOperator, XmlNodeList[] nlExpressions)
	{
		// The operator is trimmed and upper-cased, so " and " reads as "AND"; the returned child
		// list is the raw node list and can include non-element nodes.
		strOperator[0] = xe.GetAttribute("Operator").trim().toUpperCase();
		nlExpressions[0] = xe.get_ChildNodes();
	}

	public void GetInfoFromExpression(XmlElement xe, String[] strField, Operators[] eOperator, ValueSources[] eValueSource, String[] strValue)
	{
		strField[0] = xe.GetAttribute("Field");
		eOperator[0] = Operator.StringToOperators(xe.GetAttribute("Operator"));
		// The value is the first element child; with none, the source is None and the value empty,
		// matching an expression built without a value.
		XmlElement xeValue = FirstChildElement(xe);
		if (xeValue == null)
		{
			eValueSource[0] = ValueSources.None;
			strValue[0] = "";
		}
		else
		{
			GetInfoFromListExpressionValue(xeValue, eValueSource, strValue);
		}
	}

	public void GetInfoFromListExpression(XmlElement xe, String[] strField, String[] strOperator, XmlNodeList[] nlValues)
	{
		strField[0] = xe.GetAttribute("Field");
		// The same trimming and upper-casing applies; the values come back as raw child nodes, not
		// filtered to elements.
		strOperator[0] = xe.GetAttribute("Operator").trim().toUpperCase();
		nlValues[0] = xe.get_ChildNodes();
	}

	public void GetInfoFromListExpressionValue(XmlElement xeValue, ValueSources[] eValueSource, String[] strValue)
	{
		m_queryFunction.GetFunctionValue(xeValue, eValueSource, strValue);
	}

	public void GetInfoFromOccurrencesExpression(XmlElement xe, String[] strType, Integer[] nOccurrences, String[] strBusOb,
			String[] strRelationship, String[] strLinkField, XmlElement[] xeCriteria)
	{
		strType[0] = xe.GetAttribute("Type");
		String strCount = xe.GetAttribute("Count").trim();
		// An empty or blank Count reads as 0; a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		nOccurrences[0] = (strCount.length() == 0) ? 0 : Integer.valueOf(strCount);
		strBusOb[0] = xe.GetAttribute("BusinessObject");
		strRelationship[0] = xe.GetAttribute("Relationship");
		strLinkField[0] = xe.GetAttribute("LinkField");
		// The criteria is the first element child, or null when none was given to
		// BusObAtLeastNumOccurrences.
		xeCriteria[0] = FirstChildElement(xe);
	}

	public void GetInfoFromQueryFunctionExpression(XmlElement xe, Operators[] eOperator, XmlElement[] xeStartFunctionOrValue, XmlElement[] xeFunctionOrValue)
	{
		eOperator[0] = Operator.StringToOperators(xe.GetAttribute("Operator"));
		ArrayList list = ChildElements(xe);
		// Exactly two element children are required: the starting function or value first, the
		// compared one second.
		if (list.get_Count() != 2)
		{
			throw new SiteviewException("A query function expression compares exactly two functions or values", "SearchCriteria.GetInfoFromQueryFunctionExpression");
		}
		xeStartFunctionOrValue[0] = (XmlElement)list.get_Item(0);
		xeFunctionOrValue[0] = (XmlElement)list.get_Item(1);
	}

	public void GetInfoFromQueryFunctionListExpression(XmlElement xe, XmlElement[] xeCompareFunction, String[] strOperator, ICollection[] colValues)
	{
		strOperator[0] = xe.GetAttribute("Operator").trim().toUpperCase();
		ArrayList list = ChildElements(xe);
		// The first element child is the function compared; the rest, possibly none, become the
		// values.
		xeCompareFunction[0] = (list.get_Count() > 0) ? (XmlElement)list.get_Item(0) : null;
		if (list.get_Count() > 0)
		{
			// Removing it leaves only values in the returned list; with no children the list is
			// empty and the function null.
			list.RemoveAt(0);
		}
		colValues[0] = list;
	}
}
