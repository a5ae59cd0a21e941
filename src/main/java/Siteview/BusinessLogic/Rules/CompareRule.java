/*
 * Compares two LiteralValue operands with an operator and a compare method, and turns the result
 * into a SiteviewValue when the rule is evaluated. The four fields are shared by serialization,
 * evaluation, validation and failure messages. Deserialize and Serialize move them through the
 * "Method", "Operator", "LeftValue" and "RightValue" entries. Evaluate needs both operands set and
 * throws if either is null. GetInvalidReason builds a failure message by adding parameters, then a
 * resource id and reason code, then resolving the text through the message service.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.MessageParameterDataCategory;
import Siteview.NamedReferenceCorrection;
import Siteview.Operator;
import Siteview.Operators;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.CompareMethod;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlCompareMethodCategory;

import system.Type;

//#region Compare Rule

public class CompareRule extends RuleDef
{
	/**
	 * Holds the serializer tag names as strings; they match the literal names passed to the
	 * serializer in Deserialize and Serialize.
	 */
	private class Tags
	{
		public String CompareRule = null;
		public String LeftValue = null;
		public String Method = null;
		public String Operator = null;
		public String RightValue = null;
		public String Value = null;

		public Tags()
		{
			CompareRule = "CompareRule";
			LeftValue = "LeftValue";
			Method = "Method";
			Operator = "Operator";
			RightValue = "RightValue";
			Value = "Value";

		}
	}

	//#region Attributes
    private CompareMethod m_compareMethod = CompareMethod.Default;
    /**
     * Starts as None, which Validate reports as an unset operator at Normal severity.
     */
    private Operators m_compareOperator = Operators.None;
    /**
     * Null until set by a constructor, a setter or Deserialize; Evaluate throws while either
     * operand is null.
     */
    private LiteralValue m_leftValue = null;
    private LiteralValue m_rightValue = null;

	//#endregion Attributes

	//#region Methods

	//#region Constructors
	
    public CompareRule(BllOrchestrator orch) { super(orch); super.set_SetCategory(RuleCategory.Compare); }

    /**
     * Passes the inline flag to the base class; the category is set to Compare as in every
     * constructor here.
     */
    public CompareRule(BllOrchestrator orch, Boolean bInLine) 
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.Compare);
	}
	
    /**
     * Sets both operands, but the operator stays None and the method stays Default until their
     * setters are called.
     */
    public CompareRule(LiteralValue leftValue, LiteralValue rightValue, BllOrchestrator orch) 
	{ 
		super(orch);
		m_leftValue = leftValue;
		m_rightValue = rightValue;
		super.set_SetCategory(RuleCategory.Compare);
	}

	//#endregion Constructors

	//#region Clone
	
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		// The base class copies its own state first; only the compare-specific fields are copied
		// below.
		super.CopyContents(def, defOwner);
		
		// Casting null gives null, so a null def still reaches the null check; a def of another
		// type throws a ClassCastException on the cast instead.
		CompareRule o = (CompareRule)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "CompareRule.CopyContents");
		
		m_compareMethod = o.m_compareMethod;
		m_compareOperator = o.m_compareOperator;
		// Each operand is cloned with this rule's orchestrator rather than assigned by reference;
		// a null operand stays null.
		m_leftValue = (o.m_leftValue == null ? null : (LiteralValue)o.m_leftValue.Clone(super.get_Orchestrator()));
		m_rightValue = (o.m_rightValue == null ? null : (LiteralValue)o.m_rightValue.Clone(super.get_Orchestrator()));
	}
	
	//#endregion Clone

	//#region Correct
	
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		// Each non-null operand receives the correction; bJustCollect is passed through unchanged.
		if (m_leftValue != null)
			m_leftValue.CorrectNamedReference(correction, bJustCollect);  
		if (m_rightValue != null)
			m_rightValue.CorrectNamedReference(correction, bJustCollect); 
	}
	
	//#endregion Correct

	//#region Deserialize
	
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String strValue = "";
		
		// One-element arrays serve as out parameters; the serializer writes the property text into
		// slot 0.
		String[] strHolder = new String[1];
		serial.GetSpecificCoreProperty("Method", strHolder);
		strValue = strHolder[0];
		// The stored method text is mapped back through XmlCompareMethodCategory, the same mapper
		// Serialize uses to write it.
		m_compareMethod = XmlCompareMethodCategory.ToCategory(strValue);
	
		String[] strHolder2 = new String[1];
		serial.GetSpecificCoreProperty("Operator", strHolder2);
		strValue = strHolder2[0];
	
		// Parses the upper-cased operator text that Serialize writes.
		m_compareOperator = Operator.StringToOperators(strValue);
	
		DefSerializer serializer = null;
    	Boolean ret;
    	DefSerializer[] holder = new DefSerializer[1];
    	// The sub-serializer comes back in holder[0]; the operand is read only when the call
    	// returns true, otherwise the field keeps its current value.
    	ret = serial.GetSpecificSubSerializer("LeftValue", holder);
        serializer = holder[0];
		if (ret)
			m_leftValue = (LiteralValue)serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);

		DefSerializer[] holder2 = new DefSerializer[1];
		ret = serial.GetSpecificSubSerializer("RightValue", holder2);
        serializer = holder2[0];
		if (ret)
			m_rightValue = (LiteralValue)serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
	}
	
	//#endregion Deserialize

	//#region Evaluate
	
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// Both operands must be present before comparing; each missing one has its own resource
		// message.
		if (m_leftValue == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.Source1Null"), "Compare.Evaluate", null);
		}
		if (m_rightValue == null)
		{
			throw new SiteviewException(Res.get_Default().GetString("Rules.Source2Null"), "Compare.Evaluate", null);
		}
		// Works on a local copy, so the override below never changes the stored method.
		CompareMethod compareMethod = m_compareMethod;

		// Field-sourced right values use the default method unless they hold date/time values
		if (m_rightValue.get_ValueType() == ValueFrom.Field ||
			m_rightValue.get_ValueType() == ValueFrom.FieldRelationship ||
			m_rightValue.get_ValueType() == ValueFrom.CurrentField)
		{
			// Example: a right operand from a Field whose value is not in the "DateTime" category
			// is compared with Default even if the rule says otherwise. A DateTime field value
			// restores the configured method.
			compareMethod = CompareMethod.Default;
			if (m_rightValue.get_Value().get_DateTimeCategory().toString().equals("DateTime")) 
			{
				compareMethod = m_compareMethod;				
			}
		}
		// The comparison is delegated to the left operand, with the metadata repository and
		// evaluation bundle for resolving field and token values; its result is wrapped as a
		// SiteviewValue.
		return new SiteviewValue(
				m_leftValue.CompareTo(m_rightValue, compareMethod, m_compareOperator, super.get_MetaDataRepository(), evalBundle, true));
	}

	//#endregion Evaluate

	//#region GetDenyOperator
	
	private String GetDenyOperator(Operators compareOperator)
	{
		// Maps the operator to a "deny" resource id for failure messages. Any operator not listed,
		// including None, falls back to DenyEqual.
		if (compareOperator == Operators.Equals)
			return "Siteview.RuleError.ResourceId.DenyEqual";
		if (compareOperator == Operators.NotEqual)
			return "Siteview.RuleError.ResourceId.DenyNotEqual";
		if (compareOperator == Operators.GreaterThan)
			return "Siteview.RuleError.ResourceId.DenyGreaterThan";
		if (compareOperator == Operators.GreaterThanOrEqual)
			return "Siteview.RuleError.ResourceId.DenyGreaterThanOrEqual";
		if (compareOperator == Operators.LessThan)
			return "Siteview.RuleError.ResourceId.DenyLessThan";
		if (compareOperator == Operators.LessThanOrEqual)
			return "Siteview.RuleError.ResourceId.DenyLessThanOrEqual";
		if (compareOperator == Operators.Like)
			return "Siteview.RuleError.ResourceId.DenyLike";
		return "Siteview.RuleError.ResourceId.DenyEqual";
	}

	//#endregion GetDenyOperator

	//#region GetInvalidReason
	
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
	{
		// Starts from the base class info; parameters and identifier are filled in before the
		// message text is resolved from that info.
		ErrorInfo invalidReason = super.GetInvalidReason(evalBundle, reason);

        // One-element arrays let the helper methods work on the ErrorInfo through slot 0; the
        // result is read back after each call.
        ErrorInfo[] arrHolder = new ErrorInfo[1];
        arrHolder[0] = invalidReason;

		SetMessageParameters(arrHolder, evalBundle);
		
		invalidReason = arrHolder[0];

        ErrorInfo[] arrHolder2 = new ErrorInfo[1];
        arrHolder2[0] = invalidReason;

		SetMessageIdentifier(arrHolder2, reason);
		
		invalidReason = arrHolder2[0];
		invalidReason.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(invalidReason));
		return invalidReason;
	}

	//#endregion GetInvalidReason

	//#region RegisterNotifications
	
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		// Forwards the registration to each non-null operand.
		if (m_leftValue != null)
			m_leftValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		if (m_rightValue != null)
			m_rightValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
	}

	//#endregion RegisterNotifications

	//#region Serialize
	
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		// The method is written through XmlCompareMethodCategory and the operator as upper-cased
		// text, the forms Deserialize reads back.
		serial.SetSpecificCoreProperty("Method", XmlCompareMethodCategory.ToString(m_compareMethod));
		serial.SetSpecificCoreProperty("Operator", m_compareOperator.toString().toUpperCase());
		DefSerializer serializer1 = null;
        Boolean ret;
        DefSerializer[] holder = new DefSerializer[1];

        // Each operand is written only when its sub-serializer is obtained; the serializer is
        // handed the operand as it stands.
        ret = serial.GetSpecificSubSerializer("LeftValue", holder);
        serializer1 = holder[0];
        if (ret)
        {
            serializer1.SetGeneralChildProperty(m_leftValue, Type.GetType(LiteralValue.class.getName()));
        }
        DefSerializer[] holder2 = new DefSerializer[1];

        ret = serial.GetSpecificSubSerializer("RightValue", holder2);
        serializer1 = holder2[0];
        if (ret)
        {
            serializer1.SetGeneralChildProperty(m_rightValue, Type.GetType(LiteralValue.class.getName()));
        }
		return serial;
	}

	//#endregion Serialize

	//#region SetMessageIdentifier
	
	private void SetMessageIdentifier(ErrorInfo[] errInfo, Reason reason)
	{
		// Reasons AddAllowed, ReadOnly and Validation each get their own resource id and the
		// reason code "Compare:" plus the reason name. Any other reason gets the generic rule
		// resource id and the bare code "Compare".
		if (reason == Reason.AddAllowed)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.CompareRule.AddAllowed.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
			return;
		}
		if (reason == Reason.ReadOnly)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.CompareRule.ReadOnly.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
			return;
		}
		if (reason == Reason.Validation)
		{
			errInfo[0].set_ResourceId("Siteview.RuleError.CompareRule.Validation.Default");
			errInfo[0].set_ReasonCode("Compare:" + reason.toString());
			return;
		}
		errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
		errInfo[0].set_ReasonCode("Compare");
	}

	//#endregion SetMessageIdentifier

	//#region SetMessageParameters
	
	private void SetMessageParameters(ErrorInfo[] errInfo, EvaluationBundle evalBundle)
	{
		// Both operands and the bundle's current field are used without null checks, so they must
		// be present. Blank is tested before Null: if one side is Blank and the other Null, the
		// Blank resource is used. NotEqual selects the plain Blank or Null id; every other
		// operator selects the Deny form.
		String denyOperator = GetDenyOperator(m_compareOperator);
		if (m_rightValue.get_ValueFromCategory() == ValueFrom.Blank || m_leftValue.get_ValueFromCategory() == ValueFrom.Blank)
		{
			denyOperator = (m_compareOperator == Operators.NotEqual ? "Siteview.RuleError.ResourceId.Blank" : "Siteview.RuleError.ResourceId.DenyBlank");
		}
		else if (m_rightValue.get_ValueFromCategory() == ValueFrom.Null || m_leftValue.get_ValueFromCategory() == ValueFrom.Null)
		{
			denyOperator = (m_compareOperator == Operators.NotEqual ? "Siteview.RuleError.ResourceId.Null" : "Siteview.RuleError.ResourceId.DenyNull");
		}
		errInfo[0].AddMessageParameter("DenyOperator", denyOperator, ParameterDataCategory.ResourceId);

		// Decides which operand appears as LeftValue. If the right side is Blank or Null, only the
		// left operand is reported. If the left side is Blank or Null, only the right operand is
		// reported, still under LeftValue. The "From" parameter carries the operand's serializable
		// value only for Token and Field sources.
		if (m_rightValue.get_ValueFromCategory() == ValueFrom.Blank || m_rightValue.get_ValueFromCategory() == ValueFrom.Null)
		{
			errInfo[0].AddMessageParameter("LeftValue", m_leftValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_leftValue.GetDataType(evalBundle))));
			if (m_leftValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_leftValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("LeftValueFrom", m_leftValue.get_SerializableValue(), ParameterDataCategory.Text);
			}
		}
		else if (m_leftValue.get_ValueFromCategory() == ValueFrom.Blank || m_leftValue.get_ValueFromCategory() == ValueFrom.Null)
		{
			errInfo[0].AddMessageParameter("LeftValue", m_rightValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_rightValue.GetDataType(evalBundle))));
			if (m_rightValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_rightValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("LeftValueFrom", m_rightValue.get_SerializableValue(), ParameterDataCategory.Text);
			}
		}
		else if (m_leftValue.get_ValueFromCategory() == ValueFrom.True ||
				 m_leftValue.get_ValueFromCategory() == ValueFrom.False ||
				 m_leftValue.get_ValueFromCategory() == ValueFrom.Token ||
				 m_leftValue.get_ValueFromCategory() == ValueFrom.Literal)
		{
			// Left operand is True, False, Token or Literal, so the sides are swapped in the
			// message. Example: left Literal 5 and right from a Field gives LeftValue as the
			// field's value with LeftValueFrom as its serializable value, and RightValue as 5.
			errInfo[0].AddMessageParameter("LeftValue", m_rightValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_rightValue.GetDataType(evalBundle))));
			if (m_rightValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_rightValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("LeftValueFrom", m_rightValue.get_SerializableValue(), ParameterDataCategory.Text);
			}

			errInfo[0].AddMessageParameter("RightValue", m_leftValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_leftValue.GetDataType(evalBundle))));
			if (m_leftValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_leftValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("RightValueFrom", m_leftValue.get_SerializableValue(), ParameterDataCategory.Text);
			}
		}
		else
		{
			// Neither side is Blank or Null and the left is not a constant-like source, so each
			// operand keeps its own side in the message.
			errInfo[0].AddMessageParameter("RightValue", m_rightValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_rightValue.GetDataType(evalBundle))));
			if (m_rightValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_rightValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("RightValueFrom", m_rightValue.get_SerializableValue(), ParameterDataCategory.Text);
			}

			errInfo[0].AddMessageParameter("LeftValue", m_leftValue.GetSiteviewValue(evalBundle), 
					MessageParameterDataCategory.GetParameterDataCategory(
							String.valueOf(m_leftValue.GetDataType(evalBundle))));
			if (m_leftValue.get_ValueFromCategory() == ValueFrom.Token ||
				m_leftValue.get_ValueFromCategory() == ValueFrom.Field)
			{
				errInfo[0].AddMessageParameter("LeftValueFrom", m_leftValue.get_SerializableValue(), ParameterDataCategory.Text);
			}
		}
		// Always adds the current field's value and name, so the bundle's current field must be
		// set whenever a failure message is built.
		errInfo[0].AddMessageParameter("FieldValue", evalBundle.get_CurrentField().GetValue().toString(), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(evalBundle.get_CurrentField().GetValue().get_DataType())));
		errInfo[0].AddMessageParameter("FieldName", evalBundle.get_CurrentField().get_Name(), ParameterDataCategory.Text);
	}

	//#endregion SetMessageParameters

	//#region Validate
	
	protected Boolean Validate(IDefinition parentDef)
	{
		// A non-null parentDef selects the InLine wording of each message. A missing operator is
		// Normal severity and a missing operand is High.
		super.Validate(parentDef);
		String strMsg = "";
		if (m_compareOperator == Operators.None)
		{
			if(parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.InLine.OperatorNotSet");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.OperatorNotSet");
			}
			AddValidationMessage(false, "CompareRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		if (m_leftValue == null)
		{
			if(parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.InLine.LeftValueNotSet");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.LeftValueNotSet");
			}			
			AddValidationMessage(false, "CompareRule.Validate", ErrorSeverity.High, strMsg, parentDef);
		}
		if (m_rightValue == null)
		{
			if(parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.InLine.RightValueNotSet");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.CompareRule.RightValueNotSet");
			}							
			AddValidationMessage(false, "CompareRule.Validate", ErrorSeverity.High, strMsg, parentDef);
		}
		// Returns false if the message list holds any errors or warnings, including ones added by
		// the base validation.
		return (!super.get_MessageList().get_HasErrorsOrWarnings());
	}
	
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		// An unnamed rule reports its findings against the parent definition instead of itself.
		IDefinition definition = (StringUtils.IsEmpty(get_Name()) ? parentDef : this);
		// The rule-type cargo is present only while the two operands are validated, then cleared.
		definition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.CompareRule.Name"));
		super.Validate(m_leftValue, definition, valSource);
		super.Validate(m_rightValue, definition, valSource);
		definition.ClearCargo(RuleDef.RuleTypeCargo);
		return (!super.get_MessageList().get_HasErrorsOrWarnings());
	}

	//#endregion Validate

	//#endregion Methods

	//#region Properties
	
	public Operators get_CompareOperator()
	{
		return m_compareOperator;
	}
	
	public void set_CompareOperator(Operators value)
	{
        // Every setter checks edit mode first and marks the definition dirty after assigning.
        ConfirmEditMode();
		m_compareOperator = value;
        SetDefDirty(true);
	}

	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}
	public void set_EditMode(Boolean value)
	{
		// Edit mode is passed on to each operand present at the time of the call.
		super.set_EditMode(value);
		if (m_leftValue != null)
			m_leftValue.set_EditMode(value);
		if (m_rightValue != null)
			m_rightValue.set_EditMode(value);
	}
	

	public LiteralValue get_LeftValue()
	{
		return m_leftValue; 
	}
	
	public void set_LeftValue(LiteralValue value)
	{
        ConfirmEditMode();
		m_leftValue = value;
        SetDefDirty(true);
	}

	public CompareMethod get_Method()
	{ 
		return m_compareMethod; 
	}
	
	public void set_Method(CompareMethod value)
	{
        ConfirmEditMode();
		m_compareMethod = value;
        SetDefDirty(true);
	}
	
	public LiteralValue get_RightValue()
	{
		return m_rightValue;
	}
	
	public void set_RightValue(LiteralValue value)
	{
        ConfirmEditMode();
		m_rightValue = value;
        SetDefDirty(true);
	}
	
	/**
	 * Root name for this rule's specific properties, the same text as the CompareRule tag.
	 */
	public String get_SerializeSpecificPropertyRoot()
	{
		return "CompareRule";
	}

	//#endregion Properties
}

//#endregion
