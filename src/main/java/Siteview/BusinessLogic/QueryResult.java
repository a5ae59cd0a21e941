package Siteview.BusinessLogic;

import Siteview.DataSetResult;
import Siteview.IBusObKeyList;
import Siteview.IQueryResult;
import Siteview.IQueryResultInfo;
import Siteview.PagingInfo;
import Siteview.QueryResultInfo;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;

import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataTable;
import system.NotSupportedException;

/**
 * Holder for the results of a query stored in a table.
 */
public class QueryResult extends BusObDataHolder implements IQueryResult, IQueryResultInfo {

    /**
     * Keyed by GetRelationshipTableName(owner id, relationship name), the same name used for
     * relationship tables in the data set. It is created on the first
     * SetRelationshipQueryResultInfo, and until then the lookups return null.
     */
    private Hashtable m_htRelatedQueryResultPageInfo;

	/**
     * Information about the query results
     */
    private QueryResultInfo m_qrInfo;

	/**
     * Holds the object id.
     */
    private String m_strSingleBusObId= "";


    /**
     * Constructor.
     * @param strBusObName Business object on which query is based
     * @param strRecIdColumn Column containing business object identifier
     * @param strBusObNameColumn Column containing business object name
     */
    public QueryResult (String strBusObName, String strRecIdColumn, String strBusObNameColumn)
    {
        super (strBusObName, strRecIdColumn, strBusObNameColumn);
        // m_qrInfo is created here and never set back to null, so the getters that skip a null
        // check rely on this constructor.
        m_qrInfo= new QueryResultInfo();
    }

    
    /**
     * Returns a data-table containing records for the linked business object type given by strRelationship.
     * It EXTRACTS those records form the LinkedBusinessObject data-table of the QueryResultInfo.
     * For data type 8 the linked business object data-table is returned instead.
     * @param strOwnerBusObId Owner business obect for this relationship; the Id of the parent record to 
     * which the linked business object records are related
     * @param strRelationshipName Name of the relationship whose table will be built
     * @param queryResultInfo Information about query results
     * @return Table containing values for relationship
     */
    private DataTable BuildRelationshipDataTable(String strOwnerBusObId, String strRelationshipName, IQueryResultInfo queryResultInfo)
    {
        /* first get the linked business objects data table that has relationship records */
        DataTable dtLinkBased= GetLinkedBusinessObjectTable(strOwnerBusObId, strRelationshipName, queryResultInfo.get_BusinessObjectName());
        // With no linked table for this owner and relationship, nothing is built and null is
        // returned.
        if (dtLinkBased == null)
            return null;
        
        if (queryResultInfo == null)
            return null;
        if (queryResultInfo.get_TypeOfDataHeld() == 0)
            return null;

        DataTable dt= null;
        
        /* for this type of data the linked table is returned as is */
        if (queryResultInfo.get_TypeOfDataHeld() == 8)
        {
            // The linked table itself is returned, not a copy, so changes to it show in the linked
            // data.
            dt= dtLinkBased;
        }
        else
        {
            /* build a table to hold relationship details */
            dt= CreateRelationshipDataTable(strOwnerBusObId, strRelationshipName);
            /* copy id, name from the linked data table */
            CopyIdNameFromLinkDataTable(dt, dtLinkBased, queryResultInfo);
        }

        return dt;
        
    }

    /**
     * Helper method to copy id and name to the new table from the table in which they originally appear.
     * @param dt Destination table
     * @param dtLinkBased Source table/table containing relationship records
     * @param qri Query result information
     */
    private void CopyIdNameFromLinkDataTable(DataTable dt, DataTable dtLinkBased, IQueryResultInfo qri)
    {
        /* copy id, name from the linked data table */
        DataRow row;
        DataRow lineInfo;
        // Each linked row gives one row. The id is read from the info's RecIdColumn, while the
        // name always comes from a column literally called "BusObName". Rows are appended to
        // whatever dt already holds.
        for (IEnumerator myEnumerator=  dtLinkBased.get_Rows().GetEnumerator(); myEnumerator.MoveNext(); )
        {
            lineInfo= (DataRow)myEnumerator.get_Current();
            row= dt.NewRow();
            row.set_Item("BusObID", lineInfo.get_Item(qri.get_RecIdColumn()));
            row.set_Item("BusObName", lineInfo.get_Item("BusObName"));
            dt.get_Rows().Add(row);
        }
    }

    /**
     * Creates a table to hold relationship records, or returns the existing one.
     * @param strOwnerBusObId Owner business obect for this relationship; the Id of the parent record to 
     * which the linked business object records are related
     * @param strRelationshipName Name of the relationship whose table will be built
     * @return Table containing values for relationship
     */
    private DataTable CreateRelationshipDataTable(String strOwnerBusObId, String strRelationshipName)
    {
        // The table name comes from GetRelationshipTableName, so one owner id and relationship
        // always map to the same table in the shared data set.
        String s= super.GetRelationshipTableName(strOwnerBusObId, strRelationshipName);
        DataTable dt= super.get_BusObDataSet().get_Tables().get_Item(s); 
        // A table is created only when none exists. It has two untyped columns, BusObID and
        // BusObName, and is added to the data set so later lookups find it.
        if (dt == null)
        {
            dt= new DataTable (super.GetRelationshipTableName(strOwnerBusObId, strRelationshipName));
            dt.get_Columns().Add(new DataColumn("BusObID"));
            dt.get_Columns().Add(new DataColumn("BusObName"));
            super.get_BusObDataSet().get_Tables().Add(dt);
        }
        
        return dt;
        
    }
    
    /**
     * Looks up the business object data table associated with either a query or relationship query referenced by a 
     * query result.
     * @param q Query to use
     * @param qr Query result holding result table
     * @return Table containing values for query
     */
    public static DataTable GetBusObDataTable(SiteviewQuery q, IQueryResult qr)
    {
        // A null query or result gives null, not an exception.
        if (q == null || qr == null)
            return null;
        // When relationships are not being paged, the main table is returned. Relationship paging
        // needs the per-owner table located through the page info.
        if (! q.get_IsPagingRelationships())
        {
            return qr.get_BusObDataTable();
        }
        
        DataTable dtRelArray= null;
        IQueryResultInfo qri= GetQueryResultInfo(q, qr);
        if (qri == null)
        {
            new system.Exception(String.format("QueryResultInfo not found for Business Object: %s, Id: %s, Relationship: %s",
                q.get_PagingRelationshipQuery().get_BusinessObjectName(),   
                q.get_RelPageInfo().get_MainBOID(),
                q.get_RelPageInfo().get_RelToPage()));
            // Without result info the kind of table to read cannot be chosen, so null is returned.
            return null;
        }
        
        // Link-based results are read from the linked business object table for the info's
        // business object. All others are read from the relationship table for the main record and
        // relationship.
        if (qri.get_ResultFromLinkBasedRelationship())
        {
            dtRelArray= qr.GetLinkedBusinessObjectTable(q.get_RelPageInfo().get_MainBOID(), 
                q.get_RelPageInfo().get_RelToPage(),
                qri.get_BusinessObjectName());
        }
        else
        {
            dtRelArray= qr.GetRelationshipDataTable(q.get_RelPageInfo().get_MainBOID(), q.get_RelPageInfo().get_RelToPage());
        }
        
        return dtRelArray;
    }
    
    /**
     * Looks up the query result information associated with either a query or relationship query referenced by a 
     * query result.
     * @param q Query to use
     * @param qr Query result holding result table
     * @return Query result information containing values for query
     */
    public static IQueryResultInfo GetQueryResultInfo(SiteviewQuery q, IQueryResult qr)
    {
        if (q == null || qr == null)
            return null;
        // This follows the same rule as GetBusObDataTable: main info when not paging
        // relationships, otherwise the info registered for the main record and relationship.
        if (! q.get_IsPagingRelationships())
            return qr.get_QueryResultInfo();
        
        return qr.GetRelationshipQueryResultInfo(q.get_RelPageInfo().get_MainBOID(), 
            q.get_RelPageInfo().get_RelToPage());
    }
    
    

    // property getters / setters
    
    /**
     * Gets the overall result status.
     * @return Result status
     */
    public DataSetResult get_Result() {
        return m_qrInfo.get_Result();
    }
    
    /**
     * Gets PagingInfo which has information about the full table and 
     * information about the data that currently exists.
     * @return Information about the full table and information about the data that currently exists
     */
    public PagingInfo get_PagingInfo () {
        if (m_qrInfo == null) {
            return null;
        }
        else {
            return m_qrInfo.get_PagingInfo();
        }
    }

    /**
     * Sets PagingInfo which has information about the full table and 
     * information about the data that currently exists.
     * @param pagingInfo Information about the full table and information about the data that currently exists
     */
    public void set_PagingInfo(PagingInfo pagingInfo) {
            if (m_qrInfo == null) {
                m_qrInfo= new QueryResultInfo();
            }
            m_qrInfo.set_PagingInfo(pagingInfo);
    }

    /**
     * Gets BusObNameColumn.
     * @return Name of column containing business object information
     */
    public String get_BusObNameColumn() {
        return super.get_BusObNameColumn();
    }
    
    /**
     * Sets BusObNameColumn.
     * @param value Column with business object key information
     */
    public void set_BusObNameColumn(String value) {
        // The setters for name, id column, name column and type of data update both the base
        // holder and m_qrInfo. The getters read from the base holder.
        super.set_BusObNameColumn(value);
        m_qrInfo.set_BusObNameColumn(value);
    }

    /**
     * Gets RecIdColumn.
     * @return Name of column containing business object id
     */
    public String get_RecIdColumn() {
        return super.get_RecIdColumn();
    }
    
    /**
     * Sets RecIdColumn.
     * @param strCol Column with business object record id
     */
    public void set_RecIdColumn(String strCol) {
        super.set_RecIdColumn(strCol);
        m_qrInfo.set_RecIdColumn(strCol);
    }

    /**
     * Gets whether the result is from a link based relationship.
     * @return Always false
     */
    public Boolean get_ResultFromLinkBasedRelationship() {
        // This value is fixed at false and the setter always throws, so the flag cannot be changed
        // on a QueryResult.
        return Boolean.valueOf(false);
    }
    
    /**
     * Sets whether the result is from a link based relationship.
     * @param result Result is a link based relationship
     * @throws NotSupportedException always
     */
    public void set_ResultFromLinkBasedRelationship(Boolean result) {
        throw new NotSupportedException();
    }

    /**
     * Gets BusinessObjectName.
     * @return Name of business object to which result is applied.
     */
    public String get_BusinessObjectName() {
        return super.get_BusinessObjectName();
    }    

    /**
     * Sets BusinessObjectName.
     * @param strBOName Name of business object to which result is applied.
     */
    public void set_BusinessObjectName (String strBOName) {
        super.set_BusinessObjectName(strBOName);
        m_qrInfo.set_BusinessObjectName(strBOName);
    }

    /**
     * Gets the additional rows identifier.
     * @return Whether there are additional rows
     */
    public Boolean get_AdditionalRows() {
        return m_qrInfo.get_AdditionalRows();
    }

    /**
     * Sets additional rows flag.
     * @param flag Whether there are additional rows
     */
    public void set_AdditionalRows(Boolean flag) {
        m_qrInfo.set_AdditionalRows(flag);
    }

    /**
     * Gets the number of items found.
     * @return Number of items found
     */
    public Integer get_Found() {
        return m_qrInfo.get_Found();
    }    
    
    /**
     * Sets the number of items found.
     * @param value Number of items found
     */
    public void set_Found(Integer value) {
        m_qrInfo.set_Found(value);
    }

    /**
     * Gets the collection of order by fields.
     * @return Order by fields
     */
    public ICollection get_OrderByList() {
        return m_qrInfo.get_OrderByList();
    }
    
    /**
     * Sets collection of order by fields.
     * @param orderByList Order by fields
     */
    public void set_OrderByList(ICollection orderByList) {
        m_qrInfo.set_OrderByList(orderByList);
    }
    
    /**
     * Gets the Xml-formatted row position details.
     * @return Row position details
     */
    public String get_RowPositionXml() {
        return m_qrInfo.get_RowPositionXml();
    }    

    /**
     * Gets the number returned.
     * @return Number of items returned
     */
    public Integer get_Returned() {
        return m_qrInfo.get_Returned();
    }

    /**
     * Sets the number returned.
     * @param value Number of items returned
     */
    public void set_Returned(Integer value) {
        m_qrInfo.set_Returned(value);
    }
    
    /**
     * Copy of query result information; equivalent to the current QueryResult. 
     * Provided to abstract data table details.
     * @return The current QueryResult
     */
    public IQueryResultInfo get_QueryResultInfo() {
        // Returns this, not m_qrInfo, so reads go through these wrappers: names and columns come
        // from the base holder, counts and paging from m_qrInfo.
        return this;
    } 
    
    /**
     * Gets type of data held.
     * @return Type of data held
     */
	public int get_TypeOfDataHeld() {
		return super.get_TypeOfDataHeld();
	}
    
    /**
     * Sets type of data held.
     * @param typeOfDataHeld Type of data held
     */
	public void set_TypeOfDataHeld(int typeOfDataHeld) {
		super.set_TypeOfDataHeld(typeOfDataHeld);
		m_qrInfo.set_TypeOfDataHeld(typeOfDataHeld);
	}

	/**
     * Retrieves the data table holding the results of a relationship query. Is given the Idenftiier of the
     * owner business object and then uses the relationship name to find the associated table.
     * @param strOwnerBusObId Idenftiier of the owner business object
     * @param strRelationshipName Name of relationship
     */
	public DataTable GetRelationshipDataTable(String strOwnerBusObId, String strRelationshipName)
	{

		/* if the table already exists, return it */
		DataTable dt= super.GetRelationshipDataTable(strOwnerBusObId, strRelationshipName);

		// An existing table takes precedence. Otherwise a table is built only for a link-based
		// relationship with registered result info, and null is returned in every other case.
		if (dt != null)
			return dt;

		IQueryResultInfo qr= GetRelationshipQueryResultInfo(strOwnerBusObId, strRelationshipName);
		if ((qr != null) && qr.get_ResultFromLinkBasedRelationship())
		{
			dt= this.BuildRelationshipDataTable(strOwnerBusObId, strRelationshipName, qr);
		}

		return dt;
	}
    
    /**
     * Retrieves query result information for a relationship referenced by the owner object. 
     * @param strBusObId Identifier of business object
     * @param strRelationshipName Name of relationship to check
     * @return QueryResultInfo
     */
    public IQueryResultInfo GetRelationshipQueryResultInfo (String strBusObId, String strRelationshipName)
    {
        if (m_htRelatedQueryResultPageInfo==null)
            return null;
        
        String s= super.GetRelationshipTableName(strBusObId, strRelationshipName);
        
        // Stored values must be QueryResultInfo instances. Any other IQueryResultInfo passed to
        // SetRelationshipQueryResultInfo makes this cast throw ClassCastException.
        IQueryResultInfo qri= ((QueryResultInfo)m_htRelatedQueryResultPageInfo.get_Item(s));
        
        return qri;
        
    }

    // methods
    
    /**
     * Makes and returns a key list based on the table in this query result 
     * @return Simplified list containing keys
     */
    public IBusObKeyList MakeKeyListFromBusObDataTable()
    {
        return new BusObKeyList(this);
    }

    /**
     * Sets the number of records retrieved.
     * @param nNumberRetrieved Number of records retrieved
     */
    public void SetCountRetrieved(Integer nNumberRetrieved) {
        m_qrInfo.SetCountRetrieved(nNumberRetrieved);
    }
    
    /**
     * Sets a total record count.
     * @param nTotalRows Total number of records in table
     */
    public void SetEntireTableRetrieved(Integer nTotalRows) {
        m_qrInfo.SetEntireTableRetrieved(nTotalRows);
    }    
    
    /**
     * Sets the values of the last row according to the position (last or first). 
     * These values can be used in RowPositionXml (row position 
     * XML) to return the rows AFTER or near after the ones already retrieved.
     * @param fld OrderBY field
     */
    public void SetLastOrderByValues(Integer nPosOfOrderByFiedsIndex, SiteviewQueryOrderByField fld) {
        m_qrInfo.SetLastOrderByValues(nPosOfOrderByFiedsIndex, fld);
    }
    
    /**
     * Sets the values of two or more fields to obtain rows following them 
     * to the end or preceding them to the end. The DisplayValues like
     * names are obtained
     * @param oStartValue Starting value
     * @param oEndValue Ending value
     */
    public void SetLastOrderByValues(Integer nPosOfOrderByFields, Object oStartValue, Object oEndValue) {
        m_qrInfo.SetLastOrderByValues(nPosOfOrderByFields, oStartValue, oEndValue);
    }

    /**
     * Set the values of two or more fields to obtain rows following them 
     * to the end or preceding them to the end. The DisplayValues like
     * names are obtained according to whether the fields are ascending orderby fields
     * or not.
     * @param nPosOfOrderByFields
     * @param oStartValue
     * @param oEndValue
     * @param bAscendingField
     */
    public void SetLastOrderByValues(Integer nPosOfOrderByFields, Object oStartValue, Object oEndValue, Boolean bAscendingField)
    {
        m_qrInfo.SetLastOrderByValues(nPosOfOrderByFields, oStartValue, oEndValue, bAscendingField);
    }

    /**
     * Sets query result as no data found.
     */
    public void SetNoDataFound() {
     m_qrInfo.SetNoDataFound();
    }

    /**
     * Sets partial data found for query.
     * @param nNumberFound Number of items found, possibly including additional records
     * @param nNumberRetrieved Number of items retrieved
     */
    public void SetPartialDataRetrieved(Integer nNumberFound, Integer nNumberRetrieved) {
        m_qrInfo.SetPartialDataRetrieved(nNumberFound, nNumberRetrieved);
    }

    /**
     * Adds information about a related query result information.
     * @param strBusObId Identifier of business object
     * @param strRelationshipName Name of related relationship
     * @param value Query information for a relationship query
     */
    public void SetRelationshipQueryResultInfo(String strBusObId, String strRelationshipName,
            IQueryResultInfo value) {
        if (m_htRelatedQueryResultPageInfo==null)
            m_htRelatedQueryResultPageInfo= new Hashtable();
        
        String strKey= super.GetRelationshipTableName(strBusObId, strRelationshipName);
        // A second call with the same owner id and relationship replaces the earlier entry.
        m_htRelatedQueryResultPageInfo.set_Item(strKey, value);
    }

    /**
     * @return The singleBusinessObjectId
     */
    public String get_SingleBusinessObjectId() {

        // The id is read only when the main table has exactly one row and an id column is set.
        // With zero or several rows, "" is returned and the check repeats on the next call.
        if (m_strSingleBusObId=="" && (super.get_BusObDataTable().get_Rows().get_Count()==1)
            && this.get_RecIdColumn() != null)
            m_strSingleBusObId=  (String)super.get_BusObDataTable().get_Rows().get_Item(0).get_Item(this.get_RecIdColumn());
        
        return m_strSingleBusObId;
    }


    
    private class Tags
    {
        public String OrderByList= "OrderByList";
        
        public Tags(){}
    }
    
}
