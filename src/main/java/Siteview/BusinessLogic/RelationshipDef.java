/*
 * Holds one relationship definition between an owner business object and a target business object:
 * its category, cardinality, owner and target names and ids, derivation settings, optional custom
 * link object fields, three constraint lists, roll-ups and five rule slots. The guarded setters
 * and the Add/Remove/Set methods first call ConfirmEditMode and then mark the definition dirty.
 * Serialize and Deserialize mirror each other through the DefSerializer using the names in Tags,
 * and both factory paths build the object with Create before reading its content.
 * CorrectNamedReference and both Validate overloads check this definition's own fields first, then
 * pass into every constraint list and roll-up. RegisterNotifications subscribes to field and
 * auditing changes through the orchestrator's notifier.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.RelationshipCategory;
import Siteview.Xml.XmlRelationshipCategory;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Type;
import system.Xml.XmlElement;

/**
 * A definition object built on the shared base class; edit-mode checks, dirty tracking, the rule
 * list, annotations and validation messages all come from BllDefinitionObject.
 */
public class RelationshipDef extends BllDefinitionObject
{
    /**
     * Every string field starts as an empty string, not null, because later code calls equals(""),
     * length() and indexOf on them directly. Max cardinality starts at 1 and min at 0 from its
     * field initializer, so a fresh definition reads as OneToZeroOrOne. The category is left unset
     * here; Create or the setter supplies it.
     */
    public RelationshipDef(BllOrchestrator orch)
    {
        super(orch);
        m_strOwnerName = "";
        m_strOnwerId = "";
        m_strDerivationSpecifier = "";
        m_strTargetName = "";
        m_strTargetId = "";
        m_strDefaultDerivation = "";
        // 1 here together with min 0 gives GetRelationshipCardinality the OneToZeroOrOne case.
        m_iMaxCardinality = 1;
        m_aConstraints = new ArrayList();
        m_listRollUps = new ArrayList();
        m_aPushConstraints = new ArrayList();
        m_aValidationConstraints = new ArrayList();
        m_strSwitchHandler = "";
        m_strCustomLinkObjectName = "";
        m_strCustomLinkObjectId = "";
        m_strCustomLinkOwnerIdFieldName = "";
        m_strCustomLinkOwnerIdFieldId = "";
        m_strCustomLinkOwnerCategoryFieldName = "";
        m_strCustomLinkOwnerCategoryFieldId = "";
        m_strCustomLinkTargetIdFieldName = "";
        m_strCustomLinkTargetIdFieldId = "";
        m_strCustomLinkTargetCategoryFieldName = "";
        m_strCustomLinkTargetCategoryFieldId = "";
        m_strStorageId = "";
    }


    //#region Properties

    public String get_AggregateClassName()
    {
        // Same text as get_ClassName, while get_SerializeClassName returns a different, shorter
        // name.
        return "RelationshipDef";
    }

    /**
     * When true, GetNameOfTargetObject reads the concrete target type from a field of the owner
     * record instead of returning TargetName. RegisterNotifications also checks it.
     */
    private Boolean m_bAllowDerivations = false;
    public Boolean get_AllowDerivations() { return m_bAllowDerivations; }
    public void set_AllowDerivations(Boolean value)
    {
        // Each guarded setter lets the base check edit mode before the value changes, and marks
        // the definition dirty only after the assignment.
        this.ConfirmEditMode();
        m_bAllowDerivations = value;
        this.SetDefDirty(true);
    }

    private Boolean m_bAutoCreateBasedOnDerivationSpecifier = false;
    public Boolean get_AutoCreateBasedOnDerivationSpecifier() { return m_bAutoCreateBasedOnDerivationSpecifier; }
    public void set_AutoCreateBasedOnDerivationSpecifier(Boolean value) { m_bAutoCreateBasedOnDerivationSpecifier = value; }

    /**
     * The rule setters store the rule in a field and also register it with the base under a
     * Purposes key. Deserialize reads BeforeAdd back by that same key, so the two strings must
     * stay in step.
     */
    private RuleDef m_ruleBeforeAdd;
    public RuleDef get_BeforeAdd() { return m_ruleBeforeAdd; }
    public void set_BeforeAdd(RuleDef value)
    {
        this.ConfirmEditMode();
        m_ruleBeforeAdd = value;
        // UpdateRuleProperty keeps the base rule list in line with this field; SerializeRuleList
        // later writes from that list, not from the field.
        super.UpdateRuleProperty(RelationshipDef.Purposes.BeforeAdd, value);
        this.SetDefDirty(true);
    }

    private RuleDef m_ruleCanAddNew;
    public RuleDef get_CanAddNew() { return m_ruleCanAddNew; }
    public void set_CanAddNew(RuleDef value)
    {
        this.ConfirmEditMode();
        m_ruleCanAddNew = value;
        super.UpdateRuleProperty(RelationshipDef.Purposes.CanAddNew, value);
        this.SetDefDirty(true);
    }

    private RuleDef m_ruleCanChangeState;
    public RuleDef get_CanChangeState() { return m_ruleCanChangeState; }
    public void set_CanChangeState(RuleDef value)
    {
        this.ConfirmEditMode();
        m_ruleCanChangeState = value;
        super.UpdateRuleProperty(RelationshipDef.Purposes.CanChangeState, value);
        this.SetDefDirty(true);
    }

    private RuleDef m_ruleCanDelete;
    public RuleDef get_CanDelete() { return m_ruleCanDelete; }
    public void set_CanDelete(RuleDef value)
    {
        this.ConfirmEditMode();
        m_ruleCanDelete = value;
        super.UpdateRuleProperty(RelationshipDef.Purposes.CanDelete, value);
        this.SetDefDirty(true);
    }

    @Override
    public Boolean get_CanGenerateEvents()
    {
        // Relationships always report that they can raise events; no setting turns this off.
        return true;
    }

    private RuleDef m_ruleCanSave;
    public RuleDef get_CanSave() { return m_ruleCanSave; }
    public void set_CanSave(RuleDef value)
    {
        this.ConfirmEditMode();
        m_ruleCanSave = value;
        super.UpdateRuleProperty(RelationshipDef.Purposes.CanSave, value);
        this.SetDefDirty(true);
    }

    public String get_CategoryAsString()
    {
        // Uses the same category-to-text mapping that Serialize writes and Deserialize reverses.
        return XmlRelationshipCategory.CategoryToXmlCategory(m_rtCategory);
    }

    public static String get_ClassName()
    {
        return "RelationshipDef";
    }

    /**
     * Validate uses this count to require at least one constraint when the relationship is not
     * link based.
     */
    public Integer get_ConstraintCount() { return this.m_aConstraints.get_Count(); }

    /**
     * Callers get a read-only wrapper, so changes must go through AddConstraint, set_Item or the
     * Remove methods, which apply the edit-mode check and the dirty flag.
     */
    public ICollection get_Constraints() { return ArrayList.ReadOnly(m_aConstraints); }

    /**
     * A non-empty id is what turns on the custom link object. get_UsesCustomLinkObject tests only
     * this field, and Serialize writes the whole CustomLinkObject block, including the owner and
     * target field ids and names below, only when it is set.
     */
    private String m_strCustomLinkObjectId;
    public String get_CustomLinkObjectId() { return m_strCustomLinkObjectId; }
    public void set_CustomLinkObjectId(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkObjectId = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkObjectName;
    public String get_CustomLinkObjectName() { return m_strCustomLinkObjectName; }
    public void set_CustomLinkObjectName(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkObjectName = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkOwnerCategoryFieldId;
    public String get_CustomLinkOwnerCategoryFieldId() { return m_strCustomLinkOwnerCategoryFieldId; }
    public void set_CustomLinkOwnerCategoryFieldId(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkOwnerCategoryFieldId = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkOwnerCategoryFieldName;
    public String get_CustomLinkOwnerCategoryFieldName() { return m_strCustomLinkOwnerCategoryFieldName; }
    public void set_CustomLinkOwnerCategoryFieldName(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkOwnerCategoryFieldName = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkOwnerIdFieldId;
    public String get_CustomLinkOwnerIdFieldId() { return m_strCustomLinkOwnerIdFieldId; }
    public void set_CustomLinkOwnerIdFieldId(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkOwnerIdFieldId = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkOwnerIdFieldName;
    public String get_CustomLinkOwnerIdFieldName() { return m_strCustomLinkOwnerIdFieldName; }
    public void set_CustomLinkOwnerIdFieldName(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkOwnerIdFieldName = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkTargetCategoryFieldId;
    public String get_CustomLinkTargetCategoryFieldId() { return m_strCustomLinkTargetCategoryFieldId; }
    public void set_CustomLinkTargetCategoryFieldId(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkTargetCategoryFieldId = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkTargetCategoryFieldName;
    public String get_CustomLinkTargetCategoryFieldName() { return m_strCustomLinkTargetCategoryFieldName; }
    public void set_CustomLinkTargetCategoryFieldName(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkTargetCategoryFieldName = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkTargetIdFieldId;
    public String get_CustomLinkTargetIdFieldId() { return m_strCustomLinkTargetIdFieldId; }
    public void set_CustomLinkTargetIdFieldId(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkTargetIdFieldId = value;
        super.SetDefDirty();
    }

    private String m_strCustomLinkTargetIdFieldName;
    public String get_CustomLinkTargetIdFieldName() { return m_strCustomLinkTargetIdFieldName; }
    public void set_CustomLinkTargetIdFieldName(String value)
    {
        this.ConfirmEditMode();
        m_strCustomLinkTargetIdFieldName = value;
        super.SetDefDirty();
    }

    /**
     * The default derived type name, which may be a plain name or a dotted base-plus-derived name;
     * CorrectNamedReference rewrites either its whole value or its base part.
     */
    private String m_strDefaultDerivation;
    public String get_DefaultDerivation() { return m_strDefaultDerivation; }
    public void set_DefaultDerivation(String value)
    {
        this.ConfirmEditMode();
        m_strDefaultDerivation = value;
        super.SetDefDirty();
    }

    /**
     * Name of the owner field whose value picks the derived target type. It may be a bare field
     * name or already qualified with a dot; RegisterNotifications qualifies the bare form with the
     * owner name.
     */
    private String m_strDerivationSpecifier;
    public String get_DerivationSpecifier() { return m_strDerivationSpecifier; }
    public void set_DerivationSpecifier(String value)
    {
        this.ConfirmEditMode();
        m_strDerivationSpecifier = value;
        this.SetDefDirty(true);
    }

    /**
     * Serialize writes this flag as an attribute on ConstraintList only when it is true, so false
     * is the value read back when the attribute is absent.
     */
    private Boolean m_bDontPushStandardConstraints = false;
    public Boolean get_DontPushStandardConstraints() { return m_bDontPushStandardConstraints; }
    public void set_DontPushStandardConstraints(Boolean value)
    {
        this.ConfirmEditMode();
        m_bDontPushStandardConstraints = value;
        super.SetDefDirty();
    }

    public Boolean get_HasDerivationSpecifer()
    {
        // The constructor sets an empty string, so an empty value means no derivation specifier.
        return !(m_strDerivationSpecifier.equals(""));
    }

    public Boolean get_InfiniteMax()
    {
        // -1 is the marker for an unbounded maximum. Validate accepts only 1 or -1 for the
        // maximum.
        return m_iMaxCardinality == -1;
    }

    public Boolean get_IsAssociatedEmbeddedRelationship()
    {
        // Uses IsCategory, whose only special cases map the embedded variants to Contains and
        // Associated, so a request for AssociatedEmbedded matches exactly.
        return this.IsCategory(RelationshipCategory.AssociatedEmbedded);
    }

    public Boolean get_IsAssociatedRelationship()
    {
        // True for Associated and AssociatedEmbedded alike, because IsCategory already treats
        // AssociatedEmbedded as Associated.
        return
            this.IsCategory(RelationshipCategory.Associated)
            || this.IsCategory(RelationshipCategory.AssociatedEmbedded);
    }

    public Boolean get_IsContainedRelationship()
    {
        // Contained has no embedded variant in IsCategory, so this is an exact match on the
        // category.
        return this.IsCategory(RelationshipCategory.Contained);
    }

    public Boolean get_IsContainsEmbeddedRelationship()
    {
        return this.IsCategory(RelationshipCategory.ContainsEmbedded);
    }

    public Boolean get_IsContainsRelationship()
    {
        // Also true for ContainsEmbedded, so embedded contains relationships count as contains
        // relationships for get_ItemsAreReadOnly and RegisterNotifications.
        return
            this.IsCategory(RelationshipCategory.Contains)
            || this.IsCategory(RelationshipCategory.ContainsEmbedded);
    }

    public Boolean get_IsEmbeddedRelationship()
    {
        // Only the two embedded categories pass, since both checks ask for the embedded value
        // itself. GetLinkFieldsAssociatedWithEmbeddedRelationship requires this.
        return
            this.get_IsContainsEmbeddedRelationship()
            || this.get_IsAssociatedEmbeddedRelationship();
    }

    /**
     * Read-only relationships also make their items read-only through get_ItemsAreReadOnly.
     */
    private Boolean m_bReadOnly = false;
    public Boolean get_IsReadOnly() { return m_bReadOnly; }
    public void set_IsReadOnly(Boolean value)
    {
        this.ConfirmEditMode();
        m_bReadOnly = value;
        super.SetDefDirty();
    }

    public ConstraintDef get_Item(Integer nIndex)
    {
        // No bounds check is made here; the index goes straight to the underlying ArrayList, and
        // the stored object is cast to ConstraintDef.
        return (ConstraintDef)m_aConstraints.get_Item(nIndex);
    }
    public void set_Item(Integer nIndex, ConstraintDef value)
    {
        this.ConfirmEditMode();

        // A null value is ignored: the list keeps its old entry and the dirty flag is not set. The
        // edit-mode check above still runs.
        if (value != null)
        {
            m_aConstraints.set_Item(nIndex, value);
            this.SetDefDirty(true);
        }
    }

    public Boolean get_ItemsAreReadOnly()
    {
        // Items are editable only on a relationship that is not read-only and is Contains or
        // ContainsEmbedded. For example, an Associated relationship with IsReadOnly false still
        // returns true.
        return
            this.get_IsReadOnly()
            || (this.get_IsContainsRelationship() == false);
    }

    /**
     * When false, Validate reports a Critical error if the constraint list is empty.
     */
    private Boolean m_bLinkBased = false;
    public Boolean get_LinkBased() { return m_bLinkBased; }
    public void set_LinkBased(Boolean value)
    {
        this.ConfirmEditMode();
        m_bLinkBased = value;
        this.SetDefDirty(true);
    }

    /**
     * Returns the raw value, so -1 is how an unbounded maximum appears here.
     */
    public Integer get_MaxCardinality() { return m_iMaxCardinality; }
    public void set_MaxCardinality(Integer value)
    {
        this.ConfirmEditMode();
        m_iMaxCardinality = value;
        this.SetDefDirty(true);
    }

    public Integer get_MinCardinality() { return m_iMinCardinality; }
    public void set_MinCardinality(Integer value)
    {
        this.ConfirmEditMode();
        m_iMinCardinality = value;
        this.SetDefDirty(true);
    }

    /**
     * Like DontPushStandardConstraints, this is written as a ConstraintList attribute only when
     * true.
     */
    private Boolean m_bOnlyPushForNewRecords = false;
    public Boolean get_OnlyPushForNewRecords() { return m_bOnlyPushForNewRecords; }
    public void set_OnlyPushForNewRecords(Boolean value)
    {
        this.ConfirmEditMode();
        m_bOnlyPushForNewRecords = value;
        super.SetDefDirty();
    }

    /**
     * Returns m_strOnwerId, the field that CopyContents, Deserialize, Serialize and both Validate
     * overloads use for the owner id.
     */
    public String get_OwnerId() { return m_strOnwerId; }
    public void set_OwnerId(String value)
    {
        this.ConfirmEditMode();
        m_strOnwerId = value;
        this.SetDefDirty(true);
    }

    public String get_OwnerName()
    {
        return m_strOwnerName;
    }
    public void set_OwnerName(String value)
    {
        this.ConfirmEditMode();
        this.m_strOwnerName = value;
        // Setting the owner name also sets the base LinkedTo value. Validate reports an error when
        // LinkedTo is empty, so going through this setter keeps both values set.
        super.set_LinkedTo(value);
        this.SetDefDirty(true);
    }

    public ICollection get_PushConstraints()
    {
        return ArrayList.ReadOnly(this.m_aPushConstraints);
    }

    /**
     * Chosen when the object is made, through Create, and replaced by the category stored in the
     * serializer on Deserialize; the Is* getters and IsCategory all read it.
     */
    private RelationshipCategory m_rtCategory;
    public RelationshipCategory get_RelationshipCategory() { return m_rtCategory; }
    public void set_RelationshipCategory(RelationshipCategory value)
    {
        this.ConfirmEditMode();
        m_rtCategory = value;
        this.SetDefDirty(true);
    }

    public RelationshipDefRights get_RelationshipDefRights()
    {
        // Casts the base rights object to RelationshipDefRights.
        return (RelationshipDefRights)super.get_DefRights();
    }

    protected Boolean get_RequiresStorageTag()
    {
        // Tells the base that no storage tag is needed for this definition, even though a
        // StorageId value is still serialized as a general property.
        return false;
    }

    private Boolean m_bReverse = false;
    public Boolean get_Reverse() { return m_bReverse; }
    public void set_Reverse(Boolean value)
    {
        this.ConfirmEditMode();
        m_bReverse = value;
        this.SetDefDirty(true);
    }

    /**
     * Initialised here rather than in the constructor; either way it starts as an empty string.
     */
    private String m_strReverseName = "";
    public String get_ReverseName() { return m_strReverseName; }
    public void set_ReverseName(String value)
    {
        this.ConfirmEditMode();
        m_strReverseName = value;
        this.SetDefDirty(true);
    }

    /**
     * A read-only wrapper like get_Constraints; roll-ups change only through AddRollUp,
     * SetRollUpAt and the Remove methods.
     */
    public ICollection get_RollUps() { return ArrayList.ReadOnly(m_listRollUps); }

    public String get_SerializeClassName()
    {
        // The serialized class name "Relationship" differs from get_ClassName, which library
        // lookups and the tag check in CreateFromXml use.
        return "Relationship";
    }

    private String m_strStorageId;
    public String get_StorageId() { return m_strStorageId; }
    public void set_StorageId(String value)
    {
        this.ConfirmEditMode();
        m_strStorageId = value;
        this.SetDefDirty(true);
    }

    /**
     * A field name on the target business object. CorrectNamedReference renames it when a field of
     * the object named by TargetName is renamed.
     */
    private String m_strSwitchHandler;
    public String get_SwitchHandler() { return m_strSwitchHandler; }
    public void set_SwitchHandler(String value)
    {
        this.ConfirmEditMode();
        m_strSwitchHandler = value;
        super.SetDefDirty();
    }

    /**
     * Fetched from the definition library by TargetId with the "(Role)" argument on every call;
     * nothing is cached, and the cast result is whatever the library returns.
     */
    public BusinessObjectDef get_TargetBusinessObjectDef() { return (BusinessObjectDef)this.get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(), this.get_TargetId(), "(Role)")); }

    public String get_TargetId() { return m_strTargetId; }
    public void set_TargetId(String value)
    {
        this.ConfirmEditMode();
        m_strTargetId = value;
        this.SetDefDirty(true);
    }

    public String get_TargetName() { return m_strTargetName; }
    public void set_TargetName(String value)
    {
        this.ConfirmEditMode();
        m_strTargetName = value;
        this.SetDefDirty(true);
    }

    public Boolean get_TargetsSavedWithOwner()
    {
        // Only the Contained category reports that targets are saved with the owner.
        return this.get_IsContainedRelationship();
    }

    public Boolean get_UsesCustomLinkObject()
    {
        // Only the id counts. A name set without an id leaves the relationship treated as having
        // no custom link object.
        return (m_strCustomLinkObjectId.length() > 0);
    }

    public ICollection get_ValidationConstraints()
    {
        return ArrayList.ReadOnly(this.m_aValidationConstraints);
    }


    //#endregion Properties

    //#region Methods

    public Integer AddConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        // Returns the position the ArrayList gave the new constraint, which is its index for
        // get_Item and RemoveConstraintAt.
        Integer i = m_aConstraints.Add(cd);
        this.SetDefDirty(true);

        return i;
    }

    public void AddPushConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        m_aPushConstraints.Add(cd);
        super.SetDefDirty();
    }

    public Integer AddRollUp(RollUpDef def)
    {
        this.ConfirmEditMode();
        Integer i = m_listRollUps.Add(def);
        // Sets the roll-up's parent to this definition; SetRollUpAt does the same for a replaced
        // entry.
        def.set_ParentDef(this);
        this.SetDefDirty(true);

        return i;
    }

    protected void AddSerializationCargo(DefSerializer ds)
    {
        // Stores the orchestrator under its simple class name. DeserializeCreate looks it up with
        // the same key and fails without it.
        ds.AddCargo(BllOrchestrator.class.getSimpleName(), this.get_Orchestrator());
    }

    public void AddValidationConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        m_aValidationConstraints.Add(cd);
        super.SetDefDirty();
    }

    public Boolean CanContainObjectOfType(String strType)
    {
        // Position of the first dot in each name, or -1 when the name has none; each position also
        // serves as the length of the base part passed to StringUtils.Left.
        Integer iLength1 = strType.indexOf('.');
        Integer iLength2 = this.get_TargetName().indexOf('.');

        // All comparisons ignore case. A match is an exact match, a dotted type whose base equals
        // an undotted target, or an undotted type equal to a dotted target's base. With target
        // "Ticket" and type "Ticket.Hardware", iLength1 is 6, iLength2 is -1, and Left gives
        // "Ticket", so the result is true. When both names contain a dot, only the exact
        // comparison applies.
        Boolean bIsSameOrBaseType =
              (StringStaticWrapper.Compare(strType, this.get_TargetName(), true) == 0)
           || ((iLength1 >= 0)
                && (iLength2 == -1)
                && (StringStaticWrapper.Compare(StringUtils.Left(strType, iLength1), this.get_TargetName(), true) == 0))
           || ((iLength1 == -1)
                && (iLength2 >= 0)
                && (StringStaticWrapper.Compare(strType, StringUtils.Left(this.get_TargetName(), iLength2), true) == 0));

        return bIsSameOrBaseType;
    }

    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        // The base class copies its own state first. The cast on the next line yields null for a
        // null argument, which the null check then reports; an argument of another type fails at
        // the cast itself.
        super.CopyContents(def, defOwner);

        RelationshipDef rlDef = (RelationshipDef)def;
        ExceptionUtils.ThrowIfNullArgument(rlDef, "def", "RelationshipDef.CopyContents");

        // Scalar fields are copied by plain assignment, and the owner name goes into its field
        // directly without the set_LinkedTo call that set_OwnerName makes.
        m_strReverseName = rlDef.m_strReverseName;

        m_rtCategory = rlDef.m_rtCategory;

        m_strOwnerName = rlDef.m_strOwnerName;
        m_strOnwerId = rlDef.m_strOnwerId;

        m_strDerivationSpecifier = rlDef.m_strDerivationSpecifier;
        m_bAutoCreateBasedOnDerivationSpecifier = rlDef.m_bAutoCreateBasedOnDerivationSpecifier;

        m_strTargetName = rlDef.m_strTargetName;
        m_strTargetId = rlDef.m_strTargetId;

        m_strStorageId = rlDef.m_strStorageId;
        m_bReverse = rlDef.m_bReverse;
        m_bAllowDerivations = rlDef.m_bAllowDerivations;
        m_strDefaultDerivation = rlDef.m_strDefaultDerivation;

        m_iMinCardinality = rlDef.m_iMinCardinality;
        m_iMaxCardinality = rlDef.m_iMaxCardinality;

        m_bLinkBased = rlDef.m_bLinkBased;
        m_bReadOnly = rlDef.m_bReadOnly;

        m_strCustomLinkObjectName = rlDef.m_strCustomLinkObjectName;
        m_strCustomLinkObjectId = rlDef.m_strCustomLinkObjectId;

        m_strCustomLinkOwnerIdFieldName = rlDef.m_strCustomLinkOwnerIdFieldName;
        m_strCustomLinkOwnerIdFieldId = rlDef.m_strCustomLinkOwnerIdFieldId;

        m_strCustomLinkOwnerCategoryFieldName = rlDef.m_strCustomLinkOwnerCategoryFieldName;
        m_strCustomLinkOwnerCategoryFieldId = rlDef.m_strCustomLinkOwnerCategoryFieldId;

        m_strCustomLinkTargetIdFieldName = rlDef.m_strCustomLinkTargetIdFieldName;
        m_strCustomLinkTargetIdFieldId = rlDef.m_strCustomLinkTargetIdFieldId;

        m_strCustomLinkTargetCategoryFieldName = rlDef.m_strCustomLinkTargetCategoryFieldName;
        m_strCustomLinkTargetCategoryFieldId = rlDef.m_strCustomLinkTargetCategoryFieldId;

        m_bDontPushStandardConstraints = rlDef.m_bDontPushStandardConstraints;
        m_bOnlyPushForNewRecords = rlDef.m_bOnlyPushForNewRecords;

        // The four list loops append to this object's lists without clearing them, so the result
        // holds only the source's entries only if this object's lists start empty.
        ConstraintDef newConstraint = null;
        for (system.Collections.IEnumerator it = rlDef.m_aConstraints.GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef constraint = (ConstraintDef)it.get_Current();
            // Each constraint is cloned with this object's orchestrator, so the copy and the
            // source never share a constraint instance.
            newConstraint = (ConstraintDef)constraint.Clone(this.get_Orchestrator());
            m_aConstraints.Add(newConstraint);
        }

        for (system.Collections.IEnumerator it = rlDef.m_listRollUps.GetEnumerator(); it.MoveNext();)
        {
            RollUpDef rollupRuleDef = (RollUpDef)it.get_Current();
            // Roll-ups are cloned with this object passed as the new parent, the same link that
            // AddRollUp sets.
            m_listRollUps.Add(rollupRuleDef.Clone(this.get_Orchestrator(), this));
        }

        for (system.Collections.IEnumerator it = rlDef.m_aPushConstraints.GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef constraint = (ConstraintDef)it.get_Current();
            newConstraint = (ConstraintDef)constraint.Clone(this.get_Orchestrator());
            m_aPushConstraints.Add(newConstraint);
        }

        for (system.Collections.IEnumerator it = rlDef.m_aValidationConstraints.GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef constraint = (ConstraintDef)it.get_Current();
            newConstraint = (ConstraintDef)constraint.Clone(this.get_Orchestrator());
            m_aValidationConstraints.Add(newConstraint);
        }

        // Each rule goes through the base CopyRuleAsNeeded rather than being assigned, so rule
        // handling stays with the base class.
        m_ruleCanAddNew = super.CopyRuleAsNeeded(rlDef.get_CanAddNew());
        m_ruleCanSave = super.CopyRuleAsNeeded(rlDef.get_CanSave());
        m_ruleCanChangeState = super.CopyRuleAsNeeded(rlDef.get_CanChangeState());
        m_ruleCanDelete = super.CopyRuleAsNeeded(rlDef.get_CanDelete());
        m_ruleBeforeAdd = super.CopyRuleAsNeeded(rlDef.get_BeforeAdd());

        m_strSwitchHandler = rlDef.m_strSwitchHandler;
    }

    /**
     * With bJustCollect true, this definition and its children are only recorded on the correction
     * as referencing the old value; with false, the matching names are also rewritten.
     * Business-object renames touch target, owner and default derivation names, field renames
     * touch the switch handler or the derivation specifier.
     */
    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject)
        {
            // The test reads TargetName and OwnerName through their getters.
            if (this.get_TargetName().equals(correction.get_OldValue())
             || this.get_OwnerName().equals(correction.get_OldValue()))
            {
                correction.AddReferencedDefinition(this);
                if (bJustCollect == false)
                {
                    // When target and owner both equal the old name, only the target is renamed,
                    // because the owner sits in the else branch.
                    if (this.get_TargetName().equals(correction.get_OldValue()))
                    {
                        this.set_TargetName(correction.get_NewValue());
                    }
                    else
                    {
                        this.set_OwnerName(correction.get_NewValue());
                    }
                }
            }
            // Matches either the whole default derivation or its BaseName, so a dotted default
            // whose base is the renamed object is caught too.
            if (this.get_DefaultDerivation().equals(correction.get_OldValue())
             || BusinessObjectDef.BaseName(this.get_DefaultDerivation()).equals(correction.get_OldValue()))
            {
                correction.AddReferencedDefinition(this);
                if (bJustCollect == false)
                {
                    if (this.get_DefaultDerivation().equals(correction.get_OldValue()))
                    {
                        this.set_DefaultDerivation(correction.get_NewValue());
                    }
                    else
                    {
                        // The new base name is joined with a dot to DerivedPartOfName of the
                        // current default, so the derived part is kept and only the base changes.
                        this.set_DefaultDerivation(correction.get_NewValue() + "." + BusinessObjectDef.DerivedPartOfName(this.get_DefaultDerivation()));
                    }
                }
            }
        }
        else if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Field)
        {
            String[] strOldBusOb = new String[1];
            String[] strOldField = new String[1];
            // SplitBusObField fills the one-element arrays, which serve as output parameters for
            // the business-object part and the field part.
            Field.SplitBusObField(correction.get_OldValue(), strOldBusOb, strOldField);
            String strOldBusObName = strOldBusOb[0];
            String strOldFieldName = strOldField[0];

            // A field of the target object can match only the switch handler, and a field of the
            // owner object only the derivation specifier; when target and owner are the same
            // object, only the target branch is checked.
            if (this.get_TargetName().equals(strOldBusObName))
            {
                if (m_strSwitchHandler.equals(strOldFieldName))
                {
                    correction.AddReferencedDefinition(this);
                    if (bJustCollect == false)
                    {
                        String[] strNewBusOb = new String[1];
                        String[] strNewField = new String[1];
                        Field.SplitBusObField(correction.get_NewValue(), strNewBusOb, strNewField);
                        String strNewBusObName = strNewBusOb[0];
                        String strNewFieldName = strNewField[0];
                        // Only the new field part is kept; the business-object part of the new
                        // value is split out but not used.
                        m_strSwitchHandler = strNewFieldName;
                    }
                }
            }
            else if (this.get_OwnerName().equals(strOldBusObName))
            {
                if (m_strDerivationSpecifier.equals(strOldFieldName))
                {
                    correction.AddReferencedDefinition(this);
                    if (bJustCollect == false)
                    {
                        String[] strNewBusOb = new String[1];
                        String[] strNewField = new String[1];
                        Field.SplitBusObField(correction.get_NewValue(), strNewBusOb, strNewField);
                        String strNewBusObName = strNewBusOb[0];
                        String strNewFieldName = strNewField[0];
                        m_strDerivationSpecifier = strNewFieldName;
                    }
                }
            }
        }

        // Every constraint and roll-up receives the same correction whether or not this definition
        // matched, so each child collects or renames its own references.
        for (system.Collections.IEnumerator it = this.get_Constraints().GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            def.CorrectNamedReference(correction, bJustCollect);
        }
        for (system.Collections.IEnumerator it = this.get_PushConstraints().GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            def.CorrectNamedReference(correction, bJustCollect);
        }
        for (system.Collections.IEnumerator it = this.get_ValidationConstraints().GetEnumerator(); it.MoveNext();)
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            def.CorrectNamedReference(correction, bJustCollect);
        }
        for (system.Collections.IEnumerator it = this.get_RollUps().GetEnumerator(); it.MoveNext();)
        {
            RollUpDef def = (RollUpDef)it.get_Current();
            def.CorrectNamedReference(correction, bJustCollect);
        }
    }

    public static RelationshipDef Create(BllOrchestrator orch, RelationshipCategory rc)
    {
        RelationshipDef def = new RelationshipDef(orch);
        // Sets the category directly rather than through the setter, since the object has just
        // been made and the edit-mode check is not used here.
        def.m_rtCategory = rc;

        return def;
    }

    public static RelationshipDef CreateFromXml(BllOrchestrator orch, XmlElement element)
    {
        RelationshipDef def = null;

        // The element name is compared ignoring case. A null element or any other tag name throws
        // ArgumentException with a localized message naming the expected tag.
        if ((element != null)
         && (StringStaticWrapper.Compare(element.get_Name(), "RelationshipDef", true) == 0))
        {
            RelationshipCategory rc;
            // The category is read from the Category attribute first, because Create needs it
            // before FromXml parses the rest of the element.
            rc = XmlRelationshipCategory.XmlCategoryToCategory(element.GetAttribute("Category"));
            def = RelationshipDef.Create(orch, rc);
            if (def != null)
            {
                // The whole element, including its own tag, is handed to FromXml as text for the
                // base class to parse.
                def.FromXml(element.get_OuterXml());
            }
        }
        else
        {
            throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "RelationshipDef"), "element");
        }

        return def;
    }

    public void Deserialize(DefSerializer serial)
    {
        // The base fields are read first; the category is then taken from the serializer's
        // category text using the same mapping as Serialize.
        super.Deserialize(serial);

        m_rtCategory = XmlRelationshipCategory.XmlCategoryToCategory(serial.get_Category());
        // One-element arrays act as output parameters for the serializer calls, and the same
        // holders are reused, so each value must be copied out before the next read.
        Boolean[] boolHolder = new Boolean[1];
        serial.GetCoreProperty(RelationshipDef.Tags.LinkBased, boolHolder);
        m_bLinkBased = boolHolder[0];

        String[] strHolder = new String[1];
        serial.GetGeneralProperty(RelationshipDef.Tags.ReverseName, strHolder);
        m_strReverseName = strHolder[0];

        serial.GetGeneralProperty(RelationshipDef.Tags.ReadOnly, boolHolder);
        m_bReadOnly = boolHolder[0];

        serial.GetGeneralProperty(RelationshipDef.Tags.StorageId, strHolder);
        m_strStorageId = strHolder[0];

        serial.GetGeneralProperty(RelationshipDef.Tags.Reverse, boolHolder);
        m_bReverse = boolHolder[0];

        DefSerializer[] serialHolder = new DefSerializer[1];
        // The CustomLinkObject block is optional. Its owner and target sub-blocks are read only
        // when the block exists and carries a non-empty id, matching Serialize, which writes the
        // block only when get_UsesCustomLinkObject is true.
        Boolean bFoundTag = serial.GetGeneralSubSerializer(RelationshipDef.Tags.CustomLinkObject, serialHolder);

        DefSerializer serialChild = (DefSerializer)serialHolder[0];

        if (bFoundTag)
        {
            serialChild.GetCoreProperty(RelationshipDef.Tags.NameRef, strHolder);
            m_strCustomLinkObjectName = strHolder[0];

            serialChild.GetCoreProperty(RelationshipDef.Tags.IDRef, strHolder);
            m_strCustomLinkObjectId = strHolder[0];

            if (m_strCustomLinkObjectId.length() > 0)
            {
                serialHolder = new DefSerializer[1];
                serialChild.GetGeneralSubSerializer(RelationshipDef.Tags.OwnerInfo, serialHolder);
                DefSerializer serialOwner = (DefSerializer)serialHolder[0];

                // Each IDField or CategoryField entry supplies two values: the IDREF form read
                // into the Id field and the plain form read into the Name field.
                serialOwner.GetGeneralProperty(RelationshipDef.Tags.IDField, RelationshipDef.Tags.IDRef, strHolder);
                m_strCustomLinkOwnerIdFieldId = strHolder[0];
                serialOwner.GetGeneralProperty(RelationshipDef.Tags.IDField, strHolder);
                m_strCustomLinkOwnerIdFieldName = strHolder[0];
                serialOwner.GetGeneralProperty(RelationshipDef.Tags.CategoryField, RelationshipDef.Tags.IDRef, strHolder);
                m_strCustomLinkOwnerCategoryFieldId = strHolder[0];
                serialOwner.GetGeneralProperty(RelationshipDef.Tags.CategoryField, strHolder);
                m_strCustomLinkOwnerCategoryFieldName = strHolder[0];

                serialHolder = new DefSerializer[1];
                serialChild.GetGeneralSubSerializer(RelationshipDef.Tags.TargetInfo, serialHolder);
                DefSerializer serialTarget = (DefSerializer)serialHolder[0];

                serialTarget.GetGeneralProperty(RelationshipDef.Tags.IDField, RelationshipDef.Tags.IDRef, strHolder);
                m_strCustomLinkTargetIdFieldId = strHolder[0];
                serialTarget.GetGeneralProperty(RelationshipDef.Tags.IDField, strHolder);
                m_strCustomLinkTargetIdFieldName = strHolder[0];
                serialTarget.GetGeneralProperty(RelationshipDef.Tags.CategoryField, RelationshipDef.Tags.IDRef, strHolder);
                m_strCustomLinkTargetCategoryFieldId = strHolder[0];
                serialTarget.GetGeneralProperty(RelationshipDef.Tags.CategoryField, strHolder);
                m_strCustomLinkTargetCategoryFieldName = strHolder[0];
            }
        }

        serialHolder = new DefSerializer[1];
        // When the Owner block is missing, the owner name, owner id, derivation specifier and
        // auto-create flag keep their earlier values.
        bFoundTag = serial.GetGeneralSubSerializer(RelationshipDef.Tags.Owner, serialHolder);
        serialChild = serialHolder[0];
        if (bFoundTag)
        {
            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Name, strHolder);
            m_strOwnerName = strHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Id, strHolder);
            m_strOnwerId = strHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.DerivationSpecifier, RelationshipDef.Tags.FieldName, strHolder);
            m_strDerivationSpecifier = strHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.DerivationSpecifier, RelationshipDef.Tags.AutoCreate, boolHolder);
            m_bAutoCreateBasedOnDerivationSpecifier = boolHolder[0];
        }

        // The base rule list is loaded here, before the rule fields at the end are filled; the
        // BeforeAdd lookup depends on it.
        super.DeserializeRuleList(serial);

        serialHolder = new DefSerializer[1];
        bFoundTag = serial.GetGeneralSubSerializer(RelationshipDef.Tags.Target, serialHolder);
        serialChild = (DefSerializer)serialHolder[0];

        if (bFoundTag)
        {
            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Name, strHolder);
            m_strTargetName = strHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Id, strHolder);
            m_strTargetId = strHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowDerived, RelationshipDef.Tags.Value, boolHolder);
            m_bAllowDerivations = boolHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.AllowDerived, RelationshipDef.Tags.Default, strHolder);
            m_strDefaultDerivation = strHolder[0];

            // Cardinality is read only from the Target block, so without that block min and max
            // keep the constructor values 0 and 1.
            Integer[] iHolder = new Integer[1];
            serialChild.GetGeneralProperty(RelationshipDef.Tags.Cardinality, RelationshipDef.Tags.MinCardinality, iHolder);
            m_iMinCardinality = iHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.Cardinality, RelationshipDef.Tags.MaxCardinality, iHolder);
            m_iMaxCardinality = iHolder[0];

            serialChild.GetGeneralProperty(RelationshipDef.Tags.SwitchHandler, RelationshipDef.Tags.FieldName, strHolder);
            m_strSwitchHandler = strHolder[0];
        }

        ArrayList[] listHolder = new ArrayList[1];
        // Each list read replaces the whole field with the list the serializer builds, with this
        // object passed along with the element type.
        serial.GetGeneralListProperty(RelationshipDef.Tags.ConstraintList, listHolder, Type.GetType(ConstraintDef.class.getName()), this);
        m_aConstraints = listHolder[0];

        serial.GetGeneralProperty(RelationshipDef.Tags.ConstraintList, RelationshipDef.Tags.DontPush, boolHolder);
        m_bDontPushStandardConstraints = boolHolder[0];

        serial.GetGeneralProperty(RelationshipDef.Tags.ConstraintList, RelationshipDef.Tags.OnlyPushForNewRecords, boolHolder);
        m_bOnlyPushForNewRecords = boolHolder[0];

        listHolder = new ArrayList[1];
        serial.GetGeneralListProperty(RelationshipDef.Tags.PushConstraintList, listHolder, Type.GetType(ConstraintDef.class.getName()), this);
        m_aPushConstraints = listHolder[0];

        listHolder = new ArrayList[1];
        serial.GetGeneralListProperty(RelationshipDef.Tags.ValidationConstraintList, listHolder, Type.GetType(ConstraintDef.class.getName()), this);
        m_aValidationConstraints = listHolder[0];

        listHolder = new ArrayList[1];
        serial.GetGeneralListProperty(RelationshipDef.Tags.RollUpList, listHolder, Type.GetType(RollUpDef.class.getName()), this);
        m_listRollUps = listHolder[0];

        // BeforeAdd comes only from the already loaded rule list by purpose, while the other four
        // rules are resolved through GetGeneralRuleOrSingleton using both a tag and a purpose.
        m_ruleBeforeAdd = super.GetRuleBasedOnPurpose(RelationshipDef.Purposes.BeforeAdd);
        m_ruleCanAddNew = super.GetGeneralRuleOrSingleton(serial, RelationshipDef.Tags.CanAddNew, RelationshipDef.Purposes.CanAddNew);
        m_ruleCanChangeState = super.GetGeneralRuleOrSingleton(serial, RelationshipDef.Tags.CanChangeState, RelationshipDef.Purposes.CanChangeState);
        m_ruleCanDelete = super.GetGeneralRuleOrSingleton(serial, RelationshipDef.Tags.CanDelete, RelationshipDef.Purposes.CanDelete);
        m_ruleCanSave = super.GetGeneralRuleOrSingleton(serial, RelationshipDef.Tags.CanSave, RelationshipDef.Purposes.CanSave);
    }

    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
    {
        // The category must be known before creation because Create takes it; Deserialize then
        // reads the rest.
        RelationshipCategory category = XmlRelationshipCategory.XmlCategoryToCategory(serial.get_Category());
        BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo(BllOrchestrator.class.getSimpleName());
        // The orchestrator must have been put into the serializer as cargo, as
        // AddSerializationCargo does, and without it deserialization stops with ArgumentException.
        if (orch == null)
            throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");

        RelationshipDef defNew = RelationshipDef.Create(orch, category);
        defNew.Deserialize(serial);

        return defNew;
    }

    public ICollection GetLinkFieldsAssociatedWithEmbeddedRelationship(BusinessObjectDef busObDef)
    {
        // The empty group name turns off the LinkCategory filter, so every link field for this
        // relationship is returned.
        return this.GetLinkFieldsAssociatedWithEmbeddedRelationship(busObDef, "");
    }

    public ICollection GetLinkFieldsAssociatedWithEmbeddedRelationship(BusinessObjectDef busObDef, String strGroupMemberName)
    {
        // Only ContainsEmbedded and AssociatedEmbedded relationships are accepted; any other
        // category throws ArgumentException.
        if (this.get_IsEmbeddedRelationship() == false)
        {
            throw new ArgumentException("Method requires an embedded relationship");
        }

        ArrayList list = new ArrayList();

        for (system.Collections.IEnumerator it = busObDef.get_FieldDefs().GetEnumerator(); it.MoveNext(); )
        {
            FieldDef fieldDef = (FieldDef)it.get_Current();
            String str = fieldDef.GetAnnotationValue("LinkRelationship");
            // A field belongs to this relationship when its LinkRelationship annotation equals
            // this relationship's name, ignoring case.
            if (StringStaticWrapper.Compare(str, this.get_Name(), true) == 0)
            {
                str = fieldDef.GetAnnotationValue("LinkCategory");
                // An empty group name accepts every matching field; otherwise the LinkCategory
                // annotation must also equal the group name, ignoring case.
                if ((strGroupMemberName.length() == 0) || (StringStaticWrapper.Compare(str, strGroupMemberName, true) == 0))
                {
                    list.Add(fieldDef);
                }
            }
        }

        return list;
    }

    /**
     * Without derivations the answer is always TargetName. With derivations the concrete type
     * comes from the derivation-specifier field of the parent record, loaded by id and name. An
     * empty string comes back when derivations are on but there is no specifier, the record is not
     * found, or the field is missing.
     */
    public String GetNameOfTargetObject(BusObBuilder bob, String strParentRecID, String strParentName)
    {
        String strReturn = "";
        if (this.get_AllowDerivations() == false)
        {
            strReturn = this.get_TargetName();
        }
        else
        {
            if (this.get_DerivationSpecifier().equals("") == false)
            {
                BusinessObject busOb = bob.GetBusObFromId(strParentRecID, strParentName, true);
                if (busOb != null)
                {
                    Field field = busOb.GetField(this.get_DerivationSpecifier());
                    if (field != null)
                    {
                        strReturn = field.GetString();
                        // An undotted field value is treated as a derived part and qualified with
                        // the target name. With target "Ticket" and value "Hardware" the result is
                        // "Ticket.Hardware"; a value already containing a dot is returned as is.
                        if (strReturn.indexOf('.') == -1)
                        {
                            strReturn = this.get_TargetName() + "." + strReturn;
                        }
                    }
                }
            }
        }

        return strReturn;
    }

    public static BusinessObjectDef GetOwnerBusinessObject(
        String strRelationshipName,
        DefinitionLibrary defLib)
    {
        // Finds the relationship by name; if none exists, a SiteviewException carries a localized
        // message with the name filled in.
        RelationshipDef rlDef = (RelationshipDef)defLib.GetDefinition(DefRequest.ByName(RelationshipDef.get_ClassName(), strRelationshipName));
        if (rlDef == null)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("RelationshipDef.RelationshipNotFound"), "NAME", strRelationshipName), "RelationshipDef.GetTargetBusinessObject", null);
        }

        // The owner business object is looked up by name with the "(Role)" argument, and the cast
        // result is whatever the library returns for that name.
        return (BusinessObjectDef)defLib.GetDefinition(DefRequest.ByName("BusinessObjectDef", rlDef.get_OwnerName(), "(Role)"));
    }

    public String GetRelationshipCardinality()
    {
        String strObjectRelationship;
        // Checked in order: an unbounded or greater-than-1 maximum gives OneToMany, min 0 with max
        // 1 gives OneToZeroOrOne, and every other pair gives OneToOne. For example min 1 and max
        // -1 is OneToMany, while min 1 and max 1 is OneToOne.
        if ((this.get_InfiniteMax())
         || (this.get_MaxCardinality() > 1))
        {
            strObjectRelationship = "OneToMany";
        }
        else if ((this.get_MinCardinality() == 0)
         && (this.get_MaxCardinality() == 1))
        {
            strObjectRelationship = "OneToZeroOrOne";
        }
        else
        {
            strObjectRelationship = "OneToOne";
        }

        return strObjectRelationship;
    }

    public RollUpDef GetRollUpAt(Integer nIndex)
    {
        // Index-based access with no bounds check, unlike RemoveRollUpAt.
        return (RollUpDef)m_listRollUps.get_Item(nIndex);
    }

    public RollUpDef GetRollUpById(String strId)
    {
        RollUpDef def = null;

        // A linear search that ignores case and returns the first roll-up whose id matches, or
        // null when none does.
        for (system.Collections.IEnumerator it = m_listRollUps.GetEnumerator(); it.MoveNext(); )
        {
            RollUpDef defTemp = (RollUpDef)it.get_Current();
            if (StringStaticWrapper.Compare(defTemp.get_Id(), strId, true) == 0)
            {
                def = defTemp;
                break;
            }
        }

        return def;
    }

    public RollUpDef GetRollUpByName(String strName)
    {
        RollUpDef def = null;

        // Same search as GetRollUpById but on the roll-up name.
        for (system.Collections.IEnumerator it = m_listRollUps.GetEnumerator(); it.MoveNext(); )
        {
            RollUpDef defTemp = (RollUpDef)it.get_Current();
            if (StringStaticWrapper.Compare(defTemp.get_Name(), strName, true) == 0)
            {
                def = defTemp;
                break;
            }
        }

        return def;
    }

    public static BusinessObjectDef GetTargetBusinessObject(
        String strRelationshipName,
        DefinitionLibrary defLib)
    {
        // Same lookup and failure path as GetOwnerBusinessObject, but the result is resolved from
        // TargetName.
        RelationshipDef rlDef = (RelationshipDef)defLib.GetDefinition(DefRequest.ByName(RelationshipDef.get_ClassName(), strRelationshipName));
        if (rlDef == null)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("RelationshipDef.RelationshipNotFound"), "NAME", strRelationshipName), "RelationshipDef.GetTargetBusinessObject", null);
        }

        return (BusinessObjectDef)defLib.GetDefinition(DefRequest.ByName("BusinessObjectDef", rlDef.get_TargetName(), "(Role)"));
    }

    public Boolean IsCategory(RelationshipCategory rc)
    {
        // An exact match, widened below so that an embedded category also counts as its plain
        // form. The mapping is one-way: asking for ContainsEmbedded on a Contains relationship is
        // false, while asking for Contains on a ContainsEmbedded one is true.
        Boolean b = (m_rtCategory == rc ? true : false);
        if ((rc == RelationshipCategory.Contains)
         && (m_rtCategory == RelationshipCategory.ContainsEmbedded))
        {
            b = true;
        }
        if ((rc == RelationshipCategory.Associated)
         && (m_rtCategory == RelationshipCategory.AssociatedEmbedded))
        {
            b = true;
        }

        return b;
    }

    public void RegisterNotifications()
    {
        // If the relationship calculates it own derived types then it needs to listen to
        // the field type driving the derivation.
        if ((this.get_AllowDerivations())
         && (this.get_IsContainsRelationship())
         && (this.get_DerivationSpecifier().length() > 0))
        {
            // A specifier already containing a dot is used as is; a bare field name is qualified
            // with the owner name through BuildBusObField, so the subscription names the owner's
            // field.
            String strFieldName = this.get_DerivationSpecifier();
            if (this.get_DerivationSpecifier().contains(".") == false)
            {
                strFieldName = FieldUtils.BuildBusObField(this.get_OwnerName(), this.get_DerivationSpecifier(), "", "");
            }
            super.get_Orchestrator().get_Notifier().RegisterNotification(
                "RelationshipTypeChange",
                this.get_Name(),
                NotificationCategories.BuildSource("Field:", strFieldName),
                "");
        }

        // If the relationship is used for auditing, then we are going to need notification of new created
        // records.
        if (this.HasAnnotation("AuditingBusinessObject"))
        {
            // Registered under the definition id, while the other two registrations use the name.
            super.get_Orchestrator().get_Notifier().RegisterNotification(
                "AuditingRecordsCreated",
                super.get_Id(),
                NotificationCategories.BuildSource("Auditing#CModified", this.get_Name()),
                "");
        }

        // For constraints whose value comes from a field, we need to register for notification
        for (system.Collections.IEnumerator it = m_aConstraints.GetEnumerator(); it.MoveNext(); )
        {
            ConstraintDef constraint = (ConstraintDef)it.get_Current();
            if (constraint.get_ValueComesFromField())
            {
                String strField = "";
                String strSubFieldPurpose = "";
                String[] strFieldHolder = new String[1];
                String[] strSubFieldPurposeHolder = new String[1];
                // Constraint values that come from a field may carry a sub-field purpose;
                // SplitFieldSubFieldPurpose separates it into the two holder arrays.
                FieldUtils.SplitFieldSubFieldPurpose(constraint.get_Value(), strFieldHolder, strSubFieldPurposeHolder);
                strField = strFieldHolder[0];
                strSubFieldPurpose = strSubFieldPurposeHolder[0];
                // With no purpose found, the raw constraint value is used as the field name
                // instead of the split result.
                if (StringStaticWrapper.IsNullOrEmpty(strSubFieldPurpose))
                {
                    strField = constraint.get_Value();
                }
                super.get_Orchestrator().get_Notifier().RegisterNotification(
                    "ConstraintsChanged",
                    this.get_Name(),
                    NotificationCategories.BuildSource("Field:", strField),
                    "");
            }
        }

        Integer i = 0;

        if (this.get_IsContainsEmbeddedRelationship())
        {
            i = this.get_SwitchHandler().length();
        }
    }

    public void RemoveAllConstraints()
    {
        this.ConfirmEditMode();
        // Each RemoveAll method clears its list under the edit-mode check and marks the definition
        // dirty even when the list was already empty.
        m_aConstraints.Clear();
        this.SetDefDirty(true);
    }

    public void RemoveAllPushConstraints()
    {
        this.ConfirmEditMode();
        m_aPushConstraints.Clear();
        super.SetDefDirty();
    }

    public void RemoveAllRollUps()
    {
        this.ConfirmEditMode();
        m_listRollUps.Clear();
        this.SetDefDirty(true);
    }

    public void RemoveAllValidationConstraints()
    {
        this.ConfirmEditMode();
        m_aValidationConstraints.Clear();
        super.SetDefDirty();
    }

    public void RemoveConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        // The Contains test means the dirty flag is set only when something is actually removed;
        // the push and validation Remove methods below mark dirty whether or not the item was
        // present.
        if (m_aConstraints.Contains(cd))
        {
            m_aConstraints.Remove(cd);
            this.SetDefDirty(true);
        }
    }

    public void RemoveConstraintAt(Integer nIndex)
    {
        this.ConfirmEditMode();

        // Out-of-range indexes, including negative ones, are ignored without an error or a dirty
        // flag.
        if ((nIndex >= 0) && (nIndex < m_aConstraints.get_Count()))
        {
            m_aConstraints.RemoveAt(nIndex);
            this.SetDefDirty(true);
        }
    }

    public void RemovePushConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        m_aPushConstraints.Remove(cd);
        super.SetDefDirty();
    }

    public void RemoveRollUp(RollUpDef def)
    {
        this.ConfirmEditMode();
        if (m_listRollUps.Contains(def))
        {
            m_listRollUps.Remove(def);
            this.SetDefDirty(true);
        }
    }

    public void RemoveRollUpAt(Integer nIndex)
    {
        this.ConfirmEditMode();

        if ((nIndex >= 0) && (nIndex < m_listRollUps.get_Count()))
        {
            m_listRollUps.RemoveAt(nIndex);
            this.SetDefDirty(true);
        }
    }

    public void RemoveValidationConstraint(ConstraintDef cd)
    {
        this.ConfirmEditMode();
        m_aValidationConstraints.Remove(cd);
        super.SetDefDirty();
    }

    public DefSerializer Serialize(DefSerializer serial)
    {
        // The alias is excluded from the base output before the base fields are written.
        super.ExcludeSerializeItem(SerializeAlias);
        super.Serialize(serial);

        // Writes in the order Deserialize reads, except that the rule list comes after the
        // constraint and roll-up lists here.
        serial.set_Category(XmlRelationshipCategory.CategoryToXmlCategory(m_rtCategory));
        serial.SetCoreProperty(RelationshipDef.Tags.LinkBased, m_bLinkBased);
        serial.SetGeneralProperty(RelationshipDef.Tags.ReverseName, m_strReverseName);
        serial.SetGeneralProperty(RelationshipDef.Tags.ReadOnly, m_bReadOnly);
        serial.SetGeneralProperty(RelationshipDef.Tags.StorageId, m_strStorageId);
        serial.SetGeneralProperty(RelationshipDef.Tags.Reverse, m_bReverse);

        // The custom link block and its owner and target info are written only when a link object
        // id is set, which is also the condition Deserialize uses to read the inner blocks.
        if (this.get_UsesCustomLinkObject() == true)
        {
            DefSerializer[] serialHolder = new DefSerializer[1];
            serial.GetGeneralSubSerializer(RelationshipDef.Tags.CustomLinkObject, serialHolder);
            DefSerializer serialChild = (DefSerializer)serialHolder[0];
            serialChild.SetCoreProperty(RelationshipDef.Tags.NameRef, m_strCustomLinkObjectName);
            serialChild.SetCoreProperty(RelationshipDef.Tags.IDRef, m_strCustomLinkObjectId);

            serialHolder = new DefSerializer[1];
            serialChild.GetGeneralSubSerializer(RelationshipDef.Tags.OwnerInfo, serialHolder);
            DefSerializer serialOwner = (DefSerializer)serialHolder[0];
            serialOwner.SetGeneralProperty(RelationshipDef.Tags.IDField, RelationshipDef.Tags.IDRef, m_strCustomLinkOwnerIdFieldId);
            serialOwner.SetGeneralProperty(RelationshipDef.Tags.IDField, m_strCustomLinkOwnerIdFieldName);
            serialOwner.SetGeneralProperty(RelationshipDef.Tags.CategoryField, RelationshipDef.Tags.IDRef, m_strCustomLinkOwnerCategoryFieldId);
            serialOwner.SetGeneralProperty(RelationshipDef.Tags.CategoryField, m_strCustomLinkOwnerCategoryFieldName);

            serialHolder = new DefSerializer[1];
            serialChild.GetGeneralSubSerializer(RelationshipDef.Tags.TargetInfo, serialHolder);
            DefSerializer serialTarget = (DefSerializer)serialHolder[0];
            serialTarget.SetGeneralProperty(RelationshipDef.Tags.IDField, RelationshipDef.Tags.IDRef, m_strCustomLinkTargetIdFieldId);
            serialTarget.SetGeneralProperty(RelationshipDef.Tags.IDField, m_strCustomLinkTargetIdFieldName);
            serialTarget.SetGeneralProperty(RelationshipDef.Tags.CategoryField, RelationshipDef.Tags.IDRef, m_strCustomLinkTargetCategoryFieldId);
            serialTarget.SetGeneralProperty(RelationshipDef.Tags.CategoryField, m_strCustomLinkTargetCategoryFieldName);
        }

        DefSerializer[] serialHolder2 = new DefSerializer[1];
        // The Owner and Target blocks are filled only when the serializer reports that the
        // sub-serializer was found, and their tags mirror the reads in Deserialize.
        Boolean bRet = serial.GetGeneralSubSerializer(RelationshipDef.Tags.Owner, serialHolder2);
        DefSerializer serialChild2 = (DefSerializer)serialHolder2[0];
        if (bRet)
        {
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Name, m_strOwnerName);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Id, m_strOnwerId);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.DerivationSpecifier, RelationshipDef.Tags.FieldName, m_strDerivationSpecifier);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.DerivationSpecifier, RelationshipDef.Tags.AutoCreate, m_bAutoCreateBasedOnDerivationSpecifier);
        }

        serialHolder2 = new DefSerializer[1];
        bRet = serial.GetGeneralSubSerializer(RelationshipDef.Tags.Target, serialHolder2);
        serialChild2 = (DefSerializer)serialHolder2[0];
        if (bRet)
        {
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Name, m_strTargetName);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowedClass, RelationshipDef.Tags.Id, m_strTargetId);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowDerived, RelationshipDef.Tags.Value, m_bAllowDerivations);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.AllowDerived, RelationshipDef.Tags.Default, m_strDefaultDerivation);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.Cardinality, RelationshipDef.Tags.MinCardinality, m_iMinCardinality);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.Cardinality, RelationshipDef.Tags.MaxCardinality, m_iMaxCardinality);
            serialChild2.SetGeneralProperty(RelationshipDef.Tags.SwitchHandler, RelationshipDef.Tags.FieldName, m_strSwitchHandler);
        }

        serial.SetGeneralListProperty(RelationshipDef.Tags.ConstraintList, m_aConstraints, Type.GetType(ConstraintDef.class.getName()));
        // Both push flags are omitted when false, which Deserialize then reads back as false.
        if (m_bDontPushStandardConstraints == true)
        {
            serial.SetGeneralProperty(RelationshipDef.Tags.ConstraintList, RelationshipDef.Tags.DontPush, m_bDontPushStandardConstraints);
        }
        if (m_bOnlyPushForNewRecords == true)
        {
            serial.SetGeneralProperty(RelationshipDef.Tags.ConstraintList, RelationshipDef.Tags.OnlyPushForNewRecords, m_bOnlyPushForNewRecords);
        }
        serial.SetGeneralListProperty(RelationshipDef.Tags.PushConstraintList, m_aPushConstraints, Type.GetType(ConstraintDef.class.getName()));
        serial.SetGeneralListProperty(RelationshipDef.Tags.ValidationConstraintList, m_aValidationConstraints, Type.GetType(ConstraintDef.class.getName()));
        serial.SetGeneralListProperty(RelationshipDef.Tags.RollUpList, m_listRollUps, Type.GetType(RollUpDef.class.getName()));

        super.SerializeRuleList(serial);
        // Annotations are written last; GetLinkFieldsAssociatedWithEmbeddedRelationship and
        // RegisterNotifications rely on annotations, the latter through HasAnnotation.
        super.SerializeAnnotations(serial);

        return serial;
    }

    public void SetRollUpAt(RollUpDef def, Integer nIndex)
    {
        this.ConfirmEditMode();

        // A null roll-up is ignored, so the slot keeps its old entry; otherwise the new roll-up
        // gets this definition as its parent.
        if (def != null)
        {
            m_listRollUps.set_Item(nIndex, def);
            def.set_ParentDef(this);
            this.SetDefDirty(true);
        }
    }

    protected Boolean Validate(IDefinition parentDef)
    {
        // This overload does not clear the base message list, so messages already present also
        // count toward the returned result.
        super.Validate(parentDef);

        String strMsg = "";

        if (m_strOwnerName.equals(""))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.OwnerNameNotSet");
            // Each message is reported against parentDef when one is given, otherwise against this
            // definition.
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
        }

        if (m_strOnwerId.equals(""))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.InvalidOwerId");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
        }

        if (m_strTargetName.equals(""))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.TargetNameNotSet");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
        }

        if (m_strTargetId.equals(""))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.InvalidTargetId");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
        }

        // Only 0 and 1 pass for min, and only 1 and -1 pass for max. A max of 5 is therefore
        // flagged here, though GetRelationshipCardinality would read it as OneToMany.
        if ((m_iMinCardinality != 0) && (m_iMinCardinality != 1))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.InvalidMin");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.Normal, strMsg, (parentDef == null) ? this : parentDef);
        }

        if ((m_iMaxCardinality != 1) && (m_iMaxCardinality != -1))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.InvalidMax");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.Normal, strMsg, (parentDef == null) ? this : parentDef);
        }

        if ((get_LinkedTo() == null)
         || (get_LinkedTo().equals("")))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.LinkedToNotSet");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
        }

        // A relationship that is not link based must have at least one constraint; its absence is
        // rated Critical.
        if ((this.get_LinkBased() == false)
         && (this.get_ConstraintCount() == 0))
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.NoConstraintsFound");
            AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.Critical, strMsg, (parentDef == null) ? this : parentDef);
        }

        // Every constraint field must begin with the name of the target busobject.
        if (m_strOwnerName.equals("") == false)
        {
            // The loop runs only when the owner name is set, and compares each constraint field
            // against the target name.
            for (system.Collections.IEnumerator it = this.get_Constraints().GetEnumerator(); it.MoveNext(); )
            {
                ConstraintDef constraintDef = (ConstraintDef)it.get_Current();
                // A case-insensitive prefix test: with target "Ticket", "ticket.Status" passes and
                // "Owner.Status" fails; any field that merely begins with the same letters also
                // passes.
                if (constraintDef.get_Field().toUpperCase().startsWith(m_strTargetName.toUpperCase()) == false)
                {
                    strMsg = StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.RelationshipDef.InvalidConstraintField"), "TARGETNAME", this.get_TargetName());
                    strMsg = StringUtils.SetToken(strMsg, "INVALIDFIELD", constraintDef.get_Field());
                    AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.Critical, strMsg, (parentDef == null) ? this : parentDef);
                }
            }
        }

        // True only when the base message list holds neither errors nor warnings.
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        // Unlike the other overload, this one starts from an empty message list, so only the
        // checks run by this call decide the result.
        super.get_MessageList().Clear();
        super.Validate(parentDef, valSource);

        DefinitionStatus dfStatus = null;
        String strMsg = "";

        // Empty ids are skipped here; the other overload reports them. A non-empty id is checked
        // against the validation sources as a business object definition.
        if (StringUtils.IsEmpty(m_strOnwerId) == false)
        {
            dfStatus = valSource.GetDefinitionStatusById(BusinessObjectDef.get_ClassName(), m_strOnwerId);
            // A missing definition and a NotFound status give the same not-found message; Deleted
            // gets its own message.
            if ((dfStatus.get_Definition() == null)
             || (dfStatus.get_Status() == DefStatus.NotFound))
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.OwnerNotFound");
                AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
            }
            else if (dfStatus.get_Status() == DefStatus.Deleted)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.OwnerDeleted");
                AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
            }
        }

        if (StringUtils.IsEmpty(m_strTargetId) == false)
        {
            dfStatus = valSource.GetDefinitionStatusById(BusinessObjectDef.get_ClassName(), m_strTargetId);
            if ((dfStatus.get_Definition() == null)
             || (dfStatus.get_Status() == DefStatus.NotFound))
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.TargetNotFound");
                AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
            }
            else if (dfStatus.get_Status() == DefStatus.Deleted)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.RelationshipDef.TargetDeleted");
                AddValidationMessage(false, "RelationshipDef.Validate", ErrorSeverity.High, strMsg, (parentDef == null) ? this : parentDef);
            }
        }

        // Each child is validated with this definition as its parent, or with parentDef when this
        // definition has no name yet, so messages point at something identifiable.
        for (system.Collections.IEnumerator it = m_aConstraints.GetEnumerator(); it.MoveNext(); )
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            super.Validate(def,
                (StringUtils.IsEmpty(this.get_Name())) ? parentDef : (IDefinition)this,
                valSource);
        }
        for (system.Collections.IEnumerator it = m_aPushConstraints.GetEnumerator(); it.MoveNext(); )
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            super.Validate(def,
                (StringUtils.IsEmpty(this.get_Name())) ? parentDef : (IDefinition)this,
                valSource);
        }
        for (system.Collections.IEnumerator it = m_aValidationConstraints.GetEnumerator(); it.MoveNext(); )
        {
            ConstraintDef def = (ConstraintDef)it.get_Current();
            super.Validate(def,
                (StringUtils.IsEmpty(this.get_Name())) ? parentDef : (IDefinition)this,
                valSource);
        }
        for (system.Collections.IEnumerator it = m_listRollUps.GetEnumerator(); it.MoveNext(); )
        {
            RollUpDef def = (RollUpDef)it.get_Current();
            super.Validate(def,
                (StringUtils.IsEmpty(this.get_Name())) ? parentDef : (IDefinition)this,
                valSource);
        }

        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    //#endregion Methods

    //#region Helper Classes
    private class Purposes
    {
        /**
         * Keys used with UpdateRuleProperty, GetRuleBasedOnPurpose and GetGeneralRuleOrSingleton
         * to find each rule in the base rule list; the texts match their Tags counterparts but are
         * used as purposes.
         */
        public static final String BeforeAdd = "BeforeAdd";
        public static final String CanAddNew = "CanAddNew";
        public static final String CanChangeState = "CanChangeState";
        public static final String CanDelete = "CanDelete";
        public static final String CanSave = "CanSave";
    }

    private class Tags
    {
        /**
         * Element and attribute names in the serialized form, used by both Serialize and
         * Deserialize; changing one changes what existing stored definitions are read under.
         */
        public static final String AllowDerived = "AllowDerived";
        public static final String AllowedClass = "AllowedClass";
        public static final String AutoCreate = "AutoCreate";
        public static final String BeforeAdd = "BeforeAdd";
        public static final String CanAddNew = "CanAddNew";
        public static final String CanChangeState = "CanChangeState";
        public static final String CanDelete = "CanDelete";
        public static final String CanSave = "CanSave";
        public static final String Cardinality = "Cardinality";
        public static final String CategoryField = "CategoryField";
        public static final String ConstraintList = "ConstraintList";
        public static final String CustomLinkObject = "CustomLinkObject";
        public static final String Default = "Default";
        public static final String DerivationSpecifier = "DerivationSpecifier";
        public static final String DontPush = "DontPush";
        public static final String FieldName = "FieldName";
        public static final String Name = "Name";
        public static final String NameRef = "NameRef";
        public static final String Id = "ID";
        public static final String IDField = "IDField";
        public static final String IDRef = "IDREF";
        public static final String LinkBased = "LinkBased";
        public static final String MaxCardinality = "Max";
        public static final String MinCardinality = "Min";
        public static final String OnlyPushForNewRecords = "OnlyPushForNewRecords";
        public static final String Owner = "Owner";
        public static final String OwnerInfo = "OwnerInfo";
        public static final String PushConstraintList = "PushConstraintList";
        public static final String ReadOnly = "ReadOnly";
        public static final String Relationship = "Relationship";
        public static final String Reverse = "Reverse";
        public static final String ReverseName = "ReverseName";
        public static final String RollUpList = "RollUpList";
        public static final String StorageId = "StorageId";
        public static final String SwitchHandler = "SwitchHandler";
        public static final String Target = "Target";
        public static final String TargetInfo = "TargetInfo";
        public static final String ValidationConstraintList = "ValidationConstraintList";
        public static final String Value = "Value";
    }

    //#endregion Helper Classes

    //#region members

    private Integer m_iMaxCardinality;
    /**
     * Defaults to 0 while the constructor sets the maximum to 1; Validate accepts only 0 or 1
     * here.
     */
    private Integer m_iMinCardinality = 0;
    /**
     * Owner id, spelled as it stands; every reader and writer of the owner id uses this field.
     */
    private String m_strOnwerId;
    private String m_strOwnerName;
    private String m_strTargetId;
    private String m_strTargetName;

    /**
     * Standard, push and validation constraints each live in their own list; all three are cloned
     * in CopyContents, corrected in CorrectNamedReference, serialized under their own tags and
     * validated against the sources.
     */
    private ArrayList m_aConstraints;
    private ArrayList m_aPushConstraints;
    private ArrayList m_aValidationConstraints;

    /**
     * Roll-ups kept in order, each with its parent set to this definition when added or replaced
     * through AddRollUp or SetRollUpAt.
     */
    private ArrayList m_listRollUps;
    //#endregion
}
