/*
 * Describes one business object within a synchronization profile: a list of relationship names
 * plus a filter kept as raw inner XML. AddRelationship, RemoveRelationship and set_Filter each
 * call ConfirmEditMode before changing anything and SetDefDirty afterwards. Serialize and
 * Deserialize write and read both values under the same tag names.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

import system.Collections.ArrayList;
import system.Collections.ICollection;

public class SynchronizedBusObDef extends DefinitionObject
{

	/**
	 * Set to an empty list by the constructor, but Deserialize or CopyContents may set it to null,
	 * which AddRelationship handles by creating a new list.
	 */
	private ArrayList m_lstRelationships;
	private String m_strFilterXml;

	public void AddRelationship(String strRelationshipName)
	{
		ConfirmEditMode();
		if(m_lstRelationships == null)
			m_lstRelationships = new ArrayList();
		// Duplicates are not checked, so adding the same name twice stores it twice.
		m_lstRelationships.Add(strRelationshipName);
		super.SetDefDirty();
	}

	protected void CopyContents(Siteview.SerializableDef def, Siteview.SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		SynchronizedBusObDef o = (SynchronizedBusObDef)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "DefinitionObject.CopyContents");
		m_strFilterXml = o.m_strFilterXml;
		// A new list is made, so adding or removing relationships on the copy leaves the source's
		// list unchanged; a null list stays null.
		m_lstRelationships = o.m_lstRelationships == null ? null : new ArrayList(o.m_lstRelationships);
	}

	public static SynchronizedBusObDef Create(BllOrchestrator orch)
	{
		return new SynchronizedBusObDef(orch);
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		ArrayList stringList[] = new ArrayList[1];
		serial.GetGeneralStringList("RelationshipList", "RelationshipName", stringList);
		m_lstRelationships = stringList[0];
		String strFilter[] = new String[1];
		// The filter is read as inner XML, so its markup comes back as an XML string rather than
		// as escaped text.
		serial.GetGeneralInnerXml("Filter", strFilter);
		m_strFilterXml = strFilter[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		// The constructor shown does not use its orchestrator, so null is passed here.
		SynchronizedBusObDef def = Create(null);
		def.Deserialize(serial);
		return def;
	}

	public void RemoveRelationship(String strRelationshipName)
	{
		// If the list is null, the method returns without checking edit mode or marking the
		// definition dirty.
		if(m_lstRelationships != null)
		{
			ConfirmEditMode();
			m_lstRelationships.Remove(strRelationshipName);
			super.SetDefDirty();
		}
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		// These exclusions must come before super.Serialize, so that the base does not write alias
		// or storage items.
		super.ExcludeSerializeItem(SerializeAlias);
		super.ExcludeSerializeItem(SerializeStorageName);
		super.ExcludeSerializeItem(SerializeStorageSource);
		super.Serialize(serial);
		serial.SetGeneralStringList("RelationshipList", "RelationshipName", m_lstRelationships);
		serial.SetGeneralInnerXml("Filter", m_strFilterXml);
		return serial;
	}

	public static String get_ClassName()
	{
		return "SynchronizedBusObDef";
	}

	protected Boolean get_ConstructorTakesArgument()
	{
		return Boolean.valueOf(true);
	}

	public String get_Filter()
	{
		return m_strFilterXml;
	}

	public void set_Filter(String value)
	{
		ConfirmEditMode();
		m_strFilterXml = value;
		super.SetDefDirty();
	}

	public ICollection get_Relationships()
	{
		return m_lstRelationships;
	}

	public String get_SerializeClassName()
	{
		return "SynchronizedBusObDef";
	}


	/**
	 * Tag name constants that match the literals used in Serialize and Deserialize.
	 */
	private class Tags
	{
		public String RelationshipList;
		public String Relationship;
		public String Filter;
		public String SynchronizedBusObDef;

		private Tags()
		{
			RelationshipList = "RelationshipList";
			Relationship = "RelationshipName";
			Filter = "Filter";
			SynchronizedBusObDef = "SynchronizedBusObDef";
		}


	}

	
	public SynchronizedBusObDef(BllOrchestrator bllOrchestrator) {
		m_lstRelationships = new ArrayList();
	}

}
