/*
 * Extends the event definition with the kind of business object change it reacts to, which
 * defaults to AnyEvent. The kind is copied on clone and stored by enum name as the core property
 * EventType, and the category is always the constant BusObEvent.
 */
package Siteview.BusinessLogic;

import Siteview.BusObEventDefEventTypes;
import Siteview.DefSerializer;
import Siteview.SerializableDef;

/**
 * An event on a business object: any change, creation, deletion, change, state change or field change.
 */
public class BusObEventDef extends EventDef
{
	private BusObEventDefEventTypes m_eventType = BusObEventDefEventTypes.AnyEvent;

	public BusObEventDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		m_eventType = ((BusObEventDef)def).m_eventType;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strOut = new String[1];
		if (serial.GetCoreProperty("EventType", strOut))
			m_eventType = BusObEventDefEventTypes.valueOf(strOut[0]);
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("EventType", m_eventType.toString());
		return serial;
	}

	public static String get_SEventCategory()
	{
		return "BusObEvent";
	}

	public String get_EventCategory()
	{
		return get_SEventCategory();
	}

	public BusObEventDefEventTypes get_EventType()
	{
		return m_eventType;
	}
}
