/*
 * Base class for business-logic definitions. It keeps a case-insensitive table of rules keyed by
 * trimmed purpose, an optional database-hint manager, a generates-events flag, and the
 * orchestrator and data-store service it works through. Clone and CloneForEdit build a new
 * instance of the runtime class by reflection, then CopyContents deep-copies the rules and hints
 * into it. Deserialize and Serialize carry the rights and the events flag, and Deserialize also
 * reads hints. Separate helpers write the hints and the rule list, and let subclasses store a
 * property either as a literal or boolean value or as a "RULE" marker that points into the rule
 * table.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.BusinessLogic.Rules.ValueRule;
import Siteview.DbEngineHints;
import Siteview.DbHintManager;
import Siteview.DefRequest;
import Siteview.DefRights;
import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.Foundation.CompareInfo;
import Siteview.IDefinition;
import Siteview.MessageInfoList;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

import clr.System.StringStaticWrapper;

import system.Activator;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.InvalidOperationException;
import system.Runtime.Serialization.IDeserializationCallback;
import system.Type;

/**
 * Subclasses must have a public constructor taking a BllOrchestrator, because CreateCloneObject
 * instantiates the runtime class by reflection with exactly that argument.
 */
public abstract class BllDefinitionObject extends DefinitionObject implements IValidateDefinition, IOrchestratorDefinition, IDeserializationCallback
{
    //fields
    private static CaseInsensitiveComparer  comparer = new CaseInsensitiveComparer();
    /**
     * A comparer and hash provider shared by every rule table, so purposes are matched
     * case-insensitively: "Visible" and "VISIBLE" land on the same key.
     */
    private static CaseInsensitiveHashCodeProvider  hashProvider = new CaseInsensitiveHashCodeProvider();
    /**
     * Only has effect when get_CanGenerateEvents is true; the getter ANDs it with that capability
     * and the setter refuses to change it otherwise.
     */
    private Boolean  m_bGeneratesEvents = false;
    /**
     * Keys are always trimmed purposes, so callers may pass " Visible " and still hit the
     * "Visible" entry.
     */
    private Hashtable  m_htRules = new Hashtable(hashProvider, comparer);
    /**
     * Created lazily by get_DbHintManager, or eagerly by Deserialize and CopyContents; its edit
     * mode is kept in step with this definition's.
     */
    private DbHintManager  m_mgrDbHints;
    private BllOrchestrator  m_orch;
    private DataStoreService  m_srvDataStore;

    //construction and initialization
    public BllDefinitionObject(BllOrchestrator orch)
    {
        // A null orchestrator is accepted here; the data store can then come later from serializer
        // cargo in Deserialize or from OnDeserialization.
        m_orch = orch;
        if(m_orch != null)
            m_srvDataStore = m_orch.get_DataStoreService();
    }

    //rules
    public void AddRule(String strPurpose, RuleDef defRule)
    {
        // Throws before any change when the definition is not in edit mode; RemoveRule below
        // performs the same check.
        ConfirmEditMode();
        // An existing rule under the same purpose is removed first, since Hashtable.Add would
        // throw on a duplicate key; the removal also marks the definition dirty.
        if (m_htRules.Contains(strPurpose.trim()))
            RemoveRule(strPurpose);
        defRule.set_EditMode(true);
        // The rule keeps the purpose as passed, while the table key is the trimmed form, so the
        // two can differ by surrounding whitespace.
        defRule.set_Purpose(strPurpose);
        m_htRules.Add(strPurpose.trim(), defRule);
        SetDefDirty(true);
    }

    //public instance methods
    public static Boolean CheckFieldRefForNamedReferenceCorrection(String strOriginal, String[] strFixed, NamedReferenceCorrection correction, DefinitionLibrary defLib)
    {
        // Holder arrays act as out parameters for the SerializableDef overload, which fills in the
        // parsed business object, field, relationship, link field, and the old names the
        // correction targets.
        Boolean  flag = false;
        String strBusOb = "";
        String strField = "";
        String strRelationship = "";
        String strLinkField = "";
        String strJustCorrectOldBusOb = "";
        String strJustCorrectOldField = "";
        String[] strFixedHolder = new String[]{strFixed[0]};
        String[] strBusObHolder = new String[]{strBusOb};
        String[] strFieldHolder = new String[]{strField};
        String[] strRelationshipHolder = new String[]{strRelationship};
        String[] strLinkFieldHolder = new String[]{strLinkField};
        String[] strJustCorrectOldBusObHolder = new String[]{strJustCorrectOldBusOb};
        String[] strJustCorrectOldFieldHolder = new String[]{strJustCorrectOldField};
        flag = SerializableDef.CheckFieldRefForNamedReferenceCorrection(strOriginal, strFixedHolder, correction, strBusObHolder, strFieldHolder, strRelationshipHolder, strLinkFieldHolder, strJustCorrectOldBusObHolder, strJustCorrectOldFieldHolder);
        strFixed[0] = strFixedHolder[0];
        strBusOb = strBusObHolder[0];
        strField = strFieldHolder[0];
        strRelationship = strRelationshipHolder[0];
        strLinkField = strLinkFieldHolder[0];
        strJustCorrectOldBusOb = strJustCorrectOldBusObHolder[0];
        strJustCorrectOldField = strJustCorrectOldFieldHolder[0];
        // This branch runs only when the base check made no correction; it then tests whether the
        // link-field part of the reference names the object and field being renamed.
        if (!flag)
        {
            if (strLinkField.length() > 0)
            {
                String targetName = "";
                String strLinkedField = "";
                String[] strBusObSplitHolder = new String[1];
                String[] strFieldSplitHolder = new String[1];
                Field.SplitBusObField(strLinkField, strBusObSplitHolder, strFieldSplitHolder);
                targetName = strBusObSplitHolder[0];
                strLinkedField = strFieldSplitHolder[0];
                // A link field without an object prefix is resolved through the relationship: the
                // target object is taken from the named RelationshipDef in the library, when one
                // is supplied and found.
                if (targetName.length() == 0 && defLib != null && strRelationship.length() > 0)
                {
                    RelationshipDef  definition = (RelationshipDef)defLib.GetDefinition(DefRequest.ByName("RelationshipDef", strRelationship));
                    if (definition != null)
                        targetName = definition.get_TargetName();
                }
                // Matches case-insensitively against the old object, either by full name or by
                // BaseName, and against the old field. For example, link "Contact.Email" with old
                // object "Contact" and old field "Email" is replaced by the correction's new
                // value.
                if ((StringStaticWrapper.Compare(targetName, strJustCorrectOldBusOb, true) == 0 || StringStaticWrapper.Compare(BusinessObjectDef.BaseName(targetName), strJustCorrectOldBusOb, true) == 0) && StringStaticWrapper.Compare(strLinkedField, strJustCorrectOldField, true) == 0)
                {
                    strLinkField = correction.get_NewValue();
                    flag = true;
                }
            }
            // When the base check had already corrected the reference, this line is skipped and
            // its output stays in strFixed[0]; otherwise the reference is rebuilt or the original
            // is kept.
            strFixed[0] = flag ? Field.BuildBusObField(strBusOb, strField, strRelationship, strLinkField) : strOriginal;
        }
        return flag;
    }

    public IDefinition Clone()
    {
        // Clones into the same orchestrator this definition already uses.
        return (IDefinition)Clone(get_Orchestrator());
    }

    public SerializableDef Clone(BllOrchestrator orch)
    {
        return Clone(orch, null);
    }

    /**
     * Returns null when reflection yields no object. Otherwise CopyContents copies rules and hints
     * and resolves the orchestrator, using the owner's when the clone has none.
     */
    public SerializableDef Clone(BllOrchestrator orch, SerializableDef defOwner)
    {
        BllDefinitionObject  clone = (BllDefinitionObject)CreateCloneObject(orch);
        if (clone != null)
            clone.CopyContents(this, defOwner);
        return clone;
    }

    public IDefinition CloneForEdit()
    {
        return (IDefinition)CloneForEdit(get_Orchestrator());
    }

    public SerializableDef CloneForEdit(BllOrchestrator orch)
    {
        BllDefinitionObject  clone = (BllDefinitionObject)CreateCloneObject(orch);
        if (clone != null)
        {
            // Edit mode is set before the copy so the cloned hint manager takes edit mode from
            // this clone; it is set again afterwards so set_EditMode pushes it down to the rules
            // cloned during the copy.
            clone.set_EditMode(true);
            clone.CopyContents(this);
            clone.set_EditMode(true);
        }
        return clone;
    }

    public void CompareContents(SerializableDef defToCompare, CompareInfo[] ciParent)
    {
        // Single-element arrays carry the CompareInfo in and out of the base call, so a
        // replacement made by the base is seen by the caller.
        CompareInfo[] ciParentHolder = new CompareInfo[]{ciParent[0]};
        super.CompareContents(defToCompare, ciParentHolder);
        ciParent[0] = ciParentHolder[0];
        BllDefinitionObject  other = (BllDefinitionObject)defToCompare;
        ExceptionUtils.ThrowIfNullArgument(other, "def", "BllDefinitionObject.CopyContents");
        // The call's result is not used; it makes sure this definition has a hint manager,
        // creating an empty one if needed.
        get_DbHintManager();
    }

    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        BllDefinitionObject  other = (BllDefinitionObject)def;
        ExceptionUtils.ThrowIfNullArgument(other, "def", "BllDefinitionObject.CopyContents");
        // Orchestrator order: keep the clone's own; otherwise use the owner's when the owner is a
        // BllDefinitionObject; otherwise share the source's.
        if (m_orch == null)
        {
            if ((defOwner instanceof BllDefinitionObject))
                m_orch = ((BllDefinitionObject)defOwner).get_Orchestrator();
            if (m_orch == null)
                m_orch = other.m_orch;
        }
        m_srvDataStore = other.m_srvDataStore;
        if (other.m_htRules != null)
        {
            // A fresh table replaces the current one, so rules this object held before are dropped
            // rather than merged with the source's.
            m_htRules = new Hashtable(hashProvider, comparer);
            RuleDef sourceRule = null;
            RuleDef copiedRule = null;
            IEnumerator  iterator = other.m_htRules.GetEnumerator();
            while(iterator.MoveNext())
            {
                DictionaryEntry  entry = (DictionaryEntry)iterator.get_Current();
                sourceRule = (RuleDef)entry.get_Value();
                // Null entries in the source table are skipped; every other rule is cloned against
                // this object's orchestrator and stored under the same key.
                if (sourceRule != null)
                {
                    copiedRule = (RuleDef)sourceRule.Clone(m_orch);
                    m_htRules.Add(entry.get_Key(), copiedRule);
                }
            }
        }
        if (other.m_mgrDbHints != null)
        {
            // The hints are cloned with this object as their owner, then take this object's
            // current edit mode.
            m_mgrDbHints = other.m_mgrDbHints.Clone(this);
            m_mgrDbHints.set_EditMode(get_EditMode());
        }
        m_bGeneratesEvents = other.m_bGeneratesEvents;
    }

    protected RuleDef CopyRuleAsNeeded(RuleDef rule)
    {
        RuleDef def = null;
        if (rule != null)
        {
            // Non-inline rules are returned as they are and shared. Only inline rules are cloned
            // and written back into this table so this definition owns its copy.
            if (!rule.get_IsInLine())
                return rule;
            def = (RuleDef)rule.Clone(get_Orchestrator());
            String strValue = rule.get_Purpose().trim();
            // When the purpose is blank, the clone is still returned but not stored, since there
            // is no key to put it under.
            if (!StringUtils.IsEmpty(strValue))
                m_htRules.set_Item(strValue, def);
        }
        return def;
    }

    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        super.CorrectNamedReference(correction, bJustCollect);
        // After the base class corrects its own references, each stored rule gets the same
        // correction, in collect-only mode when bJustCollect is true.
        CorrectNamedReferencesInRules(correction, bJustCollect);
    }

    protected void CorrectNamedReferencesInRules(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        IEnumerator  iterator = ((ICollection)m_htRules.get_Values()).GetEnumerator();
        while(iterator.MoveNext())
        {
            RuleDef def = (RuleDef)iterator.get_Current();
            def.CorrectNamedReference(correction, bJustCollect);
        }
    }

    protected IDefinition CreateCloneObject()
    {
        return CreateCloneObject(get_Orchestrator());
    }

    protected IDefinition CreateCloneObject(BllOrchestrator orch)
    {
        // The reflection call passes orch as the single constructor argument, so a subclass
        // without a matching constructor fails here at runtime.
        return (DefinitionObject)Activator.CreateInstance(Type.GetType(super.getClass().getName()), new Object[]{orch});
    }

    protected DefRights CreateDefRights()
    {
        return BllDefRights.Create(this);
    }

    public void Deserialize(DefSerializer serial)
    {
        // Without an orchestrator, the data store comes from cargo the serializer carries under
        // "DataStoreService".
        if (m_orch == null)
            m_srvDataStore = (DataStoreService)serial.RetrieveCargo("DataStoreService");
        super.Deserialize(serial);
        // Subclasses opt out of their own rights block by returning true from
        // get_UseBaseDefRights; by default rights are read as BllDefRights.
        if (!get_UseBaseDefRights())
            super.DeserializeDefRights(serial, Type.GetType(BllDefRights.class.getName()));
        String dbHintsListXmlTag = get_DbHintsListXmlTag();
        // Hints are read only when a subclass supplies a list tag; at this level the tag is "", so
        // nothing is read.
        if (dbHintsListXmlTag.length() > 0)
        {
            ArrayList  alItems = null;
            ArrayList[] alItemsHolder = new ArrayList[1];
            serial.GetGeneralListProperty(dbHintsListXmlTag, alItemsHolder, Type.GetType(DbEngineHints.class.getName()), this);
            alItems = alItemsHolder[0];
            m_mgrDbHints = DbHintManager.Create(get_DbHintsXmlTag(), alItems, this);
            m_mgrDbHints.set_EditMode(get_EditMode());
        }
        // The events flag is read only for definitions that can generate events, mirroring
        // Serialize, which writes it under the same condition.
        if (get_CanGenerateEvents())
        {
            Boolean[] bValueHolder = new Boolean[1];
            serial.GetGeneralProperty("GeneratesEvents", bValueHolder);
            m_bGeneratesEvents = bValueHolder[0];
        }
    }

    protected void DeserializeRuleList(DefSerializer serial)
    {
        ArrayList  alItems = null;
        ArrayList[] alItemsHolder = new ArrayList[1];
        serial.GetGeneralListProperty("RuleList", alItemsHolder, Type.GetType(RuleDef.class.getName()), this);
        alItems = alItemsHolder[0];
        // The rule table is rebuilt from the list. When two entries share a trimmed purpose
        // (case-insensitive), the first is kept and later ones are ignored.
        m_htRules = new Hashtable(hashProvider, comparer);
        IEnumerator  iterator = alItems.GetEnumerator();
        while(iterator.MoveNext())
        {
            RuleDef def = (RuleDef)iterator.get_Current();
            if (!m_htRules.Contains(def.get_Purpose().trim()))
            {
                // Rules loaded from the list are marked inline, which CopyRuleAsNeeded uses to
                // decide whether a rule must be cloned.
                def.set_IsInLine(true);
                m_htRules.Add(def.get_Purpose().trim(), def);
            }
        }
    }

    public MessageInfoList get_MessageList()
    {
        return super.get_MessageList();
    }

    protected RuleDef GetGeneralRuleOrSingleton(DefSerializer serial, String strProperty, String strPurpose)
    {
        return GetRuleOrSingletonImpl(serial, strProperty, strPurpose, true);
    }

    protected RuleDef GetGeneralStringRuleOrSingleton(DefSerializer serial, String strProperty, String strPurpose, String[] strValue)
    {
        String[] strValueHolder = new String[]{strValue[0]};
        RuleDef  ret = GetStringRuleOrSingletonImpl(serial, strProperty, strPurpose, strValueHolder, true);
        strValue[0] = strValueHolder[0];
        return ret;
    }

    public RuleDef GetRuleBasedOnPurpose(String strPurpose)
    {
        // Purposes are trimmed and matched case-insensitively; returns null when no rule is
        // stored.
        return (RuleDef)m_htRules.get_Item(strPurpose.trim());
    }

    protected RuleDef GetRuleOrSingletonImpl(DefSerializer serial, String strProperty, String strPurpose, Boolean bGeneral)
    {
        // A stored rule for the purpose takes priority; the serialized boolean is consulted only
        // when there is none.
        RuleDef  ruleBasedOnPurpose = GetRuleBasedOnPurpose(strPurpose);
        if (ruleBasedOnPurpose == null)
        {
            Boolean bValue = false;
            Boolean[] generalValueHolder = new Boolean[1];
            // Both the general and the specific property are read, and bGeneral picks one. For
            // example, with bGeneral true and a general value of false, the result is
            // RuleDef.get_AlwaysFalse().
            Boolean  ret1 = serial.GetGeneralProperty(strProperty, generalValueHolder);
            Boolean[] specificValueHolder = new Boolean[1];
            Boolean  ret2 = serial.GetSpecificProperty(strProperty, specificValueHolder);
            if (bGeneral)
                bValue = generalValueHolder[0];
            else
                bValue = specificValueHolder[0];
            // When the chosen read reports no property, the result stays null.
            if (bGeneral ? ret1 : ret2)
                ruleBasedOnPurpose = bValue.booleanValue() ? RuleDef.get_AlwaysTrue() : RuleDef.get_AlwaysFalse();
        }
        return ruleBasedOnPurpose;
    }

    protected RuleDef GetSpecificOrSingleton(DefSerializer serial, String strProperty, String strPurpose)
    {
        return GetRuleOrSingletonImpl(serial, strProperty, strPurpose, false);
    }

    protected RuleDef GetSpecificStringRuleOrSingleton(DefSerializer serial, String strProperty, String strPurpose, String[] strValue)
    {
        String[] strValueHolder = new String[]{strValue[0]};
        RuleDef  ret = GetStringRuleOrSingletonImpl(serial, strProperty, strPurpose, strValueHolder, false);
        strValue[0] = strValueHolder[0];
        return ret;
    }

    protected RuleDef GetStringRuleOrSingletonImpl(DefSerializer serial, String strProperty, String strPurpose, String[] strValue, Boolean bGeneral)
    {
        RuleDef  ruleBasedOnPurpose = null;
        // The out value is cleared first, so it stays "" for the "RULE" case and when no type is
        // stored.
        strValue[0] = "";
        String strType = "";
        if (bGeneral)
        {
            String[] generalValueHolder = new String[1];
            serial.GetGeneralValueProperty(strProperty, generalValueHolder);
            strType = generalValueHolder[0];
        }
        else
        {
            String[] specificValueHolder = new String[1];
            serial.GetSpecificValueProperty(strProperty, specificValueHolder);
            strType = specificValueHolder[0];
        }
        // The value property holds the kind of source. "RULE" in any case means the real rule
        // lives in the table under the purpose.
        if (StringStaticWrapper.Compare(strType, "RULE", true) == 0)
            ruleBasedOnPurpose = GetRuleBasedOnPurpose(strPurpose);
        else if (!strType.equals(""))
        {
            String[] generalValueHolder = new String[1];
            Boolean  ret1 = serial.GetGeneralProperty(strProperty, generalValueHolder);
            String[] specificValueHolder = new String[1];
            Boolean  ret2 = serial.GetSpecificProperty(strProperty, specificValueHolder);
            Boolean  flag = bGeneral.booleanValue() ? ret1 : ret2;
            strValue[0] = bGeneral.booleanValue() ? generalValueHolder[0] : specificValueHolder[0];
            // Any other non-empty kind builds a new rule of that kind. Its value is the stored
            // string when the chosen read succeeded, and "" otherwise.
            ruleBasedOnPurpose = RuleDef.Create(get_Orchestrator(), strType, flag.booleanValue() ? strValue[0] : "", true);
        }
        // A missing rule, AlwaysFalse and AlwaysNull are all turned into AlwaysBlank, so callers
        // never get null from this method.
        if (ruleBasedOnPurpose != null && ruleBasedOnPurpose != RuleDef.get_AlwaysFalse() && ruleBasedOnPurpose != RuleDef.get_AlwaysNull())
            return ruleBasedOnPurpose;
        return RuleDef.get_AlwaysBlank();
    }

    public Boolean HasRuleForPurpose(String strPurpose)
    {
        return m_htRules.Contains(strPurpose.trim());
    }

    private void InternalAddRule(String strPurpose, RuleDef defRule)
    {
        // Unlike AddRule, this neither checks edit mode nor marks the definition dirty; it is used
        // only from the write helpers.
        if (m_htRules.Contains(strPurpose.trim()))
            InternalRemoveRule(strPurpose);
        m_htRules.Add(strPurpose.trim(), defRule);
    }

    private void InternalRemoveRule(String strPurpose)
    {
        if (m_htRules.Contains(strPurpose.trim()))
            m_htRules.Remove(strPurpose.trim());
    }

    private void InternalUpdateRuleProperty(String strPurpose, RuleDef defRule)
    {
        // Does nothing outside edit mode. An instant rule is neither added nor removed, and a null
        // rule removes any entry for the purpose.
        if (get_EditMode())
            if (defRule == null)
                InternalRemoveRule(strPurpose);
            else if (!defRule.get_IsInstant())
                InternalAddRule(strPurpose, defRule);
    }

    public void OnDeserialization(Object sender)
    {
        // After runtime deserialization, the orchestrator and data store are rebound to the
        // process-wide instance, replacing any values held before.
        m_orch = BllOrchestrator.get_Instance();
        m_srvDataStore = m_orch.get_DataStoreService();
    }

    public void RemoveRule(String strPurpose)
    {
        ConfirmEditMode();
        // Removing a purpose that is not stored changes nothing and leaves the dirty flag alone,
        // but ConfirmEditMode still applies.
        if (m_htRules.Contains(strPurpose.trim()))
        {
            m_htRules.Remove(strPurpose.trim());
            SetDefDirty(true);
        }
    }

    public Boolean ReportConflicts(IDefinition def, IValidationSources valSource)
    {
        // Conflicts are checked only against a definition of the same type, compared
        // case-insensitively; the result reflects any messages already in the list.
        if (StringStaticWrapper.Compare(def.get_DefinitionType(), get_DefinitionType(), true) == 0)
            super.ReportConflicts(def);
        return super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public DefSerializer Serialize(DefSerializer serial)
    {
        serial = super.Serialize(serial);
        // Rights, and the events flag below, are written under the same conditions Deserialize
        // uses to read them, so the two stay symmetric.
        if (!get_UseBaseDefRights())
            super.SerializeDefRights(serial, Type.GetType(BllDefRights.class.getName()));
        if (get_CanGenerateEvents())
            serial.SetGeneralProperty("GeneratesEvents", m_bGeneratesEvents);
        return serial;
    }

    protected void SerializeDbHintCollection(DefSerializer serial)
    {
        String dbHintsListXmlTag = get_DbHintsListXmlTag();
        // Writes the hints only when a list tag is defined and a manager with a collection exists.
        if (dbHintsListXmlTag.length() > 0 && m_mgrDbHints != null && m_mgrDbHints.get_DbEngineHintsCollection() != null)
            serial.SetGeneralListProperty(dbHintsListXmlTag, m_mgrDbHints.get_DbEngineHintsCollection(), Type.GetType(DbEngineHints.class.getName()));
    }

    protected void SerializeRuleList(DefSerializer serial)
    {
        // The whole rule table is passed as the list; DeserializeRuleList reads it back under the
        // same "RuleList" tag.
        serial.SetGeneralListProperty("RuleList", m_htRules, Type.GetType(RuleDef.class.getName()));
    }

    protected void UpdateRuleProperty(String strPurpose, RuleDef defRule)
    {
        // Null, instant and singleton rules are not kept in the table; any stored entry for the
        // purpose is removed instead.
        if (defRule == null)
            RemoveRule(strPurpose);
        else if (defRule.get_IsInstant() || defRule.get_IsSingleton())
            RemoveRule(strPurpose);
        else
        {
            AddRule(strPurpose, defRule);
            // The purpose is set again after AddRule, which already sets it; this form goes
            // through edit-mode checks and dirty marking.
            defRule.set_Purpose(strPurpose);
        }
    }

    protected void UpdateRuleProperty(String strPurpose, RuleDef defRule, Boolean bIsInstant)
    {
        if (defRule == null)
            RemoveRule(strPurpose);
        else if (!bIsInstant)
        {
            AddRule(strPurpose, defRule);
            defRule.set_Purpose(strPurpose);
        }
        else
            RemoveRule(strPurpose);
    }

    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        // Validates the definition itself first, then each stored rule.
        Validate(parentDef);
        IEnumerator  iterator = ((ICollection)m_htRules.get_Values()).GetEnumerator();
        while(iterator.MoveNext())
        {
            RuleDef def = (RuleDef)iterator.get_Current();
            // Rules are validated against this definition, or against parentDef when this one has
            // an empty name. For example, an unnamed nested definition validates its rules in its
            // parent's context.
            if (!def.Validate((get_Name().equals("")) ? parentDef : this, valSource))
                super.get_MessageList().Add(def.get_MessageList());
        }
        // True only when neither this definition nor any of its rules left errors or warnings.
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    protected void Validate(AggregateDef def, IDefinition parentDef, IValidationSources valSource)
    {
        // Same context choice as above for a child aggregate; a null child is skipped.
        if (def != null && !def.Validate((get_Name().equals("")) ? parentDef : this, valSource))
            super.get_MessageList().Add(def.get_MessageList());
    }

    protected void Validate(BllDefinitionObject def, IDefinition parentDef, IValidationSources valSource)
    {
        if (def != null && !def.Validate(("".equals(get_Name())) ? parentDef : this, valSource))
            super.get_MessageList().Add(def.get_MessageList());
    }

    protected void WriteGeneralRuleBasedProperty(DefSerializer serial, String strProperty, RuleDef rule)
    {
        WriteRuleBasedPropertyImpl(serial, strProperty, rule, true);
    }

    protected void WriteGeneralStringRuleBasedProperty(DefSerializer serial, String strProperty, RuleDef rule, String strValue)
    {
        WriteStringRuleBasedPropertyImpl(serial, strProperty, rule, strValue, true);
    }

    protected void WriteRuleBasedPropertyImpl(DefSerializer serial, String strProperty, RuleDef rule, Boolean bGeneral)
    {
        // Boolean singletons are written as plain true or false. Any other rule, or null, is
        // written as "RULE", and when not null it is put in the rule table so
        // GetRuleOrSingletonImpl can find it by purpose.
        if (bGeneral)
            if (rule == RuleDef.get_AlwaysTrue())
                serial.SetGeneralProperty(strProperty, true);
            else if (rule == RuleDef.get_AlwaysFalse())
                serial.SetGeneralProperty(strProperty, false);
            else
            {
                serial.SetGeneralValueProperty(strProperty, "RULE");
                if (rule != null)
                    InternalUpdateRuleProperty(rule.get_Purpose(), rule);
            }
        else if (rule == RuleDef.get_AlwaysTrue())
            serial.SetSpecificProperty(strProperty, true);
        else if (rule == RuleDef.get_AlwaysFalse())
            serial.SetSpecificProperty(strProperty, false);
        else
        {
            serial.SetSpecificValueProperty(strProperty, "RULE");
            if (rule != null)
                InternalUpdateRuleProperty(rule.get_Purpose(), rule);
        }
    }

    protected void WriteSpecificRuleBasedProperty(DefSerializer serial, String strProperty, RuleDef rule)
    {
        WriteRuleBasedPropertyImpl(serial, strProperty, rule, false);
    }

    protected void WriteSpecificStringRuleBasedProperty(DefSerializer serial, String strProperty, RuleDef rule, String strValue)
    {
        WriteStringRuleBasedPropertyImpl(serial, strProperty, rule, strValue, false);
    }

    protected void WriteStringRuleBasedPropertyImpl(DefSerializer serial, String strProperty, RuleDef rule, String strValue, Boolean bGeneral)
    {
        // The rule form applies to non-instant rules and to singletons. A null rule or a
        // non-singleton instant rule falls through to the "LITERAL" form with the caller's
        // strValue.
        if (rule != null && (!rule.get_IsInstant() || rule.get_IsSingleton()))
            if (rule.get_Category() == RuleCategory.Value)
            {
                // For value rules, the written value is the rule's source value, not the strValue
                // passed in; the assignment changes only the local parameter.
                strValue = ((ValueRule)rule).get_ValueSource().get_Value().toString();
                if (bGeneral)
                {
                    // The kind is written upper-cased, which GetStringRuleOrSingletonImpl passes
                    // back to RuleDef.Create when reading.
                    serial.SetGeneralValueProperty(strProperty, rule.get_ValueFromAsString().toUpperCase());
                    serial.SetGeneralProperty(strProperty, strValue);
                }
                else
                {
                    serial.SetSpecificValueProperty(strProperty, rule.get_ValueFromAsString().toUpperCase());
                    serial.SetSpecificProperty(strProperty, strValue);
                }
            }
            else if (rule.get_IsSingleton())
            {
                // Singleton system functions are written as "FUNCTION" with the function text as
                // the value. Other singletons write only their kind and no value.
                if (rule.get_Category() == RuleCategory.SystemFunction)
                    if (bGeneral)
                    {
                        serial.SetGeneralValueProperty(strProperty, "FUNCTION");
                        serial.SetGeneralProperty(strProperty, rule.get_ValueFromAsString());
                    }
                    else
                    {
                        serial.SetSpecificValueProperty(strProperty, "FUNCTION");
                        serial.SetSpecificProperty(strProperty, rule.get_ValueFromAsString());
                    }
                else if (bGeneral)
                    serial.SetGeneralValueProperty(strProperty, rule.get_ValueFromAsString());
                else
                    serial.SetSpecificValueProperty(strProperty, rule.get_ValueFromAsString());
            }
            else
            {
                // Any other rule is stored by reference: "RULE" is written and the rule goes into
                // the table under its own purpose (edit mode only).
                if (bGeneral)
                    serial.SetGeneralValueProperty(strProperty, "RULE");
                else
                    serial.SetSpecificValueProperty(strProperty, "RULE");
                if (rule != null)
                    InternalUpdateRuleProperty(rule.get_Purpose(), rule);
            }
        else if (bGeneral)
        {
            serial.SetGeneralValueProperty(strProperty, "LITERAL");
            serial.SetGeneralProperty(strProperty, strValue);
        }
        else
        {
            serial.SetSpecificValueProperty(strProperty, "LITERAL");
            serial.SetSpecificProperty(strProperty, strValue);
        }
    }

    //public instance properties
    public Boolean get_CanChangeDatabaseProperties()
    {
        // Delegates to the rights object that CreateDefRights builds for this definition.
        return get_DefRights().get_AllowChangeDatabaseProperties();
    }

    public Boolean get_CanGenerateEvents()
    {
        // Returns false at this level, so events stay off and set_GeneratesEvents throws unless
        // this is overridden.
        return false;
    }

    protected Boolean get_ConstructorTakesArgument()
    {
        return true;
    }

    public DataStoreService get_DataStoreService()
    {
        return m_srvDataStore;
    }

    public DbHintManager get_DbHintManager()
    {
        // Created on first use with no stored hints and the current edit mode, so callers always
        // get a manager.
        if (m_mgrDbHints == null)
        {
            m_mgrDbHints = DbHintManager.Create(get_DbHintsXmlTag(), null, this);
            m_mgrDbHints.set_EditMode(get_EditMode());
        }
        return m_mgrDbHints;
    }

    protected String get_DbHintsListXmlTag()
    {
        // An empty tag here turns off hint reading in Deserialize and hint writing in
        // SerializeDbHintCollection.
        return "";
    }

    protected String get_DbHintsXmlTag()
    {
        return "";
    }

    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    public void set_EditMode(Boolean value)
    {
        super.set_EditMode(value);
        // Edit mode is pushed down to the hint manager and to every stored rule so they accept or
        // refuse changes together.
        if (m_mgrDbHints != null)
            m_mgrDbHints.set_EditMode(value);
        IEnumerator  iterator = ((ICollection)m_htRules.get_Values()).GetEnumerator();
        while(iterator.MoveNext())
        {
            RuleDef def = (RuleDef)iterator.get_Current();
            def.set_EditMode(value);
        }
    }

    public String get_Flags()
    {
        String flags = super.get_Flags();
        // "GeneratesEvents" is added to the comma-delimited flags only when the effective value is
        // true, which requires the capability as well.
        if (get_GeneratesEvents())
            flags = StringUtils.AddCommaDelimitedItem(flags, "GeneratesEvents");
        return flags;
    }

    public Boolean get_GeneratesEvents()
    {
        return get_CanGenerateEvents() && m_bGeneratesEvents;
    }

    public void set_GeneratesEvents(Boolean value)
    {
        // Throws InvalidOperationException with a localized message when events are not supported,
        // even when setting false.
        if (!get_CanGenerateEvents())
            throw new InvalidOperationException(Res.GetExceptionString("BllDefinitionObject.Errors.EventsNotSupported"));
        m_bGeneratesEvents = value;
    }

    public BllMdr get_MetaDataRepository()
    {
        // Requires an orchestrator; the constructor accepts null, so this fails until one is set
        // by cloning or deserialization.
        return m_orch.get_MetaDataRepository();
    }

    public BllOrchestrator get_Orchestrator()
    {
        return m_orch;
    }

    public QueryResolver get_QueryResolver()
    {
        // Like the repository getter, this dereferences the orchestrator without a null check.
        return m_orch.get_QueryResolver();
    }

    public IDictionary get_Rules()
    {
        // Returns the live table, not a copy, so edits through it skip ConfirmEditMode and dirty
        // marking.
        return m_htRules;
    }

    protected Boolean get_UseBaseDefRights()
    {
        // Returning true makes Serialize and Deserialize skip the BllDefRights block.
        return false;
    }

    //serialization tag names
    private class Tags
    {
        /**
         * Literal tag names; the serialization methods above use the same strings inline, such as
         * "RULE", "LITERAL", "FUNCTION", "RuleList" and "GeneratesEvents".
         */
        public String  CurrentDateTime = "CurrentDateTime()";
        public String  CurrentLoginId = "CurrentLoginId()";
        public String  Field = "FIELD";
        public String  FormatString = "FORMATSTRING";
        public String  Function = "FUNCTION";
        public String  GeneratesEvents = "GeneratesEvents";
        public String  Guid = "GUID";
        public String  Literal = "LITERAL";
        public String  Rule = "RULE";
        public String  RuleList = "RuleList";
        public String  Token = "TOKEN";
    }
}
