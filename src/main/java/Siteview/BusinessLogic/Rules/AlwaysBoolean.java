package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.IDefinition;
import Siteview.MessageParameterDataCategory;
import Siteview.ParameterDataCategory;
import Siteview.SiteviewValue;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

/** 
 The always true or always false rule
*/
public class AlwaysBoolean extends RuleDef
{
	private class Tags
	{
		public String False = "FALSE";
		public String From = "From";
		public String True = "TRUE";
		public String Value = "Value";
		public String ValueRule = "ValueRule";
	}

	private Boolean m_bValue = false;

	/**
	 * Defaults to AlwaysTrue with value true. A false argument switches to AlwaysFalse with value
	 * false. The argument must not be null, because it is unboxed.
	 */
	public AlwaysBoolean(Boolean bRuleIsTrue)
	{
		super(null);
		m_bValue = true;
		super.set_SetCategory(RuleCategory.AlwaysTrue);
		m_bValue = true;
		//==false rules
		if (!bRuleIsTrue)
		{
			super.set_SetCategory(RuleCategory.AlwaysFalse);
			m_bValue = false;
		}

		super.set_IsInLine(false);
		// The perspective and id flags are combined so that both are left out of this rule's
		// serialized form.
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);
	}

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// The bundle is ignored. The result depends only on the constructor argument.
		return new SiteviewValue(m_bValue);
	}

	/** 
	 Return ErrorInfo object that specifies the reason why this rule was not followed.

	 @param evalBundle The evaluation context.

	 @param reason Reason for GetInvalidReason (used for looking up messages resource ID)

	 @return ErrorInfo object that specifies the reason why a rule was not followed.
	*/
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
	{
		// The base ErrorInfo is filled with parameters, then a resource id and reason code. The
		// message is resolved last, once those are on the object.
		ErrorInfo invalidReason = super.GetInvalidReason(evalBundle, reason);

		// The one-element arrays act as by-reference arguments. Each helper writes element 0, and
		// the value is read back into invalidReason.
		ErrorInfo[] invalidReasonRef = {invalidReason};
		SetMessageParameters(invalidReasonRef, evalBundle.get_CurrentField());
		invalidReason = invalidReasonRef[0];

		ErrorInfo[] invalidReasonRef2 = {invalidReason};
		SetMessageIdentifier(invalidReasonRef2, reason);
		invalidReason = invalidReasonRef2[0];

		invalidReason.set_Message(evalBundle.get_Orchestrator().get_MessageService().GetMessage(invalidReason));
		return invalidReason;
	}

	/** 
	 Save the rule details to a sub-serializer

	 @param serial The current serializer instance

	 @return Containing serializer
	*/
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		// Written as Value/From "TRUE" or "FALSE", the same strings get_ValueFromAsString returns.
		serial.SetSpecificProperty("Value", "From", m_bValue.booleanValue() ? "TRUE" : "FALSE");
		return serial;
	}

	private void SetMessageIdentifier(ErrorInfo[] errInfo, Reason reason)
	{
		// AddAllowed, ReadOnly and Validation each get their own resource id and a reason code of
		// the form "AlwaysTrue:<reason>". Any other reason gets the generic rule resource and a
		// bare "AlwaysTrue". The same AlwaysTrue prefix is used for both true and false instances.
		if (reason == Reason.AddAllowed)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.AlwaysTrueRule.AddAllowed.Default");
			errInfo[0].set_ReasonCode("AlwaysTrue:" + reason.toString());
		}
		else if (reason == Reason.ReadOnly)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.AlwaysTrueRule.ReadOnly.Default");
			errInfo[0].set_ReasonCode("AlwaysTrue:" + reason.toString());
		}
		else if (reason == Reason.Validation)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.AlwaysTrueRule.Validation.Default");
			errInfo[0].set_ReasonCode("AlwaysTrue:" + reason.toString());
		}
		else
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
			errInfo[0].set_ReasonCode("AlwaysTrue");
		}
	}

	private void SetMessageParameters(ErrorInfo[] errInfo, Field fld)
	{
		// The current field and its value must be non-null. The value's data type picks the
		// parameter category for FieldValue.
		errInfo[0].AddMessageParameter("FieldValue", fld.GetValue().toString(), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(fld.GetValue().get_DataType())));
		errInfo[0].AddMessageParameter("FieldName", fld.get_Name(), ParameterDataCategory.Text);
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

	public String get_SerializeSpecificPropertyRoot()
	{
		return "ValueRule";
	}

	public Boolean get_Value()
	{
		return m_bValue;
	}

	/** 
	 Returns the string value that maps to a ValueType (e.g. Default, False, Null) - would be used if the value is serialized to string.
	*/
	public String get_ValueFromAsString()
	{
		if (m_bValue)
		{
			return "TRUE";
		}
		return "FALSE";
	}

	/** 
	 Returns the type of value established for the current rule instance
	*/
	public ValueFrom get_ValueType()
	{
		if (m_bValue)
		{
			return ValueFrom.True;
		}
		return ValueFrom.False;
	}
}
