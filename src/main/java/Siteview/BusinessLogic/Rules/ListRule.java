/*
 * A list-membership rule holds an ordered list of literal values and one source value, and it
 * evaluates to true when the source value compares equal to any list entry. When no entry matches,
 * it raises a table-validation-failed event through the orchestrator's interaction handler, which
 * can supply a new field value and ask for another pass. Every mutator calls ConfirmEditMode
 * first, and most of them then mark the definition dirty. The edit-mode setter, named-reference
 * correction, notification registration and the two-argument Validate each pass through to the
 * source value and then to every list entry.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.BusinessLogic.ValidationEventArgs;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.MessageParameterDataCategory;
import Siteview.NamedReferenceCorrection;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class ListRule extends RuleDef
{

    private ArrayList m_listGenericValues;
    /**
     * Ordered LiteralValue entries that are tested against the source value. Filled by Add,
     * set_Item, CopyContents or Deserialize, and duplicates are allowed.
     */
    private ArrayList m_listValues;
    /**
     * Value that Evaluate looks up in the list. It is null until set or deserialized, and while it
     * is null Evaluate throws and the one-argument Validate records a high-severity message.
     */
    private LiteralValue m_sourceValue;

    /**
     * Both constructors start with empty lists and tag the rule with the List category; the second
     * one also passes the in-line flag to the base rule.
     */
    public ListRule(BllOrchestrator bllOrchestrator)
    {
        super(bllOrchestrator);
        m_listValues = new ArrayList();
        m_listGenericValues = new ArrayList();
        super.set_SetCategory(RuleCategory.List);
    }

    public ListRule(BllOrchestrator bllOrchestrator, Boolean isInLine)
    {
        super(bllOrchestrator, isInLine);
        m_listValues = new ArrayList();
        m_listGenericValues = new ArrayList();
        super.set_SetCategory(RuleCategory.List);
    }

    /**
     * A null value is ignored and leaves the dirty flag untouched. Nothing checks for an existing
     * equal entry before appending.
     */
    public void Add(LiteralValue litValue)
    {
        ConfirmEditMode();
        if(litValue != null)
        {
            m_listValues.Add(litValue);
            SetDefDirty(Boolean.valueOf(true));
        }
    }


    /**
     * Base contents are copied first. The list is then rebuilt through CopyValueArray, and the
     * source value is replaced by a clone made with this rule's orchestrator, or by null.
     */
    protected void CopyContents(SerializableDef sourceDef, SerializableDef targetClone)
    {
        super.CopyContents(sourceDef, targetClone);
        ListRule listRule = (ListRule)sourceDef;
        // Casting null succeeds in Java, so a null sourceDef reaches this check and is rejected
        // here.
        ExceptionUtils.ThrowIfNullArgument(listRule, "def", "ListRule.CopyContents");
        m_listValues = super.CopyValueArray(listRule.m_listValues);
        m_sourceValue = listRule.m_sourceValue != null ? (LiteralValue)listRule.m_sourceValue.Clone(super.get_Orchestrator()) : null;
    }

    public void CorrectNamedReference(NamedReferenceCorrection namedReferense, Boolean applyChange)
    {
        
        if(m_sourceValue != null)
            m_sourceValue.CorrectNamedReference(namedReferense, applyChange);
        IEnumerator iEnumer = m_listValues.GetEnumerator();
        LiteralValue literalValue;
        // The update clause runs after the body fetches the current entry, so the correction is
        // applied to each list value once, after the source value.
        for(; iEnumer.MoveNext(); literalValue.CorrectNamedReference(namedReferense, applyChange))
            literalValue = (LiteralValue)iEnumer.get_Current();

    }

    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize(serial);
        // One-element arrays act as out parameters: the serializer writes the list or
        // sub-serializer into slot zero.
        ArrayList arrList[] = new ArrayList[1] ;
        serial.GetSpecificListProperty("ValueList", arrList, Type.GetType(LiteralValue.class.getName()), this);
        m_listValues = arrList[0];
        DefSerializer serialSource = null;
        DefSerializer[] serialArray = new DefSerializer[1];
        Boolean getSerialize =  serial.GetSpecificSubSerializer("SourceValue", serialArray);
        serialSource = serialArray[0];
        // Without a "SourceValue" section the field keeps its previous value, which is null for a
        // freshly constructed rule.
        if(getSerialize)
            m_sourceValue = (LiteralValue)serialSource.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
    }

    protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
    {
        if(m_sourceValue == null)
            throw new SiteviewException(Res.get_Default().GetString("Rules.List.TestValueMissing"), "ListRule.Evaluate", null);
        Boolean validInput = false;
        // Keeps asking the interaction handler for a new value until it matches the list or no retry is requested
        do
        {
            // The break after a match only leaves the inner scan, so this check is what ends the
            // outer retry loop.
            if(validInput)
                break;
            IEnumerator iEnumer = m_listValues.GetEnumerator();
            while(iEnumer.MoveNext()) 
            {
                LiteralValue lVal = (LiteralValue)iEnumer.get_Current();
                // The first entry whose CompareTo result is zero counts as a match and stops the
                // scan.
                if(lVal.CompareTo(m_sourceValue, evalBundle, Boolean.valueOf(true)).intValue() == 0)
                {
                    validInput = true;
                    Field field = (Field)evalBundle.get_Notifier();
                    if(field != null)
                    {
                        Field validationField = field.GetSubFieldByPurpose("siteview/validation");
                        if(validationField != null)
                        {
                            String str = validationField.GetString();
                        }
                    }
                    break;
                }
            }
             if(!validInput)
            {
                // The event args carry the business object, the current field, its current value
                // and this rule. The handler reports back through TryAgain and Value.
                ValidationEventArgs args = new ValidationEventArgs(evalBundle.get_CurrentBusinessObject(), evalBundle.get_CurrentField(), evalBundle.get_CurrentField().GetValue(), this);
                if(evalBundle.get_UpdResult() != null)
                    args.set_UpdateResult(evalBundle.get_UpdResult());
                super.get_Orchestrator().get_InteractionHandler().FireTableValidationFailedEvent(args);
                if(!args.get_TryAgain())
                    break;
                // The handler's value is written straight into the current field, and the next
                // pass scans the list again against m_sourceValue.
                evalBundle.get_CurrentField().InternalSetDataDirectly(args.get_Value());
            }
        } while(true);
        // For example, with list {"A","B"}, source "C" and a handler that declines a retry, the
        // loop exits with validInput false and the rule returns False.
        if(!validInput)
            return SiteviewValue.get_False();
        else
            return SiteviewValue.get_True();
    }

    /**
     * Parameters and the resource id must both be set on the ErrorInfo before the message service
     * is asked to resolve its text, which is why the steps run in this order.
     */
    public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason invalidReason)
    {
        ErrorInfo errInfo = super.GetInvalidReason(evalBundle, invalidReason);
        // The helpers take a one-element array so they can work on the ErrorInfo in place and the
        // result is read back from slot zero.
        ErrorInfo[] errInfoArray = new ErrorInfo[] {
            errInfo
        }
;
        SetMessageParameters(errInfoArray, evalBundle);
        errInfo = errInfoArray[0];

        ErrorInfo[] errInfoArray1 = new ErrorInfo[] {
            errInfo
        }
;
        SetMessageIdentifier(errInfoArray1, invalidReason);
        errInfo = errInfoArray1[0];
        errInfo.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(errInfo));
        return errInfo;
    }

    /**
     * Entries are compared by their underlying values with Compare, not with CompareTo and an
     * evaluation bundle. For example, list ["A","B"] and "B" give 1, while null or no match gives
     * -1.
     */
    public Integer IndexOf(LiteralValue literValue)
    {
        if(literValue != null)
        {
            Integer index = 0;
            for(;  index < m_listValues.get_Count();)
            {
                if(((LiteralValue)m_listValues.get_Item(index)).get_Value().Compare(literValue.get_Value()).intValue() == 0)
                    return index;
                Integer integer = index;
                index = index + 1;
            }

        }
        return Integer.valueOf(-1);
    }

    /**
     * The trigger is registered on the source value and then on each list entry.
     */
    public void RegisterNotifications(String triggerID, String triggerType, String triggerData, BllDefinitionObject def)
    {
        if(m_sourceValue != null)
            m_sourceValue.RegisterNotifications(triggerID, triggerType, triggerData, def);
        IEnumerator iEnumer = m_listValues.GetEnumerator();
        LiteralValue literalValue;
        for(; iEnumer.MoveNext(); literalValue.RegisterNotifications(triggerID, triggerType, triggerData, def))
        literalValue = (LiteralValue)iEnumer.get_Current();

    }

    /**
     * A null value is ignored. Otherwise the rule is marked dirty whether or not the value was
     * found in the list.
     */
    public void Remove(LiteralValue literValue)
    {
        ConfirmEditMode();
        if(literValue != null)
        {
            m_listValues.Remove(literValue);
            SetDefDirty(Boolean.valueOf(true));
        }
    }

    /**
     * The dirty flag is set even when the list was already empty.
     */
    public void RemoveAll()
    {
        ConfirmEditMode();
        m_listValues.Clear();
        SetDefDirty(Boolean.valueOf(true));
    }

    /**
     * An index outside 0..Count-1 is silently ignored and the dirty flag stays unchanged.
     */
    public void RemoveAt(Integer index)
    {
        ConfirmEditMode();
        if(index.intValue() >= 0 && index.intValue() < m_listValues.get_Count())
        {
            m_listValues.RemoveAt(index);
            SetDefDirty(Boolean.valueOf(true));
        }
    }

    /**
     * The list is written under "ValueList". The source value is written only when a "SourceValue"
     * sub-serializer is obtained.
     */
    public DefSerializer Serialize(DefSerializer serial)
    {
        super.Serialize(serial);
        serial.SetSpecificListProperty("ValueList", m_listValues, Type.GetType(LiteralValue.class.getName()));
        DefSerializer serialSource = null;
        DefSerializer[] serialArray = new DefSerializer[1];
        Boolean getSerialize =  serial.GetSpecificSubSerializer("SourceValue", serialArray);
        serialSource = serialArray[0];
        if(getSerialize)
            serialSource.SetGeneralChildProperty(m_sourceValue, Type.GetType(LiteralValue.class.getName()));
        return serial;
    }

    /**
     * AddAllowed, ReadOnly and Validation get ListRule-specific resources and the reason code
     * "List:" followed by the reason's string form. Any other reason falls back to the generic
     * rule resource with code "List".
     */
    private void SetMessageIdentifier(ErrorInfo[] errInfo, Reason invalidReason)
    {
        if(invalidReason == Reason.AddAllowed)
        {
            errInfo[0].set_ResourceId("Siteview.RuleError.ListRule.AddAllowed.Default");
            errInfo[0].set_ReasonCode("List:" + invalidReason.toString());
        } else if(invalidReason == Reason.ReadOnly)
        {
            errInfo[0].set_ResourceId("Siteview.RuleError.ListRule.ReadOnly.Default");
            errInfo[0].set_ReasonCode("List:" + invalidReason.toString());
        } else if(invalidReason == Reason.Validation)
        {
            errInfo[0].set_ResourceId("Siteview.RuleError.ListRule.Validation.Default");
            errInfo[0].set_ReasonCode("List:" + invalidReason.toString());
        } else
        {
            errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
            errInfo[0].set_ReasonCode("List");
        }
    }

    /**
     * Requires a non-null m_sourceValue. SourceValueFrom is added only when the source value comes
     * from a token or a field, giving its serialized reference text.
     */
    private void SetMessageParameters(ErrorInfo[] errInfo, EvaluationBundle evalBundle)
    {
        errInfo[0].AddMessageParameter("FieldValue", evalBundle.get_CurrentField().GetValue().toString(), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(evalBundle.get_CurrentField().GetValue().get_DataType())));
        errInfo[0].AddMessageParameter("FieldName", evalBundle.get_CurrentField().get_Name(), ParameterDataCategory.Text);
        errInfo[0].AddMessageParameter("SourceValue", m_sourceValue.GetSiteviewValue(evalBundle), MessageParameterDataCategory.GetParameterDataCategory(String.valueOf(m_sourceValue.GetDataType(evalBundle))));
        if(m_sourceValue.get_ValueFromCategory() == ValueFrom.Token || m_sourceValue.get_ValueFromCategory() == ValueFrom.Field)
            errInfo[0].AddMessageParameter("SourceValueFrom", m_sourceValue.get_SerializableValue(), ParameterDataCategory.Text);
    }


    /**
     * The in-line message text is chosen when a parent definition is given. The result is true
     * only if the message list, including entries added by the base class, has no errors or
     * warnings.
     */
    protected Boolean Validate(IDefinition parentDefinition)
    {
        super.Validate(parentDefinition);
        if(m_sourceValue == null)
        {
            String errorMessage = "";
            if(parentDefinition != null)
                errorMessage = Res.get_Default().GetString("ValidationErrors.ListRule.InLine.SourceValueNotDefined");
            else
                errorMessage = Res.get_Default().GetString("ValidationErrors.ListRule.SourceValueNotDefined");
            AddValidationMessage(Boolean.valueOf(false), "ListRUle.Validate", ErrorSeverity.High, errorMessage, parentDefinition);
        }
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public Boolean Validate(IDefinition parentDefinition, IValidationSources valSrc)
    {
        super.Validate(parentDefinition, valSrc);
        // An unnamed rule reports its messages under the parent definition. The rule-type cargo
        // set here is cleared once the source value and all entries are validated.
        IDefinition workingDefinition = StringUtils.IsEmpty(get_Name()).booleanValue() ? parentDefinition : this;
        workingDefinition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.ListRule.Name"));
        super.Validate(m_sourceValue, workingDefinition, valSrc);
        IEnumerator iEnumer = m_listValues.GetEnumerator();
        LiteralValue literalValue;
        for(; iEnumer.MoveNext(); super.Validate(literalValue, workingDefinition, valSrc))
            literalValue = (LiteralValue)iEnumer.get_Current();

        workingDefinition.ClearCargo(RuleDef.RuleTypeCargo);
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public Integer get_Count()
    {
        return m_listValues.get_Count();
    }

    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    /**
     * The new mode is pushed to the source value and to each list entry so that their own edit
     * checks agree with the rule's.
     */
    public void set_EditMode(Boolean value)
    {
        super.set_EditMode(value);
        if(m_sourceValue != null)
            m_sourceValue.set_EditMode(value);
        IEnumerator iEnumer = m_listValues.GetEnumerator();
        LiteralValue literalValue;
        for(; iEnumer.MoveNext(); literalValue.set_EditMode(value))
            literalValue = (LiteralValue)iEnumer.get_Current();

    }

    /**
     * No bounds check is made here; an out-of-range index is left to the ArrayList.
     */
    public LiteralValue get_Item(Integer index)
    {
        return (LiteralValue)m_listValues.get_Item(index);
    }

    /**
     * A null value is ignored; otherwise the entry at index is replaced and the rule is marked
     * dirty.
     */
    public void set_Item(Integer index, LiteralValue literValue)
    {
        ConfirmEditMode();
        if(literValue != null)
        {
            m_listValues.set_Item(index, literValue);
            SetDefDirty(Boolean.valueOf(true));
        }
    }

    /**
     * Returns the list field itself, so changes made through it skip ConfirmEditMode and the dirty
     * flag.
     */
    public ICollection get_ListValues()
    {
        return m_listValues;
    }

    public String get_SerializeSpecificPropertyRoot()
    {
        return "ListRule";
    }

    public LiteralValue get_SourceValue()
    {
        return m_sourceValue;
    }

    /**
     * Null is accepted and clears the source value; Evaluate throws until it is set again.
     */
    public void set_SourceValue(LiteralValue literValue)
    {
        ConfirmEditMode();
        m_sourceValue = literValue;
        SetDefDirty(Boolean.valueOf(true));
    }

    /**
     * Holds the element names that Serialize and Deserialize use as literal strings.
     */
    private class Tags
    {

        public String ListRule;
        public String SourceValue;
        public String Value;
        public String ValueList;

        public Tags()
        {
            ListRule = "ListRule";
            SourceValue = "SourceValue";
            Value = "Value";
            ValueList = "ValueList";
        }
    }

}
