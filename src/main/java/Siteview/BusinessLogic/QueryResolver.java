package Siteview.BusinessLogic;

import Siteview.IQueryResult;
import Siteview.RelationshipQuery;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.QueryPosition;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataTable;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

public abstract class QueryResolver {
	

    public QueryResolver ()
    {
    }
    
    /**
     * Expires cached data for a business object. Does nothing by default.
     * @param strBusObName
     */
    public void ExpireSpecificCache(String strBusObName) {}

	/**
     * Translates a query for a set of fields into a dataset.
     * @param q Query to run
     * @return Query results
     */
    public abstract QueryResult ResolveQuery(SiteviewQuery q);

	/**
     * Translates a query for a set of fields into a dataset.
     * @param q Query to run
     * @param includePosition Additional resolve option
     * @return Query results
     */
    public abstract QueryResult ResolveQuery(SiteviewQuery q, Boolean includePosition);

	/**
     * Translates a query for a set of fields into a dataset.
     * @param q Query to run
     * @return BusObKeyList containing simplified list of business objects and relationships
     */
    public BusObKeyList ResolveQueryToKeyList(SiteviewQuery q)
    {
		BusObKeyList keyList= null;
        QueryResult qr= this.ResolveQuery(q);
        if (qr != null)
            keyList= new BusObKeyList(qr);
        
		return keyList;
    }

	/**
     * Translates a batch of queries of fields into a set of datasets.
     * @param queries Queries to run
     * @param addKeyOnlyColumn Indicates requirement for additional column indicating 
	 * whether the relationship indicates key only (not all information)
     * @return Batch query results
     */
    public abstract ICollection ResolveQueries(ICollection queries, Boolean addKeyOnlyColumn);

	/**
     * Translates a batch of queries of fields into a set of datasets.
     * @param queries Queries to run
     * @return Batch query results
     */
    public abstract ICollection ResolveQueries(ICollection queries);

	/**
     * Queries to see if a value exists on a business object.
     * @param strBoName Name of business object
     * @param strFld Name of field
     * @param strVal Query value to check
     * @param xeErrors XmlElement for errors
     * @return Query results
     */
    public abstract QueryResult ValueExistsAndIsUnique(String strBoName, String strFld, 
		String strVal, XmlElement xeErrors);
	
    /**
     * Paging, 1st time in, get first N records.
     * @param q Query to run 
     * @param nRowsOfData Number of rows to select
     * @param pos Virtual position to select data from (optional)
     * @param RowPosition Collection of OrderByFields indicating position
     * @param astrFields Fields to retrieve (optional)
     * @return Query result
     */
	@SuppressWarnings("rawtypes")
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, ICollection RowPosition, String[] astrFields)
    {
		q.set_VirtualMode(true);
		q.set_PositionToGet(pos);
		if (astrFields != null)
		{
			// only the requested fields
			q.set_InfoToGet(2);
			ArrayList lst= new ArrayList();
			for (String fld : astrFields)
				lst.Add(fld);
			q.set_RequestedFields(lst);
		}
		q.set_MaximumRecords(nRowsOfData);
		q.set_OrderByList(RowPosition);
        this.VerifyRelatedQueries(q);
		return this.ResolveQuery(q);
    }
	
    /**
     * Paging, get a given list page that is related to a specific record. 
     * @param q Query to run
     * @param nRowsOfData Number of rows to retrieve
     * @param pos Virtual position to select data from (optional)
     * @param RowPosition Collection of OrderByFields indicating position
     * @param rpi RelationshipPageInfo to indicate the record, the relationship, the page
     * @return Query results
     */
	@SuppressWarnings("rawtypes")
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, ICollection RowPosition, 
			SiteviewQuery.RelationshipPageInfo rpi)
    {
		RelationshipQuery rq= (RelationshipQuery)q.get_RelationshipQueriesDict().get_Item(rpi.get_RelToPage());
		if (rq == null)
		    return null;
		q.set_RelPageInfo(rpi);
        this.VerifyRelatedQueries(q);
		rq.set_VirtualMode(true);
		rq.set_PositionToGet(pos);
		rq.set_MaximumRecords(nRowsOfData);
		rq.set_OrderByList(RowPosition);
		return this.ResolveQuery(q);
    }
	
    /**
     * Paging, get a given list page that is related to a specific record. 
     * @param q Query to run
     * @param nRowsOfData Number of rows to retrieve
     * @param pos Virtual position to select data from (optional)
     * @param strRowPositionXml XML of OrderByFields indicating position
     * @param rpi RelationshipPageInfo to indicate the record, the relationship, the page
     * @return Query results
     */
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, String strRowPositionXml,
			SiteviewQuery.RelationshipPageInfo rpi)
    {
		RelationshipQuery rq= (RelationshipQuery)q.get_RelationshipQueriesDict().get_Item(rpi.get_RelToPage());
		if (rq == null)
		    return null;
		q.set_RelPageInfo(rpi);
        this.VerifyRelatedQueries(q);
		rq.set_VirtualMode(true);
		rq.set_PositionToGet(pos);
		rq.set_MaximumRecords(nRowsOfData);
		if (!StringUtils.IsEmpty(strRowPositionXml))
			rq.set_OrderByList(GetOrderByListFromRowPositionXml(strRowPositionXml));
		return this.ResolveQuery(q);
    }

    /**
     * Paging, 1st time in, get first N records.
     * @param q Query to run 
     * @param nRowsOfData Number of rows to select
     * @param pos Virtual position to select data from (optional)
     * @param strRowPositionXml XML of OrderByFields indicating position
     * @param astrFields Fields to retrieve (optional)
     * @return Query result
     */
	@SuppressWarnings("rawtypes")
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, String strRowPositionXml, String[] astrFields)
    {
		q.set_VirtualMode(true);
		q.set_PositionToGet(pos);
		if (astrFields != null)
		{
			// only the requested fields
			q.set_InfoToGet(2);
			ArrayList lst= new ArrayList();
			for (String fld : astrFields)
				lst.Add(fld);
			q.set_RequestedFields(lst);
		}
		q.set_MaximumRecords(nRowsOfData);
		if (!StringUtils.IsEmpty(strRowPositionXml))
			q.set_OrderByList(GetOrderByListFromRowPositionXml(strRowPositionXml));
        this.VerifyRelatedQueries(q);
		return this.ResolveQuery(q);
    }
    
    /**
     * Helper method for converting XML to collection of SiteviewQueryOrderByFields.
     * @param strRowPositionXml XML document containing fields
     * @return List of fields
     */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private ArrayList GetOrderByListFromRowPositionXml(String strRowPositionXml)
    {
		ArrayList orderByList= null;
        SiteviewQueryOrderByField field= null;
        if (strRowPositionXml != null && strRowPositionXml.trim().length() > 0)
        {
        	XmlDocument xdoc= new XmlDocument();
			xdoc.LoadXml(strRowPositionXml);
			XmlNodeList xnl= xdoc.get_DocumentElement().GetElementsByTagName("OrderByField");
			if ((xnl != null) && (xnl.get_Count() > 0))
            {
                orderByList= new ArrayList();
				for (IEnumerator xn= xnl.GetEnumerator(); xn.MoveNext(); )
				{
                    XmlNode node= (XmlNode)xn.get_Current();
                    if (node instanceof XmlElement)
                    {
                    	field= new SiteviewQueryOrderByField();
                    	field.FromXml((XmlElement)node);
                        orderByList.Add(field);
                    }
                }
            }
        }
        return orderByList;
    }
    
    /**
     * Paging, get a given list page that is related to a specific record. 
     * @param q Query to run
     * @param nRowsOfData Number of rows to retrieve
     * @param pos Virtual position to select data from (optional)
     * @param RowPosition Collection of OrderByFields indicating position
     * @param rpi RelationshipPageInfo to indicate the record, the relationship, the page
     * @param mainCollection Main business object table
     * @return Query results
     */
	@SuppressWarnings("rawtypes")
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, ICollection RowPosition, 
			SiteviewQuery.RelationshipPageInfo rpi, DataTable mainCollection)
    {
		RelationshipQuery rq= (RelationshipQuery)q.get_RelationshipQueriesDict().get_Item(rpi.get_RelToPage());
        if (rq == null)
            return null;
		q.set_RelPageInfo(rpi);
		q.set_MainBODataTable(mainCollection);
		rq.set_VirtualMode(true);
		rq.set_PositionToGet(pos);
		rq.set_MaximumRecords(nRowsOfData);
		rq.set_OrderByList(RowPosition);
		return this.ResolveQuery(q);
    }

    /**
     * Paging, get a given list page that is related to a specific record. 
     * @param q Query to run
     * @param nRowsOfData Number of rows to retrieve
     * @param pos Virtual position to select data from (optional)
     * @param strRowPositionXml XML of OrderByFields indicating position
     * @param rpi RelationshipPageInfo to indicate the record, the relationship, the page
     * @param mainCollection Main business object table
     * @return Query results
     */
	@SuppressWarnings("rawtypes")
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, String strRowPositionXml, 
			SiteviewQuery.RelationshipPageInfo rpi, DataTable mainCollection)
    {
        RelationshipQuery rq= (RelationshipQuery)q.get_RelationshipQueriesDict().get_Item(rpi.get_RelToPage());
        if (rq == null)
            return null;
		q.set_RelPageInfo(rpi);
		q.set_MainBODataTable(mainCollection);
		rq.set_VirtualMode(true);
		rq.set_PositionToGet(pos);
		rq.set_MaximumRecords(nRowsOfData);
		if (! StringUtils.IsEmpty(strRowPositionXml))
			rq.set_OrderByList(GetOrderByListFromRowPositionXml(strRowPositionXml));
		return this.ResolveQuery(q);
    }

    /** 
     * Paging; get first N ids and names of objects by qualification and sort by criteria specified.
     * Which fields are sorted on and the values are defined by the OrderByField collections.
     * @param q Query to run
     * @param nRowsOfData Number of rows to retrieve
     * @param pos Virtual position to select data from (optional)
     * @param strRowPositionXml List of fields indicating position
     * @return Query results
     */
    public IQueryResult PagedSiteviewQueryForKeys(SiteviewQuery q, Integer nRowsOfData, QueryPosition pos, String strRowPositionXml)
    {
		q.set_VirtualMode(true);
        // keys only
        q.set_InfoToGet(4);
		q.set_PositionToGet(pos);
		q.set_MaximumRecords(nRowsOfData);
		q.set_OrderByList(GetOrderByListFromRowPositionXml(strRowPositionXml));
        this.VerifyRelatedQueries(q);
		return this.ResolveQuery(q);
    }
    
    /**
     * Applies the query's record limit and virtual mode to its relationship queries.
     * @param q Query to examine
     */
    protected void VerifyRelatedQueries(SiteviewQuery q)
    {
		if (q.get_ContainsRelationships())
		{
			for (IEnumerator rqs= q.get_RelationshipQueries().GetEnumerator(); rqs.MoveNext(); )
			{
				RelationshipQuery rq= (RelationshipQuery)rqs.get_Current();
				rq.set_MaximumRecords(q.get_MaximumRecords());
				rq.set_VirtualMode(q.get_VirtualMode());
			}
		}
    }
    
    /**
     * Finds a single value for a specific business object and id.
     * @param strBusinessObjectName Name of business object containing the field to query on
     * @param strIdent Identifier of business object to query on
     * @param fieldName Name of field to query on
     * @param strIdFieldName Name of the identifier field
     * @return Value retrieved
     */
    public abstract SiteviewValue GetValueFromSpecificRecord(String strBusinessObjectName, String strIdent, String fieldName, String strIdFieldName);
    
    /**
     * Finds a single value for a specific business object and id.
     * @param strBusinessObjectName Name of business object containing the field to query on
     * @param strIdent Identifier of business object to query on
     * @param fieldName Name of field to query on
     * @param strIdFieldName Name of the identifier field
     * @param netLevel Network level for records 
     * @return Value retrieved
     */
    public abstract SiteviewValue GetValueFromSpecificRecord(String strBusinessObjectName, String strIdent, String fieldName, String strIdFieldName, Boolean netLevel);
}
