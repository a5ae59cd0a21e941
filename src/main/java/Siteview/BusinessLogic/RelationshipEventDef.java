package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.RelationshipEventDefEventTypes;
import Siteview.SerializableDef;

/**
 * An event on the objects of a relationship: any change, an object added, removed or changed,
 * a state change or a field change. The group object, when set, limits the event to the
 * related objects of that group or business object.
 */
public class RelationshipEventDef extends EventDef
{
	private RelationshipEventDefEventTypes m_eventType = RelationshipEventDefEventTypes.AnyEvent;
	private String m_strRelationshipName = "";
	private String m_strGroupObject = "";

	public RelationshipEventDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		RelationshipEventDef o = (RelationshipEventDef)def;
		m_eventType = o.m_eventType;
		m_strRelationshipName = o.m_strRelationshipName;
		m_strGroupObject = o.m_strGroupObject;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strOut = new String[1];
		// When the property is absent the event type keeps its default of AnyEvent.
		if (serial.GetCoreProperty("EventType", strOut))
			m_eventType = RelationshipEventDefEventTypes.valueOf(strOut[0]);
		// Each property gets a fresh holder, so one property's value never carries over into the
		// next read.
		strOut = new String[1];
		serial.GetGeneralProperty("RelationshipName", strOut);
		m_strRelationshipName = strOut[0];
		strOut = new String[1];
		serial.GetGeneralProperty("GroupObject", strOut);
		m_strGroupObject = strOut[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// This is written with toString and read back with valueOf, so the two must give the same
		// text.
		serial.SetCoreProperty("EventType", m_eventType.toString());
		serial.SetGeneralProperty("RelationshipName", m_strRelationshipName);
		serial.SetGeneralProperty("GroupObject", m_strGroupObject);
		return serial;
	}

	public static String get_SEventCategory()
	{
		return "RelationshipEvent";
	}

	public String get_EventCategory()
	{
		return get_SEventCategory();
	}

	public RelationshipEventDefEventTypes get_EventType()
	{
		return m_eventType;
	}

	public String get_RelationshipName()
	{
		return m_strRelationshipName;
	}

	public String get_GroupObject()
	{
		return m_strGroupObject;
	}
}
