/*
 * Checks whether the current field's value, taken as text, matches a stored regular expression,
 * and returns SiteviewValue true or false. The pattern is kept in one field, and Serialize,
 * Deserialize and CopyContents all carry it, the first two as the "Expression" core property.
 * Model validation only tries to compile the pattern. When the rule fails, GetInvalidReason builds
 * the error in three steps: it adds the field value and name as parameters, picks a resource id
 * and reason code from the Reason, and then resolves the message text through the orchestrator's
 * message service.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;

import system.ArgumentException;
import system.Text.RegularExpressions.Regex;

public class RegExMatchRule extends RuleDef
{

    /**
     * The pattern text; null until set through set_Expression, Deserialize or CopyContents.
     */
    private String m_strExpression;

    public RegExMatchRule(BllOrchestrator orch)  {
        super(orch);
        super.set_SetCategory(RuleCategory.RegExMatch);
        // The two exclusion flags are ORed together so one call keeps both the perspective and the
        // id out of this rule's serialized form; the inline constructor below does the same.
        super.ExcludeSerializeItem(SerializePerspective | SerializeId);
    }

    public RegExMatchRule(BllOrchestrator orch, Boolean bInline)  {
        super(orch, bInline);
        super.set_SetCategory(RuleCategory.RegExMatch);
        super.ExcludeSerializeItem(SerializePerspective | SerializeId);
    }

    /// <summary>
    /// Copies all contents to self from the given rule.
    /// </summary>
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)  {
        super.CopyContents(def, defOwner);
        // A def of another rule type fails here with a ClassCastException, while a null def casts
        // to null and is reported by the check below.
        RegExMatchRule o = (RegExMatchRule) def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "RegExMatchRule.CopyContents");
        m_strExpression = o.m_strExpression;
    }

    public void Deserialize(DefSerializer serial) {
        super.Deserialize(serial);
        // The one-slot array serves as an out parameter: the serializer writes the property value
        // into slot 0.
        String[] expressionHolder = new String[1];
        serial.GetSpecificCoreProperty("Expression", expressionHolder);
        m_strExpression = expressionHolder[0];
    }

    protected SiteviewValue Evaluate(EvaluationBundle evalBundle)  {
        //check if there is a field, if not throw exception
        if (evalBundle.get_CurrentField() == null) {
            // The check comes before the field value is read, so a missing field surfaces as an
            // ArgumentException naming EvaluationBundle.CurrentField.
            throw new ArgumentException(Res.get_Default().GetString("Rules.RegExMatchRule.NullField"), "EvaluationBundle.CurrentField");
        }

        // With .NET Regex.IsMatch, a match anywhere in the text counts unless the pattern is
        // anchored: for example, "\d+" matches "abc12", while "^\d+$" does not.
        if (!Regex.IsMatch(evalBundle.get_CurrentField().GetValue().toString(), m_strExpression)) {
            return SiteviewValue.get_False();
        }
        else {
            return SiteviewValue.get_True();
        }
    }

    public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)  {
        ErrorInfo invalidReason = super.GetInvalidReason(evalBundle, reason);
        ErrorInfo[] messageParamsHolder = {invalidReason};
        SetMessageParameters(messageParamsHolder, evalBundle.get_CurrentField());
        invalidReason = messageParamsHolder[0];
        ErrorInfo[] identifierHolder = {invalidReason};
        SetMessageIdentifier(identifierHolder, reason);
        invalidReason = identifierHolder[0];
        invalidReason.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(invalidReason));
        return invalidReason;
    }

    public DefSerializer Serialize(DefSerializer serial) {
        super.Serialize(serial);
        serial.SetSpecificCoreProperty("Expression", m_strExpression);
        return serial;
    }

    /**
     * Example: Reason.Validation yields resource
     * "Siteview.RuleError.RegExMatchRule.Validation.Default" and code "RegExMatch:" plus the
     * reason's text. Any reason other than AddAllowed or Validation gets the generic Rule resource
     * and the bare code "RegExMatch".
     */
    private void SetMessageIdentifier(ErrorInfo[] errInfo, Reason reason) {
        if (reason == Reason.AddAllowed) {
            errInfo[0].set_ResourceId("Siteview.RuleError.RegExMatchRule.AddAllowed.Default");
            errInfo[0].set_ReasonCode("RegExMatch:" + reason.toString());
        }
        else if (reason == Reason.Validation)
        {
            errInfo[0].set_ResourceId("Siteview.RuleError.RegExMatchRule.Validation.Default");
            errInfo[0].set_ReasonCode("RegExMatch:" + reason.toString());
        }
        else {
            errInfo[0].set_ResourceId("Siteview.RuleError.Rule.Default");
            errInfo[0].set_ReasonCode("RegExMatch");
        }
    }

    private void SetMessageParameters(ErrorInfo[] errInfo, Field fieldCurrent) {
        // The value is rendered with the same toString as in Evaluate, so the message shows
        // exactly the text that was tested.
        errInfo[0].AddMessageParameter("FieldValue", fieldCurrent.GetValue().toString(), ParameterDataCategory.Text);
        errInfo[0].AddMessageParameter("FieldName", fieldCurrent.get_Name(), ParameterDataCategory.Text);
    }

    /*****************************************************************
     *	RegExMatchRule.Validate
     *	
     *  purpose:   Model validation for the rule.  Fails when the expression
     *  is not a valid regular expression.
     *  
     ****************************************************************/
    protected Boolean Validate(IDefinition parentDef)  {
        // Only an ArgumentException from the Regex constructor marks the pattern invalid; for
        // example, an unbalanced "(" gives false. Any other exception propagates to the caller.
        Boolean flag = true;
        try {
            new Regex(m_strExpression);
        }
        catch (ArgumentException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * The validation sources are ignored; only the pattern's syntax is checked.
     */
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource) {
        return Validate(parentDef);
    }

    public String get_Expression()
    {
        return m_strExpression;
    }

    public void set_Expression(String value)
    {
        // Edit mode is confirmed before the write, and the definition is marked dirty after it so
        // the change is seen as unsaved.
        ConfirmEditMode();
        m_strExpression = value;
        SetDefDirty(true);
    }

    public Boolean get_IsSingleton()
    {
        return false;
    }

    /**
     * This rule is written under the generic "Rule" class name and "RuleDetails" root, not under
     * names specific to this class.
     */
    public String get_SerializeClassName() {
        return "Rule";
    }

    public String get_SerializeSpecificPropertyRoot() {
        return "RuleDetails";
    }



    private class Tags
    {
        public String Expression = "Expression";
        public String Rule = "Rule";
        public String RuleDetails = "RuleDetails";
    }

}
