/*
 * Keeps a definition's DbEngineHints sets, one per engine and version, and answers lookups and
 * validation checks on them. A meta hint lookup falls back from the exact engine and version, to
 * the engine alone, to the set for all engines. Sets that enter through Create,
 * GetDefaultDbHintsCollection or AddHints are given the manager's XML tag. Validation returns
 * nothing and adds its messages to the definition passed in.
 */
package Siteview;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;

// The database hints of a definition (table or field), per engine, and the checks made on them.
public class DbHintManager
{
	private final String m_strXmlTag;
	private final DefinitionObject m_owner;
	private ArrayList m_alEngineHints = new ArrayList();
	private Boolean m_bEditMode = false;

	private DbHintManager(String strXmlTag, DefinitionObject owner)
	{
		m_strXmlTag = (strXmlTag == null) ? "" : strXmlTag;
		m_owner = owner;
	}

	public static DbHintManager Create(String strXmlTag, ArrayList alEngineHints, DefinitionObject owner)
	{
		// The passed sets are kept as they are, not copied, and their tags are overwritten.
		DbHintManager mgr = new DbHintManager(strXmlTag, owner);
		if (alEngineHints != null)
		{
			for (IEnumerator it = alEngineHints.GetEnumerator(); it.MoveNext();)
			{
				DbEngineHints hints = (DbEngineHints)it.get_Current();
				hints.set_XmlTag(mgr.m_strXmlTag);
				mgr.m_alEngineHints.Add(hints);
			}
		}
		return mgr;
	}

	public DbHintManager Clone(DefinitionObject owner)
	{
		// A deep copy: each set is cloned together with its hints, and the copy belongs to the new
		// owner.
		DbHintManager clone = new DbHintManager(m_strXmlTag, owner);
		for (IEnumerator it = m_alEngineHints.GetEnumerator(); it.MoveNext();)
			clone.m_alEngineHints.Add(((DbEngineHints)it.get_Current()).CloneHints());
		return clone;
	}

	public Boolean get_EditMode()
	{
		return m_bEditMode;
	}

	public void set_EditMode(Boolean value)
	{
		// Null is taken as false.
		m_bEditMode = value != null && value.booleanValue();
	}

	public ICollection get_DbEngineHintsCollection()
	{
		return m_alEngineHints;
	}

	private DbEngineHints FindEngineHints(String strEngine, String strVersion)
	{
		for (IEnumerator it = m_alEngineHints.GetEnumerator(); it.MoveNext();)
		{
			DbEngineHints hints = (DbEngineHints)it.get_Current();
			// The first set whose engine and version both match, without regard to case, wins.
			if (hints.IsFor(strEngine, strVersion))
				return hints;
		}
		return null;
	}

	// the hints for every engine; made empty when there are none yet
	public DbEngineHints GetDefaultDbHintsCollection()
	{
		// Even a read adds an empty set for all engines when none exists, so the set then appears
		// in get_DbEngineHintsCollection.
		DbEngineHints hints = FindEngineHints("", "");
		if (hints == null)
		{
			hints = new DbEngineHints("", "");
			hints.set_XmlTag(m_strXmlTag);
			m_alEngineHints.Add(hints);
		}
		return hints;
	}

	// merges the hints of another manager: hints not held here yet are added, engine by engine
	public void AddHints(DbHintManager other)
	{
		if (other == null)
			return;
		for (IEnumerator it = other.m_alEngineHints.GetEnumerator(); it.MoveNext();)
		{
			DbEngineHints otherHints = (DbEngineHints)it.get_Current();
			DbEngineHints hints = FindEngineHints(otherHints.get_Engine(), otherHints.get_Version());
			if (hints == null)
			{
				hints = new DbEngineHints(otherHints.get_Engine(), otherHints.get_Version());
				hints.set_XmlTag(m_strXmlTag);
				m_alEngineHints.Add(hints);
			}
			for (IEnumerator itHint = otherHints.get_DbHintCollection().GetEnumerator(); itHint.MoveNext();)
			{
				DbHint hint = (DbHint)itHint.get_Current();
				// Hints already held here win: a name already present, in any case, keeps its
				// content. Added hints are clones, so the two managers share no hint objects.
				if (hints.GetHintByName(hint.get_Name()) == null)
					hints.AddHint(hint.CloneHint());
			}
		}
	}

	// the hint for the engine and version; unless bEngineOnly, the hint for all engines when the engine has none
	public MetaDbHint GetMetaDbHintByName(String strName, String strEngine, String strVersion, boolean bEngineOnly)
	{
		MetaDbHint hint = null;
		DbEngineHints hints = FindEngineHints(strEngine, strVersion);
		// The version-free set is tried only when a version was given. For example, Unique for
		// ORACLE version 11 tries ORACLE/11, then ORACLE with no version, then the set for all
		// engines unless bEngineOnly is set.
		if (hints == null && strVersion != null && strVersion.length() > 0)
			hints = FindEngineHints(strEngine, "");
		if (hints != null)
			hint = hints.GetMetaDbHintByName(strName);
		if (hint == null && !bEngineOnly)
		{
			hints = FindEngineHints("", "");
			if (hints != null)
				hint = hints.GetMetaDbHintByName(strName);
		}
		return hint;
	}

	public Boolean GetMetaDbHintContentAsBool(String strName, String strEngine, String strVersion, boolean bEngineOnly, boolean bDefault)
	{
		MetaDbHint hint = GetMetaDbHintByName(strName, strEngine, strVersion, bEngineOnly);
		return (hint == null) ? bDefault : hint.get_ContentAsBool(bDefault);
	}

	// reports when the field does not carry the meta hint with the value it needs
	public void CheckForMetaDbHint(String strName, String strValue, DefinitionObject defParent, DefinitionObject def)
	{
		MetaDbHint hint = GetMetaDbHintByName(strName, "", "", false);
		// Only the set for all engines is consulted. Content is trimmed and compared without
		// regard to case, so " TRUE " satisfies True. A missing hint and a wrong value give the
		// same Normal-severity message.
		if (hint == null || StringStaticWrapper.Compare(hint.get_Content().trim(), strValue, true) != 0)
			def.AddValidationMessage(false, "DbHintManager.CheckForMetaDbHint", ErrorSeverity.Normal, "The field " + def.get_Name() + " should have the database hint " + strName + " set to " + strValue + ".", defParent);
	}

	// the meta hints that hold a logical value must hold one
	public void ValidateHintsForField(DefinitionObject def, DefinitionObject defParent, ArrayList colColumnNames, IDictionary dictTableXref)
	{
		for (IEnumerator it = m_alEngineHints.GetEnumerator(); it.MoveNext();)
		{
			for (IEnumerator itHint = ((DbEngineHints)it.get_Current()).get_DbHintCollection().GetEnumerator(); itHint.MoveNext();)
			{
				Object hint = itHint.get_Current();
				// Only the four names in IsLogicalHint are checked, in every engine set. A null
				// from get_ContentAsBool when it is given no default is taken to mean the content
				// is not a logical value.
				if (hint instanceof MetaDbHint && IsLogicalHint(((MetaDbHint)hint).get_Name()) && ((MetaDbHint)hint).get_ContentAsBool(null) == null)
					def.AddValidationMessage(false, "DbHintManager.ValidateHintsForField", ErrorSeverity.High, "The database hint " + ((MetaDbHint)hint).get_Name() + " of the field " + def.get_Name() + " must be True or False.", defParent);
			}
		}
		ValidateIndexes(def, defParent, colColumnNames, dictTableXref);
	}

	// indexes and keys must name stored columns of the table, and their names must not be taken by another table
	public void ValidateHintsForFieldDefContainer(DefinitionObject def, DefinitionObject defParent, ArrayList colColumnNames, IDictionary dictTableXref)
	{
		ValidateIndexes(def, defParent, colColumnNames, dictTableXref);
	}

	private void ValidateIndexes(DefinitionObject def, DefinitionObject defParent, ArrayList colColumnNames, IDictionary dictTableXref)
	{
		for (IEnumerator it = m_alEngineHints.GetEnumerator(); it.MoveNext();)
		{
			for (IEnumerator itHint = ((DbEngineHints)it.get_Current()).get_DbHintCollection().GetEnumerator(); itHint.MoveNext();)
			{
				Object current = itHint.get_Current();
				if (!(current instanceof IndexDbHint))
					continue;
				IndexDbHint index = (IndexDbHint)current;
				// A null column list skips this check, and each unknown column of an index gets
				// its own message.
				if (colColumnNames != null)
				{
					for (String strColumn : index.get_Columns())
					{
						if (!ContainsIgnoreCase(colColumnNames, strColumn))
							def.AddValidationMessage(false, "DbHintManager.ValidateHints", ErrorSeverity.High, "The index " + index.get_Name() + " of " + def.get_Name() + " names the column " + strColumn + ", which is not a stored field.", defParent);
					}
				}
				// Unnamed indexes and a null cross-reference skip this check. A name is reported
				// only when its table differs, by storage name and without regard to case, from
				// this definition, so an index listed for its own table passes.
				if (dictTableXref != null && index.get_Name().length() > 0)
				{
					Object owner = GetIgnoreCase(dictTableXref, index.get_Name());
					if (owner != null && StringStaticWrapper.Compare(owner.toString(), def.get_StorageName(), true) != 0)
						def.AddValidationMessage(false, "DbHintManager.ValidateHints", ErrorSeverity.High, "The index name " + index.get_Name() + " of " + def.get_Name() + " is already used by " + owner + ".", defParent);
				}
			}
		}
	}

	public void ValidateTableHasPrimaryKey(DefinitionObject def)
	{
		// One primary KeyDbHint in any engine set is enough; otherwise a single Low-severity
		// message is added.
		for (IEnumerator it = m_alEngineHints.GetEnumerator(); it.MoveNext();)
			for (IEnumerator itHint = ((DbEngineHints)it.get_Current()).get_DbHintCollection().GetEnumerator(); itHint.MoveNext();)
				if (itHint.get_Current() instanceof KeyDbHint && ((KeyDbHint)itHint.get_Current()).get_Primary())
					return;
		def.AddValidationMessage(true, "DbHintManager.ValidateTableHasPrimaryKey", ErrorSeverity.Low, "The table " + def.get_Name() + " has no primary key.");
	}

	private static boolean IsLogicalHint(String strName)
	{
		// The list is fixed, and names are compared without regard to case, so "nullallowed"
		// counts.
		for (String str : new String[] { "FixedWidth", "NullAllowed", "Unique", "UseUnicode" })
			if (str.equalsIgnoreCase(strName))
				return true;
		return false;
	}

	private static boolean ContainsIgnoreCase(ArrayList list, String strValue)
	{
		// Null entries are skipped rather than compared.
		for (IEnumerator it = list.GetEnumerator(); it.MoveNext();)
			if (it.get_Current() != null && StringStaticWrapper.Compare(it.get_Current().toString(), strValue, true) == 0)
				return true;
		return false;
	}

	private static Object GetIgnoreCase(IDictionary dict, String strKey)
	{
		// A linear scan that returns the value of the first key equal without regard to case. Null
		// keys are skipped, and a stored null value looks the same as a missing entry.
		for (IEnumerator it = dict.GetEnumerator(); it.MoveNext();)
		{
			system.Collections.DictionaryEntry entry = (system.Collections.DictionaryEntry)it.get_Current();
			if (entry.get_Key() != null && StringStaticWrapper.Compare(entry.get_Key().toString(), strKey, true) == 0)
				return entry.get_Value();
		}
		return null;
	}
}
