/*
 * Holds the condition under which a field change counts as an event: an event type, a field name
 * and optional from and to values, kept as strings apart from the type. Serialize and Deserialize
 * write and read the same four keys after the superclass has handled its own part, the type as a
 * core property and the rest as general ones, and CopyContents copies the same four values.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.FieldEventDefEventTypes;
import Siteview.SerializableDef;

/**
 * The change of a field that raises an event: any change, or a change from and/or to a value.
 */
public class FieldEventDef extends DefinitionObject
{
	private FieldEventDefEventTypes m_eventType = FieldEventDefEventTypes.ValueChanged;
	private String m_strFieldName = "";
	private String m_strFromValue = "";
	private String m_strToValue = "";

	public FieldEventDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// Throws ClassCastException unless the source is a FieldEventDef; copying the references
		// is enough, since strings and enum constants are immutable.
		FieldEventDef o = (FieldEventDef)def;
		m_eventType = o.m_eventType;
		m_strFieldName = o.m_strFieldName;
		m_strFromValue = o.m_strFromValue;
		m_strToValue = o.m_strToValue;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strOut = new String[1];
		if (serial.GetCoreProperty("EventType", strOut))
			m_eventType = FieldEventDefEventTypes.valueOf(strOut[0]);
		strOut = new String[1];
		serial.GetGeneralProperty("FieldName", strOut);
		m_strFieldName = strOut[0];
		strOut = new String[1];
		serial.GetGeneralProperty("FromValue", strOut);
		m_strFromValue = strOut[0];
		strOut = new String[1];
		serial.GetGeneralProperty("ToValue", strOut);
		m_strToValue = strOut[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		FieldEventDef def = new FieldEventDef();
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("EventType", m_eventType.toString());
		serial.SetGeneralProperty("FieldName", m_strFieldName);
		serial.SetGeneralProperty("FromValue", m_strFromValue);
		serial.SetGeneralProperty("ToValue", m_strToValue);
		return serial;
	}

	public static String get_ClassName()
	{
		return "FieldEventDef";
	}

	public String get_SerializeClassName()
	{
		return "FieldEventDef";
	}

	public FieldEventDefEventTypes get_EventType()
	{
		return m_eventType;
	}

	public String get_FieldName()
	{
		return m_strFieldName;
	}

	public String get_FromValue()
	{
		return m_strFromValue;
	}

	public String get_ToValue()
	{
		return m_strToValue;
	}
}
