/*
 * Evaluates one search-criteria expression against a single field's text. The constructor has the
 * query's criteria builder parse an XML expression into a field name, operator, value source and
 * constraint value. The IsComparisonValid overloads get the field's text from a business object or
 * from an XML element and pass it to the string overload. That overload compares the text
 * case-insensitively with the constraint and maps the operator to the sign of that comparison.
 * Like is delegated to a simple % wildcard match, Empty and NotEmpty test the text's length, and
 * any other operator raises a SiteviewException.
 */
package Siteview.BusinessLogic;

import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Xml.XmlElement;

public class CriteriaEvaluator 
{
    protected Operators m_eOperator;
    protected ValueSources m_eValueType;
    protected String m_strField;
    protected String m_strHighValue;
    protected String m_strLowValue;
    protected String m_strOperator; //List Operator
    protected String m_strValue;
    protected ArrayList m_ValueList;


	public CriteriaEvaluator()
	{}


	public CriteriaEvaluator(XmlElement xe, SiteviewQuery fq)
	{
        // Each one-element array acts as an out parameter for GetInfoFromExpression, and its
        // result is read back from index 0.
        String[] strFieldOut = new String[1];
        Operators[] eOperatorOut = new Operators[1];
        ValueSources[] eValueSourceOut = new ValueSources[1];
        String[] strValueOut = new String[1];

		fq.get_CriteriaBuilder().GetInfoFromExpression(xe, strFieldOut, eOperatorOut, eValueSourceOut, strValueOut);
		
        m_strField = strFieldOut[0];
        m_eOperator = eOperatorOut[0];
        m_eValueType = eValueSourceOut[0];
        m_strValue = strValueOut[0];

	}

	public Boolean IsComparisonValid(BusinessObject bo)
	{
		Field fld = bo.GetField(get_Field());
		
		if (fld == null)
			return false;
		else
		{
			// A business object that lacks the field counts as a non-match rather than an error.
			return IsComparisonValid(fld.GetString());
		}
	}

	public Boolean IsComparisonValid(String strSeekValue)
	{
		Boolean fIsValid = false;
		
		// The sign is relative to the seek value, so a positive result means the field's text
		// sorts after the constraint. For example, field "b" against constraint "A" gives a
		// positive result, so GreaterThan holds. Like, Empty and NotEmpty ignore this result.
		Integer iComparison = StringStaticWrapper.Compare(strSeekValue, get_ConstraintValue(), true);
			// The last parameter is whether to ignore the case.

		if (get_Operator() == Operators.Equals)
		{
			if (iComparison == 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.NotEqual)
		{
			if (iComparison != 0) // they are not equal
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.GreaterThan)
		{
			if (iComparison > 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.GreaterThanOrEqual)
		{
			if (iComparison >= 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.LessThan)
		{
			if (iComparison < 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.LessThanOrEqual)
		{
			if (iComparison <= 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.Like)
		{
			return LikeCompare(strSeekValue);
		}
		else if (get_Operator() == Operators.Empty)
		{
			if (strSeekValue.length() == 0)
				fIsValid = true;
			return fIsValid;
		}
		else if (get_Operator() == Operators.NotEmpty)
		{
			if (strSeekValue.length() > 0)
				fIsValid = true;
			return fIsValid;
		}
		else
		{
			// The OPERATOR token in the resource message is replaced by the operator's name.
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("CriteriaEvaluator.OperatorNotSupported"), "OPERATOR", get_Operator().toString()), "CriteriaEvaluator.IsComparisonValid", null);
		}
		
	}

	public Boolean IsComparisonValid(XmlElement xeBusOb)
	{
		// Finds the Field child whose Name attribute equals this evaluator's field, and compares
		// that element's inner text.
		XmlElement xeTemp = XmlUtils.GetElementAsElementByAttributeValue(xeBusOb, "Field", "Name", get_Field());
		String strData = XmlUtils.GetOnlyElementInnerText(xeTemp);
		
		return IsComparisonValid(strData);

	}

	protected Boolean LikeCompare(String strValueToCheck)
	{
		// Only the first % picks the branch: none means exact match, a leading % means suffix
		// match, and a % anywhere else means prefix match plus an optional suffix match.
		Integer iPercentPosition = get_ConstraintValue().indexOf("%");
		
		if (iPercentPosition == -1)
		{
			Integer iRes = StringStaticWrapper.Compare(get_ConstraintValue(), strValueToCheck, true);
			if (iRes == 0)
				return true;
			else
				return false;
		}
		else if (iPercentPosition == 0)
		{
			// A leading % compares the rest of the trimmed constraint with that many rightmost
			// characters of the trimmed value. For example, "%son" against "Jackson" compares
			// "son" with "son" and returns true.
			Integer iRes = StringStaticWrapper.Compare(get_ConstraintValue().trim().substring(1), StringUtils.Right(strValueToCheck.trim(), get_ConstraintValue().trim().length() - 1), true);
			if (iRes == 0)
				return true;
			else
				return false;
		}
		else
		{
			// The suffix is whatever follows the last %, so any text between the first and last %
			// is not checked. With "ab%" the suffix is empty and only the prefix is compared.
			String strSuffix = get_ConstraintValue().substring(get_ConstraintValue().lastIndexOf("%") + 1);
			Integer iRes = StringStaticWrapper.Compare(StringUtils.Left(get_ConstraintValue(), iPercentPosition), StringUtils.Left(strValueToCheck, iPercentPosition), true);
			// The length guard stops the prefix and suffix from overlapping. "ab%yz" matches
			// "abxyz" (5 ≥ 2+2, and "yz" equals "yz"), but "abz" is shorter than 4, is forced to 1
			// and fails.
			if (iRes == 0 && strSuffix.length() > 0)
				iRes = strValueToCheck.length() < iPercentPosition + strSuffix.length() ? 1 : StringStaticWrapper.Compare(strSuffix, StringUtils.Right(strValueToCheck, strSuffix.length()), true);
			if (iRes == 0)
				return true;
			else
				return false;
		}
	}

	protected String get_ConstraintValue()
	{
		return m_strValue;
	}

	protected void set_ConstraintValue(String Value)
	{
		m_strValue = Value;
	}


	protected String get_Field()
	{
		return m_strField;
	}

	protected void set_Field(String Value)
	{
		m_strField = Value;
	}


	/**
	 * The XML constructor fills only the field, operator, value source and constraint value, so
	 * the high, low, list-operator and value-list members stay null until these setters run.
	 */
	protected String get_HighConstraintValue()
	{
		return m_strHighValue;
	}

	protected void set_HighConstraintValue(String Value)
	{
		m_strHighValue = Value;
	}


	protected String get_ListOperator()
	{
		return m_strOperator;
	}

	protected void set_ListOperator(String Value)
	{
		m_strOperator = Value;
	}


	protected String get_LowConstraintValue()
	{
		return m_strLowValue;
	}

	protected void set_LowConstraintValue(String Value)
	{
		m_strLowValue = Value;
	}


	protected Operators get_Operator()
	{
		return m_eOperator;
	}

	protected void set_Operator(Operators Value)
	{
		m_eOperator = Value;
	}


	protected ArrayList get_ValueList()
	{
		return m_ValueList;
	}

	protected void set_ValueList(ArrayList Value)
	{
		m_ValueList = Value;
	}


	protected ValueSources get_ValueSource()
	{
		return m_eValueType;
	}

	protected void set_ValueSource(ValueSources Value)
	{
		m_eValueType = Value;
	}

}
