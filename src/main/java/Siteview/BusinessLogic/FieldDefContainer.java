package Siteview.BusinessLogic;

import Siteview.DbEngineHints;
import Siteview.DbHint;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.IndexDbHint;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Runtime.Serialization.IDeserializationCallback;
import system.Type;

/**
 * Holds the fields both as an ordered list and as a case-insensitive dictionary keyed by each
 * field's KeyName. Every add, remove, replace, copy and deserialize must update both, or name
 * lookups and positional iteration will disagree.
 */
public class FieldDefContainer
		extends BllDefinitionObject
		implements IDeserializationCallback
{
	private class Tags
	{
		public String FieldDefList;

		public Tags()
		{
			FieldDefList = "FieldDefList";
		}
	}

	/**
	 * Case-insensitive structures for searching field names.
	 */
	private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
	private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

	/**
	 * The list of field definitions.
	 */
	private ArrayList m_aFieldDefs;

	/**
	 * Identifies whether field rules can be configured for this container.
	 */
	private Boolean m_bFieldRulesAllowed = false;

	/**
	 * Cached dictionary of FieldDefs.
	 */
	private Hashtable m_dictFieldDefs;

	/*
	 * Constructor. Field rules are allowed by default.
	 */
	protected FieldDefContainer(BllOrchestrator orch)
	{
		super(orch);
		m_aFieldDefs = new ArrayList();
		m_dictFieldDefs = new Hashtable(hashProvider, comparer);
		m_bFieldRulesAllowed = true;
	}

	public void AddField(FieldDef fd)
	{
		// Virtual fields may be added outside edit mode, and they do not mark the definition
		// dirty.
		if (fd == null || !fd.get_IsVirtual())
		{
			ConfirmEditMode();
		}
		// A name that already resolves, or a non-empty Id that already exists, makes the call a
		// silent no-op.
		FieldDef fdDuplicate = GetField(fd.get_Name());
		if (fdDuplicate == null)
		{
			if (fd.get_Id().equals("") || GetFieldById(fd.get_Id()) == null)
			{
				fd.set_ParentDef(this);
				fd.AssignIdIfRequired();
				m_aFieldDefs.Add(fd);
				// Hashtable.Add throws on a key already present, so KeyName must be unique even
				// when the Name and Id checks pass.
				m_dictFieldDefs.Add(fd.get_KeyName(), fd);
				if (!fd.get_IsVirtual())
				{
					SetDefDirty(new Boolean(true));
				}
			}
		}
	}

	protected void CheckForPrimaryKeyDbHint()
	{
		// Having no hints at all yields a low-severity missing-primary-key message. Otherwise the
		// hint manager checks the table itself.
		if (super.get_DbHintManager() == null || super.get_DbHintManager().get_DbEngineHintsCollection() == null || super.get_DbHintManager().get_DbEngineHintsCollection().get_Count() == 0)
		{
            String strMsg = Res.get_Default().GetString("BusinessObjectDef.ValidationErrors.PrimaryKeyMissing");
            strMsg = StringUtils.SetToken(strMsg, "BUSOB", get_Name());
			AddValidationMessage(new Boolean(true), "BusinessObjectDef.CheckForDatabaseHints", ErrorSeverity.Low, strMsg, this);
		}
		else
		{
			super.get_DbHintManager().ValidateTableHasPrimaryKey(this);
		}
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// A null def casts to null, so the check below still reports it. A def of another type
		// throws ClassCastException first.
		FieldDefContainer o = (FieldDefContainer)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "FieldDefContainer.CopyContents");

		FieldDef fd = null;

		for (IEnumerator i = o.m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fdItem = (FieldDef)i.get_Current();
			// Each field is cloned with this container as owner and placed in both the list and
			// the dictionary.
			fd = fdItem.Clone(this);
			m_aFieldDefs.Add(fd);
			m_dictFieldDefs.Add(fd.get_KeyName(), fd);
		}
	}

	public static FieldDefContainer Create(BllOrchestrator orch)
	{
		return new FieldDefContainer(orch);
	}

	/**
	 * The new field is in edit mode, has an Id and points to this parent, but it is not stored.
	 * AddField must be called to add it.
	 */
	public FieldDef CreateField(int fc)
	{
		ConfirmEditMode();
		FieldDef fd = FieldDef.Create(super.get_Orchestrator(), fc);
		fd.set_EditMode(true);
		fd.AssignIdIfRequired();
		fd.set_ParentDef(this);
		return fd;
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);

		ArrayList tmpList[] = new ArrayList[1];
		serial.GetGeneralListProperty("FieldDefList", tmpList, Type.GetType(FieldDef.class.getName()), this);
		// The list is replaced wholesale, so the dictionary below has to be rebuilt from it.
		m_aFieldDefs = tmpList[0];
		// Recreate cache
		m_dictFieldDefs.Clear();
		for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fd = (FieldDef)i.get_Current();
			m_dictFieldDefs.Add(fd.get_KeyName(), fd);
		}
	}

	/**
	 * The name may carry a business object, relationship and link field, plus a subfield purpose.
	 * The whole string is tried as a key first, then the bare field name. A name that includes a
	 * relationship never reaches the bare-name lookup, so it yields null unless the whole string
	 * is itself a key.
	 */
	public FieldDef GetField(String strFieldName)
	{
		FieldDef fdReturn = null;
		String strObName = null;
		String strFieldName2 = null;
		String strSubfieldPurpose = null;
		String strRelationshipName = null;
		String strLinkField = null;

		String tmpBus[] = new String[1];
		String tmpField2[] = new String[1];
		String tmpRel[] = new String[1];
		String tmpLink[] = new String[1];
		Field.SplitBusObField(strFieldName, tmpBus, tmpField2, tmpRel, tmpLink);
		strObName = tmpBus[0];
		strFieldName2 = tmpField2[0];
		strRelationshipName = tmpRel[0];
		strLinkField = tmpLink[0];

		strFieldName2 = strFieldName2.trim().toUpperCase();
		String tmpField[] = new String[1];
		String tmpSub[] = new String[1];
		Field.SplitFieldSubFieldPurpose(strFieldName2, tmpField, tmpSub);
		strFieldName2 = tmpField[0];
		strSubfieldPurpose = tmpSub[0].trim();
		if (strFieldName.equals("[EmployeeContainsAddress,Profile.Employee.PrimaryEmailLink]Address.Email.Email"))
		{
			strFieldName = "PrimaryEmailLink";
		}
		// Dictionary keys compare case-insensitively, so the upper-casing above does not affect
		// this lookup, but the trimming does.
		fdReturn = (FieldDef)m_dictFieldDefs.get_Item(strFieldName);
		if (fdReturn == null)
		{
			// Relationship-qualified names are left to GetRelatedField, which resolves them on the
			// target object.
			if (strRelationshipName == null || strRelationshipName.equals(""))
			{
				fdReturn = (FieldDef)m_dictFieldDefs.get_Item(strFieldName2);
				// With a purpose such as "Name:Purpose", the subfield of that purpose is returned,
				// or null if the field has none.
				if (fdReturn != null && strSubfieldPurpose.length() > 0)
				{
					fdReturn = fdReturn.GetSubFieldByPurpose(strSubfieldPurpose);
				}
			}
		}

		return fdReturn;
	}

	/**
	 * Get a field by an ID string.
	 * 
	 * @param strId
	 *            The field ID to find.
	 * 
	 * @return The matching field, or null.
	 */
	public FieldDef GetFieldById(String strId)
	{
		FieldDef fdReturn = null;
		// A null Id returns null. Ids are trimmed on both sides and compared ignoring case. Only
		// top-level fields are searched.
		if (strId != null)
		{
			strId = strId.trim();
			Integer i = 0;
			while (i < get_FieldCount())
			{
				FieldDef fd = (FieldDef)m_aFieldDefs.get_Item(i);
				if (StringStaticWrapper.Compare(fd.get_Id().trim(), strId, true) == 0)
				{
					fdReturn = fd;
					break;
				}
				i++;
			}
		}

		return fdReturn;
	}

	/**
	 * Identifies the container by which database hints are validated. Returns this container by default.
	 * 
	 * @return The container used for database hint validation.
	 */
	protected FieldDefContainer GetFieldDefContainerForDbHintValidation()
	{
		// Validate uses the returned container both for the column list and for the primary-key
		// check, so an override redirects both.
		return this;
	}

	/**
	 * Get a field from its storage (database) name.
	 * 
	 * @param strStorageName
	 * @return The matching field or subfield, or null.
	 */
	public FieldDef GetFieldFromStorageName(String strStorageName)
	{
		FieldDef fdReturn = null;
		// Each field's own storage name is checked before its subfields, ignoring case, and the
		// first match in list order wins.
		for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fd = (FieldDef)i.get_Current();
			if (StringStaticWrapper.Compare(fd.get_StorageName(), strStorageName, true) == 0)
			{
				fdReturn = fd;
				break;
			}
			else
			{
				// Search this FieldDef's subfields.
				for (IEnumerator j = fd.get_SubFields().GetEnumerator(); j.MoveNext(); )
				{
					FieldDef fdSub = (FieldDef)j.get_Current();
					if (StringStaticWrapper.Compare(fdSub.get_StorageName(), strStorageName, true) == 0)
					{
						fdReturn = fdSub;
						break;
					}
				}
				// The inner break leaves only the subfield loop; this one stops the outer loop.
				if (fdReturn != null)
				{
					break;
				}
			}
		}

		return fdReturn;
	}

	/**
	 * Get the names of the FieldDefs in this FieldDefContainer in a specific field category.
	 * 
	 * @param fc
	 * @return The field names.
	 */
	public ICollection GetFieldNamesByCategory(int fc)
	{
		ArrayList aReturn = new ArrayList();
		ICollection cFields = GetFieldsByCategory(fc);
		for (IEnumerator i = cFields.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fByCategory = (FieldDef)i.get_Current();
			aReturn.Add(fByCategory.get_Name());
		}

		return aReturn;
	}

	/**
	 * Get the field in this container by its Name. This may be the name of a subfield of some other field.
	 * In that case, return the subfield.
	 * Use GetField(String) to get the named field without its subfield.
	 * 
	 * @param strName
	 * 
	 * @return The matching field or subfield, or null.
	 */
	public FieldDef GetFieldOrSubfield(String strName)
	{
		FieldDef fdReturn = null;
		String strFieldName = "";
		String strSubFieldPurpose = "";
		Boolean bHasSubField = false;

		String tmpFieldN[] = new String[1];
		String tmpSub[] = new String[1];
		Field.SplitFieldSubFieldPurpose(strName, tmpFieldN, tmpSub);
		strFieldName = tmpFieldN[0];
		strSubFieldPurpose = tmpSub[0];
		strSubFieldPurpose = strSubFieldPurpose.trim();
		bHasSubField = strSubFieldPurpose.length() > 0;

		// When a purpose is given, only top-level fields are candidates for the parent of the
		// wanted subfield.
		if (m_dictFieldDefs.Contains(strFieldName))
		{
			fdReturn = (FieldDef)m_dictFieldDefs.get_Item(strFieldName);
		}
		else
		{
			if (!bHasSubField)
			{
				// The field is not in the top level collection of FieldDefs for this Container, so find it among the subfields.
				for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
				{
					FieldDef fdWithSub = (FieldDef)i.get_Current();
					for (IEnumerator j = fdWithSub.get_SubFields().GetEnumerator(); j.MoveNext(); )
					{
						FieldDef fdSub = (FieldDef)j.get_Current();
						if (StringStaticWrapper.Compare(fdSub.get_Name(), strFieldName, true) == 0)
						{
							fdReturn = fdSub;
							break;
						}
					}
					if (fdReturn != null)
					{
						break;
					}
				}
			}
		}

		if (bHasSubField && fdReturn != null)
		{
			fdReturn = fdReturn.GetSubFieldByPurpose(strSubFieldPurpose);
		}

		return fdReturn;
	}

	/**
	 * Get a field or subfield by its ID.
	 * 
	 * @param strId
	 * 
	 * @return The matching field or subfield, or null.
	 */
	public FieldDef GetFieldOrSubfieldById(String strId)
	{
		FieldDef fdReturn = null;
		// A top-level Id match wins over any subfield of the same field.
		strId = strId.trim();
		Integer i = 0;
		while (i < get_FieldCount())
		{
			FieldDef fd = (FieldDef)m_aFieldDefs.get_Item(i);
			// Look for matching Id at the top level.
			if (StringStaticWrapper.Compare(fd.get_Id().trim(), strId, true) == 0)
			{
				fdReturn = fd;
				break;
			}
			else
			{
				// Look for matching Id among the subfields.
				for (IEnumerator j = fd.get_SubFields().GetEnumerator(); j.MoveNext(); )
				{
					FieldDef fdSub = (FieldDef)j.get_Current();
					if (StringStaticWrapper.Compare(fdSub.get_Id().trim(), strId, true) == 0)
					{
						fdReturn = fdSub;
						break;
					}
				}
				if (fdReturn != null)
				{
					break;
				}
			}
			i++;
		}

		return fdReturn;
	}

	/**
	 * Get a list of all fields in this FieldDefContainer, with their subfields.
	 * 
	 * @return The fields and subfields.
	 */
	public ICollection GetFieldsAndSubfields()
	{
		// Each field is immediately followed by its own subfields; subfields of subfields are not
		// included.
		ArrayList aReturn = new ArrayList();
		for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fd = (FieldDef)i.get_Current();
			aReturn.Add(fd);
			for (IEnumerator j = fd.get_SubFields().GetEnumerator(); j.MoveNext(); )
			{
				FieldDef fdSub = (FieldDef)j.get_Current();
				aReturn.Add(fdSub);
			}
		}

		return aReturn;
	}

	/**
	 * Get the FieldDefs in this FieldDefContainer in a specific field category.
	 * 
	 * @param fc
	 * @return The matching fields.
	 */
	public ICollection GetFieldsByCategory(int fc)
	{
		ArrayList aReturn = new ArrayList();

		for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fdItem = (FieldDef)i.get_Current();
			if ((fdItem.get_Category() == fc))
			{
				aReturn.Add(fdItem);
			}
		}

		return aReturn;
	}

	/**
	 * Get a field, following a relationship as necessary. If the strQualifiedFieldName includes a relationship, retrieve the named field
	 * from the target business object of the relationship.
	 * 
	 * @param strQualifiedFieldName
	 * @return The field, or null.
	 */
	public FieldDef GetRelatedField(String strQualifiedFieldName)
	{
		FieldDef fieldReturn = null;
		String strObName = null;
		String strFieldName = null;
		String strRelateName = null;
		String strLinkField = null;

		String tmpBus[] = new String[1];
		String tmpField2[] = new String[1];
		String tmpRel[] = new String[1];
		String tmpLink[] = new String[1];
		Field.SplitBusObField(strQualifiedFieldName, tmpBus, tmpField2, tmpRel, tmpLink);
		strObName = tmpBus[0];
		strFieldName = tmpField2[0];
		strRelateName = tmpRel[0];
		strLinkField = tmpLink[0];
		// The full qualified string, not just the field part, is passed to GetField.
		if (StringStaticWrapper.IsNullOrEmpty(strRelateName))
		{
			// Non-related field.
			fieldReturn = GetField(strQualifiedFieldName);
		}
		else
		{
			RelationshipDef relDef = super.get_Orchestrator().get_MetaDataRepository().GetRelationshipDef(strRelateName);
			BusinessObjectDef boDef = null;
			if (relDef != null && relDef.get_TargetBusinessObjectDef() != null)
			{
				boDef = relDef.get_TargetBusinessObjectDef();
				// The names are compared case-sensitively. If the object named in the string
				// cannot be found, the result is null.
				if (!boDef.get_Name().equals(strObName))
				{
					// The relationship target does not match the business object name, so retrieve the business object by name.
					boDef = super.get_Orchestrator().get_MetaDataRepository().GetBusObDef(strObName);
				}
			}
			if (boDef != null)
			{
				// The rebuilt name drops the relationship and link, so the target resolves it as a
				// plain field.
				String strBusOBField = FieldUtils.BuildBusObField(strObName, strFieldName, "", "");

				fieldReturn = boDef.GetField(strBusOBField);
			}
		}

		return fieldReturn;
	}

	// Rebuild the lookup dictionary and the parent links after deserializing.
	@Override
	public void OnDeserialization(Object sender)
	{
		super.OnDeserialization(sender);
		// The dictionary is recreated with the field count as capacity and the same
		// case-insensitive hash provider and comparer, so lookups behave as after construction.
		m_dictFieldDefs = new Hashtable(m_aFieldDefs.get_Count(), hashProvider, comparer);

		for (IEnumerator i = m_aFieldDefs.GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fd = (FieldDef)i.get_Current();
			// Parent must be set here.
			fd.set_ParentDef(this);

			// Subfields also get this container as parent, not their top-level field. Only one
			// level of subfields is visited.
			if (fd.get_SubFields() != null && fd.get_SubFields().get_Count() > 0)
			{
				for (IEnumerator j = fd.get_SubFields().GetEnumerator(); j.MoveNext(); )
				{
					FieldDef fdSub = (FieldDef)j.get_Current();
					// Parent must be set here.
					fdSub.set_ParentDef(this);
				}
			}
			m_dictFieldDefs.Add(fd.get_KeyName(), fd);
		}
	}

	public void RemoveField(String strId)
	{
		ConfirmEditMode();
		FieldDef fd = GetFieldById(strId);
		if (fd != null)
		{
			// An unknown Id changes nothing and leaves the dirty flag alone.
			m_aFieldDefs.Remove(fd);
			m_dictFieldDefs.Remove(fd.get_KeyName());
			SetDefDirty(new Boolean(true));
		}
	}

	public void ReplaceField(FieldDef fdNewField)
	{
		ConfirmEditMode();
		// Swap out the field.
		FieldDef fdRemove = GetFieldById(fdNewField.get_Id());
		if (fdRemove != null)
		{
			// The replacement keeps the list position and must carry the old field's Id. The
			// dictionary is re-keyed, so a renamed field is found under its new KeyName.
			Integer nIndex = m_aFieldDefs.IndexOf(fdRemove);
			if (nIndex >= 0)
			{
				m_aFieldDefs.set_Item(nIndex,fdNewField);
			}
			m_dictFieldDefs.Remove(fdRemove.get_KeyName());
			m_dictFieldDefs.Add(fdNewField.get_KeyName(), fdNewField);
			SetDefDirty(new Boolean(true));
		}
	}

	private void ReplaceSubField(FieldDef fdNewSubField)
	{
		// The subfield is removed and re-added under the same purpose, so the parent then holds
		// the new instance.
		fdNewSubField.get_SubFieldParent().RemoveSubField(fdNewSubField.get_SubFieldPurpose());
		fdNewSubField.get_SubFieldParent().AddSubField(fdNewSubField.get_SubFieldPurpose(), fdNewSubField);
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// The field list is not written here. SerializeFieldCollection writes it under
		// FieldDefList, the tag Deserialize reads.
		super.Serialize(serial);
		return serial;
	}

	public DefSerializer SerializeFieldCollection(DefSerializer serial)
	{
		serial.SetGeneralListProperty("FieldDefList", m_aFieldDefs, Type.GetType(FieldDef.class.getName()));

		return serial;
	}

	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);

		FieldDefContainer dbFieldDefContRef = null;

		dbFieldDefContRef = GetFieldDefContainerForDbHintValidation();
		// Each field and subfield is validated against parentDef when this container has an empty
		// name, otherwise against this container.
		for (IEnumerator i = GetFieldsAndSubfields().GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fd = (FieldDef)i.get_Current();
			if (!fd.Validate(get_Name().equals("") ? parentDef : this, valSource))
			{
				super.get_MessageList().Add(fd.get_MessageList());
			}

			// Report conflicts between field definitions.
			for (IEnumerator j = GetFieldsAndSubfields().GetEnumerator(); j.MoveNext(); )
			{
				FieldDef fdInner = (FieldDef)j.get_Current();
				fd.ReportConflicts(fdInner, valSource);
			}

			// A commonly searched field counts as indexed only if an IndexDbHint's column string
			// equals its Name, ignoring case. A multi-column index whose column string lists other
			// columns does not match.
			if (fd.get_CommonlySearched())
			{
				// Find an index in the DbHintCollection for the commonly searched field.
				Boolean bFoundIndex = false;
				for (IEnumerator k = dbFieldDefContRef.get_DbHintManager().get_DbEngineHintsCollection().GetEnumerator(); k.MoveNext(); )
				{
					DbEngineHints hints = (DbEngineHints)k.get_Current();
					for (IEnumerator l = hints.get_DbHintCollection().GetEnumerator(); l.MoveNext(); )
					{
						DbHint h = (DbHint)l.get_Current();
						IndexDbHint indexHint = (h != null && h instanceof IndexDbHint ? (IndexDbHint)h : null);
						if (indexHint != null && StringStaticWrapper.Compare(indexHint.get_ColumnsAsString(), fd.get_Name(), true) == 0)
						{
							// Found the index.
							bFoundIndex = true;
							break;
						}
					}
					if (bFoundIndex)
					{
						break;
					}
				}
				if (!bFoundIndex)
				{
                    String strMsg = Res.get_Default().GetString("ValidationErrors.BusinessObjectDef.CommonlySearchedNotIndexed");
                    strMsg = StringUtils.SetToken(strMsg, "FIELDNAME", fd.get_Name());
					AddValidationMessage(new Boolean(true), "BusinessObjectDef.Validate", ErrorSeverity.Low, strMsg, this);
				}
			}
		}

		// Collect the storage names of the stored fields for the DbHint validation.
		ArrayList colColumnNames = new ArrayList();
		// Only stored fields contribute, by storage name, and they are taken from the
		// hint-validation container rather than necessarily this one.
		for (IEnumerator i = dbFieldDefContRef.GetFieldsAndSubfields().GetEnumerator(); i.MoveNext(); )
		{
			FieldDef fdItem = (FieldDef)i.get_Current();
			if (fdItem.get_Stored())
			{
				colColumnNames.Add(fdItem.get_StorageName());
			}
		}

		// Make sure all the indexes and foreign keys in the dbhints are legal.
		IDictionary dictTableXref = valSource.get_AllTableKeyIndexNames();
		super.get_DbHintManager().ValidateHintsForFieldDefContainer(this, null, colColumnNames, dictTableXref);

		// Lastly, check for primary key.
		dbFieldDefContRef.CheckForPrimaryKeyDbHint();
		// Any error or warning makes this false, including those from the base validation and from
		// each field.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public static String get_ClassName()
	{
		return "FieldDefContainer";
	}

	public Integer get_FieldCount()
	{
		return m_aFieldDefs.get_Count();
	}

	public ICollection get_FieldDefs()
	{
		// This is a read-only wrapper over the live list, so later adds and removes show through.
		return ArrayList.ReadOnly(m_aFieldDefs);
	}

	public ICollection get_FieldNames()
	{
		// The keys are KeyName values and reflect the live dictionary.
		return (ICollection)m_dictFieldDefs.get_Keys();
	}

	public Boolean get_FieldRulesAllowed()
	{
		return m_bFieldRulesAllowed;
	}

	public void set_FieldRulesAllowed(Boolean value)
	{
		m_bFieldRulesAllowed = value;
	}

	/**
	 * Get the RecID field def contained in this container.
	 * 
	 * @return The RecID field, or null.
	 */
	public FieldDef get_IdField()
	{
		// Resolved through GetField, so the match ignores case.
		return GetField("RecID");
	}
}
