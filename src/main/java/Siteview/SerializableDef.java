/*
 * Holds the state every definition object shares: edit mode, a dirty flag, a loading flag,
 * validation messages and an aggregate. Subclass setters call ConfirmEditMode and then
 * SetDefDirty, and both are relaxed while m_bLoading is set. FromXml sets that flag around
 * Deserialize, so reading XML neither throws on a read-only object nor leaves it dirty. ToXml and
 * FromXml build a DefSerializer, let AddSerializationCargo add to it, then call the overridable
 * Serialize or Deserialize, whose base versions set the general and specific property roots.
 */
package Siteview;

import Siteview.Foundation.CompareInfo;

import clr.System.StringStaticWrapper;

import system.InvalidOperationException;

// Base of every object that is written to and read from definition XML through a DefSerializer:
// edit state, dirty flag, validation messages and the XML round trip.
public abstract class SerializableDef
{
	private Boolean m_bEditMode = false;
	private Boolean m_bDefDirty = false;
	/**
	 * A primitive, unlike the other flags; it is true only while FromXml runs Deserialize.
	 */
	private boolean m_bLoading = false;
	private MessageInfoList m_msgList = new MessageInfoList();
	private AggregateBase m_aggregate;

	protected SerializableDef()
	{
	}

	//edit state
	public Boolean get_EditMode()
	{
		return m_bEditMode;
	}

	public void set_EditMode(Boolean value)
	{
		// Null counts as false.
		m_bEditMode = value != null && value.booleanValue();
	}

	public void ConfirmEditMode()
	{
		// Loading is exempt, so setters called during FromXml pass even on a read-only object.
		if (!m_bEditMode && !m_bLoading)
			throw new InvalidOperationException(get_InstanceClassName() + " is read only: get the definition for editing before changing it.");
	}

	public Boolean get_IsDefDirty()
	{
		return m_bDefDirty;
	}

	public void SetDefDirty()
	{
		SetDefDirty(true);
	}

	public void SetDefDirty(Boolean bDefDirty)
	{
		// While loading, the flag is left alone whatever is passed; null means clean.
		if (!m_bLoading)
			m_bDefDirty = bDefDirty != null && bDefDirty.booleanValue();
	}

	//validation
	public MessageInfoList get_MessageList()
	{
		return m_msgList;
	}

	public ErrorInfo AddValidationMessage(Boolean bWarning, String strSource, ErrorSeverity severity, String strMsg)
	{
		// E.g. a warning passed with a severity above Normal is stored as Normal; a severity at or
		// below Normal is kept as given.
		ErrorInfo info = new ErrorInfo();
		info.set_Source(strSource);
		info.set_Message(strMsg);
		// a warning is reported but never stops the operation
		info.set_Severity((bWarning != null && bWarning.booleanValue() && severity.compareTo(ErrorSeverity.Normal) > 0) ? ErrorSeverity.Normal : severity);
		// Name and id come from package-private hooks, which are empty at this level.
		info.set_ObjectName(GetMessageObjectName());
		info.set_ObjectId(GetMessageObjectId());
		m_msgList.Add(info);
		return info;
	}

	public ErrorInfo AddValidationMessage(Boolean bWarning, String strSource, ErrorSeverity severity, String strMsg, IDefinition parentDef)
	{
		ErrorInfo info = AddValidationMessage(bWarning, strSource, severity, strMsg);
		if (parentDef != null)
		{
			info.set_ParentName(parentDef.get_Name());
			info.set_ParentId(parentDef.get_Id());
			// The message goes through StringUtils.SetToken twice: PARENTCLASSNAME with the
			// parent's class name, then PARENTNAME with its name.
			info.set_Message(StringUtils.SetToken(StringUtils.SetToken(info.get_Message(), "PARENTCLASSNAME", parentDef.get_InstanceClassName()), "PARENTNAME", parentDef.get_Name()));
		}
		return info;
	}

	public void AddMessage(Boolean bWarning, String strMsg, String strSource, ErrorSeverity severity)
	{
		AddValidationMessage(bWarning, strSource, severity, strMsg);
	}

	// reports conflicts of this object with another definition; a plain serializable object has none of its own
	public Boolean ReportConflicts(IDefinition def)
	{
		// Only reports whether this object's list already holds errors or warnings; def itself is
		// not examined.
		return m_msgList.get_HasErrorsOrWarnings();
	}

	public Boolean ReportConflicts(PlaceHolder plHolder)
	{
		return m_msgList.get_HasErrorsOrWarnings();
	}

	String GetMessageObjectName()
	{
		return "";
	}

	String GetMessageObjectId()
	{
		return "";
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		// Valid means no error or warning has been added; parentDef is not used at this level.
		return !m_msgList.get_HasErrorsOrWarnings();
	}

	protected Boolean get_RequiresNameAndId()
	{
		return false;
	}

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
	}

	// Applies a rename to a field reference (BusOb.Field, [Relationship]BusOb.Field, with a link field);
	// strFixed receives the corrected reference, the parts of the reference come back split
	public static Boolean CheckFieldRefForNamedReferenceCorrection(String strOriginal, String[] strFixed, NamedReferenceCorrection correction)
	{
		String[] strBusOb = new String[1];
		String[] strField = new String[1];
		String[] strRelationship = new String[1];
		String[] strLinkField = new String[1];
		String[] strOldBusOb = new String[1];
		String[] strOldField = new String[1];
		return CheckFieldRefForNamedReferenceCorrection(strOriginal, strFixed, correction, strBusOb, strField, strRelationship, strLinkField, strOldBusOb, strOldField);
	}

	public static Boolean CheckFieldRefForNamedReferenceCorrection(String strOriginal, String[] strFixed, NamedReferenceCorrection correction, String[] strBusOb, String[] strField, String[] strRelationship, String[] strLinkField, String[] strJustCorrectOldBusOb, String[] strJustCorrectOldField)
	{
		boolean flag = false;
		// Until a rename applies, strFixed keeps the original unchanged.
		strFixed[0] = strOriginal;
		strJustCorrectOldBusOb[0] = "";
		strJustCorrectOldField[0] = "";
		// A null original is split as empty, and any null part is then set to empty, so the
		// comparisons below never meet null.
		FieldUtils.SplitBusObField(strOriginal == null ? "" : strOriginal, strBusOb, strField, strRelationship, strLinkField);
		for (String[] part : new String[][] { strBusOb, strField, strRelationship, strLinkField })
			if (part[0] == null)
				part[0] = "";
		String strOld = correction.get_OldValue();
		String strNew = correction.get_NewValue();
		switch (correction.get_TypeOfReference())
		{
			case BusinessObject:
				// Case-insensitive: with old "Order" and new "Purchase", "order.Total" gets the
				// business object "Purchase".
				if (StringStaticWrapper.Compare(strBusOb[0], strOld, true) == 0)
				{
					strBusOb[0] = strNew;
					flag = true;
				}
				break;
			case Relationship:
				// An empty relationship never matches, even when the old value is empty.
				if (strRelationship[0].length() > 0 && StringStaticWrapper.Compare(strRelationship[0], strOld, true) == 0)
				{
					strRelationship[0] = strNew;
					flag = true;
				}
				break;
			case Field:
			{
				// the old and new values are qualified: BusOb.Field
				String[] strNewBusOb = new String[1];
				String[] strNewField = new String[1];
				// The old parts are handed back to the caller through strJustCorrectOldBusOb and
				// strJustCorrectOldField.
				FieldUtils.SplitBusObField(strOld, strJustCorrectOldBusOb, strJustCorrectOldField);
				FieldUtils.SplitBusObField(strNew, strNewBusOb, strNewField);
				// Both business object and field must match, and only the field is replaced. E.g.
				// old "Order.Total" and new "Order.Amount" turn "[Rel]Order.Total" into
				// "[Rel]Order.Amount".
				if (StringStaticWrapper.Compare(strBusOb[0], strJustCorrectOldBusOb[0], true) == 0 && StringStaticWrapper.Compare(strField[0], strJustCorrectOldField[0], true) == 0)
				{
					strField[0] = strNewField[0];
					flag = true;
				}
				break;
			}
			default:
				break;
		}
		if (flag)
			strFixed[0] = FieldUtils.BuildBusObField(strBusOb[0], strField[0], strRelationship[0], strLinkField[0]);
		return flag;
	}

	//copy and compare
	protected void CopyContents(SerializableDef def)
	{
		CopyContents(def, null);
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "SerializableDef.CopyContents");
		// Only the dirty flag and the messages are taken over; edit mode, loading and the
		// aggregate are not. A fresh list receives def's messages, so the two objects do not share
		// one list object.
		m_bDefDirty = def.m_bDefDirty;
		m_msgList = new MessageInfoList();
		m_msgList.Add(def.m_msgList);
	}

	public void CompareContents(SerializableDef defToCompare, CompareInfo[] ciParent)
	{
		ExceptionUtils.ThrowIfNullArgument(defToCompare, "defToCompare", "SerializableDef.CompareContents");
		// An empty slot gets a CompareInfo named after this class, so differences have a place to
		// go.
		if (ciParent[0] == null)
			ciParent[0] = new CompareInfo(get_InstanceClassName());
		// Runtime classes must be exactly equal: a subclass instance is reported as a Type
		// difference.
		if (!getClass().equals(defToCompare.getClass()))
			ciParent[0].AddDifference("Type", get_InstanceClassName(), defToCompare.get_InstanceClassName());
	}

	//serialization
	public void Deserialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
		return serial;
	}

	// hook: what the object's (and its children's) DeserializeCreate need, e.g. the orchestrator
	protected void AddSerializationCargo(DefSerializer serial)
	{
	}

	public String ToXml()
	{
		DefSerializer serial = DefSerializer.CreateSerializer(GetSerializeElementName());
		// Cargo is added before writing, as FromXml adds it before reading.
		AddSerializationCargo(serial);
		Serialize(serial);
		return serial.ToXml();
	}

	public void FromXml(String strXml)
	{
		DefSerializer serial = new DefSerializer(false);
		serial.SetAsDeserializer(strXml);
		AddSerializationCargo(serial);
		// The earlier loading state is restored in finally, so a nested or failing FromXml leaves
		// the flag as it found it.
		boolean bWasLoading = m_bLoading;
		m_bLoading = true;
		try
		{
			Deserialize(serial);
		}
		finally
		{
			m_bLoading = bWasLoading;
		}
		// Reached only when Deserialize returns normally; an exception leaves the dirty flag as it
		// was.
		m_bDefDirty = false;
	}

	// name of the element that holds the object
	String GetSerializeElementName()
	{
		return get_SerializeClassName();
	}

	public String get_SerializeClassName()
	{
		String strName = getClass().getSimpleName();
		// Drops a trailing "Def": FieldDef gives "Field", while a class named just "Def" keeps its
		// name.
		return (strName.endsWith("Def") && strName.length() > 3) ? strName.substring(0, strName.length() - 3) : strName;
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return get_SerializeClassName();
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		// E.g. FieldDef gives the general root "Field" and the specific root "FieldDetails".
		return get_SerializeClassName() + "Details";
	}

	public String get_InstanceClassName()
	{
		return getClass().getSimpleName();
	}

	//aggregate (runtime representation handed to scripts)
	public AggregateBase get_Aggregate()
	{
		return m_aggregate;
	}

	public void set_Aggregate(AggregateBase value)
	{
		m_aggregate = value;
	}

	public String get_AggregateClassName()
	{
		return get_InstanceClassName();
	}
}
