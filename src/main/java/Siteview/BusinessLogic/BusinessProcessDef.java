/*
 * Adds a trigger element and an auditing flag to the scoped definition data, and carries both
 * through cloning and XML serialization. Cloning takes a CloneForEdit copy of the trigger element
 * rather than sharing it. The trigger element is read as a child named TriggerElementDef and
 * written only when present; the auditing flag starts false and is always written. Both create
 * methods start from an empty definition: one fills it from the serializer and ignores the parent,
 * the other marks it for editing and ignores the subtype.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.ScopedDefinitionObject;
import Siteview.SerializableDef;

import system.Type;

/**
 * A business process (business rule) of a business object: the element that starts it
 * (the triggers it runs on) and whether it audits the events it runs on.
 */
public class BusinessProcessDef extends ScopedDefinitionObject
{
	private TriggerElementDef m_defElement;
	private Boolean m_bIsAuditingBusinessRule = false;

	public BusinessProcessDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		BusinessProcessDef o = (BusinessProcessDef)def;
		m_defElement = (o.m_defElement == null) ? null : (TriggerElementDef)o.m_defElement.CloneForEdit();
		m_bIsAuditingBusinessRule = o.m_bIsAuditingBusinessRule;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		m_defElement = (TriggerElementDef)serial.GetGeneralChildProperty("TriggerElementDef", Type.GetType(TriggerElementDef.class.getName()), this);
		Boolean[] bOut = new Boolean[1];
		serial.GetGeneralProperty("IsAuditingBusinessRule", bOut);
		m_bIsAuditingBusinessRule = bOut[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		BusinessProcessDef def = new BusinessProcessDef();
		def.Deserialize(serial);
		return def;
	}

	public static IDefinition DeserializeCreateNewForEditing(String strSubType)
	{
		BusinessProcessDef def = new BusinessProcessDef();
		def.set_EditMode(true);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		if (m_defElement != null)
			serial.SetGeneralChildProperty(m_defElement, Type.GetType(TriggerElementDef.class.getName()));
		serial.SetGeneralProperty("IsAuditingBusinessRule", m_bIsAuditingBusinessRule);
		return serial;
	}

	public static String get_ClassName()
	{
		return "BusinessProcessDef";
	}

	public TriggerElementDef get_ElementDef()
	{
		return m_defElement;
	}

	public Boolean get_IsAuditingBusinessRule()
	{
		return m_bIsAuditingBusinessRule;
	}

	public String get_SerializeClassName()
	{
		return "BusinessProcessDef";
	}
}
