package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

import system.ClrUInt8Array;
import system.Convert;
import system.Data.DataSet;
import system.Data.DataTable;
import system.IO.StringReader;
import system.IO.StringWriter;
import system.Text.UTF8Encoding;

/**
 * Commit action that carries a DataTable of rows for one table of a business object. It is written
 * under the class name "CommitAction", with its own fields under the "AddDataCommitActionDetails"
 * root.
 */
public class AddDataCommitActionDef extends CommitActionDef
{

    private Boolean m_bGenerateRecIds = false;
    private Boolean m_bOverwriteData = false;
    private DataTable m_DataToAdd;
    private String m_strBusObId = "";
    private String m_strTable = "";
    /**
     * AddDataCommitActionDef - Constructor 
     */ 
    public AddDataCommitActionDef(BllOrchestrator orch)
    {
        super(orch);
        // New definitions generate RecIds unless told otherwise, overriding the field default of
        // false. OverwriteData stays false.
        m_bGenerateRecIds = true;
        m_DataToAdd = new DataTable();
    }
    /**
     * CopyContents
     * 
     *      Copies everything to this object from the passed in object.
     *  Parameters
     * def
     *      Object to copy from.
     * defOwner
     *      Owner definition, passed on to the base class.
     */
    @Override
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);

        // A def of any other class fails at this cast, so only a null def reaches the null check
        // below.
        AddDataCommitActionDef actionDef = (AddDataCommitActionDef) def;
        ExceptionUtils.ThrowIfNullArgument(actionDef, "def", "AddDataCommitActionDef.CopyContents");

        m_strTable = actionDef.m_strTable;
        m_strBusObId = actionDef.m_strBusObId;
        m_bGenerateRecIds = actionDef.m_bGenerateRecIds;
        m_bOverwriteData = actionDef.m_bOverwriteData;
        // The table is copied so that later edits to either definition's data do not show up in
        // the other.
        m_DataToAdd = actionDef.m_DataToAdd.Copy();
    }
    /**
     * Deserialize
     * 
     *      Method that overrides the base class Deserialize method.
     *  Parameters
     * serial
     *      The SerialObject to deserialize.
     */
    @Override
    public void Deserialize(DefSerializer serial)
    {
        String encodedData = "";

        // Base properties are read first; the specific properties below come from this class's own
        // root.
        super.Deserialize(serial);
        
        String[] tableName = new String[1];
        serial.GetSpecificProperty("TableName", tableName);
        m_strTable = tableName[0];
  
        String[] busObId = new String[1];
        serial.GetSpecificProperty("BusObId", busObId);
        m_strBusObId = busObId[0];
  
        Boolean[] generateRecIds = new Boolean[1];
        serial.GetSpecificProperty("GenerateRecIds", generateRecIds);
        m_bGenerateRecIds = (Boolean)generateRecIds[0];

        Boolean[] overwriteData = new Boolean[1];
        serial.GetSpecificProperty("OverwriteData", overwriteData);
        m_bOverwriteData = (Boolean)overwriteData[0];

        
        String[] encodedValue = new String[1];
        serial.GetSpecificProperty("EncodedData", encodedValue);
        encodedData = encodedValue[0];

        // Reverses Serialize: Base64 text to UTF-8 bytes, bytes to XML text, XML text to a
        // DataSet.
        ClrUInt8Array bytes = Convert.FromBase64String(encodedData);
        UTF8Encoding enc = new UTF8Encoding();
        
        String data = enc.GetString(bytes);
        StringReader reader = new StringReader(data);
        
        DataSet dataSet = new DataSet();
        dataSet.ReadXml(reader);

        // Only the first table is kept. When the XML holds no table, an empty one is used, so the
        // data is not left null here.
        if (dataSet.get_Tables().get_Count() > 0)
            m_DataToAdd = dataSet.get_Tables().get_Item(0);
        else
            m_DataToAdd = new DataTable();
    }
    /**
     * Serialize
     * 
     *      Override the base class Serialize method.
     *  Parameters
     * serial
     *      An object SerialObject into which the data will be placed.
     */
    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        // The description is left out of this definition's serialized form.
        super.ExcludeSerializeItem(SerializeDescription);
        DefSerializer result = super.Serialize(serial);
        
        result.SetSpecificProperty("TableName", m_strTable);
        result.SetSpecificProperty("BusObId", m_strBusObId);
        result.SetSpecificProperty("GenerateRecIds", m_bGenerateRecIds);
        result.SetSpecificProperty("OverwriteData", m_bOverwriteData);
        
        
        // A copy is added because a DataTable can belong to only one DataSet. A null table writes
        // an empty DataSet, which Deserialize reads back as an empty table.
        DataSet dataSet = new DataSet();
        if (m_DataToAdd != null)
            dataSet.get_Tables().Add(m_DataToAdd.Copy());
        
        system.Text.StringBuilder sb = new system.Text.StringBuilder();
        StringWriter writer = new StringWriter(sb);
        dataSet.WriteXml(writer);
        
        // the XML text is stored as Base64 of its UTF-8 bytes
        String dataAsString = sb.toString();
        UTF8Encoding enc = new UTF8Encoding();
        
        ClrUInt8Array dataAsBytes = enc.GetBytes(dataAsString);
        
        
        // Base64 turns every 3 bytes into 4 characters, so 300 bytes of XML become 400 characters.
        String strVal = Convert.ToBase64String(dataAsBytes);
        
        result.SetSpecificProperty("EncodedData", strVal);
        return result;
    }
    /**
     * get_BusObId
     * 
     *      The Id of the Business Object definition.
     *  Returns
     * 
     */
    public String get_BusObId()
    {
        return m_strBusObId;
    }
    /**
     * set_BusObId
     *  Parameters
     * p_val
     *       The Id of the Business Object definition.
     */
    public void set_BusObId(String p_val)
    {
        m_strBusObId = p_val;
    }
    /**
     * get_Data
     * 
     *      A DataTable containing the data to be added (updated).  The table should contain a column for each field 
     *      and a row for each record to be added.
     *  Returns
     * 
     */
    public DataTable get_Data()
    {
        // Returns the live table, not a copy, so rows added by the caller go straight into this
        // definition.
        return m_DataToAdd;
    }
    /**
     * get_GenerateRecIds
     * 
     *      Indicates whether to generate a new RecId when a record is added.
     *  Returns
     * 
     */
    public Boolean get_GenerateRecIds()
    {
        return m_bGenerateRecIds;
    }
    /**
     * set_GenerateRecIds
     *  Parameters
     * p_val
     *       Indicates whether to generate a new RecId when a record is added.
     */
    public void set_GenerateRecIds(Boolean p_val)
    {
        m_bGenerateRecIds = p_val;
    }
    /**
     * get_OverwriteData
     * 
     *      Whether or not data should be overwritten if a record with the same ID already exists when 
     *      adding (updating) data.
     *  Returns
     * 
     */
    public Boolean get_OverwriteData()
    {
        return m_bOverwriteData;
    }
    /**
     * set_OverwriteData
     *  Parameters
     * p_val
     *       Whether or not data should be overwritten if a record with the same ID already exists 
     *       when adding (updating) data.
     */ 
    public void set_OverwriteData(Boolean p_val)
    {
        m_bOverwriteData = p_val;
    }
    /**
     * get_SerializeClassName
     * 
     *      Returns the Serialize Class Name.
     *  Returns
     * 
     */
    @Override
    public String get_SerializeClassName()
    {
        // The generic class name is shared; the specific property root is what marks this kind of
        // action.
        return "CommitAction";
    }
    /**
     * get_SerializeSpecificPropertyRoot
     * 
     *      Method that is overridden to indicate the name of the root element used in the serialized 
     *      object for properties that are specific to this definition.
     *  Returns
     * 
     */
    @Override
    public String get_SerializeSpecificPropertyRoot()
    {
        return "AddDataCommitActionDetails";
    }
    /**
     * get_Table
     * 
     *      The name of the table the data is added to.
     *  Returns
     * 
     */
    public String get_Table()
    {
        return m_strTable;
    }
    /**
     * set_Table
     *  Parameters
     * p_val
     *       The name of the table the data is added to.
     */
    public void set_Table(String p_val)
    {
        m_strTable = p_val;
    }




    /**
     * These values mirror the literal property names used in Serialize and Deserialize. Those
     * literals, not this class, decide what is read and written.
     */
    private class Tags
    {

        public String AddDataCommitActionDetails;
        public String BusObId;
        public String CommitAction;
        public String EncodedData;
        public String GenerateRecIds;
        public String OverwriteData;
        public String TableName;

        private Tags()
        {
            AddDataCommitActionDetails = "AddDataCommitActionDetails";
            CommitAction = "CommitAction";
            TableName = "TableName";
            BusObId = "BusObId";
            GenerateRecIds = "GenerateRecIds";
            OverwriteData = "OverwriteData";
            EncodedData = "EncodedData";
        }

    }

}
