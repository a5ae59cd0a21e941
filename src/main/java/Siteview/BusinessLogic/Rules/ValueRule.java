/*
 * Gets a rule's value from one LiteralValue held in m_value. Evaluation, invalid-reason reporting,
 * named-reference correction, notification registration and edit-mode changes are all passed on to
 * that literal. The constructors build it empty, from a string, or from a ValueFrom and string
 * pair through LiteralValue.Create. When serialized, the literal is written as the specific child
 * property, with "Rule" as the class name and "ValueRule" as the property root.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

import system.Type;

public class ValueRule extends RuleDef {

	private LiteralValue m_value;

	public ValueRule(BllOrchestrator orch) {
		super(orch);
		super.set_SetCategory(RuleCategory.Value);
		// Each constructor creates a literal, so a new rule starts with a non-null value.
		this.m_value = new LiteralValue(orch);
	}

	public ValueRule(BllOrchestrator orch, Boolean bInLine) {
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.Value);
		this.m_value = new LiteralValue(orch);
	}

	public ValueRule(BllOrchestrator orch, String strValue) {
		super(orch);
		super.set_SetCategory(RuleCategory.Value);
		this.m_value = new LiteralValue(orch, strValue);
	}

	public ValueRule(BllOrchestrator orch, Boolean bInLine, String strValue) {
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.Value);
		this.m_value = new LiteralValue(orch, strValue);
	}

	public ValueRule(BllOrchestrator orch, Boolean bInLine, ValueFrom valFrom, String strValue) {
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.Value);
		this.m_value = LiteralValue.Create(orch, valFrom, strValue);
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner) {
		super.CopyContents(def, defOwner);
		ValueRule o = (ValueRule)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "ValueRule.CopyContents");
		// Clones the literal with this rule's orchestrator so the copy does not share it with the
		// source; a null value stays null.
		m_value = o.m_value == null? 
			null : 
			(LiteralValue)o.m_value.Clone(super.get_Orchestrator());
	}

	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect) {
		if (this.m_value != null) {
			this.m_value.CorrectNamedReference(correction, bJustCollect);
		}
	}

	@Override
	public void Deserialize(DefSerializer serial) {
		super.Deserialize(serial);
		// Replaces m_value with whatever the serializer yields for the Value tag, discarding the
		// literal created by the constructor.
		this.m_value = (LiteralValue)serial.GetSpecificChildProperty(
			get_Tags().Value, 
			Type.GetType(LiteralValue.class.getName()),
			this);
	}

	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle) {
		// Evaluation goes straight to the literal; a missing value is reported by Validate rather
		// than checked here.
		return m_value.GetSiteviewValue(evalBundle);
	}

	@Override
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason) {
		return m_value.GetInvalidReason(evalBundle, reason);
	}

	@Override
	public RuleDef GetRuleDefByCategory(RuleCategory cat, BusinessObject busOb) {
		RuleDef ruleDefByCategory = null;
		// Only a value that refers to another rule can supply a rule of the asked category, found
		// by asking that rule; for every other literal, or an unresolved reference, the result is
		// null.
		if (m_value instanceof RuleRefValue) {
			RuleDef rule = ((RuleRefValue)m_value).GetRule();
			if (rule != null) {
				ruleDefByCategory = rule.GetRuleDefByCategory(cat, busOb);
			}
		}
		
		return ruleDefByCategory;
	}

	@Override
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef) {
		if (this.m_value != null) {
			this.m_value.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		}
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial) {
		super.Serialize(serial);
		serial.SetSpecificChildProperty(m_value, Type.GetType(LiteralValue.class.getName()));
		return serial;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef) {
		super.Validate(parentDef);

		if (this.m_value == null) {
			String strMsg = "";
			if (parentDef != null) {
				strMsg = Res.get_Default().GetString("ValidationErrors.ValueRule.InLine.ValueNotDefined");
			} else {
				strMsg = Res.get_Default().GetString("ValidationErrors.ValueRule.ValueNotDefined");
			}
			
			super.AddValidationMessage(
				false,
				 "ValueRule.Validate",
				 ErrorSeverity.High,
				 strMsg,
				 parentDef);
		}

		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource) {
		super.Validate(parentDef, valSource);

		// An unnamed (in-line) rule reports its messages against the parent. The rule-type cargo
		// carries the localized rule name only while m_value is validated and is cleared
		// afterwards.
		IDefinition definition = StringUtils.IsEmpty(get_Name()) ? parentDef : this;
		definition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.ValueRule.Name"));
		super.Validate(m_value, definition, valSource);
		definition.ClearCargo(RuleDef.RuleTypeCargo);

		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	@Override
	public Boolean get_EditMode() {
		return super.get_EditMode();
	}
	
	@Override
	public void set_EditMode(Boolean value)	{
		super.set_EditMode(value);
		// Passes the edit mode on to the literal so it can be edited together with the rule.
		if (this.m_value != null) {
			this.m_value.set_EditMode(value);
		}
	}

	@Override
	public String get_SerializeClassName() {
		return get_Tags().Rule;
	}

	@Override
	public String get_SerializeSpecificPropertyRoot() {
		return get_Tags().RuleDetails;
	}

	@Override
	public String get_ValueFromAsString() {
		// The text form of the literal's ValueFrom; like get_ValueType, it needs m_value to be
		// set.
		return this.m_value.get_ValueType().toString();
	}
	
	public LiteralValue get_ValueSource() {
		return m_value;
	}
	
	public void set_ValueSource(LiteralValue value) {
		// Replacing the value requires edit mode and marks the definition dirty.
		super.ConfirmEditMode();
		this.m_value = value;
		super.SetDefDirty(true);
	}

	@Override
	public ValueFrom get_ValueType() {
		return this.m_value.get_ValueType();
	}

	private Tags get_Tags() {
		// A new Tags object is built on each call; it only carries fixed tag names.
		return new Tags();
	}

	private class Tags
	{
		public String Rule = "Rule";
		public String RuleDetails = "ValueRule";
		public String Value = "Value";
	}
}
