package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Environment;
import system.Text.StringBuilder;

/** 
 Coordinates the process of formatting the system or symbolic values according to a script.

 When this rule is evaluated, it creates a Formatter wrapper that provides access to common objects 
and it uses script to format the value.
 If the script does not compile, the compile errors are thrown as a SiteviewException.

*/
public class FormatRule extends RuleDef
{
	private class Tags
	{
		public String FormatRule = "FormatRule";
		public String FormatScript = "FormatScript";
		public String TimeOut = "TimeOut";
	}

	private Scripter m_scriptEngine;
	/**
	 * -1 is the default timeout. It is serialized and copied with the rule.
	 */
	private Integer m_iTimeOut;

	private String m_strFormat = "";

	/**
	Creates an empty Format rule.
	
	@param orchestrator The Siteview.BusinessLogic.BllOrchestrator.
	*/
	public FormatRule(BllOrchestrator orchestrator)
	{
	super(orchestrator);
	// Each rule owns its own Scripter. Every path that changes m_strFormat also hands the script
	// to it, so the two stay in step.
	m_scriptEngine = new Scripter();
	m_iTimeOut = -1;
	
	super.set_SetCategory(RuleCategory.Format);
	}
	/**
	Creates a Format rule.
	
	@param orchestrator The orchestrator.
	@param inLine Internal use - do not use.
	*/

	public FormatRule(BllOrchestrator orchestrator, Boolean inLine)
	{
	super(orchestrator, inLine);
	m_scriptEngine = new Scripter();
	m_iTimeOut = -1;
	
	super.set_SetCategory(RuleCategory.Format);
	}
	/**
	Creates a Format rule.
	
	@param orchestrator The orchestrator.
	@param script The format script.
	@param inLine Internal use - do not use.
	*/

	public FormatRule(BllOrchestrator orchestrator, String script, Boolean inLine)
	{
	super(orchestrator, inLine);
	m_scriptEngine = new Scripter();
	m_iTimeOut = -1;
	
	super.set_SetCategory(RuleCategory.Format);
	
	m_strFormat = script;
	m_scriptEngine.set_Code(script);
	}
	/**
	Copies Format rule data from a source Format rule.
	
	@param def A SerializableDef containing the source definition.
	@param defOwner An optional container for serialized definitions.
	*/
	
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
	super.CopyContents(def, defOwner);
	
	FormatRule o = (FormatRule) def;
	ExceptionUtils.ThrowIfNullArgument(o, "def", "FormatRule.CopyContents");
	
	m_strFormat = o.m_strFormat;
	// The copy gives this rule's own engine the script text rather than sharing the source's
	// engine.
	m_scriptEngine.set_Code(m_strFormat);
	m_iTimeOut = o.m_iTimeOut;
	}
	/**
	Deserializes the format rule.
	
	@param serial The Siteview.DefSerializer to use.
	*/
	
	public void Deserialize(DefSerializer serial)
	{
	super.Deserialize(serial);
	
	Integer[] temp_out = new Integer[1];
	serial.GetSpecificCoreProperty("TimeOut", temp_out);
	m_iTimeOut = temp_out[0];
	
	String[] temp_out1 = new String[1];
	serial.GetSpecificRawProperty("FormatScript", temp_out1);
	m_strFormat = temp_out1[0];
	
	m_scriptEngine.set_Code(m_strFormat);
	}
	/**
	Formats the associated value.
	
	@param evalBundle Resources to help in evaluation.
	
	@return A Siteview.SiteviewValue that represents 
	the display string.
	*/
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
	Object returnVal;
	returnVal = "";
	
	// Start runs on every evaluation, and compile state is checked only afterwards.
	m_scriptEngine.Start();
	
	// If it has compiled, execute it
	if(m_scriptEngine.get_IsCompiled())
	{
	// A missing orchestrator is filled in on the caller's bundle, so Formatter's Counter and
	// GetRule can reach it. The bundle stays changed after this call.
	if (evalBundle.get_Orchestrator() == null)
	    evalBundle.set_Orchestrator(this.get_Orchestrator());
	
	// A new Formatter per evaluation wraps the current bundle.
	Formatter oFormatter = new Formatter(evalBundle);
	
	// Evaluate the script with the formatter as its context.
	returnVal = m_scriptEngine.Evaluate(oFormatter);
	}
	else
	{
	// Otherwise, build and throw the error message
	ArrayList compileErrors = m_scriptEngine.get_CompileErrors() ;
	// Capacity allows 80 characters per error; for example, 3 errors reserve 240.
	StringBuilder compileError = new StringBuilder(compileErrors.get_Count() *80) ; 
	
	IEnumerator iterator = compileErrors.GetEnumerator() ; 
	for (; iterator.MoveNext(); )
	{
	    String error = (String)iterator.get_Current() ;
	    compileError.Append(error) ;
	    // Every error, including the last, ends with a line break.
	    compileError.Append(Environment.get_NewLine()) ;
	}
	 
    // A compile failure never yields a value; the joined errors become the exception message.
    throw new SiteviewException  (compileError.toString(), "FormatRule.Evaluate", null );  
	}
	
	// Whatever the script returns is reduced to its string form.
	return new SiteviewValue(returnVal.toString());
	}
	/**
	Serializes the format rule.
	
	@param serial The Siteview.DefSerializer to use.
	
	@return The serialized XML node.
	*/
	
	public DefSerializer Serialize(DefSerializer serial)
	{
	super.Serialize(serial);
	
	serial.SetSpecificCoreProperty("TimeOut", m_iTimeOut);
	serial.SetSpecificRawProperty("FormatScript", m_strFormat);
	
	return serial;
	}
	/**
	Gets or sets the script that is executed.
	*/

	public String get_Format()
	{
	return m_strFormat;
	}
	public void set_Format(String value)
	{
	this.ConfirmEditMode();
	
	m_strFormat = value;
	m_scriptEngine.set_Code(value);
	this.SetDefDirty(true);
	}
	/**
	Gets the name of the root XML node for this definition.
	*/

	public String get_SerializeSpecificPropertyRoot()
	{
	return "FormatRule";
	}
	/**
	Gets or sets the timeout for executing this rule (-1 by default).
	*/

	public Integer get_TimeOut()
	{
	return m_iTimeOut;
	}
	public void set_TimeOut(Integer value)
	{
	this.ConfirmEditMode();
	
	m_iTimeOut = value;
	this.SetDefDirty(true);
	}
}
