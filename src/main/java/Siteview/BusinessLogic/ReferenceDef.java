/*
 * Holds the id of another definition and round-trips it as the DefId core property after the
 * superclass's part.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.SerializableDef;

/**
 * A reference to another definition by its id.
 */
public class ReferenceDef extends DefinitionObject
{
	private String m_strDefId = "";

	public ReferenceDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// Copying the string reference is enough, since strings are immutable.
		m_strDefId = ((ReferenceDef)def).m_strDefId;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strOut = new String[1];
		// The read result is not checked; the field takes whatever strOut[0] holds afterwards.
		serial.GetCoreProperty("DefId", strOut);
		m_strDefId = strOut[0];
	}

	/**
	 * defParent is not used; the definition is built only from the serializer.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		ReferenceDef def = new ReferenceDef();
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("DefId", m_strDefId);
		return serial;
	}

	public String get_DefId()
	{
		return m_strDefId;
	}

	public String get_SerializeClassName()
	{
		return "ReferenceDef";
	}
}
