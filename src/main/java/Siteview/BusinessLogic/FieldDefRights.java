package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

/**
 * Four change permissions, each defaulting to true. Every getter ANDs the stored flag with the
 * base AllowChanges, so a stored true takes effect only while changes are allowed.
 */
public class FieldDefRights
		extends BllDefRights
{
	private class Tags
	{
		public String AllowChangeDataType;
		public String AllowChangeRuleBasedProperties;
		public String AllowChangeStateBasedRuleProperties;
		public String AllowChangeStoredProperty;
		public String Value;

		public Tags()
		{
			AllowChangeDataType = "AllowChangeDataType";
			AllowChangeRuleBasedProperties = "AllowChangeRuleBasedProperties";
			AllowChangeStateBasedRuleProperties = "AllowChangeStateBasedRuleProperties";
			AllowChangeStoredProperty = "AllowChangeStoredProperty";
			Value = "Value";
		}
	}

	/**
	 * Define whether the user can change a field's datatype.
	 */
	private Boolean m_bAllowChangeDataType = false;

	/**
	 * Define whether the user can change rule-based properties.
	 */
	private Boolean m_bAllowChangeRuleBasedProperties = false;

	/**
	 * Define whether the user has rights to change a state-based rule on a field.
	 */
	private Boolean m_bAllowChangeStateBasedRuleProperties = false;

	/**
	 * Define whether the user can change the stored property.
	 */
	private Boolean m_bAllowChangeStoredProperty = false;

	/**
	 * Constructor.
	 * 
	 * @param parentDef
	 *            The owning definition.
	 */
	public FieldDefRights(SerializableDef parentDef)
	{
		// The setters would check the edit condition and mark the def dirty, so the defaults go
		// straight to the fields. These are the same values ResetRights restores.
		super(parentDef);
		// Set the fields directly, not through the property setters.
		m_bAllowChangeDataType = true;
		m_bAllowChangeRuleBasedProperties = true;
		m_bAllowChangeStateBasedRuleProperties = true;
		m_bAllowChangeStoredProperty = true;
	}

	/**
	 * Copy members not copied by the base Def.
	 * 
	 * @param def
	 *            Def to be cloned.
	 * @param defOwner
	 *            Owner of the copy.
	 */
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		FieldDefRights o = (FieldDefRights)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "FieldDefRights.CopyContents");

		// Private properties - set directly!
		m_bAllowChangeDataType = o.m_bAllowChangeDataType;
		// Going through the getters would fold in AllowChanges, so the raw stored flags are copied
		// instead.
		m_bAllowChangeRuleBasedProperties = o.m_bAllowChangeRuleBasedProperties;
		m_bAllowChangeStateBasedRuleProperties = o.m_bAllowChangeStateBasedRuleProperties;
		m_bAllowChangeStoredProperty = o.m_bAllowChangeStoredProperty;
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// When permissions cannot be set, nothing is read and the flags keep their current values.
		// The tags must match those written by Serialize.
		if (super.get_AllowPermissionsToBeSet())
		{
			Boolean tmp[] = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeDataType", "Value", tmp);
			m_bAllowChangeDataType = tmp[0];
			tmp = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeRuleBasedProperties", "Value", tmp);
			m_bAllowChangeRuleBasedProperties = tmp[0];
			tmp = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeStateBasedRuleProperties", "Value", tmp);
			m_bAllowChangeStateBasedRuleProperties = tmp[0];
			tmp = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeStoredProperty", "Value", tmp);
			m_bAllowChangeStoredProperty = tmp[0];
		}
	}

	@Override
	protected void ResetRights()
	{
		super.ResetRights();
		m_bAllowChangeDataType = true;
		m_bAllowChangeRuleBasedProperties = true;
		m_bAllowChangeStateBasedRuleProperties = true;
		m_bAllowChangeStoredProperty = true;
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// When permissions cannot be set, nothing is written, not even base properties, and the
		// serializer is returned as passed in.
		if (super.get_AllowPermissionsToBeSet())
		{
			serial = super.Serialize(serial);
			serial.SetGeneralProperty("AllowChangeDataType", "Value", m_bAllowChangeDataType);
			serial.SetGeneralProperty("AllowChangeRuleBasedProperties", "Value", m_bAllowChangeRuleBasedProperties);
			serial.SetGeneralProperty("AllowChangeStateBasedRuleProperties", "Value", m_bAllowChangeStateBasedRuleProperties);
			serial.SetGeneralProperty("AllowChangeStoredProperty", "Value", m_bAllowChangeStoredProperty);
		}

		return serial;
	}

	public String get_AggregateClassName()
	{
		return "FieldDefRights";
	}

	/**
	 * Define whether the user can change a field's datatype.
	 * Only true if AllowChanges is also true.
	 */
	public Boolean get_AllowChangeDataType()
	{
		return m_bAllowChangeDataType && super.get_AllowChanges();
	}

	public void set_AllowChangeDataType(Boolean value)
	{
		// The setter checks the edit condition before changing the flag, and it marks the def
		// dirty even if the value is unchanged.
		super.ConfirmEditCondition();
		m_bAllowChangeDataType = value;
		SetDefDirty(true);
	}

	/**
	 * Define whether the user can change rule-based properties.
	 * Only true if AllowChanges is also true.
	 */
	public Boolean get_AllowChangeRuleBasedProperties()
	{
		return m_bAllowChangeRuleBasedProperties && super.get_AllowChanges();
	}

	public void set_AllowChangeRuleBasedProperties(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeRuleBasedProperties = value;
		SetDefDirty(true);
	}

	/**
	 * Define whether the user can change a state-based rule on the field.
	 * Only true if AllowChanges is also true.
	 */
	public Boolean get_AllowChangeStateBasedRuleProperties()
	{
		return m_bAllowChangeStateBasedRuleProperties && super.get_AllowChanges();
	}

	public void set_AllowChangeStateBasedRuleProperties(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeStateBasedRuleProperties = value;
		SetDefDirty(true);
	}

	/**
	 * Define whether the user can change the stored property.
	 * Only true if AllowChanges is also true.
	 */
	public Boolean get_AllowChangeStoredProperty()
	{
		return m_bAllowChangeStoredProperty && super.get_AllowChanges();
	}

	public void set_AllowChangeStoredProperty(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeStoredProperty = value;
		SetDefDirty(true);
	}

	public static String get_ClassName()
	{
		return "FieldDefRights";
	}
}
