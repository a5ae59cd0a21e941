/*
 * Defines a named or inline character format: a category, custom format text, push and trim-start
 * flags, and an optional culture. Serialize writes these as the serializer category plus the
 * general properties Format, Push/Value, TrimStart/Value and Language/Value, and Deserialize reads
 * the same names back. The content setters call ConfirmEditMode before changing a field and
 * SetDefDirty afterwards, but set_IsInLine does neither and instead switches whether perspective
 * and id are serialized. Clone builds a fresh instance on the same orchestrator and fills it
 * through CopyContents and DoCopy.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.CharacterFormat;
import Siteview.Xml.XmlCharacterFormat;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Globalization.CultureInfo;
import system.Xml.XmlElement;

public class FormatDef extends BllDefinitionObject {
	//Private variables should never be exposed outside of this class.
	//All access to the values should be through the property definitions
	//below.
	  
	private Boolean m_bIsInLine = false;
	private Boolean m_bPushFormat = false;
	private Boolean m_bRequiresNameId = false;
	private Boolean m_bTrimStart = false;
	private CharacterFormat m_CharacterFormat = CharacterFormat.None;
	/**
	 * Null stands for the default culture; Serialize writes it as "Default" and Deserialize leaves
	 * it null for "Default" or empty.
	 */
	private CultureInfo m_CultureInfo;
	/**
	 * Kept even when the category is not Custom, but get_CustomFormat hides it in that case.
	 */
	private String m_strCustomFormat = "";
	
		
	/**
	 * Tag names matching the literal strings passed to the serializer in Serialize and
	 * Deserialize.
	 */
	private class Tags {
	    public String Category = "Category";
		public String Format = "Format";	
	 	public String FormatDef = "FormatDef";
		public String Language = "Language";
		public String Push = "Push";
		public String TrimStart = "TrimStart";
		public String Value = "Value";
	}
	// -------- Start of Constructor & Other FormatDef method overrides
	public FormatDef(BllOrchestrator orch) {
		super(orch);
	}
		public FormatDef Clone() {
		// Cloning without an owner passes a null owner through to CopyContents.
		return Clone((DefinitionObject) null);
	}
	
	public FormatDef Clone(DefinitionObject defOwner) {
		FormatDef cloneDef = new FormatDef(super.get_Orchestrator());
		if (cloneDef != null)
			cloneDef.CopyContents(this, defOwner);
		return cloneDef;
	}
	
	/**
	 * Routed through DoCopy, which copies the base contents first and then the format fields.
	 */
	protected void CopyContents(SerializableDef def,SerializableDef defOwner){
		DoCopy(def, defOwner);
	}
	public static FormatDef Create(BllOrchestrator orch) {
		return new FormatDef(orch);
	}
	
	public static FormatDef CreateFromXml(BllOrchestrator orch, String strXml) {
		// create a blank object
		FormatDef defContainer = FormatDef.Create(orch);
		
		if (defContainer != null){
			// reconstitute it from xml
			defContainer.FromXml(strXml);
		}
		return defContainer;
	}
	
	public static FormatDef CreateFromXml(BllOrchestrator orch, XmlElement element) {
		FormatDef defContainer = null;
				
		// The tag name is compared ignoring case, so "formatdef" is accepted; a null element or
		// any other name throws, with the TAG token in the message replaced by the class name.
		if (element == null ||  (0 != StringStaticWrapper.Compare(element.get_Name(), "FormatDef",true))){
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag") ,"TAG",FormatDef.get_ClassName()),"element");
		}
		
		else{
			// create a blank object
			defContainer = FormatDef.Create(orch);
			
			if (defContainer != null){
				// reconstitute it from xml
				String strXml = element.get_OuterXml();
				defContainer.FromXml(strXml);
			}
		}
		return defContainer;
	}
	
	public void Deserialize(DefSerializer serial) {
		super.Deserialize(serial);
		
		// custom format?
		if ( 0 != (StringStaticWrapper.Compare( serial.get_Category(), ""))){
			m_CharacterFormat = Siteview.Xml.XmlCharacterFormat.ToCategory(serial.get_Category());
			
			// Format text is read only for the Custom category, so for any other category
			// m_strCustomFormat keeps its prior value.
			if (m_CharacterFormat == Siteview.Xml.CharacterFormat.Custom){
				String[] arrCustomFormat = new String[1];
				serial.GetGeneralProperty("Format", arrCustomFormat );
				m_strCustomFormat = arrCustomFormat[0];
			}
		}
		
		// push format?
		Boolean[] arrPushFormat = new Boolean[1];
		serial.GetGeneralProperty("Push", "Value",arrPushFormat);
		m_bPushFormat = arrPushFormat[0];
		
		// trim start?
		Boolean[] arrTrimStart = new Boolean[1];
		serial.GetGeneralProperty("TrimStart", "Value", arrTrimStart);
		m_bTrimStart = arrTrimStart[0];
		
		// culture info?
		try
		{
			String strValue = null;
			String[] arrLanguage = new String[1];
			serial.GetGeneralProperty("Language", "Value", arrLanguage);
			strValue = arrLanguage[0];
			
			// is this "default"?
			if ((0 != StringStaticWrapper.Compare( strValue, "" )) && (0 != StringStaticWrapper.Compare(strValue, "Default", true))){
				m_CultureInfo = new CultureInfo(strValue);
			}
		}
		catch (system.Exception e)
		{
			// A bad culture name or a failed read is recorded as a message rather than thrown, so
			// the fields already read above are kept.
			super.AddMessage(false, e.getMessage(), "FormatDef.Deserialize", ErrorSeverity.Normal);
		}
	}
	
	/**
	 * Needs the orchestrator from the "BllOrchestrator" cargo; when that is absent but
	 * "InitialDbSetup" cargo exists, creation goes on with a null orchestrator, and only when both
	 * are absent does it throw.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent) {
		// must get BllOrchestrator reference from cargo item
		BllOrchestrator orch = (BllOrchestrator) serial.RetrieveCargo("BllOrchestrator");
		if (orch == null)
		{
			Object objId = serial.RetrieveCargo("InitialDbSetup");
			if (objId == null)
			{
				throw new SiteviewException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"),"FormatDef.DeserializeCreate",null);
			}
		}
		FormatDef defTemp = FormatDef.Create(orch);
		defTemp.Deserialize(serial);
		return defTemp;
	}
	
	/**
	 * Base contents are copied before the cast, and the culture is copied by reference, so clone
	 * and source share the same CultureInfo object.
	 */
	protected void DoCopy(SerializableDef def,SerializableDef defOwner){
		super.CopyContents(def,defOwner);
		
		FormatDef o = (FormatDef) def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "FormatDef.CopyContents");
		m_bRequiresNameId = o.m_bRequiresNameId;
		m_bIsInLine = o.m_bIsInLine;
		m_CharacterFormat = o.m_CharacterFormat;
		m_strCustomFormat = o.m_strCustomFormat;
		m_bTrimStart = o.m_bTrimStart;
		m_bPushFormat = o.m_bPushFormat;
		m_CultureInfo = o.m_CultureInfo;
	}
	
	public DefSerializer Serialize(DefSerializer serial) {
		// always excluded (serialize mask 64)
		super.ExcludeSerializeItem(SerializeDescription);
		
		// The exclusion must be set before the base call so the base pass skips the description.
		serial = super.Serialize(serial);
		// handle only the custom culture and format properties
		
		// category holds the category name = the text or enum name
		serial.set_Category(XmlCharacterFormat.ToString(m_CharacterFormat));
		
		// format
		serial.SetGeneralProperty("Format", m_strCustomFormat);
		
		// push and trim props = boolean
		serial.SetGeneralProperty("Push", "Value", m_bPushFormat);
		serial.SetGeneralProperty("TrimStart", "Value", m_bTrimStart);
		
		// culture info name = "Default" or culture name
		String strValue = (m_CultureInfo != null) ? m_CultureInfo.get_Name() : "Default";
		serial.SetGeneralProperty("Language", "Value", strValue);
		
		return serial;
	}
	public static String get_ClassName() {
		return "FormatDef";
	}
	// -------- Start of Properties for FormatDef
	public String get_CustomFormat() {
		// For example, after set_Format(None) the stored custom text survives but this returns "".
		if (m_CharacterFormat != CharacterFormat.Custom){
			return "";
		}
		return m_strCustomFormat;
	}
	public void set_CustomFormat(String value) {
		// The edit-mode check comes before the assignment so a rejected call leaves the field
		// unchanged; the dirty flag is set only after the change.
		ConfirmEditMode();
		m_strCustomFormat = value;
		SetDefDirty(true);
	}
	
	public CharacterFormat get_Format() {
		return m_CharacterFormat;
	}
	public void set_Format(CharacterFormat value) {
		ConfirmEditMode();
		m_CharacterFormat = value;
		SetDefDirty(true);
	}
	
	public Boolean get_IsInLine() {
		return m_bIsInLine;
	}
	/**
	 * Inline formats omit perspective and id from serialization and do not require a name and id;
	 * setting false includes them again.
	 */
	public void set_IsInLine(Boolean value) {
		m_bIsInLine = value;
		m_bRequiresNameId = !m_bIsInLine;
		// serialize mask 6 covers the name and id
		if (m_bIsInLine)
			super.ExcludeSerializeItem(SerializePerspective | SerializeId);
		else
			super.IncludeSerializeItem(SerializePerspective | SerializeId);
	}
	
	public CultureInfo get_Language() {
		return m_CultureInfo;
	}
	public void set_Language(CultureInfo value) {
		ConfirmEditMode();
		m_CultureInfo = value;
		SetDefDirty(true);
	}
	
	public Boolean get_PushFormat() {
		return m_bPushFormat;
	}
	public void set_PushFormat(Boolean value) {
		ConfirmEditMode();
		m_bPushFormat = value;
		SetDefDirty(true);
	}
	
	/**
	 * Always the inverse of the last set_IsInLine value, and false on a new object because no
	 * setter has run.
	 */
	protected Boolean get_RequiresNameAndId() {
		return m_bRequiresNameId;
	}
	
	public String get_SerializeClassName() {
		return "FormatDef";
	}
	public String get_SerializeGeneralPropertyRoot() {
		return "FormatDef";
	}
	
	public Boolean get_TrimStart() {
		return m_bTrimStart;
	}
	public void set_TrimStart(Boolean value) {
		ConfirmEditMode();
		m_bTrimStart = value;
		SetDefDirty(true);
	}
	// -------- End of Properties for FormatDef
}
