package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.IValidationSources;
import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

/** 
 The always null or always blank rule for strings
*/
public class AlwaysNull extends RuleDef
{
	private class Tags
	{
		public String Blank = "BLANK";
		public String From = "From";
		public String Null = "NULL";
		public String Value = "Value";
		public String ValueRule = "ValueRule";
	}

	private Boolean m_bIsNull = false;

	/**
	 * Defaults to AlwaysNull with a null value. A false argument gives AlwaysBlank with an
	 * empty-string value. The argument must not be null.
	 */
	public AlwaysNull(Boolean bRuleIsNull)
	{
		super(null);
		m_bIsNull = true;
		super.set_SetCategory(RuleCategory.AlwaysNull);
		m_bIsNull = true;
		//blank rule
		if (!bRuleIsNull)
		{
			m_bIsNull = false;
			super.set_SetCategory(RuleCategory.AlwaysBlank);
		}

		super.set_IsInLine(false);
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);
	}

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// A blank rule yields a SiteviewValue of "". A null rule returns a Java null rather than a
		// SiteviewValue, so callers must handle null.
		if (!m_bIsNull)
		{
			return new SiteviewValue("");
		}
		return (SiteviewValue)null;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		// Written as "NULL" or "BLANK", matching get_ValueFromAsString.
		serial.SetSpecificProperty("Value", "From", m_bIsNull.booleanValue() ? "NULL" : "BLANK");
		return serial;
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		boolean flag = true;

		//Basic validation only; add or skip any specifics for ne class
		return flag;
	}

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		boolean flag = true;

		//Full validation in context; add or skip any specifics for ne class
		return flag;
	}

	public Boolean get_IsSingleton()
	{
		return true;
	}

	/** 
	 Returns the specific property name used as the root of the sub-serializer in a Serialize call.
	*/
	public String get_SerializeSpecificPropertyRoot()
	{
		return "ValueRule";
	}

	public Object get_Value()
	{
		// Mirrors Evaluate: null for the null rule, "" for the blank rule.
		if (m_bIsNull)
		{
			return null;
		}
		return "";
	}

	/** 
	 Returns the string value that maps to a ValueType (e.g. Default, False, Null) - would be used if the value is serialized to string.
	*/
	public String get_ValueFromAsString()
	{
		if (m_bIsNull)
		{
			return "NULL";
		}
		return "BLANK";
	}

	/** 
	 Returns the type of value established for the current rule instance
	*/
	public ValueFrom get_ValueType()
	{
		if (m_bIsNull)
		{
			return ValueFrom.Null;
		}
		return ValueFrom.Blank;
	}
}
