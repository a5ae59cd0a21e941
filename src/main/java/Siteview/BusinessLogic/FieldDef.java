/*
 * Defines the abstract base for field definitions. Each field holds a type category, display and
 * search flags, eight rule slots and an optional table of sub-fields keyed by purpose. Create and
 * DeserializeCreate pick the concrete subclass from the category code, Deserialize and Serialize
 * move state through a DefSerializer, and DoCopy does the copying for cloning and
 * CopyBasicFieldInfo. Most setters call ConfirmEditMode first and then mark the definition dirty,
 * and SetDefDirty passes that up to the owning container. Renames, edit-mode changes, parent
 * changes and named-reference corrections are pushed down to sub-fields, and Validate records
 * messages rather than throwing.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.ListRule;
import Siteview.BusinessLogic.Rules.LiteralValue;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.MessageInfoList;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.SerializableDef;
import Siteview.SiteviewDataProviderException;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;
import Siteview.XmlFieldCategory;

import clr.System.StringStaticWrapper;

import system.Activator;
import system.ClrBoolean;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Guid;
import system.Type;

public abstract class FieldDef extends BllDefinitionObject
{
    /**
     * Shared by every sub-field table together with hashProvider, so purpose keys compare without
     * regard to case: "Currency" and "CURRENCY" are the same key.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    /**
     * Read-only empty collection returned when no sub-field table exists, so callers can enumerate
     * the result without a null check.
     */
    private static ICollection EmptyCollection = ArrayList.ReadOnly(new ArrayList());
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
    private Boolean m_bCalculated = false;
    private Boolean m_bClearIfReadOnly = false;
    private Boolean m_bCommonlySearched = false;
    private Boolean m_bDoNotTranslate = false;
    private Boolean m_bEncrypted = false;
    private Boolean m_bExcludeFromForm = false;
    private Boolean m_bExcludeFromGrid = false;
    private Boolean m_bIsLinkField = false;
    private Boolean m_bIsStateField = false;
    private Boolean m_bSendEventsToBPE = false;
    private Boolean m_bSubField = false;
    private Boolean m_bValidationField = false;
    private Boolean m_bVirtual = false;
    /**
     * Owning container; for a sub-field this is the parent field's container, not the parent field
     * itself.
     */
    private FieldDefContainer m_defFieldContainer;
    /**
     * Category code that chooses the concrete subclass in Create and drives the get_IsX tests
     * below, for example 16 for logical and 64 for binary.
     */
    private int m_FieldCategory;
    /**
     * Meaningful only while m_bSubField is true; get_SubFieldParent hides it otherwise.
     */
    private FieldDef m_flddefParentField;
    /**
     * Created lazily by AddSubField, Deserialize or DoCopy; stays null for a field that never had
     * sub-fields.
     */
    private Hashtable m_htSubFields;
    private RuleDef m_ruleAutoFill;
    private RuleDef m_ruleBeforeSave;
    private RuleDef m_ruleBeforeStateChange;
    private RuleDef m_ruleCalculation;
    private RuleDef m_ruleDefaultValue;
    private RuleDef m_ruleReadOnly;
    private RuleDef m_ruleRequired;
    private RuleDef m_ruleValidation;
    private String m_strDefaultValue;
    /**
     * Kept as text rather than a flag; blank values are normalized to "FALSE" on load and on save.
     */
    private String m_strRecalcOnLoad;
    private String m_strSubFieldPurpose;

    public FieldDef(BllOrchestrator orch)
    {
        super(orch);
        // Fields start as validation fields with an always-blank default and rules that are never
        // read-only or required, so a new field imposes no constraints.
        m_bValidationField = true;
        m_strRecalcOnLoad = "FALSE";
        m_strDefaultValue = "";
        // Placeholder category; Create, Clone and Deserialize overwrite it with the real code.
        m_FieldCategory = 2;
        m_strSubFieldPurpose = "";
        m_ruleDefaultValue = RuleDef.get_AlwaysBlank();
        m_ruleReadOnly = RuleDef.get_AlwaysFalse();
        m_ruleRequired = RuleDef.get_AlwaysFalse();
        super.set_StoredDefault(true);
    }

    public void AddSubField(String strPurpose, FieldDef fdSub)
    {
        // Replacing a purpose is done as remove-then-add, because Hashtable.Add rejects a key that
        // is already present.
        ConfirmEditMode();
        RemoveSubField(strPurpose);
        // The sub-field is given an Id, linked back to this field and placed in the same container
        // before it is stored under its purpose.
        fdSub.AssignIdIfRequired();
        fdSub.m_strSubFieldPurpose = strPurpose;
        fdSub.m_bSubField = true;
        fdSub.m_flddefParentField = this;
        fdSub.set_ParentDef(get_ParentDef());
        if (m_htSubFields == null)
        {
            m_htSubFields = new Hashtable(hashProvider, comparer);
        }
        m_htSubFields.Add(strPurpose, fdSub);
        SetDefDirty(true);
    }

    /**
     * When no DbHint manager exists, only a "must be unique" message is recorded; otherwise the
     * manager checks that the id field has NullAllowed set to False and Unique set to True.
     */
    private void CheckForDbHintsOnIdField(IDefinition parentDef)
    {
        String strMsg = "";
        if (super.get_DbHintManager() == null)
        {
            strMsg = StringUtils.SetToken(Res.get_Default().GetString("FieldDef.IdFieldMustBeUnique"), "NAME", get_Name());
            AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
        } else
        {
            super.get_DbHintManager().CheckForMetaDbHint("NullAllowed", ClrBoolean.FalseString, get_ParentDef(), this);
            super.get_DbHintManager().CheckForMetaDbHint("Unique", ClrBoolean.TrueString, get_ParentDef(), this);
        }
    }

    @Override
    public FieldDef Clone()
    {
        // A sub-field is cloned with its parent field as owner, so DoCopy sees a FieldDef owner
        // and keeps the copy marked as a sub-field.
        if (get_IsSubField())
        {
            return Clone(get_SubFieldParent());
        }
        return Clone(get_ParentDef());
    }

    public FieldDef Clone(DefinitionObject defOwner)
    {
        // Builds a new instance of the runtime subclass through Activator, passing one null
        // constructor argument, then copies the category before CopyContents so category-dependent
        // logic sees the right value.
        FieldDef def = (FieldDef)Activator.CreateInstance(Type.GetType(super.getClass().getName()), new Object[1]);
        if (def != null)
        {
            def.m_FieldCategory = m_FieldCategory;
            def.CopyContents(this, defOwner);
        }
        return def;
    }

    /**
     * Copies this definition's basic state from fdFrom while keeping fdFrom's own container as
     * owner; edit mode must be on.
     */
    public void CopyBasicFieldInfo(FieldDef fdFrom)
    {
        ConfirmEditMode();
        DoCopy(fdFrom, fdFrom.get_ParentDef());
    }

    @Override
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        DoCopy(def, defOwner);
    }

    /**
     * Applies the correction to this field through the base class, then to every sub-field in
     * turn.
     */
    @Override
    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        super.CorrectNamedReference(correction, bJustCollect);
        if (m_htSubFields != null)
        {
            IEnumerator enumerator = ((ICollection)m_htSubFields.get_Values()).GetEnumerator();
            while (enumerator.MoveNext())
            {
                FieldDef def = (FieldDef)enumerator.get_Current();
                def.CorrectNamedReference(correction, bJustCollect);
            }
        }
    }

    /**
     * Maps a category code to its subclass: 4 text, 8 number, 16 logical, 32 date-time, 64 binary.
     * Any other code returns null, and the category is stored only when an instance was made.
     */
    public static FieldDef Create(BllOrchestrator orch, int fc)
    {
        FieldDef def = null;
        if (fc == 16)
        {
            def = new LogicalFieldDef(orch);
        } else if (fc == 32)
        {
            def = new DateTimeFieldDef(orch);
        } else if (fc == 64)
        {
            def = new BinaryFieldDef(orch);
        } else if (fc == 4)
        {
            def = new TextFieldDef(orch);
        } else if (fc == 8)
        {
            def = new NumberFieldDef(orch);
        }
        if (def != null)
        {
            def.m_FieldCategory = fc;
        }
        return def;
    }

    /**
     * Clones with no owner, so the sub-field flag is copied from the source. The copy is editable,
     * virtual and unstored, and gets a fresh GUID Id, so Serialize skips it and get_QualifiedName
     * returns its bare name.
     */
    public FieldDef CreateVirtualCopy()
    {
        FieldDef def = Clone((DefinitionObject)null);
        def.set_EditMode(true);
        def.m_bVirtual = true;
        def.set_Stored(false);
        def.set_Id(Guid.NewGuid().toString());
        return def;
    }

    @Override
    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize(serial);

        // The category comes from the serializer's XML category string and replaces the value set
        // by Create.
        this.m_FieldCategory = XmlFieldCategory.XmlCategoryToCategory(serial.get_Category());

        Boolean[] commonlySearched = new Boolean[1];
        serial.GetGeneralProperty("CommonlySearched", "Value", commonlySearched);
        m_bCommonlySearched = commonlySearched[0];
        // A "ParentField" cargo entry is present only while a parent field is reading its
        // SubFieldDefList (see the try block below), so a non-null value marks this definition as
        // a sub-field.
        FieldDef def = (FieldDef)serial.RetrieveCargo("ParentField");
        if (def != null)
        {
            m_bSubField = true;
            m_flddefParentField = def;
            String[] s = new String[1];
            serial.GetCoreProperty("Purpose", s);
            m_strSubFieldPurpose = s[0];
            // A sub-field takes the parent field's container as its own.
            set_ParentDef(def.get_ParentDef());
        }
        Boolean[] calculated = new Boolean[1];
        serial.GetGeneralProperty("Calculated", "Value", calculated);
        m_bCalculated = calculated[0];
        String[] recalcOnLoad = new String[1];
        serial.GetGeneralProperty("Calculated", "RecalcOnLoad", recalcOnLoad);
        m_strRecalcOnLoad = recalcOnLoad[0];
        // Blank or whitespace-only text, for example "  ", is stored as "FALSE".
        m_strRecalcOnLoad = m_strRecalcOnLoad.trim();
        if (m_strRecalcOnLoad.equals(""))
        {
            m_strRecalcOnLoad = "FALSE";
        }
        Boolean[] excludeFromForm = new Boolean[1];
        serial.GetGeneralProperty("ExcludeFromForm", excludeFromForm);
        m_bExcludeFromForm = excludeFromForm[0];
        Boolean[] excludeFromGrid = new Boolean[1];
        serial.GetGeneralProperty("ExcludeFromGrid", excludeFromGrid);
        m_bExcludeFromGrid = excludeFromGrid[0];
        Boolean[] linkField = new Boolean[1];
        serial.GetGeneralProperty("LinkField", linkField);
        m_bIsLinkField = linkField[0];
        Boolean[] validationField = new Boolean[1];
        // ValidationField and DoNotTranslate are read with an explicit default of false when the
        // property is absent.
        serial.GetGeneralProperty("ValidationField", "Value", Boolean.valueOf(false), validationField);
        m_bValidationField = validationField[0];
        Boolean[] doNotTranslate = new Boolean[1];
        serial.GetGeneralProperty("DoNotTranslate", "Value", Boolean.valueOf(false), doNotTranslate);
        m_bDoNotTranslate = doNotTranslate[0];
        Boolean[] encrypted = new Boolean[1];
        serial.GetGeneralProperty("FieldEncrypted", "Value", encrypted);
        m_bEncrypted = encrypted[0];
        Boolean[] isStateField = new Boolean[1];
        Boolean ret = serial.GetGeneralProperty("IsStateField", "Value", isStateField);
        m_bIsStateField = isStateField[0];
        // When no IsStateField property was read, the value comes from a "StateField" annotation
        // instead.
        if (!ret)
        {
            m_bIsStateField = super.HasAnnotation("StateField");
        }
        Boolean[] sendEventsToBPE = new Boolean[1];
        serial.GetGeneralProperty("IsSendEventsToBPE", "Value", sendEventsToBPE);
        m_bSendEventsToBPE = sendEventsToBPE[0];
        // Only top-level fields read rules and sub-fields; a sub-field reads just its Purpose.
        if (!get_IsSubField())
        {
            // Rule properties are read only when the container permits field rules, so the rule
            // slots keep their constructor defaults otherwise.
            if (get_ParentDef().get_FieldRulesAllowed())
            {
                super.DeserializeRuleList(serial);
                m_ruleReadOnly = super.GetGeneralRuleOrSingleton(serial, "ReadOnly", "ReadOnly");
                m_ruleRequired = super.GetGeneralRuleOrSingleton(serial, "Required", "Required");
                // The current default string goes in through a one-element holder, and the holder
                // returns the string value read alongside the DefaultValue rule.
                String defaultValueHolder[] = new String[]{m_strDefaultValue};
                this.m_ruleDefaultValue = super.GetGeneralStringRuleOrSingleton(serial, "DefaultValue", "DefaultValue", defaultValueHolder);
                m_strDefaultValue = defaultValueHolder[0];
                Boolean[] clearIfReadOnly = new Boolean[1];
                serial.GetGeneralProperty("ReadOnly", "ClearIfReadOnly", clearIfReadOnly);
                m_bClearIfReadOnly = clearIfReadOnly[0];
                // These five rules are looked up by purpose in the rule list that
                // DeserializeRuleList has just loaded, so that call must come first.
                m_ruleValidation = super.GetRuleBasedOnPurpose("Validation");
                m_ruleCalculation = super.GetRuleBasedOnPurpose("Calculation");
                m_ruleAutoFill = super.GetRuleBasedOnPurpose("AutoFill");
                m_ruleBeforeSave = super.GetRuleBasedOnPurpose("BeforeSave");
                m_ruleBeforeStateChange = super.GetRuleBasedOnPurpose("BeforeStateChange");
            }

            try
            {
                ArrayList list = null;
                // Publishes this field as cargo so each nested sub-field's Deserialize can link
                // back to it; the finally block removes it even if reading fails, so sibling
                // fields are not linked by mistake.
                serial.AddCargo("ParentField", this);

                ArrayList[] subFieldItems = new ArrayList[1];
                serial.GetGeneralListProperty("SubFieldDefList", subFieldItems, Type.GetType(FieldDef.class.getName()), this);
                list = subFieldItems[0];
                if (list != null)
                {
                    this.m_htSubFields = new Hashtable(hashProvider, comparer);
                    IEnumerator enumerator = list.GetEnumerator();
                    while (enumerator.MoveNext())
                    {
                        FieldDef def2 = (FieldDef)enumerator.get_Current();
                        // Keys are trimmed purposes, which matches the trimmed lookup in
                        // GetSubFieldByPurpose.
                        this.m_htSubFields.Add(def2.get_SubFieldPurpose().trim(), def2);
                    }
                }
            } finally
            {
                serial.RemoveFromCargo("ParentField");
            }

        } else
        {
            String[] subPurpose = new String[1];
            serial.GetCoreProperty("Purpose", subPurpose);
            m_strSubFieldPurpose = subPurpose[0];
        }
    }

    /**
     * Factory called by the serializer: it needs a BllOrchestrator in cargo unless
     * "InitialDbSetup" cargo is present, and it throws otherwise.
     */
    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
    {
        int fc = XmlFieldCategory.XmlCategoryToCategory(serial.get_Category());
        BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
        if ((orch == null) && (serial.RetrieveCargo("InitialDbSetup") == null))
        {
            throw new SiteviewException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "FieldDef.DeserializeCreate", null);
        }
        FieldDef def = Create(orch, fc);
        // Only a FieldDefContainer becomes the parent; any other parent leaves the new field
        // without a container.
        if (defParent instanceof FieldDefContainer)
        {
            def.set_ParentDef((FieldDefContainer)defParent);
        } else
        {
            def.set_ParentDef(null);
        }
        def.Deserialize(serial);
        return def;
    }

    /**
     * Shared by Clone and CopyBasicFieldInfo: base contents first, then this class's flags,
     * ownership, sub-fields and rules.
     */
    protected void DoCopy(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        FieldDef o = (FieldDef)def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "FieldDef.CopyContents");
        m_bValidationField = o.m_bValidationField;
        m_bDoNotTranslate = o.m_bDoNotTranslate;
        m_bEncrypted = o.m_bEncrypted;
        m_bCalculated = o.m_bCalculated;
        m_bSendEventsToBPE = o.m_bSendEventsToBPE;
        m_strRecalcOnLoad = o.m_strRecalcOnLoad;
        // Ownership is decided by the owner's type when an owner is given: a FieldDef owner makes
        // a sub-field, and any other owner makes a top-level field. With no owner, the source's
        // flag is kept.
        if (defOwner != null)
        {
            if (defOwner instanceof FieldDef)
            {
                m_bSubField = true;
            } else
            {
                m_bSubField = false;
            }
        } else
        {
            m_bSubField = o.m_bSubField;
        }
        m_FieldCategory = o.m_FieldCategory;
        m_bExcludeFromForm = o.m_bExcludeFromForm;
        m_bExcludeFromGrid = o.m_bExcludeFromGrid;
        m_bIsLinkField = o.m_bIsLinkField;
        m_bClearIfReadOnly = o.m_bClearIfReadOnly;
        m_bIsStateField = o.m_bIsStateField;
        m_bVirtual = o.m_bVirtual;
        if (!m_bSubField)
        {
            // The cast assumes a non-sub-field's owner is a FieldDefContainer or null.
            m_defFieldContainer = (FieldDefContainer)defOwner;
        } else
        {
            m_flddefParentField = (FieldDef)defOwner;
            if (m_flddefParentField != null)
            {
                // A sub-field's container comes from its parent field, keeping the rule that
                // sub-fields share the parent's container.
                m_defFieldContainer = m_flddefParentField.get_ParentDef();
            }
        }
        m_strSubFieldPurpose = o.m_strSubFieldPurpose;
        FieldDef def3 = null;
        if (o.m_htSubFields != null)
        {
            m_htSubFields = new Hashtable(hashProvider, comparer);
            IEnumerator enumerator = ((ICollection)o.m_htSubFields.get_Values()).GetEnumerator();
            while (enumerator.MoveNext())
            {
                FieldDef def4 = (FieldDef)enumerator.get_Current();
                // Each sub-field is deep-cloned with this copy as owner, so the clones point at
                // the new parent rather than the source.
                def3 = def4.Clone(this);
                m_htSubFields.Add(def3.get_SubFieldPurpose().trim(), def3);
            }
        }
        // Rules go through CopyRuleAsNeeded instead of being assigned directly.
        m_ruleDefaultValue = super.CopyRuleAsNeeded(o.m_ruleDefaultValue);
        m_ruleReadOnly = super.CopyRuleAsNeeded(o.m_ruleReadOnly);
        m_ruleRequired = super.CopyRuleAsNeeded(o.m_ruleRequired);
        m_ruleValidation = super.CopyRuleAsNeeded(o.m_ruleValidation);
        m_ruleCalculation = super.CopyRuleAsNeeded(o.m_ruleCalculation);
        m_ruleAutoFill = super.CopyRuleAsNeeded(o.m_ruleAutoFill);
        m_ruleBeforeSave = super.CopyRuleAsNeeded(o.m_ruleBeforeSave);
        m_ruleBeforeStateChange = super.CopyRuleAsNeeded(o.m_ruleBeforeStateChange);
        m_strDefaultValue = o.m_strDefaultValue;
        m_bCommonlySearched = o.m_bCommonlySearched;
    }

    /**
     * Linear scan that compares Ids without regard to case; returns null if no sub-field matches.
     */
    public FieldDef GetSubFieldByID(String sID)
    {
        IEnumerator enumerator = GetSubFields().GetEnumerator();
        while (enumerator.MoveNext())
        {
            FieldDef def2 = (FieldDef)enumerator.get_Current();
            if (StringStaticWrapper.Compare(sID, def2.get_Id(), true) == 0)
            {
                return def2;
            }
        }
        return null;
    }

    /**
     * Same scan as GetSubFieldByID, matched on name without regard to case.
     */
    public FieldDef GetSubFieldByName(String strName)
    {
        IEnumerator enumerator = GetSubFields().GetEnumerator();
        while (enumerator.MoveNext())
        {
            FieldDef def2 = (FieldDef)enumerator.get_Current();
            if (StringStaticWrapper.Compare(strName, def2.get_Name(), true) == 0)
            {
                return def2;
            }
        }
        return null;
    }

    public FieldDef GetSubFieldByPurpose(String strPurpose)
    {
        if (m_htSubFields != null)
        {
            // Trims the purpose before the case-insensitive lookup, so " currency " finds
            // "Currency". A purpose that is not present gives a null result.
            return (FieldDef)m_htSubFields.get_Item(strPurpose.trim());
        }
        return null;
    }

    public ICollection GetSubFields()
    {
        if (m_htSubFields != null)
        {
            return (ICollection)m_htSubFields.get_Values();
        }
        return EmptyCollection;
    }

    /**
     * Prefers the TableValidate part of the validation rule and falls back to its List part; null
     * when there is no validation rule or neither part exists.
     */
    public RuleDef GetTableOrListValidationRule()
    {
        RuleDef ruleDefByCategory = null;
        if (get_ValidationRule() != null)
        {
            ruleDefByCategory = get_ValidationRule().GetRuleDefByCategory(RuleCategory.TableValidate, null);
            if (ruleDefByCategory == null)
            {
                ruleDefByCategory = get_ValidationRule().GetRuleDefByCategory(RuleCategory.List, null);
            }
        }
        return ruleDefByCategory;
    }

    /**
     * Splits a possibly qualified name and compares only the field part, so "Order.status" matches
     * a field named "Status" whatever the object part is.
     */
    public Boolean IsField(String strName)
    {
        String busObName = null;
        String fieldName = null;
        String[] busObNameOut = new String[1];
        String[] fieldNameOut = new String[1];

        Field.SplitBusObField(strName, busObNameOut, fieldNameOut);
        busObName = busObNameOut[0];
        fieldName = fieldNameOut[0];
        return (StringStaticWrapper.Compare(fieldName, get_Name(), true) == 0);
    }

    /**
     * Subscribes this field, under its qualified name, to changes that affect it: validation,
     * calculation (only when the field is calculated), auto-fill, read-only, link relationships
     * and currency fields.
     */
    public void RegisterNotifications()
    {
        if (m_ruleValidation != null)
        {
            m_ruleValidation.RegisterNotifications("ValidationChange", get_QualifiedName(), "", get_ParentDef());
        }
        if ((m_ruleCalculation != null) && get_IsCalculated())
        {
            m_ruleCalculation.RegisterNotifications("Calculate", get_QualifiedName(), "", get_ParentDef());
        }
        if (m_ruleAutoFill != null)
        {
            m_ruleAutoFill.RegisterNotifications("AutoFill", get_QualifiedName(), "", get_ParentDef());
        }
        if (m_ruleReadOnly != null)
        {
            m_ruleReadOnly.RegisterNotifications("ReadOnlyChange", get_QualifiedName(), "", get_ParentDef());
        }
        if (get_IsLinkField())
        {
            String annotationValue = super.GetAnnotationValue("LinkRelationship");
            // Link notifications are registered only when the LinkRelationship annotation has a
            // value.
            if (annotationValue.length() > 0)
            {
                super.get_Orchestrator().get_Notifier().RegisterNotification("RelationshipSwitchHandlerChange", annotationValue, NotificationCategories.BuildSource("Field:", get_QualifiedName()), get_QualifiedName());
                super.get_Orchestrator().get_Notifier().RegisterNotification("LinkFieldEmbeddedObjectRemoved", get_QualifiedName(), NotificationCategories.BuildSource("Relationship#Removed:", annotationValue), get_QualifiedName());
            }
        }
        if (get_IsMoneyPrimaryCurrencyValue())
        {
            String str2 = "";
            if (super.HasAnnotation("TransactionCurrencyValue"))
            {
                str2 = super.GetAnnotationValue("TransactionCurrencyValue");
            }
            if (!StringStaticWrapper.IsNullOrEmpty(str2))
            {
                // An unqualified annotation value is prefixed with the container name: "Amount" in
                // container "Order" becomes "Order.Amount".
                if (!str2.contains("."))
                {
                    str2 = get_ParentDef().get_Name() + "." + str2;
                }
                super.get_Orchestrator().get_Notifier().RegisterNotification("TransactionValueChanged", get_QualifiedName(), NotificationCategories.BuildSource("Field:", str2), str2);
            }
            String qualifiedName = "";
            // An explicit PrimaryCurrencyCode annotation takes priority; otherwise the code field
            // comes from the business object. The cast assumes the container is a
            // BusinessObjectDef.
            if (super.HasAnnotation("PrimaryCurrencyCode"))
            {
                qualifiedName = super.GetAnnotationValue("PrimaryCurrencyCode");
            } else
            {
                FieldDef primaryCurrencyCodeFieldDef = ((BusinessObjectDef)get_ParentDef()).get_PrimaryCurrencyCodeFieldDef();
                if (primaryCurrencyCodeFieldDef != null)
                {
                    qualifiedName = primaryCurrencyCodeFieldDef.get_QualifiedName();
                }
            }
            if (!StringStaticWrapper.IsNullOrEmpty(qualifiedName))
            {
                if (!qualifiedName.contains("."))
                {
                    qualifiedName = get_ParentDef().get_Name() + "." + qualifiedName;
                }
                super.get_Orchestrator().get_Notifier().RegisterNotification("PrimaryCurrencyCodeChanged", get_QualifiedName(), NotificationCategories.BuildSource("Field:", qualifiedName), qualifiedName);
            }
        }
    }

    public void RemoveSubField(String strPurpose)
    {
        ConfirmEditMode();
        if (m_htSubFields != null)
        {
            // Lookup is case-insensitive but not trimmed, and the definition is marked dirty only
            // when something was removed.
            if (m_htSubFields.Contains(strPurpose))
            {
                m_htSubFields.Remove(strPurpose);
                SetDefDirty(true);
            }
        }
    }

    public void RemoveSubFields()
    {
        ConfirmEditMode();
        if (m_htSubFields != null)
        {
            m_htSubFields.Clear();
            SetDefDirty(true);
        }
    }

    @Override
    public Boolean ReportConflicts(IDefinition def, IValidationSources valSource)
    {
        String strMsg = null;
        Boolean flag = false;
        super.ReportConflicts(def, valSource);
        // Only distinct definitions (by Id) in containers with the same storage name are compared.
        // A name clash is reported and returns at once, so the storage-name check runs only when
        // the names differ.
        if (StringStaticWrapper.Compare(def.get_Id(), super.get_Id(), true) != 0)
        {
            FieldDef def2 = (FieldDef)def;
            if ((def2 != null) && (def2.get_ParentDef() != null))
            {
                if (StringStaticWrapper.Compare(get_ParentDef().get_StorageName(), def2.get_ParentDef().get_StorageName(), true) == 0)
                {
                    if (StringStaticWrapper.Compare(def2.get_Name(), get_Name(), true) == 0)
                    {
                        strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.TwoFieldsSameNameDiffId"), "FIELD", get_QualifiedName());
                        get_ParentDef().AddValidationMessage(false, "FieldDef.ReportConflicts", ErrorSeverity.Critical, strMsg);
                        return true;
                    }
                    if (StringStaticWrapper.Compare(def2.get_StorageName(), get_StorageName(), true) == 0)
                    {
                        strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.TwoFieldsSameStorageNameDiffId"), "FIELD1", get_QualifiedName());
                        strMsg = StringUtils.SetToken(strMsg, "FIELD2", def2.get_QualifiedName());
                        strMsg = StringUtils.SetToken(strMsg, "STORAGENAME", get_StorageName());
                        get_ParentDef().AddValidationMessage(false, "FieldDef.ReportConflicts", ErrorSeverity.Critical, strMsg);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Same checks as ReportConflicts, without comparing storage names of the containers; messages
     * go to the business object rather than the container.
     */
    public Boolean ReportConflictsWithinGroup(FieldDef defComp)
    {
        String strMsg = null;
        Boolean flag = false;
        if (StringStaticWrapper.Compare(defComp.get_Id(), super.get_Id(), true) != 0)
        {
            if (StringStaticWrapper.Compare(defComp.get_Name(), get_Name(), true) == 0)
            {
                strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.TwoGrpFieldsSameNameDiffId"), "FIELD1", defComp.get_QualifiedName());
                strMsg = StringUtils.SetToken(strMsg, "FIELD2", get_QualifiedName());
                get_BODef().AddValidationMessage(false, "FieldDef.ReportConflicts", ErrorSeverity.Critical, strMsg);
                return true;
            }
            if (StringStaticWrapper.Compare(defComp.get_StorageName(), get_StorageName(), true) == 0)
            {
                strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.TwoGrpFieldsSameStorageNameDiffId"), "FIELD1", defComp.get_QualifiedName());
                strMsg = StringUtils.SetToken(strMsg, "FIELD2", get_QualifiedName());
                strMsg = StringUtils.SetToken(strMsg, "STORAGENAME", defComp.get_StorageName());
                get_BODef().AddValidationMessage(false, "FieldDef.ReportConflicts", ErrorSeverity.Critical, strMsg);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        // Virtual fields write nothing and return the serializer unchanged.
        if (!m_bVirtual)
        {
            serial = super.Serialize(serial);
            serial.SetGeneralProperty("CommonlySearched", "Value", m_bCommonlySearched);
            serial.SetGeneralProperty("Calculated", "Value", m_bCalculated);
            // Normalizes the stored value in place as well as in the output, so blank becomes
            // "FALSE" on the object too.
            m_strRecalcOnLoad = m_strRecalcOnLoad.trim();
            if (m_strRecalcOnLoad.equals(""))
            {
                m_strRecalcOnLoad = "FALSE";
            }
            serial.SetGeneralProperty("Calculated", "RecalcOnLoad", m_strRecalcOnLoad);
            serial.SetGeneralProperty("ExcludeFromForm", m_bExcludeFromForm);
            serial.SetGeneralProperty("ExcludeFromGrid", m_bExcludeFromGrid);
            serial.SetGeneralProperty("LinkField", m_bIsLinkField);
            serial.SetGeneralProperty("ValidationField", "Value", m_bValidationField);
            serial.SetGeneralProperty("DoNotTranslate", "Value", m_bDoNotTranslate);
            serial.SetGeneralProperty("FieldEncrypted", "Value", m_bEncrypted);
            serial.SetGeneralProperty("IsStateField", "Value", m_bIsStateField);
            serial.SetGeneralProperty("IsSendEventsToBPE", "Value", m_bSendEventsToBPE);
            // Mirrors Deserialize: rules and the sub-field list are written only for top-level
            // fields, and rules only when the container permits them; a sub-field writes just its
            // Purpose.
            if (!get_IsSubField())
            {
                if (get_ParentDef().get_FieldRulesAllowed())
                {
                    super.WriteGeneralRuleBasedProperty(serial, "ReadOnly", m_ruleReadOnly);
                    super.WriteGeneralRuleBasedProperty(serial, "Required", m_ruleRequired);
                    super.WriteGeneralStringRuleBasedProperty(serial, "DefaultValue", m_ruleDefaultValue, m_strDefaultValue);
                    serial.SetGeneralProperty("ReadOnly", "ClearIfReadOnly", m_bClearIfReadOnly);
                    super.SerializeRuleList(serial);
                }
                if (m_htSubFields != null)
                {
                    serial.SetGeneralListProperty("SubFieldDefList", m_htSubFields, Type.GetType(FieldDef.class.getName()));
                }
            } else
            {
                serial.SetCoreProperty("Purpose", m_strSubFieldPurpose);
            }
            super.SerializeDbHintCollection(serial);
            super.SerializeAnnotations(serial);
        }
        return serial;
    }

    @Override
    public void SetDefDirty(Boolean bDefDirty)
    {
        // Marks this definition and then its container, so a change to any field dirties the
        // enclosing definition.
        super.SetDefDirty(bDefDirty);
        if (get_ParentDef() != null)
        {
            get_ParentDef().SetDefDirty(bDefDirty);
        }
    }

    /**
     * Runs after a rename. Every sub-field whose name starts with the old name, compared without
     * regard to case, has that prefix replaced: renaming "Cost" to "Price" turns "CostCurrency"
     * into "PriceCurrency". Nothing happens when the name did not change.
     */
    protected void UpdateSubFieldNames(String strOldName)
    {
        if (!get_Name().equals(strOldName))
        {
            strOldName = strOldName.trim();
            if (m_htSubFields != null)
            {
                IEnumerator enumerator = ((ICollection)m_htSubFields.get_Values()).GetEnumerator();
                while (enumerator.MoveNext())
                {
                    FieldDef def = (FieldDef)enumerator.get_Current();
                    Boolean editMode = def.get_EditMode();
                    if (StringStaticWrapper.Compare(StringUtils.Left(def.get_Name(), Integer.valueOf(strOldName.length())), strOldName, true) == 0)
                    {
                        // Edit mode is forced on only for the rename and then set back to what it
                        // was, so set_Name can pass its edit-mode check.
                        def.set_EditMode(true);
                        def.set_Name(get_Name() + def.get_Name().substring(strOldName.length()));
                        def.set_EditMode(editMode);
                    }
                }
            }
        }
    }

    /**
     * Storage-name counterpart of UpdateSubFieldNames, with the same prefix replacement and
     * edit-mode handling.
     */
    protected void UpdateSubFieldStorageNames(String strOldName)
    {
        if (!get_StorageName().equals(strOldName))
        {
            strOldName = strOldName.trim();
            if (m_htSubFields != null)
            {
                IEnumerator enumerator = ((ICollection)m_htSubFields.get_Values()).GetEnumerator();
                while (enumerator.MoveNext())
                {
                    FieldDef def = (FieldDef)enumerator.get_Current();
                    Boolean editMode = def.get_EditMode();
                    if (StringStaticWrapper.Compare(StringUtils.Left(def.get_StorageName(), Integer.valueOf(strOldName.length())), strOldName, true) == 0)
                    {
                        def.set_EditMode(true);
                        def.set_StorageName(get_StorageName() + def.get_StorageName().substring(strOldName.length()));
                        def.set_EditMode(editMode);
                    }
                }
            }
        }
    }

    @Override
    protected Boolean Validate(IDefinition parentDef)
    {
        // Checks are cumulative: each problem adds a message and validation continues, and the
        // return value reflects the whole message list.
        super.Validate(parentDef);
        String strMsg = "";
        if (m_defFieldContainer == null)
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.FieldDef.MustBelongToDefinition");
            AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
        }
        if (super.get_Orchestrator() != null)
        {
            String strValidName = "";
            MessageInfoList messageList = super.get_MessageList();
            String dataStore = get_DataStore();
            try
            {
                MessageInfoList[] nameErrs = new MessageInfoList[]{messageList};
                String[] nameValid = new String[1];

                // Name, alias and storage-name checks go to the data-store service in turn, each
                // receiving the message list left by the one before. A provider exception adds a
                // "could not be validated" message and does not stop the method.
                super.get_Orchestrator().get_DataStoreService().IsNameValid(dataStore, get_Name(), nameErrs, nameValid);
                messageList = nameErrs[0];
                strValidName = nameValid[0];
            } catch (SiteviewDataProviderException nameException)
            {
                strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.NameCouldNotBeValidated"), "DEFNAME", get_Name());
                strMsg = StringUtils.SetToken(strMsg, "REASON", ExceptionUtils.GetErrorMsgs(nameException));
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }

            try
            {
                MessageInfoList[] aliasErrs = new MessageInfoList[]{messageList};
                String[] aliasValid = new String[1];
                super.get_Orchestrator().get_DataStoreService().IsAliasValid(dataStore, super.get_Alias(), aliasErrs, aliasValid);
                messageList = aliasErrs[0];
                strValidName = aliasValid[0];
            } catch (SiteviewDataProviderException aliasException)
            {
                strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.AliasCouldNotBeValidated"), "DEFNAME", get_Name());
                strMsg = StringUtils.SetToken(strMsg, "REASON", ExceptionUtils.GetErrorMsgs(aliasException));
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }
            // The storage name is checked only when it is non-empty.
            if (get_StorageName().length() > 0)
            {
                try
                {
                    MessageInfoList[] storageErrs = new MessageInfoList[]{messageList};
                    String[] storageValid = new String[1];
                    super.get_Orchestrator().get_DataStoreService().IsColumnNameValid(dataStore, get_StorageName(), storageErrs, storageValid);
                    messageList = storageErrs[0];
                    strValidName = storageValid[0];
                } catch (SiteviewDataProviderException storageException)
                {
                    strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.FieldDef.StorageNameCouldNotBeValidated"), "DEFNAME", get_Name());
                    strMsg = StringUtils.SetToken(strMsg, "REASON", ExceptionUtils.GetErrorMsgs(storageException));
                    AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
                }
            }
        }
        // Applies the id-field DbHint checks only when this field's name matches the container's
        // id field, compared without regard to case.
        if ((m_defFieldContainer != null) && (m_defFieldContainer.get_IdField() != null) && (StringStaticWrapper.Compare(m_defFieldContainer.get_IdField().get_Name(), get_Name(), true) == 0))
        {
            CheckForDbHintsOnIdField(this);
        }
        if (m_bSubField)
        {
            if (m_flddefParentField == null)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.SubField.MustBelongToField");
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }
            if (m_strSubFieldPurpose.equals(""))
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.SubField.MustHavePurpose");
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }
        }
        if (!m_bSubField)
        {
            // A top-level field with rules in a container that forbids them gets only that
            // message; the missing-calculation-rule check runs only otherwise.
            if ((get_ParentDef() != null) && !get_ParentDef().get_FieldRulesAllowed() && (super.get_Rules().get_Count() > 0))
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.FieldDef.NoRulesAllowed");
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            } else if (m_bCalculated && (m_ruleCalculation == null))
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.FieldDef.CalculationRuleNotSet");
                AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
            }
        }
        // When a list rule validates the field, its default value must be one of the list values.
        if (((get_DefaultValueRule() != null) && (get_ValidationRule() != null)) && (get_ValidationRule() instanceof ListRule))
        {
            String strValue = "";
            RuleCategory category = get_DefaultValueRule().get_Category();
            ValueFrom valueType = get_DefaultValueRule().get_ValueType();
            // A literal default that is not a system function is checked as stored, except on
            // date-time (32) and logical (16) fields. A logical field with a non-blank default is
            // checked in lower case, so "TRUE" is compared as "true"; any other case leaves
            // strValue empty and skips the check.
            if (((valueType == ValueFrom.Literal)) && ((category != RuleCategory.SystemFunction) && (get_Category() != 32)) && (get_Category() != 16) )
            {
                strValue = get_BaseDefaultValue();
            } else
            {
                if (
                    ((get_Category() == 16) &&(valueType != ValueFrom.Blank)) &&
                    (!get_BaseDefaultValue().equals("")))
                {
                    strValue = get_BaseDefaultValue().toLowerCase();
                }
            }
            if ((strValue != null) && (!"".equals(strValue)))
            {
                ListRule validationRule = (ListRule)get_ValidationRule();
                LiteralValue rightValue = new LiteralValue(super.get_Orchestrator(), strValue);
                Boolean flag = false;

                IEnumerator enumerator = validationRule.get_ListValues().GetEnumerator();
                while (enumerator.MoveNext())
                {
                    LiteralValue listValue = (LiteralValue)enumerator.get_Current();
                    // Stops at the first list value that compares equal.
                    if (listValue.CompareValue(rightValue).intValue() == 0)
                    {
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                {
                    strMsg = Res.get_Default().GetString("ValidationErrors.FieldDef.DefaultValueList");
                    AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, strMsg, parentDef);
                }
            }
        }
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        // Runs the base checks, then has the DbHint manager check this field's hints against the
        // key index names of all tables.
        super.Validate(parentDef, valSource);
        IDictionary allTableKeyIndexNames = valSource.get_AllTableKeyIndexNames();
        super.get_DbHintManager().ValidateHintsForField(this, get_ParentDef(), null, allTableKeyIndexNames);
        return (!super.get_MessageList().get_HasErrorsOrWarnings());
    }

    public String get_AggregateClassName()
    {
        return "FieldDef";
    }

    public RuleDef get_AutoFillRule()
    {
        return m_ruleAutoFill;
    }

    public void set_AutoFillRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleAutoFill = value;
        UpdateRuleProperty("AutoFill", value, false);
        SetDefDirty(true);
    }

    public String get_BaseDefaultValue()
    {
        return m_strDefaultValue;
    }

    public void set_BaseDefaultValue(String value)
    {
        ConfirmEditMode();
        m_strDefaultValue = value;
        // Setting the text default also replaces the default-value rule with an instant-value rule
        // built from that text.
        m_ruleDefaultValue = RuleDef.CreateInstantValueRule(super.get_Orchestrator(), m_strDefaultValue);
        SetDefDirty(true);
    }

    /**
     * For a business object the group name replaces the object name: field "Status" in group
     * "Task" gives "Task.Status".
     */
    public String get_BaseQualifiedName()
    {
        if (get_ParentDef() instanceof BusinessObjectDef)
        {
            return (((BusinessObjectDef)get_ParentDef()).get_GroupName() + "." + get_Name());
        }
        return get_QualifiedName();
    }

    public RuleDef get_BeforeSave()
    {
        return m_ruleBeforeSave;
    }

    public void set_BeforeSave(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleBeforeSave = value;
        UpdateRuleProperty("BeforeSave", value, false);
        SetDefDirty(true);
    }

    public RuleDef get_BeforeStateChange()
    {
        return m_ruleBeforeStateChange;
    }

    public void set_BeforeStateChange(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleBeforeStateChange = value;
        UpdateRuleProperty("BeforeStateChange", value, false);
        SetDefDirty(true);
    }

    /**
     * Null when the container is not a BusinessObjectDef.
     */
    public BusinessObjectDef get_BODef()
    {
        if ((m_defFieldContainer != null) && (m_defFieldContainer instanceof BusinessObjectDef))
        {
            return (BusinessObjectDef)m_defFieldContainer;
        }
        return null;
    }

    public void set_BODef(BusinessObjectDef value)
    {
        m_defFieldContainer = value;
    }

    public RuleDef get_CalculationRule()
    {
        return m_ruleCalculation;
    }

    public void set_CalculationRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleCalculation = value;
        UpdateRuleProperty("Calculation", value, false);
        SetDefDirty(true);
    }

    @Override
    public Boolean get_CanGenerateEvents()
    {
        return true;
    }

    public int get_Category()
    {
        return m_FieldCategory;
    }

    public void set_Category(int value)
    {
        m_FieldCategory = value;
    }

    @Override
    public String get_CategoryAsString()
    {
        return XmlFieldCategory.CategoryToXmlCategory(m_FieldCategory);
    }

    public static String get_ClassName()
    {
        return "FieldDef";
    }

    public Boolean get_ClearIfReadOnly()
    {
        return m_bClearIfReadOnly;
    }

    public void set_ClearIfReadOnly(Boolean value)
    {
        ConfirmEditMode();
        m_bClearIfReadOnly = value;
        super.SetDefDirty();
    }

    public Boolean get_CommonlySearched()
    {
        return m_bCommonlySearched;
    }

    public void set_CommonlySearched(Boolean value)
    {
        // The flag can be set only on searchable fields: a link field or an encrypted field always
        // stores false. This setter does not check edit mode.
        m_bCommonlySearched = value && get_IsSearchable();
    }

    @Override
    public String get_DataStore()
    {
        if (get_BODef() != null)
        {
            return get_BODef().get_DataStore();
        }
        return super.get_DataStore();
    }

    @Override
    protected String get_DbHintsListXmlTag()
    {
        return "FieldDbHintsList";
    }

    @Override
    protected String get_DbHintsXmlTag()
    {
        return "FieldDbHints";
    }

    public RuleDef get_DefaultValueRule()
    {
        return m_ruleDefaultValue;
    }

    public void set_DefaultValueRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleDefaultValue = value;
        UpdateRuleProperty("DefaultValue", m_ruleDefaultValue);
        SetDefDirty(true);
    }

    @Override
    public String get_DefinitionType()
    {
        return "FieldDef";
    }

    public Boolean get_DoNotTranslate()
    {
        return m_bDoNotTranslate;
    }

    public void set_DoNotTranslate(Boolean value)
    {
        ConfirmEditMode();
        m_bDoNotTranslate = value;
        super.SetDefDirty();
    }

    @Override
    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    @Override
    public void set_EditMode(Boolean value)
    {
        // Edit mode is pushed down to every sub-field and to each of the eight rules that is set,
        // so one call opens or closes the whole field for editing.
        super.set_EditMode(value);
        IEnumerator enumerator = GetSubFields().GetEnumerator();
        while (enumerator.MoveNext())
        {
            FieldDef def = (FieldDef)enumerator.get_Current();
            def.set_EditMode(value);
        }
        if (m_ruleDefaultValue != null)
        {
            m_ruleDefaultValue.set_EditMode(value);
        }
        if (m_ruleReadOnly != null)
        {
            m_ruleReadOnly.set_EditMode(value);
        }
        if (m_ruleRequired != null)
        {
            m_ruleRequired.set_EditMode(value);
        }
        if (m_ruleValidation != null)
        {
            m_ruleValidation.set_EditMode(value);
        }
        if (m_ruleCalculation != null)
        {
            m_ruleCalculation.set_EditMode(value);
        }
        if (m_ruleAutoFill != null)
        {
            m_ruleAutoFill.set_EditMode(value);
        }
        if (m_ruleBeforeSave != null)
        {
            m_ruleBeforeSave.set_EditMode(value);
        }
        if (m_ruleBeforeStateChange != null)
        {
            m_ruleBeforeStateChange.set_EditMode(value);
        }
    }

    public Integer get_EncryptedOutputSizeInBytes()
    {
        // Uses the unencrypted size from the subclass's get_SizeInBytes to work out the encrypted
        // size.
        return super.get_Orchestrator().get_EncryptionService().CalculateEncryptedOutputSize(get_SizeInBytes());
    }

    /**
     * True when the flag is set, when the field is named "RecID" or "ParentRecID" (compared
     * without regard to case), or when the field is binary.
     */
    public Boolean get_ExcludeFromForm()
    {
        if (!m_bExcludeFromForm)
        {
            if ((StringStaticWrapper.Compare(get_Name(), "RecID", true) != 0) && (StringStaticWrapper.Compare(get_Name(), "ParentRecID", true) != 0))
            {
                return get_IsBinary();
            }
            return true;
        }
        return true;
    }

    public void set_ExcludeFromForm(Boolean value)
    {
        ConfirmEditMode();
        m_bExcludeFromForm = value;
        SetDefDirty(true);
    }

    /**
     * Same as get_ExcludeFromForm, with link fields also kept out of grids.
     */
    public Boolean get_ExcludeFromGrid()
    {
        if (!m_bExcludeFromGrid)
        {
            if (((StringStaticWrapper.Compare(get_Name(), "RecID", true) != 0) && (StringStaticWrapper.Compare(get_Name(), "ParentRecID", true) != 0)) && !get_IsBinary())
            {
                return get_IsLinkField();
            }
            return true;
        }
        return true;
    }

    public void set_ExcludeFromGrid(Boolean value)
    {
        ConfirmEditMode();
        m_bExcludeFromGrid = value;
        SetDefDirty(true);
    }

    public FieldDefRights get_FieldDefRights()
    {
        return (FieldDefRights)get_DefRights();
    }

    @Override
    public String get_Flags()
    {
        String flags = super.get_Flags();
        if (get_CommonlySearched())
        {
            flags = StringUtils.AddCommaDelimitedItem(flags, "CommonlySearched");
        }
        return flags;
    }

    public Boolean get_IsBinary()
    {
        return (get_Category() == 64);
    }

    public Boolean get_IsCalculated()
    {
        return m_bCalculated;
    }

    public void set_IsCalculated(Boolean value)
    {
        ConfirmEditMode();
        m_bCalculated = value;
        // Turning calculation off also resets recalculate-on-load to "FALSE"; turning it on leaves
        // that value alone.
        if (!m_bCalculated)
        {
            m_strRecalcOnLoad = "FALSE";
        }
        SetDefDirty(true);
    }

    public Boolean get_IsCurrencyValue()
    {
        return super.HasAnnotation("MoneyField");
    }

    public Boolean get_IsDateTime()
    {
        return (get_Category() == 32);
    }

    public Boolean get_IsEncrypted()
    {
        return m_bEncrypted;
    }

    public void set_IsEncrypted(Boolean value)
    {
        ConfirmEditMode();
        m_bEncrypted = value;
        SetDefDirty(true);
    }

    public Boolean get_IsGroupDerivationField()
    {
        return super.HasAnnotation("DerivationName");
    }

    public Boolean get_IsLinkField()
    {
        return m_bIsLinkField;
    }

    public void set_IsLinkField(Boolean value)
    {
        ConfirmEditMode();
        m_bIsLinkField = value;
        super.SetDefDirty();
    }

    public Boolean get_IsLogical()
    {
        return (get_Category() == 16);
    }

    public Boolean get_IsMoneyPrimaryCurrencyCode()
    {
        return super.HasAnnotation("PrimaryCurrencyCode");
    }

    public Boolean get_IsMoneyPrimaryCurrencyValue()
    {
        Boolean flag = false;
        if (get_IsCurrencyValue())
        {
            // True only when the MoneyField annotation value equals "PrimaryCurrencyValue",
            // compared without regard to case.
            flag = StringStaticWrapper.Compare(super.GetAnnotationValue("MoneyField"), "PrimaryCurrencyValue".toString(), true) == 0;
        }
        return flag;
    }

    public Boolean get_IsMoneyTransCurrencyCode()
    {
        // A field with a MoneyField annotation is never a transaction currency code, even if it
        // also has that annotation.
        return (!get_IsCurrencyValue() && super.HasAnnotation("TransactionCurrencyCode"));
    }

    public Boolean get_IsMoneyTransCurrencyValue()
    {
        Boolean flag = false;
        if (get_IsCurrencyValue())
        {
            flag = StringStaticWrapper.Compare(super.GetAnnotationValue("MoneyField"), "TransactionCurrencyValue".toString(), true) == 0;
        }
        return flag;
    }

    public Boolean get_IsNumber()
    {
        return (get_Category() == 8);
    }

    public Boolean get_IsOrderable()
    {
        return !get_IsEncrypted();
    }

    public Boolean get_IsSearchable()
    {
        return (!m_bIsLinkField && !get_IsEncrypted());
    }

    public Boolean get_IsSendEventsToBPE()
    {
        return m_bSendEventsToBPE;
    }

    public void set_IsSendEventsToBPE(Boolean value)
    {
        // Does nothing when the value is unchanged, so neither the edit-mode check nor the dirty
        // flag applies then.
        if (m_bSendEventsToBPE != value)
        {
            ConfirmEditMode();
            m_bSendEventsToBPE = value;
            SetDefDirty(true);
        }
    }

    public Boolean get_IsStateField()
    {
        return m_bIsStateField;
    }

    public void set_IsStateField(Boolean value)
    {
        ConfirmEditMode();
        m_bIsStateField = value;
        super.SetDefDirty();
    }

    public Boolean get_IsSubField()
    {
        return m_bSubField;
    }

    public void set_IsSubField(Boolean value)
    {
        ConfirmEditMode();
        m_bSubField = value;
    }

    public Boolean get_IsText()
    {
        return (get_Category() == 4);
    }

    public Boolean get_IsValidationField()
    {
        return m_bValidationField;
    }

    public void set_IsValidationField(Boolean value)
    {
        ConfirmEditMode();
        m_bValidationField = value;
        super.SetDefDirty();
    }

    public Boolean get_IsVirtual()
    {
        return m_bVirtual;
    }

    public abstract Integer get_MaximumAllowedLength();

    public Integer get_MaximumAllowedSearchLength()
    {
        return -1;
    }

    @Override
    public String get_Name()
    {
        return super.get_Name();
    }

    @Override
    public void set_Name(String value)
    {
        // The old name is read before the base setter runs, so UpdateSubFieldNames can find
        // sub-fields that still use it as a prefix.
        String name = get_Name();
        super.set_Name(value);
        UpdateSubFieldNames(name);
    }

    public FieldDefContainer get_ParentDef()
    {
        return m_defFieldContainer;
    }

    public void set_ParentDef(FieldDefContainer value)
    {
        m_defFieldContainer = value;
        // Only a top-level field passes the new container down to its sub-fields, which keeps all
        // sub-fields in their parent's container.
        if (!get_IsSubField())
        {
            ICollection subFields = GetSubFields();
            if (subFields.get_Count() > 0)
            {
                IEnumerator enumerator2 = subFields.GetEnumerator();
                while (enumerator2.MoveNext())
                {
                    FieldDef def = (FieldDef)enumerator2.get_Current();
                    def.set_ParentDef(value);
                }
            }
        }
    }

    public String get_QualifiedName()
    {
        if (get_IsVirtual())
        {
            return get_Name();
        }
        // Needs a container unless the field is virtual: field "Status" in container "Order" gives
        // "Order.Status".
        return (get_ParentDef().get_Name() + "." + get_Name());
    }

    public String get_QualifiedStorageName()
    {
        return (get_ParentDef().get_StorageName() + "." + get_StorageName());
    }

    public RuleDef get_ReadOnlyRule()
    {
        return m_ruleReadOnly;
    }

    public void set_ReadOnlyRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleReadOnly = value;
        UpdateRuleProperty("ReadOnly", value);
        SetDefDirty(true);
    }

    public String get_RecalculateOnLoad()
    {
        return m_strRecalcOnLoad;
    }

    public void set_RecalculateOnLoad(String value)
    {
        ConfirmEditMode();
        m_strRecalcOnLoad = value;
        SetDefDirty(true);
    }

    public RuleDef get_RequiredRule()
    {
        return m_ruleRequired;
    }

    public void set_RequiredRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleRequired = value;
        UpdateRuleProperty("Required", value);
        SetDefDirty(true);
    }

    protected Boolean get_RequiresNameAndId()
    {
        return !get_IsSubField();
    }

    public String get_SerializeClassName()
    {
        if (!get_IsSubField())
        {
            return "Field";
        }
        return "SubField";
    }

    protected abstract Integer get_SizeInBytes();

    /**
     * An encrypted field is stored under the binary category 64 whatever its logical category is.
     */
    public int get_StorageCategory()
    {
        if (!get_IsEncrypted())
        {
            return get_Category();
        }
        return 64;
    }

    public String get_StorageCategoryAsString()
    {
        return XmlFieldCategory.CategoryToXmlCategory(get_StorageCategory());
    }

    @Override
    public String get_StorageName()
    {
        return super.get_StorageName();
    }

    @Override
    public void set_StorageName(String value)
    {
        // Captures the old storage name before the base setter, for the same prefix update as
        // set_Name.
        String storageName = get_StorageName();
        super.set_StorageName(value);
        UpdateSubFieldStorageNames(storageName);
    }

    @Override
    public String get_StorageSource()
    {
        // Storage source always comes from the container; the setter below ignores its value.
        return get_ParentDef().get_StorageSource();
    }

    public void set_StorageSource(String value)
    {
    }

    public FieldDef get_SubFieldParent()
    {
        if (!get_IsSubField())
        {
            return null;
        }
        return m_flddefParentField;
    }

    /**
     * Ignored unless this definition is already a sub-field.
     */
    public void set_SubFieldParent(FieldDef value)
    {
        ConfirmEditMode();
        if (get_IsSubField())
        {
            m_flddefParentField = value;
        }
    }

    /**
     * A top-level field reports an empty purpose even if one is stored.
     */
    public String get_SubFieldPurpose()
    {
        if (!get_IsSubField())
        {
            return "";
        }
        return m_strSubFieldPurpose;
    }

    public ICollection get_SubFieldPurposes()
    {
        if (m_htSubFields != null)
        {
            return (ICollection)m_htSubFields.get_Keys();
        }
        return EmptyCollection;
    }

    public ICollection get_SubFields()
    {
        if (m_htSubFields != null)
        {
            return (ICollection)m_htSubFields.get_Values();
        }
        return EmptyCollection;
    }

    public Type get_SystemType()
    {
        return XmlFieldCategory.CategoryToSystemType(m_FieldCategory);
    }

    public RuleDef get_ValidationRule()
    {
        return m_ruleValidation;
    }

    public void set_ValidationRule(RuleDef value)
    {
        ConfirmEditMode();
        m_ruleValidation = value;
        UpdateRuleProperty("Validation", value, false);
        SetDefDirty(true);
    }

    private class Tags
    {
        public String Calculated = "Calculated";
        public String ClearIfReadOnly = "ClearIfReadOnly";
        public String CommonlySearched = "CommonlySearched";
        public String DefaultValue = "DefaultValue";
        public String DoNotTranslate = "DoNotTranslate";
        public String Encrypted = "FieldEncrypted";
        public String ExcludeFromForm = "ExcludeFromForm";
        public String ExcludeFromGrid = "ExcludeFromGrid";
        public String Field = "Field";
        public String FieldDbHints = "FieldDbHints";
        public String FieldDbHintsList = "FieldDbHintsList";
        public String IsSendEventsToBPE = "IsSendEventsToBPE";
        public String IsStateField = "IsStateField";
        public String LinkField = "LinkField";
        public String Method = "Method";
        public String Purpose = "Purpose";
        public String ReadOnly = "ReadOnly";
        public String RecalcOnLoad = "RecalcOnLoad";
        public String Required = "Required";
        public String SubField = "SubField";
        public String SubFieldDefList = "SubFieldDefList";
        public String ValidationField = "ValidationField";
        public String Value = "Value";
    }
}
