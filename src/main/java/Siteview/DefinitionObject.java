/*
 * Holds the identity, storage, annotation and rights state shared by definitions, and moves it
 * between the object and a DefSerializer. Most setters call ConfirmEditMode before storing a
 * trimmed value (null becomes empty) and call SetDefDirty(true) after it. Serialize writes the
 * core and general properties that Deserialize reads back, and the bit mask set by
 * ExcludeSerializeItem decides which of them Serialize leaves out. Clone and CloneForEdit build a
 * fresh instance by reflection and fill it through CopyContents, which copies the fields and
 * rebuilds annotations and rights for the new owner. Validate and the ReportConflicts overloads
 * add messages to the inherited message list.
 */
package Siteview;

import Siteview.Foundation.CompareInfo;

import clr.System.StringStaticWrapper;

import system.Activator;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Type;

// Base of every named definition: identity, storage, annotations, rights and the parts of the
// definition XML that all definitions share.
public abstract class DefinitionObject extends SerializableDef implements IDefinition
{
	// serialize items (bit flags for ExcludeSerializeItem / IncludeSerializeItem)
	protected static final int SerializeName = 1;
	/**
	 * Each flag is a distinct power of two so several combine with |;
	 * ExcludeSerializeItem(SerializeName | SerializeId) sets the mask to 5, and Serialize then
	 * writes neither Name nor Id.
	 */
	protected static final int SerializePerspective = 2;
	protected static final int SerializeId = 4;
	protected static final int SerializeAlias = 8;
	protected static final int SerializeStorageName = 16;
	protected static final int SerializeStorageSource = 32;
	protected static final int SerializeDescription = 64;

	/**
	 * The annotation and cargo tables share this comparer and hash provider, so keys differing
	 * only in case, such as "Color" and "color", address one entry.
	 */
	private static final CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
	private static final CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

	private String m_strName = "";
	private String m_strId = "";
	private String m_strAlias = "";
	private String m_strDescription = "";
	/**
	 * The same default is restored by set_Perspective for null or blank input, and Deserialize
	 * keeps it when the XML value is blank.
	 */
	private String m_strPerspective = "(Base)";
	private String m_strLinkedTo = "";
	private String m_strCategory = "";
	private String m_strStorageName = "";
	private String m_strStorageSource = "";
	private boolean m_bStoredDefault = false;
	/**
	 * Null means Stored was never set explicitly; get_Stored then falls back to m_bStoredDefault,
	 * and Serialize writes Stored only when this is non-null, so the default never reaches the
	 * XML.
	 */
	private Boolean m_bStored = null;
	private int m_nExcludedItems = 0;
	/**
	 * Starts true, so a definition built in code rather than read from XML is still asked for an
	 * id by Validate.
	 */
	private boolean m_bIdInXml = true;
	private Hashtable m_htAnnotations = new Hashtable(hashProvider, comparer);
	private Hashtable m_htCargo = new Hashtable(hashProvider, comparer);
	/**
	 * Created lazily by get_DefRights, or replaced by DeserializeDefRights and CopyContents.
	 */
	private DefRights m_defRights;

	protected DefinitionObject()
	{
	}

	//identity
	public String get_Name()
	{
		return m_strName;
	}

	public void set_Name(String value)
	{
		ConfirmEditMode();
		m_strName = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	public String get_Id()
	{
		return m_strId;
	}

	public void set_Id(String value)
	{
		ConfirmEditMode();
		m_strId = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	public void AssignIdIfRequired()
	{
		// Writes the field directly without ConfirmEditMode, so it works outside edit mode; an id
		// that is already present is kept.
		if (m_strId.length() == 0)
		{
			m_strId = GuidUtils.CreateGuid();
			SetDefDirty(true);
		}
	}

	public String get_Alias()
	{
		// An empty alias falls back to the name, e.g. alias "" and name "Incident" give
		// "Incident"; CompareContents compares the raw field instead.
		return (m_strAlias.length() == 0) ? m_strName : m_strAlias;
	}

	public void set_Alias(String value)
	{
		ConfirmEditMode();
		m_strAlias = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	public String get_Description()
	{
		return m_strDescription;
	}

	public String get_Perspective()
	{
		return m_strPerspective;
	}

	public void set_Perspective(String value)
	{
		// Null or whitespace-only input, e.g. "  ", becomes "(Base)"; unlike the other setters
		// this one does not call ConfirmEditMode.
		m_strPerspective = (value == null || value.trim().length() == 0) ? "(Base)" : value.trim();
		SetDefDirty(true);
	}

	public String get_LinkedTo()
	{
		return m_strLinkedTo;
	}

	public void set_LinkedTo(String value)
	{
		ConfirmEditMode();
		m_strLinkedTo = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	public String get_KeyName()
	{
		return m_strName.trim();
	}

	public String get_DefinitionType()
	{
		return get_InstanceClassName();
	}

	public static String get_ClassName()
	{
		return "DefinitionObject";
	}

	public String get_CategoryAsString()
	{
		return m_strCategory;
	}

	public void set_CategoryAsString(String value)
	{
		ConfirmEditMode();
		m_strCategory = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	// flags a place holder carries for this definition; sub-classes add their own
	public String get_Flags()
	{
		return "";
	}

	//storage
	public String get_StorageName()
	{
		// An empty storage name falls back to the name, the same way the alias does.
		return (m_strStorageName.length() == 0) ? m_strName : m_strStorageName;
	}

	public void set_StorageName(String value)
	{
		ConfirmEditMode();
		m_strStorageName = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	public String get_StorageSource()
	{
		return m_strStorageSource;
	}

	public String get_DataStore()
	{
		return "Internal";
	}

	public Boolean get_Stored()
	{
		return (m_bStored == null) ? m_bStoredDefault : m_bStored;
	}

	public void set_Stored(Boolean value)
	{
		ConfirmEditMode();
		m_bStored = value;
		SetDefDirty(true);
	}

	protected void set_StoredDefault(Boolean value)
	{
		// A null argument counts as false.
		m_bStoredDefault = value != null && value.booleanValue();
	}

	//annotations
	public IDictionary get_Annotations()
	{
		return m_htAnnotations;
	}

	public Boolean HasAnnotation(String strAnnotation)
	{
		// The key is trimmed and matched case-insensitively, so " color " finds an annotation
		// stored as "Color".
		return strAnnotation != null && m_htAnnotations.Contains(strAnnotation.trim());
	}

	public String GetAnnotationValue(String strAnnotation)
	{
		Object value = (strAnnotation == null) ? null : m_htAnnotations.get_Item(strAnnotation.trim());
		// A missing key and a stored null value both give "".
		return (value == null) ? "" : value.toString();
	}

	public void SerializeAnnotations(DefSerializer serial)
	{
		// No Annotations element is written when the table is empty.
		if (m_htAnnotations.get_Count() > 0)
			serial.SetGeneralStringPairList("Annotations", "Annotation", "Name", "Value", m_htAnnotations);
	}

	//cargo carried by the definition while it is being worked on (e.g. during validation)
	public Object GetCargo(String strKey)
	{
		// Cargo is neither copied by CopyContents nor serialized, so a clone starts with an empty
		// cargo table.
		return m_htCargo.get_Item(strKey);
	}

	public void SetCargo(String strKey, Object value)
	{
		m_htCargo.set_Item(strKey, value);
	}

	public void ClearCargo(String strKey)
	{
		m_htCargo.Remove(strKey);
	}

	//rights
	public DefRights get_DefRights()
	{
		// Subclasses supply their own rights type by overriding CreateDefRights, which runs here
		// on first access.
		if (m_defRights == null)
			m_defRights = CreateDefRights();
		return m_defRights;
	}

	protected DefRights CreateDefRights()
	{
		return new DefRights(this);
	}

	protected void SerializeDefRights(DefSerializer serial, Type type)
	{
		DefRights rights = get_DefRights();
		// Rights are written only when they allow permissions to be set; otherwise nothing is
		// written.
		if (rights != null && rights.get_AllowPermissionsToBeSet())
			serial.SetGeneralChildProperty(rights, type);
	}

	protected void DeserializeDefRights(DefSerializer serial, Type type)
	{
		// The temporary DefRights only supplies the element name; if the serializer returns
		// anything that is not a DefRights, a fresh object from CreateDefRights is used.
		SerializableDef rights = serial.GetGeneralChildProperty(new DefRights(this).get_SerializeClassName(), type, this);
		m_defRights = (rights instanceof DefRights) ? (DefRights)rights : CreateDefRights();
	}

	//serialize items
	protected void ExcludeSerializeItem(int nItems)
	{
		m_nExcludedItems |= nItems;
	}

	protected void IncludeSerializeItem(int nItems)
	{
		// Clears only the given bits, e.g. a mask of 5 with nItems 1 becomes 4, so Name is
		// serialized again while Id stays excluded.
		m_nExcludedItems &= ~nItems;
	}

	private boolean IsSerialized(int nItem)
	{
		return (m_nExcludedItems & nItem) == 0;
	}

	//clone, copy, compare
	protected IDefinition CreateCloneObject()
	{
		Type type = Type.GetType(getClass().getName());
		// Subclasses whose constructor takes one argument override get_ConstructorTakesArgument so
		// that a single null is passed; otherwise the parameterless constructor is used.
		Object[] args = get_ConstructorTakesArgument() ? new Object[] { null } : new Object[0];
		return (IDefinition)Activator.CreateInstance(type, args);
	}

	protected Boolean get_ConstructorTakesArgument()
	{
		return false;
	}

	public IDefinition Clone()
	{
		DefinitionObject clone = (DefinitionObject)CreateCloneObject();
		// Passing a null owner copies the definition as a standalone object.
		clone.CopyContents(this, null);
		return clone;
	}

	public IDefinition CloneForEdit()
	{
		DefinitionObject clone = (DefinitionObject)CreateCloneObject();
		clone.set_EditMode(true);
		clone.CopyContents(this);
		// Setting edit mode again after copying leaves the clone in edit mode whatever
		// CopyContents did to that state.
		clone.set_EditMode(true);
		return clone;
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		DefinitionObject other = (DefinitionObject)def;
		m_strName = other.m_strName;
		m_strId = other.m_strId;
		m_strAlias = other.m_strAlias;
		m_strDescription = other.m_strDescription;
		m_strPerspective = other.m_strPerspective;
		m_strLinkedTo = other.m_strLinkedTo;
		m_strCategory = other.m_strCategory;
		m_strStorageName = other.m_strStorageName;
		m_strStorageSource = other.m_strStorageSource;
		m_bStoredDefault = other.m_bStoredDefault;
		m_bStored = other.m_bStored;
		m_nExcludedItems = other.m_nExcludedItems;
		m_bIdInXml = other.m_bIdInXml;
		// A new table means that adding or removing annotations on the copy does not touch the
		// source, though the value objects themselves are shared.
		m_htAnnotations = new Hashtable(hashProvider, comparer);
		for (IEnumerator it = other.m_htAnnotations.GetEnumerator(); it.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)it.get_Current();
			m_htAnnotations.Add(entry.get_Key(), entry.get_Value());
		}
		// Rights are cloned with this object as their owner; a null stays null, and get_DefRights
		// creates them later.
		m_defRights = (other.m_defRights == null) ? null : other.m_defRights.Clone(this);
	}

	public void CompareContents(SerializableDef defToCompare, CompareInfo[] ciParent)
	{
		super.CompareContents(defToCompare, ciParent);
		// A definition of another kind is compared only by the base class.
		if (!(defToCompare instanceof DefinitionObject))
			return;
		DefinitionObject other = (DefinitionObject)defToCompare;
		// Only the first element of ciParent is used.
		CompareInfo ci = ciParent[0];
		ci.Compare("Name", m_strName, other.m_strName);
		ci.Compare("Id", m_strId, other.m_strId);
		ci.Compare("Alias", m_strAlias, other.m_strAlias);
		ci.Compare("Description", m_strDescription, other.m_strDescription);
		ci.Compare("Perspective", m_strPerspective, other.m_strPerspective);
		ci.Compare("Category", get_CategoryAsString(), other.get_CategoryAsString());
		ci.Compare("StorageName", m_strStorageName, other.m_strStorageName);
		ci.Compare("StorageSource", m_strStorageSource, other.m_strStorageSource);
		// The effective Stored value is compared, so an unset flag whose default is false equals
		// an explicit false.
		ci.Compare("Stored", get_Stored().toString(), other.get_Stored().toString());
	}

	//validation
	protected Boolean get_RequiresNameAndId()
	{
		return true;
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		if (get_RequiresNameAndId())
		{
			if (m_strName.length() == 0)
				AddValidationMessage(false, get_InstanceClassName() + ".Validate", ErrorSeverity.High, "The " + get_DefinitionType() + " has no name.", parentDef);
			// An id is only required when the definition was built in code or its XML carried an
			// Id.
			if (m_strId.length() == 0 && m_bIdInXml)
				AddValidationMessage(false, get_InstanceClassName() + ".Validate", ErrorSeverity.High, "The " + get_DefinitionType() + " " + m_strName + " has no id.", parentDef);
		}
		return super.Validate(parentDef);
	}

	// reports a definition of the same type that conflicts with this one (same name, another id)
	public Boolean ReportConflicts(IDefinition def)
	{
		// Passing this definition itself is skipped; the result reflects every error or warning on
		// the list, including ones added earlier.
		if (def != null && def != this)
			ReportNameConflict(def.get_DefinitionType(), def.get_Name(), def.get_Id());
		return get_MessageList().get_HasErrorsOrWarnings();
	}

	public Boolean ReportConflicts(PlaceHolder plHolder)
	{
		if (plHolder != null)
			ReportNameConflict(plHolder.get_DefClassName(), plHolder.get_Name(), plHolder.get_Id());
		return get_MessageList().get_HasErrorsOrWarnings();
	}

	private void ReportNameConflict(String strType, String strName, String strId)
	{
		// A conflict needs the same type and the same name, ignoring case, but a different id;
		// e.g. "Task" with id A against "task" with id B is reported, while the same id is not.
		if (StringStaticWrapper.Compare(strType, get_DefinitionType(), true) == 0 && StringStaticWrapper.Compare(strName, m_strName, true) == 0 && StringStaticWrapper.Compare(strId, m_strId, true) != 0)
			AddValidationMessage(false, get_InstanceClassName() + ".ReportConflicts", ErrorSeverity.High, "Another " + get_DefinitionType() + " is already named " + m_strName + ".");
	}

	String GetMessageObjectName()
	{
		return m_strName;
	}

	String GetMessageObjectId()
	{
		return m_strId;
	}

	//serialization
	String GetSerializeElementName()
	{
		return get_DefinitionType();
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] value = new String[1];
		// A blank Perspective leaves the current value, "(Base)" by default, in place.
		if (serial.GetCoreProperty("Perspective", value) && value[0].trim().length() > 0)
			m_strPerspective = value[0].trim();
		serial.GetCoreProperty("Name", value);
		m_strName = value[0].trim();
		// a definition read from XML that carries no id (one that does not store it) is not asked for one
		m_bIdInXml = serial.GetCoreProperty("Id", value);
		m_strId = value[0].trim();
		serial.GetCoreProperty("LinkedTo", value);
		m_strLinkedTo = value[0].trim();
		m_strCategory = serial.get_Category().trim();
		serial.GetGeneralProperty("Alias", value);
		m_strAlias = value[0].trim();
		serial.GetGeneralProperty("Description", value);
		// The description is kept untrimmed, unlike the other strings.
		m_strDescription = value[0];
		serial.GetGeneralProperty("StorageName", value);
		m_strStorageName = value[0].trim();
		serial.GetGeneralProperty("StorageSource", value);
		m_strStorageSource = value[0].trim();
		Boolean[] stored = new Boolean[1];
		// An absent Stored element leaves the flag null, so get_Stored returns the default.
		m_bStored = serial.GetCoreProperty("Stored", stored) ? stored[0] : null;
		Hashtable[] annotations = new Hashtable[1];
		serial.GetGeneralStringPairList("Annotations", "Annotation", "Name", "Value", annotations, false);
		m_htAnnotations = annotations[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		String strCategory = get_CategoryAsString();
		// The category is written only when the serializer has none yet, so a category already set
		// by super.Serialize or by the caller wins.
		if (strCategory != null && strCategory.length() > 0 && serial.get_Category().length() == 0)
			serial.set_Category(strCategory);
		if (IsSerialized(SerializePerspective))
			serial.SetCoreProperty("Perspective", m_strPerspective);
		if (IsSerialized(SerializeName))
			serial.SetCoreProperty("Name", m_strName);
		if (IsSerialized(SerializeId))
			serial.SetCoreProperty("Id", m_strId);
		// LinkedTo has no exclusion flag; it is written whenever it is non-empty.
		if (m_strLinkedTo.length() > 0)
			serial.SetCoreProperty("LinkedTo", m_strLinkedTo);
		if (IsSerialized(SerializeAlias) && m_strAlias.length() > 0)
			serial.SetGeneralProperty("Alias", m_strAlias);
		if (IsSerialized(SerializeDescription) && m_strDescription.length() > 0)
			serial.SetGeneralProperty("Description", m_strDescription);
		if (IsSerialized(SerializeStorageName) && m_strStorageName.length() > 0)
			serial.SetGeneralProperty("StorageName", m_strStorageName);
		// The StorageSource flag also governs Stored, so excluding it drops both.
		if (IsSerialized(SerializeStorageSource))
		{
			if (m_strStorageSource.length() > 0)
				serial.SetGeneralProperty("StorageSource", m_strStorageSource);
			if (m_bStored != null)
				serial.SetCoreProperty("Stored", m_bStored);
		}
		return serial;
	}
}
