package Siteview.BusinessLogic;

import Siteview.ChangeManager.ChangeMonitor;
import Siteview.DataSetResult;
import Siteview.ExceptionUtils;
import Siteview.IQueryResult;
import Siteview.Operators;
import Siteview.QueryInfoToGetConversion;
import Siteview.QueryRequestField;
import Siteview.SiteviewQuery;
import Siteview.SiteviewSecurityException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Utilities.CacheItemInfo;
import Siteview.Utilities.CacheItemInfoCollection;
import Siteview.Xml.QueryPosition;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.DateTime;
import system.Threading.ReaderWriterLock;
import system.TimeSpan;
import system.Xml.XmlElement;

/**
 * Resolves queries from tables cached per business object name where it can, and otherwise through
 * the query liaison. m_RWLock guards the table cache and m_cacheInfoTable, which share the same
 * keys.
 */
public class CachingQueryResolver extends QueryResolver {

	// member data
	private ReaderWriterLock m_RWLock;
	/**
	 * Business object name to DataTableDataHolder; only holders with FullTable set can answer
	 * whole queries.
	 */
	private Hashtable m_TableDataHolders;
	/**
	 * Business object name to CacheItemInfo, sent to the cache manager when checking validity;
	 * RemoveFromCache removes entries from both tables together.
	 */
	private Hashtable m_cacheInfoTable;
	private TimeSpan m_timeout = new TimeSpan();
	/**
	 * Starts at construction, so the first validity check can only run once a full timeout has
	 * passed.
	 */
	private DateTime m_LastUpdate = DateTime.get_Now();
	private ICacheManagerLiaison m_cacheManager; // Reports which cached business objects are no longer valid
	private BllOrchestrator m_Orch;
	private IQueryLiaison m_query; // Resolves queries against the data source
	private IQueryLanguageCreator m_queryCreator; // Passed to the cached data holders

	// public interface
	public CachingQueryResolver(BllOrchestrator orch, ChangeMonitor chgmon, IQueryLiaison query, IQueryLanguageCreator queryCreator, ICacheManagerLiaison cacheManager) {
		// Default expiration, used when a business object definition gives no positive expiration
		// time of its own.
		m_timeout.__Ctor__(0,1,0); // refresh every minute
		ExceptionUtils.ThrowIfNullArgument(orch, "orch", "CachingQueryResolver.ctor");
		ExceptionUtils.ThrowIfNullArgument(chgmon, "chgmon", "CachingQueryResolver.ctor");
		ExceptionUtils.ThrowIfNullArgument(query, "query", "CachingQueryResolver.ctor");
		ExceptionUtils.ThrowIfNullArgument(queryCreator, "queryCreator", "CachingQueryResolver.ctor");
		m_RWLock = new ReaderWriterLock();
		set_Orchestrator(orch);
		m_query = query;
		m_queryCreator = queryCreator;
		m_cacheManager = cacheManager;
		// Registers this instance as the orchestrator's query resolver.
		orch.set_QueryResolver(this);
		m_TableDataHolders = new Hashtable();
		m_cacheInfoTable = new Hashtable();
	}

	/**
	 * Given rows of data, place them into cached data tables. If a table exists within the cache and the result is not unconstrained, updates it with these new rows. Otherwise a new data table replaces any cached one
	 * 
	 * @param qr The QueryResult to cache
	 */
	protected void CacheResult(QueryResult qr) {
		String strBusobName = qr.get_BusinessObjectName();

		// -1 waits for the lock without a timeout. GetDataHolder takes the reader lock again on
		// this same thread while the writer lock is held.
		m_RWLock.AcquireWriterLock(-1);
		try {
			DataTableDataHolder dbdh = (DataTableDataHolder) GetDataHolder(strBusobName);
			// A constrained result is merged into an existing holder. An unconstrained result, or
			// a business object with no holder yet, gets a new holder that replaces any old one.
			// FullTable is set only for unconstrained results.
			if ((dbdh != null) && (qr.get_Result()!=DataSetResult.Unconstrained)) {
				dbdh.AddResult(qr);
			} else {
				dbdh = new DataTableDataHolder(qr, get_Orchestrator(), m_queryCreator);
				dbdh.set_FullTable(qr.get_Result()==DataSetResult.Unconstrained);
				get_TableCache().set_Item(strBusobName,dbdh);
				// Cache info is written only when a new holder is created; merged rows reuse the
				// existing entry.
				m_cacheInfoTable.set_Item(strBusobName,new CacheItemInfo(qr.get_BusObDataTable().get_TableName(), strBusobName));
			}
		} finally {
			m_RWLock.ReleaseWriterLock();
		}
	}

	/**
	 * Once the timeout has passed since the last check, asks the cache manager which cached tables are no longer valid and removes them from the cache.
	 * 
	 * @param cacheExpirationTimeout
	 */
	private synchronized void CheckCachedTableUpdateStatus(TimeSpan cacheExpirationTimeout) {
		// With nothing cached there is nothing to check, and m_LastUpdate is not advanced.
		if (m_cacheInfoTable.get_Count() > 0) {
			// Period of time when the metadata cache expires
			if (m_LastUpdate.Add(cacheExpirationTimeout).CompareTo(DateTime.get_Now()) < 0) {
				// Find out from the cache manager whether the cached tables
				// are still up to date
				CacheItemInfoCollection infoList = new CacheItemInfoCollection();
				// The reader lock covers only the snapshot. It is released before RemoveFromCache,
				// which takes the writer lock.
				m_RWLock.AcquireReaderLock(-1);
				try {
					IEnumerator en = ((ICollection) m_cacheInfoTable.get_Keys()).GetEnumerator();
					while (en.MoveNext()) {
						Object o = en.get_Current();
						infoList.Add(((CacheItemInfo) (m_cacheInfoTable.get_Item(o))));
					}
				} finally {
					m_RWLock.ReleaseReaderLock();
				}

				String[] strNamesToReload = m_cacheManager.GetInvalidBusinessObjectNames(infoList);
				// Remove any invalid BusinessObjects from this cache
				if ((strNamesToReload != null) && (strNamesToReload.length > 0)) {
					for (String strBusObName : strNamesToReload) {
						RemoveFromCache(strBusObName);
					}
				}
				// Advanced only after a check has actually run.
				m_LastUpdate = DateTime.get_Now();
			}
		}
	}

	/**
	 * If for some reason, a specific cache needs to be flushed, call this method
	 * 
	 * @param strBusObName
	 */
	@Override
	public void ExpireSpecificCache(String strBusObName) {
		// call this with the name of the BusinessObject's cache (table) to
		// flush
		RemoveFromCache(strBusObName);
	}

	/**
	 * Given an ICollection of SiteviewQueries and a matching QueryResult, return the index of the SiteviewQuery whose BusinessObject name matches the QueryResult.
	 * 
	 * @param collQrys An ICollection of SiteviewQueries Note: This can be an ArrayList
	 * @param qr The QueryResult to look up
	 * @return Integer value representing the position within the ICollection that matches the QueryResult, or -1
	 */
	private Integer FindIndexOfQueryFromName(ICollection collQrys, QueryResult qr) {
		// Matches on trimmed names and returns the first hit. When two queries name the same
		// business object, both map to the first query's index.
		Integer ctr = 0;
		IEnumerator collQryEnum = collQrys.GetEnumerator();
		while (collQryEnum.MoveNext()) {
			SiteviewQuery qry = (SiteviewQuery) collQryEnum.get_Current();
			if (qry.get_BusinessObjectName().trim().equals(qr.get_BusinessObjectName().trim())) {
				return ctr;
			} else {
				ctr++;
			}
		}
		return -1;
	}

	/**
	 * Returns the cached DataTableDataHolder for the given BusinessObject, or null if it isn't cached
	 * 
	 * @param strBusob Name of the BusinessObject whose cached table is wanted
	 * 
	 */
	DataTableDataHolder GetDataHolder(String strBusob) {
		// The holder is returned after the lock is released; callers use it outside the lock.
		m_RWLock.AcquireReaderLock(-1);
		try {
			if (!get_TableCache().Contains(strBusob)) {
				DataTableDataHolder dbdh = null;
				return dbdh;
			}
			return (DataTableDataHolder) (get_TableCache().get_Item(strBusob));
		} finally {
			m_RWLock.ReleaseReaderLock();
		}
	}

	/**
	 * Given a key field/value pair, return the value of another field
	 * 
	 * @param strBusOb BusinessObject from which to return the field value
	 * @param strField Field whose value will be returned
	 * @param strRecIdField The field used to specify which record should be used
	 * @param strRecId The ID of the record that will provide the field value
	 * @return SiteviewValue object containing the results
	 */
	@Override
	public SiteviewValue GetValueFromSpecificRecord(String strBusOb, String strField, String strRecIdField, String strRecId) {
		return GetValueFromSpecificRecord(strBusOb, strField, strRecIdField, strRecId, false);
	}

	/**
	 * Given a key field/value pair, return the value of another field
	 * 
	 * @param strBusOb BusinessObject from which to return the field value
	 * @param strField Field whose value will be returned
	 * @param strRecIdField The field used to specify which record should be used
	 * @param strRecId The ID of the record that will provide the field value
	 * @param bRenewCacheForRecord True when the cache for this record should be renewed
	 * @return SiteviewValue object containing the results
	 */
	@Override
	public SiteviewValue GetValueFromSpecificRecord(String strBusOb, String strField, String strRecIdField, String strRecId, Boolean bRenewCacheForRecord) {
		SiteviewValue fv = null;
		// An empty record id returns null without touching the cache or the data source.
		if (strRecId.length() == 0) {
			return fv;
		}

		// Try the cached data first
		DataTableDataHolder dth = GetDataHolder(strBusOb);
		if (dth != null) {
			SiteviewValue[] fvarray = new SiteviewValue[1];
			// GetFieldValue writes the value into fvarray[0] and returns whether the record was
			// found.
			Boolean result = dth.GetFieldValue(strRecId, strBusOb, strField, fvarray);
			fv = fvarray[0];
			// Renewing drops the cached record and always re-queries, even when the value was
			// found.
			if (bRenewCacheForRecord) {
				dth.RemoveRecord(strRecId);
			} else if (result) {
				return fv;
			}
		}

		// Query the record from the data source
		SiteviewQuery qry = new SiteviewQuery();
		qry.AddBusObQuery(strBusOb, 1);
		XmlElement critExpr = qry.get_CriteriaBuilder().FieldAndValueExpression(strRecIdField, Siteview.Operators.Equals, strRecId);
		qry.set_BusObSearchCriteria(critExpr);
		// Goes straight to the liaison as a raw data query and bypasses the cache.
		QueryResult qr = this.ResolveQuery(qry, true);
		// Cache the found record and read the value from the cache
		if ((qr.get_Result() == DataSetResult.Unconstrained) || (qr.get_Result() == DataSetResult.Found) || (qr.get_Result() == DataSetResult.FoundMultiple)) {
			// The result is merged into the holder, then the value is read back from the holder
			// instead of from qr. Without a found result, the value read from the cache above
			// (possibly null) is returned.
			CacheResult(qr);
			DataTableDataHolder dbdh = (DataTableDataHolder) GetDataHolder(strBusOb);
			SiteviewValue[] sv = new SiteviewValue[1];
			dbdh.GetFieldValue(strRecId, strBusOb, strField, sv);
			fv = sv[0];
		}
		return fv;
	}

	/**
	 * True when any requested field names a path through a relationship.
	 */
	private Boolean HasFieldFromRelatedBusOb(SiteviewQuery query) {
		if (query.get_RequestedFields() != null) {
			String strFieldName;
			IEnumerator requestedFieldsEnum = query.get_RequestedFields().GetEnumerator();
			while (requestedFieldsEnum.MoveNext()) {
				strFieldName = (String) requestedFieldsEnum.get_Current();
				QueryRequestField qf = QueryRequestField.Create(strFieldName);
				if (qf.get_QueryRelationshipInfos().length > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Examine the SiteviewQuery and choose whether or not it is possible to use the cache to perform the SiteviewQuery
	 * 
	 * @param query The SiteviewQuery provided for resolution by the CachingQueryResolver
	 * @return Boolean representing whether or not the SiteviewQuery can be resolved by a cache
	 */
	private Boolean IsCacheResolvable(SiteviewQuery query) {
		// Caching is refused for uncached requests, relationship or paged queries, related-object
		// fields when InfoToGet is 2, and aggregate functions.
		Boolean allowCaching = true;

		if (!query.get_CacheRequested() || query.get_ContainsRelationships() || (query.get_PagingRequest() != null)) {
			allowCaching = false;
		}
		if (query.get_InfoToGet() == 2 && HasFieldFromRelatedBusOb(query)) {
			allowCaching = false;
		}
		if (query.HasAggregateFunctions()) {
			allowCaching = false;
		}
		return allowCaching;
	}

	/**
	 * Invoke the base (QueryResolver) paged query
	 * 
	 * @param query SiteviewQuery to be resolved
	 * @param nRowsOfData The desired number of rows to retrieve per page
	 * @param typeOfPosition Whether you are intending to request a previous page, next page, first page, or last page
	 * @param strRowPositionXml The position marker from the previous page
	 * @param astrFields The fields to retrieve
	 * @return A query result derived from the SiteviewQuery
	 */
	@Override
	public IQueryResult PagedSiteviewQueryForFields(SiteviewQuery query, Integer nRowsOfData, QueryPosition typeOfPosition, String strRowPositionXml, String[] astrFields) {
		return super.PagedSiteviewQueryForFields(query, nRowsOfData, typeOfPosition, strRowPositionXml, astrFields);
	}

	/**
	 * Invoke the base (QueryResolver) paged key query
	 * 
	 * @param query The SiteviewQuery which is to be resolved
	 * @param nRowsOfData The desired number of rows to retrieve per page
	 * @param typeOfPosition Whether you are intending to request a previous page, next page, first page, or last page
	 * @param strRowPositionXml The position marker of the previous page
	 * @return A query result derived from the SiteviewQuery
	 */
	@Override
	public IQueryResult PagedSiteviewQueryForKeys(SiteviewQuery query, Integer nRowsOfData, QueryPosition typeOfPosition, String strRowPositionXml) {
		return super.PagedSiteviewQueryForKeys(query, nRowsOfData, typeOfPosition, strRowPositionXml);
	}

	/**
	 * Stores a raw data query result; found results are cached and the query is resolved off of the local cache
	 * 
	 * @param alCombinedQryReslts
	 * @param colQueries
	 * @param qr
	 * @param query
	 */
	private void ProcessQueryResult(ICollection colQueries, QueryResult qr, SiteviewQuery query, ArrayList alCombinedQryReslts) {
		// Only raw data queries are handled. For any other query, its slot in alCombinedQryReslts
		// is left unchanged.
		if (ShouldQueryForRawData(query)) {
			if ((qr.get_Result() == DataSetResult.Unconstrained) || (qr.get_Result() == DataSetResult.Found) || (qr.get_Result() == DataSetResult.FoundMultiple)) {
				String strBusobName = qr.get_BusinessObjectName();
				CacheResult(qr);
				DataTableDataHolder dbdh = (DataTableDataHolder) GetDataHolder(strBusobName);
				try {
					// The query is re-resolved against the holder after the merge. If that throws,
					// the raw result from the data source is used instead.
					QueryResult qrDeriv = dbdh.ResolveQuery(query);
					alCombinedQryReslts.set_Item(FindIndexOfQueryFromName(colQueries, qrDeriv),qrDeriv);
				} catch (system.Exception njExc) {
					// Resolving from the cache failed; use the raw result
					alCombinedQryReslts.set_Item(FindIndexOfQueryFromName(colQueries, qr),qr);
				}
			} else {
				alCombinedQryReslts.set_Item(FindIndexOfQueryFromName(colQueries, qr),qr);
			}
		}
	}

	/**
	 * Removes a data table from the cache
	 * 
	 * @param strBusObName For which the cache (data table) is to be removed
	 */
	protected void RemoveFromCache(String strBusObName) {
		RemoveFromCache(strBusObName, null);
	}

	/**
	 * Removes the data table from the cache when no record ID is given
	 * 
	 * @param strBusObName Used to determine the target cache (data table)
	 * @param strRecId ID of the record; null removes the entire table
	 */
	protected void RemoveFromCache(String strBusObName, String strRecId) {
		// Takes the writer lock so the two tables are never seen partly updated.
		m_RWLock.AcquireWriterLock(-1);
		try {
			if (strRecId == null) {
				// Remove the entire cache table

				get_TableCache().Remove(strBusObName);

				if (m_cacheInfoTable.Contains(strBusObName)) {
					m_cacheInfoTable.Remove(strBusObName);
				}
			}
		} finally {
			m_RWLock.ReleaseWriterLock();
		}
	}

	/**
	 * Resolves a collection of queries, from the cache where possible and from the data source otherwise.
	 * 
	 * @param colQueries A source of ICollection SiteviewQuery objects
	 * @return An ICollection of query results, in the order of the queries in colQueries
	 */
	@Override
	public ICollection ResolveQueries(ICollection colQueries) {
		// Pre-filled with nulls, one per query, so results can be stored by index in any order.
		ArrayList qryArray = new ArrayList(colQueries);
		ArrayList alCombinedQryReslts = new ArrayList(new QueryResult[colQueries.get_Count()]);

		ArrayList alNoCacheQry = new ArrayList();
		ArrayList alNoRawDataQry = new ArrayList();
		ArrayList alQueryRawDataQry = new ArrayList();

		IEnumerator enum1 = qryArray.GetEnumerator();
		while (enum1.MoveNext()) {
			SiteviewQuery query = (SiteviewQuery) enum1.get_Current();

			// if the query shouldn't use the cache, add to the list of no cache resolved queries
			if (!ShouldQueryUseCache(query)) {
				// This changes the caller's query object.
				query.set_CacheRequested(false);

				if (!ShouldQueryForRawData(query)) {
					alNoRawDataQry.Add(query);
				} else {
					alQueryRawDataQry.Add(query);
				}

				// Names of uncached queries, so their raw results below are returned as they are
				// and never added to the cache.
				alNoCacheQry.Add(query.get_BusinessObjectName().trim());
				continue;
			} else { // otherwise attempt to resolve the query off of the cached tables
				// Null means the query can use the cache but there was no full cached table or the
				// cache couldn't resolve it.
				QueryResult qr = ResolveQueryFromCache(query, false);
				if ((qr != null)) { // resolved from the cache
					alCombinedQryReslts.set_Item(qryArray.IndexOf(query),qr);
					continue;
				} else {
					// if resolve returned null, then we have to query off of the database
					if (!ShouldQueryForRawData(query)) {
						alNoRawDataQry.Add(query);
					} else {
						alQueryRawDataQry.Add(query);
					}
				}
			}
		}

		// Initiate queries against the database directly, with and without raw data
		ICollection alNoRawQryResults = get_QueryLiaison().ResolveQueries(alNoRawDataQry, false, false);
		ICollection alQueryRawDataQryResults = get_QueryLiaison().ResolveQueries(alQueryRawDataQry, false, true);

		// i walks alQueryRawDataQry in step with its results. This needs the liaison to return one
		// result per query, in query order.
		Integer i = 0;

		IEnumerator noRawEnum = alNoRawQryResults.GetEnumerator();
		while (noRawEnum.MoveNext()) {
			QueryResult qr = (QueryResult)noRawEnum.get_Current();
			alCombinedQryReslts.set_Item(FindIndexOfQueryFromName(colQueries,qr),qr);
		}

		i = 0;
		IEnumerator queryRawEnum = alQueryRawDataQryResults.GetEnumerator();
		while (queryRawEnum.MoveNext()) {
			QueryResult qr = (QueryResult) queryRawEnum.get_Current();

			// Any business object that had an uncached query in this call skips caching for all of
			// its raw results.
			if ((alNoCacheQry.Contains(qr.get_BusinessObjectName().trim()))) {
				alCombinedQryReslts.set_Item(FindIndexOfQueryFromName(colQueries,qr),qr);
			} else {
				ProcessQueryResult(colQueries, qr, (SiteviewQuery) alQueryRawDataQry.get_Item(i),alCombinedQryReslts);
			}
			i++;
		}
		return alCombinedQryReslts;
	}

	/**
	 * Resolves the queries directly through the query liaison, without using the cache.
	 * 
	 * @param colQueries The SiteviewQueries which are to be resolved
	 * @param bNeedsPlaceholderForNextQuery Passed on to the query liaison
	 * @return An ICollection of query results
	 */
	@Override
	public ICollection ResolveQueries(ICollection colQueries, Boolean bNeedsPlaceholderForNextQuery) {
		return this.get_QueryLiaison().ResolveQueries(colQueries, bNeedsPlaceholderForNextQuery);
	}

	/**
	 * Entry point for resolving the provided query. If caching is requested, the query is resolved from the cache where possible, otherwise from the database and the result is added to the cache
	 * 
	 * @param qryFromDb A SiteviewQuery which is to be resolved
	 * @return A query result derived from the SiteviewQuery, which may originate from the cache or from the database
	 */
	@Override
	public QueryResult ResolveQuery(SiteviewQuery qryFromDb) {
		if (!qryFromDb.get_CacheRequested()) {
			return ResolveQuery(qryFromDb, false);
		}
		// For a query that can't use the cache, this already resolves it directly. Only a cache
		// miss reaches the database branch.
		QueryResult qr = (QueryResult) ResolveQueryFromCache(qryFromDb, false);

		if (qr == null) {
			// if resolve returned null, then we have to query off of the
			// database
			qr = (QueryResult) ResolveQueryFromDBAddToCache(qryFromDb, false);
		}
		return qr;

	}

	/**
	 * Resolves the provided query directly through the query liaison
	 * 
	 * @param qryFromDb A SiteviewQuery which is to be resolved
	 * @param bExecuteRawDataQry Specifies whether the query should be considered a candidate RawData query or a non-RawData query
	 * @return A query result derived from the SiteviewQuery
	 */
	@Override
	public QueryResult ResolveQuery(SiteviewQuery qryFromDb, Boolean bExecuteRawDataQry) {
		QueryResult qr = get_QueryLiaison().ResolveQuery(qryFromDb,bExecuteRawDataQry);
		return qr;
	}

	/**
	 * Query from cache
	 * 
	 * @param qry SiteviewQuery object for resolution from the cache, if available
	 * @return QueryResult from the cache table; null if the cache can't resolve it. Queries that can't use the cache are resolved directly
	 */
	private QueryResult ResolveQueryFromCache(SiteviewQuery qry, Boolean bExecuteRawDataQry) {
		TimeSpan cacheExpirationTimeout = m_timeout; // By default, use the default expiration time of one minute
		QueryResult qrFromCache = null;

		// First check the view right on the BusinessObject
		if (!m_Orch.get_SecurityService().HasBusObRight(qry.get_BusinessObjectName(), 1)) {
			throw new SiteviewSecurityException(StringUtils.SetToken(Res.get_Default().GetString("QueryResolver.NoViewRightsForBusOb"),"BUSOB", qry.get_BusinessObjectName()), "CachingQueryResolver.ResolveQueryFromCache", null);
		}

		// retrieve the business object definition
		BusinessObjectDef busobDef = get_Orchestrator().get_MetaDataRepository().GetBusObDef(qry.get_BusinessObjectName(), false);
		if (qry.get_CacheRequested() && IsCacheResolvable(qry) && (busobDef != null) && busobDef.get_IsCacheable()) {
			// E.g. an expiration time of 90 gives a 1 min 30 s timeout instead of the default one
			// minute.
			if ((busobDef != null) && (busobDef.get_BusObCacheExpirationTime() > 0)) {
				cacheExpirationTimeout = new TimeSpan();
				cacheExpirationTimeout.__Ctor__(0,0,busobDef.get_BusObCacheExpirationTime().intValue()); // seconds
			}

			// -------------------Start of Cache Query Resolution--------------------

			// First, Ensure that the cached BO's are up to date
			CheckCachedTableUpdateStatus(cacheExpirationTimeout);

			// locate the cached data table
			String strBo = qry.get_BusinessObjectName();

			// if the table isn't fully cached, return null
			DataTableDataHolder dbdh = (DataTableDataHolder) GetDataHolder(strBo);

			// Holders without the full table are skipped, because rows missing from them would
			// look like absent records.
			if ((dbdh != null) && dbdh.get_FullTable()) {
				try {
					qrFromCache = dbdh.ResolveQuery(qry);
				} catch (system.Exception njException) {
					// The cache couldn't resolve the query
					qrFromCache = null;
				}
			}
		} else { // the query can't use the cache; resolve it directly
			// Marks the caller's query as uncached and returns a non-null direct result.
			qry.set_CacheRequested(false);
			qrFromCache = ResolveQuery(qry, false);
		}

		return (QueryResult) qrFromCache;
	}

	/**
	 * Queries the database directly and, for raw data queries with found results, adds the result to the cache and resolves the query from it
	 * 
	 * @param qry SiteviewQuery object to resolve
	 * @param bExecuteRawDataQry Not used
	 * @return QueryResult for the query
	 */
	private QueryResult ResolveQueryFromDBAddToCache(SiteviewQuery qry, Boolean bExecuteRawDataQry) {
		if (!m_Orch.get_SecurityService().HasBusObRight(qry.get_BusinessObjectName(), 1)) {
			throw new SiteviewSecurityException(StringUtils.SetToken(Res.get_Default().GetString("QueryResolver.NoViewRightsForBusOb"),"BUSOB", qry.get_BusinessObjectName()), "CachingQueryResolver.ResolveQueryFromDBAddToCache", null);
		}

		// Get the name of the BusinessObject to which this query is
		// directed
		String strBo = qry.get_BusinessObjectName();

		// Queries that aren't raw data (aggregates, group by, InfoToGet flag 8) are returned
		// without caching.
		Boolean bExecuteRawDataQuery = ShouldQueryForRawData(qry);

		QueryResult qr = ResolveQuery(qry, bExecuteRawDataQuery);
		if (!bExecuteRawDataQuery) {
			return qr;
		}

		if ((qr.get_Result() == DataSetResult.Unconstrained) || (qr.get_Result() == DataSetResult.Found) || (qr.get_Result() == DataSetResult.FoundMultiple)) {
			CacheResult(qr);
			DataTableDataHolder dbdh = (DataTableDataHolder) GetDataHolder(strBo);
			try {
				// Answers from the merged cached table. If the cache throws, the query is repeated
				// against the database without raw data.
				qr = dbdh.ResolveQuery(qry);
			} catch (system.Exception njException) {
				// The cache couldn't resolve the query; query the database without raw data
				qr = ResolveQuery(qry, false);
			}
		}

		return qr;
	}

	/**
	 * Evaluates whether the query result should return with its raw data
	 * 
	 * @param qry SiteviewQuery to evaluate for QueryInfoToGet values
	 * @return True if the query should return with its raw data
	 */
	private Boolean ShouldQueryForRawData(SiteviewQuery qry) {
		return !qry.HasAggregateFunctions() && !qry.HasGroupBy() && !QueryInfoToGetConversion.HasQueryInfoToGet(qry.get_InfoToGet(),8);
	}

	/**
	 * Evaluates whether the query should add to or retrieve from the cache
	 * 
	 * @param qry SiteviewQuery used to evaluate cacheing
	 * @return True if the query should use the cache
	 */
	private Boolean ShouldQueryUseCache(SiteviewQuery qry) {
		// Throws on a missing view right. Otherwise it applies the same tests as the cache branch
		// of ResolveQueryFromCache.
		Boolean okResolve = true;

		if (!m_Orch.get_SecurityService().HasBusObRight(qry.get_BusinessObjectName(), 1)) {
			throw new SiteviewSecurityException(StringUtils.SetToken(Res.get_Default().GetString("QueryResolver.NoViewRightsForBusOb"),"BUSOB",qry.get_BusinessObjectName()),"CachingQueryResolver.ResolveQueryFromCache", null);
		}

		BusinessObjectDef busobDef = get_Orchestrator().get_MetaDataRepository().GetBusObDef(qry.get_BusinessObjectName(), false);
		okResolve = qry.get_CacheRequested() && IsCacheResolvable(qry) && (busobDef != null) && busobDef.get_IsCacheable() && okResolve;
		return okResolve;
	}

	/**
	 * Queries for records of the specified business object whose field has the specified value
	 * 
	 * @param strBusOb The BusOb in question
	 * @param strField The Field to be checked for this value
	 * @param strValue The Value to verify the existence of in the specified field
	 * @param xeCriteria Additional criteria for limiting what needs to be queried; may be null
	 * @return The QueryResult of the query
	 */
	@Override
	public QueryResult ValueExistsAndIsUnique(String strBusOb, String strField, String strValue, XmlElement xeCriteria) {
		SiteviewQuery bq = new SiteviewQuery();
		bq.AddBusObQuery(strBusOb, 1);
		XmlElement exEqual = null;

		exEqual = bq.get_CriteriaBuilder().FieldAndValueExpression(strField, Siteview.Operators.Equals, strValue);
		if (xeCriteria!=null) {
			exEqual = bq.get_CriteriaBuilder().AndExpressions(exEqual, xeCriteria);
		}
		bq.set_BusObSearchCriteria(exEqual);
		// Caching is always requested here; ShouldQueryUseCache decides whether it is used.
		bq.set_CacheRequested(true);

		QueryResult qr = null;

		try {
			// If this query can't use the cache, resolve it directly
			if (!ShouldQueryUseCache(bq)) {
				bq.set_CacheRequested(false);
				return (QueryResult) ResolveQuery(bq, false);
			}

			qr = ResolveQueryFromCache(bq, false);
			if (qr == null) {
				qr = ResolveQueryFromDBAddToCache(bq, false);
			}
		} catch (SiteviewSecurityException secExc) {
			throw secExc;
		} catch (system.Exception njExc) {
			// Any other failure falls back to resolving the query directly.
			qr = ResolveQuery(bq, false);
		}
		return qr;
	}

	protected BllOrchestrator get_Orchestrator() {
		return m_Orch;
	}

	protected void set_Orchestrator(BllOrchestrator value) {
		m_Orch = value;
	}

	private IQueryLiaison get_QueryLiaison() {
		return m_query;
	}

	protected ReaderWriterLock get_RWLock() {
		return m_RWLock;
	}

	protected Hashtable get_TableCache() {
		return m_TableDataHolders;
	}

	protected void set_TableCache(Hashtable value) {
		m_TableDataHolders = value;
	}
	

}
