/*
 * Reads and writes the list of system tables that make up one schema version, together with a
 * dictionary of default database hints for new fields. SystemTableVersions.Deserialize calls
 * DeserializeCreate once per version entry, which builds the list from serializer cargo, marks
 * initial database setup and then runs Deserialize. Deserialize turns each table entry into a
 * SystemTableDef through SystemTableDefFactory. Callers then look tables up by name or position,
 * enumerate them, or turn the hint dictionary into FieldCreationDefaults, and Serialize writes the
 * same schema number, table entries and hints back.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DbEngineHints;
import Siteview.DbHint;
import Siteview.DefSerializer;
import Siteview.FieldCreationDefaults;
import Siteview.ISettings;
import Siteview.MetaDbHint;
import Siteview.SerializableDef;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Convert;
import system.Type;

public class SystemTableDefList extends SerializableDef implements IEnumerable
{
    private ArrayList m_alTableDefs = new ArrayList();
    /**
     * When true, Deserialize fires no load progress events; DeserializeCreate sets it from the
     * presence of the InitialDbSetup cargo before deserializing.
     */
    private Boolean m_bInitialDbSetup = false;
    private Boolean m_bUseUnicode = false;
    /**
     * Keyed by hint name such as FixedWidth or NullAllowed; values are read back as MetaDbHint,
     * and Deserialize replaces the whole table.
     */
    private Hashtable m_htFieldDbHintDefaults = new Hashtable();
    /**
     * Assigned only by Deserialize, so Serialize and the version matching in SystemTableVersions
     * need a list that has been deserialized first.
     */
    private Integer m_nSchemaVersion;
    private BllOrchestrator m_orch;
    private ISettings m_srvSettings;

    protected SystemTableDefList(BllOrchestrator orch, ISettings srvSettings, Boolean bUseUnicode)
    {
        this.m_orch = orch;
        this.m_srvSettings = srvSettings;
        this.m_bUseUnicode = bUseUnicode;
    }

    public static SystemTableDefList Create(BllOrchestrator orch, ISettings srvSettings, Boolean bUseUnicode)
    {
        return new SystemTableDefList(orch, srvSettings, bUseUnicode);
    }

    @Override
    public void Deserialize(DefSerializer serial)
    {
        // Both values come from cargo added by SystemTableVersions; the setup flag here is true
        // whenever that cargo exists at all, whatever its value, and is passed to every table
        // definition.
        DataStoreService srvDataStore = (DataStoreService) serial.RetrieveCargo("DataStoreService");
        Boolean bInitialDbSetup = serial.RetrieveCargo("InitialDbSetup") != null;
        super.Deserialize(serial);
        String[] value = new String[1];
        serial.GetCoreProperty("Schema", value);
        String strSchemaVersion = value[0];
        this.m_nSchemaVersion = Convert.ToInt32(strSchemaVersion);
        Integer nAddedInVersion = 0;
        Integer nTableNumber = 0;
        SystemTableDef def = null;
        DefSerializer serializer = null;
        DefSerializer[] serializerArray = new DefSerializer[1];
        serial.GetGeneralListSubSerializer("TableInfoList", serializerArray);
        serializer = serializerArray[0];
        // Each child of TableInfoList is one table; its AddedIn text is parsed to an int and
        // passed with the list's schema version to the factory.
        while (serializer.NextChild())
        {
            String[] name = new String[1];
            serializer.GetCoreProperty("Name", name);
            String strTableName = name[0];
            String[] addedIn = new String[1];
            serializer.GetCoreProperty("AddedIn", addedIn);
            String strAddedIn = addedIn[0];
            nAddedInVersion = Convert.ToInt32(strAddedIn);
            if (!this.get_InitialDbSetup() && (this.m_orch != null))
            {
                // The counter is incremented before use so tables are reported from 1: the third
                // of five children yields table number 3 of 5.
                LoadDefEventArgs e = new LoadDefEventArgs(strTableName, (int) ++nTableNumber, (int) serializer.SubSerializerChildCount(), true);
                this.m_orch.get_InteractionHandler().FireLoadDefEvent(e);
            }
            def = SystemTableDefFactory.Create(strTableName, this.m_nSchemaVersion, nAddedInVersion, this.m_orch, srvDataStore, bInitialDbSetup);
            // Tables keep the order they were read in, which get_Item(Integer) and the enumerator
            // expose.
            this.m_alTableDefs.Add(def);
        }
        Hashtable[] tableArray = new Hashtable[1];
        serial.GetGeneralDictionaryProperty("DefaultFieldDbHints", tableArray, Type.GetType(DbHint.class.getName()), false, this);
        this.m_htFieldDbHintDefaults = tableArray[0];
    }

    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
    {
        Boolean bUseUnicode = false;
        SystemTableDefList list = null;
        BllOrchestrator orch = (BllOrchestrator) serial.RetrieveCargo("BllOrchestrator");
        ISettings srvSettings = (ISettings) serial.RetrieveCargo("SettingsService");
        // The unicode flag is read from cargo only when no settings service is present; otherwise
        // the settings decide field defaults later.
        if (srvSettings == null)
        {
            bUseUnicode = (Boolean) serial.RetrieveCargo("UseUnicode");
        }
        // A list is built only under a SystemTableVersions parent; any other parent gets null.
        if (defParent instanceof SystemTableVersions)
        {
            list = Create(orch, srvSettings, bUseUnicode);
            // Set before Deserialize because Deserialize checks it to decide whether to fire load
            // events.
            list.set_InitialDbSetup((serial.RetrieveCargo("InitialDbSetup") != null) ? true : false);
            list.Deserialize(serial);
        }
        return list;
    }

    public FieldCreationDefaults GetDefaultFieldCreationValues()
    {
        FieldCreationDefaults defaults = null;
        // A settings service, when present, takes precedence over the stored unicode flag as the
        // source of base defaults.
        if (this.m_srvSettings != null)
        {
            defaults = new FieldCreationDefaults(this.m_srvSettings);
        }
        else
        {
            defaults = new FieldCreationDefaults(this.m_bUseUnicode);
        }
        String fieldDbHintDefault = this.GetFieldDbHintDefault("FixedWidth");
        // Each hint overrides the base default only when it has non-empty content; a missing hint
        // leaves the default as built.
        if (fieldDbHintDefault.length() > 0)
        {
            defaults.set_FieldIsFixedWidth(ConversionUtils.StringToLogical(fieldDbHintDefault));
        }
        fieldDbHintDefault = this.GetFieldDbHintDefault("NullAllowed");
        if (fieldDbHintDefault.length() > 0)
        {
            defaults.set_FieldAllowsNull(ConversionUtils.StringToLogical(fieldDbHintDefault));
        }
        fieldDbHintDefault = this.GetFieldDbHintDefault("Unique");
        if (fieldDbHintDefault.length() > 0)
        {
            defaults.set_FieldHasUniqueValues(ConversionUtils.StringToLogical(fieldDbHintDefault));
        }
        String strDefaultValue = this.GetFieldDbHintDefault("DefaultValue");
        // Guards against a hint whose content is null; the field default value is always set, to
        // empty text when no hint gives one.
        if (strDefaultValue == null)
        {
            strDefaultValue = "";
        }
        defaults.set_FieldDefaultValue(strDefaultValue);
        return defaults;
    }

    public IEnumerator GetEnumerator()
    {
        return this.m_alTableDefs.GetEnumerator();
    }

    /**
     * Returns the content of the named hint, or empty text when the name is absent or the lookup
     * throws.
     */
    public String GetFieldDbHintDefault(String strName)
    {
        String content = "";
        try
        {
            MetaDbHint hint = (MetaDbHint) this.m_htFieldDbHintDefaults.get_Item(strName);
            if (hint != null)
            {
                content = hint.get_Content();
            }
        }
        catch (system.Exception exception)
        {
            // lookup failures fall back to an empty default
        }
        return content;
    }

    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        super.Serialize(serial);
        serial.SetCoreProperty("Schema", this.m_nSchemaVersion.toString());
        DefSerializer serializer1 = null;
        DefSerializer[] serializerArray = new DefSerializer[1];
        serial.GetGeneralListSubSerializer("TableInfoList", serializerArray);
        serializer1 = serializerArray[0];
        // Tables are written in list order, each as a TableInfo child with the same Name and
        // AddedIn properties that Deserialize reads.
        IEnumerator enumerator = this.m_alTableDefs.GetEnumerator();
        while (enumerator.MoveNext())
        {
            SystemTableDef def = (SystemTableDef) enumerator.get_Current();
            serializer1.CreateNewChild("TableInfo");
            serializer1.SetCoreProperty("Name", def.get_Name());
            serializer1.SetCoreProperty("AddedIn", def.get_AddedInVersion());
        }
        serial.SetGeneralListProperty("DefaultFieldDbHints", this.m_htFieldDbHintDefaults, Type.GetType(DbEngineHints.class.getName()));
        return serial;
    }

    public static String get_ClassName()
    {
        return "SystemTableDefList";
    }

    public Integer get_Count()
    {
        return this.m_alTableDefs.get_Count();
    }

    public Boolean get_InitialDbSetup()
    {
        return this.m_bInitialDbSetup;
    }

    public void set_InitialDbSetup(Boolean value)
    {
        this.m_bInitialDbSetup = value;
    }

    /**
     * Linear scan with case-sensitive comparison; returns the first table with that name, or null
     * when none matches.
     */
    public SystemTableDef get_Item(String strTable)
    {
        IEnumerator enumerator = this.m_alTableDefs.GetEnumerator();
        while (enumerator.MoveNext())
        {
            SystemTableDef def = (SystemTableDef) enumerator.get_Current();
            if (def.get_Name().equals(strTable))
            {
                return def;
            }
        }
        return null;
    }

    /**
     * Looks up by zero-based position in read order.
     */
    public SystemTableDef get_Item(Integer nItem)
    {
        return (SystemTableDef) this.m_alTableDefs.get_Item(nItem);
    }

    public Integer get_SchemaVersion()
    {
        return this.m_nSchemaVersion;
    }

    public String get_SerializeClassName()
    {
        return "SystemTables";
    }

    public String get_SerializeGeneralPropertyRoot()
    {
        return "SystemTables";
    }

    /**
     * Each field holds text equal to its own name, matching the element and property names used
     * literally by Deserialize and Serialize.
     */
    private class Tags
    {
        public String AddedIn;
        public String BllOrchestrator;
        public String DefaultFieldDbHints;
        public String Name;
        public String Schema;
        public String SystemTables;
        public String TableInfo;
        public String TableInfoList;

        public Tags()
        {
            this.Name = "Name";
            this.AddedIn = "AddedIn";
            this.TableInfo = "TableInfo";
            this.TableInfoList = "TableInfoList";
            this.BllOrchestrator = "BllOrchestrator";
            this.DefaultFieldDbHints = "DefaultFieldDbHints";
            this.Schema = "Schema";
            this.SystemTables = "SystemTables";
        }
    }
}
