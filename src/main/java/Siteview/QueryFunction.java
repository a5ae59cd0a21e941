/*
 * Classifies query-function element names by the clause they may appear in and reads arguments out
 * of function elements. The three static name sets drive the checks: scalars pass both clause
 * checks, aggregates only the select one, and the date-only and time-only searches only the where
 * one. Arguments come from GetChildElement, which reads element children by position, and from
 * GetIntAttribute for numeric attributes; both throw SiteviewException when the argument is
 * missing. Results go back through one-element arrays, and the XmlDocument from the constructor is
 * used only to create new elements.
 */
package Siteview;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import Siteview.Xml.ValueSources;

import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

/**
 * Query functions in criteria and requested-field XML. A function is an element named "&lt;Name&gt;Function"
 * whose argument is its first child element: another function or a &lt;Value ValueSource=".."&gt;text&lt;/Value&gt;.
 * Numeric arguments are attributes: DecimalPlaces (Round), NumChars (Left, Right, Substring), Start (Substring),
 * Number (the Add... functions). The ...Between functions hold two &lt;Value&gt; children: start and end.
 */
public class QueryFunction
{
	/**
	 * These pass the select check only, never the where check.
	 */
	private static final Set<String> s_setAggregates = new HashSet<String>(Arrays.asList(
		"AverageAllValuesFunction", "AverageDistinctValuesFunction", "MaxValueFunction", "MinValueFunction",
		"SumOfAllValuesFunction", "SumOfDistinctValuesFunction", "CountOfAllValuesFunction", "CountOfDistinctValuesFunction"));

	/**
	 * Holds "Value" too, so a plain value passes both clause checks.
	 */
	private static final Set<String> s_setScalars = new HashSet<String>(Arrays.asList(
		"Value", "TrimLeftSpacesFunction", "TrimRightSpacesFunction", "TrimSpacesFunction", "LowercaseFunction",
		"UppercaseFunction", "GetYearFunction", "GetQuarterFunction", "GetMonthFunction", "GetDayOfYearFunction",
		"GetDayOfMonthFunction", "GetWeekOfYearFunction", "GetDayOfWeekFunction", "GetHourFunction", "GetMinutesFunction",
		"GetSecondsFunction", "RoundFunction", "LeftFunction", "RightFunction", "SubstringFunction", "AddMonthsFunction",
		"AddDaysFunction", "AddYearsFunction", "AddQuartersFunction", "AddHoursFunction", "AddMinutesFunction",
		"AddSecondsFunction", "NumberOfYearsBetweenFunction", "NumberOfQuartersBetweenFunction",
		"NumberOfMonthsBetweenFunction", "NumberOfDaysBetweenFunction", "NumberOfWeeksBetweenFunction",
		"NumberOfHoursBetweenFunction", "NumberOfMinutesBetweenFunction", "NumberOfSecondsBetweenFunction"));

	/**
	 * These pass only the where check.
	 */
	private static final Set<String> s_setWhereOnly = new HashSet<String>(Arrays.asList(
		"SearchByDateOnlyFunction", "SearchByTimeOnlyFunction"));

	private XmlDocument m_xd;

	public QueryFunction(XmlDocument xd)
	{
		m_xd = xd;
	}

	/** Aggregates and scalar functions may be selected; the date-only and time-only searches may not. */
	public Boolean IsQueryFunctionAllowedInSelectClause(String strName)
	{
		// Names match exactly and with case, as the full element name: "RoundFunction" passes,
		// "Round" does not, and null gives false.
		return s_setScalars.contains(strName) || s_setAggregates.contains(strName);
	}

	/** Aggregates cannot be used in a WHERE clause. */
	public Boolean IsQueryFunctionAllowedInWhereClause(String strName)
	{
		return s_setScalars.contains(strName) || s_setWhereOnly.contains(strName);
	}

	public Boolean IsAggregateFunction(String strName)
	{
		// Separate from the clause checks; a scalar such as "RoundFunction" gives false here.
		return s_setAggregates.contains(strName);
	}

	public Boolean IsValue(XmlElement xe)
	{
		// Case matters, so an element named "value" is taken as a function.
		return xe.get_Name().equals("Value");
	}

	/** The argument of a function: its first child element. */
	public XmlElement GetSubfunctionOrValue(XmlElement xeFunction)
	{
		// Any children after the first element are ignored here.
		return GetChildElement(xeFunction, 0);
	}

	/**
	 * Counts element children only, skipping text and whitespace nodes, so index 1 is the second
	 * element; the error gives the 1-based position, e.g. "lacks argument 2" for a ...Between
	 * function with one child.
	 */
	private static XmlElement GetChildElement(XmlElement xe, int nIndex)
	{
		int n = 0;
		for (IEnumerator e = xe.get_ChildNodes().GetEnumerator(); e.MoveNext(); )
		{
			XmlNode node = (XmlNode)e.get_Current();
			if (node instanceof XmlElement)
			{
				if (n == nIndex)
				{
					return (XmlElement)node;
				}
				n++;
			}
		}
		throw new SiteviewException("The function " + xe.get_Name() + " lacks argument " + (nIndex + 1), "QueryFunction.GetChildElement");
	}

	/** The source and text of a &lt;Value&gt;; a function is reported with the source Function and its XML. */
	public void GetFunctionValue(XmlElement xe, ValueSources[] eValueSource, String[] strValue)
	{
		if (IsValue(xe))
		{
			// Null or empty ValueSource text gives Literal.
			eValueSource[0] = StringToValueSource(xe.GetAttribute("ValueSource"));
			strValue[0] = xe.get_InnerText();
		}
		else
		{
			eValueSource[0] = ValueSources.Function;
			// The whole nested function, its own tags included, is returned as text for the caller
			// to read again.
			strValue[0] = xe.get_OuterXml();
		}
	}

	static ValueSources StringToValueSource(String str)
	{
		if (str == null || str.length() == 0)
		{
			return ValueSources.Literal;
		}
		// Names compare with case ignored, e.g. "literal" gives Literal; unrecognized text throws
		// rather than falling back to Literal.
		for (ValueSources vs : ValueSources.values())
		{
			if (vs.name().equalsIgnoreCase(str))
			{
				return vs;
			}
		}
		throw new SiteviewException("Unknown value source: " + str, "QueryFunction.StringToValueSource");
	}

	private static Integer GetIntAttribute(XmlElement xe, String strAttribute)
	{
		// Whitespace-only text counts as missing; text such as "2.5" passes this check and then
		// makes Integer.valueOf throw NumberFormatException, not SiteviewException.
		String str = xe.GetAttribute(strAttribute).trim();
		if (str.length() == 0)
		{
			throw new SiteviewException("The function " + xe.get_Name() + " lacks the attribute " + strAttribute, "QueryFunction.GetIntAttribute");
		}
		return Integer.valueOf(str);
	}

	public void ValuesForRound(XmlElement xe, Integer[] nDecimalPlaces)
	{
		nDecimalPlaces[0] = GetIntAttribute(xe, "DecimalPlaces");
	}

	public void ValuesForLeft(XmlElement xe, Integer[] nNumChars)
	{
		nNumChars[0] = GetIntAttribute(xe, "NumChars");
	}

	public void ValuesForRight(XmlElement xe, Integer[] nNumChars)
	{
		nNumChars[0] = GetIntAttribute(xe, "NumChars");
	}

	public void ValuesForSubstring(XmlElement xe, Integer[] nStart, Integer[] nNumChars)
	{
		// Start is read first, so when both attributes are missing the error names Start.
		nStart[0] = GetIntAttribute(xe, "Start");
		nNumChars[0] = GetIntAttribute(xe, "NumChars");
	}

	/**
	 * All the Add... readers share one attribute, Number; a negative value such as "-3" is read as
	 * -3.
	 */
	public void ValuesForAddDays(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddHours(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddMinutes(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddMonths(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddQuarters(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddSeconds(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	public void ValuesForAddYears(XmlElement xe, Integer[] nNumber)
	{
		nNumber[0] = GetIntAttribute(xe, "Number");
	}

	private void ValuesForBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		// Start is the first element child and end the second, and either may be a nested
		// function; start is filled before the end child is sought, so a missing end throws with
		// start already set. Further children are ignored.
		GetFunctionValue(GetChildElement(xe, 0), eStartSource, strStart);
		GetFunctionValue(GetChildElement(xe, 1), eEndSource, strEnd);
	}

	public void ValuesForNumberOfDaysBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfHoursBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfMinutesBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfMonthsBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfQuartersBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfSecondsBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfWeeksBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	public void ValuesForNumberOfYearsBetween(XmlElement xe, ValueSources[] eStartSource, String[] strStart, ValueSources[] eEndSource, String[] strEnd)
	{
		ValuesForBetween(xe, eStartSource, strStart, eEndSource, strEnd);
	}

	/** &lt;CountOfAllValuesFunction&gt;&lt;Value ValueSource="Literal"&gt;*&lt;/Value&gt;&lt;/CountOfAllValuesFunction&gt;: counts the rows. */
	public XmlElement CountOfAllValues()
	{
		XmlElement xe = m_xd.CreateElement("CountOfAllValuesFunction");
		xe.AppendChild(CreateValue(ValueSources.Literal, "*"));
		return xe;
	}

	XmlElement CreateValue(ValueSources eValueSource, String strValue)
	{
		// Null text is stored as empty; the source is written by its enum name, which
		// StringToValueSource reads back.
		XmlElement xe = m_xd.CreateElement("Value");
		xe.SetAttribute("ValueSource", eValueSource.name());
		xe.set_InnerText((strValue == null) ? "" : strValue);
		return xe;
	}
}
