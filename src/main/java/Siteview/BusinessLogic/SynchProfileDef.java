/*
 * Holds a synchronization profile: a list of synchronized business object definitions, a list of
 * assigned strings and a conflict resolution setting. Serialize writes the base properties,
 * leaving out alias and storage items, then these three values. Deserialize reads them back under
 * the same tag names, so the names in both methods must stay in step. CreateFromXml and
 * DeserializeCreate both build an instance through Create and then fill it. CopyContents takes
 * over another profile's values and passes each of its business objects through CloneForEdit.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.SynchProfileTags;
import Siteview.SynchProfilesUtils;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class SynchProfileDef extends DefinitionObject
{

	/**
	 * Null until Deserialize, CopyContents or set_AssignedList gives it a value; it is written and
	 * read under "AssignedList" with "Assigned" items.
	 */
	private ArrayList m_lAssigned;
	/**
	 * Starts as None; Deserialize replaces it with whatever SynchProfilesUtils maps the stored
	 * string to.
	 */
	private Siteview.SynchProfileTags.ConflictResolution m_confRes = SynchProfileTags.ConflictResolution.None;
	/**
	 * CopyContents casts every element to SynchronizedBusObDef, so an element of any other type
	 * makes copying fail with a ClassCastException.
	 */
	private ArrayList m_lstSyncBusObs = new ArrayList();

	public SynchProfileDef(BllOrchestrator orch)
	{
	}

	protected void CopyContents(Siteview.SerializableDef def, Siteview.SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// The cast runs before the null check, so a def of another type throws ClassCastException,
		// while a null def passes the cast and is then rejected by ThrowIfNullArgument.
		SynchProfileDef o = (SynchProfileDef)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "DefinitionObject.CopyContents");
		m_confRes = o.m_confRes;
		// Only the reference is taken, so both profiles share one assigned list object.
		m_lAssigned = o.m_lAssigned;
		// A new list is built, and it holds the CloneForEdit results rather than the source's
		// business objects.
		m_lstSyncBusObs = new ArrayList();
		for(IEnumerator it = o.get_SynchronizedBusObs().GetEnumerator(); it.MoveNext(); m_lstSyncBusObs.Add(((SynchronizedBusObDef)it.get_Current()).CloneForEdit()));
	}

	public static SynchProfileDef Create(BllOrchestrator orch)
	{
		return new SynchProfileDef(orch);
	}

	public static SynchProfileDef CreateFromXml(BllOrchestrator orch, String xe)
	{
		SynchProfileDef def = null;
		// Create always returns a new instance, so FromXml always runs.
		def = Create(orch);
		if(def != null)
			def.FromXml(xe);
		return def;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// One-element arrays act as out parameters, and the serializer puts its result in slot 0.
		ArrayList stringSyncBusObs[] = new ArrayList[1];
		// The element type tells the serializer which class to build each list item as, and this
		// profile is passed along as their parent.
		serial.GetGeneralListProperty("SynchronizedBusObList", stringSyncBusObs, Type.GetType(Siteview.BusinessLogic.SynchronizedBusObDef.class.getName()), this);
		m_lstSyncBusObs = stringSyncBusObs[0];
		ArrayList stringList[] = new ArrayList[1];
		serial.GetGeneralStringList("AssignedList", "Assigned", stringList);
		m_lAssigned = stringList[0];
		String[] strThreshold = new String[1];
		String strThresholdValue = "";
		serial.GetGeneralProperty("ConflictResolution", strThreshold);
		strThresholdValue = strThreshold[0];
		// SynchProfilesUtils decides which value a missing or unknown string maps to.
		set_ConflictResolution(SynchProfilesUtils.GetConfResolutionForString(strThresholdValue));
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		// The orchestrator must have been put into the serializer as cargo under
		// "BllOrchestrator"; if it is absent, an ArgumentException naming "serial" is thrown.
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
		if(orch == null)
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial", null);
		SynchProfileDef def = Create(orch);
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		// These exclusions must come before super.Serialize, so that the base does not write alias
		// or storage items for this definition.
		super.ExcludeSerializeItem(SerializeAlias);
		super.ExcludeSerializeItem(SerializeStorageName);
		super.ExcludeSerializeItem(SerializeStorageSource);
		super.Serialize(serial);
		serial.SetGeneralListProperty("SynchronizedBusObList", m_lstSyncBusObs, Type.GetType(Siteview.BusinessLogic.SynchronizedBusObDef.class.getName()));
		serial.SetGeneralStringList("AssignedList", "Assigned", m_lAssigned);
		serial.SetGeneralProperty("ConflictResolution", SynchProfilesUtils.GetStringForConfResolution(get_ConflictResolution()));
		// ToXml runs only after every property has been set, and the same serializer is returned
		// to the caller.
		serial.ToXml();
		return serial;
	}

	public ICollection get_AssignedList()
	{
		return m_lAssigned;
	}

	/**
	 * Unlike set_SynchronizedBusObs, this neither checks edit mode nor marks the definition dirty,
	 * and value must be an ArrayList or the cast throws.
	 */
	public void set_AssignedList(ICollection value)
	{
		if(m_lAssigned == null);
		m_lAssigned = (ArrayList)value;
	}

	public static String get_ClassName()
	{
		return "SynchProfileDef";
	}

	public Siteview.SynchProfileTags.ConflictResolution get_ConflictResolution()
	{
		return m_confRes;
	}

	public void set_ConflictResolution(Siteview.SynchProfileTags.ConflictResolution value)
	{
		m_confRes = value;
	}

	/**
	 * Reports to the base machinery that the constructor takes an argument, the orchestrator.
	 */
	protected Boolean get_ConstructorTakesArgument()
	{
		return Boolean.valueOf(true);
	}

	public String get_SerializeClassName()
	{
		return "SynchProfileDef";
	}

	public ICollection get_SynchronizedBusObs()
	{
		return m_lstSyncBusObs;
	}

	/**
	 * The object must be in edit mode before the change, and it is marked dirty after it; value
	 * must be an ArrayList or the cast throws.
	 */
	public void set_SynchronizedBusObs(ICollection value)
	{
		ConfirmEditMode();
		m_lstSyncBusObs = (ArrayList)value;
		super.SetDefDirty();
	}

	/**
	 * XML tag names as string constants; the serializer calls in this class use string literals
	 * with the same values.
	 */
	private class Tags
	{
		public String AssignedList;
		public String Assigned;
		public String ConflictResolution;
		public String SynchRelations;
		public String SynchRelationsDet;
		public String SynchRelation;
		public String Id;
		public String Name;
		public String Alias;
		public String Description;
		public String SynchBusObList;
		public String SynchBusObListDet;
		public String SynchBusOb;
		public String SynchBusObDet;
		public String Query;
		public String SynchFilter;
		public String SynchProfileDef;


		private Tags()
		{
			SynchRelations = "SynchronizedRelationships";
			SynchRelationsDet = "SynchronizedRelationshipsDetails";
			SynchRelation = "SynchronizedRelationship";
			Id = "ID";
			Name = "Name";
			Alias = "Alias";
			Description = "Description";
			AssignedList = "AssignedList";
			Assigned = "Assigned";
			ConflictResolution = "ConflictResolution";
			SynchBusObList = "SynchronizedBusObList";
			SynchBusObListDet = "SynchronizedBusObListDetails";
			SynchBusOb = "SynchronizedBusOb";
			SynchBusObDet = "SynchronizedBusObDetails";
			Query = "Query";
			SynchFilter = "SynchronizationFilters";
			SynchProfileDef = "SynchProfileDef";
		}


	}

}
