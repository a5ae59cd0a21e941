/*
 * Holds a rule whose value comes from running a stored script, along with its language, raw flag,
 * timeout and three lists: script references, field references and relationship references. The
 * script is compiled lazily by a Scripter, which is rebuilt from the current user's debug settings
 * when the script changes, after loading, and when those settings no longer match. Evaluate
 * compiles and then runs the script through a Formatter over the evaluation bundle, or throws with
 * the compile errors. Field references are either rescanned from GetField("...") calls in the
 * script or kept by hand, and they drive RegisterNotifications. Every setter first calls
 * ConfirmEditMode and then marks the definition dirty.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ExceptionUtils;
import Siteview.MessageParameterDataCategory;
import Siteview.NotificationCategories;
import Siteview.ParameterDataCategory;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Environment;
import system.IO.Path;
import system.Text.RegularExpressions.Match;
import system.Text.RegularExpressions.Regex;

public class ScriptRule extends RuleDef {
	/**
	 * When true, the field reference list is regenerated from the script text, and the manual
	 * editors (AddFieldReference, ClearFieldReferences, set_FieldReferences) leave the list
	 * unchanged. Both constructors set it to true.
	 */
	private Boolean m_bAutoDetectFieldReferences = false;
	private Boolean m_bRawScript = false;
	private ArrayList m_fieldReferences;
	private ArrayList m_listReferences;
	/**
	 * Both constructors set this to -1. In this class it is only stored, copied and serialized.
	 */
	private Integer m_nTimeOut;
	private ArrayList m_RelReferences;
	/**
	 * Replaced by CreateNewScriptEngine whenever the script is set or loaded, or when debug
	 * settings change. It is null after copying from a rule whose engine is null, and the null
	 * checks below cover that case.
	 */
	private Scripter m_scriptEngine;

	private String m_strEngine = "";
	private String m_strLanguage = "";
	private String m_strScript = "";

	/*Constructor */
	public ScriptRule(BllOrchestrator orch) {
		// The engine created here holds no script until set_Contents or Deserialize builds one
		// through CreateNewScriptEngine.
		super(orch);
		m_scriptEngine = new Scripter();
		m_nTimeOut = -1;
		m_listReferences = new ArrayList();
		m_fieldReferences = new ArrayList();
		m_RelReferences = new ArrayList();
		m_bAutoDetectFieldReferences = true;
		super.set_SetCategory(RuleCategory.Script);
	}
	
	public ScriptRule(BllOrchestrator orch, Boolean bInLine) {
		super(orch, bInLine);
		m_scriptEngine = new Scripter();
		m_nTimeOut = -1;
		m_listReferences = new ArrayList();
		m_fieldReferences = new ArrayList();
		m_RelReferences = new ArrayList();
		m_bAutoDetectFieldReferences = true;
		super.set_SetCategory(RuleCategory.Script);
	}
	
	/**
	 * Ignored while auto-detection is on, and a name already in the list is not added twice. The
	 * definition is still marked dirty even when nothing was added.
	 */
	public void AddFieldReference(String strName) {
		ConfirmEditMode();
		if(!get_AutoDetectFieldReferences() && !m_fieldReferences.Contains(strName)) {
			m_fieldReferences.Add(strName);
		}
		SetDefDirty(Boolean.valueOf(true));
	}
	
	public void ClearFieldReferences() {
		ConfirmEditMode();
		if(!get_AutoDetectFieldReferences()) {
			m_fieldReferences.Clear();
		}
		SetDefDirty(Boolean.valueOf(true));
	}
	
	/**
	 * The outer pattern finds each GetField(...) call not directly followed by .SetValue. It is
	 * built with option 1, which is IgnoreCase in .NET's RegexOptions. The inner pattern keeps the
	 * argument only if it is a single double-quoted string. For example, GetField( "Status" ),
	 * GetField("Owner").SetValue(x) and GetField(name) give just ["Status"]: Owner is excluded by
	 * the lookahead, and name is skipped because it is unquoted. Names keep the order of their
	 * first appearance.
	 */
	public ArrayList CollectFieldReferencesFromScript(String scriptCode) {
		Match match;
		Match match2;
		Regex regex = new Regex("^\\s*\"([^\"]*)\"\\s*$");
		Regex regex2 = new Regex("GetField\\s*\\(([^)]*)\\)(?!\\.SetValue)", 1);
		ArrayList list = new ArrayList();
		for (match = regex2.Match(scriptCode); match.get_Success(); match = match.NextMatch()) {
			String input = match.get_Groups().get_Item(1).toString();
			match2 = regex.Match(input);
			if (match2.get_Success()) {
				String item = match2.get_Groups().get_Item(1).toString();
				if(!list.Contains(item)) {
					list.Add(item);
				}
			}
		}
		return list;
	}
	
	/**
	 * Starts the current engine. If the engine reports compiled while get_IsCompiled is false, its
	 * debug setting is stale, so it is rebuilt with current settings and started again. The result
	 * is the engine's own compiled flag, or false when there is no engine.
	 */
	public Boolean Compile() {
		if (m_scriptEngine == null)
		{
			return false;
		}
		m_scriptEngine.Start();
		if (m_scriptEngine.get_IsCompiled() && !get_IsCompiled())
		{
			CreateNewScriptEngine();
			m_scriptEngine.Start();
		}
		return m_scriptEngine.get_IsCompiled();
	}
	
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner) {
		super.CopyContents(def, defOwner);
		ScriptRule o = (ScriptRule) def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "ScriptRule.CopyContents");
		m_strEngine = o.m_strEngine;
		m_strLanguage = o.m_strLanguage;
		m_bRawScript = o.m_bRawScript;
		m_strScript = o.m_strScript;
		m_bAutoDetectFieldReferences = o.m_bAutoDetectFieldReferences;
		m_nTimeOut = o.m_nTimeOut;
		// Each list is copied into a new ArrayList so that later edits to one rule do not show up
		// in the other.
		m_listReferences = o.m_listReferences == null ? null : new ArrayList(o.m_listReferences);
		m_fieldReferences = o.m_fieldReferences == null ? null : new ArrayList(o.m_fieldReferences);
		m_RelReferences = o.m_RelReferences == null ? null : new ArrayList(o.m_RelReferences);
		
		if(o.m_scriptEngine == null) {
			m_scriptEngine = null;
		} else {
			m_scriptEngine = o.m_scriptEngine.Clone();
		}	
	}
	
	/**
	 * Reads the debug flag and debug folder for the current login, with the folder defaulting to
	 * the system temp path. It then builds an engine for m_strScript whose debug output location
	 * is that folder joined with the rule Id; for example, folder /tmp/dbg and Id R1 give
	 * /tmp/dbg/R1 when the separator is '/'. The raw flag and script references are applied after
	 * construction, so the engine must not be started before this method returns.
	 */
	private void CreateNewScriptEngine() {
		Boolean bDebug = super.get_Orchestrator().get_SettingsService().GetSettingAsBoolForScope(
			"Siteview.Scripter.Debug", 1, 
			super.get_Orchestrator().get_AuthenticationService().get_CurrentLoginId());
		String debugPath = super.get_Orchestrator().get_SettingsService().GetSettingAsStringForScope(
			"Siteview.Scripter.DebugPath", 1, 
			super.get_Orchestrator().get_AuthenticationService().get_CurrentLoginId(), 
			Path.GetTempPath());
		m_scriptEngine = new Scripter(
			m_strScript, bDebug, 
			debugPath + Path.DirectorySeparatorChar + super.get_Id());
		m_scriptEngine.set_RawScript(m_bRawScript);
		m_scriptEngine.AddReferences(super.get_Orchestrator().get_ModuleManager(), m_listReferences, get_Name());
	}
	
	@Override
	public void Deserialize(DefSerializer serial) {
		super.Deserialize(serial);
		String[] engineValue = new String[1];
		// Each value arrives through a one-element array that the serializer fills in.
		serial.GetSpecificCoreProperty(Tags.Engine, engineValue);
		m_strEngine = engineValue[0];
		String[] languageValue = new String[1];
		serial.GetSpecificCoreProperty(Tags.Language, languageValue);
		m_strLanguage = languageValue[0];
		Boolean[] rawScriptValue = new Boolean[1];
		serial.GetSpecificCoreProperty(Tags.RawScript, rawScriptValue);
		m_bRawScript = rawScriptValue[0];
		Integer[] timeOutValue = new Integer[1];
		serial.GetSpecificCoreProperty(Tags.TimeOut, timeOutValue);
		m_nTimeOut = timeOutValue[0];
		Boolean[] autoDetectValue = new Boolean[1];
		// A stored rule without this tag loads with auto-detection on, which matches the
		// constructors.
		serial.GetSpecificCoreProperty(Tags.AutoDetectFieldReferences, Boolean.valueOf(true), autoDetectValue);
		m_bAutoDetectFieldReferences = autoDetectValue[0];
		String[] scriptValue = new String[1];
		serial.GetSpecificRawProperty(Tags.Script, scriptValue);
		m_strScript = scriptValue[0];
		
		ArrayList[] scriptReferenceItems = new ArrayList[1];
		serial.GetSpecificStringList(
				Tags.ScriptReferenceList, 
				Tags.ScriptReference, 
				scriptReferenceItems);
		m_listReferences = scriptReferenceItems[0];
		
		ArrayList[] fieldReferenceItems = new ArrayList[1];
		serial.GetSpecificStringList(
				Tags.FieldReferenceList,
				Tags.FieldReference,
				fieldReferenceItems);
		m_fieldReferences = fieldReferenceItems[0];
		ArrayList[] relReferenceItems = new ArrayList[1];
		serial.GetSpecificStringList(
				Tags.RelReferenceList,
				Tags.RelReference,
				relReferenceItems);
		m_RelReferences = relReferenceItems[0];
		// Rebuilt after every field is read, so the engine compiles the script just loaded rather
		// than the constructor's empty one.
		CreateNewScriptEngine();
		if(m_bAutoDetectFieldReferences) {
		}
	}
	
	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle) {
		Object result = "";
		// Compile may replace m_scriptEngine, so the engine used below is read only after this
		// call.
		Compile();
		if (get_IsCompiled())
		{
			// Fills in this rule's orchestrator only when the caller left it unset, so a bundle
			// that already has one keeps it.
			if (evalBundle.get_Orchestrator() == null)
			{
				evalBundle.set_Orchestrator(super.get_Orchestrator());
			}
			Formatter objFormatter = new Formatter(evalBundle);
			result = m_scriptEngine.Evaluate(objFormatter);
			// A null script result becomes an empty string rather than a null value.
			return new SiteviewValue(result != null ? result.toString() : "");
		}
		ArrayList compileErrors = m_scriptEngine.get_CompileErrors();
		// Capacity is estimated at 80 characters per error, for example 160 for two errors. Each
		// error is followed by a newline in the exception message.
		system.Text.StringBuilder builder = new system.Text.StringBuilder(80 * compileErrors.get_Count());
		IEnumerator it1 = compileErrors.GetEnumerator();
        while (it1.MoveNext())
        {
            Object compileError = it1.get_Current();
            builder.Append(compileError.toString());
            builder.Append(Environment.get_NewLine());
        }
        throw new SiteviewException(builder.toString(), "ScriptRule.Evaluate", null);
	}
	
	@Override
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason) {
		// Parameters and the identifier must be set before the lookup below, because the message
		// service builds the text from them. The resource id and reason code set here are fixed
		// for every reason.
		ErrorInfo invalidReason = super.GetInvalidReason(evalBundle, reason);
		SetMessageParameters(invalidReason, evalBundle);
		SetMessageIdentifier(invalidReason, reason);
		invalidReason.set_Message(super.get_Orchestrator().get_MessageService().GetMessage(invalidReason));
		return invalidReason;
	}
	
	@Override
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef) {
		// Beyond the base registration, nothing more is registered when there are no field
		// references or no source definition. A non-null sourceDef must be a BusinessObjectDef, or
		// the cast below throws.
		super.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		if (m_fieldReferences != null)
        {
			BusinessObjectDef def = null;
            if (sourceDef != null)
            {
                def = (BusinessObjectDef) sourceDef;
            }
            if (def != null)
            {
            	IEnumerator it1 = m_fieldReferences.GetEnumerator();
                while (it1.MoveNext())
                {
                    String str = (String) it1.get_Current();
                    if (!StringUtils.IsEmpty(str))
                    {
                		String busObName = null;
                		String fieldName = null;
                		String relationship = null;
                		String linkField = null;
                		
                		String[] busObNameOut = new String[1];
                		String[] fieldNameOut = new String[1];
                		String[] relationshipOut = new String[1];
                		String[] linkFieldOut = new String[1];
                		
                		// Splits a reference such as Incident.Status into its business object,
                		// field, relationship and link-field parts through the output arrays.
                		Field.SplitBusObField(str, busObNameOut, fieldNameOut, relationshipOut, linkFieldOut);
                		busObName = busObNameOut[0];
                		fieldName = fieldNameOut[0];
                		relationship = relationshipOut[0];
                		linkField = linkFieldOut[0];
                		
                		// A bare field name is resolved against the source definition and
                		// registered under its qualified name, and names the definition lacks are
                		// skipped. A reference that carries a business object name is registered
                		// exactly as written.
                		if(StringStaticWrapper.IsNullOrEmpty(busObName)) {
                			FieldDef field = def.GetField(fieldName);
                			if (field != null)
                            {
                                super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", field.get_QualifiedName()), strDetails);
                            }
                		} else {
                			super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", str), strDetails);
                		}
                    }
                }
                // Each relationship reference registers three sources, for Added, Changed and
                // Removed. These are reached only when field references and a source definition
                // are both present.
                IEnumerator it6 = m_RelReferences.GetEnumerator();
                while (it6.MoveNext())
                {
                    String str6 = (String) it6.get_Current();
                    super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Relationship#Added:", str6), strDetails);
                    super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Relationship#Changed:", str6), strDetails);
                    super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Relationship#Removed:", str6), strDetails);
                }
            }
        }
    }
	
	@Override
	public DefSerializer Serialize(DefSerializer serial) {
		super.Serialize(serial);
		if(m_bAutoDetectFieldReferences) {
		}
		// Writes under the same Tags that Deserialize reads, so the two methods must stay in step.
		serial.SetSpecificCoreProperty(Tags.Engine, m_strEngine);
		serial.SetSpecificCoreProperty(Tags.Language, m_strLanguage);
		serial.SetSpecificCoreProperty(Tags.RawScript, m_bRawScript);
		serial.SetSpecificCoreProperty(Tags.TimeOut, m_nTimeOut);
		serial.SetSpecificCoreProperty(Tags.AutoDetectFieldReferences, m_bAutoDetectFieldReferences);
		serial.SetSpecificRawProperty(Tags.Script, m_strScript);
		serial.SetSpecificStringList(Tags.ScriptReferenceList, Tags.ScriptReference, m_listReferences);
		serial.SetSpecificStringList(Tags.FieldReferenceList, Tags.FieldReference, m_fieldReferences);
		serial.SetSpecificStringList(Tags.RelReferenceList, Tags.RelReference, m_RelReferences);
		return serial;
	}
	
	private void SetMessageIdentifier(ErrorInfo errInfo, Reason reason) {
		errInfo.set_ResourceId("Siteview.RuleError.AlwaysTrueRule.Validation.Default");
		errInfo.set_ReasonCode("Script");
	}
	
	/**
	 * Requires the bundle's current field and its value to be non-null. The FieldValue category is
	 * looked up from the string form of the value's data type.
	 */
	private void SetMessageParameters(ErrorInfo errInfo, EvaluationBundle evalBundle) {
		errInfo.AddMessageParameter("FieldValue", evalBundle.get_CurrentField().GetValue().toString(), 
				MessageParameterDataCategory.GetParameterDataCategory(
						String.valueOf(evalBundle.get_CurrentField().GetValue().get_DataType())));
		errInfo.AddMessageParameter("FieldName", evalBundle.get_CurrentField().get_Name(), ParameterDataCategory.Text);
	}
	
	// Properties
	public Boolean get_AutoDetectFieldReferences() {
		return m_bAutoDetectFieldReferences;
	}
	
	/**
	 * Turning auto-detection on replaces the list with a fresh scan of the current script. Turning
	 * it off keeps the current list as the starting point for manual edits.
	 */
	public void set_AutoDetectFieldReferences(Boolean value) {
		ConfirmEditMode();
		m_bAutoDetectFieldReferences = value;
		if(value) {
			m_fieldReferences =  CollectFieldReferencesFromScript(m_strScript);
		}
		SetDefDirty(Boolean.valueOf(true));
	}
	
	public String get_Contents() {
		return m_strScript;
	}
	
	/**
	 * Rescans references when auto-detection is on, then rebuilds the engine so the next Compile
	 * uses the new text. The engine is not started here.
	 */
	public void set_Contents(String value) {
		ConfirmEditMode();
		m_strScript = value;
		if(get_AutoDetectFieldReferences()) {
			m_fieldReferences = CollectFieldReferencesFromScript(m_strScript);
		}
		CreateNewScriptEngine();
		SetDefDirty(Boolean.valueOf(true));
	}
	
	/**
	 * Counts the errors the engine holds from its last start, and gives 0 when there is no engine.
	 */
	public Integer get_ErrorCount() {
		if(m_scriptEngine == null) {
			return 0;
		}
		return m_scriptEngine.get_CompileErrors().get_Count();
	}
	
	public ArrayList get_Errors() {
		if(m_scriptEngine != null) {
			return m_scriptEngine.get_CompileErrors();
		} else {
			return null;
		}
	}
	
	/**
	 * Read-only view, so callers must change the list through the edit-mode methods.
	 */
	public ICollection get_FieldReferences() {
		return ArrayList.ReadOnly(m_fieldReferences);
	}
	
	/**
	 * Replaces the whole list only when auto-detection is off, and, unlike AddFieldReference, it
	 * does not drop duplicates.
	 */
	public void set_FieldReferences(ICollection value) {
		ConfirmEditMode();
		if(!get_AutoDetectFieldReferences()) {
			m_fieldReferences.Clear();
			m_fieldReferences.AddRange(value);
		}
		SetDefDirty(Boolean.valueOf(true));
	}
	
	/**
	 * True only when the engine is compiled and its debug-info flag equals the current user's
	 * debug setting. Toggling that setting therefore makes the rule report uncompiled, and Compile
	 * then rebuilds it.
	 */
	public Boolean get_IsCompiled() {
		Boolean flag;
		if(m_scriptEngine == null) {
			return false;
		}
		flag = super.get_Orchestrator().get_SettingsService().GetSettingAsBoolForScope(
			"Siteview.Scripter.Debug", 1, 
			super.get_Orchestrator().get_AuthenticationService().get_CurrentLoginId());
		return m_scriptEngine.get_IsCompiled() && m_scriptEngine.get_GenerateDebugInfo() == flag;
	}
	
	public String get_Language() {
		return m_strLanguage;
	}
	
	public void set_Language(String value) {
		ConfirmEditMode();
		m_strLanguage = value;
		SetDefDirty(Boolean.valueOf(true));
	}
	
	public Boolean get_RawScript() {
		return m_bRawScript;
	}
	
	public void set_RawScript(Boolean value) {
		ConfirmEditMode();
		m_bRawScript = value;
		SetDefDirty(Boolean.valueOf(true));
	}
	
	@Override
	public String get_SerializeSpecificPropertyRoot() {
		return Tags.ScriptRule;
	}
	
	public Integer get_TimeOut() {
		return m_nTimeOut;
	}
	
	public void set_TimeOut(Integer value) {
		ConfirmEditMode();
		m_nTimeOut = value;
		SetDefDirty(Boolean.valueOf(true));
	}
	
	/**
	 * Element names shared by Serialize and Deserialize, and by the root property. Renaming any of
	 * them stops stored rules from loading that value.
	 */
	private class Tags
	{
		public static final String AutoDetectFieldReferences	= "AutoDetectFieldReferences";
		public static final String Engine					= "Engine";
		public static final String FieldReference			= "FieldReference";
		public static final String FieldReferenceList		= "FieldReferenceList";
		public static final String Language					= "Language";
		public static final String RawScript					= "RawScript";
		public static final String RelReference				= "RelReference";
		public static final String RelReferenceList			= "RelReferenceList";
		public static final String Script					= "Script";
		public static final String ScriptReference			= "ScriptReference";
		public static final String ScriptReferenceList		= "ScriptReferenceList";
		public static final String ScriptRule				= "ScriptRule";
		public static final String TimeOut					= "TimeOut";
	}
}
