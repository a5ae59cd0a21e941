/*
 * Defines a roll-up as an ordered list of RollUpLevel objects plus an ExcludeParentItems flag,
 * attached to a parent RelationshipDef. Every mutator of the levels or flag calls ConfirmEditMode
 * before changing state and SetDefDirty after. The definition is read and written through
 * DefSerializer as one general property and one list property, and can also be built from an XML
 * element or cloned with its levels copied. Validation clears the message list, validates the base
 * part, then validates each level and reports whether any error or warning was recorded.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;
import system.Xml.XmlElement;

public class RollUpDef extends BllDefinitionObject
{
	private Boolean m_bExcludeParentItems;
	private ArrayList m_listLevels;
	private RelationshipDef m_parentDef;

	public RollUpDef(BllOrchestrator orch)
	{
		super(orch);
		this.m_bExcludeParentItems = false;
		this.m_listLevels = new ArrayList();
	}

	/**
	 * ArrayList.Add returns the index the level was stored at, and that index is passed back to
	 * the caller.
	 */
	public Integer AddRollUpLevel(RollUpLevel levelNew)
	{
		ConfirmEditMode();
		Integer nIndex = m_listLevels.Add(levelNew);
		SetDefDirty(true);
		return nIndex;
	}

	/**
	 * Builds the new object through CreateCloneObject and fills it via CopyContents, passing
	 * defParent so the copy is attached to that parent relationship.
	 */
	public RollUpDef Clone(BllOrchestrator orchNew, DefinitionObject defParent)
	{
		RollUpDef rld = (RollUpDef)CreateCloneObject(orchNew);
		if (rld != null)
		{
			rld.CopyContents(this, defParent);
		}
		return rld;
	}

	protected void CopyContents(SerializableDef def, SerializableDef defParent)
	{
		super.CopyContents(def, defParent);
		RollUpDef rldTmp = (RollUpDef)def;
		ExceptionUtils.ThrowIfNullArgument(rldTmp, "def", "RollUpDef.CopyContents");
		this.m_bExcludeParentItems = rldTmp.m_bExcludeParentItems;
		this.m_parentDef = (RelationshipDef)defParent;
		// Each level is cloned, so the copy shares no RollUpLevel objects with the source; clones
		// are appended to whatever this list already holds, which is empty on a freshly
		// constructed object.
		IEnumerator it = rldTmp.m_listLevels.GetEnumerator();
		while (it.MoveNext())
		{
			RollUpLevel level = (RollUpLevel)it.get_Current();
			this.m_listLevels.Add((RollUpLevel)level.Clone());
		}
	}

	public void CorrectNamedReference(NamedReferenceCorrection nrcInfo, Boolean bJustCollect)
	{
		IEnumerator it = m_listLevels.GetEnumerator();
		while (it.MoveNext())
		{
			RollUpLevel level = (RollUpLevel)it.get_Current();
			level.CorrectNamedReference(nrcInfo, bJustCollect);
		}
	}

	public static RollUpDef CreateFromXml(BllOrchestrator orch, XmlElement xmlSource)
	{
		RollUpDef defNew = null;
		// The element name must equal "RollUpDef" ignoring case; a null element or any other name
		// throws ArgumentException with the TAG token set to "RollUpDef".
		if ((xmlSource != null) && (StringStaticWrapper.Compare(xmlSource.get_Name(), RollUpDef.get_ClassName(), true) == 0))
		{
			defNew = new RollUpDef(orch);
			if (defNew != null)
			{
				defNew.FromXml(xmlSource.get_OuterXml());
			}
			return defNew;
		}
		else
		{
			String sError = Res.get_Default().GetString("SerializationError.IncorrectTag");
			sError = StringUtils.SetToken(sError, "TAG", RollUpDef.get_ClassName());
			throw new ArgumentException(sError, "element");
		}
	}

	public void Deserialize(DefSerializer srl)
	{
		super.Deserialize(srl);
		// One-element arrays act as out parameters for the serializer calls.
		Boolean[] tmpArr1 = new Boolean[1];
		srl.GetGeneralProperty("ExcludeParentItems", "Value", tmpArr1);
		this.m_bExcludeParentItems = tmpArr1[0];
		ArrayList[] tmpArr2 = new ArrayList[1];
		// The list read here replaces the current list, and this object is passed as the parent
		// for the levels being read.
		srl.GetGeneralListProperty("Levels", tmpArr2, Type.GetType(RollUpLevel.class.getName()), this);
		this.m_listLevels = tmpArr2[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer srl, SerializableDef defParent)
	{
		// An orchestrator must be stored in the serializer under "BllOrchestrator"; the parent
		// relationship is set before the contents are read.
		BllOrchestrator orch = (BllOrchestrator)srl.RetrieveCargo("BllOrchestrator");
		RollUpDef def;
		if (orch == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
		}
		def = new RollUpDef(orch);
		def.set_ParentDef((RelationshipDef)defParent);
		def.Deserialize(srl);
		return def;
	}

	public void RemoveAllRollUpLevels()
	{
		ConfirmEditMode();
		m_listLevels.Clear();
		SetDefDirty(true);
	}

	public void RemoveRollUpLevel(RollUpLevel levelRem)
	{
		ConfirmEditMode();
		if (m_listLevels.Contains(levelRem))
		{
			m_listLevels.Remove(levelRem);
			SetDefDirty(true);
		}
	}

	public void RemoveRollUpLevelAt(Integer nIndex)
	{
		ConfirmEditMode();
		// An out-of-range index is ignored and the dirty flag is left unchanged.
		if ((nIndex >= 0) && (nIndex < m_listLevels.get_Count()))
		{
			m_listLevels.RemoveAt(nIndex);
			SetDefDirty(true);
		}
	}

	public DefSerializer Serialize(DefSerializer srl)
	{
		// Id, alias, storage name and storage source are excluded before the base class writes its
		// part, so they are left out of the serialized roll-up.
		super.ExcludeSerializeItem(SerializeId | SerializeAlias | SerializeStorageName | SerializeStorageSource);
		super.Serialize(srl);
		srl.SetGeneralProperty("ExcludeParentItems", "Value", m_bExcludeParentItems);
		srl.SetGeneralListProperty("Levels", m_listLevels, Type.GetType(RollUpLevel.class.getName()));

		return srl;
	}

	public Boolean Validate(IDefinition defParent, IValidationSources valSrc)
	{
		IEnumerator it;
		super.get_MessageList().Clear();
		super.Validate(defParent, valSrc);

		it = m_listLevels.GetEnumerator();
		while (it.MoveNext())
		{
			RollUpLevel level = (RollUpLevel)it.get_Current();
			// Levels are validated against this definition when it has a name, otherwise against
			// the caller's parent; RollUpLevel.AddValidationMessage uses that object to fill
			// PARENTNAME, e.g. "Rel.Totals" for a roll-up named "Totals" whose parent relationship
			// is "Rel".
			super.Validate(level, (this.get_Name().equals("") ? defParent : this), valSrc);
		}

		// True only when the message list, cleared at the start, holds no errors or warnings.
		return(! super.get_MessageList().get_HasErrorsOrWarnings());
	}

	public String get_AggregateClassName()
	{
		return RollUpDef.get_ClassName();
	}

	public static String get_ClassName()
	{
		return "RollUpDef";
	}

	public Boolean get_ExcludeParentItems()
	{
		return m_bExcludeParentItems;
	}

	public void set_ExcludeParentItems(Boolean value)
	{
		ConfirmEditMode();
		m_bExcludeParentItems = value;
		SetDefDirty(true);
	}

	public RollUpLevel get_Item(Integer nIndex)
	{
		RollUpLevel level = (RollUpLevel)m_listLevels.get_Item(nIndex);
		return level;
	}

	public void set_Item(Integer nIndex, RollUpLevel value)
	{
		ConfirmEditMode();
		// A null value is ignored rather than stored.
		if (value != null)
		{
			m_listLevels.set_Item(nIndex, value);
			SetDefDirty(true);
		}
	}

	public ICollection get_Levels()
	{
		// Callers get a read-only view of the list, so changes have to go through the add, remove
		// and set_Item methods.
		return ArrayList.ReadOnly(this.m_listLevels);
	}

	public RelationshipDef get_ParentDef()
	{
		return m_parentDef;
	}

	public void set_ParentDef(RelationshipDef value)
	{
		m_parentDef = value;
	}

	public String get_SerializeClassName()
	{
		return "RollUp";
	}

	/**
	 * Tag names matching the literals used by Serialize, Deserialize and get_SerializeClassName.
	 */
	private class Tags
	{
		public String ExcludeParentItems;
		public String Levels;
		public String RollUp;
		public String RollUpList;
		public String RullUpDef;
		public String Value;

		public Tags()
		{
			this.ExcludeParentItems = "ExcludeParentItems";
			this.Levels = "Levels";
			this.RollUp = "RollUp";
			this.RollUpList = "RollUpList";
			this.RullUpDef = "RollUpDef";
			this.Value = "Value";
		}
	}
}
