/*
 * Describes a text field's definition: its stored length, its format, and its end-of-line,
 * encoding, full-text-search and format-change flags, which Serialize and Deserialize write under
 * "TextDetails". Length is kept in symbolic form, where -1 means the data store's maximum and -2
 * the maximum searchable length. ConvertLength maps that form to and from the
 * "Max"/"MaxSearchable" text, and ConvertTextFieldLength turns it into a number through the data
 * store service, doubling it for Unicode storage. The format is either inline (a FormatDef) or
 * named by id and/or name, and it is resolved lazily on first get_FormatDef. Setters call
 * ConfirmEditMode first and mark the definition dirty afterwards.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.TextFormat;

import clr.System.StringStaticWrapper;

import system.Convert;
import system.Type;

public class TextFieldDef extends FieldDef
{
	private Boolean m_bAllowEndOfLine;
	private Boolean m_bInLineFormat;
	private Boolean m_bSupportFullTextSearch;
	private Boolean m_bUpdateExistingFormattedData;
	private FormatDef m_FormatDef;
	/**
	 * Cache for the Unicode setting: -1 means not yet looked up, then 1 or 0 once get_IsUnicode
	 * has computed it.
	 */
	private Integer m_iIsUnicode;
	/**
	 * Symbolic length: a positive character count, -1 for the maximum or -2 for the maximum
	 * searchable; zero and other negatives are reported as illegal.
	 */
	private Integer m_nLength = 0;
	private String m_strEncoding;
	private String m_strNamedFormat;
	private String m_strNamedFormatId;

	/**
	 * Tag names as they appear in the serialized form; Id maps to "ID" and MIMEType to
	 * "MIME-Type".
	 */
	private class Tags
	{
		public String AllowEOL;
		public String Encoding;
		public String Field;
		public String FormatChange;
		public String FormatDef;
		public String FormatRef;
		public String FullTextSearch;
		public String Id;
		public String Length;
		public String MIMEType;
		public String Name;
		public String TextDetails;
		public String UpdateExistingData;
		public String Value;

		Tags()
		{
			this.AllowEOL = "AllowEOL";
			this.Encoding = "Encoding";
			this.Field = "Field";
			this.FormatChange = "FormatChange";
			this.FormatDef = "FormatDef";
			this.FormatRef = "FormatRef";
			this.FullTextSearch = "FullTextSearch";
			this.Id = "ID";
			this.Length = "Length";
			this.MIMEType = "MIME-Type";
			this.Name = "Name";
			this.TextDetails = "TextDetails";
			this.UpdateExistingData = "UpdateExistingData";
			this.Value = "Value";
		}
	}

	public TextFieldDef(BllOrchestrator orch)
	{
		super(orch);
		m_bAllowEndOfLine = false;
		m_bInLineFormat = false;
		m_bSupportFullTextSearch = false;
		m_bUpdateExistingFormattedData = false;
		m_strEncoding = "";
		m_strNamedFormatId = "";
		m_strNamedFormat = "";
		m_iIsUnicode = -1;
	}

	/**
	 * A length equal to the store maximum is written as "Max", the same as -1, so reading it back
	 * gives -1. For example, with a maximum of 4000, the value 4000 becomes "Max" and then -1.
	 */
	private String ConvertLength(Integer nTrueLength)
	{
		// Returns a valid DefProperty value (non-DB format)

		String intRepr = "";
		if (nTrueLength.equals(get_MaximumAllowedLength()))
			intRepr ="Max";
		else if (nTrueLength == -2)
			intRepr = "MaxSearchable";
		else if(nTrueLength == -1)
			intRepr = "Max";
		else
			intRepr = nTrueLength.toString();
		return intRepr;
	}

	/**
	 * Keywords are matched case-insensitively after trimming; any other text is parsed as an
	 * integer, and a value equal to the store maximum is normalised to -1.
	 */
	private Integer ConvertLength(String strFieldLength)
	{
		// Returns a valid length (DB format)

		Integer result = 0;
		strFieldLength = strFieldLength.trim();

		if (StringStaticWrapper.Compare("MaxSearchable", strFieldLength, true) == 0)
			result = -2;
		else if (StringStaticWrapper.Compare("Max", strFieldLength, true) == 0)
			result = -1;
		else
		{
			result = Convert.ToInt32(strFieldLength);
			if (result.equals(get_MaximumAllowedLength()))
				result = -1;
		}
		return result;
	}

	public Integer ConvertTextFieldLength(Integer length)
	{
		return ConvertTextFieldLength(length, get_IsUnicode());
	}

	/**
	 * -1 and -2 resolve to the store's limits without doubling. An explicit length is doubled for
	 * Unicode, e.g. 100 becomes 200. 1073741823 is the largest value whose double still fits an
	 * int (2147483646).
	 */
	public Integer ConvertTextFieldLength(Integer length, Boolean bIsUnicodeTF)
	{
		Integer result = 0;
		String strProduct = get_DataStore();
		if (length == -2)
			result = super.get_DataStoreService().GetMaxLengthOfSearchableTextField(strProduct);
		else if (length == -1)
			result = super.get_DataStoreService().GetMaxLengthOfTextField(strProduct);
		else
		{
			result = length;
			if (bIsUnicodeTF.booleanValue())
			{
				if (result <= 1073741823)
				result = result.intValue() * 2;
				else
				{
				// Doubling would overflow an int, so the length is clamped.
					result = Integer.MAX_VALUE;
				}
			}
		}
		return result;
	}

	protected void CopyContents(SerializableDef sourceDef, SerializableDef parentDef)
	{
		super.CopyContents(sourceDef, parentDef);
		TextFieldDef def = (TextFieldDef)sourceDef;
		ExceptionUtils.ThrowIfNullArgument(def, "def", "TextFieldDef.CopyContents");
		m_bAllowEndOfLine = def.m_bAllowEndOfLine;
		m_nLength = def.m_nLength;
		m_strEncoding = def.m_strEncoding;
		m_bInLineFormat = def.m_bInLineFormat;
		// The format is cloned so the two definitions do not share one object; when the source has
		// none, this definition keeps its current m_FormatDef.
		if (def.m_FormatDef != null)
			m_FormatDef = def.m_FormatDef.Clone();
		m_strNamedFormatId = def.m_strNamedFormatId;
		m_strNamedFormat = def.m_strNamedFormat;
		m_bUpdateExistingFormattedData = def.m_bUpdateExistingFormattedData;
		m_iIsUnicode = def.m_iIsUnicode;
		m_bSupportFullTextSearch = def.m_bSupportFullTextSearch;
	}

	/**
	 * Reading the source's format through get_FormatDef may create or look it up on the source.
	 */
	public void CopyFormat(TextFieldDef def)
	{
		if (def.get_InLineFormat())
			SetInLineFormat(def.get_FormatDef());
		else
			SetNamedFormat(def.get_NamedFormatId(), def.get_NamedFormat());
	}

	public void Deserialize(DefSerializer ds)
	{
		super.Deserialize(ds);

		String[] strTemp = new String[1];

		// An empty Length keeps the current value, which is 0 on a new definition, so the
		// illegal-length message below is raised.
		ds.GetSpecificCoreProperty("Length", strTemp);
		if (!strTemp[0].equals(""))
			m_nLength = ConvertLength(strTemp[0]);
		if (m_nLength <= 0 && m_nLength != -2 && m_nLength != -1)
		{
		String strMsg = Res.get_Default().GetString("SerializationError.TextFieldIllegalLength");
		super.AddValidationMessage(false, "TextFieldDef.Deserialize", ErrorSeverity.Normal, strMsg);
		}

		// Inline is the default and stays so when a FormatDef child is present; only a non-empty
		// FormatRef switches to named mode.
		m_bInLineFormat = true;

		m_FormatDef = (FormatDef)ds.GetSpecificChildProperty("FormatDef", Type.GetType(FormatDef.class.getName()),  this);
		if (m_FormatDef == null)
		{
			String[] strNamedFormatId = new String[1];
			ds.GetSpecificProperty("FormatRef", "ID",  strNamedFormatId);
			m_strNamedFormatId = strNamedFormatId[0].trim();
			String[] strNamedFormat = new String[1];
			ds.GetSpecificProperty("FormatRef", "Name", strNamedFormat);
			m_strNamedFormat = strNamedFormat[0].trim();
			// With neither an id nor a name, the field falls back to inline mode, so GetFormatDef
			// later creates a blank FormatDef.
			m_bInLineFormat = m_strNamedFormatId.length() <= 0 && m_strNamedFormat.length() <= 0;
		}

		Boolean[] bAllowEOL = new Boolean[1];
		ds.GetSpecificProperty("AllowEOL", "Value", bAllowEOL);
		m_bAllowEndOfLine = bAllowEOL[0];

		String[] strEncoding = new String[1];
		ds.GetSpecificProperty("Encoding", "MIME-Type", strEncoding);
		m_strEncoding = strEncoding[0];

		Boolean[] bUpdateExistingFormattedData = new Boolean[1];
		ds.GetSpecificProperty("FormatChange", "UpdateExistingData", bUpdateExistingFormattedData);
		m_bUpdateExistingFormattedData = bUpdateExistingFormattedData[0];

		Boolean[] bSupportFullTextSearch = new Boolean[1];
		ds.GetSpecificProperty("FullTextSearch", "Value", bSupportFullTextSearch);
		m_bSupportFullTextSearch = bSupportFullTextSearch[0];
	}

	/**
	 * Resolves the format only once and caches it. A named lookup prefers the id over the name;
	 * with both empty in named mode it returns null and tries again on the next call.
	 */
	private FormatDef GetFormatDef()
	{
		if (m_FormatDef == null)
		{
			if (m_bInLineFormat)
				m_FormatDef = new FormatDef(super.get_Orchestrator());
			else
			{
				if (m_strNamedFormatId.length() > 0)
					m_FormatDef = super.get_Orchestrator().get_MetaDataRepository().GetFormatDefById(m_strNamedFormatId);
				else if (m_strNamedFormat.length() > 0)
					m_FormatDef = super.get_Orchestrator().get_MetaDataRepository().GetFormatDef(m_strNamedFormat);
			}
		}
		return m_FormatDef;
	}

	public DefSerializer Serialize(DefSerializer ds)
	{
		ds = super.Serialize(ds);

		// Length is always written in text form, so -1 and the store maximum both serialize as
		// "Max".
		ds.SetSpecificCoreProperty("Length", ConvertLength(m_nLength));

		if(m_bInLineFormat)
		{
		    // An inline format is written only once it has been created or loaded; untouched
		    // inline formats produce no child.
		    if(m_FormatDef != null)
		        ds.SetSpecificChildProperty(m_FormatDef, Type.GetType(FormatDef.class.getName()));
		}
		else
		{
		    if(m_strNamedFormatId.length() > 0)
		        ds.SetSpecificProperty("FormatRef", "ID", m_strNamedFormatId);
		    if(m_strNamedFormat.length() > 0)
		        ds.SetSpecificProperty("FormatRef", "Name", m_strNamedFormat);
		}

		ds.SetSpecificProperty("AllowEOL", "Value", m_bAllowEndOfLine);
		ds.SetSpecificProperty("Encoding", "MIME-Type", m_strEncoding);
		ds.SetSpecificProperty("FormatChange", "UpdateExistingData", m_bUpdateExistingFormattedData);
		ds.SetSpecificProperty("FullTextSearch", "Value", m_bSupportFullTextSearch);

		return ds;
	}

	public void SetInLineFormat(FormatDef def)
	{
		ConfirmEditMode();
		// Clearing the names keeps Serialize and GetFormatDef from using them; passing null makes
		// the next get_FormatDef create a fresh empty FormatDef.
		m_FormatDef = def;
		m_bInLineFormat = true;
		m_strNamedFormat = "";
		m_strNamedFormatId = "";
		SetDefDirty(true);
	}

	public void SetLengthMax()
	{
		set_Length(-1); // maxsearchable is '-2', while max is '-1'
	}

	public void SetLengthMaxSearchable()
	{
		set_Length(-2); // maxsearchable is '-2', while max is '-1'
	}

	public void SetNamedFormat(String strId, String strName)
	{
		ConfirmEditMode();
		// Dropping the cached FormatDef forces the next get_FormatDef to look the new name up;
		// both arguments must be non-null because they are trimmed.
		m_FormatDef = null;
		m_bInLineFormat = false;
		m_strNamedFormat = strName.trim();
		m_strNamedFormatId = strId.trim();
		SetDefDirty(true);
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		super.Validate(parentDef);

		if (m_nLength <= 0 && m_nLength != -1 && m_nLength != -2)
		{
			String strMsg = Res.get_Default().GetString("ValidationErrors.TextFieldDef.IllegalLength");
			AddValidationMessage(false, "TextFieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
		}
		// The result reflects the whole message list, including warnings and messages added by
		// base validation, not only the length check.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	// getters and setters
	public Boolean get_AllowEndOfLineChars()
	{
		return m_bAllowEndOfLine;
	}

	public void set_AllowEndOfLineChars(Boolean value)
	{
		ConfirmEditMode();
		m_bAllowEndOfLine = value;
		SetDefDirty(true);
	}

	public static String get_ClassName()
	{
		return "TextFieldDef";
	}

	public String get_Encoding()
	{
		return m_strEncoding;
	}

	public void set_Encoding(String strEncoding)
	{
		ConfirmEditMode();
		m_strEncoding = strEncoding;
		SetDefDirty(true);
	}

	public FormatDef get_FormatDef()
	{
		return GetFormatDef();
	}

	public Boolean get_InLineFormat()
	{
		return m_bInLineFormat;
	}

	public Boolean get_IsOrderable()
	{
		// A large text field is never orderable, whatever the base class allows.
		return (super.get_IsOrderable() && !get_LargeTextField());
	}

	public Boolean get_IsSearchable()
	{
		// A large text field is never searchable, whatever the base class allows.
		return (super.get_IsSearchable() && !get_LargeTextField());
	}

	/**
	 * Computed once and cached: the "UseUnicode" DB hint, defaulting to the double-byte startup
	 * setting; without an orchestrator false is cached.
	 */
	public Boolean get_IsUnicode()
	{
		if (m_iIsUnicode < 0)
		{
			Boolean bResult = false;
			{
				if (super.get_Orchestrator() != null)
					bResult = super.get_DbHintManager().GetDefaultDbHintsCollection().GetMetaDbHintContentByNameAsBool("UseUnicode", super.get_Orchestrator().get_SettingsService().GetSettingAsBool("Siteview.SystemStartup.Database.SupportDoubleByte", false));
				else
					bResult = false;
			}
			m_iIsUnicode = ((bResult) ? 1 : 0);
		}
		return (m_iIsUnicode == 1);
	}

	/**
	 * Compares sizes in storage units; both sides use the same Unicode flag, so doubling does not
	 * change the outcome except through clamping. E.g. -1 at 8000 against -2 at 4000 makes the
	 * field large.
	 */
	public Boolean get_LargeTextField()
	{
		return (ConvertTextFieldLength(m_nLength) > ConvertTextFieldLength(-2)); // -2 = MaxSearchable
	}

	public Integer get_Length()
	{
		// Storage size, doubled for Unicode; get_TextLength gives the same limit in characters.
		return ConvertTextFieldLength(m_nLength);
	}

	public void set_Length(Integer value)
	{
		ConfirmEditMode();
		m_nLength = value;
		SetDefDirty(true);
	}

	public Integer get_MaximumAllowedLength()
	{
		return super.get_DataStoreService().GetMaxLengthOfTextField(get_DataStore());
	}

	public Integer get_MaximumAllowedSearchLength()
	{
		return super.get_DataStoreService().GetMaxLengthOfSearchableTextField(get_DataStore());
	}

	public String get_NamedFormat()
	{
		return m_strNamedFormat;
	}

	public String get_NamedFormatId()
	{
		return m_strNamedFormatId;
	}

	public String get_SerializeClassName()
	{
		return "Field";
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "TextDetails";
	}

	protected Integer get_SizeInBytes()
	{
		return get_Length();
	}

	public Boolean get_SupportFullTextSearch()
	{
		return m_bSupportFullTextSearch;
	}

	public void set_SupportFullTextSearch(Boolean value)
	{
		ConfirmEditMode();
		m_bSupportFullTextSearch = value;
		SetDefDirty(true);
	}

	public TextFieldDefRights get_TextFieldDefRights()
	{
		return (TextFieldDefRights)get_DefRights();
	}

	public TextFormat get_TextFormat()
	{
		// Without a resolvable format, a default TextFormat is returned.
		TextFormat result = new TextFormat();

		if (get_FormatDef() != null)
			result = new TextFormat(get_FormatDef().get_Format(), get_FormatDef().get_CustomFormat(), get_FormatDef().get_PushFormat(), get_FormatDef().get_TrimStart(), get_FormatDef().get_Language());
		return result;
	}

	public Integer get_TextLength()
	{
		return ConvertTextFieldLength(m_nLength, false); // This variant returns the physical size in Chars
	}

	public Boolean get_UpdateExistingFormattedData()
	{
		return m_bUpdateExistingFormattedData;
	}

	public void set_UpdateExistingFormattedData(Boolean value)
	{
		ConfirmEditMode();
		m_bUpdateExistingFormattedData = value;
		SetDefDirty(true);
	}
}
