/*
 * Turns query results into BusinessObject instances, keeping the result data in the inherited data
 * holder. Each list method stores a clone of the caller's query. When ShouldDoQuery allows, the
 * method resolves the query through the orchestrator's query resolver and loads the result into
 * the holder with ExtractResultDetails. It then builds objects from the holder's main table rows.
 * Single-object lookups, related-object lists and the deep-query flag all use this held state.
 * Holder data therefore lasts until the next StartTransaction or EndTransaction clears it, or
 * until another query replaces it.
 */
package Siteview.BusinessLogic;

import Siteview.CollectionUtils;
import Siteview.DataSetResult;
import Siteview.IQueryResult;
import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.Xml.QueryPosition;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataTable;
import system.Xml.XmlElement;

public class BusObBuilder extends BusObDataHolder
{
    private BllOrchestrator m_Orchestrator;
    /**
     * Off by default. It is set only through set_AllowDeepQueries or StartTransaction(Boolean),
     * and only GetBusObFromId reads it. super.Clear cannot reach this private field, so the
     * setting lasts across transactions.
     */
    private Boolean m_bAllowDeepQueries = false;
    /**
     * The query from the most recent list or related-object call. GetRelatedBusinessObjects clones
     * it when it is called without a query.
     */
    private SiteviewQuery m_query;
    /**
     * The last result loaded by ExtractResultDetails. GetRelatedBusinessObjects uses it to seed
     * the main table and passes it to the virtual list; it stays null until a query has run.
     */
    private IQueryResult m_result;

	public BusObBuilder( BllOrchestrator orch )
    {
        m_Orchestrator = orch;
    }

	/**
	 * Clears the holder in the same way as StartTransaction. GetPartialBusinessObjectList calls it
	 * after building its objects, but only when it started the transaction itself.
	 */
	public void EndTransaction()
    {
        super.Clear();
    }

    /**
     * Replaces the holder's object name, name column, RecID column, data type and data set with
     * those of the new result. Later row lookups and factory calls then read the new data instead
     * of the old.
     */
    public void ExtractResultDetails( QueryResult result )
    {
        set_BusinessObjectName( result.get_BusinessObjectName() );
        set_BusObNameColumn( result.get_BusObNameColumn() );
        set_RecIdColumn( result.get_RecIdColumn() );
        set_TypeOfDataHeld( result.get_TypeOfDataHeld() );
        super.set_BusObDataSet( result.get_BusObDataSet() );

        m_result = result;
    }

    
    public BusinessObject GetBusinessObject( SiteviewQuery query )
    {
        return GetBusinessObject( query, true );
    }

    /**
     * Returns whatever CollectionUtils.GetFirstItem yields for the list built by
     * GetBusinessObjectList.
     */
    public BusinessObject GetBusinessObject( SiteviewQuery query, Boolean bStartTransaction )
    {
        return (BusinessObject)CollectionUtils.GetFirstItem( GetBusinessObjectList( query, bStartTransaction ));
    }

    
    public ICollection GetBusinessObjectList( SiteviewQuery query )
    {
        return GetBusinessObjectList( query, true );
    }

    
    /**
     * Output-array form. The caller must pass an array with at least one slot, and result[0]
     * receives the status of a run that starts a transaction.
     */
    public ICollection GetBusinessObjectList( SiteviewQuery query, DataSetResult[] result )
    {
        DataSetResult[] resultOut = new DataSetResult[1];
        ICollection ret = GetBusinessObjectList( query, true, resultOut );
        result[0] = resultOut[0];
        return ret;
    }

    
    /**
     * Same as the three-argument form, but the result status is not given back to the caller.
     */
    public ICollection GetBusinessObjectList( SiteviewQuery query, Boolean bStartTransaction )
    {
        DataSetResult result = DataSetResult.NotFound;

        DataSetResult[] resultOut = new DataSetResult[1];
        ICollection ret = GetBusinessObjectList( query, bStartTransaction, resultOut );
        result = resultOut[0];
        return ret;
    }

    
    public ICollection GetBusinessObjectList( SiteviewQuery query, Boolean bStartTransaction, DataSetResult[] result )
    {
        // The status stays NotFound whenever ShouldDoQuery returns false, even though rows already
        // held are still returned.
        result[0] = DataSetResult.NotFound;
        // The query is cloned and stored in m_query, so later related-object calls without a query
        // reuse it.
        m_query = query.Clone();

        if ( ShouldDoQuery() )
        {
            // InfoToGet is set to 1 before resolving. RunPagedSiteviewQueryForFields treats only 2
            // as the value that carries requested field names.
            m_query.set_InfoToGet( 1 );

            QueryResult queryResult = m_Orchestrator.get_QueryResolver().ResolveQuery( m_query );

            result[0] = queryResult.get_Result();
            ExtractResultDetails( queryResult ); 
        }

        // The collection wraps whatever rows the holder's main table has at this point. When no
        // query ran, those are the rows from an earlier result.
        return new BusinessObjectCollection( get_BusinessObjectName(), super.get_BusObDataTable().get_Rows(), this );
    }

    
    /**
     * Looks the id up in the held data first. A query runs only if that lookup fails and both the
     * argument and the instance flag allow deep queries. For example, if the id is not held and
     * bAllowDeepQuery is true but AllowDeepQueries is false, no query runs and null is returned.
     */
    public BusinessObject GetBusObFromId( String strId, String strName, Boolean bAllowDeepQuery )
    {
        BusinessObject businessObject = null;
        DataRow busObDataRow = null;

        if ( get_CouldInstantiateBusObs() )
        {
            busObDataRow = super.GetBusObDataRow( strId );
            if ( busObDataRow != null )
            {
                businessObject = BusObFactory.CreateFromDataRow( get_BusinessObjectName(), busObDataRow, this, false );
            }
        }

        if ( businessObject == null && bAllowDeepQuery && get_AllowDeepQueries() )
        {
            // The name is trimmed before it is used for the metadata lookup and for the new query.
            strName = strName.trim();
            String nameOfIdField = GetNameOfIdField( strName );

            SiteviewQuery query = new SiteviewQuery();
            query.AddBusObQuery( strName, 1 );

            // Matches on the id field resolved from metadata, which is RecID when the business
            // object has no definition.
            XmlElement element = query.get_CriteriaBuilder().FieldAndValueExpression( nameOfIdField, Operators.Equals, strId );

            query.set_BusObSearchCriteria( element );
            // The lookup runs without starting a transaction. Because it goes through
            // ExtractResultDetails, it replaces the holder's data, m_query and m_result with this
            // lookup's result.
            businessObject = GetBusinessObject( query, false );
        }

        return businessObject;
    }

    // Find related Business Objects using the relationship information sent by the Query (in dtRelationship).
    private ICollection GetLinkedRelatedBusObs( String strOwnerBusObId, Relationship rel, 
                                                DataTable dtRelationship, ICollection fieldList )
    {
        ArrayList list = new ArrayList();

        String strRelatedBusObName = "";
        String key = "";

        DataTable dataTable = null;

        // Maps each linked table key to the trimmed related business object name. When a key
        // appears again, the first name is kept.
        Hashtable hashtable = new Hashtable();

        BusinessObject obj = null;

        //// Create a list of the tablenames and BusObs that have been linked
        //// NB: duplicates are skipped.
        for ( IEnumerator en = dtRelationship.get_Rows().GetEnumerator(); en.MoveNext(); )
        {
            DataRow row = (DataRow)en.get_Current();
            strRelatedBusObName = (String)row.get_Item("BusObName");
            strRelatedBusObName = strRelatedBusObName.trim();

            // The key depends on the owner id, the relationship name and the related name. Rows
            // sharing all three collapse to one table.
            key = super.GetLinkedBusinessObjectTableName( strOwnerBusObId, rel.get_Name(), strRelatedBusObName );

            if ( !hashtable.Contains( key ) )
            {
                hashtable.Add( key, strRelatedBusObName );
            }
        }

        //// For each of the BusOb tables returned by the query...
        for ( IEnumerator enumerator2 = hashtable.GetEnumerator(); enumerator2.MoveNext(); )
        {
            DictionaryEntry entry2 = (DictionaryEntry)enumerator2.get_Current();
            key = (String)entry2.get_Key();
            strRelatedBusObName = (String)entry2.get_Value();

            dataTable = super.GetDataTable( key );

            // Throws before building any objects from this table if the table is absent or the
            // holder reports it cannot create related objects from it.
            if ( dataTable == null || !super.CouldCreateRelatedBusObs( dataTable ) )
            {
                throw new SiteviewException( Res.get_Default().GetString( "BusObBuilder.NotEnoughDataForBusObs" ), "BusObBuilder.GetLinkedRelatedBusObs", null );
            }

            // Tables are visited in Hashtable enumeration order, so objects from different tables
            // may not follow the row order of dtRelationship.
            for ( IEnumerator enumerator3 = dataTable.get_Rows().GetEnumerator(); enumerator3.MoveNext(); )
            {
                DataRow row2 = (DataRow)enumerator3.get_Current();

                // set up a new Business Object from the data the row contains
                obj = BusObFactory.CreateFromDataRow( strRelatedBusObName, row2, this, true );
                list.Add( obj );
            }
        }

        return list;
    }

    /**
     * Returns "RecID" when the metadata repository has no definition for the name; otherwise it
     * returns the qualified name of the definition's id field.
     */
    private String GetNameOfIdField( String strBusObName )
    {
        String qualifiedName = "RecID";

        BusinessObjectDef definitionObject = (BusinessObjectDef)m_Orchestrator.get_MetaDataRepository().GetDefinitionObject( BusinessObjectDef.get_ClassName(), strBusObName );
        if ( definitionObject != null )
        {
            qualifiedName = definitionObject.get_IdField().get_QualifiedName();
        }

        return qualifiedName;
    }

    private ICollection GetNonLinkedRelatedBusObs( String strOwnerBusObId, DataTable dtRelationship )
    {
        return GetNonLinkedRelatedBusObs( strOwnerBusObId, dtRelationship, null );
    }

    private ICollection GetNonLinkedRelatedBusObs( String strOwnerBusObId, DataTable dtRelationship, ICollection fieldNames )
    {
        ArrayList list = new ArrayList();

        // Checks the whole table once and throws before creating any object if the data is
        // insufficient.
        if ( !super.CouldCreateRelatedBusObs( dtRelationship ) )
        {
            throw new SiteviewException( Res.get_Default().GetString( "BusObBuilder.NotEnoughDataForBusObs" ), "BusObBuilder.GetNonLinkedRelatedBusObs", null );
        }

        BusinessObject obj = null;

        for ( IEnumerator en = dtRelationship.get_Rows().GetEnumerator(); en.MoveNext(); )
        {
            DataRow row = (DataRow)en.get_Current();

            // Each row is named by its own value in the name column, trimmed, so one table can
            // yield objects of several business object types.
            obj = BusObFactory.CreateFromDataRow( ((String)row.get_Item(get_BusObNameColumn())).trim(), row, this, true );

            list.Add( obj );
        }

        return list;
    }

    
    /**
     * Paged form that does not give the query result back to the caller.
     */
    public ICollection GetPagedBusinessObjectList( SiteviewQuery query, Integer nRowsOfData, 
                                                QueryPosition pos, String strRowPositionXml)
    {
        IQueryResult result = null;

        IQueryResult[] resultOut = new IQueryResult[1];
        ICollection ret = GetPagedBusinessObjectList( query, nRowsOfData, pos, strRowPositionXml, resultOut );
        result = resultOut[0];
        return ret;
    }

    
    public ICollection GetPagedBusinessObjectList( SiteviewQuery query, Integer nRowsOfData, 
                                                QueryPosition pos, String strRowPositionXml, IQueryResult[] result )
    {
        // result[0] stays null when ShouldDoQuery returns false.
        result[0] = null;
        m_query = query.Clone();

        if ( ShouldDoQuery() )
        {
            m_query.set_InfoToGet( 1 );

            // Asks for nRowsOfData rows at pos. Passing null for the field list requests no
            // specific field names.
            QueryResult queryResult = (QueryResult)m_Orchestrator.get_QueryResolver()
                            .PagedSiteviewQueryForFields( m_query, nRowsOfData, pos, strRowPositionXml, (String[])null );

            result[0] = queryResult;
            strRowPositionXml = queryResult.get_RowPositionXml();

            ExtractResultDetails( queryResult );
        }
        return new BusinessObjectCollection( get_BusinessObjectName(), super.get_BusObDataTable().get_Rows(), this );
    }

    
    public BusinessObject GetPartialBusinessObject( SiteviewQuery query )
    {
        return GetPartialBusinessObject( query, true );
    }

    
    public BusinessObject GetPartialBusinessObject( SiteviewQuery query, Boolean bStartTransaction )
    {
        DataSetResult result = DataSetResult.NotFound;
        ICollection partialList;
        
        DataSetResult[] resultOut = new DataSetResult[1];
        partialList = GetPartialBusinessObjectList( query, bStartTransaction, resultOut );
        result = resultOut[0];

        return (BusinessObject)CollectionUtils.GetFirstItem( partialList );
    }

    
    public ICollection GetPartialBusinessObjectList( SiteviewQuery query )
    {
        return GetPartialBusinessObjectList( query, true );
    }

    
    public ICollection GetPartialBusinessObjectList( SiteviewQuery query, DataSetResult[] result )
    {
        DataSetResult[] resultOut = new DataSetResult[1];
        ICollection partialList = GetPartialBusinessObjectList( query, true, resultOut );
        result[0] = resultOut[0];
        return partialList;
    }

    
    public ICollection GetPartialBusinessObjectList( SiteviewQuery query, Boolean bStartTransaction )
    {
        DataSetResult result = DataSetResult.NotFound;

        DataSetResult[] resultOut = new DataSetResult[1];
        ICollection partialList = GetPartialBusinessObjectList( query, bStartTransaction, resultOut );
        result = resultOut[0];
        return partialList;
    }

    
    /**
     * Unlike GetBusinessObjectList, this leaves InfoToGet as the caller set it. It also clears the
     * holder first when bStartTransaction is true and builds every object straight away into an
     * ArrayList.
     */
    public ICollection GetPartialBusinessObjectList( SiteviewQuery query, Boolean bStartTransaction, DataSetResult[] result )
    {
        ArrayList list = new ArrayList();
        result[0] = DataSetResult.NotFound;
        m_query = query.Clone();

        if ( bStartTransaction )
            StartTransaction();

        if ( ShouldDoQuery() )
        {
            QueryResult queryResult = m_Orchestrator.get_QueryResolver().ResolveQuery( m_query );

            result[0] = queryResult.get_Result();
            ExtractResultDetails( queryResult );
        }

        // Returns an empty list when the holder has no main table.
        if ( super.get_BusObDataTable() != null )
        {
            for ( IEnumerator en = super.get_BusObDataTable().get_Rows().GetEnumerator(); en.MoveNext(); )
            {
                DataRow row = (DataRow)en.get_Current();

                list.Add( BusObFactory.CreateFromDataRow( get_BusinessObjectName(), row, this, true ) );
            }
        }

        // Clears the holder again only after all objects are built, so the factory calls above
        // still see the rows.
        if ( bStartTransaction )
            EndTransaction();

        return list;
    }
    
    
    public VirtualBusObList GetRelatedBusinessObjects( String strOwnerBusObId, Relationship rel )
    {
        return GetRelatedBusinessObjects( null, strOwnerBusObId, rel );
    }

    
    /**
     * Builds a paged virtual list of objects related to the owner through rel. A query passed in
     * becomes the stored query. Without one, a clone of the stored query is used, so an earlier
     * query on this builder is needed.
     */
    public VirtualBusObList GetRelatedBusinessObjects( SiteviewQuery query, String strOwnerBusObId, Relationship rel )
    {
        if ( query != null )
        {
            m_query = query;
        }
        
        SiteviewQuery queryToUse = query;
        if ( queryToUse == null )
        {
            queryToUse = m_query.Clone();

            // If there IS a previous result, add its MainBOTable as the MainBOTable to add to this query
            if ( (m_result != null)
                && (m_result.get_BusObDataTable() != null) 
                && (m_result.get_BusObDataTable().get_Rows() != null)            
                && (m_result.get_BusObDataTable().get_Rows().get_Count() == 1)
                && (m_result.GetBusObDataRow( strOwnerBusObId ) != null) )
            {
                // The main table is attached only when the last result has exactly one row and
                // that row is the owner's. For example, a last result of three rows is not
                // attached, even if it contains the owner.
                queryToUse.set_MainBODataTable( m_result.get_BusObDataTable() );
            }
        }

        //// Create the query that will be used for paging
        query = SiteviewQuery.GetPageQueryForRelationship(
               queryToUse, strOwnerBusObId, m_query.get_BusinessObjectName(), rel.get_Name(),
               rel.get_Def().get_TargetBusinessObjectDef().get_Name(), null, 0, null );

        // Throws when GetPageQueryForRelationship cannot build a paging query.
        if ( query == null )
        {
            throw new SiteviewException( "Unable to create the Relationship query for paging", "BusObBuilder.GetRelatedBusinessObjects()" );
        }

        // The list receives m_result, which is still null if no query has run on this builder.
        VirtualBusObList list = Relationship.CreateVirtualBusObList( 
                rel, get_Orchestrator(), get_Orchestrator().get_QueryResolver(), query, m_result );    
        
        // The page size comes from the settings service, the same default used by
        // RunPagedSiteviewQueryForFields.
        list.set_DesiredPageSize( VirtualList.GetDefaultPageSize( get_Orchestrator().get_SettingsService() ) );    


        return list;
    }

    /**
     * Requests the first page with an empty row position and the default page size. Field names
     * are passed only when InfoToGet is 2 and requested fields exist; otherwise the field list is
     * null.
     */
    private IQueryResult RunPagedSiteviewQueryForFields( SiteviewQuery query )
    {
        String[] fieldNames = null;

        if ( query.get_InfoToGet() == 2 && query.get_RequestedFields() != null )
        {
            fieldNames = new String[query.get_RequestedFields().get_Count()];
            query.get_RequestedFields().CopyTo( fieldNames, 0 );
        }

        return m_Orchestrator.get_QueryResolver()
                      .PagedSiteviewQueryForFields( query, VirtualList.GetDefaultPageSize( get_Orchestrator().get_SettingsService() ),
                                                    QueryPosition.First, "", fieldNames );
    }

    /**
     * Hook that lets a subclass return false to skip resolving, so the list methods reuse whatever
     * data the holder already has.
     */
    protected Boolean ShouldDoQuery()
    {
        return true;
    }

    
    public void StartTransaction()
    {
        super.Clear();
    }

    
    /**
     * Sets the deep-query flag before clearing. The flag keeps its value after this transaction
     * ends.
     */
    public void StartTransaction( Boolean bAllowDeepQueries )
    {
        set_AllowDeepQueries( bAllowDeepQueries );
        StartTransaction();
    }
    
    public Boolean get_AllowDeepQueries()
    {
        return m_bAllowDeepQueries;
    }

    public void set_AllowDeepQueries( Boolean value )
    {
        m_bAllowDeepQueries = value;
    }

    public BllMdr get_MetaDataRepository()
    {
        return m_Orchestrator.get_MetaDataRepository();
    }

    public BllOrchestrator get_Orchestrator()
    {
        return m_Orchestrator;
    }

}
