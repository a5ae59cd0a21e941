/*
 * Holds the system table definitions for each schema version, read from the embedded SystemTables
 * XML resource, plus the tables removed in each version. LoadXmlResource parses the resource once
 * and keeps its SystemDefinition element. LoadSystemDefinitions feeds that XML to FromXml, after
 * which the lists built by Deserialize are read: one SystemTableDefList for every version entry at
 * or above the first requested version, with removed tables grouped by removal version. The sorted
 * list of loaded version numbers lets GetSystemInfoForNextVersion step from one version to the
 * next. Normal mode uses an orchestrator and settings, initial database setup uses a data store
 * and unicode flag, and AddSerializationCargo passes whichever set applies to the per-version
 * lists.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ISettings;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.XmlUtils;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;
import system.Collections.Specialized.NameValueCollection;
import system.Convert;
import system.Type;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public class SystemTableVersions extends SerializableDef
{
    /**
     * One SystemTableDefList per loaded schema version, assigned anew by each Deserialize.
     */
    private ArrayList m_alSystemTableDefList;
    /**
     * Schema numbers of the loaded lists, sorted ascending; GetSystemInfoForNextVersion steps
     * through it.
     */
    private ArrayList m_alTableVersionNumbers = new ArrayList();
    private Boolean m_bInitialDbSetup = false;
    private Boolean m_bLoaded = false;
    private Boolean m_bUseUnicode = false;
    /**
     * Lowest schema number to load; 0 means load only versions from the current software version
     * up.
     */
    private int m_nFirstVersionLoaded;
    private int m_nSoftwareVersion;
    /**
     * Keyed by the version text in which tables were removed, each key holding the names of the
     * tables removed in it.
     */
    private NameValueCollection m_nvcRemovedTables;
    private BllOrchestrator m_orch;
    private DataStoreService m_srvDataStore;
    private ISettings m_srvSettings;
    private XmlElement m_xeSystemDefinition;

    protected SystemTableVersions(BllOrchestrator orch, ISettings srvSettings, Boolean bUseUnicode)
    {
        this.m_orch = orch;
        this.m_srvSettings = srvSettings;
        this.m_bUseUnicode = bUseUnicode;
    }

    protected void AddSerializationCargo(DefSerializer serial)
    {
        // Normal mode hands over orchestrator and settings; initial setup instead supplies the
        // unicode flag, the InitialDbSetup marker and the data store, which SystemTableDefList
        // reads to choose its behaviour.
        if (!this.get_InitialDbSetup())
        {
            serial.AddCargo("BllOrchestrator", this.m_orch);
            serial.AddCargo("SettingsService", this.m_srvSettings);
        }
        else
        {
            serial.AddCargo("UseUnicode", this.m_bUseUnicode);
            serial.AddCargo("InitialDbSetup", true);
            serial.AddCargo("DataStoreService", this.m_srvDataStore);
        }
    }

    public static SystemTableVersions Create(BllOrchestrator orch, ISettings srvSettings)
    {
        return new SystemTableVersions(orch, srvSettings, false);
    }

    public static SystemTableVersions CreateForInitialDbSetup(DataStoreService srvDataStore, Boolean bUseUnicode)
    {
        // With no orchestrator or settings, no load events are fired and field defaults come from
        // the unicode flag.
        SystemTableVersions versions = new SystemTableVersions((BllOrchestrator) null, (ISettings) null, bUseUnicode);
        versions.set_InitialDbSetup(true);
        versions.set_DataStoreService(srvDataStore);
        return versions;
    }

    @Override
    public void Deserialize(DefSerializer serial)
    {
        int nSystemVersion = 0;
        SystemTableDefList list = null;
        super.Deserialize(serial);
        this.GetCurrentSoftwareVersion(serial);
        // When no lower bound was requested, only entries whose schema is at least the current
        // software version are kept.
        if (this.m_nFirstVersionLoaded == 0)
        {
            this.m_nFirstVersionLoaded = this.m_nSoftwareVersion;
        }
        this.m_alSystemTableDefList = new ArrayList();
        DefSerializer serializer = null;
        DefSerializer[] serializerArray = new DefSerializer[1];
        serial.GetGeneralListSubSerializer("SystemTablesList", serializerArray);
        serializer = serializerArray[0];
        while (serializer.NextChild())
        {
            String[] schema = new String[1];
            serializer.GetCoreProperty("Schema", schema);
            String strSystemVersion = schema[0];
            nSystemVersion = Convert.ToInt32(strSystemVersion);
            // Older versions are skipped; with a first version of 5, entries 4, 5 and 6 yield
            // lists for 5 and 6 only.
            if (nSystemVersion >= this.m_nFirstVersionLoaded)
            {
                if (!this.get_InitialDbSetup() && (this.m_orch != null))
                {
                    LoadSystemVersionEventArgs e = new LoadSystemVersionEventArgs(nSystemVersion);
                    this.m_orch.get_InteractionHandler().FireLoadSystemVersionEvent(e);
                }
                list = (SystemTableDefList) SystemTableDefList.DeserializeCreate(serializer, this);
                this.m_alSystemTableDefList.Add(list);
            }
        }
        this.m_nvcRemovedTables = new NameValueCollection();
        Hashtable[] tableArray = new Hashtable[1];
        // The pair list maps each table name to the version that removed it; the loop regroups it
        // by version, so GetValues of 7 lists every table removed in version 7.
        serial.GetGeneralStringPairList("RemovedTables", "TableInfo", "Name", "RemovedIn", tableArray, false);
        Hashtable hashtable = tableArray[0];
        IEnumerator enumerator = hashtable.GetEnumerator();
        while (enumerator.MoveNext())
        {
            DictionaryEntry entry = (DictionaryEntry) enumerator.get_Current();
            String key = (String) entry.get_Key();
            String name = (String) entry.get_Value();
            this.m_nvcRemovedTables.Add(name, key);
        }
    }

    public Integer GetCurrentSoftwareVersion()
    {
        // Loads the resource lazily and reads the schema number from a fresh deserializer, so it
        // works before any definitions are loaded.
        if (this.m_xeSystemDefinition == null)
        {
            this.LoadXmlResource();
        }
        DefSerializer serial = new DefSerializer(false);
        serial.SetAsDeserializer(this.m_xeSystemDefinition.get_OuterXml());
        return this.GetCurrentSoftwareVersion(serial);
    }

    public int GetCurrentSoftwareVersion(DefSerializer serial)
    {
        String strValue = "";
        String[] value = new String[1];
        serial.GetCoreProperty("Schema", value);
        strValue = value[0];
        this.m_nSoftwareVersion = Convert.ToInt32(strValue);
        // A schema number of 0 is rejected; callers of GetSystemInfoForVersion use 0 to request
        // the current version.
        if (this.m_nSoftwareVersion == 0)
        {
            throw new SiteviewException(Res.get_Default().GetString("SystemTableVersions.SchemaNumberMissing"), "SystemTableVersions.GetCurrentSoftwareVersion", null);
        }
        return this.m_nSoftwareVersion;
    }

    public SystemTableDefList GetSystemInfoForCurrentVersion()
    {
        return this.GetSystemInfoForVersion(0);
    }

    public SystemTableDefList GetSystemInfoForCurrentVersion(String[][] astrRemovedTables)
    {
        // Single-element arrays act as out parameters; the removed tables are passed into the
        // caller's array.
        String[][] removedTables = new String[1][];
        SystemTableDefList ret = this.GetSystemInfoForVersion(0, removedTables);
        astrRemovedTables[0] = removedTables[0];
        return ret;
    }

    /**
     * Needs nVersion[0] to be a loaded version, so a GetSystemInfoForVersion call must come first;
     * with loaded versions 5, 6 and 8, input 6 becomes 8 and returns true with that list, while
     * input 8 returns false and leaves both outputs null.
     */
    public Boolean GetSystemInfoForNextVersion(int[] nVersion, SystemTableDefList[] lstTables, String[][] astrRemovedTables)
    {
        lstTables[0] = null;
        astrRemovedTables[0] = null;
        Boolean flag = false;
        String strNextVersion = "";
        int index = this.m_alTableVersionNumbers.IndexOf(nVersion[0]);
        if (index == -1)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SystemTableVersions.VersionNotFound"), "VERSION", Integer.valueOf(nVersion[0])), "SystemTableVersion.GetSystemInfoForNextVersion", null);
        }
        if (index < (this.m_alTableVersionNumbers.get_Count() - 1))
        {
            flag = true;
            strNextVersion = this.m_alTableVersionNumbers.get_Item(index + 1).toString();
            nVersion[0] = Convert.ToInt32(strNextVersion);
            String[][] removedTables = new String[1][];
            lstTables[0] = this.GetSystemInfoForVersion(nVersion[0], removedTables);
            astrRemovedTables[0] = removedTables[0];
        }
        return flag;
    }

    public SystemTableDefList GetSystemInfoForVersion(Integer nVersion)
    {
        // Loading comes before 0 is replaced, so a request of 0 loads from the software version
        // up.
        this.LoadSystemDefinitions(nVersion);
        if (nVersion == 0)
        {
            nVersion = this.m_nSoftwareVersion;
        }
        IEnumerator enumerator = this.m_alSystemTableDefList.GetEnumerator();
        while (enumerator.MoveNext())
        {
            SystemTableDefList defList = (SystemTableDefList) enumerator.get_Current();
            // Linear search over the loaded lists; returns null if the version was not among them.
            if (nVersion.equals(defList.get_SchemaVersion()))
            {
                return defList;
            }
        }
        return null;
    }

    public SystemTableDefList GetSystemInfoForVersion(Integer nVersion, String[][] astrRemovedTables)
    {
        SystemTableDefList systemInfoForVersion = this.GetSystemInfoForVersion(nVersion);
        // Removed tables are looked up under the same version number, with 0 again meaning the
        // software version; the output is an empty array, never null, when none were removed.
        String[] astrRemoved = this.m_nvcRemovedTables.GetValues(String.valueOf((nVersion == 0) ? this.m_nSoftwareVersion : nVersion));
        astrRemovedTables[0] = (astrRemoved == null) ? new String[0] : astrRemoved;
        return systemInfoForVersion;
    }

    private void LoadSystemDefinitions(int nVersion)
    {
        // Parses again on first use or when a version older than the loaded lower bound is
        // requested; the bound is set first because Deserialize uses it to filter version entries.
        if (!this.m_bLoaded || (nVersion < this.m_nFirstVersionLoaded))
        {
            this.m_nFirstVersionLoaded = nVersion;
            if (this.m_xeSystemDefinition == null)
            {
                this.LoadXmlResource();
            }
            super.FromXml(this.m_xeSystemDefinition.get_OuterXml());
            // Version numbers are rebuilt from the freshly parsed lists so they match
            // m_alSystemTableDefList.
            this.m_alTableVersionNumbers.Clear();
            IEnumerator enumerator = this.m_alSystemTableDefList.GetEnumerator();
            while (enumerator.MoveNext())
            {
                SystemTableDefList defList = (SystemTableDefList) enumerator.get_Current();
                this.m_alTableVersionNumbers.Add(defList.get_SchemaVersion());
            }
            if (this.m_alTableVersionNumbers.get_Count() > 1)
            {
                this.m_alTableVersionNumbers.Sort();
            }
            this.m_bLoaded = true;
        }
    }

    private void LoadXmlResource()
    {
        String xmlResourceAsString = SystemTableDefFactory.GetXmlResourceAsString("SystemTables");
        XmlDocument document = new XmlDocument();
        document.LoadXml(xmlResourceAsString);
        // Keeps only the SystemDefinition element, which both loading and
        // GetCurrentSoftwareVersion reuse.
        this.m_xeSystemDefinition = XmlUtils.GetElementAsElement(document.get_DocumentElement(), "SystemDefinition");
    }

    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        super.Serialize(serial);
        serial.SetCoreProperty("Schema", String.valueOf(this.m_nSoftwareVersion));
        serial.SetGeneralListProperty("SystemTablesList", this.m_alSystemTableDefList, Type.GetType(SystemTableDefList.class.getName()));
        Hashtable iDictionary = new Hashtable();
        // Flattens the grouped removed tables back into name to version pairs, the shape
        // Deserialize reads.
        for (int i = 0; i < this.m_nvcRemovedTables.get_Count(); i++)
        {
            String key = this.m_nvcRemovedTables.GetKey(i);
            String[] values = this.m_nvcRemovedTables.GetValues(i);
            for (int j = 0; j < values.length; j++)
            {
                iDictionary.Add(values[j], key);
            }
        }
        serial.SetGeneralStringPairList("RemovedTables", "TableInfo", "Name", "RemovedIn", iDictionary);
        return serial;
    }

    public static String get_ClassName()
    {
        return "SystemTableVersions";
    }

    public DataStoreService get_DataStoreService()
    {
        return this.m_srvDataStore;
    }

    public void set_DataStoreService(DataStoreService value)
    {
        this.m_srvDataStore = value;
    }

    public Boolean get_InitialDbSetup()
    {
        return this.m_bInitialDbSetup;
    }

    public void set_InitialDbSetup(Boolean value)
    {
        this.m_bInitialDbSetup = value;
    }

    public String get_SerializeClassName()
    {
        return "SystemDefinition";
    }

    public String get_SerializeGeneralPropertyRoot()
    {
        return "SystemDefinition";
    }

    public int get_SoftwareVersion()
    {
        return this.m_nSoftwareVersion;
    }

    /**
     * Each field holds text equal to its name, matching the tag literals used in Deserialize and
     * Serialize.
     */
    private class Tags
    {
        public String Name;
        public String RemovedIn;
        public String RemovedTables;
        public String Schema;
        public String SystemDefinition;
        public String SystemTables;
        public String SystemTablesList;
        public String TableInfo;

        public Tags()
        {
            this.Name = "Name";
            this.RemovedTables = "RemovedTables";
            this.TableInfo = "TableInfo";
            this.RemovedIn = "RemovedIn";
            this.SystemTables = "SystemTables";
            this.SystemDefinition = "SystemDefinition";
            this.SystemTablesList = "SystemTablesList";
            this.Schema = "Schema";
        }
    }
}
