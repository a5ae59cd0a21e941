/*
 * Holds three edit rights of a definition and ties them to the owning definition. Changing a right
 * requires the parent's edit mode, and marking the rights dirty marks the parent dirty too.
 * Deserialize reads AllowPermissionsToBeSet first and, when it is false, resets the other two
 * rights to allowed without reading them; Serialize writes all three. Clone builds a copy bound to
 * a new owner through CopyContents.
 */
package Siteview;

// What may be changed in a definition. Rights are only kept in the XML when permissions are set
// for the definition; otherwise everything is allowed.
public class DefRights extends SerializableDef
{
	/**
	 * The owning definition; when null, edit checks fall back to this object's own edit mode.
	 */
	private SerializableDef m_defParent;
	private Boolean m_bAllowPermissionsToBeSet = false;
	private Boolean m_bAllowChanges = true;
	private Boolean m_bAllowChangeDatabaseProperties = true;

	public DefRights(SerializableDef parentDef)
	{
		m_defParent = parentDef;
	}

	public DefRights Clone(SerializableDef defOwner)
	{
		DefRights clone = new DefRights(defOwner);
		clone.CopyContents(this, defOwner);
		return clone;
	}

	/**
	 * The parent is switched only when an owner is given; a null owner keeps the parent set by the
	 * constructor.
	 */
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		DefRights other = (DefRights)def;
		if (defOwner != null)
			m_defParent = defOwner;
		m_bAllowPermissionsToBeSet = other.m_bAllowPermissionsToBeSet;
		m_bAllowChanges = other.m_bAllowChanges;
		m_bAllowChangeDatabaseProperties = other.m_bAllowChangeDatabaseProperties;
	}

	/**
	 * AllowPermissionsToBeSet is left unchanged; Deserialize calls this only after reading that
	 * flag as false.
	 */
	protected void ResetRights()
	{
		m_bAllowChanges = true;
		m_bAllowChangeDatabaseProperties = true;
	}

	// a right may only be changed while the owning definition is being edited
	public void ConfirmEditCondition()
	{
		if (m_defParent != null)
			m_defParent.ConfirmEditMode();
		else
			ConfirmEditMode();
	}

	/**
	 * Only a true flag is passed up, so clearing dirtiness here leaves the parent dirty.
	 */
	public void SetDefDirty(Boolean bDefDirty)
	{
		super.SetDefDirty(bDefDirty);
		if (m_defParent != null && bDefDirty != null && bDefDirty.booleanValue())
			m_defParent.SetDefDirty(true);
	}

	public Boolean get_AllowPermissionsToBeSet()
	{
		return m_bAllowPermissionsToBeSet;
	}

	public Boolean get_AllowChanges()
	{
		return m_bAllowChanges;
	}

	/**
	 * Denying all changes also denies database property changes, whatever the stored flag says.
	 */
	public Boolean get_AllowChangeDatabaseProperties()
	{
		return m_bAllowChangeDatabaseProperties && m_bAllowChanges;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Boolean[] value = new Boolean[1];
		serial.GetGeneralProperty("AllowPermissionsToBeSet", "Value", false, value);
		m_bAllowPermissionsToBeSet = value[0];
		// Without permissions, the stored values of the other two rights are ignored: XML with
		// AllowPermissionsToBeSet False and AllowChanges False still yields true for both rights.
		if (!m_bAllowPermissionsToBeSet)
		{
			ResetRights();
			return;
		}
		serial.GetGeneralProperty("AllowChanges", "Value", true, value);
		m_bAllowChanges = value[0];
		serial.GetGeneralProperty("AllowChangeDatabaseProperties", "Value", true, value);
		m_bAllowChangeDatabaseProperties = value[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		DefRights rights = new DefRights(defParent);
		rights.Deserialize(serial);
		return rights;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetGeneralProperty("AllowPermissionsToBeSet", "Value", m_bAllowPermissionsToBeSet);
		serial.SetGeneralProperty("AllowChanges", "Value", m_bAllowChanges);
		serial.SetGeneralProperty("AllowChangeDatabaseProperties", "Value", m_bAllowChangeDatabaseProperties);
		return serial;
	}

	public String get_SerializeClassName()
	{
		return "DefRights";
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "";
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "";
	}
}
