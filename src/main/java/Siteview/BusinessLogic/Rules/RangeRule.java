/*
 * Decides whether a test value lies between a lower and an upper bound, with each bound either
 * inclusive or exclusive, and explains a failure as a localized message. The three operands are
 * LiteralValue children. Deserialize and Serialize move them, the compare method, the operator and
 * the two inclusive flags through a DefSerializer. Evaluate compares the test value with each
 * bound and returns a Boolean SiteviewValue. GetInvalidReason fills an ErrorInfo with parameters
 * and a resource id chosen from the Reason and from which bound's text is empty, and every setter
 * needs edit mode and marks the definition dirty.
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

public class RangeRule extends RuleDef
{
    /**
     * Passed to each CompareTo in Evaluate and stored under "Method".
     */
    private CompareMethod m_compareMethod;

    /**
     * Kept, copied and saved under "Operator"; Evaluate does not read it, so its value does not
     * change the range test.
     */
    private Operators m_rangeOperator;

    /**
     * When true, a test value equal to the lower bound passes; when false the test value must be
     * strictly above it.
     */
    private Boolean m_bLowerBoundInclusive;

    /**
     * When true, a test value equal to the upper bound passes; when false the test value must be
     * strictly below it.
     */
    private Boolean m_bUpperBoundInclusive;

    private LiteralValue m_lowerBound;

    /**
     * The value under test; each bound is compared against it.
     */
    private LiteralValue m_sourceValue;

    private LiteralValue m_upperBound;

    /**
     * Defaults are the Between operator, the Default compare method and both bounds inclusive, so
     * 10 passes a 10-to-20 range. The three operands stay null until they are set or deserialized,
     * and Evaluate throws until they are.
     */
    public RangeRule(BllOrchestrator orch)
    {
        super(orch);
        m_rangeOperator = Operators.Between;
        m_bLowerBoundInclusive=false;
        m_bUpperBoundInclusive=false;
        m_compareMethod = CompareMethod.Default;
        m_bLowerBoundInclusive = true;
        m_bUpperBoundInclusive = true;
        // Tells the base class that this definition is a range rule.
        super.set_SetCategory(RuleCategory.Range);
    }

    /**
     * Same defaults as the other constructor; bInLine is only handed to the base class.
     */
    public RangeRule(BllOrchestrator orch, Boolean bInLine)
    {
        super(orch, bInLine);
        m_rangeOperator = Operators.Between;
        m_bLowerBoundInclusive=false;
        m_bUpperBoundInclusive=false;
        m_compareMethod = CompareMethod.Default;
        m_bLowerBoundInclusive = true;
        m_bUpperBoundInclusive = true;
        super.set_SetCategory(RuleCategory.Range);
    }

    @Override
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        // Base contents are copied first. A null def passes the cast and is then rejected by the
        // check below.
        super.CopyContents(def, defOwner);
        RangeRule o = (RangeRule) def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "RangeRule.CopyContents");

        m_compareMethod = o.m_compareMethod;
        m_rangeOperator = o.m_rangeOperator;
        m_bLowerBoundInclusive = o.m_bLowerBoundInclusive;
        m_bUpperBoundInclusive = o.m_bUpperBoundInclusive;
        // Each operand is cloned against this rule's orchestrator, so the copy and the source do
        // not hold the same LiteralValue objects; null operands stay null.
        m_lowerBound = o.m_lowerBound == null ? null : (LiteralValue) o.m_lowerBound.Clone(super.get_Orchestrator());
        m_upperBound = o.m_upperBound == null ? null : (LiteralValue) o.m_upperBound.Clone(super.get_Orchestrator());
        m_sourceValue = o.m_sourceValue == null ? null : (LiteralValue) o.m_sourceValue.Clone(super.get_Orchestrator());
    }

    @Override
    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        // Forwards the correction to each operand that is set, in source, lower, upper order, with
        // bJustCollect passed through unchanged.
        if (m_sourceValue != null)
            m_sourceValue.CorrectNamedReference(correction, bJustCollect);
        if (m_lowerBound != null)
            m_lowerBound.CorrectNamedReference(correction, bJustCollect);
        if (m_upperBound != null)
            m_upperBound.CorrectNamedReference(correction, bJustCollect);
    }

    @Override
    public void Deserialize(DefSerializer serial)
    {
        // Base properties are read first, then the range-specific ones, in the same order that
        // Serialize writes them.
        super.Deserialize(serial);
        //read the compare method
        String strValue = "";
        // GetSpecificCoreProperty returns its result through element 0 of a one-slot array, and
        // every read below uses the same pattern.
        String [] methodHolder = new String[1];
        serial.GetSpecificCoreProperty("Method", methodHolder);
        strValue = methodHolder[0];
        m_compareMethod = XmlCompareMethodCategory.ToCategory(strValue);

        //read the operator
        String [] operatorHolder = new String[1];
        serial.GetSpecificCoreProperty("Operator", operatorHolder);
        strValue = operatorHolder[0];
        // An empty operator falls back to Between, which matches the constructor default.
        // Serialize writes the name upper-cased, so Between is stored as BETWEEN before
        // StringToOperators converts it here.
        if (strValue.equals(""))
        {
            strValue = "Between";
        }
        m_rangeOperator = Operator.StringToOperators(strValue);

        DefSerializer serializer = null;
        DefSerializer [] lowerHolder = new DefSerializer[1];
        // The Boolean result tells whether a LowerBound section exists. When it does not, the
        // lower bound and its inclusive flag keep their current values, which for a new rule are
        // null and true.
        Boolean hasLower = serial.GetSpecificSubSerializer("LowerBound", lowerHolder);
        serializer = lowerHolder[0];
        //read the lower bound
        if (hasLower)
        {
            //lets start with our information
            Boolean [] lowerInclusive = new Boolean[1];
            serializer.GetCoreProperty("Inclusive", lowerInclusive);
            m_bLowerBoundInclusive = lowerInclusive[0];

            //get the literal value
            m_lowerBound = (LiteralValue) serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
        }

        DefSerializer upperSerializer = null;
        DefSerializer [] upperHolder = new DefSerializer[1];
        // Same pattern as the lower bound: the Inclusive flag and the Value child are read only
        // when an UpperBound section exists.
        Boolean hasUpper = serial.GetSpecificSubSerializer("UpperBound", upperHolder);
        upperSerializer = upperHolder[0];
        //read the upper bound
        if (hasUpper)
        {
            //lets start with our information
            Boolean [] upperInclusive = new Boolean[1];
            upperSerializer.GetCoreProperty("Inclusive", upperInclusive);
            m_bUpperBoundInclusive = upperInclusive[0];

            //get the literal value
            m_upperBound = (LiteralValue) upperSerializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
        }

        serializer = null;
        DefSerializer [] sourceHolder = new DefSerializer[1];
        // SourceValue carries no Inclusive flag, only its Value child.
        Boolean hasSource = serial.GetSpecificSubSerializer("SourceValue", sourceHolder);
        serializer = sourceHolder[0];
        //read the Source Value
        if (hasSource)
        {
            m_sourceValue = (LiteralValue) serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
        }
    }

    @Override
    protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
    {
        // All three operands are required, and each missing one throws with its own resource
        // message. Because of these throws, the null tests further down always hold and both
        // comparisons always run.
        if (m_lowerBound == null)
            throw new SiteviewException(Res.get_Default().GetString("Rules.Range.LowerBoundMissing"), "RangeRule.Evaluate", null);
        if (m_upperBound == null)
            throw new SiteviewException(Res.get_Default().GetString("Rules.Range.UpperBoundMissing"), "RangeRule.Evaluate", null);
        if (m_sourceValue == null)
            throw new SiteviewException(Res.get_Default().GetString("Rules.Range.TestValueMissing"), "RangeRule.Evaluate", null);
        Integer lowerBoundCompare = 1;
        if (m_lowerBound != null)
            lowerBoundCompare = m_sourceValue.CompareTo(m_lowerBound, m_compareMethod, evalBundle, Boolean.valueOf(true));
        Boolean lowerBoundOK = false;
        // Example: with a test value of 5 and a lower bound of 5, the compare gives 0. That passes
        // when the bound is inclusive and fails when it is exclusive, because the fallback branch
        // needs a result above 0.
        if (m_bLowerBoundInclusive && (lowerBoundCompare >= 0))
        {
            lowerBoundOK = true;
        }
        else if (lowerBoundCompare > 0)
        {
            lowerBoundOK = true;
        }
        Integer upperBoundCompare = 1;
        if (m_upperBound != null)
            upperBoundCompare = m_sourceValue.CompareTo(m_upperBound, m_compareMethod, evalBundle, Boolean.valueOf(true));
        Boolean upperBoundOK = false;
        // Example: with an upper bound of 10 and a test value of 10, the compare gives 0 and
        // passes only when the bound is inclusive. A test value of 9 gives a negative result and
        // passes either way.
        if (m_bUpperBoundInclusive && (upperBoundCompare <= 0))
        {
            upperBoundOK = true;
        }
        else if (upperBoundCompare < 0)
        {
            upperBoundOK = true;
        }
        // Both bounds must pass. An out-of-range value yields false rather than an exception.
        return new SiteviewValue(Boolean.valueOf(lowerBoundOK && upperBoundOK));
    }

    @Override
    public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
    {
        // The base class builds the initial ErrorInfo for this reason.
        ErrorInfo invalidReason = super.GetInvalidReason(evalBundle, reason);

        //set the message parameters
        ErrorInfo [] paramHolder = new ErrorInfo[]{invalidReason};
        // Parameters, then the resource id, must be in place before the message service is asked,
        // because the lookup below reads them from the ErrorInfo. The one-slot arrays let each
        // helper hand back the ErrorInfo it worked on.
        SetMessageParameters(paramHolder, evalBundle);
        invalidReason = paramHolder[0];

        //set the message identifier
        ErrorInfo [] idHolder = new ErrorInfo[]{invalidReason};
        SetMessageIdentifier(idHolder, evalBundle, reason);
        invalidReason = idHolder[0];

        // The final text comes from the message service, based on the id and parameters set above.
        invalidReason.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(invalidReason));

        return invalidReason;
    }

    @Override
    public void RegisterNotifications(String strCategory, String strTarget, String strDetails,
            BllDefinitionObject sourceDef)
    {
        // Forwards registration to each operand that is set; the base class is not called here.
        if (m_sourceValue != null)
        {
            m_sourceValue.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
        }

        if (m_lowerBound != null)
        {
            m_lowerBound.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
        }

        if (m_upperBound != null)
        {
            m_upperBound.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
        }
    }

    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        // Base properties are written first, then the range-specific ones.
        super.Serialize(serial);

        //save the compare method and the operator
        serial.SetSpecificCoreProperty("Method", XmlCompareMethodCategory.ToString(m_compareMethod));

        // The operator's enum name is upper-cased, so Between is saved as BETWEEN.
        serial.SetSpecificCoreProperty("Operator", m_rangeOperator.toString().toUpperCase());

        //save the lower bound
        DefSerializer serializer = null;
        DefSerializer [] lowerHolder = new DefSerializer[1];
        // Each section is written only when the serializer supplies a sub-serializer for it. A
        // bound's Inclusive flag is written next to its Value child.
        Boolean hasLower = serial.GetSpecificSubSerializer("LowerBound", lowerHolder);
        serializer = lowerHolder[0];
        if (hasLower)
        {
            serializer.SetCoreProperty("Inclusive", m_bLowerBoundInclusive);
            serializer.SetGeneralChildProperty(m_lowerBound, Type.GetType(LiteralValue.class.getName()));
        }

        //save the upper bound
        serializer = null;
        DefSerializer [] upperHolder = new DefSerializer[1];
        Boolean hasUpper = serial.GetSpecificSubSerializer("UpperBound", upperHolder);
        serializer = upperHolder[0];
        if (hasUpper)
        {
            serializer.SetCoreProperty("Inclusive", m_bUpperBoundInclusive);
            serializer.SetGeneralChildProperty(m_upperBound, Type.GetType(LiteralValue.class.getName()));
        }

        //save the source value
        serializer = null;
        DefSerializer [] sourceHolder = new DefSerializer[1];
        // The source value is written with its Value child only and has no Inclusive flag.
        Boolean hasSource = serial.GetSpecificSubSerializer("SourceValue", sourceHolder);
        serializer = sourceHolder[0];
        if (hasSource)
        {
            serializer.SetGeneralChildProperty(m_sourceValue, Type.GetType(LiteralValue.class.getName()));
        }
        return serial;
    }

    /**
     * Picks the resource id and reason code for a failure. Both bounds must be non-null here,
     * because their values are read without checks.
     */
    private void SetMessageIdentifier(ErrorInfo [] errInfo, EvaluationBundle evalBundle, Reason reason)
    {
        if (reason == Reason.AddAllowed)
        {
            // The lower bound's text is tested first: if it is empty, LowerBoundOnly is chosen;
            // otherwise an empty upper bound gives UpperBoundOnly; otherwise Default is chosen.
            // Example under Validation: lower "1" and upper "" select Validation.UpperBoundOnly,
            // with a reason code of "Range:", then the reason text, then ":Upper bound out of
            // range". With both bounds empty, the lower test wins.
            if (!("").equals(m_lowerBound.GetSiteviewValue(evalBundle).ToText()))
			{
			if (("").equals(m_upperBound.GetSiteviewValue(evalBundle).ToText()))
				{
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.AddAllowed.UpperBoundOnly");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Upper bound out of range");
                    return;
                }
                else
                {
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.AddAllowed.Default");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Out of range");
                    return;
                }
            }
            else
            {
                errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.AddAllowed.LowerBoundOnly");
                errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Lower bound out of range");
                return;
            }
        }
        else if (reason == Reason.ReadOnly)
        {
            // Same three-way choice as above, using the ReadOnly resource ids.
            if (!("").equals(m_lowerBound.GetSiteviewValue(evalBundle).ToText()))
			{
			if (("").equals(m_upperBound.GetSiteviewValue(evalBundle).ToText()))
				{
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.ReadOnly.UpperBoundOnly");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Upper bound out of range");
                    return;
                }
                else
                {
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.ReadOnly.Default");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Out of range");
                    return;
                }
            }
            else
            {
                errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.ReadOnly.LowerBoundOnly");
                errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Lower bound out of range");
                return;
            }
        }
        else if (reason == Reason.Validation)
        {
            // Same three-way choice as above, using the Validation resource ids.
            if (!("").equals(m_lowerBound.GetSiteviewValue(evalBundle).ToText()))
			{
			if (("").equals(m_upperBound.GetSiteviewValue(evalBundle).ToText()))
				{
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.Validation.UpperBoundOnly");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Upper bound out of range");
                    return;
                }
                else
                {
                    errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.Validation.Default");
                    errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Out of range");
                    return;
                }
            }
            else
            {
                errInfo[0].set_ResourceId("Siteview.RuleError.RangeRule.Validation.LowerBoundOnly");
                errInfo[0].set_ReasonCode("Range:" + reason.toString() + ":Lower bound out of range");
                return;
            }
        }
        else
        {
            // Any other reason gets the generic rule message and the bare code "Range".
            errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
            errInfo[0].set_ReasonCode("Range");
            return;
        }
    }

    /**
     * Adds the named parameters that the range messages can refer to. All three operands must be
     * non-null, as each is read without a check.
     */
    private void SetMessageParameters(ErrorInfo [] errInfo, EvaluationBundle evalBundle)
    {
        //first, the current field's value and name
        errInfo[0].AddMessageParameter("FieldValue", evalBundle.get_CurrentField().GetValue().toString(),
                MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(evalBundle.get_CurrentField().GetValue().get_DataType())));
        errInfo[0].AddMessageParameter("FieldName", evalBundle.get_CurrentField().get_Name(), ParameterDataCategory.Text);

        //do the comparison value and any value from parameters associated with it
        errInfo[0].AddMessageParameter("SourceValue", m_sourceValue.GetSiteviewValue(evalBundle),
                MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(m_sourceValue.GetDataType(evalBundle))));
        // When the test value comes from a token or a field, its serialized reference is also
        // added, as SourceValueFrom.
        if ((m_sourceValue.get_ValueFromCategory() == ValueFrom.Token) ||
                (m_sourceValue.get_ValueFromCategory() == ValueFrom.Field))
        {
            errInfo[0].AddMessageParameter("SourceValueFrom", m_sourceValue.get_SerializableValue(),
                    ParameterDataCategory.Text);
        }

        //do the lower bound field
        String lowerOperator;
        // The comparison word is passed as a resource id with the ResourceId category:
        // GreaterThanOrEqual when the bound is inclusive, GreaterThan otherwise.
        if (m_bLowerBoundInclusive)
		lowerOperator = "Siteview.RuleError.ResourceId.GreaterThanOrEqual";
		else
		lowerOperator = "Siteview.RuleError.ResourceId.GreaterThan";

        errInfo[0].AddMessageParameter("LowerBoundOperator", lowerOperator,
                ParameterDataCategory.ResourceId);
        // Both bound values are tagged with the test value's data-type category, not their own.
        errInfo[0].AddMessageParameter("LowerBoundValue", m_lowerBound.GetSiteviewValue(evalBundle),
                MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(m_sourceValue.GetDataType(evalBundle))));
        if ((m_lowerBound.get_ValueFromCategory() == ValueFrom.Token) ||
                (m_lowerBound.get_ValueFromCategory() == ValueFrom.Field))
        {
            errInfo[0].AddMessageParameter("LowerBoundValueFrom", m_lowerBound.get_SerializableValue(),
                    ParameterDataCategory.Text);
        }

        //do the upper bound field
        String upperOperator;
        // Mirrors the lower bound: LessThanOrEqual when inclusive, LessThan otherwise.
        if (m_bUpperBoundInclusive)
		upperOperator = "Siteview.RuleError.ResourceId.LessThanOrEqual";
		else
		upperOperator = "Siteview.RuleError.ResourceId.LessThan";

        errInfo[0].AddMessageParameter("UpperBoundOperator", upperOperator,
                ParameterDataCategory.ResourceId);
        errInfo[0].AddMessageParameter("UpperBoundValue", m_upperBound.GetSiteviewValue(evalBundle),
                MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(m_sourceValue.GetDataType(evalBundle))));
        if ((m_upperBound.get_ValueFromCategory() == ValueFrom.Token) ||
                (m_upperBound.get_ValueFromCategory() == ValueFrom.Field))
        {
            errInfo[0].AddMessageParameter("UpperBoundValueFrom", m_upperBound.get_SerializableValue(),
                    ParameterDataCategory.Text);
        }
    }

    @Override
    protected Boolean Validate(IDefinition parentDef)
    {
        // Base checks run first, and their messages also count toward the result.
        super.Validate(parentDef);

        String strMsg = "";

        // Each missing operand adds one High-severity message. A non-null parentDef selects the
        // InLine message key.
        if (m_sourceValue == null)
        {
            if (parentDef != null)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.InLine.SourceValueNotSet");
            }
            else
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.SourceValueNotSet");
            }
            AddValidationMessage(false, "RangeRule.Validate", ErrorSeverity.High, strMsg, parentDef);
        }

        if (m_lowerBound == null)
        {
            if (parentDef != null)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.InLine.LowerBoundNotSet");
            }
            else
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.LowerBoundNotSet");
            }

            AddValidationMessage(false, "RangeRule.Validate", ErrorSeverity.High, strMsg, parentDef);
        }

        if (m_upperBound == null)
        {
            if (parentDef != null)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.InLine.UpperBoundNotSet");
            }
            else
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RangeRule.LowerBoundNotSet");
            }

            AddValidationMessage(false, "RangeRule.Validate", ErrorSeverity.High, strMsg, parentDef);
        }
        // Returns true only when the message list, including the base class's messages, has no
        // errors or warnings.
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        super.Validate(parentDef, valSource);
        // Messages attach to this rule when it has a name and to parentDef when it does not.
        IDefinition definition = StringUtils.IsEmpty(get_Name()) ? parentDef : (IDefinition) this;
        // The rule-type cargo is set only while the three operands are validated, and it is
        // cleared afterward.
        definition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.RangeRule.Name"));
        super.Validate(m_sourceValue, definition, valSource);
        super.Validate(m_lowerBound, definition, valSource);
        super.Validate(m_upperBound, definition, valSource);
        definition.ClearCargo(RuleDef.RuleTypeCargo);
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public CompareMethod get_CompareValueMethod()
    {
        return m_compareMethod;
    }

    public void set_CompareValueMethod(CompareMethod value)
    {
        // Each setter calls ConfirmEditMode before changing anything and SetDefDirty after the
        // change.
        ConfirmEditMode();
        m_compareMethod = value;
        SetDefDirty(true);
    }

    @Override
    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    @Override
    public void set_EditMode(Boolean value)
    {
        // The operands get the same edit mode as the rule, so they follow it.
        super.set_EditMode(value);
        if (m_sourceValue != null)
            m_sourceValue.set_EditMode(value);
        if (m_lowerBound != null)
            m_lowerBound.set_EditMode(value);
        if (m_upperBound != null)
            m_upperBound.set_EditMode(value);
    }

    public LiteralValue get_LowerBound()
    {
        return m_lowerBound;
    }

    public void set_LowerBound(LiteralValue value)
    {
        ConfirmEditMode();
        // The given LiteralValue is stored as is, not cloned, so later changes to that object show
        // in this rule.
        m_lowerBound = value;
        SetDefDirty(true);
    }

    public Boolean get_LowerBoundInclusive()
    {
        return m_bLowerBoundInclusive;
    }

    public void set_LowerBoundInclusive(Boolean value)
    {
        ConfirmEditMode();
        m_bLowerBoundInclusive = value;
        SetDefDirty(true);
    }

    public Operators get_RangeOperator()
    {
        return m_rangeOperator;
    }

    public void set_RangeOperator(Operators value)
    {
        ConfirmEditMode();
        m_rangeOperator = value;
        SetDefDirty(true);
    }

    @Override
    public String get_SerializeSpecificPropertyRoot()
    {
        // The root name for this rule's specific properties; it matches Tags.RangeRule.
        return "RangeRule";
    }

    public LiteralValue get_SourceValue()
    {
        return m_sourceValue;
    }

    public void set_SourceValue(LiteralValue value)
    {
        ConfirmEditMode();
        m_sourceValue = value;
        SetDefDirty(true);
    }

    public LiteralValue get_UpperBound()
    {
        return m_upperBound;
    }

    public void set_UpperBound(LiteralValue value)
    {
        ConfirmEditMode();
        m_upperBound = value;
        SetDefDirty(true);
    }

    public Boolean get_UpperBoundInclusive()
    {
        return m_bUpperBoundInclusive;
    }

    public void set_UpperBoundInclusive(Boolean value)
    {
        ConfirmEditMode();
        m_bUpperBoundInclusive = value;
        SetDefDirty(true);
    }

    /**
     * String constants for reason codes and message parameter names. The methods above write the
     * same text as literals, so a change to one must be matched in the other.
     */
    private class MessageTags
	{
		public String DefaultCode = "Out of range";
		public String LowerBoundOnlyCode = "Lower bound out of range";
		public String RangeOperator = "Range Operator";
		public String UpperBoundOnlyCode = "Upper bound out of range";
		public String LowerBoundValueFromParameter = "LowerBoundValueFrom";
		public String LowerBoundOperatorParameter = "LowerBoundOperator";
        public String LowerBoundValueParameter = "LowerBoundValue";
        public String UpperBoundValueFromParameter = "UpperBoundValueFrom";
        public String UpperBoundOperatorParameter = "UpperBoundOperator";
        public String UpperBoundValueParameter = "UpperBoundValue";
	}

    /**
     * Property names used in serialization. They carry the same text as the literals in Serialize
     * and Deserialize, so a change to one must be matched in the other.
     */
    private class Tags {
        public String RangeRule = "RangeRule";
        public String Method = "Method";
        public String Operator = "Operator";
        public String LowerBound = "LowerBound";
        public String UpperBound = "UpperBound";
        public String SourceValue = "SourceValue";
        public String Inclusive = "Inclusive";
        public String Value = "Value";
    }


}
