/*
 * Defines a business process trigger that holds an optional event definition and an optional
 * criteria definition on top of the scoped definition base. Each operation first calls the base
 * and then handles the two children. Deserialize reads them under the tags EventDef and
 * CriteriaDef, Serialize writes only those that are set, and CopyContents clones each one for
 * editing.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.ScopedDefinitionObject;
import Siteview.SerializableDef;

import system.Type;

public class BusinessProcessTriggerDef extends ScopedDefinitionObject
{

    private CriteriaDef m_defCriteria;
    private EventDef m_defEvent;

    /**
     * Takes separate editable clones of the other trigger's children, so edits to this copy don't
     * reach the source; a child missing on the source clears the matching field here.
     */
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        BusinessProcessTriggerDef triggerDef = (BusinessProcessTriggerDef) def;
        if (triggerDef != null)
        {
            if (triggerDef.get_EventDef() != null)
                m_defEvent = (EventDef) (triggerDef.get_EventDef().CloneForEdit());
            else
                m_defEvent = null;

            if (triggerDef.get_CriteriaDef() != null)
                m_defCriteria = (CriteriaDef) (triggerDef.get_CriteriaDef().CloneForEdit());
            else
                m_defCriteria = null;

        }
    }

    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize(serial);
        m_defEvent = (EventDef) serial.GetGeneralChildProperty("EventDef", Type.GetType(
                                      EventDef.class.getName()), this);
        m_defCriteria = (CriteriaDef) serial.GetGeneralChildProperty("CriteriaDef",
                                            Type.GetType(CriteriaDef.class.getName()), this);
    }

    /**
     * Builds an empty trigger and fills its base data and both children from the serializer.
     */
    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)                
    {
        BusinessProcessTriggerDef def = new BusinessProcessTriggerDef();
        
        def.Deserialize(serial);
        return def;
    }
    
    public static IDefinition DeserializeCreateNewForEditing(String strSubType)
    {
        // Starts with no event and no criteria; edit mode is set before the caller fills them in.
        BusinessProcessTriggerDef def = new BusinessProcessTriggerDef();
        def.set_EditMode(true);
        return (IDefinition) def;
    }

    public DefSerializer Serialize(DefSerializer serial)
    {
        serial = super.Serialize(serial);
        // A null child writes nothing, so no tag for it appears in the output.
        if (m_defEvent != null)
        {
            serial.SetGeneralChildProperty(m_defEvent, 
                    Type.GetType(EventDef.class.getName()));
        }
        if (m_defCriteria != null)
        {
            serial.SetGeneralChildProperty(m_defCriteria, 
                    Type.GetType(CriteriaDef.class.getName()));
        }
        return serial;
    }

    /**
     * get_SerializeClassName and get_SerializeGeneralPropertyRoot return this same string.
     */
    public static String get_ClassName()
    {
        return "BusinessProcessTriggerDef";
    }

    public CriteriaDef get_CriteriaDef()
    {
        return m_defCriteria;
    }

    public void set_CriteriaDef(CriteriaDef value)
    {
        m_defCriteria = value;
    }

    public EventDef get_EventDef()
    {
        return m_defEvent;
    }

    public void set_EventDef(EventDef value)
    {
        m_defEvent = value;
    }

	public String get_SerializeClassName()
    {
        return "BusinessProcessTriggerDef";
    }

	public String get_SerializeGeneralPropertyRoot()
    {
        return "BusinessProcessTriggerDef";
    }

    /**
     * Holds tag strings that match the literals Deserialize uses for the two child properties.
     */
    @SuppressWarnings("unused")
	private class Tags
    {
        public String BusinessProcessTriggerDef = "BusinessProcessTriggerDef";
        public String CriteriaDef = "CriteriaDef";
        public String EventDef = "EventDef";
    }
    
}
