package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.SerializableDef;

/** These are the rights for binary field definitions.
*/
public class BinaryFieldDefRights extends FieldDefRights
{
	/**  Creates the rights for the given binary field definition.
   */
	public BinaryFieldDefRights(SerializableDef parentDef)
		{
			super(parentDef);
			// The constructor sets this to true, overriding the field default of false.
			m_bAllowChangeLength = true;
		}
	
	
	
	/**  This copies all the "interesting data" from the specified definition into this one.
   */
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
		{
			super.CopyContents(def, defOwner);
			
			BinaryFieldDefRights bfdrSource = (BinaryFieldDefRights)def;
			if (bfdrSource != null)
			{
				m_bAllowChangeLength = bfdrSource.m_bAllowChangeLength;
				m_nMinimum = bfdrSource.m_nMinimum;
				m_nMaximum = bfdrSource.m_nMaximum;
			}
		}
	
	
	
	/**  This is the override for the binary field: we fill in an additional list of properties.
   */
	@Override
	public void Deserialize(DefSerializer serial)
		{
			super.Deserialize(serial);
			
			// We only read in the data if we want those explicitly defined items.
			if (super.get_AllowPermissionsToBeSet())
			{
				Boolean[] outVal = new Boolean[1];
				serial.GetGeneralProperty ("AllowChangeLength", "Value", outVal);
				m_bAllowChangeLength = outVal[0];
				
				Integer[] outInt = new Integer[1];
				serial.GetGeneralProperty ("AllowChangeLength", "Min", outInt);
				m_nMinimum = outInt[0];
				
				outInt = new Integer[1];
				serial.GetGeneralProperty ("AllowChangeLength", "Max", outInt);
				m_nMaximum = outInt[0];
			}
		}
	
	
	
	/**  This resets any changes from default to default values.
   */
	@Override
	protected void ResetRights()
		{
			super.ResetRights();
			m_bAllowChangeLength = true;
			m_nMinimum = 0;
			m_nMaximum = 0;
		}
	
	
	
	/**  This is a routine for the override: We save out some of the rights that are valid depending on the consumer.
   */
	@Override
	public DefSerializer Serialize(DefSerializer serial)
		{
			// When permissions cannot be set, nothing is written, not even the base rights, and
			// serial is returned as given.
			if (super.get_AllowPermissionsToBeSet())
			{
				serial = super.Serialize(serial);
				serial.SetGeneralProperty("AllowChangeLength", "Value", m_bAllowChangeLength);
				serial.SetGeneralProperty("AllowChangeLength", "Min", m_nMinimum);
				serial.SetGeneralProperty("AllowChangeLength", "Max", m_nMaximum);
			}
			return serial;
		}
	
	
	
	/**  This must exist to be able to differentiate between the system def objects and the associated def rights.
   *  For sanity, this now matches the class name, but a sub-classer may change this.
   */
	@Override
	public String get_AggregateClassName()
		{
			return "BinaryFieldDefRights";
		}
	
	
	
	/**  This can be set to false to determine whether the field length can be changed through the user interface.
   */
	public Boolean get_AllowChangeLength()
		{
			// This is true only if the base rights also allow changes.
			return m_bAllowChangeLength && super.get_AllowChanges();
		}
	
	public void set_AllowChangeLength(Boolean value)
		{
			super.ConfirmEditCondition();
			m_bAllowChangeLength = value;
			SetDefDirty(true);
		}
	
	/**
	 * Minimum and maximum start null. Their getters return null until ResetRights, CopyContents or
	 * Deserialize sets them.
	 */
	private Boolean m_bAllowChangeLength = false;
	private Integer m_nMinimum;
	private Integer m_nMaximum;
	
	
	
	/**  Static class name for the class, routine form of BinaryFieldDefRights.
   *
   */
	public static String get_ClassName()
	{
		return "BinaryFieldDefRights";
	}
	
	
	 /**  The maximum length allowed, if the length can be changed.
   * */
	public Integer get_Maximum()
	{
		return m_nMaximum;
	}
	
	public void set_Maximum(Integer value)
	{
		super.ConfirmEditCondition();
		m_nMaximum = value;
		SetDefDirty(true);
	}
	
	
	
	/**  The minimum length allowed, if the length can be changed.
   */
	public Integer get_Minimum()
		{
			return m_nMinimum;
		}
	
	public void set_Minimum(Integer value)
		{
			super.ConfirmEditCondition();
			m_nMinimum = value;
			SetDefDirty(true);
		}
	
	
	private class Tags
	{
		public String AllowChangeLength = "AllowChangeLength";
		public String Maximum = "Max";
		public String Minimum = "Min";
		public String Value = "Value";
	}
}
