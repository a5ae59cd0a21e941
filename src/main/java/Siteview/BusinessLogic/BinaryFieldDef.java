package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;

import clr.System.StringStaticWrapper;

import system.Convert;

/** This is the definition class for binary field definitions.
*/
public class BinaryFieldDef extends FieldDef
{
	public BinaryFieldDef(BllOrchestrator orch)
	{
		super(orch);
		m_strEncoding = "";
	}
	
	
	
	/**  This returns TRUE if and only if the field can be searched upon.
   *  This is a deviation from the base FieldDef since we (currently) do not search on Binary fields yet.
   */
	@Override
	public Boolean get_IsSearchable()
	{
		return false;
	}
	
	public Integer ConvertBinaryFieldLength(Integer nLength)
	{
		// -1 means "Max" and is kept as -1 in m_nLength. It is resolved against the data store
		// only when read, so the stored definition does not depend on the store.
		if (nLength.intValue() == USE_MAX_LENGTH)
		{
			// Ask the data store to see what the max possible length is.
			return super.get_DataStoreService().GetMaxLengthOfBinaryField(this.get_StorageSource());
		}
		else
		{
			return nLength;
		}
	}
	
	private Integer USE_MAX_LENGTH = -1;
	
	
	
	/**  This returns true if and only if the field can be sorted.
   */
	@Override
	public Boolean get_IsOrderable()
	{
		return false;
	}
	
	
	
	/**  This converts an integer to a string representing the length with -1 being "Max".
	 *
   */
	private String ConvertLength(Integer nLength)
	{
		// -1 becomes "Max" and 512 becomes "512", matching what ConvertLength(String) parses back.
		if (nLength == -1)
			return "Max";
		else
			return nLength.toString();
	}
	
	
	
	/**  This converts a string into an integer representing the length with "Max" being -1.
	 *
   */
	private Integer ConvertLength(String strLength)
	{
		strLength = strLength.trim();
		// The text is trimmed and compared without case, so " max " gives -1. Any other text goes
		// through Convert.ToInt32.
		if (StringStaticWrapper.Compare("Max", strLength, true) == 0)
			return -1;
		else
			return Convert.ToInt32(strLength);
	}
	
	
	
	/**  This copies all the "interesting data" from the specified definition into this one.
   */
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		BinaryFieldDef bfdSource = (BinaryFieldDef)def;
		ExceptionUtils.ThrowIfNullArgument(bfdSource,"def","BinaryFieldDef.CopyContents");
		m_nLength = bfdSource.m_nLength;
		m_strEncoding = bfdSource.m_strEncoding;
	}
	
	
	
	/**  This is the override for the binary field: we fill in an additional list of properties.
   */
	@Override
	public void Deserialize(DefSerializer serial)
	{
		String strText = "";
		
		super.Deserialize(serial);
		
		// Read in the current special tags
		String[] outText = new String[1];
		serial.GetSpecificCoreProperty("Length", outText);
		strText = outText[0];
		if (!strText.equals(""))
		{ 
			// A missing or empty Length tag leaves m_nLength unchanged. A new definition keeps 0
			// and fails the check below.
			m_nLength = ConvertLength(strText); 
		}
		// Length must be positive (definite) or Maximum value.
		if (m_nLength <= 0 && m_nLength != -1)
		{
			// This records a validation message instead of throwing, so deserialization carries
			// on.
			String strError = Res.get_Default().GetString("SerializationError.BinaryFieldIllegalLength");
			super.AddValidationMessage(false, "BinaryFieldDef.Deserialize", ErrorSeverity.Normal, strError);
		}
		
		String[] outText1 = new String[1];
		serial.GetSpecificProperty("Encoding", "MIME-Type", outText1);
		// Unlike Length, the encoding is always overwritten by what was read.
		m_strEncoding = outText1[0];
	}
	
	
	
	/**  This is a routine for the base class override: we save out an additional list of properties.
   */
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// -1 is written as "Max", which Deserialize reads back as -1.
		serial.SetSpecificCoreProperty("Length", ConvertLength(m_nLength));
		serial.SetSpecificProperty("Encoding", "MIME-Type", m_strEncoding);
		
		return serial;
	}
	
	
	
	/**  Set the length of the field to the maximum possible allowed by the underlying Data Store service.
   */
	public void SetLengthMax()
	{
		set_Length(-1);
	}
	
	/**
	 * 0 is not a legal length, so a definition fails validation until a length is set or read.
	 */
	private Integer m_nLength = 0;
	
	
	
	/**  This when we need a deep validation since it can be a part of a business object or form.
   */
	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		// The base result is not used directly; the message list checked below also holds any base
		// messages.
		super.Validate(parentDef);
		String strError = "";
		
		// Length must be positive (definite) or Maximum value.
		if (m_nLength <= 0 && m_nLength != -1)
		{
			strError = Res.get_Default().GetString("ValidationErrors.BinaryField.IllegalLength");
			AddValidationMessage(false, "BinaryFieldDef.Validate", ErrorSeverity.Normal, strError, parentDef);
		}
		
		if (m_strEncoding.equals(""))
		{
			strError = Res.get_Default().GetString("ValidationErrors.BinaryField.MimeTypeMissing");
			AddValidationMessage(false, "BinaryFieldDef.Validate", ErrorSeverity.High, strError, parentDef);
		}
		
		// Warnings fail validation as well as errors.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	
	
	/**  Cast the "abstract" rights into their more specific versions.
   */
	public BinaryFieldDefRights get_BinaryFieldDefRights()
	{
		return (BinaryFieldDefRights)get_DefRights();
		
	}
	
	
	
	public static String get_ClassName()
	{
		return "BinaryFieldDef";
	}
	
	private class Tags
	{
		public String BinaryDetails = "BinaryDetails";
		public String Encoding = "Encoding";
		public String Field = "Field";
		public String Length = "Length";
		public String MIMEType = "MIME-Type";
	}
	
	
	
	/**  This defines the encoding to be used for the binary data. For now, only MIME type.
   */
	public String get_Encoding()
	{
		return m_strEncoding;
	}
	
	public void set_Encoding(String value)
	{
		ConfirmEditMode();
		m_strEncoding = value;
		SetDefDirty(true);
	}
	
	private String m_strEncoding;
	
	
	 /**  This is the length of a Binary field expressed as a number of bytes.
   * */
	public Integer get_Length()
	{
		// Returns the resolved byte count, whereas get_SizeInBytes returns the raw value, -1 for
		// "Max".
		return ConvertBinaryFieldLength(m_nLength);
	}
	
	public void set_Length(Integer value)
	{
		ConfirmEditMode();
		m_nLength = value;
		SetDefDirty(true);
	}
	
	
	
	/**  This is the absolute maximum length allowed by the specific consumer that calls it.
   *  This returns the maximum length in "bytes" for the underlying data store.
   */
	@Override
	public Integer get_MaximumAllowedLength()
	{
		return super.get_Orchestrator().get_DataStoreService().GetMaxLengthOfBinaryField(this.get_DataStore());
	}
	
	
	
	/**  This returns the "base" tag associated with the field and is used for sub-class specific data.
   *  Each field sub-class will return a different string for this routine.
   */
	@Override
	public String get_SerializeClassName()
	{
		return "Field";
	}
	
	
	
	/**  This returns the top definition item that comes BEFORE the tags that define the specifics of the sub-classed definition.
   */
	@Override
	public String get_SerializeSpecificPropertyRoot()
	{
		return "BinaryDetails";
	}
	
	
	
	/**  A field object can return an actual size in bytes to simplify "truncation" consideration in business obs and reports.
	 *  Any legitimate size in Binary Fields. They can be limited or "max".
   */
	@Override
	protected Integer get_SizeInBytes()
	{
		// Returns -1 for a "Max" length instead of a byte count.
		return m_nLength;
	}
	
}
