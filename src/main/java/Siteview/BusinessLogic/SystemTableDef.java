/*
 * A system table definition: a field container that also holds a schema version, the version the
 * table was added in, a data store service and an initial-setup flag, with field rules turned off.
 * Serialize writes the base properties, a core "Schema" property, the fields and the database
 * hints. Deserialize reads Schema back and throws if the base deserialization left errors in the
 * message list. AddSerializationCargo puts the orchestrator, added-in version, data store and
 * setup flag into the serializer as cargo.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import system.Collections.IEnumerator;
import system.Convert;

public class SystemTableDef extends FieldDefContainer
{

	private Boolean m_bInitialDbSetup;
	private Integer m_nAddedInVersion;
	private Integer m_nSchemaVersion;
	private DataStoreService m_srvDataStore;

	SystemTableDef(BllOrchestrator orch, DataStoreService srvDataStore, Boolean bInitialDbSetup, Integer nAddedInVersion)
	{
		super(orch);
		m_bInitialDbSetup = Boolean.valueOf(false);
		super.set_FieldRulesAllowed(Boolean.valueOf(false));
		m_nAddedInVersion = nAddedInVersion;
		m_srvDataStore = srvDataStore;
		// The final value is the argument; the false set earlier only stands until this line.
		m_bInitialDbSetup = bInitialDbSetup;
	}

	protected  void AddSerializationCargo(DefSerializer serial)
	{
		serial.AddCargo("BllOrchestrator", super.get_Orchestrator());
		serial.AddCargo("AddedInVersion", m_nAddedInVersion);
		serial.AddCargo("DataStoreService", m_srvDataStore);
		serial.AddCargo("InitialDbSetup", m_bInitialDbSetup);
	}

	public Siteview.BusinessLogic.SystemTableDef Clone()
	{
		// The new definition gets the orchestrator, data store, setup flag and added-in version
		// through the constructor, then the remaining contents through CopyContents.
		SystemTableDef def = new SystemTableDef(super.get_Orchestrator(), super.get_DataStoreService(), get_InitialDbSetup(), get_AddedInVersion());
		def.CopyContents(this);
		return def;
	}

	protected void CopyContents(Siteview.SerializableDef def, Siteview.SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		SystemTableDef o = (SystemTableDef)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "SystemTableDef.CopyContents");
		// Only the two versions are copied here; the data store and the setup flag are not touched
		// by CopyContents.
		m_nSchemaVersion = o.m_nSchemaVersion;
		m_nAddedInVersion = o.m_nAddedInVersion;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String str[] = new String[1];
		serial.GetCoreProperty("Schema", str);
		String str1 = str[0];
		m_nSchemaVersion = Convert.ToInt32(str1);
		// Errors from the base deserialization are checked only after Schema has been read; the
		// message has its NAME token replaced with the table name, and the exception carries the
		// full message list.
		if(super.get_MessageList().get_HasErrors())
		{
			SiteviewException ex = new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SystemTableDef.DeserializeError"), "NAME", get_Name()), "SystemTableDef.Deserialize", null);
			ex.set_MessageInfoList(super.get_MessageList());
			throw ex;
		}
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		// A schema version must already be set, through Deserialize or CopyContents, or toString
		// throws a NullPointerException.
		serial.SetCoreProperty("Schema", m_nSchemaVersion.toString());
		super.SerializeFieldCollection(serial);
		super.SerializeDbHintCollection(serial);
		return serial;
	}

	public Integer get_AddedInVersion()
	{
		return m_nAddedInVersion;
	}

	public static String get_ClassName()
	{
		return "SystemTableDef";
	}

	protected String get_DbHintsListXmlTag()
	{
		return "ObjectDbHintsList";
	}

	protected String get_DbHintsXmlTag()
	{
		return "ObjectDbHints";
	}

	/**
	 * The first field annotated "RecId" is returned; if none has that annotation, the result is
	 * whatever GetField gives for the name "RecID".
	 */
	public FieldDef get_IdField()
	{
		FieldDef field = null;
		for(IEnumerator it = super.get_FieldDefs().GetEnumerator(); it.MoveNext();)
		{
			FieldDef fieldCur = (FieldDef)it.get_Current();
			if(fieldCur.HasAnnotation("RecId"))
			{
				field = fieldCur;
				break;
			}
		}

		if(field == null)
			field = super.GetField("RecID");
		return field;
	}

	public Boolean get_InitialDbSetup()
	{
		return m_bInitialDbSetup;
	}

	public void set_InitialDbSetup(Boolean value)
	{
		m_bInitialDbSetup = value;
	}

	protected Boolean get_RequiresStorageTag()
	{
		return Boolean.valueOf(false);
	}

	public Integer get_SchemaVersion()
	{
		return m_nSchemaVersion;
	}

	/**
	 * Differs from get_ClassName, which returns "SystemTableDef".
	 */
	public String get_SerializeClassName()
	{
		return "SystemTable";
	}


	private class Tags
	{
		public String Schema;
		public String ObjectDbHints;
		public String ObjectDbHintsList;


		private Tags()
		{
			ObjectDbHints = "ObjectDbHints";
			ObjectDbHintsList = "ObjectDbHintsList";
			Schema = "Schema";
		}


	}

}
