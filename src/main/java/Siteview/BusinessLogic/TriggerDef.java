/*
 * A trigger definition holding two optional child definitions, an event and a rule reference. It
 * copies, reads and writes both as children. Serialize writes each child only when it is set.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.ScopedDefinitionObject;
import Siteview.SerializableDef;

import system.Type;

/**
 * A trigger: the event on a business object or relationship that fires it and, optionally,
 * the rule (by reference) the object must meet.
 */
public class TriggerDef extends ScopedDefinitionObject
{
	private EventDef m_defEvent;
	private ReferenceDef m_defRuleRef;

	public TriggerDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		TriggerDef o = (TriggerDef)def;
		// Each child is taken through CloneForEdit rather than assigned by reference, and a null
		// child stays null.
		m_defEvent = (o.m_defEvent == null) ? null : (EventDef)o.m_defEvent.CloneForEdit();
		m_defRuleRef = (o.m_defRuleRef == null) ? null : (ReferenceDef)o.m_defRuleRef.CloneForEdit();
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// The trigger passes itself as the owner of each child it reads.
		m_defEvent = (EventDef)serial.GetGeneralChildProperty("EventDef", Type.GetType(EventDef.class.getName()), this);
		m_defRuleRef = (ReferenceDef)serial.GetGeneralChildProperty("ReferenceDef", Type.GetType(ReferenceDef.class.getName()), this);
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		TriggerDef def = new TriggerDef();
		def.Deserialize(serial);
		return def;
	}

	/**
	 * Returns a trigger with no event and no rule reference, already in edit mode.
	 */
	public static IDefinition DeserializeCreateNewForEditing(String strSubType)
	{
		TriggerDef def = new TriggerDef();
		def.set_EditMode(true);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// Unset children are skipped rather than written as empty entries.
		if (m_defEvent != null)
			serial.SetGeneralChildProperty(m_defEvent, Type.GetType(EventDef.class.getName()));
		if (m_defRuleRef != null)
			serial.SetGeneralChildProperty(m_defRuleRef, Type.GetType(ReferenceDef.class.getName()));
		return serial;
	}

	public static String get_ClassName()
	{
		return "TriggerDef";
	}

	public EventDef get_EventDef()
	{
		return m_defEvent;
	}

	public ReferenceDef get_RuleRefDef()
	{
		return m_defRuleRef;
	}

	public String get_SerializeClassName()
	{
		return "TriggerDef";
	}
}
