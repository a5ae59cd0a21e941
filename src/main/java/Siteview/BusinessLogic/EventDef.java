package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.SerializableDef;

import system.Type;

/**
 * The event a trigger reacts to: a change of a business object or of a relationship,
 * with the field change that qualifies it. Serialized as "EventDef"; the category tells
 * which kind of event it is.
 */
public abstract class EventDef extends DefinitionObject
{
	private FieldEventDef m_defFieldEvent;

	protected EventDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		EventDef o = (EventDef)def;
		// The field event is cloned so that editing the copy doesn't change the original.
		m_defFieldEvent = (o.m_defFieldEvent == null) ? null : (FieldEventDef)o.m_defFieldEvent.CloneForEdit();
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		m_defFieldEvent = (FieldEventDef)serial.GetGeneralChildProperty("FieldEventDef", Type.GetType(FieldEventDef.class.getName()), this);
	}

	/**
	 * Creates the business object or relationship event the serializer holds.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		String[] strOut = new String[1];
		serial.GetCoreProperty("EventCategory", strOut);
		EventDef def;
		// Only the relationship category selects RelationshipEventDef. Any other value, or none,
		// gives BusObEventDef.
		if (RelationshipEventDef.get_SEventCategory().equals(strOut[0]))
			def = new RelationshipEventDef();
		else
			def = new BusObEventDef();
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// Written so DeserializeCreate can pick the concrete class on reading.
		serial.SetCoreProperty("EventCategory", get_EventCategory());
		// Without a field event nothing is written for it.
		if (m_defFieldEvent != null)
			serial.SetGeneralChildProperty(m_defFieldEvent, Type.GetType(FieldEventDef.class.getName()));
		return serial;
	}

	public abstract String get_EventCategory();

	public FieldEventDef get_FieldEventDef()
	{
		return m_defFieldEvent;
	}

	// every kind of event is held as an EventDef element
	public String get_DefinitionType()
	{
		// The repository stores every kind of event under this one type.
		return "EventDef";
	}

	public String get_SerializeClassName()
	{
		return "EventDef";
	}
}
