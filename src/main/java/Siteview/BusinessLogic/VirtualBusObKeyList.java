/*
 * Keeps an ordered list of record keys (id plus name) for a query, fetched from the query resolver
 * in batches as callers move through it, together with a cursor position, a page index and a cache
 * of full data rows looked up by id. A constructor calls Init, and InitialQueryForKeys runs the
 * first query together with a count request. That fills the keys and the data cache, then turns
 * the cloned query into m_queryKeys, which continues fetching later batches. Navigation and paging
 * call LoadKeyIfNeeded or GetKeysDownTo to pull more keys. The data accessors go through
 * AddDataForRowsToCache, which fetches uncached rows by id and then filters the cache with an IN
 * clause and the server's sort order. CacheToDisk and ReadFromDisk move the loaded keys to and
 * from an XML file in isolated storage.
 */
package Siteview.BusinessLogic;

import Siteview.GuidUtils;
import Siteview.IO.IsolateStoreFile.IsolatedStorageFileStream;
import Siteview.ISettings;
import Siteview.IVirtualBusObKey;
import Siteview.IVirtualBusObKeyList;
import Siteview.IVirtualKeyList;
import Siteview.IsolatedStorageCache;
import Siteview.Operators;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.StringUtils;
import Siteview.Xml.QueryPosition;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataTable;
import system.IDisposable;
import system.Text.Encoding;
import system.Xml.XmlElement;
import system.Xml.XmlTextReader;
import system.Xml.XmlTextWriter;

public class VirtualBusObKeyList extends IsolatedStorageCache implements IVirtualBusObKeyList, IVirtualKeyList, IDisposable {

	/**
	 * Element names for the XML form of the list; SerializeTo and SerializeFrom spell the same
	 * names as literals.
	 */
	private class Tags {

		public String Key = "K";
		public String KeyList = "KeyList";

		public Tags() {
		}
	}

	// fields
	private ArrayList m_aItems;
	/**
	 * Set to true by every constructor; decides whether Add inserts at the cursor or after it.
	 */
	private Boolean m_bAddAboveCurrentRow = false;
	private Boolean m_bAllowCacheToDisk = false;
	/**
	 * Once true, InitialQueryForKeys stops asking for a count, so re-sorting keeps the existing
	 * total.
	 */
	private Boolean m_bCountSet = false;
	private BusObDataCache m_cacheData;
	/**
	 * Zero-based page index; NextPage sets it to -1 after running past the last page.
	 */
	private Integer m_nCurrentPage = 0;
	/**
	 * -1 until a key is loaded or added.
	 */
	private Integer m_nCurrentPosition = 0;
	private Integer m_nKeysPerQuery = 0;
	private Integer m_nMaxResultsPerQuery = 0;
	/**
	 * Total reported by the server's count, or the row count of a supplied table; -1 before
	 * initialization, and may exceed the loaded key count.
	 */
	private Integer m_nTotalNumRecords = 0;
	/**
	 * Zero means not yet computed; get_TotalPages fills it lazily.
	 */
	private Integer m_nTotalPages = 0;
	private BllOrchestrator m_orch;
	private DataTableQueryLanguageCreator m_qlCreator;
	private SiteviewQuery m_queryCount;
	/**
	 * Built on first use to fetch full rows by id, and reused with new criteria on later calls.
	 */
	private SiteviewQuery m_queryIds;
	/**
	 * Continuation query that fetches the next batch of keys; null when the list was built from a
	 * DataTable, which stops further fetching.
	 */
	private SiteviewQuery m_queryKeys;
	private SiteviewQuery m_queryOriginal;
	private QueryResolver m_resolver;
	private DataStoreService m_srvDataStore;
	private ISettings m_srvSettings;
	/**
	 * Empty until CacheToDisk first writes a file; RemoveKeySetDiskCache clears it again.
	 */
	private String m_strDiskFileName;
	/**
	 * Id column name, taken from the first result's RecId column and used for IN clauses and
	 * updates.
	 */
	private String m_strIdFieldName;
	/**
	 * Sort clause in cache column names, so rows read from the data cache come back in the
	 * server's order.
	 */
	private String m_strOrderBy;
	private Integer NotSet = -1;

	// methods
	protected VirtualBusObKeyList() {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
	}

	/**
	 * Batch sizes come from settings, and Init runs the first query straight away, so construction
	 * waits on the resolver.
	 */
	public VirtualBusObKeyList(QueryResolver resolver, SiteviewQuery query, DataStoreService srvDataStore, BllOrchestrator orch, ISettings srvSettings) {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.m_resolver = resolver;
		this.m_queryOriginal = query;
		this.m_nKeysPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxKeys");
		this.m_nMaxResultsPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxResults");
		this.m_bAllowCacheToDisk = srvSettings.GetSettingAsBool("Siteview.Security.CacheQueryResultsToDisk");
		this.m_qlCreator = new DataTableQueryLanguageCreator(orch);
		this.m_srvDataStore = srvDataStore;
		this.m_srvSettings = srvSettings;
		this.m_orch = orch;
		Init();
	}

	/**
	 * Builds the list from a table already in hand; the count is the row count. Since no
	 * continuation query exists, no further keys can be fetched. The empty query only satisfies
	 * the null checks in the data methods.
	 */
	public VirtualBusObKeyList(DataTable data, String recIdField, DataStoreService srvDataStore, BllOrchestrator orch, ISettings srvSettings) {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.m_resolver = null;
		this.m_queryOriginal = new SiteviewQuery();
		this.m_nKeysPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxKeys");
		this.m_nMaxResultsPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxResults");
		this.m_bAllowCacheToDisk = srvSettings.GetSettingAsBool("Siteview.Security.CacheQueryResultsToDisk");
		this.m_qlCreator = new DataTableQueryLanguageCreator(orch);
		this.m_srvDataStore = srvDataStore;
		this.m_srvSettings = srvSettings;
		this.m_orch = orch;
		InitFromDataTable(data, recIdField);
	}

	/**
	 * A separate count query is used only if its InfoToGet is exactly 8; otherwise the count is
	 * requested on the main query.
	 */
	public VirtualBusObKeyList(QueryResolver resolver, SiteviewQuery query, DataStoreService srvDataStore, BllOrchestrator orch, ISettings srvSettings, SiteviewQuery queryCount) {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.m_resolver = resolver;
		this.m_queryOriginal = query;
		this.m_nKeysPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxKeys");
		this.m_nMaxResultsPerQuery = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxResults");
		this.m_bAllowCacheToDisk = srvSettings.GetSettingAsBool("Siteview.Security.CacheQueryResultsToDisk");
		this.m_qlCreator = new DataTableQueryLanguageCreator(orch);
		this.m_srvDataStore = srvDataStore;
		this.m_srvSettings = srvSettings;
		this.m_queryCount = queryCount;
		this.m_orch = orch;
		Init();
	}

	/**
	 * Caller-supplied batch sizes replace the settings values.
	 */
	public VirtualBusObKeyList(QueryResolver resolver, SiteviewQuery query, DataStoreService srvDataStore, BllOrchestrator orch, ISettings srvSettings, Integer nKeysPerQuery, Integer nMaxRowsPerQuery) {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.m_resolver = resolver;
		this.m_queryOriginal = query;
		this.m_nKeysPerQuery = nKeysPerQuery;
		this.m_nMaxResultsPerQuery = nMaxRowsPerQuery;
		this.m_qlCreator = new DataTableQueryLanguageCreator(orch);
		this.m_srvDataStore = srvDataStore;
		this.m_bAllowCacheToDisk = srvSettings.GetSettingAsBool("Siteview.Security.CacheQueryResultsToDisk");
		this.m_srvSettings = srvSettings;
		this.m_orch = orch;
		Init();
	}

	public VirtualBusObKeyList(QueryResolver resolver, SiteviewQuery query, DataStoreService srvDataStore, BllOrchestrator orch, ISettings srvSettings, Integer nKeysPerQuery, Integer nMaxRowsPerQuery, SiteviewQuery queryCount) {
		this.m_aItems = new ArrayList();
		this.m_bAddAboveCurrentRow = true;
		this.m_nCurrentPosition = -1;
		this.m_nTotalNumRecords = -1;
		this.m_strDiskFileName = "";
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.m_resolver = resolver;
		this.m_queryOriginal = query;
		this.m_nKeysPerQuery = nKeysPerQuery;
		this.m_nMaxResultsPerQuery = nMaxRowsPerQuery;
		this.m_qlCreator = new DataTableQueryLanguageCreator(orch);
		this.m_srvDataStore = srvDataStore;
		this.m_bAllowCacheToDisk = srvSettings.GetSettingAsBool("Siteview.Security.CacheQueryResultsToDisk");
		this.m_srvSettings = srvSettings;
		this.m_queryCount = queryCount;
		this.m_orch = orch;
		Init();
	}

	/**
	 * With the cursor at 2 and add-above on, the key goes to index 2 and the cursor now points at
	 * it. With add-above off, the cursor moves to 3 and the key is inserted there, or appended
	 * once the cursor reaches the total. On an empty list the cursor becomes the appended index.
	 * Returns the new key's position.
	 */
	public Integer Add(Object oValue) {
		if (this.m_nCurrentPosition >= 0) {
			if (this.m_bAddAboveCurrentRow) {
				this.m_aItems.Insert(this.m_nCurrentPosition, oValue);
			} else {
				this.m_nCurrentPosition = this.m_nCurrentPosition + 1;
				if (this.m_nCurrentPosition < this.m_nTotalNumRecords) {
					this.m_aItems.Insert(this.m_nCurrentPosition, oValue);
				} else {
					this.m_aItems.Add(oValue);
				}
			}
		} else {
			this.m_nCurrentPosition = this.m_aItems.Add(oValue);
		}
		this.m_nTotalNumRecords = this.m_nTotalNumRecords + 1;
		return this.m_nCurrentPosition;
	}

	private String AddDataForRowsToCache(Integer nStart, Integer nEnd, Boolean bBuildWhereClause) {
		ArrayList colStringValues = null;
		String whereClause = "";
		// The end index must lie within the reported total, even if those keys are not loaded yet.
		if (nEnd > (this.m_nTotalNumRecords - 1)) {
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("VirtualBusObKeyList.OnlyNItemsInKeyList"), "NUM", this.m_nTotalNumRecords), "nEnd");
		}
		if (nEnd >= this.m_aItems.get_Count()) {
			this.GetKeysDownTo(nEnd);
			// The server may return fewer keys than the count promised, so the range is cut to
			// what was loaded.
			if (this.m_aItems.get_Count() <= nEnd) {
				nEnd = this.m_aItems.get_Count() - 1;
			}
		}
		// Skipping the IN clause (used by PreLoadDataForRows) only fills the cache.
		if (bBuildWhereClause) {
			colStringValues = new ArrayList();
		}
		ArrayList alSiteviewQueryIds = new ArrayList();
		VirtualBusObKey key = null;
		Integer i = nStart;
		while(i <= nEnd.intValue()) {
			key = (VirtualBusObKey)this.m_aItems.get_Item(i);
			if (key != null) {
				if (bBuildWhereClause) {
					colStringValues.Add(key.get_Id());
				}
				// Only ids absent from the cache are queried. For range 10..19 with 15 ids already
				// cached, 5 ids are fetched.
				if (!this.get_DataCache().Contains(key.get_Id())) {
					alSiteviewQueryIds.Add(key.get_Id());
				}
			}
			Integer integer = i;
			i = i.intValue() + 1;
		}
		if (alSiteviewQueryIds.get_Count() > 0) {
			this.SiteviewQueryForIds(alSiteviewQueryIds);
		}
		// The clause lists every id in the range, cached or fetched, so the cache lookup returns
		// the whole range.
		if (bBuildWhereClause) {
			whereClause = this.m_qlCreator.SpecialBuildFieldInClause(this.m_strIdFieldName, colStringValues, true, false);
		}
		return whereClause;
	}

	public Integer AddKey(String strId, String strName) {
		return this.Add(new VirtualBusObKey(strId, strName));
	}

	public void AddRowOfData(IDictionary dictFieldToValue) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}
		this.get_DataCache().AddRowOfData(dictFieldToValue);
	}

	/**
	 * Appends one trimmed key per row and ignores a null table. The first call fixes the id column
	 * name. Only a cursor still at -1 is moved to 0.
	 */
	private void AddToKeyList(DataTable result, String boNameField, String recIdField) {
		DataRow row;
		VirtualBusObKey key = null;
		String strName = "";
		Integer boNameIndex;
		Integer recIdIndex;
		if (result != null) {
			if (this.m_strIdFieldName.length() == 0) {
				this.m_strIdFieldName = recIdField;
			}
			boNameIndex = result.get_Columns().IndexOf(boNameField);
			recIdIndex = result.get_Columns().IndexOf(recIdField);
			IEnumerator enumerator = result.get_Rows().GetEnumerator();
			while(enumerator.MoveNext()) {
				row = (DataRow)enumerator.get_Current();
				if (boNameIndex == -1) {
					// no name column: use the business object part of the qualified id field
					strName = recIdField.split("\\.")[0];
				} else {
					strName = row.get_Item(boNameIndex.intValue()).toString();
				}
				strName = strName.trim();
				key = new VirtualBusObKey(row.get_Item(recIdIndex.intValue()).toString().trim(), strName);  
				this.m_aItems.Add(key);
			}
			if (this.m_nCurrentPosition == -1) {
				this.m_nCurrentPosition = 0;
			}
		}
	}

	/**
	 * Key list and data cache are filled from the same table, so every key added here already has
	 * its row cached.
	 */
	private void AddToKeyListAndDataCache(DataTable result, String boNameField, String recIdField) {
		this.AddToKeyList(result, boNameField, recIdField);
		this.get_DataCache().AddData(result, recIdField);
	}

	/**
	 * Rebuilds the sort clause from the result's order-by list, for example fields A ascending and
	 * B descending give "A, B DESC" after column-name translation.
	 */
	private void BuildOrderByClauseForCacheRetrieval(QueryResult result) {
		this.m_strOrderBy = "";
		String columnName = "";
		SiteviewQueryOrderByField field = null;
		IEnumerator enumerator = result.get_OrderByList().GetEnumerator();
		while(enumerator.MoveNext()) {
			field = (SiteviewQueryOrderByField)enumerator.get_Current();
			columnName = QueryRequestField.TranslateColumnName(field.get_Name());
			if (this.m_strOrderBy.length() > 0) {
				this.m_strOrderBy = this.m_strOrderBy + ", ";
			}
			this.m_strOrderBy = this.m_strOrderBy + columnName;
			if (!field.get_Ascending()) {
				this.m_strOrderBy = this.m_strOrderBy + " DESC";
			}
		}
	}

	/**
	 * Pages are zero-based, so an index equal to the page total is past the end and returns null.
	 * With 3 pages, pages 0 to 2 give collections and page 3 gives null.
	 */
	public ICollection BusObListForCurrentPage() {
		if (this.m_nCurrentPage.intValue() == this.get_TotalPages().intValue()) {
			return null;
		}
		DataRow[] rows = this.DataRowsForCurrentPage();
		if (rows == null) {
			return null;
		}
		return new BusinessObjectCollection(this.m_queryOriginal.get_BusinessObjectName(), rows, new BusObBuilder(this.m_orch));
	}

	/**
	 * Writes keys only when at least CacheKeyListSize are loaded and free space exceeds 60 bytes
	 * per key. The data cache is asked to cache itself whenever disk caching is allowed.
	 * Exceptions are caught and ignored, and one thrown before Clear leaves the keys in memory.
	 */
	public void CacheToDisk() {
		IsolatedStorageFileStream stream = null;
		XmlTextWriter writer = null;
		Integer settingAsInt;
		try {
			if (this.m_bAllowCacheToDisk) {
				settingAsInt = this.m_srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.CacheKeyListSize");
				// For 1000 loaded keys, more than 60000 bytes must remain.
				if ((this.m_aItems.get_Count() >= settingAsInt) && (this.GetRemainingStorageSpace() > (this.m_aItems.get_Count() * 60L))) {
					// The name is kept once made, so later writes reuse the file and ReadFromDisk
					// can find it.
					if (this.m_strDiskFileName.length() == 0) {
						this.m_strDiskFileName = this.GetDiskFileName();
					}
					stream = this.GetFile(this.m_strDiskFileName, 2);
					writer = new XmlTextWriter(stream, Encoding.get_UTF8());
					this.SerializeTo(writer);
					// The total and cursor are left as they are; only the in-memory keys are
					// dropped until ReadFromDisk restores them.
					this.m_aItems.Clear();
				}
				this.get_DataCache().CacheToDisk();
			}
		} catch (system.Exception e) {
		} finally {
			if (writer != null) {
				writer.Close();
			}
			if (stream != null) {
				stream.Close();
			}
		}
	}

	/**
	 * Clearing m_bCountSet makes the following initial query request a fresh count.
	 */
	public void ChangeSearchCriteria(SiteviewQuery query) {
		this.m_bCountSet = false;
		this.m_nTotalNumRecords = 0;
		this.m_nTotalPages = 0;
		this.m_nCurrentPage = 0;
		this.SortKeysDifferently(query);
	}

	public void Clear() {
		this.m_aItems.Clear();
	}

	public IVirtualBusObKeyList Clone() {
		VirtualBusObKeyList list = new VirtualBusObKeyList();
		list.CopyContents(this);
		return list;
	}

	public Boolean Contains(Object oValue) {
		return this.m_aItems.Contains(oValue);
	}

	/**
	 * Keys are cloned one by one, but queries, resolver, creator, services and the BusObDataCache
	 * instance are shared by reference. The disk file name is not copied, so the copy writes and
	 * deletes its own file.
	 */
	protected void CopyContents(VirtualBusObKeyList keyList) {
		this.m_bCountSet = keyList.m_bCountSet;
		this.m_aItems = new ArrayList();
		IEnumerator enumerator = keyList.m_aItems.GetEnumerator();
		while(enumerator.MoveNext()) {
			IVirtualBusObKey key = (IVirtualBusObKey)enumerator.get_Current();
			this.m_aItems.Add(key.Clone());
		}
		this.m_bAddAboveCurrentRow = keyList.m_bAddAboveCurrentRow;
		this.m_nCurrentPosition = keyList.m_nCurrentPosition;
		this.m_nTotalNumRecords = keyList.m_nTotalNumRecords;
		this.m_strDiskFileName = "";
		this.m_queryCount = keyList.m_queryCount;
		this.m_queryOriginal = keyList.m_queryOriginal;
		this.m_queryKeys = keyList.m_queryKeys;
		this.m_queryIds = keyList.m_queryIds;
		this.m_resolver = keyList.m_resolver;
		this.m_nKeysPerQuery = keyList.m_nKeysPerQuery;
		this.m_nMaxResultsPerQuery = keyList.m_nMaxResultsPerQuery;
		this.m_bAllowCacheToDisk = keyList.m_bAllowCacheToDisk;
		this.m_qlCreator = keyList.m_qlCreator;
		this.m_strOrderBy = keyList.m_strOrderBy;
		this.m_strIdFieldName = keyList.m_strIdFieldName;
		this.m_cacheData = keyList.m_cacheData;
		this.m_srvDataStore = keyList.m_srvDataStore;
		this.m_srvSettings = keyList.m_srvSettings;
		this.m_nTotalPages = keyList.m_nTotalPages;
		this.m_nCurrentPage = keyList.m_nCurrentPage;
		this.m_orch = keyList.m_orch;
	}

	/**
	 * Copies only the keys loaded so far.
	 */
	public void CopyTo(Object array, Integer nIndex) {
		this.m_aItems.CopyTo(array, nIndex.intValue());
	}

	/**
	 * Makes sure the row's key and data are loaded, then filters the cache by that one id. Returns
	 * null when nothing matches.
	 */
	public DataRow DataForRow(Integer nRow) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}			
		DataRow row = null;
		String strWhere = this.AddDataForRowsToCache(nRow, nRow, true);
		DataRow[] data = this.get_DataCache().GetData(strWhere, this.m_strOrderBy);
		if ((data != null) && (data.length > 0)) {
			row = data[0];
		}
		return row;
	}

	/**
	 * The qualified column name is translated to the cache's column naming before the lookup.
	 */
	public Object DataForRowItem(Integer nRow, String strQualifiedColumnName) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}			
		Object value = null;
		DataRow row = this.DataForRow(nRow);
		if (row != null) {
			value = row.get_Item(QueryRequestField.TranslateColumnName(strQualifiedColumnName));
		}
		return value;
	}

	public DataRow[] DataForRows(Integer nStart, Integer nEnd) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}			
		String strWhere = this.AddDataForRowsToCache(nStart, nEnd, true);
		return this.get_DataCache().GetData(strWhere, this.m_strOrderBy);
	}

	/**
	 * A page of -1, set by NextPage past the end, gives null.
	 */
	public DataRow[] DataRowsForCurrentPage() {
		if (this.m_nCurrentPage == -1) {
			return null;
		}
		return this.DataForRows(this.get_PageStartIndex(), this.get_PageEndIndex());
	}

	/**
	 * The key file is deleted before the data cache is disposed; the base Dispose runs even if
	 * either step throws.
	 */
	@Override
	protected void Dispose(Boolean isDisposing) {
		try {
			this.RemoveKeySetDiskCache();
			if (this.m_cacheData != null) {
				this.m_cacheData.Dispose();
				this.m_cacheData = null;
			}
		} finally {
			super.Dispose(isDisposing);
		}
	}

	/**
	 * Moves the cursor without loading or checking for an empty list.
	 */
	public void First() {
		this.m_nCurrentPosition = 0;
	}

	public void FirstPage() {
		this.m_nCurrentPage = 0;
	}

	/**
	 * Splits ids into IN clauses no larger than the data store allows. For 2500 ids and a limit of
	 * 1000 the batches are 0..999, 1000..1999 and 2000..2499.
	 */
	private void SiteviewQueryForIds(ArrayList alSiteviewQueryIds) {
		if (this.m_queryOriginal != null) {
			Integer maxClauseItems = this.m_srvDataStore.MaxInClauseItems("Internal");
			if (alSiteviewQueryIds.get_Count() <= maxClauseItems) {
				this.SiteviewQueryForIds(alSiteviewQueryIds, 0, alSiteviewQueryIds.get_Count() - 1);
			} else {
				// split the ids into batches the data store accepts in one IN clause
				Integer nStart = 0;
				Integer nEnd = maxClauseItems.intValue() - 1;
				while (nStart < alSiteviewQueryIds.get_Count()) {
					this.SiteviewQueryForIds(alSiteviewQueryIds, nStart, nEnd);
					nStart = nEnd + 1;
					nEnd = nEnd + maxClauseItems;
					if (nEnd >= alSiteviewQueryIds.get_Count()) {
						nEnd = alSiteviewQueryIds.get_Count() - 1;
					}
				}
			}
		}
	}

	/**
	 * Each call replaces the criteria with an IN expression over the slice nStart..nEnd,
	 * inclusive, and adds the returned rows to the cache keyed by the id field.
	 */
	private void SiteviewQueryForIds(ArrayList alSiteviewQueryIds, Integer nStart, Integer nEnd) {
		if (this.m_queryOriginal != null) {
			QueryResult result;
			if (this.m_queryIds == null) {
				this.m_queryIds = new SiteviewQuery();
				this.m_queryIds.AddBusObQuery(this.m_queryOriginal.get_BusinessObjectName(), this.m_queryOriginal.get_InfoToGet(), this.m_queryOriginal.get_RequestedFields());
				this.m_queryIds.set_VirtualMode(false);
			}
			XmlElement xeListExpression = this.m_queryIds.get_CriteriaBuilder().FieldInExpression(this.m_strIdFieldName);
			for(Integer i = nStart; i <= nEnd.intValue(); i = i + 1) {
				this.m_queryIds.get_CriteriaBuilder().AddLiteralValue(xeListExpression, (String)alSiteviewQueryIds.get_Item(i));
			}
			this.m_queryIds.set_BusObSearchCriteria(xeListExpression);
			result = this.m_resolver.ResolveQuery(this.m_queryIds);
			this.get_DataCache().AddData(result.get_BusObDataTable(), this.m_strIdFieldName);
		}
	}

	/**
	 * A new GUID per list keeps files of different lists apart.
	 */
	private String GetDiskFileName() {
		return (("KL" + GuidUtils.CreateGuid()) + ".xml");
	}

	public IEnumerator GetEnumerator() {
		return this.m_aItems.GetEnumerator();
	}

	/**
	 * Reads only loaded keys; no batch is fetched.
	 */
	public IVirtualBusObKey GetKey(Integer nRow) {
		return (IVirtualBusObKey)this.m_aItems.get_Item(nRow);
	}

	/**
	 * Scans loaded keys, then fetches one more batch and keeps scanning. Stops when the key is
	 * found, when the scan reaches the total, or when a fetch adds nothing. Returns null with
	 * position 0 if not found; the array must have at least one slot.
	 */
	public IVirtualBusObKey GetKeyById(String strId, Integer[] nPositionInKeyList) {
		Integer position = 0;
		nPositionInKeyList[0] = 0;
		IVirtualBusObKey key = null;
		IVirtualBusObKey foundKey = null;
		while(foundKey == null && position < this.m_nTotalNumRecords) {
			while(position < this.m_aItems.get_Count()) {
				key = (IVirtualBusObKey)this.m_aItems.get_Item(position);
				// ids are compared case-insensitively
				if ((key != null) && StringStaticWrapper.Compare(key.get_Id(), strId, true) == 0) {
					foundKey = key;
					nPositionInKeyList[0] = position;
					break;
				}
				Integer integer = position;
				position = position + 1;
			}
			if (foundKey == null) {
				Integer nLoaded = this.m_aItems.get_Count();
				// Asks for at least one batch beyond the scanned position.
				GetKeysDownTo(position + this.m_nKeysPerQuery);
				if (this.m_aItems.get_Count() <= nLoaded) {
					break;
				}
			}
		}
		return foundKey;
	}

	/**
	 * The end index is inclusive, so 5..9 asks for 5 keys.
	 */
	public ICollection GetKeys(Integer nStart, Integer nEnd) {
		return this.SubsetOfKeyList(nStart, nEnd - nStart + 1);
	}

	/**
	 * Loads keys until index nKeyNumber is present, asking for at least one batch per round. With
	 * 100 keys loaded, index 349 needed and a batch of 100, the maximum becomes 250.
	 */
	private void GetKeysDownTo(Integer nKeyNumber) {
		if (this.m_queryKeys != null) {
			Integer keysNeeded = (nKeyNumber.intValue() + 1) - this.m_aItems.get_Count();
			if (keysNeeded.intValue() < this.m_nKeysPerQuery) {
				this.m_queryKeys.set_MaximumRecords(this.m_nKeysPerQuery);
			} else {
				this.m_queryKeys.set_MaximumRecords(keysNeeded);
			}
			QueryResult result;
			Boolean flag = true;
			do {
				result = this.m_resolver.ResolveQuery(this.m_queryKeys);
				this.m_queryKeys.CopyQueryResultsIfVirtualMode(result);
				this.AddToKeyList(result.get_BusObDataTable(), result.get_BusObNameColumn(), result.get_RecIdColumn());
				// Repeats only while the server reports more rows and the wanted index is still
				// missing.
				flag = result.get_AdditionalRows() && (nKeyNumber.intValue() >= this.m_aItems.get_Count());
			} while (flag);
		}
	}

	public Integer IndexOf(Object oValue) {
		return this.m_aItems.IndexOf(oValue);
	}

	/**
	 * Sets the isolated storage directory for this list's key files.
	 */
	private void Init() {
		this.set_DirectoryName("KeyList");
		if (this.m_queryOriginal == null) {
			this.m_nTotalNumRecords = 0;
		} else {
			this.InitialQueryForKeys();
		}
	}

	/**
	 * Expects a "BusObName" column; without it AddToKeyList takes the name from the first dotted
	 * part of the id field.
	 */
	private void InitFromDataTable(DataTable data, String recIdField) {
		this.m_nTotalNumRecords = data.get_Rows().get_Count();
		this.AddToKeyListAndDataCache(data, "BusObName", recIdField);
	}

	/**
	 * Clones the caller's query into a virtual-mode first-position request. The count comes from
	 * either a separate count query or bit 8 ORed into the main query. All queries are resolved
	 * together, and the clone then becomes the continuation query.
	 */
	private void InitialQueryForKeys() {
		ArrayList colQueries;
		SiteviewQuery query;
		IEnumerator enumerator;
		QueryResult result;
		Boolean flag = false;
		Integer nKeysPerQuery = 0;
		if (this.m_queryOriginal != null) {
			// InfoToGet values 4 and 8 use the key batch size; any other value uses the maximum
			// result size.
			if (this.m_queryOriginal.get_InfoToGet() == 4) {
				nKeysPerQuery = this.m_nKeysPerQuery;
			} else if (this.m_queryOriginal.get_InfoToGet() == 8) {
				nKeysPerQuery = this.m_nKeysPerQuery;
			} else {
				nKeysPerQuery = this.m_nMaxResultsPerQuery;
			}
			colQueries = new ArrayList();
			if (((!this.m_bCountSet && (this.m_queryCount != null)) && (this.m_queryCount.get_InfoToGet() == 8))) {
				colQueries.Add(this.m_queryCount);
				flag = true;
			}
			query = null;
			query = this.m_queryOriginal.Clone();
			query.set_VirtualMode(true);
			query.set_PositionToGet(QueryPosition.First);
			// An explicit maximum set by the caller is kept; only -1 is replaced by the batch
			// size.
			if (query.get_MaximumRecords() == -1) {
				query.set_MaximumRecords(nKeysPerQuery);
			}
			if ((!this.m_bCountSet && !flag)) {
				query.set_InfoToGet(query.get_InfoToGet() | 8);
			}
			colQueries.Add(query);
			enumerator = this.m_resolver.ResolveQueries(colQueries, Boolean.valueOf(true)).GetEnumerator();
			while(enumerator.MoveNext()) {
				result = (QueryResult)enumerator.get_Current();
				// The first result with bit 8 in its data-held flags supplies the total.
				if (!this.m_bCountSet && ((result.get_TypeOfDataHeld() & 8) == 8)) {
					this.m_nTotalNumRecords = result.get_Found();
					this.m_bCountSet = true;
				}
				this.AddToKeyListAndDataCache(result.get_BusObDataTable(), result.get_BusObNameColumn(), result.get_RecIdColumn());
				// get_DataCache has just created the cache, so the sort clause is taken from the
				// first result processed.
				if ((this.m_cacheData != null) && (this.m_strOrderBy.length() == 0)) {
					this.BuildOrderByClauseForCacheRetrieval(result);
				}
				// Only results that are not pure count results move the virtual-mode position
				// forward.
				if (result.get_TypeOfDataHeld() != 8) {
					query.CopyQueryResultsIfVirtualMode(result);
				}
			}
			// Later fetches ask for the next position with InfoToGet 4.
			this.m_queryKeys = query;
			this.m_queryKeys.set_VirtualMode(true);
			this.m_queryKeys.set_InfoToGet(4);
			this.m_queryKeys.set_PositionToGet(QueryPosition.Next);
		}
	}

	/**
	 * Raises the total but leaves the cursor where it was.
	 */
	public void Insert(Integer nIndex, Object oValue) {
		this.m_aItems.Insert(nIndex, oValue);
		this.m_nTotalNumRecords = this.m_nTotalNumRecords + 1;
	}

	/**
	 * Out-of-range positions return false and leave the cursor unchanged; a valid one may fetch
	 * keys up to it.
	 */
	public Boolean Jump(Integer nPos) {
		Boolean flag = false;
		if ((nPos >= 0) && (nPos < this.m_nTotalNumRecords)) {
			this.m_nCurrentPosition = nPos;
			this.LoadKeyIfNeeded(this.m_nCurrentPosition);
			flag = true;
		}
		return flag;
	}

	/**
	 * With no records the cursor goes to 0; otherwise reaching the last key can fetch every
	 * remaining batch.
	 */
	public void Last() {
		this.m_nCurrentPosition = this.m_nTotalNumRecords > 0 ? this.m_nTotalNumRecords - 1 : 0;
		this.LoadKeyIfNeeded(this.m_nCurrentPosition);
	}

	private void LoadKeyIfNeeded(Integer nKeyNumber) {
		if (nKeyNumber >= this.m_aItems.get_Count()) {
			this.GetKeysDownTo(nKeyNumber);
		}
	}

	public Boolean Next() {
		Boolean flag = false;
		if (this.m_nCurrentPosition < (this.m_nTotalNumRecords - 1)) {
			this.m_nCurrentPosition = this.m_nCurrentPosition + 1;
			this.LoadKeyIfNeeded(this.m_nCurrentPosition);
			flag = true;
		}
		return flag;
	}

	/**
	 * Compares against the stored page total filled by get_TotalPages. Reaching it sets the page
	 * to -1 and returns false.
	 */
	public Boolean NextPage() {
		if (this.m_nCurrentPage.intValue() == this.m_nTotalPages.intValue()) {
			this.m_nCurrentPage = -1;
			return false;
		}
		this.m_nCurrentPage = this.m_nCurrentPage + 1;
		return true;
	}

	/**
	 * Fills the cache for the range without building a filter or returning rows.
	 */
	public void PreLoadDataForRows(Integer nStart, Integer nEnd) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}			
		this.AddDataForRowsToCache(nStart, nEnd, false);
	}

	/**
	 * Never moves below 0.
	 */
	public Boolean Previous() {
		Boolean flag = false;
		if (this.m_nCurrentPosition > 0) {
			this.m_nCurrentPosition = this.m_nCurrentPosition - 1;
			flag = true;
		}
		return flag;
	}

	/**
	 * Restores keys only if a file was written earlier; exceptions are caught and ignored.
	 */
	public void ReadFromDisk() {
		IsolatedStorageFileStream input = null;
		XmlTextReader reader = null;
		try {
			if (this.m_bAllowCacheToDisk) {
				if (this.m_strDiskFileName.length() > 0) {
					input = this.GetFile(this.m_strDiskFileName, 3);
					reader = new XmlTextReader(input);
					this.SerializeFrom(reader);
				}
				this.get_DataCache().ReadFromDisk();
			}
		} catch (system.Exception e) {
		} finally {
			if (reader != null) {
				reader.Close();
			}
			if (input != null) {
				input.Close();
			}
		}
	}

	/**
	 * The cursor moves back when it would sit one past the new end. With total 5 and cursor 4,
	 * removal gives total 4 and cursor 3.
	 */
	public void Remove(Object oValue) {
		this.m_aItems.Remove(oValue);
		this.m_nTotalNumRecords = this.m_nTotalNumRecords - 1;
		if (this.m_nCurrentPosition.intValue() == this.m_nTotalNumRecords.intValue()) {
			this.m_nCurrentPosition = this.m_nCurrentPosition - 1;
		}
	}

	public void RemoveAssociatedDiskCache() {
		this.RemoveKeySetDiskCache();
		this.get_DataCache().RemoveAssociatedDiskCache();
	}

	public void RemoveAt(Integer nIndex) {
		this.m_aItems.RemoveAt(nIndex);
		this.m_nTotalNumRecords = this.m_nTotalNumRecords - 1;
		if (this.m_nCurrentPosition.intValue() == this.m_nTotalNumRecords.intValue()) {
			this.m_nCurrentPosition = this.m_nCurrentPosition - 1;
		}
	}

	/**
	 * Does nothing when no data cache was created.
	 */
	public void RemoveCachedDataForRow(String strId) {
		if (this.m_cacheData != null) {
			this.m_cacheData.RemoveRowOfData(strId);
		}
	}

	public void RemoveCurrentKey() {
		this.m_aItems.RemoveAt(this.m_nCurrentPosition);
		this.m_nTotalNumRecords = this.m_nTotalNumRecords - 1;
		if (this.m_nCurrentPosition.intValue() == this.m_nTotalNumRecords.intValue()) {
			this.m_nCurrentPosition = this.m_nCurrentPosition - 1;
		}
	}

	/**
	 * Clearing the name makes the next CacheToDisk create a new file.
	 */
	private void RemoveKeySetDiskCache() {
		if (this.m_bAllowCacheToDisk && (this.m_strDiskFileName.length() > 0)) {
			this.DeleteFile(this.m_strDiskFileName);
			this.m_strDiskFileName = "";
		}
	}

	/**
	 * m_bCountSet stays as it was, so the rerun initial query does not request a new count once
	 * one was set.
	 */
	public void Reset() {
		this.m_aItems.Clear();
		this.m_nCurrentPosition = -1;
		this.Init();
	}

	/**
	 * Node type 1 is an element; each "K" element is parsed by a new key, replacing the current
	 * list.
	 */
	public void SerializeFrom(XmlTextReader reader) {
		this.m_aItems.Clear();
		while(reader.Read()) {
			if (reader.get_NodeType() == 1 && reader.get_Name().equals("K")) {
				VirtualBusObKey key = new VirtualBusObKey();
				key.SerializeFrom(reader);
				this.m_aItems.Add(key);
			}
		}
	}

	public void SerializeTo(XmlTextWriter writer) {
		VirtualBusObKey key;
		writer.WriteStartElement("KeyList");
		IEnumerator enumerator = this.m_aItems.GetEnumerator();
		while(enumerator.MoveNext()) {
			key = (VirtualBusObKey)enumerator.get_Current();
			key.SerializeTo(writer);
		}
		writer.WriteEndElement();
	}

	/**
	 * Negative counts move backward, using Jump's bounds check.
	 */
	public Boolean Skip(Integer nRows) {
		return this.Jump(this.m_nCurrentPosition + nRows);
	}

	/**
	 * Drops all loaded keys and the derived queries and reruns the initial query with the new one;
	 * the count is kept unless ChangeSearchCriteria reset it.
	 */
	public void SortKeysDifferently(SiteviewQuery query) {
		this.m_queryOriginal = query;
		this.m_aItems.Clear();
		this.m_nCurrentPosition = -1;
		this.m_queryKeys = null;
		this.m_queryIds = null;
		this.m_strOrderBy = "";
		this.m_strIdFieldName = "";
		this.InitialQueryForKeys();
	}

	/**
	 * Clamps the count to the total, loads keys, then cuts to what is loaded. With total 10, start
	 * 8 and count 5, the count becomes 2 and keys 8..9 are returned. A start outside 0..total-1
	 * gives null.
	 */
	public ICollection SubsetOfKeyList(Integer nStartPos, Integer nCount) {
		ArrayList list = null;
		if ((nStartPos >= 0) && (nStartPos < this.m_nTotalNumRecords)) {
			if ((nStartPos + nCount) > this.m_nTotalNumRecords) {
				nCount = this.m_nTotalNumRecords - nStartPos;
			}
			this.GetKeysDownTo(nStartPos + nCount);
			return this.m_aItems.GetRange(nStartPos,
				((nStartPos + nCount) < this.m_aItems.get_Count()) ?
				nCount : 
				(this.m_aItems.get_Count() - nStartPos));
		}
		return list;
	}

	public String TranslateColumnName(String strColumnName) {
		return QueryRequestField.TranslateColumnName(strColumnName);
	}

	/**
	 * Builds an equality clause on the id field and lets the cache update the matching rows.
	 */
	public void UpdateRowOfData(String strId, IDictionary dictFieldToValue) {
		if (this.m_queryOriginal == null) {
			throw new SiteviewException(Res.get_Default().GetString("VirtualBusObKeyList.DataCacheNotAvailable"), "VirtualBusObKeyList.AddRowOfData", null);
		}			
		ArrayList alQueryParmInfo = null;
		String strWhereClause = this.m_qlCreator.SpecialBuildWhereClause(this.m_strIdFieldName, Operators.Equals, strId, 4, false, new ArrayList[] { alQueryParmInfo });
		this.get_DataCache().UpdateRowOfData(strWhereClause, dictFieldToValue);
	}

	// properties

	public Boolean get_AddAboveCurrentRow() {
		return this.m_bAddAboveCurrentRow;
	}

	public void set_AddAboveCurrentRow(Boolean value) {
		this.m_bAddAboveCurrentRow = value;
	}

	/**
	 * Returns the reported total, not the number loaded; get_CurrentListCount gives the loaded
	 * number.
	 */
	public int get_Count() {
		return this.m_nTotalNumRecords;
	}

	/**
	 * A cursor of -1 goes through the setter, which throws when the total is 0.
	 */
	public IVirtualBusObKey get_Current() {
		if (this.get_CurrentPosition() < 0) {
			this.set_CurrentPosition(0);
		}
		this.LoadKeyIfNeeded(this.m_nCurrentPosition);
		return (IVirtualBusObKey)this.m_aItems.get_Item(this.m_nCurrentPosition);
	}

	public Integer get_CurrentListCount() {
		if (this.m_aItems != null) {
			return this.m_aItems.get_Count();
		}
		return 0;
	}

	public Integer get_CurrentPage() {
		return this.m_nCurrentPage;
	}

	public Integer get_CurrentPosition() {
		return this.m_nCurrentPosition;
	}

	/**
	 * Rejects values at or past the total; negative values are not checked.
	 */
	public void set_CurrentPosition(Integer value) {
		if (value >= this.m_nTotalNumRecords) {
            throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("VirtualBusObKeyList.OnlyNItemsInKeyList"), "NUM", this.m_nTotalNumRecords), "value");

		}
		this.m_nCurrentPosition = value;
		this.LoadKeyIfNeeded(this.m_nCurrentPosition);
	}

	/**
	 * Created lazily so lists that never read row data need no cache.
	 */
	private BusObDataCache get_DataCache() {
		if (this.m_cacheData == null) {
			this.m_cacheData = new BusObDataCache(this.m_srvSettings);
		}
		return this.m_cacheData;
	}

	public String get_DiskFileName() {
		return this.m_strDiskFileName;
	}

	public void set_DiskFileName(String value) {
		this.m_strDiskFileName = value;
	}

	public Boolean get_HasItems() {
		return this.m_nTotalNumRecords > 0;
	}

	public Boolean get_IsFixedSize() {
		return this.m_aItems.get_IsFixedSize();
	}

	public Boolean get_IsReadOnly() {
		return this.m_aItems.get_IsReadOnly();
	}

	public Object get_Item(Integer nIndex) {
		return this.m_aItems.get_Item(nIndex);
	}

	public void set_Item(Integer nIndex, Object value) {
		this.m_aItems.set_Item(nIndex, value);
	}

	/**
	 * With page 2, 50 per page and 120 records, the start is 100 and the end is min(149, 119) =
	 * 119.
	 */
	private Integer get_PageEndIndex() {
		if ((((this.m_nCurrentPage * this.m_nMaxResultsPerQuery) + this.m_nMaxResultsPerQuery) - 1) <= (this.get_Count() - 1)) {
			return ((this.m_nCurrentPage * this.m_nMaxResultsPerQuery) + this.m_nMaxResultsPerQuery) - 1;
		}
		return this.get_Count() - 1;
	}

	/**
	 * Past the data, the start falls back to the last index.
	 */
	private Integer get_PageStartIndex() {
		if ((this.m_nCurrentPage * this.m_nMaxResultsPerQuery) <= (this.get_Count() - 1)) {
			return (this.m_nCurrentPage * this.m_nMaxResultsPerQuery);
		}
		return this.get_Count() - 1;
	}

	public SiteviewQuery get_SpecialQueryForCount() {
		return this.m_queryCount;
	}

	public void set_SpecialQueryForCount(SiteviewQuery value) {
		this.m_queryCount = value;
	}

	/**
	 * Ceiling division computed once and kept: 120 records at 50 per page give 2, plus 1 for the
	 * remainder, so 3. With zero records it stays 0.
	 */
	public Integer get_TotalPages() {
		if ((this.m_nTotalPages == 0) && (this.get_Count() != 0)) {
			this.m_nTotalPages = this.get_Count() / this.m_nMaxResultsPerQuery;
			if ((this.get_Count() % this.m_nMaxResultsPerQuery) != 0) {
				this.m_nTotalPages = this.m_nTotalPages + 1;
			}
		}
		return this.m_nTotalPages;
	}
}
