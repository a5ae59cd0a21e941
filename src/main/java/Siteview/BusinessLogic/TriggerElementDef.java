/*
 * The starting element, holding an ordered list of trigger references. Copying rebuilds the list
 * from a CloneForEdit of each reference. Reading and writing both go through the single list
 * property TriggerReferenceList.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.SerializableDef;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

/**
 * The starting element of a business process: the triggers (by reference) that start it.
 */
public class TriggerElementDef extends DefinitionObject
{
	private ArrayList m_alTriggerReferenceDefs = new ArrayList();

	public TriggerElementDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// A new list is made so the copy does not hold the source's list object. Each element must
		// be a ReferenceDef, or the cast throws ClassCastException.
		m_alTriggerReferenceDefs = new ArrayList();
		for (IEnumerator it = ((TriggerElementDef)def).m_alTriggerReferenceDefs.GetEnumerator(); it.MoveNext();)
			m_alTriggerReferenceDefs.Add(((ReferenceDef)it.get_Current()).CloneForEdit());
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		ArrayList[] alOut = new ArrayList[1];
		serial.GetGeneralListProperty("TriggerReferenceList", alOut, Type.GetType(ReferenceDef.class.getName()), this);
		// Whatever list the serializer put in the out slot replaces the current one.
		m_alTriggerReferenceDefs = alOut[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		TriggerElementDef def = new TriggerElementDef();
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetGeneralListProperty("TriggerReferenceList", m_alTriggerReferenceDefs, Type.GetType(ReferenceDef.class.getName()));
		return serial;
	}

	public ICollection get_TriggerReferenceDefs()
	{
		// Returns the held list itself, not a copy.
		return m_alTriggerReferenceDefs;
	}

	public String get_SerializeClassName()
	{
		return "TriggerElementDef";
	}
}
