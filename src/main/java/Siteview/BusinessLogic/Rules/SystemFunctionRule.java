package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;

import system.Type;

/**
 * A rule wrapping a FunctionValue whose text names a system function. It is written out as a value
 * rule but carries the SystemFunction category in memory.
 */
public class SystemFunctionRule extends RuleDef
{
	//**********************************************************************************************
	//*	Tag helper class
	//**********************************************************************************************

	private class Tags
	{
		/** @member */
		public String SystemFunctionRule = "ValueRule";
		/** @member */
		public String Value = "Value";
	}



	//**********************************************************************************************
	//*	Private Variables
	//**********************************************************************************************

	private FunctionValue m_function;



	//**********************************************************************************************
	//*	Constructors
	//**********************************************************************************************

	public SystemFunctionRule(BllOrchestrator orch)
	{
		super(orch);
		super.set_SetCategory(RuleCategory.SystemFunction);
		// Every constructor excludes the perspective and id from serialization, so new
		// constructors must do the same.
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);

	}	//	public SystemFunctionRule(BllOrchestrator orch)

	public SystemFunctionRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.SystemFunction);
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);

	}	//	public SystemFunctionRule(BllOrchestrator orch, Boolean bInLine)

	public SystemFunctionRule(BllOrchestrator orch, String strFunction)
	{
		super(orch);
		super.set_SetCategory(RuleCategory.SystemFunction);
		// SetFunction needs the orchestrator, so it must run after the base constructor.
		SetFunction(strFunction);
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);

	}	//	public SystemFunctionRule(BllOrchestrator orch, String strFunction)

	public SystemFunctionRule(BllOrchestrator orch, String strFunction, Boolean bInLine)
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.SystemFunction);
		SetFunction(strFunction);
		super.ExcludeSerializeItem(SerializePerspective | SerializeId);

	}	//	public SystemFunctionRule(BllOrchestrator orch, String strFunction, Boolean bInLine)



	//**********************************************************************************************
	//*	protected void CopyContents(SerializableDef, SerializableDef)
	//**********************************************************************************************

	protected void CopyContents(SerializableDef ad, SerializableDef defOwner)
	{
		super.CopyContents(ad, defOwner);

		//Convert to a SystemFunctionRule
		SystemFunctionRule ruleThat = (SystemFunctionRule)ad;
		// The source's FunctionValue is cloned against this rule's orchestrator rather than
		// shared. A null function stays null.
		ExceptionUtils.ThrowIfNullArgument
		(
				ruleThat,
				"def",
				"SystemFunctionRule.CopyContents"
		);

		//	Copy FunctionValue
		m_function =
				ruleThat.m_function == null ?
						null :
						(
								(FunctionValue)ruleThat.m_function.Clone(super.get_Orchestrator())
						);

	}	//	protected void CopyContents(SerializableDef, SerializableDef)



	//**********************************************************************************************
	//*	public void CorrectNamedReference(NamedReferenceCorrection, Boolean)
	//**********************************************************************************************

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		//	Bypass base behavior

		//	Have any encapsulated function correct its named references
		if (m_function != null)
			m_function.CorrectNamedReference(correction, bJustCollect);

	}	//	CorrectNamedReference



	//**********************************************************************************************
	//*	protected SiteviewValue Evaluate(EvaluationBundle)
	//**********************************************************************************************

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		//	Resolve the value of the system function
		return super.get_Orchestrator().get_SystemFunctions().GetSystemValue(m_function.get_Value().toString());

	}	//	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)



	//**********************************************************************************************
	//*	public DefSerializer Serialize(DefSerializer)
	//**********************************************************************************************

	public DefSerializer Serialize(DefSerializer serial)
	{
		//	A system function is actually serialized like a value rule, so
		//	Add specific properties...

		//	Set RuleDef category from SystemFunction to Value
		super.set_SetCategory(RuleCategory.Value);
		// The category must be Value while the base writes its properties, and is restored right
		// after. Reordering these lines writes the wrong category or leaves the rule as a value
		// rule.
		super.Serialize(serial);

		//	...then add FunctionValue object which contains the actual function.
		serial.SetSpecificChildProperty(m_function, Type.GetType(FunctionValue.class.getName()));

		//	Set RuleDef category back to SystemFunction, so future use of this object
		//	won't think it has been morphed into a value rule
		super.set_SetCategory(RuleCategory.SystemFunction);

		// The same serializer is returned so calls can be chained.
		return serial;

	}	//	public DefSerializer Serialize(DefSerializer)



	//**********************************************************************************************
	//*	private void SetFunction(String)
	//**********************************************************************************************

	private void SetFunction(String strFunction)
	{
		//	Instantiate the wrapped FunctionValue
		m_function = (FunctionValue)LiteralValue.GetFunctionValue(super.get_Orchestrator(), strFunction);

	}	//	private void SetFunction(String)



	//**********************************************************************************************
	//*	public String get_Function()
	//**********************************************************************************************

	public String get_Function()
	{
		// This returns the same text that Evaluate passes to GetSystemValue.
		return m_function.get_Value().toString();

	}	//	public String get_Function()



	//**********************************************************************************************
	//*	public void set_Function(String)
	//**********************************************************************************************

	public void set_Function(String value)
	{
		ConfirmEditMode();
		// The whole FunctionValue is replaced rather than edited in place.
		SetFunction(value);
		SetDefDirty(Boolean.valueOf(true));

	}	//	public void set_Function(String)



	//**********************************************************************************************
	//*	public FunctionValue get_FunctionValue()
	//**********************************************************************************************

	public FunctionValue get_FunctionValue()
	{
		return m_function;

	}	//	public FunctionValue get_FunctionValue()



	//**********************************************************************************************
	//*	public Boolean get_IsSingleton()
	//**********************************************************************************************

	public Boolean get_IsSingleton()
	{
		// Always true for this rule type.
		return true;

	}	//	public Boolean get_IsSingleton()



	//**********************************************************************************************
	//*	public String get_SerializeSpecificPropertyRoot()
	//**********************************************************************************************

	public String get_SerializeSpecificPropertyRoot()
	{
		//	Return tag
		return this.new Tags().SystemFunctionRule;

	}	//	public String get_SerializeSpecificPropertyRoot()



	//**********************************************************************************************
	//*	public String get_ValueFromAsString()
	//**********************************************************************************************

	public String get_ValueFromAsString()
	{
		//	Knows what type of object it is wrapping

		return m_function.get_Value().toString();

	}	//	public String get_ValueFromAsString()

}	//	public class SystemFunctionRule
