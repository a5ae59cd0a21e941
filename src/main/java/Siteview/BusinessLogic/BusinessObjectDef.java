/*
 * Describes a business object: the configuration flags, naming, relationships and field lookups of
 * one record type. It reads and writes that description through a DefSerializer and checks it
 * against the orchestrator's data store service. Names with a dot, such as "Group.Child", mark a
 * derived object inside a group headed by the part before the dot. Many helpers compare these name
 * parts without regard to case. Lookups of the state, display, group derivation, id and annotated
 * fields are cached and rescanned while the definition is in edit mode. set_EditMode spreads the
 * edit flag to fields and relationships and clears those caches.
 */
package Siteview.BusinessLogic;

import Siteview.DbHint;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.IndexDbHint;
import Siteview.KeyDbHint;
import Siteview.MessageInfoList;
import Siteview.NamedReferenceCorrection;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.SiteviewDataProviderException;
import Siteview.StringUtils;
import Siteview.Xml.BusinessObjectCategory;
import Siteview.Xml.XmlBusinessObjectCategory;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataTable;
import system.NotSupportedException;
import system.Type;
import system.Xml.XmlElement;

/**
 * Keeps the business-object-level settings on top of the field and hint handling inherited from
 * FieldDefContainer. Setters call ConfirmEditMode before changing state and then mark the
 * definition dirty.
 */
public class BusinessObjectDef extends FieldDefContainer
{
   /**
    * One shared comparer and hash provider make the relationship table and the annotated-field
    * table ignore case, so "Owner" and "OWNER" hit the same entry.
    */
   private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
   private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
   /**
    * Field names used for dedupe. Add keeps duplicates, and removal matches without regard to
    * case.
    */
   private ArrayList m_aDedupeFieldNames;
   /**
    * Free-form list of state values. It is serialized beside the final and recall state strings
    * under the same "ImportantStates" group.
    */
   private ArrayList m_aImportantStates;
   private Boolean m_bAllowDerivation = false;
   private Boolean m_bAllowEditingInFinalState = false;
   private Boolean m_bAllowEmbedding = false;
   private Boolean m_bAllowTightCoupling = false;
   private Boolean m_bBPCreateEvent = false;
   private Boolean m_bBPDeleteEvent = false;
   private Boolean m_bBPRetrieveEvent = false;
   private Boolean m_bBPUpdateEvent = false;
   private Boolean m_bCacheable = false;
   /**
    * The m_bCheckedFor* flags record that a lazy field scan has run outside edit mode. ClearCaches
    * resets three of them; the RecId flag is reset by neither ClearCaches nor CopyContents.
    */
   private Boolean m_bCheckedForDisplayName = false;
   private Boolean m_bCheckedForGroupDerivation = false;
   private Boolean m_bCheckedForRecIdField = false;
   private Boolean m_bCheckedForState = false;
   private Boolean m_bCommonlyUsed = false;
   private Boolean m_bEnableDedupe = false;
   private Boolean m_bEnforceConcurrency = false;
   private Boolean m_bEntireTableCacheable = false;
   private Boolean m_bHideInMaintenance = false;
   private Boolean m_bMasterObject = false;
   private BusinessObjectCategory m_boCategory;
   private Boolean m_bReadOnly = false;
   private Boolean m_bRepresentsEntireGroup = false;
   private Boolean m_bSingleLevelDerivation = false;
   private Boolean m_bTightlyCoupledToBase = false;
   private Boolean m_bValidationObject = false;
   /**
    * Relationship definitions keyed by trimmed name. The table is rebuilt from the metadata
    * repository by Deserialize and RefreshRelationships.
    */
   private Hashtable m_dictRelationships;
   private FieldDef m_fldDisplayName;
   private FieldDef m_fldGroupDerivation;
   private FieldDef m_fldRecId;
   private FieldDef m_fldState;
   /**
    * Cache from trimmed annotation name to the first field carrying it. GetAnnotatedField fills
    * it; a failed lookup stores nothing.
    */
   private Hashtable m_htAnnotatedFields;
   private Boolean m_IsLinkedTable = false;
   /**
    * Zero for the cache expiration time and maximum cache size means "not set", so Serialize
    * leaves the property out.
    */
   private Integer m_nCacheExpTime = 0;
   /**
    * Tri-state version of the table-cacheable flag. It starts at -1 and becomes 1 or 0 only when
    * set_EntireTableCacheable runs on a validation object.
    */
   private Integer m_nEntireTableCacheable = 0;
   private Integer m_nMaxCacheData = 0;
   private String m_strAssociatedImage;
   private String m_strAuditBoDefName;
   private String m_strBaseClass;
   private String m_strExternalSourceId;
   private String m_strExternalSourceName;
   private String m_strFinalState;
   private String m_strFinalStateCommandText;
   private String m_strLinkedStorageName;
   private String m_strRecallState;
   private String m_strRecallStateCommandText;

   /**
    * Protected so callers go through the Create factories, which also fill in the category.
    */
   protected BusinessObjectDef(BllOrchestrator orch)
   {
      super(orch);
      // Editing in the final state and the validation-object flag start as true here. Deserialize
      // then reads ValidationObject with a default of false.
      m_bAllowEditingInFinalState = true;
      m_strBaseClass = "";
      m_aDedupeFieldNames = new ArrayList();
      m_aImportantStates = new ArrayList();
      m_strFinalState = "";
      m_strRecallState = "";
      m_strFinalStateCommandText = "";
      m_strRecallStateCommandText = "";
      m_strAuditBoDefName = "";
      // Relationship and annotation tables ignore case from the start, so lookups behave the same
      // before and after deserialization.
      m_dictRelationships = new Hashtable(hashProvider, comparer);
      m_htAnnotatedFields = new Hashtable(hashProvider, comparer);
      m_strAssociatedImage = "";
      m_bValidationObject = true;
      m_strExternalSourceId = "";
      m_strExternalSourceName = "";
      m_strLinkedStorageName = "";
      // -1 marks the tri-state cache flag as never set; see get_EntireTableCacheableState.
      m_nEntireTableCacheable = -1;
   }

   /**
    * Appends without a duplicate check, so the same name can appear twice; ConfirmEditMode must
    * pass first.
    */
   public void AddDedupeFieldName(String strFieldName)
   {
      ConfirmEditMode();
      m_aDedupeFieldNames.Add(strFieldName);
      SetDefDirty(true);
   }

   public void AddImportantState(String strState)
   {
      ConfirmEditMode();
      m_aImportantStates.Add(strState);
      SetDefDirty(true);
   }

   /**
    * Puts the orchestrator into the serializer as cargo under "BllOrchestrator", the same key the
    * deserializing Create uses.
    */
   protected void AddSerializationCargo(DefSerializer ds)
   {
      ds.AddCargo("BllOrchestrator", super.get_Orchestrator());
   }

   /**
    * Returns the text before the first '.' (char code 46), or the whole name if there is none. For
    * example, "Incident.Task" gives "Incident" and "Incident" gives "Incident".
    */
   public static String BaseName(String strBusObName)
   {
      String str = strBusObName;
      Integer index = strBusObName.indexOf(46);
      if (index >= 0)
      {
         str = strBusObName.substring(0, index);
      }
      return str;
   }

   /**
    * True only when both definitions are part of a group and their base names match ignoring case.
    * For example, "Incident.Task" and "INCIDENT.Note" belong together, while a null def gives
    * false.
    */
   protected Boolean BelongsToTheSameGroup(BusinessObjectDef def)
   {
      Boolean flag = false;
      if ((def != null) && (def.get_PartOfGroup() && this.get_PartOfGroup()))
      {
         if (0 == StringStaticWrapper.Compare(BaseName(def.get_Name()), BaseName(this.get_Name()), true))
         {
            flag = true;
         }
      }
      return flag;
   }

   /**
    * Builds a field reference in one of two forms. With no usable link annotation it gives
    * "Object.Field", or "" if no field carries strFieldAnnotation. If a field carries the link
    * annotation, it gives "[relationship,Object.LinkField]Category.TargetField", using that
    * field's LinkRelationship and LinkCategory annotation values.
    */
   public String BuildFieldName(String strFieldAnnotation, String strFieldLinkAnnotation)
   {
      String str = "";
      FieldDef annotatedField = null;
      if (!strFieldLinkAnnotation.equals(""))
      {
         annotatedField = this.GetAnnotatedField(strFieldLinkAnnotation);
      }
      // Reached when the link annotation is empty or no field carries it, so the plain annotation
      // decides the result.
      if (annotatedField == null)
      {
         annotatedField = this.GetAnnotatedField(strFieldAnnotation);
         if (annotatedField != null)
         {
            system.Text.StringBuilder builder = new system.Text.StringBuilder();
            builder.AppendFormat("{0}.{1}", this.get_Name(), annotatedField.get_Name());
            str = builder.toString();
         }
         return str;
      }
      String annotationValue = annotatedField.GetAnnotationValue("LinkRelationship");
      String strName = annotatedField.GetAnnotationValue("LinkCategory");
      String name = "";
      // The LinkCategory annotation value is used as the name of another business object
      // definition. Its field carrying the same annotation supplies the last segment, which stays
      // "" if the object or field is missing.
      BusinessObjectDef definitionObject = (BusinessObjectDef) super.get_MetaDataRepository().GetDefinitionObject(get_ClassName(), strName);
      if (definitionObject != null)
      {
         FieldDef def3 = definitionObject.GetAnnotatedField(strFieldAnnotation);
         if (def3 != null)
         {
            name = def3.get_Name();
         }
      }
      system.Text.StringBuilder builder2 = new system.Text.StringBuilder();
      // For example, relationship "Owns", object "Incident", link field "CustLink", category
      // "Customer" and field "Name" give "[Owns,Incident.CustLink]Customer.Name".
      builder2.AppendFormat("[{0},{1}.{2}]{3}.{4}", new Object[] { annotationValue, this.get_Name(), annotatedField.get_Name(), strName, name });
      return builder2.toString();
   }

   /**
    * A definition may always search itself. Any other pair is allowed only when neither side is
    * stored as an external table. With bExceptionIfNotAllowed the refusal becomes a
    * NotSupportedException naming both objects, instead of a false result.
    */
   public Boolean BusObAllowedViaRelatedSearch(BusinessObjectDef defBusOb, Boolean bExceptionIfNotAllowed)
   {
      if (((this != defBusOb) && (!this.get_AllowViaRelatedSearch() || !defBusOb.get_AllowViaRelatedSearch())) && bExceptionIfNotAllowed)
      {
         throw new NotSupportedException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("BusinessObjectDef.BusObNotAllowedViaRelatedSearch"), "BUSOB1", this.get_Name()), "BUSOB2", defBusOb.get_Name()));
      }
      return ((this == defBusOb) || (this.get_AllowViaRelatedSearch() && defBusOb.get_AllowViaRelatedSearch()));
   }

   /**
    * Only the checked flags are reset; the Determine* methods then rescan and overwrite the cached
    * field references on their next call.
    */
   private void ClearCaches()
   {
      m_bCheckedForGroupDerivation = false;
      m_bCheckedForState = false;
      m_bCheckedForDisplayName = false;
   }

   /**
    * Copies every setting from another BusinessObjectDef after the base class copies its own part.
    * Lists are rebuilt, relationships are cloned and the lazily found fields are dropped so they
    * are looked up again.
    */
   @Override
   protected void CopyContents(SerializableDef def, SerializableDef defOwner)
   {
      super.CopyContents(def, defOwner);
      BusinessObjectDef o = (BusinessObjectDef) def;
      // The cast runs before this check. A def of another class throws ClassCastException rather
      // than reaching the null check.
      ExceptionUtils.ThrowIfNullArgument(o, "def", "BusinessObjectDef.CopyContents");
      m_boCategory = o.m_boCategory;
      m_bAllowDerivation = o.m_bAllowDerivation;
      // Read through the getter while the other flags are read straight from fields; both return
      // the same stored value.
      m_bAllowEditingInFinalState = o.get_AllowEditingInFinalState();
      m_bSingleLevelDerivation = o.m_bSingleLevelDerivation;
      m_bRepresentsEntireGroup = o.m_bRepresentsEntireGroup;
      m_bAllowEmbedding = o.m_bAllowEmbedding;
      m_bAllowTightCoupling = o.m_bAllowTightCoupling;
      m_bTightlyCoupledToBase = o.m_bTightlyCoupledToBase;
      m_bCacheable = o.m_bCacheable;
      m_strBaseClass = o.m_strBaseClass;
      m_strAssociatedImage = o.m_strAssociatedImage;
      m_bMasterObject = o.m_bMasterObject;
      m_bValidationObject = o.m_bValidationObject;
      m_bEntireTableCacheable = o.m_bEntireTableCacheable;
      m_nMaxCacheData = o.m_nMaxCacheData;
      m_nCacheExpTime = o.m_nCacheExpTime;
      m_bEnableDedupe = o.m_bEnableDedupe;
      // New ArrayLists so later edits to this copy's dedupe names or states do not touch the
      // source definition.
      m_aDedupeFieldNames = new ArrayList(o.m_aDedupeFieldNames);
      m_aImportantStates = new ArrayList(o.m_aImportantStates);
      m_strFinalState = o.m_strFinalState;
      m_strRecallState = o.m_strRecallState;
      m_strFinalStateCommandText = o.m_strFinalStateCommandText;
      m_strRecallStateCommandText = o.m_strRecallStateCommandText;
      m_strAuditBoDefName = o.m_strAuditBoDefName;
      // The state, derivation and display field references point at the source's FieldDefs, so
      // they are cleared and found again among this copy's fields.
      m_bCheckedForState = false;
      m_fldState = null;
      m_bCheckedForGroupDerivation = false;
      m_fldGroupDerivation = null;
      m_bCheckedForDisplayName = false;
      m_fldDisplayName = null;
      RelationshipDef clonedRelationship = null;
      IEnumerator relationshipEnumerator = ((ICollection) o.m_dictRelationships.get_Values()).GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef relationship = (RelationshipDef) relationshipEnumerator.get_Current();
         // Each relationship is cloned against this definition's orchestrator and stored under its
         // KeyName. Hashtable.Add throws if a key is already present in this table.
         clonedRelationship = (RelationshipDef) relationship.Clone(super.get_Orchestrator());
         m_dictRelationships.Add(clonedRelationship.get_KeyName(), clonedRelationship);
      }
      if ((o.m_htAnnotatedFields != null) && (o.m_htAnnotatedFields.get_Count() > 0))
      {
         // The table is rebuilt with the same comparer so lookups still ignore case. Entries keep
         // pointing at the FieldDef objects held by the source definition.
         synchronized (m_htAnnotatedFields.get_SyncRoot())
         {
            m_htAnnotatedFields = new Hashtable(hashProvider, comparer);
            IEnumerator annotationEnumerator = o.m_htAnnotatedFields.GetEnumerator();
            while (annotationEnumerator.MoveNext())
            {
               DictionaryEntry entry = (DictionaryEntry) annotationEnumerator.get_Current();
               m_htAnnotatedFields.Add(entry.get_Key(), entry.get_Value());
            }
         }
      }
      m_bCommonlyUsed = o.m_bCommonlyUsed;
      m_bHideInMaintenance = o.m_bHideInMaintenance;
      m_strExternalSourceId = o.m_strExternalSourceId;
      m_strExternalSourceName = o.m_strExternalSourceName;
      m_strLinkedStorageName = o.m_strLinkedStorageName;
      m_IsLinkedTable = o.m_IsLinkedTable;
      m_bReadOnly = o.m_bReadOnly;
      m_bEnforceConcurrency = o.m_bEnforceConcurrency;
      m_bBPCreateEvent = o.m_bBPCreateEvent;
      m_bBPRetrieveEvent = o.m_bBPRetrieveEvent;
      m_bBPUpdateEvent = o.m_bBPUpdateEvent;
      m_bBPDeleteEvent = o.m_bBPDeleteEvent;
   }

   /**
    * Renames this definition, its storage name, its hints and its fields to follow a renamed
    * reference. With bJustCollect set it only registers itself as referencing the old value and
    * changes nothing.
    */
   @Override
   public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
   {
      super.CorrectNamedReference(correction, bJustCollect);
      // A FieldStorageName correction also enters this branch, but only the index and key hints
      // below act on it.
      if ((correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject) || (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.FieldStorageName))
      {
         if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject)
         {
            // Derived names keep their part after the dot. For example, old value "Incident" and
            // name "Incident.Task" become "Case.Task" when the new value is "Case".
            if (this.IsDerivedFrom(correction.get_OldValue()))
            {
               correction.AddReferencedDefinition(this);
               if (!bJustCollect)
               {
                  String str = correction.get_NewValue() + "." + DerivedPartOfName(this.get_Name());
                  this.set_Name(str);
               }
            }
            else if (this.get_Name().equals(correction.get_OldValue()))
            {
               correction.AddReferencedDefinition(this);
               if (!bJustCollect)
               {
                  this.set_Name(correction.get_NewValue());
               }
            }
         }
         // only index and key hints carry named references
         IEnumerator hintEnumerator = super.get_DbHintManager().GetDefaultDbHintsCollection().get_DbHintCollection().GetEnumerator();
         while (hintEnumerator.MoveNext())
         {
            DbHint hint = (DbHint) hintEnumerator.get_Current();
            // Compares exact runtime types, so a hint whose class only extends IndexDbHint or
            // KeyDbHint is skipped.
            if ((Type.GetType(((Object) hint).getClass().getName()) != Type.GetType(IndexDbHint.class.getName())) && (Type.GetType(((Object) hint).getClass().getName()) != Type.GetType(KeyDbHint.class.getName())))
            {
               continue;
            }
            hint.CorrectNamedReference(correction, bJustCollect);
         }
      }
      else if ((correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObjectStorageName) && this.get_StorageName().equals(correction.get_OldValue()))
      {
         correction.AddReferencedDefinition(this);
         if (!bJustCollect)
         {
            this.set_StorageName(correction.get_NewValue());
         }
      }
      // Every field gets the correction whatever its reference type; each FieldDef decides for
      // itself whether it is affected.
      IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def = (FieldDef) fieldEnumerator.get_Current();
         def.CorrectNamedReference(correction, bJustCollect);
      }
   }

   /**
    * Builds an empty definition of the Standard category.
    */
   public static BusinessObjectDef Create(BllOrchestrator orch)
   {
      return Create(orch, BusinessObjectCategory.Standard);
   }

   public static BusinessObjectDef Create(BllOrchestrator orch, BusinessObjectCategory bc)
   {
      BusinessObjectDef def = new BusinessObjectDef(orch);
      def.m_boCategory = bc;
      return def;
   }

   /**
    * Registers the orchestrator as cargo, picks the category from the serializer so the right
    * category is set, then loads the rest via Deserialize.
    */
   public static BusinessObjectDef Create(DefSerializer serial, BllOrchestrator orch)
   {
      serial.AddCargo("BllOrchestrator", orch);
      BusinessObjectCategory bc = XmlBusinessObjectCategory.XmlCategoryToCategory(serial.get_Category());
      BusinessObjectDef def = Create(orch, bc);
      def.Deserialize(serial);
      return def;
   }

   @Override
   protected IDefinition CreateCloneObject(BllOrchestrator orch)
   {
      return new BusinessObjectDef(orch);
   }

   /**
    * Checks that the element is named "BusinessObjectDef" ignoring case. Anything else throws
    * ArgumentException with the IncorrectTag message, and a null element fails the null check. The
    * whole outer XML is then handed to FromXml.
    */
   public static BusinessObjectDef CreateFromXml(BllOrchestrator orch, XmlElement element)
   {
      BusinessObjectDef def = null;
      ExceptionUtils.ThrowIfNullArgument(element, "element", "BusinessObjectDef.CreateFromXml");
      if (0 != StringStaticWrapper.Compare(element.get_Name(), "BusinessObjectDef", true))
      {
         throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "BusinessObjectDef"), "element");
      }
      BusinessObjectCategory bc = XmlBusinessObjectCategory.XmlCategoryToCategory(element.GetAttribute("Category"));
      def = Create(orch, bc);
      if (def != null)
      {
         def.FromXml(element.get_OuterXml());
      }
      return def;
   }

   /**
    * Builds an instance through BusObBuilder and puts it into its new state before returning it.
    */
   public BusinessObject CreateNewBusinessObject(BusObBuilder bob)
   {
      BusinessObject obj2 = BusinessObject.CreateFromDef(this, bob);
      obj2.CreateNew();
      return obj2;
   }

   /**
    * Builds an empty DataTable shaped like this definition. There is one column per field, named
    * by qualified name and typed by the field's system type, with the alias as caption.
    */
   public DataTable DataTableForDef()
   {
      DataTable table = new DataTable(this.get_Name());
      // The display expression is the definition's alias wrapped in single quotes, so it evaluates
      // to that fixed text.
      table.set_DisplayExpression("'" + super.get_Alias() + "'");
      DataColumn column = null;
      IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def = (FieldDef) fieldEnumerator.get_Current();
         column = new DataColumn(def.get_QualifiedName(), def.get_SystemType());
         column.set_Caption(def.get_Alias());
         table.get_Columns().Add(column);
         // The column whose field name matches the id field's name, compared case-sensitively,
         // becomes the sole primary key; if several match, the last one wins.
         if (0 == StringStaticWrapper.Compare(def.get_Name(), this.get_IdField().get_Name()))
         {
            table.set_PrimaryKey(new DataColumn[] { column });
         }
      }
      return table;
   }

   /**
    * Returns the text after the first dot. For example, "Incident.Task" gives "Task" and
    * "Incident." gives "". A name with no dot, or one starting with a dot, comes back trimmed and
    * whole, so ".Task" stays ".Task".
    */
   public static String DerivedPartOfName(String strBusObName)
   {
      String str = strBusObName.trim();
      Integer index = strBusObName.indexOf(46);
      if (index <= 0)
      {
         return str;
      }
      if ((index + 1) < strBusObName.length())
      {
         return strBusObName.substring(index + 1);
      }
      return "";
   }

   /**
    * Reads all settings after the base class has loaded the common part, then rebuilds
    * relationships and registers notifications. Each read fills a one-element array standing in
    * for an out parameter.
    */
   @Override
   public void Deserialize(DefSerializer serial)
   {
      super.Deserialize(serial);
      Boolean[] readOnlyHolder = new Boolean[1];
      serial.GetCoreProperty("ReadOnly", readOnlyHolder);
      m_bReadOnly = readOnlyHolder[0];
      Boolean[] enforceConcurrencyHolder = new Boolean[1];
      serial.GetCoreProperty("EnforceConcurrency", enforceConcurrencyHolder);
      m_bEnforceConcurrency = enforceConcurrencyHolder[0];
      String category = serial.get_Category();
      // A blank category in the serialized data is read as "STANDARD".
      if (category.trim().length() == 0)
      {
         category = "STANDARD";
      }
      m_boCategory = XmlBusinessObjectCategory.XmlCategoryToCategory(category);
      Boolean[] masterObjectHolder = new Boolean[1];
      serial.GetGeneralProperty("MasterObject", masterObjectHolder);
      m_bMasterObject = masterObjectHolder[0];
      Boolean[] validationObjectHolder = new Boolean[1];
      // Unlike the other flags this read passes an explicit default of false for when the property
      // is absent.
      serial.GetGeneralProperty("ValidationObject", Boolean.valueOf(false), validationObjectHolder);
      m_bValidationObject = validationObjectHolder[0];
      String[] baseClassHolder = new String[1];
      serial.GetGeneralProperty("BaseClass", baseClassHolder);
      m_strBaseClass = baseClassHolder[0];
      // BaseClass and several later strings are trimmed, so padded values in stored XML compare
      // equal to unpadded names.
      m_strBaseClass = m_strBaseClass.trim();
      Boolean[] cacheableHolder = new Boolean[1];
      serial.GetGeneralProperty("Cacheable", cacheableHolder);
      m_bCacheable = cacheableHolder[0];
      Boolean[] tableCacheableHolder = new Boolean[1];
      serial.GetGeneralProperty("TableCacheable", tableCacheableHolder);
      m_bEntireTableCacheable = tableCacheableHolder[0];
      Integer[] cacheExpirationHolder = new Integer[1];
      serial.GetGeneralProperty("CacheExpirationTime", cacheExpirationHolder);
      m_nCacheExpTime = cacheExpirationHolder[0];
      Integer[] maxCacheSizeHolder = new Integer[1];
      serial.GetGeneralProperty("MaxCacheSize", maxCacheSizeHolder);
      m_nMaxCacheData = maxCacheSizeHolder[0];
      Boolean[] commonlyUsedHolder = new Boolean[1];
      serial.GetGeneralProperty("CommonlyUsed", commonlyUsedHolder);
      m_bCommonlyUsed = commonlyUsedHolder[0];
      Boolean[] hideInMaintenanceHolder = new Boolean[1];
      serial.GetGeneralProperty("HideInMaintenance", hideInMaintenanceHolder);
      m_bHideInMaintenance = hideInMaintenanceHolder[0];
      Boolean[] embeddingHolder = new Boolean[1];
      serial.GetGeneralProperty("Embedding", embeddingHolder);
      m_bAllowEmbedding = embeddingHolder[0];
      Boolean[] derivationAllowedHolder = new Boolean[1];
      serial.GetGeneralProperty("Derivation", "DerivationAllowed", derivationAllowedHolder);
      m_bAllowDerivation = derivationAllowedHolder[0];
      Boolean[] singleLevelOnlyHolder = new Boolean[1];
      serial.GetGeneralProperty("Derivation", "SingleLevelOnly", singleLevelOnlyHolder);
      m_bSingleLevelDerivation = singleLevelOnlyHolder[0];
      Boolean[] tightCouplingAllowedHolder = new Boolean[1];
      serial.GetGeneralProperty("TightCoupling", "Allowed", tightCouplingAllowedHolder);
      m_bAllowTightCoupling = tightCouplingAllowedHolder[0];
      Boolean[] tightlyCoupledHolder = new Boolean[1];
      serial.GetGeneralProperty("TightCoupling", "TightlyCoupledToBaseClass", tightlyCoupledHolder);
      m_bTightlyCoupledToBase = tightlyCoupledHolder[0];
      Boolean[] enableDedupeHolder = new Boolean[1];
      serial.GetGeneralProperty("EnableDedupe", enableDedupeHolder);
      m_bEnableDedupe = enableDedupeHolder[0];
      ArrayList[] dedupeItemsHolder = new ArrayList[1];
      serial.GetGeneralStringList("DedupeFieldNames", "Name", "Value", dedupeItemsHolder);
      m_aDedupeFieldNames = dedupeItemsHolder[0];
      // A missing list comes back null; it is replaced with an empty list so Add, Remove and
      // ReadOnly never meet null.
      if (m_aDedupeFieldNames == null)
      {
         m_aDedupeFieldNames = new ArrayList();
      }
      ArrayList[] importantStatesHolder = new ArrayList[1];
      serial.GetGeneralStringList("ImportantStates", "State", "Value", importantStatesHolder);
      m_aImportantStates = importantStatesHolder[0];
      if (m_aImportantStates == null)
      {
         m_aImportantStates = new ArrayList();
      }
      String[] finalStateHolder = new String[1];
      serial.GetGeneralProperty("ImportantStates", "FinalState", finalStateHolder);
      m_strFinalState = finalStateHolder[0];
      m_strFinalState = m_strFinalState.trim();
      String[] recallStateHolder = new String[1];
      serial.GetGeneralProperty("ImportantStates", "RecallState", recallStateHolder);
      m_strRecallState = recallStateHolder[0];
      m_strRecallState = m_strRecallState.trim();
      String[] auditBoDefNameHolder = new String[1];
      serial.GetGeneralProperty("AuditingBusinessObjectDefName", auditBoDefNameHolder);
      m_strAuditBoDefName = auditBoDefNameHolder[0];
      m_strAuditBoDefName = m_strAuditBoDefName.trim();
      String[] finalStateCommandTextHolder = new String[1];
      serial.GetGeneralProperty("ImportantStates", "FinalStateCommandText", finalStateCommandTextHolder);
      m_strFinalStateCommandText = finalStateCommandTextHolder[0];
      m_strFinalStateCommandText = m_strFinalStateCommandText.trim();
      String[] recallStateCommandTextHolder = new String[1];
      serial.GetGeneralProperty("ImportantStates", "RecallStateCommandText", recallStateCommandTextHolder);
      m_strRecallStateCommandText = recallStateCommandTextHolder[0];
      m_strRecallStateCommandText = m_strRecallStateCommandText.trim();
      Boolean[] allowEditingInFinalStateHolder = new Boolean[1];
      serial.GetGeneralProperty("ImportantStates", "AllowEditingInFinalState", allowEditingInFinalStateHolder);
      m_bAllowEditingInFinalState = allowEditingInFinalStateHolder[0];
      String[] associatedImageHolder = new String[1];
      serial.GetGeneralProperty("AssociatedImage", associatedImageHolder);
      m_strAssociatedImage = associatedImageHolder[0];
      m_strAssociatedImage = m_strAssociatedImage.trim();
      String[] externalSourceIdHolder = new String[1];
      serial.GetGeneralProperty("ExternalTable", "ExternalSourceID", externalSourceIdHolder);
      m_strExternalSourceId = externalSourceIdHolder[0];
      String[] externalSourceNameHolder = new String[1];
      serial.GetGeneralProperty("ExternalTable", "ExternalSourceName", externalSourceNameHolder);
      m_strExternalSourceName = externalSourceNameHolder[0];
      Boolean[] externalIsLinkedTableHolder = new Boolean[1];
      serial.GetGeneralProperty("ExternalTable", "ExternalIsLinkedTable", externalIsLinkedTableHolder);
      m_IsLinkedTable = externalIsLinkedTableHolder[0];
      String[] linkedStorageNameHolder = new String[1];
      serial.GetGeneralProperty("ExternalTable", "LinkedStorageName", linkedStorageNameHolder);
      m_strLinkedStorageName = linkedStorageNameHolder[0];
      // Relationships are not serialized with this definition; they are fetched from the
      // repository by owner id. A duplicate trimmed name keeps the first one seen rather than
      // throwing.
      m_dictRelationships = new Hashtable(hashProvider, comparer);
      IEnumerator relationshipEnumerator = super.get_MetaDataRepository().GetAllOwnedRelationshipsById(super.get_Id()).GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def = (RelationshipDef) relationshipEnumerator.get_Current();
         if (!m_dictRelationships.ContainsKey(def.get_Name().trim()))
         {
            m_dictRelationships.Add(def.get_Name().trim(), def);
         }
      }
      Boolean[] createEventHolder = new Boolean[1];
      serial.GetGeneralProperty("GeneratesEvents", "Create", createEventHolder);
      m_bBPCreateEvent = createEventHolder[0];
      Boolean[] updateEventHolder = new Boolean[1];
      serial.GetGeneralProperty("GeneratesEvents", "Update", updateEventHolder);
      m_bBPUpdateEvent = updateEventHolder[0];
      Boolean[] retrieveEventHolder = new Boolean[1];
      serial.GetGeneralProperty("GeneratesEvents", "Retrieve", retrieveEventHolder);
      m_bBPRetrieveEvent = retrieveEventHolder[0];
      Boolean[] deleteEventHolder = new Boolean[1];
      serial.GetGeneralProperty("GeneratesEvents", "Delete", deleteEventHolder);
      m_bBPDeleteEvent = deleteEventHolder[0];
      // Runs last so the fields and the newly loaded relationships exist before notifications are
      // registered on them.
      this.PostSerialize();
   }

   /**
    * Outside edit mode the scan runs once and its result is reused. In edit mode it runs on every
    * call, because fields may have changed. The first field with a DisplayField annotation wins.
    */
   private void DetermineDisplayName()
   {
      if (this.get_EditMode() || !m_bCheckedForDisplayName)
      {
         IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
         while (fieldEnumerator.MoveNext())
         {
            FieldDef def = (FieldDef) fieldEnumerator.get_Current();
            if (def.HasAnnotation("DisplayField"))
            {
               m_fldDisplayName = def;
               break;
            }
         }
         if (!this.get_EditMode())
         {
            m_bCheckedForDisplayName = true;
         }
      }
   }

   /**
    * The first non-virtual field flagged as group derivation field is used; virtual fields are
    * skipped.
    */
   private void DetermineGroupDerivationField()
   {
      if (this.get_EditMode() || !m_bCheckedForGroupDerivation)
      {
         // the cache is only marked as checked once a field has been found
         IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
         while (fieldEnumerator.MoveNext())
         {
            FieldDef def = (FieldDef) fieldEnumerator.get_Current();
            if (def.get_IsGroupDerivationField() && !def.get_IsVirtual())
            {
               m_fldGroupDerivation = def;
               m_bCheckedForGroupDerivation = true;
               return;
            }
         }
      }
   }

   /**
    * The first field flagged as state field is used. Outside edit mode the result, even when none
    * is found, is remembered until ClearCaches runs.
    */
   private void DetermineStateField()
   {
      if (this.get_EditMode() || !m_bCheckedForState)
      {
         IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
         while (fieldEnumerator.MoveNext())
         {
            FieldDef def = (FieldDef) fieldEnumerator.get_Current();
            if (def.get_IsStateField())
            {
               m_fldState = def;
               break;
            }
         }
         if (!this.get_EditMode())
         {
            m_bCheckedForState = true;
         }
      }
   }

   /**
    * Returns the first field carrying the trimmed annotation, or null. The cache is read only
    * outside edit mode, so edits are seen at once. A found field is always written to the cache,
    * and a miss leads to a full scan on each call.
    */
   public FieldDef GetAnnotatedField(String strAnnotation)
   {
      if (strAnnotation == null)
      {
         return null;
      }
      strAnnotation = strAnnotation.trim();
      if (!this.get_EditMode() && m_htAnnotatedFields.Contains(strAnnotation))
      {
         return (FieldDef) m_htAnnotatedFields.get_Item(strAnnotation);
      }
      FieldDef def = null;
      IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def2 = (FieldDef) fieldEnumerator.get_Current();
         if (def2.HasAnnotation(strAnnotation))
         {
            def = def2;
            // Writes lock the table's SyncRoot; reads above do not take the lock.
            synchronized (m_htAnnotatedFields.get_SyncRoot())
            {
               m_htAnnotatedFields.set_Item(strAnnotation, def);
            }
            break;
         }
      }
      return def;
   }

   /**
    * For a group member the hint validation runs against the group's business object. It falls
    * back to this definition when that object cannot be found or this is not in a group.
    */
   @Override
   protected FieldDefContainer GetFieldDefContainerForDbHintValidation()
   {
      BusinessObjectDef groupBusinessObject = null;
      if (this.get_PartOfGroup())
      {
         groupBusinessObject = super.get_MetaDataRepository().GetGroupBusinessObject(this.get_GroupName());
      }
      if (groupBusinessObject == null)
      {
         groupBusinessObject = this;
      }
      return groupBusinessObject;
   }

   /**
    * Returns the id of the definition named by the group name, the part before the dot; "" when
    * not in a group or when that definition is missing.
    */
   public String GetGroupId()
   {
      String id = "";
      if (this.get_PartOfGroup())
      {
         BusinessObjectDef busObDef = super.get_MetaDataRepository().GetBusObDef(this.get_GroupName());
         if (busObDef != null)
         {
            id = busObDef.get_Id();
         }
      }
      return id;
   }

   /**
    * Lists the fields shared across a group. The result holds the parent's fields plus any field
    * whose id is defined by more than one group member. An empty list comes back for objects
    * outside a group, or when the resolved base is not a group parent.
    */
   public ICollection GetGroupSharedFields()
   {
      ArrayList list = new ArrayList();
      if (this.get_PartOfGroup())
      {
         BusinessObjectDef busObDef = null;
         // A child resolves its parent through BaseClass; a parent uses itself.
         if (this.get_ChildOfGroup())
         {
            busObDef = super.get_MetaDataRepository().GetBusObDef(this.get_BaseClass());
         }
         else
         {
            busObDef = this;
         }
         if ((busObDef == null) || !busObDef.get_ParentOfGroup())
         {
            return list;
         }
         list.AddRange(busObDef.get_FieldDefs());
         ICollection busObPlaceHolderListForGroup = super.get_MetaDataRepository().GetBusObPlaceHolderListForGroup(busObDef.get_GroupName(), false);
         // counts how many group members define each field id
         Hashtable hashtable = new Hashtable();
         BusinessObjectDef busObDefById = null;
         IEnumerator placeHolderEnumerator = busObPlaceHolderListForGroup.GetEnumerator();
         while (placeHolderEnumerator.MoveNext())
         {
            PlaceHolder holder = (PlaceHolder) placeHolderEnumerator.get_Current();
            busObDefById = super.get_MetaDataRepository().GetBusObDefById(holder.get_Id());
            if (busObDefById != null)
            {
               IEnumerator fieldEnumerator = busObDefById.get_FieldDefs().GetEnumerator();
               while (fieldEnumerator.MoveNext())
               {
                  FieldDef def3 = (FieldDef) fieldEnumerator.get_Current();
                  Boolean flag = false;
                  IEnumerator keyEnumerator = ((ICollection) hashtable.get_Keys()).GetEnumerator();
                  while (keyEnumerator.MoveNext())
                  {
                     FieldDef def4 = (FieldDef) keyEnumerator.get_Current();
                     if (def4.get_Id().equals(def3.get_Id()))
                     {
                        flag = true;
                        // The count goes on the first FieldDef seen with that id, which is also
                        // the object later added to the result.
                        hashtable.set_Item(def4, (Integer) hashtable.get_Item(def4) + 1);
                        break;
                     }
                  }
                  if (!flag)
                  {
                     hashtable.Add(def3, 1);
                  }
               }
            }
         }
         IEnumerator countEnumerator = hashtable.GetEnumerator();
         while (countEnumerator.MoveNext())
         {
            DictionaryEntry entry = (DictionaryEntry) countEnumerator.get_Current();
            // Only ids seen in at least two members qualify. For example, id X in members A and B
            // counts 2 and is added, while an id only in A counts 1. Contains avoids adding a
            // parent field a second time.
            if (((Integer) entry.get_Value() > 1) && !list.Contains(entry.get_Key()))
            {
               list.Add(entry.get_Key());
            }
         }
      }
      return list;
   }

   /**
    * Includes subfields as well as top-level fields.
    */
   public ICollection GetLinkFields()
   {
      ArrayList list = new ArrayList();
      IEnumerator fieldEnumerator = super.GetFieldsAndSubfields().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def = (FieldDef) fieldEnumerator.get_Current();
         if (def.get_IsLinkField())
         {
            list.Add(def);
         }
      }
      return list;
   }

   /**
    * Lookup ignores case and trims the name; a missing name gives null from the Hashtable indexer.
    */
   public RelationshipDef GetRelationship(String strName)
   {
      return (RelationshipDef) m_dictRelationships.get_Item(strName.trim());
   }

   /**
    * First looks for a relationship whose target equals the name ignoring case. If none is found
    * it falls back to matching on base names, trying each relationship in table order. A target
    * equal to the requested name's base matches, and so does a target whose own base equals the
    * requested name.
    */
   public RelationshipDef GetRelationshipToBusOb(String strRelatedBusObName)
   {
      RelationshipDef def = null;
      IEnumerator relationshipEnumerator = ((ICollection) m_dictRelationships.get_Values()).GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def2 = (RelationshipDef) relationshipEnumerator.get_Current();
         if (0 == StringStaticWrapper.Compare(def2.get_TargetName(), strRelatedBusObName, true))
         {
            def = def2;
            break;
         }
      }
      if (def == null)
      {
         String strB = BaseName(strRelatedBusObName);
         String strA = "";
         // A blank name that found no exact match returns null rather than matching through base
         // names.
         if (strRelatedBusObName.trim().equals(""))
         {
            return def;
         }
         IEnumerator targetEnumerator = ((ICollection) m_dictRelationships.get_Values()).GetEnumerator();
         while (targetEnumerator.MoveNext())
         {
            RelationshipDef def3 = (RelationshipDef) targetEnumerator.get_Current();
            strA = BaseName(def3.get_TargetName());
            // For example, a request for "Incident.Task" matches a relationship targeting
            // "Incident".
            if (0 == StringStaticWrapper.Compare(def3.get_TargetName(), strB, true))
            {
               return def3;
            }
            // For example, a request for "Incident" matches a relationship targeting
            // "Incident.Task".
            if (0 == StringStaticWrapper.Compare(strA, strRelatedBusObName, true))
            {
               return def3;
            }
         }
      }
      return def;
   }

   public Boolean HasField(String strName)
   {
      return (super.GetField(strName) != null);
   }

   public Boolean HasFieldById(String strId)
   {
      return (super.GetFieldById(strId) != null);
   }

   public Boolean HasFieldOrSubfield(String strName)
   {
      return (super.GetFieldOrSubfield(strName) != null);
   }

   /**
    * True for this class's own name, ignoring case, or for any class this name is derived from.
    */
   public Boolean IsClass(String strClassName)
   {
      return ((0 == StringStaticWrapper.Compare(strClassName, this.get_Name(), true)) || this.IsDerivedFrom(strClassName));
   }

   /**
    * Any name with a dot counts as derived; a null name throws.
    */
   public static Boolean IsDerivedClass(String strBusObName)
   {
      return (strBusObName.indexOf(46) != -1);
   }

   /**
    * Matches upper-cased prefixes with a trailing dot. For example, "incident" matches
    * "Incident.Task" but not "IncidentX" or "Incident" itself.
    */
   public Boolean IsDerivedFrom(String strClassName)
   {
      strClassName = strClassName.toUpperCase() + ".";
      return this.get_Name().toUpperCase().startsWith(strClassName);
   }

   public static String MakeGroupChildName(BusinessObjectDef defBusOb, String strChildName)
   {
      return MakeGroupChildName(defBusOb.get_GroupName(), strChildName);
   }

   /**
    * Joins the parts with a dot; for example, "Incident" and "Task" give "Incident.Task".
    */
   public static String MakeGroupChildName(String strGroupName, String strChildName)
   {
      return (strGroupName + '.') + strChildName;
   }

   protected void PostSerialize()
   {
      this.RegisterNotifications();
   }

   /**
    * Requires edit mode and rebuilds the table from the repository. Unlike Deserialize, a
    * duplicate trimmed name makes Hashtable.Add throw.
    */
   public void RefreshRelationships()
   {
      ConfirmEditMode();
      m_dictRelationships = new Hashtable(hashProvider, comparer);
      IEnumerator relationshipEnumerator = super.get_MetaDataRepository().GetAllOwnedRelationshipsById(super.get_Id()).GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def = (RelationshipDef) relationshipEnumerator.get_Current();
         m_dictRelationships.Add(def.get_Name().trim(), def);
      }
   }

   /**
    * Builds the table from every relationship in the library whose owner id matches this id
    * ignoring case. Keys are upper-cased, which the case-insensitive table makes equivalent for
    * lookups.
    */
   public void RefreshRelationships(DefinitionLibrary defLib)
   {
      m_dictRelationships = new Hashtable(hashProvider, comparer);
      IEnumerator relationshipEnumerator = defLib.GetAllDefinitions(DefRequest.ByCategory(RelationshipDef.get_ClassName())).GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def = (RelationshipDef) relationshipEnumerator.get_Current();
         if (0 == StringStaticWrapper.Compare(def.get_OwnerId(), super.get_Id(), true))
         {
            m_dictRelationships.Add(def.get_Name().trim().toUpperCase(), def);
         }
      }
   }

   /**
    * Called from PostSerialize at the end of Deserialize, so it sees the relationships loaded
    * there.
    */
   protected void RegisterNotifications()
   {
      IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def = (FieldDef) fieldEnumerator.get_Current();
         def.RegisterNotifications();
      }
      IEnumerator relationshipEnumerator = this.get_RelationshipDefs().GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def2 = (RelationshipDef) relationshipEnumerator.get_Current();
         def2.RegisterNotifications();
      }
   }

   /**
    * Removes the first name equal to strFieldName ignoring case. The break right after Remove
    * stops the enumerator from being advanced over a changed list. The definition is marked dirty
    * even when nothing matched.
    */
   public void RemoveDedupeFieldName(String strFieldName)
   {
      ConfirmEditMode();
      IEnumerator dedupeEnumerator = m_aDedupeFieldNames.GetEnumerator();
      while (dedupeEnumerator.MoveNext())
      {
         String str = (String) dedupeEnumerator.get_Current();
         if (0 == StringStaticWrapper.Compare(str, strFieldName, true))
         {
            m_aDedupeFieldNames.Remove(str);
            break;
         }
      }
      SetDefDirty(true);
   }

   /**
    * Same pattern as RemoveDedupeFieldName, applied to the important states list.
    */
   public void RemoveImportantState(String strState)
   {
      ConfirmEditMode();
      IEnumerator stateEnumerator = m_aImportantStates.GetEnumerator();
      while (stateEnumerator.MoveNext())
      {
         String str = (String) stateEnumerator.get_Current();
         if (0 == StringStaticWrapper.Compare(str, strState, true))
         {
            m_aImportantStates.Remove(str);
            break;
         }
      }
      SetDefDirty(true);
   }

   /**
    * A definition with the same id, ignoring case, is not compared. Members of the same group are
    * compared field by field. Anything else, including definitions of other classes, goes to the
    * base conflict check.
    */
   @Override
   public Boolean ReportConflicts(IDefinition def, IValidationSources valSource)
   {
      if (0 != StringStaticWrapper.Compare(def.get_Id(), super.get_Id(), true))
      {
         if (!this.BelongsToTheSameGroup((def != null) && (def instanceof BusinessObjectDef) ? ((BusinessObjectDef) def) : null))
         {
            super.ReportConflicts(def, valSource);
         }
         else
         {
            this.ReportConflictsWithinGroup(def, valSource);
         }
      }
      // The return is true when problems were recorded, which is the reverse of what Validate
      // returns.
      return super.get_MessageList().get_HasErrorsOrWarnings();
   }

   /**
    * Compares each field and subfield here with each one in the other definition. The work grows
    * with the product of the two field counts, and FieldDef records any messages.
    */
   public Boolean ReportConflictsWithinGroup(IDefinition def, IValidationSources valSource)
   {
      BusinessObjectDef def2 = (BusinessObjectDef) def;
      if (def2 != null)
      {
         IEnumerator fieldEnumerator = super.GetFieldsAndSubfields().GetEnumerator();
         while (fieldEnumerator.MoveNext())
         {
            FieldDef def3 = (FieldDef) fieldEnumerator.get_Current();
            IEnumerator otherEnumerator = def2.GetFieldsAndSubfields().GetEnumerator();
            while (otherEnumerator.MoveNext())
            {
               FieldDef def4 = (FieldDef) otherEnumerator.get_Current();
               def3.ReportConflictsWithinGroup(def4);
            }
         }
      }
      return super.get_MessageList().get_HasErrorsOrWarnings();
   }

   /**
    * Writes the settings into the serializer after the base part, under the same property names
    * Deserialize reads. The field, hint and annotation collections are delegated to the base class
    * before the event flags.
    */
   @Override
   public DefSerializer Serialize(DefSerializer serial)
   {
      serial = super.Serialize(serial);
      serial.SetCoreProperty("ReadOnly", m_bReadOnly);
      serial.SetCoreProperty("EnforceConcurrency", m_bEnforceConcurrency);
      serial.SetGeneralProperty("MasterObject", m_bMasterObject);
      serial.SetGeneralProperty("ValidationObject", this.get_IsValidationObject());
      serial.SetGeneralProperty("BaseClass", m_strBaseClass);
      serial.SetGeneralProperty("Cacheable", m_bCacheable);
      serial.SetGeneralProperty("TableCacheable", m_bEntireTableCacheable);
      // Zero values are skipped; on reading they come back from the serializer's missing-property
      // handling.
      if (m_nMaxCacheData != 0)
      {
         serial.SetGeneralProperty("MaxCacheSize", m_nMaxCacheData);
      }
      if (m_nCacheExpTime != 0)
      {
         serial.SetGeneralProperty("CacheExpirationTime", m_nCacheExpTime);
      }
      serial.SetGeneralProperty("CommonlyUsed", m_bCommonlyUsed);
      serial.SetGeneralProperty("HideInMaintenance", m_bHideInMaintenance);
      serial.SetGeneralProperty("Embedding", m_bAllowEmbedding);
      serial.SetGeneralProperty("Derivation", "DerivationAllowed", m_bAllowDerivation);
      serial.SetGeneralProperty("Derivation", "SingleLevelOnly", m_bSingleLevelDerivation);
      serial.SetGeneralProperty("TightCoupling", "Allowed", m_bAllowTightCoupling);
      serial.SetGeneralProperty("TightCoupling", "TightlyCoupledToBaseClass", m_bTightlyCoupledToBase);
      serial.SetGeneralProperty("EnableDedupe", m_bEnableDedupe);
      serial.SetGeneralStringList("DedupeFieldNames", "Name", "Value", m_aDedupeFieldNames);
      serial.SetGeneralStringList("ImportantStates", "State", "Value", m_aImportantStates);
      serial.SetGeneralProperty("ImportantStates", "FinalState", m_strFinalState);
      serial.SetGeneralProperty("ImportantStates", "RecallState", m_strRecallState);
      serial.SetGeneralProperty("ImportantStates", "FinalStateCommandText", m_strFinalStateCommandText);
      serial.SetGeneralProperty("ImportantStates", "RecallStateCommandText", m_strRecallStateCommandText);
      serial.SetGeneralProperty("ImportantStates", "AllowEditingInFinalState", m_bAllowEditingInFinalState);
      serial.SetGeneralProperty("AuditingBusinessObjectDefName", m_strAuditBoDefName);
      serial.SetGeneralProperty("AssociatedImage", m_strAssociatedImage);
      serial.SetGeneralProperty("ExternalTable", "ExternalSourceID", m_strExternalSourceId);
      serial.SetGeneralProperty("ExternalTable", "ExternalSourceName", m_strExternalSourceName);
      serial.SetGeneralProperty("ExternalTable", "ExternalIsLinkedTable", m_IsLinkedTable);
      serial.SetGeneralProperty("ExternalTable", "LinkedStorageName", m_strLinkedStorageName);
      super.SerializeFieldCollection(serial);
      super.SerializeDbHintCollection(serial);
      super.SerializeAnnotations(serial);
      serial.SetGeneralProperty("GeneratesEvents", "Create", m_bBPCreateEvent);
      serial.SetGeneralProperty("GeneratesEvents", "Update", m_bBPUpdateEvent);
      serial.SetGeneralProperty("GeneratesEvents", "Retrieve", m_bBPRetrieveEvent);
      serial.SetGeneralProperty("GeneratesEvents", "Delete", m_bBPDeleteEvent);
      return serial;
   }

   /**
    * On top of the base checks, every group member must have a group derivation field; otherwise a
    * Normal-severity message is added.
    */
   @Override
   protected Boolean Validate(IDefinition parentDef)
   {
      super.Validate(parentDef);
      if (this.get_PartOfGroup() && (this.get_DerivationNameField() == null))
      {
         String strMsg = StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.BusinessObjectDef.DerivationNameFieldNotDefined"), "CLASSNAME", this.get_InstanceClassName()), "NAME", this.get_Name());
         super.AddValidationMessage(false, "BusinessObjectDef.Validate", ErrorSeverity.Normal, strMsg);
      }
      // True when no errors or warnings are recorded, including any left from the base validation.
      return !super.get_MessageList().get_HasErrorsOrWarnings();
   }

   /**
    * An external-table definition whose data store is not valid gets a Critical message, and all
    * other checks are skipped. Otherwise the base checks run, then the name, the alias and, if
    * set, the storage name are checked with the data store service.
    */
   @Override
   public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
   {
      Boolean flag = true;
      if (this.get_StorageSource().equals("ExternalTable") && !super.get_Orchestrator().get_DataStoreService().IsDataStoreValid(this.get_DataStore()))
      {
         String strMsg = Res.get_Default().GetString("BusinessObjectDef.CouldNotConnectToExternalDataSource");
         this.AddValidationMessage(false, "BusinessObjectDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
         flag = false;
      }
      if (flag)
      {
         super.Validate(parentDef, valSource);
         if (super.get_Orchestrator() != null)
         {
            MessageInfoList messageList;
            String strValidName = "";
            String str3 = "";
            messageList = super.get_MessageList();
            String dataStore = this.get_DataStore();
            try
            {
               // Each service call gets the current message list in a one-element array and may
               // hand back a different list, which is passed to the next call.
               MessageInfoList[] nameErrList = new MessageInfoList[] { messageList };
               String[] nameValidHolder = new String[1];
               super.get_Orchestrator().get_DataStoreService().IsNameValid(dataStore, this.get_Name(), nameErrList, nameValidHolder);
               messageList = nameErrList[0];
               strValidName = nameValidHolder[0];
            }
            catch (SiteviewDataProviderException exception)
            {
               str3 = StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.BusinessObjectDef.NameCouldNotBeValidated"), "DEFNAME", this.get_Name()), "REASON", ExceptionUtils.GetErrorMsgs(exception));
               this.AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, str3, parentDef);
            }
            try
            {
               MessageInfoList[] aliasErrList = new MessageInfoList[] { messageList };
               String[] aliasValidHolder = new String[1];
               super.get_Orchestrator().get_DataStoreService().IsAliasValid(dataStore, super.get_Alias(), aliasErrList, aliasValidHolder);
               messageList = aliasErrList[0];
               strValidName = aliasValidHolder[0];
            }
            catch (SiteviewDataProviderException exception2)
            {
               str3 = StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.BusinessObjectDef.AliasCouldNotBeValidated"), "DEFNAME", this.get_Name()), "REASON", ExceptionUtils.GetErrorMsgs(exception2));
               this.AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, str3, parentDef);
            }
            // An empty storage name is not sent for table-name checking.
            if (this.get_StorageName().length() > 0)
            {
               try
               {
                  MessageInfoList[] tableErrList = new MessageInfoList[] { messageList };
                  String[] tableValidHolder = new String[1];
                  super.get_Orchestrator().get_DataStoreService().IsTableNameValid(dataStore, this.get_StorageName(), tableErrList, tableValidHolder);
                  messageList = tableErrList[0];
                  strValidName = tableValidHolder[0];
               }
               catch (SiteviewDataProviderException exception3)
               {
                  str3 = StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("ValidationErrors.BusinessObjectDef.StorageNameCouldNotBeValidated"), "DEFNAME", this.get_Name()), "REASON", ExceptionUtils.GetErrorMsgs(exception3));
                  this.AddValidationMessage(false, "FieldDef.Validate", ErrorSeverity.Normal, str3, parentDef);
               }
            }
         }
      }
      return !super.get_MessageList().get_HasErrorsOrWarnings();
   }

   /**
    * Derived from the "AggregateBusinessObject" annotation rather than from a stored flag.
    */
   public Boolean get_AggregateObject()
   {
      return super.HasAnnotation("AggregateBusinessObject");
   }

   public Boolean get_AllowDerivation()
   {
      return m_bAllowDerivation;
   }

   public void set_AllowDerivation(Boolean value)
   {
      ConfirmEditMode();
      m_bAllowDerivation = value;
      SetDefDirty(true);
   }

   public Boolean get_AllowEditingInFinalState()
   {
      return m_bAllowEditingInFinalState;
   }

   public void set_AllowEditingInFinalState(Boolean value)
   {
      ConfirmEditMode();
      m_bAllowEditingInFinalState = value;
      SetDefDirty(true);
   }

   public Boolean get_AllowEmbedding()
   {
      return m_bAllowEmbedding;
   }

   public void set_AllowEmbedding(Boolean value)
   {
      ConfirmEditMode();
      m_bAllowEmbedding = value;
      SetDefDirty(true);
   }

   /**
    * Single-level derivation counts only when derivation itself is allowed.
    */
   public Boolean get_AllowSingleLevelDerivationOnly()
   {
      return (m_bAllowDerivation && m_bSingleLevelDerivation);
   }

   public Boolean get_AllowsTightCoupling()
   {
      return m_bAllowTightCoupling;
   }

   public void set_AllowsTightCoupling(Boolean value)
   {
      ConfirmEditMode();
      m_bAllowTightCoupling = value;
      SetDefDirty(true);
   }

   /**
    * Compares StorageSource with case-sensitive equals, while get_DataStore compares the same
    * value ignoring case.
    */
   public Boolean get_AllowViaRelatedSearch()
   {
      return !this.get_StorageSource().equals("ExternalTable");
   }

   /**
    * Returns the live cache table, not a copy.
    */
   public IDictionary get_AnnotatedFields()
   {
      return m_htAnnotatedFields;
   }

   public String get_AssociatedImage()
   {
      return m_strAssociatedImage;
   }

   public void set_AssociatedImage(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strAssociatedImage = value;
      super.SetDefDirty();
   }

   public String get_AuditBusinessObecjtDefName()
   {
      return m_strAuditBoDefName;
   }

   public void set_AuditBusinessObecjtDefName(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strAuditBoDefName = value;
      SetDefDirty(true);
   }

   public String get_BaseClass()
   {
      return m_strBaseClass;
   }

   /**
    * Null or empty becomes "" and anything else is trimmed, so the base-class checks elsewhere
    * never see null from this setter.
    */
   public void set_BaseClass(String value)
   {
      ConfirmEditMode();
      if (StringStaticWrapper.IsNullOrEmpty(value))
      {
         m_strBaseClass = "";
      }
      else
      {
         m_strBaseClass = value.trim();
      }
      SetDefDirty(true);
   }

   public Integer get_BusObCacheExpirationTime()
   {
      return m_nCacheExpTime;
   }

   public void set_BusObCacheExpirationTime(Integer value)
   {
      ConfirmEditMode();
      m_nCacheExpTime = value;
      super.SetDefDirty();
   }

   public BusObDefRights get_BusObDefRights()
   {
      return (BusObDefRights) this.get_DefRights();
   }

   public Integer get_BusObMaxCacheSize()
   {
      return m_nMaxCacheData;
   }

   public void set_BusObMaxCacheSize(Integer value)
   {
      ConfirmEditMode();
      m_nMaxCacheData = value;
      super.SetDefDirty();
   }

   @Override
   public Boolean get_CanGenerateEvents()
   {
      return true;
   }

   public BusinessObjectCategory get_Category()
   {
      return m_boCategory;
   }

   public void set_Category(BusinessObjectCategory value)
   {
      ConfirmEditMode();
      m_boCategory = value;
      SetDefDirty(true);
   }

   @Override
   public String get_CategoryAsString()
   {
      return XmlBusinessObjectCategory.CategoryToXmlCategory(m_boCategory);
   }

   /**
    * A child of a group is exactly a derived class; see get_DerivedClass.
    */
   public Boolean get_ChildOfGroup()
   {
      return this.get_DerivedClass();
   }

   public static String get_ClassName()
   {
      return "BusinessObjectDef";
   }

   public Boolean get_CommonlyUsed()
   {
      return m_bCommonlyUsed;
   }

   public void set_CommonlyUsed(Boolean value)
   {
      ConfirmEditMode();
      m_bCommonlyUsed = value;
      SetDefDirty(true);
   }

   @Override
   public String get_DataStore()
   {
      // External-table objects report their external source name; every other storage source
      // reports "Internal".
      if (0 == StringStaticWrapper.Compare(this.get_StorageSource(), "ExternalTable", true))
      {
         return this.get_ExternalSourceName();
      }
      return "Internal";
   }

   @Override
   protected String get_DbHintsListXmlTag()
   {
      return "ObjectDbHintsList";
   }

   @Override
   protected String get_DbHintsXmlTag()
   {
      return "ObjectDbHints";
   }

   /**
    * Callers get a read-only view; changes go through AddDedupeFieldName and RemoveDedupeFieldName
    * so edit mode and dirtiness are enforced.
    */
   public ICollection get_DedupeFieldNames()
   {
      return ArrayList.ReadOnly(m_aDedupeFieldNames);
   }

   protected Boolean get_DefinitionSupportsPerspective()
   {
      return true;
   }

   public FieldDef get_DerivationNameField()
   {
      this.DetermineGroupDerivationField();
      return m_fldGroupDerivation;
   }

   /**
    * Derived means a non-empty base class that is neither this definition's own name nor
    * "BusinessObject" (ignoring case). For example, base "Incident" on "Incident.Task" is derived,
    * while base "BusinessObject" is not.
    */
   public Boolean get_DerivedClass()
   {
      return !this.get_BaseClass().equals(this.get_Name()) && (this.get_BaseClass().length() > 0) && (0 != StringStaticWrapper.Compare(this.get_BaseClass(), "BusinessObject", true));
   }

   /**
    * Falls back to the id field when no field is annotated as the display field.
    */
   public FieldDef get_DisplayNameOrId()
   {
      FieldDef fieldThatContainsDisplayName = this.get_FieldThatContainsDisplayName();
      if (fieldThatContainsDisplayName != null)
      {
         return fieldThatContainsDisplayName;
      }
      return this.get_IdField();
   }

   @Override
   public Boolean get_EditMode()
   {
      return super.get_EditMode();
   }

   /**
    * Passes the edit flag down to every field and relationship. Entering edit mode also clears the
    * lazy lookup caches so they rescan while editing.
    */
   @Override
   public void set_EditMode(Boolean value)
   {
      super.set_EditMode(value);
      IEnumerator fieldEnumerator = super.get_FieldDefs().GetEnumerator();
      while (fieldEnumerator.MoveNext())
      {
         FieldDef def = (FieldDef) fieldEnumerator.get_Current();
         def.set_EditMode(value);
      }
      IEnumerator relationshipEnumerator = this.get_RelationshipDefs().GetEnumerator();
      while (relationshipEnumerator.MoveNext())
      {
         RelationshipDef def2 = (RelationshipDef) relationshipEnumerator.get_Current();
         def2.set_EditMode(value);
      }
      if (this.get_EditMode())
      {
         this.ClearCaches();
      }
   }

   public Boolean get_EnableDedupe()
   {
      return m_bEnableDedupe;
   }

   public void set_EnableDedupe(Boolean value)
   {
      ConfirmEditMode();
      m_bEnableDedupe = value;
      SetDefDirty(true);
   }

   public Boolean get_EnforceConcurrency()
   {
      return m_bEnforceConcurrency;
   }

   public void set_EnforceConcurrency(Boolean value)
   {
      ConfirmEditMode();
      m_bEnforceConcurrency = value;
      SetDefDirty(true);
   }

   public Boolean get_EntireTableCacheable()
   {
      return m_bEntireTableCacheable;
   }

   /**
    * The tri-state value follows the flag only for validation objects; otherwise it keeps its last
    * value, which is -1 if it was never set.
    */
   public void set_EntireTableCacheable(Boolean value)
   {
      ConfirmEditMode();
      m_bEntireTableCacheable = value;
      if (this.get_IsValidationObject())
      {
         m_nEntireTableCacheable = value ? 1 : 0;
      }
      super.SetDefDirty();
   }

   public Integer get_EntireTableCacheableState()
   {
      return m_nEntireTableCacheable;
   }

   public String get_ExternalSourceId()
   {
      return m_strExternalSourceId;
   }

   public void set_ExternalSourceId(String value)
   {
      ConfirmEditMode();
      m_strExternalSourceId = value;
      SetDefDirty(true);
   }

   public String get_ExternalSourceName()
   {
      return m_strExternalSourceName;
   }

   public void set_ExternalSourceName(String value)
   {
      ConfirmEditMode();
      m_strExternalSourceName = value;
      SetDefDirty(true);
   }

   /**
    * Returns "" instead of null when no group derivation field exists.
    */
   public String get_FieldIdThatControlsGroupDerivation()
   {
      this.DetermineGroupDerivationField();
      if (m_fldGroupDerivation == null)
      {
         return "";
      }
      return m_fldGroupDerivation.get_Id();
   }

   public String get_FieldIdThatControlsState()
   {
      this.DetermineStateField();
      if (m_fldState == null)
      {
         return "";
      }
      return m_fldState.get_Id();
   }

   public String get_FieldNameThatControlsGroupDerivation()
   {
      this.DetermineGroupDerivationField();
      if (m_fldGroupDerivation == null)
      {
         return "";
      }
      return m_fldGroupDerivation.get_Name();
   }

   public String get_FieldNameThatControlsState()
   {
      this.DetermineStateField();
      if (m_fldState == null)
      {
         return "";
      }
      return m_fldState.get_Name();
   }

   public FieldDef get_FieldThatContainsDisplayName()
   {
      this.DetermineDisplayName();
      return m_fldDisplayName;
   }

   public String get_FinalState()
   {
      return m_strFinalState;
   }

   public void set_FinalState(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strFinalState = value;
      SetDefDirty(true);
   }

   public String get_FinalStateCommandText()
   {
      return m_strFinalStateCommandText;
   }

   public void set_FinalStateCommandText(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strFinalStateCommandText = value;
      SetDefDirty(true);
   }

   /**
    * Adds a comma-delimited flag for each true setting to the base flags. GoToObject is added when
    * a field carries the "GoToId" annotation, and then every non-empty annotation key on the
    * definition is appended.
    */
   @Override
   public String get_Flags()
   {
      String flags = super.get_Flags();
      if (this.get_MasterObject())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "Master");
      }
      if (this.get_AggregateObject())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "AggregateObject");
      }
      if (this.get_AllowDerivation())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "AllowDerivation");
      }
      if (this.get_CommonlyUsed())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "CommonlyUsed");
      }
      if (this.get_HideInMaintenance())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "HideInMaintenance");
      }
      if (this.get_ReadOnly())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "ReadOnly");
      }
      if (this.get_UsedForAuditing())
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "AuditingDef");
      }
      if (this.GetAnnotatedField("GoToId") != null)
      {
         flags = StringUtils.AddCommaDelimitedItem(flags, "GoToObject");
      }
      // Every definition-level annotation key is appended, so "AggregateBusinessObject" can appear
      // next to the "AggregateObject" flag added above.
      IEnumerator annotationEnumerator = super.get_Annotations().GetEnumerator();
      while (annotationEnumerator.MoveNext())
      {
         DictionaryEntry entry = (DictionaryEntry) annotationEnumerator.get_Current();
         String strItem = entry.get_Key().toString();
         if (!strItem.equals(""))
         {
            flags = StringUtils.AddCommaDelimitedItem(flags, strItem);
         }
      }
      return flags;
   }

   public Boolean get_GeneratesBPCreateEvent()
   {
      return m_bBPCreateEvent;
   }

   /**
    * These event setters assign directly, without the edit-mode check or dirty marking used by the
    * other setters.
    */
   public void set_GeneratesBPCreateEvent(Boolean value)
   {
      m_bBPCreateEvent = value;
   }

   public Boolean get_GeneratesBPDeleteEvent()
   {
      return m_bBPDeleteEvent;
   }

   public void set_GeneratesBPDeleteEvent(Boolean value)
   {
      m_bBPDeleteEvent = value;
   }

   public Boolean get_GeneratesBPRetrieveEvent()
   {
      return m_bBPRetrieveEvent;
   }

   public void set_GeneratesBPRetrieveEvent(Boolean value)
   {
      m_bBPRetrieveEvent = value;
   }

   public Boolean get_GeneratesBPUpdateEvent()
   {
      return m_bBPUpdateEvent;
   }

   public void set_GeneratesBPUpdateEvent(Boolean value)
   {
      m_bBPUpdateEvent = value;
   }

   /**
    * Same result as BaseName on this name; for example, "Incident.Task" gives "Incident".
    */
   public String get_GroupName()
   {
      Integer index = get_Name().indexOf(46);
      if (index >= 0)
      {
         return StringUtils.Left(this.get_Name(), index);
      }
      return this.get_Name();
   }

   public Boolean get_HasState()
   {
      this.DetermineStateField();
      return (m_fldState != null);
   }

   public Boolean get_HideInMaintenance()
   {
      return m_bHideInMaintenance;
   }

   public void set_HideInMaintenance(Boolean value)
   {
      ConfirmEditMode();
      m_bHideInMaintenance = value;
      SetDefDirty(true);
   }

   /**
    * Prefers the field annotated RecId and falls back to a field named "RecID". The result, even
    * null, is cached on first call and is not refreshed by edit mode.
    */
   @Override
   public FieldDef get_IdField()
   {
      if (!m_bCheckedForRecIdField)
      {
         m_fldRecId = this.GetAnnotatedField("RecId");
         if (m_fldRecId == null)
         {
            m_fldRecId = super.GetField("RecID");
         }
         m_bCheckedForRecIdField = true;
      }
      return m_fldRecId;
   }

   public ICollection get_ImportantStates()
   {
      return ArrayList.ReadOnly(m_aImportantStates);
   }

   public Boolean get_IsCacheable()
   {
      return m_bCacheable;
   }

   public void set_IsCacheable(Boolean value)
   {
      ConfirmEditMode();
      m_bCacheable = value;
      SetDefDirty(true);
   }

   public Boolean get_IsLinkedTable()
   {
      return m_IsLinkedTable;
   }

   public void set_IsLinkedTable(Boolean value)
   {
      ConfirmEditMode();
      m_IsLinkedTable = value;
      SetDefDirty(true);
   }

   public Boolean get_IsTightlyCoupledToBaseClass()
   {
      return m_bTightlyCoupledToBase;
   }

   public void set_IsTightlyCoupledToBaseClass(Boolean value)
   {
      ConfirmEditMode();
      m_bTightlyCoupledToBase = value;
      SetDefDirty(true);
   }

   /**
    * An empty base class or "BusinessObject" (ignoring case) makes this a top-level class.
    */
   public Boolean get_IsTopLevelClass()
   {
      if (!this.get_BaseClass().equals(""))
      {
         return (0 == StringStaticWrapper.Compare(this.get_BaseClass(), "BusinessObject", true));
      }
      return true;
   }

   public Boolean get_IsValidationObject()
   {
      return m_bValidationObject;
   }

   public void set_IsValidationObject(Boolean value)
   {
      ConfirmEditMode();
      m_bValidationObject = value;
      super.SetDefDirty();
   }

   public String get_LinkedStorageName()
   {
      return m_strLinkedStorageName;
   }

   public void set_LinkedStorageName(String value)
   {
      ConfirmEditMode();
      m_strLinkedStorageName = value;
      SetDefDirty(true);
   }

   public Boolean get_MasterObject()
   {
      return m_bMasterObject;
   }

   public void set_MasterObject(Boolean value)
   {
      ConfirmEditMode();
      m_bMasterObject = value;
      SetDefDirty(true);
   }

   /**
    * Not cached; each call runs the annotation lookup and, failing that, a lookup by the name
    * "ParentRecID".
    */
   public FieldDef get_ParentIdField()
   {
      FieldDef annotatedField = this.GetAnnotatedField("ParentRecId");
      if (annotatedField == null)
      {
         annotatedField = super.GetField("ParentRecID");
      }
      return annotatedField;
   }

   /**
    * Only a top-level class that allows derivation can head a group.
    */
   public Boolean get_ParentOfGroup()
   {
      return (m_bAllowDerivation && this.get_IsTopLevelClass());
   }

   /**
    * True for a group parent or for any derived class.
    */
   public Boolean get_PartOfGroup()
   {
      if (!this.get_ParentOfGroup())
      {
         return this.get_ChildOfGroup();
      }
      return true;
   }

   public FieldDef get_PrimaryCurrencyCodeFieldDef()
   {
      return this.GetAnnotatedField("PrimaryCurrencyCode");
   }

   public Boolean get_ReadOnly()
   {
      return m_bReadOnly;
   }

   public void set_ReadOnly(Boolean value)
   {
      ConfirmEditMode();
      m_bReadOnly = value;
      SetDefDirty(true);
   }

   public String get_RecallState()
   {
      return m_strRecallState;
   }

   public void set_RecallState(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strRecallState = value;
      SetDefDirty(true);
   }

   public String get_RecallStateCommandText()
   {
      return m_strRecallStateCommandText;
   }

   public void set_RecallStateCommandText(String value)
   {
      ConfirmEditMode();
      if (value != null)
      {
         value = value.trim();
      }
      m_strRecallStateCommandText = value;
      SetDefDirty(true);
   }

   /**
    * Both collections are live views of the relationship table and change when it is rebuilt.
    */
   public ICollection get_RelationshipDefs()
   {
      return (ICollection) m_dictRelationships.get_Values();
   }

   public ICollection get_RelationshipNames()
   {
      return (ICollection) m_dictRelationships.get_Keys();
   }

   public Boolean get_RepresentsEntireGroup()
   {
      return m_bRepresentsEntireGroup;
   }

   public void set_RepresentsEntireGroup(Boolean value)
   {
      ConfirmEditMode();
      m_bRepresentsEntireGroup = value;
      SetDefDirty(true);
   }

   /**
    * Differs from get_ClassName: serialization uses "BusinessObject" while the class name is
    * "BusinessObjectDef".
    */
   public String get_SerializeClassName()
   {
      return "BusinessObject";
   }

   public FieldDef get_StateField()
   {
      this.DetermineStateField();
      return m_fldState;
   }

   public FieldDef get_TransactionCurrencyCodeFieldDef()
   {
      return this.GetAnnotatedField("TransactionCurrencyCode");
   }

   public Boolean get_UsedForAuditing()
   {
      return super.HasAnnotation("AuditingBusinessObject");
   }

   // XML tag names used when serializing the definition
   private class Tags
   {
      /**
       * The values match the property names passed to the serializer in Serialize and Deserialize,
       * for example "DerivationAllowed" under "Derivation".
       */
      public String Allowed = "Allowed";
      public String AllowEditingInFinalState = "AllowEditingInFinalState";
      public String AllowGoToObject = "AllowGoToObject";
      public String AssociatedImage = "AssociatedImage";
      public String AuditingBusinessObjectDefName = "AuditingBusinessObjectDefName";
      public String BaseClass = "BaseClass";
      public String BPCreateEvent = "Create";
      public String BPDeleteEvent = "Delete";
      public String BPRetrieveEvent = "Retrieve";
      public String BPUpdateEvent = "Update";
      public String BusinessObjectDef = "BusinessObject";
      public String Cacheable = "Cacheable";
      public String CacheExpirationTime = "CacheExpirationTime";
      public String CommonlySearched = "CommonlySearched";
      public String CommonlyUsed = "CommonlyUsed";
      public String DedupeFieldNames = "DedupeFieldNames";
      public String Derivation = "Derivation";
      public String DerivationAllowed = "DerivationAllowed";
      public String Embedding = "Embedding";
      public String EnableDedupe = "EnableDedupe";
      public String EnforceConcurrency = "EnforceConcurrency";
      public String ExternalIsLinkedTable = "ExternalIsLinkedTable";
      public String ExternalSourceId = "ExternalSourceID";
      public String ExternalSourceName = "ExternalSourceName";
      public String ExternalTable = "ExternalTable";
      public String FieldList = "FieldList";
      public String FinalState = "FinalState";
      public String FinalStateCommandText = "FinalStateCommandText";
      public String GeneratesEvents = "GeneratesEvents";
      public String HideInMaintenance = "HideInMaintenance";
      public String ImportantStates = "ImportantStates";
      public String LinkedStorageName = "LinkedStorageName";
      public String MasterObject = "MasterObject";
      public String MaxCacheSize = "MaxCacheSize";
      public String Name = "Name";
      public String ObjectDbHints = "ObjectDbHints";
      public String ObjectDbHintsList = "ObjectDbHintsList";
      public String ReadOnly = "ReadOnly";
      public String RecallState = "RecallState";
      public String RecallStateCommandText = "RecallStateCommandText";
      public String SingleLevelOnly = "SingleLevelOnly";
      public String State = "State";
      public String TableCacheable = "TableCacheable";
      public String TightCoupling = "TightCoupling";
      public String TightlyCoupledToBaseClass = "TightlyCoupledToBaseClass";
      public String ValidationObject = "ValidationObject";
      public String Value = "Value";
   }
}
