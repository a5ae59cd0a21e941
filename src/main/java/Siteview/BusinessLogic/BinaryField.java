package Siteview.BusinessLogic;

import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SiteviewValue;

import system.ClrUInt8Array;
import system.Convert;
import system.DBNull;

/** This class represents data fields of binary type in Siteview appearing within business object and report objects.
*/
public class BinaryField extends Field
{	
	/**  This resets the value back to empty.
   */
	@Override
	public void Clear()
	{
		super.Clear();
		
		m_aValue = null;
	}
	
	
	
	/**  Keeps the binary-specific definition.
   */
	@Override
	protected void DefineFromDef(DefinitionObject def)
	{
		super.DefineFromDef(def);
		
		m_binaryFieldDef = (BinaryFieldDef)def;
		ExceptionUtils.ThrowIfNullArgument(m_binaryFieldDef,"def","BinaryFieldDef.DefineFromDef");
	}
	
	
	
	/**  The value of the field as a SiteviewValue.
   */
	@Override
	public SiteviewValue GetValue()
	{
		// Every read calls OnDataRequested before it touches m_aValue.
		OnDataRequested();
		
		return new SiteviewValue(m_aValue);
	}
	
	
	
	/**  This routine allows code to quickly determine if the new values for a field are different from the current values.
   */
	@Override
	public Boolean IsDataDifferent(SiteviewValue fv)
	{
		// Only a BinaryCompare result of 1 counts as different; any other result counts as equal.
		return (SiteviewValue.BinaryCompare(GetValue(), fv) == 1);
	}
	
	
	
	/**  Direct access to the binary value within the field.
   */
	@Override
	protected Object JustGetData()
	{
		OnDataRequested();
		
		return (Object)m_aValue;
	}
	
	
	
	/**  Textual access to the binary value within the field. We use the "MIME" encoding approach.
	 *  Note that this is the same as String.Empty  if the field is empty.
   */
	@Override
	protected String JustGetString()
	{
		OnDataRequested();
		
		String strMimeData = "";
		// An empty field gives "" rather than an encoding. JustSetString turns "" back into null,
		// so the value round-trips.
		if (!get_IsEmpty())
			strMimeData = Convert.ToBase64String(new ClrUInt8Array(m_aValue));
		return strMimeData;
	}
	
	
	
	/**  Directly set the binary value of the field.
   */
	protected Boolean JustSetBinary(byte[] aData)
	{
		// Do in and out check of max length as needed.
		if ((aData == null) || (aData.length == 0))
		{
			// Clean out.
			m_aValue = null;
		}
		else if (aData.length > get_DefBinary().get_Length())
		{
			// Just take what is needed.
			byte[] aTemp = new byte[get_DefBinary().get_Length()];
			// Keeps only the first get_Length() bytes, for example bytes 0 to 3 of a 10-byte array
			// when the length is 4. The length is read again on every pass, and for "Max" that
			// asks the data store each time.
			for (Integer i = 0; i < get_DefBinary().get_Length(); i++)
			{
				aTemp[i] = aData[i];
			}
			
			m_aValue = aTemp;
		}
		else
		{
			// Just use as is.
			m_aValue = aData;
		}
		// Always reports success, even when the data was cut short.
		return true;
	}
	
	
	
	/**  Directly set the binary value of the field from a SiteviewValue.
   */
	@Override
	protected Boolean JustSetData(SiteviewValue fv)
	{
		return JustSetBinary(fv.ToBinary());
	}
	
	@Override
	protected Boolean JustSetData(Object obValue)
	{
		// DBNull becomes null, which clears the field.
		byte[] bytes = (obValue == DBNull.Value ? null : (byte[])(byte[])obValue);
		return JustSetBinary(bytes);
	}
	
	
	
	/**  Textual access to the string value within the field. We use the "MIME" encoding approach.
   */
	@Override
	protected Boolean JustSetString(String strMimeData)
	{
		byte[] aData = null;
		
		if (!strMimeData.equals(""))
		{
			// An empty string clears the field without being decoded.
			aData = Convert.FromBase64String(strMimeData).getArray();
		}
		return JustSetBinary(aData);
	}
	
	
	
	 /**  This is the actual binary data.
   * */
	   private byte[] m_aValue;
	

	 /**  The binary-specific definition of this field.
   */
	public BinaryFieldDef get_DefBinary()
	{
		return m_binaryFieldDef;
	}
	
	private BinaryFieldDef m_binaryFieldDef;
	
	
	
	/**  This is the blank value for the field.
   */
	@Override
	public SiteviewValue get_EmptyValue()
	{
		return SiteviewValue.get_Blank();
	}
	
	
	
	/**  This reads as a true/false status.
	 *  Note that this is the same as String.Empty for string fields.
   */
	@Override
	public Boolean get_IsEmpty()
	{
		if (m_aValue != null)
		{
			// A zero-length array also counts as empty, although JustSetBinary stores null instead
			// of one.
			return (m_aValue.length == 0);
		}
		else
		{
			return true;
		}
	}
}
