/*
 * Keeps named rules in a case-insensitive table keyed by trimmed names, and evaluates by looking
 * up the rule registered under the notifying field's name. Adding under a name that is already
 * taken merges the rules into a CompositeRule instead of replacing them. The three-argument Add
 * nests catalogs, keyed first by state and then by name. A reserved "__DefaultState__" key holds a
 * default entry that LookupExact reaches through "__NoName__". Public mutators confirm edit mode
 * and mark the definition dirty, and edit mode set on the catalog is pushed down to every
 * contained rule. Serialized entries are written as RuleEntry children, and rules read back are
 * flagged inline.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;

import clr.System.StringStaticWrapper;

import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class RuleCatalog extends RuleDef
{

    /**
     * The comparer and hash provider are shared statically, so "Status" and "STATUS" address the
     * same entry in every catalog.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
    private Hashtable m_dictRules = new Hashtable(RuleCatalog.hashProvider, RuleCatalog.comparer);


    public RuleCatalog(BllOrchestrator orch)
    {
        super(orch);
        super.set_SetCategory(RuleCategory.RuleCatalog);
        m_dictRules.Clear();
    }


    public RuleCatalog(BllOrchestrator orch, Boolean bInLine)
    {
        super(orch, bInLine);
        super.set_SetCategory(RuleCategory.RuleCatalog);
        m_dictRules.Clear();
    }

    //---------------------------------------------------------------------
    // Add(string, RuleDef)
    //---------------------------------------------------------------------
    public void Add(String strName, RuleDef ruleNew) {
        // strName must be non-null because it is trimmed. A null rule or a blank name is ignored,
        // and nothing is marked dirty.
        ConfirmEditMode();
        if ((ruleNew == null) || ("".equals(strName.trim())))
        {
            return;
        }
        // Example: adding rule A and then rule B under "Status" leaves a CompositeRule [A, B]
        // under "Status". A third rule C is appended to that composite.
        if (Contains(strName.trim()))
        {
            RuleDef ruleFound = this.Lookup(strName.trim());
            if (RuleCategory.Composite == ruleFound.get_Category())
            {
                CompositeRule rcomposite = (CompositeRule)ruleFound;
                rcomposite.Add(ruleNew);
            }
            else  {
                // The composite replaces the single rule under the same key. The new rule's key is
                // not set on this path.
                CompositeRule compRule = new CompositeRule(super.get_Orchestrator());
                compRule.Add(ruleFound);
                compRule.Add(ruleNew);
                m_dictRules.Remove(strName.trim());
                m_dictRules.Add(strName.trim(), compRule);
            }
        }
        else  {
            m_dictRules.Add(strName.trim(), ruleNew);
            // Edit mode is switched on around set_Key, so the rule is left with edit mode false
            // whatever its state was before.
            ruleNew.set_EditMode(true);
            ruleNew.set_Key(strName.trim());
            ruleNew.set_EditMode(false);
        }
        SetDefDirty(true);
        return;
    }

    //---------------------------------------------------------------------
    // Add(string, string, RuleDef)
    //---------------------------------------------------------------------
    public void Add(String strName, String strState, RuleDef ruleNew) {
        ConfirmEditMode();
        // Trimming first sends a whitespace-only name, such as " ", down the direct-under-state
        // branch.
        strName = strName.trim();
        if ((ruleNew == null) || ("".equals(strState)))        {
        }
        else if (Contains(strState.trim())) {
            RuleDef ruleFound = this.Lookup(strState);
            if (RuleCategory.RuleCatalog == ruleFound.get_Category()) {
                RuleCatalog rcatalog = (RuleCatalog)ruleFound;
                rcatalog.Add(strName, ruleNew);
                SetDefDirty(true);
            }
            else  {
                m_dictRules.set_Item(strState.trim(), ruleNew);
                SetDefDirty(true);
            }
        }
        else if ("".equals(strName)) {
            this.Add(strState.trim(), ruleNew);
            SetDefDirty(true);
        }
        else  {
            RuleCatalog newRuleCat = new RuleCatalog(super.get_Orchestrator());
            newRuleCat.Add(strName, ruleNew);
            this.Add(strState.trim(), (RuleDef)newRuleCat);
            SetDefDirty(true);
        }
    }

    /**
     * Replaces any existing default. Unlike the public Add, this checks no edit mode and sets no
     * dirty flag, and RemoveDefault works the same way.
     */
    protected void AddDefault(RuleDef ruleNew) {
        if (m_dictRules.Contains("__DefaultState__".trim())) {
            m_dictRules.set_Item("__DefaultState__".trim(), ruleNew);
        }
        else  {
            m_dictRules.Add("__DefaultState__".trim(), ruleNew);
        }
    }

    public Boolean Contains(String strName) {
        return m_dictRules.Contains(strName.trim());
    }

    /**
     * Null entries and StateRule entries are skipped. Rules that are not inline are shared by
     * reference, while inline rules are cloned so the copy owns its own instances.
     */
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        RuleCatalog o = (RuleCatalog)def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "RuleCatalog.CopyContents");
        RuleDef wrk = null;
        for (IEnumerator i = o.m_dictRules.GetEnumerator(); i.MoveNext(); ) {
            DictionaryEntry current = (DictionaryEntry)i.get_Current();
            wrk = (RuleDef)current.get_Value();
            if ((wrk == null) || ((wrk instanceof StateRule)))        {
            }
            else if (!wrk.get_IsInLine())  {
                m_dictRules.Add(current.get_Key(), wrk);
            }
            else  {
                m_dictRules.Add(current.get_Key(), wrk.Clone());
            }
        }
    }

    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        for (IEnumerator i = ((ICollection)m_dictRules.get_Values()).GetEnumerator(); i.MoveNext(); ) {
            RuleDef item = (RuleDef)i.get_Current();
            if (item != null) {
                // Null entries are skipped; each rule applies or collects the correction itself.
                item.CorrectNamedReference(correction, bJustCollect);
            }
        }
    }

    /*****************************************************************
    *   RuleCatalog.Deserialize
    *	
    *	modifies: private member variables
    *   purpose:   custom deserialization handler for RuleCatalog
    *   pre-conditions: DefSerializer can get each piece of data, including
    *       property names the way they were when the object was serialized
    *   post-conditions: object is in the same state (as far as accessible
    *       properties are concerned) as it was when it was serialized 
    ****************************************************************/
    public void Deserialize(DefSerializer serial) {
        super.Deserialize(serial);
        String  kee = "";
        RuleDef rdef = null;
        DefSerializer sub = null;
        DefSerializer[] subHolder = new DefSerializer[1];
        // A Tags instance is created only to read its string values, which are assigned in its
        // constructor.
        serial.GetGeneralListSubSerializer((new RuleCatalog.Tags()).RuleCatalog, subHolder);
        sub = subHolder[0];
        for (; sub.NextChild(); ) {
            String[] keyHolder = new String[1];
            sub.GetCoreProperty("Key", keyHolder);
            kee = keyHolder[0];
            // Keys are stored as read, without trimming. Every loaded rule is flagged inline, so a
            // later CopyContents clones it rather than sharing it.
            rdef = (RuleDef)sub.GetGeneralChildProperty((new RuleCatalog.Tags()).RuleDef, Type.GetType(RuleDef.class.getName()), this);
            if (rdef != null) {
                rdef.set_IsInLine(true);
                m_dictRules.Add(kee, rdef);
            }
        }
    }

    /// <summary>
    /// Evaluates the rule registered under the name of the notifying field.
    /// </summary>
    /// <param name="evalBundle">The context to use in the rule eval</param>
    /// <returns>The result of the rule found for the notifier</returns>
    protected SiteviewValue Evaluate(EvaluationBundle evalBundle)  {
        // The notifier must be a Field, because of the cast below. Thanks to the case-insensitive
        // table, a field named "status" finds a rule stored as "Status". If no rule is found, a
        // SiteviewException is thrown instead of returning a value.
        ExceptionUtils.ThrowIfNullArgument(evalBundle.get_Notifier(), "evalBundle.Notifier", "RuleCatalog.Evaluate");
        Field notifier = (Field)evalBundle.get_Notifier();
        RuleDef rule = Lookup(notifier.get_Name());
        new SiteviewValue("");
        if (rule == null)        {
            throw new SiteviewException(Res.get_Default().GetString("Rules.CouldNotFindRuleForFld"), "RuleCatalog.Evaluate", null);
        }
        return rule.EvaluateToSiteviewValue(evalBundle);
    }

    public Boolean HasDefaultState() {
        return Contains("__DefaultState__");
    }

    /**
     * An exact empty string returns null without a lookup. A whitespace-only name is not equal to
     * "", so it is trimmed and looked up as the empty key. A missing key yields null from the
     * table.
     */
    public RuleDef Lookup(String strName) {
        RuleDef retVal = null;
        if (!"".equals(strName)) {
            retVal = (RuleDef)m_dictRules.get_Item(strName.trim());
        }
        return retVal;
    }

    /**
     * The literal name "__NoName__" is the only way to reach the default-state entry through a
     * public lookup; any other name is trimmed and looked up as in Lookup.
     */
    public RuleDef LookupExact(String strName) {
        RuleDef retVal = null;
        if ("".equals(strName)) {
        }
        else if (StringStaticWrapper.Compare(strName, "__NoName__") == 0)  {
            retVal = (RuleDef)m_dictRules.get_Item("__DefaultState__".trim());
        }
        else  {
            retVal = (RuleDef)m_dictRules.get_Item(strName.trim());
        }
        return retVal;
    }

    public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
    {
        for (IEnumerator i = ((ICollection)m_dictRules.get_Values()).GetEnumerator(); i.MoveNext();)
        {
            RuleDef item = (RuleDef)i.get_Current();
            // The registration is forwarded to each contained rule with the same arguments.
            item.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
        }

    }

    public void Remove(String strName)
    {
        ConfirmEditMode();
        // An empty name is ignored. Otherwise the definition is marked dirty even when no entry
        // was removed.
        if (!"".equals(strName))
        {
            m_dictRules.Remove(strName.trim());
            SetDefDirty(true);
        }
    }

    public void RemoveAll()
    {
        ConfirmEditMode();
        m_dictRules.Clear();
        SetDefDirty(true);
    }

    protected void RemoveDefault()
    {
        if (m_dictRules.Contains("__DefaultState__".trim()))
        {
            m_dictRules.Remove("__DefaultState__".trim());
        }
    }


    public DefSerializer Serialize(DefSerializer serial)
    {
        super.Serialize(serial);
        RuleDef item = null;
        DefSerializer sub = null;
        DefSerializer[] subHolder = new DefSerializer[1];
        serial.GetGeneralListSubSerializer((new RuleCatalog.Tags()).RuleCatalog, subHolder);
        sub = subHolder[0];
        // Entries come out in hash-table order, not insertion order. Each one becomes a RuleEntry
        // child carrying its Key and its rule.
        for (IEnumerator enumSer = m_dictRules.GetEnumerator(); enumSer.MoveNext();)
        {
            DictionaryEntry current = (DictionaryEntry)enumSer.get_Current();
            item = (RuleDef)current.get_Value();
            sub.CreateNewChild((new RuleCatalog.Tags()).RuleEntry);
            sub.SetCoreProperty("Key", current.get_Key().toString());
            sub.SetGeneralChildProperty(item, Type.GetType(RuleDef.class.getName()));
        }

        return serial;
    }

    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        // The return values are not used directly. The result comes from the shared message list
        // that these calls fill.
        super.Validate(parentDef, valSource);
        for (IEnumerator i = ((ICollection)m_dictRules.get_Values()).GetEnumerator(); i.MoveNext();)
        {
            RuleDef item = (RuleDef)i.get_Current();
            // Contained rules are validated against this catalog as their parent, unless the
            // catalog has an empty name, in which case the outer parent is used.
            super.Validate(item, this.get_Name().equals("") ? parentDef : this, valSource);
        }

        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public Integer get_Count()
    {
        return m_dictRules.get_Count();
    }

    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    public void set_EditMode(Boolean value)
    {
        // The value is pushed to every contained rule, and nested catalogs pass it further down.
        super.set_EditMode(value);
        for (IEnumerator i = ((ICollection)m_dictRules.get_Values()).GetEnumerator(); i.MoveNext();)
        {
            RuleDef item = (RuleDef)i.get_Current();
            item.set_EditMode(value);
        }

    }

    public ICollection get_Names()
    {
        return (ICollection)m_dictRules.get_Keys();
    }

    /**
     * Returns the table itself, so subclass changes bypass edit-mode checks and dirty marking.
     */
    protected Hashtable get_RuleDict()
    {
        return m_dictRules;
    }

    public String get_SerializeSpecificPropertyRoot()
    {
        return (new RuleCatalog.Tags()).RuleCatalog;
    }

    public ICollection get_Values()
    {
        return (ICollection)m_dictRules.get_Values();
    }


    private class Tags
    {
        public String Key;
        public String RuleCatalog;
        public String RuleDef;
        public String RuleEntry;
        public String RuleList;

        public Tags() {
            RuleList = "RuleList";
            RuleDef = "RuleDef";
            RuleEntry = "RuleEntry";
            Key = "Key";
            RuleCatalog = "RuleCatalog";
        }
    }

}
