/*
 * Tracks, for each link field of the owning business object, which related business object is the
 * "current" embedded record of this relationship. Entries live in a case-insensitive table keyed
 * by field name. Link fields are those whose "LinkRelationship" annotation equals this
 * relationship's name; FindOrCreateEmbeddedItems walks them and calls the DetermineCurrentBusOb
 * hook, which is empty in this class. Loading, initializing, merge-refresh and deserializing
 * rebuild the entries. SetParentLinkInfo writes the chosen object's record id and name into the
 * link field's LinkID and LinkCategory subfields, and UpdateRecordInfo reads them back.
 */
package Siteview.BusinessLogic;

import Siteview.NotificationCategories;
import Siteview.StringUtils;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import java.util.List;
import java.util.Vector;

import system.ArgumentException;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Xml.XmlElement;

public class EmbeddedRelationshipBase extends Relationship
{
    /**
     * The comparer and hash provider are shared by every table built here, so "Owner" and "OWNER"
     * resolve to the same entry.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
    /**
     * Maps a link field name, as given by Field.get_Name, to its CurrentRecordInfo;
     * GetCurrentRecordInfoForLinkField creates entries on first lookup.
     */
    private Hashtable m_htCurrentByLink = new Hashtable(EmbeddedRelationshipBase.hashProvider, EmbeddedRelationshipBase.comparer);

    public void Clear()
    {
        super.Clear();
        // A new table with the same case-insensitive rules replaces the old one, dropping all
        // per-link state along with the base data.
        m_htCurrentByLink = new Hashtable(EmbeddedRelationshipBase.hashProvider, EmbeddedRelationshipBase.comparer);
    }

    /**
     * Runs only on the first load; the embedded items are resolved with a fresh UpdateResult whose
     * contents are not passed on.
     */
    protected void ConfirmLoaded()
    {
        if (!super.get_IsLoaded())
        {
            super.ConfirmLoaded();
            UpdateResult ur = new UpdateResult();
            FindOrCreateEmbeddedItems(ur);
        }
    }

    /**
     * Empty here, so entries created through this class keep a null current object unless an
     * override assigns one.
     */
    protected void DetermineCurrentBusOb(CurrentRecordInfo cri, UpdateResult ur)
    {
    }

    /**
     * If the changed object is not yet held by the base relationship, every entry already pointing
     * at that same instance is added to it and has its link subfields rewritten, all before the
     * base handling runs.
     */
    public void FieldOnRelatedBusinessObjectChanged(BusObChangeEventArgs e)
    {
        List<CurrentRecordInfo> currentRecordInfoForBusob = GetCurrentRecordInfoForBusob(e.get_BusinessObject());
        if (!super.HasObject(e.get_BusinessObject()))
        {
            for (CurrentRecordInfo info : currentRecordInfoForBusob)
            {
                super.AddBusinessObject(info.get_CurrentBusinessObject(), e.get_UpdateResult());
                SetParentLinkInfo(info, e.get_UpdateResult());
            }
        }
        super.FieldOnRelatedBusinessObjectChanged(e);
    }

    /**
     * Linear scan that compares each entry's current RecId with strId, ignoring case; entries with
     * no current object are skipped, and null is returned when nothing matches.
     */
    protected CurrentRecordInfo FindCurrentRecordInfo(String strId)
    {
        for (IEnumerator e = get_CurrentRecordInfoItems().GetEnumerator(); e.MoveNext();)
        {
            CurrentRecordInfo info = (CurrentRecordInfo)e.get_Current();
            if ((info.get_CurrentBusinessObject() != null) && (StringStaticWrapper.Compare(info.get_CurrentBusinessObject().get_RecId(), strId, true) == 0))
            {
                return info;
            }
        }
        return null;
    }

    protected void FindOrCreateEmbeddedItems(UpdateResult ur)
    {
        // Calls the base ConfirmLoaded directly, so the override above, which itself calls this
        // method, is not re-entered.
        super.ConfirmLoaded();
        IEnumerator enumerator = super.get_OwningBO().GetFields().GetEnumerator();
        while (enumerator.MoveNext())
        {
            Field field = (Field)enumerator.get_Current();
            if (StringStaticWrapper.Compare(field.get_Def().GetAnnotationValue("LinkRelationship"), super.get_Name(), true) == 0)
            {
                // The lookup creates a missing entry and may already call DetermineCurrentBusOb
                // with a null result, so the hook can run twice, the second time with ur.
                CurrentRecordInfo currentRecordInfoForLinkField = GetCurrentRecordInfoForLinkField(field.get_Def().get_QualifiedName());
                DetermineCurrentBusOb(currentRecordInfoForLinkField, ur);
            }
        }
    }

    /**
     * An empty name returns the base relationship's own current object; any other name loads the
     * relationship first and returns that link's object, which may be null.
     */
    public BusinessObject GetCurrentObject(String strLinkField)
    {
        if (strLinkField.equals(""))
        {
            return super.GetCurrentObject(strLinkField);
        }
        this.ConfirmLoaded();
        return this.GetCurrentRecordInfoForLinkField(strLinkField).get_CurrentBusinessObject();
    }

    /**
     * Matches by instance identity, not by record id, so another instance of the same record is
     * not found; the list is empty when nothing matches.
     */
    protected List<CurrentRecordInfo> GetCurrentRecordInfoForBusob(BusinessObject bo)
    {
        List<CurrentRecordInfo> list = new Vector<CurrentRecordInfo>();
        for (IEnumerator e = ((ICollection)this.m_htCurrentByLink.get_Values()).GetEnumerator(); e.MoveNext();)
        {
            CurrentRecordInfo info = (CurrentRecordInfo)(e.get_Current());
            if (info.get_CurrentBusinessObject() == bo)
            {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Throws ArgumentException, with the LINKFIELD token in the resource message replaced by the
     * name, when the owning object has no such field.
     */
    protected CurrentRecordInfo GetCurrentRecordInfoForLinkField(String strLinkField)
    {
        Field field = super.get_OwningBO().GetField(strLinkField);
        if (field == null)
        {
            throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("Relationship.LinkFieldNotFound"), "LINKFIELD", strLinkField), "strLinkField");
        }
        CurrentRecordInfo cri = (CurrentRecordInfo)(this.m_htCurrentByLink.get_Item(field.get_Name()));
        if (cri == null)
        {
            cri = new CurrentRecordInfo();
            // LinkField keeps the string exactly as passed, while the table key is the field's own
            // name.
            cri.LinkField = strLinkField;
            this.m_htCurrentByLink.set_Item(field.get_Name(), cri);
        }
        // Determination is retried on each lookup for as long as no current object is set.
        if (cri.get_CurrentBusinessObject() == null)
        {
            this.DetermineCurrentBusOb(cri, null);
        }
        return cri;
    }

    /**
     * True only when bo is the very instance held by an entry and its RecId equals that entry's
     * EmbeddedRecordId in a case-sensitive comparison.
     */
    public Boolean HasCurrentEmbedObject(BusinessObject bo)
    {
        for (IEnumerator e = get_CurrentRecordInfoItems().GetEnumerator(); e.MoveNext();)
        {
            CurrentRecordInfo info = (CurrentRecordInfo)e.get_Current();
            if (info.IsCurrent(info.get_CurrentBusinessObject()) && (bo == info.get_CurrentBusinessObject()))
            {
                return true;
            }
        }
        return false;
    }

    public void Initialize(UpdateResult ur)
    {
        super.Initialize(ur);
        this.FindOrCreateEmbeddedItems(ur);
    }

    /**
     * True when any constraint takes its value from a subfield whose parent has the same base
     * qualified name as the link field; for example, a constraint fed by a subfield of "Owner"
     * returns true for link field "Owner".
     */
    private Boolean IsNeedReload(Field fldCurrentItemMarker)
    {
        IEnumerator enumerator = super.get_Def().get_Constraints().GetEnumerator();
        while (enumerator.MoveNext())
        {
            ConstraintDef def = (ConstraintDef)enumerator.get_Current();
            if (def.get_ValueComesFromField())
            {
                FieldDef fieldDef = def.ResolveFieldUsedForValue(super.get_OwningBO().get_Def());
                if ((fieldDef != null) && fieldDef.get_IsSubField())
                {
                    FieldDef subFieldParent = fieldDef.get_SubFieldParent();
                    if ((subFieldParent != null) && fldCurrentItemMarker.get_Def().get_BaseQualifiedName().equals(subFieldParent.get_BaseQualifiedName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Without merging, the existing entries are kept as they are; with merging, all are dropped
     * and rebuilt from the fields.
     */
    public void Refresh(Boolean bMergeChanges)
    {
        super.Refresh(bMergeChanges);
        if (bMergeChanges)
        {
            this.m_htCurrentByLink.Clear();
            this.FindOrCreateEmbeddedItems(null);
        }
    }

    public void ReplaceObject(BusinessObject bo, UpdateResult ur)
    {
        super.ReplaceObject(bo, ur);
        // Ids are compared after trimming and ignoring case, so " abc " on an entry matches bo's
        // id "ABC".
        String strBoId = bo.get_Id().toUpperCase().trim();
        // The caller's BusObsIgnoreNotifications flag is saved and forced on for the loop; the
        // finally block restores it even if a notification throws, and a null ur skips both steps.
        Boolean busObsIgnoreNotifications = false;
        if (ur != null)
        {
            busObsIgnoreNotifications = ur.get_BusObsIgnoreNotifications();
            ur.set_BusObsIgnoreNotifications(true);
        }
        try
        {
            for (IEnumerator e = m_htCurrentByLink.GetEnumerator(); e.MoveNext();)
            {
                DictionaryEntry entry = (DictionaryEntry)e.get_Current();
                String strField = entry.get_Key().toString();
                CurrentRecordInfo info = (CurrentRecordInfo)entry.get_Value();
                if ((info.get_CurrentBusinessObject() != null) && (StringStaticWrapper.Compare(info.get_CurrentBusinessObject().get_Id().trim(), strBoId, true) == 0))
                {
                    // The setter also overwrites EmbeddedRecordId with bo's Id; a "Field:"
                    // notification then tells listeners of that link field about the swap.
                    info.set_CurrentBusinessObject(bo);
                    Field field = super.get_OwningBO().GetField(strField);
                    if (field != null)
                    {
                        super.get_Def().get_Orchestrator().get_Notifier().Notify(super.get_OwningBO(), NotificationCategories.BuildSource("Field:", field.get_Def().get_QualifiedName()), ur, field);
                    }
                }
            }
        }
        finally
        {
            if (ur != null)
            {
                ur.set_BusObsIgnoreNotifications(busObsIgnoreNotifications);
            }
        }
    }

    public void SerializeFromDataRow(DataRow row, BusObBuilder bob)
    {
        super.SerializeFromDataRow(row, bob);
        // Rebuilds only if the base deserialization left the relationship loaded, whereas
        // SerializeFromXml rebuilds unconditionally.
        if (super.get_IsLoaded())
        {
            this.FindOrCreateEmbeddedItems(null);
        }
    }

    public void SerializeFromXml(XmlElement element, BusObBuilder bob)
    {
        super.SerializeFromXml(element, bob);
        this.FindOrCreateEmbeddedItems(null);
    }

    public void SetDirty(UpdateResult ur, Boolean bDirty, Boolean bNotifyParent)
    {
        super.SetDirty(ur, bDirty, bNotifyParent);
        // Marking the relationship clean resets each entry's object, record id, category and known
        // flag, so the next UpdateRecordInfo recalculates everything.
        if (!bDirty)
        {
            for (IEnumerator e = get_CurrentRecordInfoItems().GetEnumerator(); e.MoveNext();)
            {
                CurrentRecordInfo info = (CurrentRecordInfo)e.get_Current();
                info.ClearCurrentBusinessObject();
            }
        }
    }

    /**
     * ur must not be null whenever the link field exists, since its notifications are delayed at
     * once.
     */
    protected void SetParentLinkInfo(CurrentRecordInfo cri, UpdateResult ur)
    {
        Field field = super.get_OwningBO().GetField(cri.LinkField);
        if (field != null)
        {
            ur.set_DelayNotification(true);
            // With no current object, both the record id and the category are written as empty
            // strings.
            cri.EmbeddedRecordId = (cri.get_CurrentBusinessObject() != null) ? cri.get_CurrentBusinessObject().get_RecId() : "";
            Field subFieldByPurpose = field.GetSubFieldByPurpose("LinkID");
            if (subFieldByPurpose != null)
            {
                subFieldByPurpose.SetString(ur, cri.EmbeddedRecordId);
            }
            cri.EmbeddedClassCategory = (cri.get_CurrentBusinessObject() != null) ? cri.get_CurrentBusinessObject().get_Name() : "";
            Field categoryField = field.GetSubFieldByPurpose("LinkCategory");
            if (categoryField != null)
            {
                // The category is written through its own UpdateResult; only ur's delayed
                // notifications are fired at the end.
                UpdateResult result = new UpdateResult();
                result.set_DelayNotification(true);
                categoryField.SetString(result, cri.EmbeddedClassCategory);
            }
            ur.FireDelayedNotifications();
        }
    }

    /**
     * Recalculates only when the entry is not yet known or a recalculation is forced; the category
     * comes from the LinkCategory subfield, falling back to the relationship's target name, and
     * the record id from the current object, otherwise from the LinkID subfield.
     */
    protected void UpdateRecordInfo(CurrentRecordInfo cri, Boolean bForceRecalculate)
    {
        if (!cri.EmbeddedInformationKnown || bForceRecalculate)
        {
            Field fldCurrentItemMarker = super.get_OwningBO().GetField(cri.LinkField);
            if (fldCurrentItemMarker != null)
            {
                Field subFieldByPurpose = fldCurrentItemMarker.GetSubFieldByPurpose("LinkCategory");
                if (subFieldByPurpose != null)
                {
                    cri.EmbeddedClassCategory = subFieldByPurpose.GetString();
                }
                // If the subfield is absent, the previous category is kept, and the target name is
                // used only when that is empty too.
                if (cri.EmbeddedClassCategory.equals(""))
                {
                    cri.EmbeddedClassCategory = super.get_Def().get_TargetName();
                }
                if (cri.get_CurrentBusinessObject() != null)
                {
                    cri.EmbeddedRecordId = cri.get_CurrentBusinessObject().get_RecId();
                }
                else
                {
                    Field linkIdField = fldCurrentItemMarker.GetSubFieldByPurpose("LinkID");
                    if (linkIdField != null)
                    {
                        // Example: a known entry with no object and a previous id of "" reads
                        // "A1"; if IsNeedReload is true, the relationship is marked unloaded so
                        // the next ConfirmLoaded reloads it; a previous id of "a1" would not count
                        // as a change.
                        String embeddedRecordId = cri.EmbeddedRecordId;
                        Boolean hadRecordId = (embeddedRecordId != null) && (embeddedRecordId.length() > 0);
                        cri.EmbeddedRecordId = linkIdField.GetString().trim();
                        // A newly set or changed link id forces a reload when a constraint depends on the link field
                        if (cri.EmbeddedInformationKnown && ((cri.EmbeddedRecordId != null) && (cri.EmbeddedRecordId.length() > 0)) && ((((cri.get_CurrentBusinessObject() == null) && !hadRecordId) || (hadRecordId && (StringStaticWrapper.Compare(embeddedRecordId, cri.EmbeddedRecordId, true) != 0))) && IsNeedReload(fldCurrentItemMarker)))
                        {
                            super.SetLoaded(false);
                        }
                    }
                }
                // Link annotations are copied on every recalculation, so edits to the field
                // definition take effect when one is forced.
                cri.LinkCategory = fldCurrentItemMarker.get_Def().GetAnnotationValue("LinkCategory");
                cri.LinkPurpose = fldCurrentItemMarker.get_Def().GetAnnotationValue("LinkPurpose");
                cri.LinkAutoCreate = fldCurrentItemMarker.get_Def().HasAnnotation("LinkAutoCreate");
            }
            // Set even when the link field is missing, so that field is not looked up again until
            // the entry is cleared or a recalculation is forced.
            cri.EmbeddedInformationKnown = true;
        }
    }

    protected void UpdateSwitchHandler(String strSwitchHandler, UpdateResult ur)
    {
    }

    /**
     * Returns the table's live values collection, which the scans above enumerate.
     */
    protected ICollection get_CurrentRecordInfoItems()
    {
        return (ICollection)this.m_htCurrentByLink.get_Values();
    }

    /**
     * Per-link state: the link field name, its annotations, the embedded record id and category,
     * and the object chosen as current.
     */
    protected class CurrentRecordInfo
    {
        public String EmbeddedClassCategory = "";
        /**
         * Lets UpdateRecordInfo skip work until ClearCurrentBusinessObject resets it or a
         * recalculation is forced.
         */
        public Boolean EmbeddedInformationKnown = false;
        public String EmbeddedRecordId = "";
        public Boolean LinkAutoCreate = false;
        public String LinkCategory = "";
        public String LinkField = "";
        public String LinkPurpose = "";
        private BusinessObject m_CurrentBusinessObject;

        public void ClearCurrentBusinessObject()
        {
            this.m_CurrentBusinessObject = null;
            this.EmbeddedInformationKnown = false;
            this.EmbeddedRecordId = "";
            this.EmbeddedClassCategory = "";
        }

        /**
         * False without an object; otherwise a case-sensitive comparison of the object's RecId
         * with EmbeddedRecordId.
         */
        public Boolean IsCurrent()
        {
            Boolean current = false;
            if (this.m_CurrentBusinessObject != null)
            {
                current = StringStaticWrapper.Compare(this.m_CurrentBusinessObject.get_RecId(), this.EmbeddedRecordId) == 0;
            }
            return current;
        }

        /**
         * Same test as above, applied to any given object instead of the stored one.
         */
        public Boolean IsCurrent(BusinessObject bo)
        {
            Boolean current = false;
            if (bo != null)
            {
                current = StringStaticWrapper.Compare(bo.get_RecId(), this.EmbeddedRecordId) == 0;
            }
            return current;
        }

        public BusinessObject get_CurrentBusinessObject()
        {
            return this.m_CurrentBusinessObject;
        }

        public void set_CurrentBusinessObject(BusinessObject value)
        {
            // EmbeddedRecordId is left alone only when both the old and new values are null;
            // setting null over an object clears it to "", and setting an object copies its Id.
            Boolean hasObject = (this.m_CurrentBusinessObject != null) || (value != null);
            this.m_CurrentBusinessObject = value;
            if (hasObject)
            {
                this.EmbeddedRecordId = (value != null) ? value.get_Id() : "";
            }
        }
    }
}
