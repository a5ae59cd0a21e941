/*
 * Holds query results for a business object in one DataSet: a main table named after the business
 * object, and tables for relationships, roll-ups and linked objects whose names join an owner id
 * and a relationship name with dots. The name builders define the naming scheme, and the Add, Get,
 * Has and Delete methods look tables up by those names, so a table created through one builder is
 * found only through the matching one. An extended property on a relationship table, and the
 * type-of-data value, decide whether the held rows can be turned into business objects.
 */
package Siteview.BusinessLogic;

import Siteview.QueryInfoToGetConversion;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;
import system.Runtime.Serialization.StreamingContext;

public class BusObDataHolder
{
    public String ColumnBusObCount;
    public String ColumnBusObId;
    public String ColumnBusObName;
    private DataSet m_ds;
    private String m_strBusObName;
    private String m_strBusObNameColumn;
    private String m_strRecIdColumn;
    /**
     * Set by callers; get_CouldInstantiateBusObs checks it against 1.
     */
    private int m_typeDataHeld;
    public String PropertyDataHeld;
    /**
     * Suffix added to relationship table names to form roll-up table names. Example: owner 42 and
     * relationship Owns give 42.Owns.RollUp.
     */
    private String RollUp;

    public BusObDataHolder()
    {
        this.ColumnBusObId = "BusObID";
        this.ColumnBusObName = "BusObName";
        this.ColumnBusObCount = "Count";
        this.PropertyDataHeld = "PropertyDataHeld";
        this.RollUp = ".RollUp";
        m_ds = new DataSet();
        m_strBusObName = "";
        m_strRecIdColumn = "";
        m_strBusObNameColumn = "";
    }

    /**
     * The fields first get empty defaults and are then overwritten by the arguments; the business
     * object name is also the name get_BusObDataTable looks up.
     */
    public BusObDataHolder(String strBusObName, String strRecIdColumn, String strBusObNameColumn)
    {
        this.ColumnBusObId = "BusObID";
        this.ColumnBusObName = "BusObName";
        this.ColumnBusObCount = "Count";
        this.PropertyDataHeld = "PropertyDataHeld";
        this.RollUp = ".RollUp";
        m_ds = new DataSet();
        m_strBusObName = "";
        m_strRecIdColumn = "";
        m_strBusObNameColumn = "";
        m_strBusObName = strBusObName;
        m_strRecIdColumn = strRecIdColumn;
        m_strBusObNameColumn = strBusObNameColumn;
    }

    public DataTable AddLinkedBusinessObjectDataTable(String strOwnerBusObId, String strRelationshipName, String strRelatedBusObName)
    {
        // Unlike AddRelationshipDataTable, this does not check for an existing table, and
        // DataTableCollection.Add throws if the name is already present.
        return m_ds.get_Tables().Add(this.GetLinkedBusinessObjectTableName(strOwnerBusObId, strRelationshipName, strRelatedBusObName));
    }

    public DataTable AddRelationshipDataTable(String strBusObId, String strRelationshipName)
    {
        String relationshipTableName = this.GetRelationshipTableName(strBusObId, strRelationshipName);
        // If a table with this name already exists it is returned instead of added, so repeated
        // calls return the same table.
        if (m_ds.get_Tables().Contains(relationshipTableName))
        {
            return m_ds.get_Tables().get_Item(relationshipTableName);
        }
        return m_ds.get_Tables().Add(relationshipTableName);
    }

    public void Clear()
    {
        // DataSet.Clear removes the rows of every table but keeps the tables and their schemas.
        m_ds.Clear();
    }

    protected Boolean CouldCreateRelatedBusObs(DataTable dtRelationship)
    {
        Boolean flag = false;
        // The value is read from the table's extended properties under the literal key
        // PropertyDataHeld, so whoever fills the table must store a string there.
        String strInfoToGet = (String)dtRelationship.get_ExtendedProperties().get_Item("PropertyDataHeld");
        if (!strInfoToGet.equals(""))
        {
            // Converted values 1 and 2 both mean related objects can be created; any other value,
            // or an empty string, gives false.
            if (QueryInfoToGetConversion.StringToQueryInfoToGet(strInfoToGet) == 1)
            {
                flag = true;
                return flag;
            }
            if (QueryInfoToGetConversion.StringToQueryInfoToGet(strInfoToGet) == 2)
            {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    public Boolean CouldCreateRelatedBusObs(String strOwnerBusObId, String strRelationshipName)
    {
        Boolean flag = false;
        String relationshipTableName = this.GetRelationshipTableName(strOwnerBusObId, strRelationshipName);
        // A missing relationship table gives false, not an error.
        if (m_ds.get_Tables().Contains(relationshipTableName))
        {
            flag = this.CouldCreateRelatedBusObs(m_ds.get_Tables().get_Item(relationshipTableName));
        }
        return flag;
    }

    public void DeleteDataTable(String strTableName)
    {
        if (m_ds.get_Tables().Contains(strTableName))
        {
            m_ds.get_Tables().Remove(strTableName);
        }
    }

    public void Dispose()
    {
        if (m_ds != null)
        {
            m_ds.Dispose();
        }
    }

    public DataRow GetBusObDataRow(String strId)
    {
        DataRow row = null;
        system.Text.StringBuilder builder = new system.Text.StringBuilder();
        // quotes are doubled so the id stays a literal inside the filter expression
        builder.AppendFormat("{0}='{1}'", this.get_RecIdColumn(), strId == null ? null : strId.replace("'", "''"));
        // The main table, named by get_BusinessObjectName, must exist. Only the first matching row
        // is returned, or null. Example: id O'Neil with column RecID gives the filter
        // RecID='O''Neil'.
        DataRow[] rowArray = this.get_BusObDataTable().Select(builder.toString());
        if (rowArray.length > 0)
        {
            row = rowArray[0];
        }
        return row;
    }

    public DataTable GetDataTable(String strTableName)
    {
        DataTable table = null;
        if (m_ds.get_Tables().Contains(strTableName))
        {
            table = m_ds.get_Tables().get_Item(strTableName);
        }
        return table;
    }

    public DataTable GetLinkedBusinessObjectTable(String strOwnerBusObId, String strRelationshipName, String strRelatedBusObName)
    {
        DataTable table = null;
        String name = this.GetLinkedBusinessObjectTableName(strOwnerBusObId, strRelationshipName, strRelatedBusObName);
        if (m_ds.get_Tables().Contains(name))
        {
            table = m_ds.get_Tables().get_Item(name);
        }
        return table;
    }

    public String GetLinkedBusinessObjectTableName(String strOwnerBusObId, String strRelationshipName, String strRelatedBusObName)
    {
        // The related name is cut at the first character with code 46, but only when that
        // character is past position 0; otherwise the whole name is used.
        if (strRelatedBusObName.indexOf(46) > 0)
        {
            strRelatedBusObName = strRelatedBusObName.substring(0, strRelatedBusObName.indexOf(46));
        }
        return (strOwnerBusObId + "." + strRelationshipName + "." + strRelatedBusObName);
    }

    public DataTable GetRelationshipDataTable(String strOwnerBusObId, String strRelationshipName)
    {
        return this.GetDataTable(this.GetRelationshipTableName(strOwnerBusObId, strRelationshipName));
    }

    public String GetRelationshipTableName(String strBusObId, String strRelationshipName)
    {
        return (strBusObId + "." + strRelationshipName);
    }

    public DataTable GetRollUpRelationshipDataTable(String strOwnerBusObId, String strRelationshipName)
    {
        return this.GetDataTable(this.GetRollUpRelationshipTableName(strOwnerBusObId, strRelationshipName));
    }

    public ICollection GetRollUpRelationshipDataTables(String strRelationshipName)
    {
        // The name is trimmed, then matched as a suffix against every table, so roll-up tables for
        // all owner ids are returned. Example: Owns matches both 42.Owns.RollUp and 7.Owns.RollUp.
        strRelationshipName = strRelationshipName.trim();
        ArrayList list = new ArrayList();
        IEnumerator enumerator = m_ds.get_Tables().GetEnumerator();
        while (enumerator.MoveNext())
        {
            DataTable table = (DataTable)enumerator.get_Current();
            if (table.get_TableName().endsWith((String)(strRelationshipName + this.RollUp)))
            {
                list.Add(table);
            }
        }
        return list;
    }

    public String GetRollUpRelationshipTableName(String strBusObId, String strRelationshipName)
    {
        return (strBusObId + "." + strRelationshipName + this.RollUp);
    }

    public Boolean HasDataForRelationship(String strOwnerBusObId, String strRelationshipName)
    {
        return m_ds.get_Tables().Contains(this.GetRelationshipTableName(strOwnerBusObId, strRelationshipName));
    }

    public Boolean HasDataForRollUpRelationship(String strOwnerBusObId, String strRelationshipName)
    {
        return m_ds.get_Tables().Contains(this.GetRollUpRelationshipTableName(strOwnerBusObId, strRelationshipName));
    }

    private void OnSerializing(StreamingContext context)
    {
        // The remoting format is set on the DataSet and on each table; AcceptChanges then commits
        // pending edits, so rows marked deleted are dropped and the remaining rows become
        // Unchanged.
        m_ds.set_RemotingFormat(1);
        IEnumerator enumerator = m_ds.get_Tables().GetEnumerator();
        while (enumerator.MoveNext())
        {
            DataTable table = (DataTable)enumerator.get_Current();
            table.set_RemotingFormat(1);
        }
        m_ds.AcceptChanges();
    }

    public void SetBusinessObjectTable(DataTable dt)
    {
        // Any table with the same name is removed first, because the collection does not accept
        // duplicate names.
        this.DeleteDataTable(dt.get_TableName());
        m_ds.get_Tables().Add(dt);
    }

    public String get_BusinessObjectName()
    {
        return m_strBusObName;
    }

    public void set_BusinessObjectName(String value)
    {
        m_strBusObName = value;
    }

    public DataSet get_BusObDataSet()
    {
        return m_ds;
    }

    public void set_BusObDataSet(DataSet value)
    {
        m_ds = value;
    }

    public DataTable get_BusObDataTable()
    {
        // Returns null when no table has the business object name.
        return m_ds.get_Tables().get_Item(this.get_BusinessObjectName());
    }

    public void set_BusObDataTable(DataTable value)
    {
        // The old table is removed by the business object name, but the new one is added under its
        // own TableName, so get_BusObDataTable finds it only when the two names match.
        this.DeleteDataTable(this.get_BusinessObjectName());
        m_ds.get_Tables().Add(value);
    }

    public String get_BusObNameColumn()
    {
        return m_strBusObNameColumn;
    }

    public void set_BusObNameColumn(String value)
    {
        m_strBusObNameColumn = value;
    }

    public Boolean get_CouldInstantiateBusObs()
    {
        return (this.get_TypeOfDataHeld() == 1);
    }

    public String get_RecIdColumn()
    {
        return m_strRecIdColumn;
    }

    public void set_RecIdColumn(String value)
    {
        m_strRecIdColumn = value;
    }

    public int get_TypeOfDataHeld()
    {
        return m_typeDataHeld;
    }

    public void set_TypeOfDataHeld(int value)
    {
        m_typeDataHeld = value;
    }
}
