/*
 * Extends the base definition rights with five flags that control adding and removing fields and
 * creating contains, contained and associated relationships. Each flag starts true, is set back to
 * true by ResetRights, and is copied, serialized and deserialized together with the base rights. A
 * read combines the flag with the base AllowChanges, and a write goes through ConfirmEditCondition
 * before storing the value and marking the definition dirty.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

public class BusObDefRights extends BllDefRights
{
    /**
     * These initial false values are replaced with true in the constructor, so a new instance
     * allows every change.
     */
    private Boolean m_bAllowAddFields = false;
    private Boolean m_bAllowNewAssociatedRelationships = false;
    private Boolean m_bAllowNewContainedRelationships = false;
    private Boolean m_bAllowNewContainsRelationships = false;
    private Boolean m_bAllowRemoveFields = false;

    public BusObDefRights(SerializableDef parentDef)
    {
        super(parentDef);
        m_bAllowAddFields = true;
        m_bAllowRemoveFields = true;
        m_bAllowNewContainsRelationships = true;
        m_bAllowNewContainedRelationships = true;
        m_bAllowNewAssociatedRelationships = true;
    }

    @Override
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        // def must be a BusObDefRights, or the cast fails; null passes the cast and is then caught
        // by ThrowIfNullArgument.
        BusObDefRights o = (BusObDefRights)def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "BusObDefRights.CopyContents");
        m_bAllowAddFields = o.m_bAllowAddFields;
        m_bAllowRemoveFields = o.m_bAllowRemoveFields;
        m_bAllowNewContainsRelationships = o.m_bAllowNewContainsRelationships;
        m_bAllowNewContainedRelationships = o.m_bAllowNewContainedRelationships;
        m_bAllowNewAssociatedRelationships = o.m_bAllowNewAssociatedRelationships;
    }

    @Override
    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize(serial);
        // The flags are read only when the base allows permissions to be set; otherwise they keep
        // their current values.
        if (super.get_AllowPermissionsToBeSet())
        {
        	// Each property is read through a new one-element array that serves as an out
        	// parameter.
        	Boolean[] b = new Boolean[1];
            serial.GetGeneralProperty("AllowAddFields", "Value", b);
            m_bAllowAddFields = b[0];
            
            b = new Boolean[1];
            serial.GetGeneralProperty("AllowRemoveFields", "Value", b);
            m_bAllowRemoveFields = b[0];
            
            b = new Boolean[1];
            serial.GetGeneralProperty("AllowNewContainsRelationships", "Value", b);
            m_bAllowNewContainsRelationships = b[0];
            
            b = new Boolean[1];
            serial.GetGeneralProperty("AllowNewContainedRelationships", "Value", b);
            m_bAllowNewContainedRelationships = b[0];
            
            b = new Boolean[1];
            serial.GetGeneralProperty("AllowNewAssociatedRelationships", "Value", b);
            m_bAllowNewAssociatedRelationships = b[0];
        }
    }

    @Override
    protected void ResetRights()
    {
        super.ResetRights();
        m_bAllowAddFields = true;
        m_bAllowRemoveFields = true;
        m_bAllowNewContainsRelationships = true;
        m_bAllowNewContainedRelationships = true;
        m_bAllowNewAssociatedRelationships = true;
    }

    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        // The base rights are also written only inside this check, so when permissions cannot be
        // set the serializer is returned unchanged, while Deserialize always calls the base.
        if (super.get_AllowPermissionsToBeSet())
        {
            serial = super.Serialize(serial);
            serial.SetGeneralProperty("AllowAddFields", "Value", m_bAllowAddFields);
            serial.SetGeneralProperty("AllowRemoveFields", "Value", m_bAllowRemoveFields);
            serial.SetGeneralProperty("AllowNewContainsRelationships", "Value", m_bAllowNewContainsRelationships);
            serial.SetGeneralProperty("AllowNewContainedRelationships", "Value", m_bAllowNewContainedRelationships);
            serial.SetGeneralProperty("AllowNewAssociatedRelationships", "Value", m_bAllowNewAssociatedRelationships);
        }
        return serial;
    }

    public String get_AggregateClassName()
    {
        // Returns the same name as the static get_ClassName.
        return "BusObDefRights";
    }

    public Boolean get_AllowAddFields()
    {
        // A flag stored as true still reads false whenever the base AllowChanges is false.
        return (m_bAllowAddFields && super.get_AllowChanges());
    }

    public void set_AllowAddFields(Boolean value)
    {
        // The edit check runs before the field changes, so if it throws, both the value and the
        // dirty state stay as they were.
        super.ConfirmEditCondition();
        m_bAllowAddFields = value;
        SetDefDirty(true);
    }

    public Boolean get_AllowNewAssociatedRelationships()
    {
        return (m_bAllowNewAssociatedRelationships && super.get_AllowChanges());
    }

    public void set_AllowNewAssociatedRelationships(Boolean value)
    {
        super.ConfirmEditCondition();
        m_bAllowNewAssociatedRelationships = value;
        SetDefDirty(true);
    }

    public Boolean get_AllowNewContainedRelationships()
    {
        return (m_bAllowNewContainedRelationships && super.get_AllowChanges());
    }

    public void set_AllowNewContainedRelationships(Boolean value)
    {
        super.ConfirmEditCondition();
        m_bAllowNewContainedRelationships = value;
        SetDefDirty(true);
    }

    public Boolean get_AllowNewContainsRelationships()
    {
        return (m_bAllowNewContainsRelationships && super.get_AllowChanges());
    }

    public void set_AllowNewContainsRelationships(Boolean value)
    {
        super.ConfirmEditCondition();
        m_bAllowNewContainsRelationships = value;
        SetDefDirty(true);
    }

    public Boolean get_AllowRemoveFields()
    {
        return (m_bAllowRemoveFields && super.get_AllowChanges());
    }

    public void set_AllowRemoveFields(Boolean value)
    {
        super.ConfirmEditCondition();
        m_bAllowRemoveFields = value;
        SetDefDirty(true);
    }

    public static String get_ClassName()
    {
        return "BusObDefRights";
    }
    
    /**
     * The same property names that Serialize and Deserialize pass as string literals; Value is the
     * second argument used for every flag.
     */
    private class Tags
    {
        public String AllowAddFields = "AllowAddFields";
        public String AllowNewAssociatedRelationships = "AllowNewAssociatedRelationships";
        public String AllowNewContainedRelationships = "AllowNewContainedRelationships";
        public String AllowNewContainsRelationships = "AllowNewContainsRelationships";
        public String AllowRemoveFields = "AllowRemoveFields";
        public String Value = "Value";
    }
}
