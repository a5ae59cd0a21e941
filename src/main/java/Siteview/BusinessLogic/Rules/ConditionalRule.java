package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.MessageParameterDataCategory;
import Siteview.NamedReferenceCorrection;
import Siteview.Operators;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

import system.Type;

/** 
 The ConditionalRule applies a conditional check on a fields value.

*/
public class ConditionalRule extends CompareRule
{

	/**
	 * Both branch values start as the True and False literals in the first two constructors;
	 * Evaluate throws and Validate reports an error if either is null.
	 */
	private LiteralValue m_falseValue;
	private LiteralValue m_trueValue;
	
	/** 
	 The constructor.
	 
	 @param orch The caller's orchestrator.
	*/
	public ConditionalRule(BllOrchestrator orch)
	{
		super(orch);

		m_trueValue = LiteralValue.get_TrueValue();

		m_falseValue = LiteralValue.get_FalseValue();

		super.set_SetCategory(RuleCategory.Conditional);
	}


	/** 
	 The constructor.
	 
	 @param orch The caller's orchestrator.
	 @param bInLine Identifies if this is an In-Line instance.
	*/
	public ConditionalRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);

		m_trueValue = LiteralValue.get_TrueValue();

		m_falseValue = LiteralValue.get_FalseValue();

		super.set_SetCategory(RuleCategory.Conditional);
	}


	/** 
	 The constructor.
	 
	 @param leftValue The left value
	 @param rightValue The right value
	 @param trueValue The value assigned when the rule evaluates to "True".
	 @param falseValue The value assigned when the rule evaluates to "False"
	 @param orch The caller's orchestrator
	*/
	public ConditionalRule(LiteralValue leftValue, LiteralValue rightValue, LiteralValue trueValue, LiteralValue falseValue, BllOrchestrator orch)
	{
		super(leftValue, rightValue, orch);

		// These defaults are overwritten by the arguments right after, so a null trueValue or
		// falseValue leaves that branch unset.
		m_trueValue = LiteralValue.get_TrueValue();

		m_falseValue = LiteralValue.get_FalseValue();

		m_trueValue = trueValue;
		m_falseValue = falseValue;

		super.set_SetCategory(RuleCategory.Conditional);
	}

	/** 
	 Copies the contents from the specified definition into this instance.
	 
	 @param def The source definition.
	 @param defOwner The ConditionalRule's action owner.
	*/
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);

		// The source must be a ConditionalRule, or the cast throws after the base contents have
		// already been copied.
		ConditionalRule rule = (ConditionalRule)( def);

		// Each branch is cloned against this rule's orchestrator instead of sharing the source's
		// instance, and a null branch stays null.
		m_trueValue = (rule.m_trueValue == null ? null : (LiteralValue)( rule.m_trueValue.Clone(super.get_Orchestrator())));

		m_falseValue = (rule.m_falseValue == null ? null : (LiteralValue)( rule.m_falseValue.Clone(super.get_Orchestrator())));
	}

	/** 
	 Corrects the name data within the definition.
	 
	 @param correction Holds the correction data.
	 @param bJustCollect Indicates if only data should be collected and no data corrected.
	*/
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		if (m_falseValue != null)
		{
			m_falseValue.CorrectNamedReference(correction, bJustCollect);
		}

		if (m_trueValue != null)
		{
			m_trueValue.CorrectNamedReference(correction, bJustCollect);
		}
	}

	/** 
	 Deserializes the Rule from the specified XML.
	 
	 @param serial Serialize to read from.
	*/
	public void Deserialize(DefSerializer serial)
	{
		//Deserialize the optional attributes.
		super.Deserialize(serial);

		Boolean bReturn = false;

		DefSerializer child;

		//See if the TrueValue tag exist
		DefSerializer[] tempVar = new DefSerializer[1];
		// When the TrueValue tag is absent, the field keeps the value set by the constructor
		// instead of becoming null.
		bReturn = serial.GetSpecificSubSerializer("TrueValue", tempVar);
		child = tempVar[0];
		if (bReturn)
		{
			m_trueValue = (LiteralValue)( child.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this));
		}

		DefSerializer[] tempVar2 = new DefSerializer[1];
		bReturn = serial.GetSpecificSubSerializer("FalseValue", tempVar2);
		child = tempVar2[0];
		// Like TrueValue, a missing FalseValue tag leaves the constructor's value in place.
		if (bReturn)
		{
			m_falseValue = (LiteralValue)( child.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this));
		}
	}

	/** 
	 Determines if the rule will be applied to the rules field.
	 
	 @param evalBundle Maintains data to be used during the evaluation of the rules.
	 @return Returns "True" if the rule condition passes, "False" otherwise.
	*/
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// All four operands are checked before any comparison, so a rule with a missing part fails
		// here with its own resource message rather than partway through.
		if (super.get_LeftValue() == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.Source1Null"), "ConditionalRule.Evaluate", null);
		}

		if (super.get_RightValue() == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.Source2Null"), "ConditionalRule.Evaluate", null);
		}

		//If no True/False value has been set throw an error
		if (m_trueValue == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.TrueValueNull"), "ConditionalRule.Evaluate", null);
		}

		if (m_falseValue == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.FalseValueNull"), "ConditionalRule.Evaluate", null);
		}

		new SiteviewValue("");

		// Only the branch that is chosen is evaluated. A CounterValue branch therefore calls the
		// counter service only when its branch is taken.
		if (super.get_LeftValue().CompareTo(super.get_RightValue(),super.get_Method(),super.get_CompareOperator(),super.get_MetaDataRepository(),evalBundle, true))
		{
			return m_trueValue.GetSiteviewValue(evalBundle);
		}
		else
		{
			return m_falseValue.GetSiteviewValue(evalBundle);
		}
	}

	/** 
	 Maps the compare operator to the resource id of its denial text.
	*/
	private String GetDenyOperator(Operators compareOperator)
	{
		// Maps the operator to the resource id of its denial wording. Any operator not listed
		// falls back to the DenyEqual text.
		if (compareOperator == Operators.Equals)
		{
			return "Siteview.RuleError.ResourceId.DenyEqual";
		}
		else if (compareOperator == Operators.NotEqual)
		{
			return "Siteview.RuleError.ResourceId.DenyNotEqual";
		}
		else if (compareOperator == Operators.GreaterThan)
		{
			return "Siteview.RuleError.ResourceId.DenyGreaterThan";
		}
		else if (compareOperator == Operators.GreaterThanOrEqual)
		{
			return "Siteview.RuleError.ResourceId.DenyGreaterThanOrEqual";
		}
		else if (compareOperator == Operators.LessThan)
		{
			return "Siteview.RuleError.ResourceId.DenyLessThan";
		}
		else if (compareOperator == Operators.LessThanOrEqual)
		{
			return "Siteview.RuleError.ResourceId.DenyLessThanOrEqual";
		}
		else if (compareOperator == Operators.Like)
		{
			return "Siteview.RuleError.ResourceId.DenyLike";
		}

		return "Siteview.RuleError.ResourceId.DenyEqual";
	}

	/** 
	 Gets an ErrorInfo containing an invalid reason.
	 
	 @param evalBundle Maintains data to be used during the evaluation of the rules.
	 @param reason Identifies the reason data is invalid.
	 @return An ErrorInfo containing an invalid reason.
	*/
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
	{
		// The single-element arrays pass the ErrorInfo by reference. Parameters and the resource
		// id are set before the message is built, because the message service reads both from the
		// ErrorInfo.
		ErrorInfo InvalidReason = super.GetInvalidReason(evalBundle, reason);
		ErrorInfo[] tempVar = new ErrorInfo[1];
		tempVar[0] = InvalidReason;
		SetMessageParameters(tempVar, evalBundle);
		InvalidReason = tempVar[0];
		ErrorInfo[] tempVar2 = new ErrorInfo[1];
		tempVar2[0] = InvalidReason;
		SetMessageIdentifier(tempVar2, reason);
		InvalidReason = tempVar2[0];

		InvalidReason.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(InvalidReason));

		return InvalidReason;
	}

	/** 
	 Registers notification mapping information.
	 
	 @param strCategory Identifies an operation category utilized for notifications.
	 @param strTarget The target property to receive notifications from the source notification.
	 @param strDetails An additonal string node info.
	 @param sourceDef The value's owner definition.
	*/
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		super.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);

		if (m_trueValue != null)
		{
			m_trueValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		}

		if (m_falseValue != null)
		{
			m_falseValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		}
	}

	/** 
	 Serializes the Rule to an XML document.
	 
	 @param serial Serialize used to write data out.
	 @return Returns a DefSerializer containing returned data from the serialize.
	*/
	public DefSerializer Serialize(DefSerializer serial)
	{
		//Serialize the optional attributes.
		super.Serialize(serial);

		DefSerializer child = null;
		DefSerializer[] tempVar = new DefSerializer[1];
		Boolean bReturn = serial.GetSpecificSubSerializer("TrueValue", tempVar);
		child = tempVar[0];
		// A branch is written only when the serializer provides its sub-serializer. A null branch
		// value is passed through as it stands.
		if (bReturn)
		{
			child.SetGeneralChildProperty(m_trueValue, Type.GetType(LiteralValue.class.getName()));
		}

		DefSerializer[] tempVar2 = new DefSerializer[1];
		bReturn = serial.GetSpecificSubSerializer("FalseValue", tempVar2);
		child = tempVar2[0];
		if (bReturn)
		{
			child.SetGeneralChildProperty(m_falseValue, Type.GetType(LiteralValue.class.getName()));
		}

		return serial;
	}

	/**
	 * Only AddAllowed, ReadOnly and Validation get ConditionalRule texts with a "Compare:<reason>"
	 * code. Any other reason gets the generic rule text and the bare "Compare" code.
	 */
	private void SetMessageIdentifier(ErrorInfo[] errInfo, Reason reason)
	{
		if (reason == Reason.AddAllowed)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.ConditionalRule.AddAllowed.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
		}
		else if (reason == Reason.ReadOnly)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.ConditionalRule.ReadOnly.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
		}
		else if (reason == Reason.Validation)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.ConditionalRule.Validation.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
		}
		else
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
			errInfo[0].set_ReasonCode("Compare");
		}
	}

	/** 
	 Fills the message parameters describing the compared values and the current field.
	*/
	private void SetMessageParameters(ErrorInfo[] errInfo, EvaluationBundle evalBundle)
	{
		String denyOperator = GetDenyOperator(super.get_CompareOperator());

		// Blank is checked before Null, so when one side is Blank and the other Null the Blank
		// wording wins. NotEqual selects the non-deny wording, for example "must be blank" instead
		// of "must not be blank".
		if (super.get_RightValue().get_ValueFromCategory() == ValueFrom.Blank || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Blank)
		{
			denyOperator = (super.get_CompareOperator() == Operators.NotEqual ? "Siteview.RuleError.ResourceId.Blank" : "Siteview.RuleError.ResourceId.DenyBlank");
		}
		else if (super.get_RightValue().get_ValueFromCategory() == ValueFrom.Null || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Null)
		{
			denyOperator = (super.get_CompareOperator() == Operators.NotEqual ? "Siteview.RuleError.ResourceId.Null" : "Siteview.RuleError.ResourceId.DenyNull");
		}

		errInfo[0].AddMessageParameter("DenyOperator", denyOperator, ParameterDataCategory.ResourceId);

		// Which operands appear in the message depends on their categories. A Blank or Null
		// operand is never reported as a value, since the DenyOperator text already describes it.
		if (super.get_RightValue().get_ValueFromCategory() != ValueFrom.Blank && super.get_RightValue().get_ValueFromCategory() != ValueFrom.Null)
		{
			if (super.get_LeftValue().get_ValueFromCategory() != ValueFrom.Blank && super.get_LeftValue().get_ValueFromCategory() != ValueFrom.Null)
			{
				// When the left operand is a constant (True, False, Token or Literal), the
				// operands are reported swapped. The right operand goes out as LeftValue and the
				// left as RightValue, so a field-side value is named first.
				if (super.get_LeftValue().get_ValueFromCategory() == ValueFrom.True || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.False || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Token || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Literal)
				{
					errInfo[0].AddMessageParameter("LeftValue", super.get_RightValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_RightValue().GetDataType(evalBundle))));

					if ((super.get_RightValue().get_ValueFromCategory() == ValueFrom.Token || super.get_RightValue().get_ValueFromCategory() == ValueFrom.Field))
					{
						errInfo[0].AddMessageParameter("LeftValueFrom", super.get_RightValue().get_SerializableValue(), ParameterDataCategory.Text);
					}

					errInfo[0].AddMessageParameter("RightValue", super.get_LeftValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_LeftValue().GetDataType(evalBundle))));

					if (super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Token || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Field)
					{
						errInfo[0].AddMessageParameter("RightValueFrom", super.get_LeftValue().get_SerializableValue(), ParameterDataCategory.Text);
					}
				}
				else
				{
					errInfo[0].AddMessageParameter("RightValue", super.get_RightValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_RightValue().GetDataType(evalBundle))));

					if (super.get_RightValue().get_ValueFromCategory() == ValueFrom.Token || super.get_RightValue().get_ValueFromCategory() == ValueFrom.Field)
					{
						errInfo[0].AddMessageParameter("RightValueFrom", super.get_RightValue().get_SerializableValue(), ParameterDataCategory.Text);
					}

					errInfo[0].AddMessageParameter("LeftValue", super.get_LeftValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_LeftValue().GetDataType(evalBundle))));

					if ((super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Token || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Field))
					{
						errInfo[0].AddMessageParameter("LeftValueFrom", super.get_LeftValue().get_SerializableValue(), ParameterDataCategory.Text);
					}
				}
			}
			else
			{
				// The left operand is Blank or Null, so only the right operand is reported, under
				// the LeftValue name.
				errInfo[0].AddMessageParameter("LeftValue", super.get_RightValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_RightValue().GetDataType(evalBundle))));

				if ((super.get_RightValue().get_ValueFromCategory() == ValueFrom.Token || super.get_RightValue().get_ValueFromCategory() == ValueFrom.Field))
				{
					errInfo[0].AddMessageParameter("LeftValueFrom", super.get_RightValue().get_SerializableValue(), ParameterDataCategory.Text);
				}
			}
		}
		else
		{
			// The right operand is Blank or Null, so only the left operand is reported, and
			// RightValue is never added.
			errInfo[0].AddMessageParameter("LeftValue", super.get_LeftValue().GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(super.get_LeftValue().GetDataType(evalBundle))));

			if (super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Token || super.get_LeftValue().get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("LeftValueFrom", super.get_LeftValue().get_SerializableValue(), ParameterDataCategory.Text);
			}
		}

		// This requires the bundle to carry a current field with a non-null value.
		errInfo[0].AddMessageParameter("FieldValue", evalBundle.get_CurrentField().GetValue().toString(), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(evalBundle.get_CurrentField().GetValue().get_DataType())));

		errInfo[0].AddMessageParameter("FieldName", evalBundle.get_CurrentField().get_Name(), ParameterDataCategory.Text);
	}

	/** 
	 Validates the contents of this instance.
	 
	 @param parentDef The parent definition creating the validation.
	 @return Whether the object is valid or not.
	*/
	protected Boolean Validate(IDefinition parentDef)
	{
		// The base result is not used directly. The return value reads the shared message list, so
		// base errors and warnings also make this return false.
		super.Validate(parentDef);

		String strMsg = "";

		if (m_falseValue == null)
		{
			//Ensure the False value has been set
			if (parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.ConditionalRule.InLine.FalseValueNotSet");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.ConditionalRule.FalseValueNotSet");
			}

			AddValidationMessage(false, "ConditionalRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}

		if (m_trueValue == null)
		{
			//Ensure the True value has been set
			if (parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.ConditionalRule.InLine.TrueValueNotSet");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.ConditionalRule.TrueValueNotSet");
			}

			AddValidationMessage(false, "ConditionalRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}

		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	/** 
	 Validates the contents of this instance.
	 
	 @param parentDef The parent definition creating the validation.
	 @param valSource Points to the source object performing the validation.
	 @return Whether the object is valid or not.
	*/
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);

		// An unnamed rule reports its messages against the parent definition. The rule-type cargo
		// is set only for the branch validations and cleared after them.
		IDefinition definition = (StringUtils.IsEmpty(get_Name()) ? parentDef : this);

		definition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.ConditionalRule.Name"));

		//Validate the False Value.
		super.Validate(m_falseValue, definition, valSource);

		//Validate the True Value.
		super.Validate(m_trueValue, definition, valSource);

		definition.ClearCargo(RuleDef.RuleTypeCargo);

		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	private class Tags
	{
		public String Value = "Value";
		public String TrueValue = "TrueValue";
		public String FalseValue = "FalseValue";
	}

	/** 
	 The Edit mode.
	*/
	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}

	/** 
	 The Edit mode.
	*/
	public void set_EditMode(Boolean value)
	{
		// Edit mode is passed down to both branch values so they follow the rule's mode.
		super.set_EditMode(value);

		if (m_falseValue != null)
		{
			m_falseValue.set_EditMode(value);
		}

		if (m_trueValue != null)
		{
			m_trueValue.set_EditMode(value);
		}
	}

	/** 
	 The value to apply when compare rule is false.
	*/
	public LiteralValue get_FalseValue()
	{
		return m_falseValue;
	}

	/** 
	 The value to apply when compare rule is false.
	*/
	public void set_FalseValue(LiteralValue value)
	{
		// Edit mode is confirmed before the change, and the definition is marked dirty after it.
		// Null is accepted here; Validate reports it and Evaluate throws on it.
		ConfirmEditMode();

		m_falseValue = value;

		SetDefDirty(true);
	}

	/** 
	 The value to apply when compare rule is true.
	*/
	public LiteralValue get_TrueValue()
	{
		return m_trueValue;
	}

	/** 
	 The value to apply when compare rule is true.
	*/
	public void set_TrueValue(LiteralValue value)
	{
		// This follows the same rule as set_FalseValue: edit mode first, dirty flag after, and
		// null is accepted until Validate or Evaluate.
		ConfirmEditMode();

		m_trueValue = value;

		SetDefDirty(true);
	}
}
