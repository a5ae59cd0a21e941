/*
 * Presents the rows of a SiteviewQuery as a read-only, bindable list whose rows are fetched from a
 * QueryResolver one page at a time. CreateRunningQuery builds a running copy of the query,
 * m_qRunning, and merges in the list's own order-by fields and filter. A row request maps an index
 * to a page and serves it from the current page's result or from the page that was current before
 * the last move, kept in m_dtCache. Otherwise it fetches that page, and it remembers each page's
 * row-position XML so the next page can be fetched relative to it. Group-by levels and aggregate
 * functions are answered by separate grouping queries, whose tables are cached by field and parent
 * group values. Changing order, filter or grouping resets the paging state and raises events for
 * listeners.
 */
package Siteview.BusinessLogic;

import Siteview.AlertRaisedEventArgs;
import Siteview.AlertType;
import Siteview.CellDataRequestedHandler;
import Siteview.DataSetResult;
import Siteview.IQueryResult;
import Siteview.IQueryResultInfo;
import Siteview.IRaisesAlerts;
import Siteview.ISettings;
import Siteview.IVirtualList;
import Siteview.KeyValuePair;
import Siteview.Operators;
import Siteview.PagingInfo;
import Siteview.PagingRequest;
import Siteview.QueryInfoToGetConversion;
import Siteview.QueryRequestField;
import Siteview.SiteviewDataProviderException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;
import Siteview.VirtualListIndex;
import Siteview.VirtualListSupportedTypes;
import Siteview.Xml.QueryPosition;

import clr.System.StringStaticWrapper;
import clr.compiler.ITypeableImplementable;

import java.util.ArrayList;

import system.Collections.Generic.Dictionary_2;
import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Collections.IList;
import system.Collections.Specialized.HybridDictionary;
import system.ComponentModel.IBindingList;
import system.ComponentModel.ITypedList;
import system.ComponentModel.ListChangedEventArgs;
import system.ComponentModel.ListChangedEventHandler;
import system.ComponentModel.PropertyDescriptor;
import system.ComponentModel.PropertyDescriptorCollection;
import system.Convert;
import system.DBNull;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataTable;
import system.EventArgs;
import system.EventHandler;
import system.GC;
import system.IDisposable;
import system.MulticastDelegate;
import system.NotSupportedException;
import system.Reflection.MethodInfo;
import system.Type;
import system.Xml.XmlElement;

/**
 * A read-only, fixed-size view: adding, inserting, removing and IBindingList sorting throw
 * NotSupportedException, and rows are read through get_Item, GetRowData, GetCellData and
 * GetDataRow.
 */
public class VirtualList implements IVirtualList, ITypedList, IBindingList, IList, ICollection, IEnumerable, IDisposable, IRaisesAlerts
{
	/**
	 * Same text as the alias GetGroupBy gives the per-group count function; GetCellData and
	 * GetFunction read a group's row count from column 1 of the group tables.
	 */
	private String COUNTOFALL = "COUNTOFALL";
	/**
	 * Same texts as the parts GetGroupByCacheKey writes for a DBNull parent value and for a null
	 * parent value or no parent at all.
	 */
	private String GROUPBY_DBNULL = "GROUPBY_DBNULL";
	private String GROUPBY_NULL = "GROUPBY_NULL";
	/**
	 * XmlElement function definitions collected by SetFunctions; ResolveFunctions turns them into
	 * one ungrouped result, while GetGroupBy adds them only to the query of the deepest group
	 * level.
	 */
	private system.Collections.ArrayList m_aFunctions;
	/**
	 * Group field names in grouping order; a field's position is its group level, so level 0 is
	 * the outermost grouping.
	 */
	private system.Collections.ArrayList m_aGroupByFields;
	/**
	 * SiteviewQueryOrderByField entries that the list places in front of the base query's own
	 * ordering in m_qRunning; AddGroupBy puts group fields here too, so rows of one group are
	 * adjacent, which the cumulative count walk in GetCellData relies on.
	 */
	private system.Collections.ArrayList m_aOrderByFields;
	/**
	 * Row-position XML per page index, written by SavePosCache for the current page and replaced
	 * by the paging info of index- or criteria-based fetches; entry iPage - 1 lets MoveToPage
	 * fetch page iPage as the page after it.
	 */
	private String[] m_aPagePosCache;
	private Boolean m_bDisposed = false;
	private Boolean m_bIgnoreRequest = false;
	/**
	 * Set when the constructor adopted a preloaded result as page 0; GetRowData uses it to refetch
	 * page 0 once a row beyond the preloaded rows is requested.
	 */
	private Boolean m_bInitWithQueryResult = false;
	/**
	 * When true, provider exceptions become AlertRaised events and the call returns a default
	 * instead of throwing.
	 */
	private Boolean m_bTrapErrors = false;
	/**
	 * Display name to actual order-by field, filled by RegisterDisplayOrderByField.
	 */
	private Dictionary_2 m_displayOrderByFields;
	/**
	 * Table of the page that was current before the last move; its page number is in
	 * m_iCachedPage.
	 */
	private DataTable m_dtCache;
	/**
	 * One-row result of ResolveFunctions with one column per function, read by GetFunction when no
	 * grouping is active.
	 */
	private DataTable m_dtFunctions;
	/**
	 * Extra search criteria ANDed into m_qRunning by CreateRunningQuery.
	 */
	private XmlElement m_elFilter;
	/**
	 * Group tables keyed by GetGroupByCacheKey; cleared on every reset and when grouping or
	 * functions change.
	 */
	private HybridDictionary m_hdGroupByCache;
	/**
	 * -1 means no page is cached.
	 */
	private Integer m_iCachedPage = 0;
	/**
	 * -1 means unknown; get_Count then runs a count query.
	 */
	private Integer m_iCount = 0;
	/**
	 * -1 until a page is loaded.
	 */
	private Integer m_iCurrentPage = 0;
	private Integer m_iDesiredPageSize = 0;
	private Integer m_iMaxGroupByItemCount = 0;
	/**
	 * Page size in effect, derived by GetPageSize from the desired size and the count.
	 */
	private Integer m_iPageSize = 0;
	/**
	 * Counts cache-setter calls since SoftReset; while below 2 the setters discard their values.
	 */
	private Integer m_iSoftReset = 0;
	/**
	 * Shared by all instances and filled once from settings by GetDefaultPageSize.
	 */
	private static Integer m_nDefaultPageSize = 0;
	private BllOrchestrator m_orch;
	private DataTableQueryLanguageCreator m_qlCreator;
	private QueryResolver m_qr;
	private IQueryResult m_qrCurrent;
	/**
	 * m_query plus the list's ordering and filter; built lazily by CreateRunningQuery and dropped
	 * by a hard reset.
	 */
	private SiteviewQuery m_qRunning;
	/**
	 * Base query, assignable once through set_Query.
	 */
	private SiteviewQuery m_query;
	/**
	 * Record id column, resolved lazily by get_IdColumnName; empty means not known yet.
	 */
	private String m_strIdColumnName;
	/**
	 * Chooses what get_Item returns and is passed to each property descriptor.
	 */
	protected VirtualListSupportedTypes m_SupportedType;
	/**
	 * Handlers receive this list and AlertRaisedEventArgs of type Error when a trapped provider
	 * exception occurs.
	 */
	public ArrayList<EventHandler> AlertRaised = new ArrayList<EventHandler>();
	/**
	 * Delegate type of CacheUpdated subscribers; OnCacheUpdated calls each with this list and a
	 * CacheUpdateHandlerArgs.
	 */
	public static class CacheUpdateHandler extends MulticastDelegate implements Cloneable, ITypeableImplementable
	{
		public CacheUpdateHandler(MethodInfo arg0)
		{
			super(arg0);
		}

		public CacheUpdateHandler(Object obj, MethodInfo arg0)
		{
			super(obj, arg0);
		}

	}

	/**
	 * Carries the table that was in the cache just before set_CacheDataTable replaced or cleared
	 * it.
	 */
	public static class CacheUpdateHandlerArgs extends EventArgs
	{
		private DataTable m_dt;

		public CacheUpdateHandlerArgs(DataTable dt)
		{
			m_dt = dt;
		}

		public DataTable get_CacheDataTable()
		{
			return m_dt;
		}

	}

	/**
	 * Raised on every cache-setter call with the outgoing cache table.
	 */
	public ArrayList<CacheUpdateHandler> CacheUpdated = new ArrayList<CacheUpdateHandler>();
	/**
	 * Raised after every GetCellData request that is not ignored, with row index and column.
	 */
	public ArrayList<CellDataRequestedHandler> CellDataRequested = new ArrayList<CellDataRequestedHandler>();
	public ArrayList<ListChangedEventHandler> ListChanged = new ArrayList<ListChangedEventHandler>();
	/**
	 * Raised by AddOrderBy and RemoveOrderBy; InsertOrderBy does not raise it.
	 */
	public ArrayList<EventHandler> OrderByChanged = new ArrayList<EventHandler>();
	/**
	 * Raised by ResetInternal on every reset.
	 */
	public ArrayList<EventHandler> ResetList = new ArrayList<EventHandler>();
	/**
	 * ListChanged handlers are called by Reset(Boolean) after the internal state has been cleared.
	 */
	public  void add_ListChanged(ListChangedEventHandler arg0)
	{
        ListChanged.add( arg0 );
	}

	public  void remove_ListChanged(ListChangedEventHandler arg0)
	{
        ListChanged.remove( arg0 );
	}

	public VirtualList(QueryResolver qr, BllOrchestrator orch)
	{
		// Starting at 2 lets the cache setters store values at once; ResetInternal drops it to 0
		// through SoftReset, and its own two setter calls bring it back to 2.
		m_iSoftReset = 2;
		// Count and pages start unknown; the page size stays 100 until get_Count knows the count
		// and calls GetPageSize.
		m_iCount = -1;
		m_iDesiredPageSize = 100;
		m_iPageSize = 100;
		m_iCurrentPage = -1;
		m_iCachedPage = -1;
		m_hdGroupByCache = new HybridDictionary();
		m_strIdColumnName = "";
		// -1 means no limit on the number of groups.
		m_iMaxGroupByItemCount = -1;
		m_bTrapErrors = true;
		m_qr = qr;
		m_orch = orch;
	}

	/**
	 * set_Query allows a single assignment, so the base query cannot change later.
	 */
	public VirtualList(QueryResolver qr, BllOrchestrator orch, SiteviewQuery q)
	{
		this(qr, orch);
		set_Query(q);
	}

	public VirtualList(VirtualListSupportedTypes type, QueryResolver qr, BllOrchestrator orch)
	{
		this(qr, orch);
		m_SupportedType = type;
	}

	/**
	 * Adopts a preloaded result as page 0 when VerifyQueryResult accepts it: count taken from the
	 * result where possible, m_qrCurrent set, and its rows also stored as cached page 0. A result
	 * that is null or has no rows is ignored, leaving the list to fetch lazily.
	 */
	public VirtualList(QueryResolver qr, BllOrchestrator orch, SiteviewQuery q, IQueryResult result)
	{
		this(qr, orch, q);
		// m_qRunning must exist before the result is adopted, since later reads of m_qrCurrent go
		// through QueryResult with m_qRunning.
		CreateRunningQuery();
		if (VerifyQueryResult(q, result))
		{
			// When the count cannot be read from the result, m_iCount stays -1 and get_Count
			// queries it later.
			SetCountFromQueryResult(q, result);
			m_qrCurrent = result;
			m_iCurrentPage = 0;
			// Storing the preloaded rows as cached page 0 lets GetRowData answer from them before
			// any fetch.
			set_CacheDataTable(QueryResult.GetBusObDataTable(q, result));
			set_CachedPage(0);
			m_bInitWithQueryResult = true;
		}
	}

	public VirtualList(VirtualListSupportedTypes type, QueryResolver qr, BllOrchestrator orch, SiteviewQuery q)
	{
		this(type, qr, orch);
		set_Query(q);
	}

	public VirtualList(VirtualListSupportedTypes type, QueryResolver qr, BllOrchestrator orch, SiteviewQuery q, IQueryResult result)
	{
		this(qr, orch, q, result);
		m_SupportedType = type;
	}

	@Override
	public int Add(Object o)
	{
		throw new NotSupportedException();
	}

	/**
	 * Clears the group cache and appends each field not yet grouped as a new, deeper level, then
	 * merges the group list into the ordering, ascending and without forcing the direction of
	 * fields already ordered.
	 */
	public void AddGroupBy(String[] aFields)
	{
		ResetGroupBy();
		if (aFields != null)
		{
			String sAfterField = null;
			if (m_aGroupByFields == null)
			{
				m_aGroupByFields = new system.Collections.ArrayList(aFields.length);
			}
			else
			{
				if (m_aGroupByFields.get_Count() > 0)
				{
					// The previous last group field is the anchor after which the group fields are
					// placed in the ordering.
					sAfterField = (String)m_aGroupByFields.get_Item(m_aGroupByFields.get_Count() - 1);
				}
			}
			Integer i = 0;
			while (i < aFields.length)
			{
				// Fields already grouped are skipped, so repeated names add no level.
				if (HasGroupBy(aFields[i]) < 0)
				{
					m_aGroupByFields.Add(aFields[i]);
				}
				i = i + 1;
			}
			// Passes the whole group list: fields already ordered keep their place, new ones go
			// after sAfterField, or to the front when no group field existed before. Example:
			// groups [A], ordering [A, X]; adding B inserts it before X, giving [A, B, X].
			InsertOrderByAfter(true, false, sAfterField, m_aGroupByFields);
		}
	}

	public void AddIndex(PropertyDescriptor property)
	{
		throw new NotSupportedException();
	}

	public Object AddNew()
	{
		throw new NotSupportedException();
	}

	/**
	 * Appends the fields to the end of the ordering, forcing the direction of fields already
	 * present, then raises OrderByChanged; the soft reset keeps m_qRunning.
	 */
	public void AddOrderBy(Boolean bAscending, String[] aFields)
	{
		if (aFields != null)
		{
			Boolean bHard = false;
			if (m_aOrderByFields == null)
			{
				// InsertOrderBy reads this list's count for an empty before-field, so the list
				// must exist first.
				m_aOrderByFields = new system.Collections.ArrayList(aFields.length);
			}
			ResetInternal(bHard);
			CreateRunningQuery();
			InsertOrderBy(bAscending, "", aFields);
			OnOrderByChanged();
		}
	}

	public void ApplySort(PropertyDescriptor property, int direction)
	{
		throw new NotSupportedException();
	}

	@Override
	public void Clear()
	{
		throw new NotSupportedException();
	}

	public void ClearDisplayOrderByFields()
	{
		if (m_displayOrderByFields != null)
		{
			m_displayOrderByFields.Clear();
		}
	}

	public void ClearFilter()
	{
		SetFilter(null);
	}

	public boolean Contains(Object o)
	{
		return false;
	}

	public void CopyTo(Object array, int index)
	{
	}

	/**
	 * Builds m_qRunning once from a clone of m_query, merging in the list's ordering and filter;
	 * later calls reuse it until a hard reset sets it back to null.
	 */
	protected SiteviewQuery CreateRunningQuery()
	{
		if (m_qRunning == null)
		{
			m_qRunning = ((SiteviewQuery)m_query.Clone());
			if (m_aOrderByFields != null)
			{
				// Fields of the list missing from the base ordering are inserted at positions 0,
				// 1, ... in list order, so they sort before the base query's own fields. Example:
				// base [X, A], list [A, B] gives [B, X, A].
				if (get_RunningActiveQuery().get_OrderByList() != null)
				{
					Integer num = 0;
					Integer i = 0;
					while (i < m_aOrderByFields.get_Count())
					{
						Boolean flag = false;
						IEnumerator iterator = get_RunningActiveQuery().get_OrderByList().GetEnumerator();
						while (iterator.MoveNext())
						{
							SiteviewQueryOrderByField field = (SiteviewQueryOrderByField)iterator.get_Current();
							if (field.get_Name().equals(((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(i)).get_Name()))
							{
								flag = true;
								break;
							}
						}
						if (!flag)
						{
							system.Collections.ArrayList list = (system.Collections.ArrayList)get_RunningActiveQuery().get_OrderByList();
                            Integer integer = num;
                            num = num + 1;
							list.Insert(integer, m_aOrderByFields.get_Item(i));
						}
                        Integer integer = i;
                        i = i + 1;
					}
				}
				else
				{
					// Without a base ordering, the list itself is handed to the query as its
					// order-by list.
					get_RunningActiveQuery().set_OrderByList(m_aOrderByFields);
				}
			}
			// The filter is ANDed with existing criteria rather than replacing them.
			if (m_elFilter != null)
			{
				if (get_RunningActiveQuery().get_BusObSearchCriteria() == null)
				{
					get_RunningActiveQuery().set_BusObSearchCriteria(get_RunningActiveQuery().get_CriteriaBuilder().ImportSearchCriteria(m_elFilter));
				}
				else
				{
					get_RunningActiveQuery().set_BusObSearchCriteria(get_RunningActiveQuery().get_CriteriaBuilder().AndExpressions(get_RunningActiveQuery().get_BusObSearchCriteria(), m_elFilter));
				}
			}
		}
		// Re-evaluated on every call: CacheRequested is true only while the known count fits in
		// one page, which includes the unknown count -1.
		if (m_iCount > get_PageSize())
		{
			m_qRunning.set_CacheRequested(false);
		}
		else
		{
			m_qRunning.set_CacheRequested(true);
		}
		return m_qRunning;
	}

	/**
	 * Releases references and keeps the finalizer from running Dispose(false) later.
	 */
	public void Dispose()
	{
		Dispose(true);
		GC.SuppressFinalize(this);
	}

	/**
	 * References are dropped only by an explicit Dispose of a live list; a finalizer call just
	 * marks it disposed.
	 */
	protected void Dispose(Boolean bDisposing)
	{
		if (!m_bDisposed && bDisposing)
		{
			m_qr = null;
			// Goes through the cache setter, so CacheUpdated still fires with the outgoing table.
			set_CacheDataTable(null);
			m_hdGroupByCache = null;
		}
		m_bDisposed = true;
	}
	
	protected void finalize()
	{
		Dispose(false);
	}

	/**
	 * Returns the list index of the first row whose property equals key, or -1. It searches loaded
	 * pages first and then asks the resolver for the page holding a match, which becomes the
	 * current page, moving the old one into the cache.
	 */
	public int Find(PropertyDescriptor property, Object key)
	{
		if (get_Count() == 0)
		{
			return -1;
		}
		// Index is page number times page size plus the row's position in that page's table,
		// checked on the current page, then on the cached one.
		Integer num = GetRowIndexFromCurrent(property.get_Name(), key, SiteviewValue.FieldCategoryFromSystemType(property.get_PropertyType()));
		if (num != -1)
		{
			return num;
		}
		num = GetRowIndexFromCache(property.get_Name(), key, SiteviewValue.FieldCategoryFromSystemType(property.get_PropertyType()));
		if (num != -1)
		{
			return num;
		}
		// If the loaded tables already hold as many rows as the list has, the value is absent and
		// no query runs.
		if (get_Count() <= get_CountTotalRetrievedRows())
		{
			return -1;
		}
		// The position cache is created if needed because PagingInfo takes it with count and page
		// size; current and target page are both -1 here, unlike the index request in MoveToPage.
		if (m_aPagePosCache == null)
		{
			m_aPagePosCache = new String[get_PagesCount()];
		}
		PagingInfo pagingInfo = new PagingInfo(this.m_aPagePosCache, get_Count(), get_PageSize(), -1, -1);
		// Requests the page holding a row whose property equals key; the request is cleared right
		// after the fetch so later page moves do not search again.
		get_RunningActiveQuery().set_PagingRequest(PagingRequest.CreateRequestToGetDataByCriteria(pagingInfo, new PagingRequest.PagingSearchCriteria(property.get_Name(), key, SiteviewValue.FieldCategoryFromSystemType(property.get_PropertyType()))));
		IQueryResult qr = RunPagedSiteviewQueryForFields(m_qRunning, QueryPosition.Next, (String)null, null);
		get_RunningActiveQuery().set_PagingRequest(null);
		// A trapped error gives a null result, and a current page of -1 in the returned paging
		// info is treated as not found.
		if (qr == null || QueryResult.GetQueryResultInfo(m_qRunning, qr).get_PagingInfo().get_CurrentPage() == -1)
		{
			return -1;
		}
		// Same hand-over as a page move: the old current page becomes the cached page before
		// m_qrCurrent is replaced.
		set_CacheDataTable(GetCurrentBusObDataTable());
		set_CachedPage(m_iCurrentPage);
		m_qrCurrent = qr;
		// Takes the page positions and the landing page from the resolver's paging info, then
		// records that page's own position.
		m_aPagePosCache = get_ActiveQueryResultInfo().get_PagingInfo().GetPosCache();
		if (m_qRunning.get_IsPagingRelationships())
		{
			SetQueryMainBODataTable(m_qrCurrent);
		}
		this.m_iCurrentPage = get_ActiveQueryResultInfo().get_PagingInfo().get_CurrentPage();
		SavePosCache();
		// The matching row is now on the current page, so the index is taken from there.
		return GetRowIndexFromCurrent(property.get_Name(), key, SiteviewValue.FieldCategoryFromSystemType(property.get_PropertyType()));
	}

	/**
	 * Linear search by exact name; -1 for a null list or a missing name.
	 */
	public static Integer FindNameInFQOrderBy(system.Collections.ArrayList array, String sName)
	{
		if (array != null)
		{
			Integer i = 0;
			while (i < array.get_Count())
			{
				if (((SiteviewQueryOrderByField)array.get_Item(i)).get_Name().equals(sName))
				{
					return i;
				}
				Integer integer = i;
				i = i + 1;
			}
		}
		return -1;
	}

	/**
	 * Maps a display field to its registered actual field; returns the input when there is no
	 * mapping or the mapped name is null or empty.
	 */
	private String GetActualOrderByField(String strDisplayOrderByField)
	{
		if (strDisplayOrderByField == null)
		{
			return null;
		}
		if (m_displayOrderByFields != null)
		{
			String mapped = "";
			if (m_displayOrderByFields.ContainsKey(strDisplayOrderByField))
			{
				mapped = (String)m_displayOrderByFields.get_Item(strDisplayOrderByField);
			}
			if (!StringStaticWrapper.IsNullOrEmpty(mapped))
			{
				return mapped;
			}
		}
		return strDisplayOrderByField;
	}

	/**
	 * Returns a row's value for a column. For a group column it returns the value of the group at
	 * that level containing the row, found by walking cumulative group counts from level 0 down.
	 * Null when requests are ignored, the row is missing or a group table cannot be loaded.
	 */
	@Override
	public Object GetCellData(Integer iRow, String sColumn)
	{
		if (!m_bIgnoreRequest)
		{
			try
			{
				String sField;
				Object groupValue;
				Integer num2;
				Integer j;
				Integer i;
				// A column that is a group field is answered from the group tables, any other
				// column from the row itself.
				Integer num = HasGroupBy(sColumn);
				if (num < 0)
				{
					DataRow rowData = null;
					rowData = GetRowData(iRow);
					if (rowData != null)
					{
						return rowData.get_Item(sColumn);
					}
				}
				else
				{
					sField = null;
					groupValue  = null;
					num2 = 0;
					system.Collections.ArrayList alValues = new system.Collections.ArrayList();
					i = 0;
					while (i <= num)
					{
						sField = (String)m_aGroupByFields.get_Item(i);
						DataTable groupBy = GetGroupBy(sField, alValues);
						if (groupBy == null)
						{
							return null;
						}
						j = 0;
						// Adds group counts until the row falls inside one. Example: level 0
						// groups X (3 rows) and Y (5 rows), row 4: after X num2 is 3 and 4 >= 3,
						// after Y num2 is 8, so row 4 is in Y.
						while (j < groupBy.get_Rows().get_Count())
						{
							Integer num5 = Convert.ToInt32((Object)groupBy.get_Rows().get_Item(j).get_Item(1));
							num2 = num2 + num5;
							if (iRow >= num2)
							{
                                Integer integer = j;
                                j = j + 1;
								continue;
							}
							if (num == i)
							{
								return groupBy.get_Rows().get_Item(j).get_Item(0);
							}
							groupValue = groupBy.get_Rows().get_Item(j).get_Item(0);
							// Subtracting the group's count leaves num2 at its first row, 3 for Y,
							// so the next level's counts are added from that offset: sub-groups of
							// Y with 2 and 3 rows put row 4 in the first.
							num2 = num2 - num5;
							break;
						}
						// Parent values collected so far restrict the next level's group query and
						// form its cache key.
						alValues.Add(groupValue);
                        Integer integer = i;
                        i = i+ 1;
 					}
				}
			}
			finally
			{
				// Listeners are notified for every non-ignored request, even when the value is
				// null or an exception leaves the method.
				OnCellDataRequested(iRow, sColumn);
			}
		}
		return null;
	}

	/**
	 * Runs the count query. Without relationship paging the result's Found is the count; otherwise
	 * it comes from the query result info, and the main table is recorded first. Returns 0 when
	 * that info is missing.
	 */
	protected Integer GetCount()
	{
		Integer num = 0;
		try
		{
			SiteviewQuery countQuery = GetCountQuery();
			IQueryResult qr = m_qr.ResolveQuery(countQuery);
			if (!m_query.get_IsPagingRelationships())
			{
				return qr.get_Found();
			}
			SetQueryMainBODataTable(qr);
			IQueryResultInfo queryResultInfo = QueryResult.GetQueryResultInfo(countQuery, qr);
			if (queryResultInfo == null)
			{
				return 0;
			}
			return queryResultInfo.get_Found();
		}
		catch (SiteviewDataProviderException exception)
		{
			// With trapping on, the alert is raised and the count falls back to 0.
			if (!get_TrapErrors())
			{
				throw exception;
			}
			OnAlertRaised(exception);
		}
		return num;
	}

	/**
	 * Counts without ordering, from the running query so filter and criteria apply; InfoToGet is
	 * set to 8, the bit SetCountFromQueryResult tests.
	 */
	protected SiteviewQuery GetCountQuery()
	{
		SiteviewQuery query = CreateRunningQuery().Clone();
		query.get_ActiveQuery().RemoveOrderByFields();
		query.get_ActiveQuery().set_InfoToGet(8);
		return query;
	}

	private DataTable GetCurrentBusObDataTable()
	{
		return QueryResult.GetBusObDataTable(m_qRunning, m_qrCurrent);
	}

	/**
	 * Finds a row by record id: current page, then cached page, then a one-off query for that id
	 * if not every row is loaded. Null when requests are ignored or nothing matches.
	 */
	public DataRow GetDataRow(String sRecId, String sIdColumnName)
	{
		if (!m_bIgnoreRequest)
		{
			DataRow row = null;
			// 4 goes into the field-category position of SearchInDataTable for the id comparison.
			row = GetDataRowFromCurrent(sIdColumnName, sRecId, 4);
			if (row != null)
			{
				return row;
			}
			row = GetDataRowFromCache(sIdColumnName, sRecId, 4);
			if (row != null)
			{
				return row;
			}
			if (get_Count() <= get_CountTotalRetrievedRows())
			{
				return null;
			}
			// The lookup query is built from m_query, not m_qRunning, so the list's filter and
			// added ordering are not part of it; the id test is ANDed into the base criteria.
			SiteviewQuery query = (SiteviewQuery)m_query.Clone();
			XmlElement xeSearchCriteria = query.get_ActiveQuery().get_CriteriaBuilder().FieldAndValueExpression(sIdColumnName, Operators.Equals, sRecId);
			if (query.get_ActiveQuery().get_BusObSearchCriteria() == null)
			{
				query.get_ActiveQuery().set_BusObSearchCriteria(query.get_ActiveQuery().get_CriteriaBuilder().ImportSearchCriteria(xeSearchCriteria));
			}
			else
			{
				query.get_ActiveQuery().set_BusObSearchCriteria(query.get_ActiveQuery().get_CriteriaBuilder().AndExpressions(query.get_ActiveQuery().get_BusObSearchCriteria(), xeSearchCriteria));
			}
			query.set_InfoToGet(1);
			// Fetches the first page of matches; the list's current page, cache and page positions
			// are left as they were.
			IQueryResult qr = RunPagedSiteviewQueryForFields(query, QueryPosition.First, "", null);
			if (query.get_IsPagingRelationships())
			{
				SetQueryMainBODataTable(qr);
			}
			IQueryResultInfo queryResultInfo = QueryResult.GetQueryResultInfo(query, qr);
			DataTable busObDataTable = QueryResult.GetBusObDataTable(query, qr);
			// Only a Found result with at least one row yields a row.
			if ((queryResultInfo != null) && (queryResultInfo.get_Result() == DataSetResult.Found) && ((busObDataTable != null) && (busObDataTable.get_Rows().get_Count() > 0)))
			{
				return busObDataTable.get_Rows().get_Item(0);
			}
		}
		return null;
	}

	private DataRow GetDataRowFromCache(String sColumnName, Object oValue, int i)
	{
		if (get_CacheDataTable() != null)
		{
			DataRow row = SearchInDataTable(get_CacheDataTable(), sColumnName, oValue, i);
			if (row != null)
			{
				return row;
			}
		}
		return null;
	}

	private DataRow GetDataRowFromCurrent(String sColumnName, Object oValue, int i)
	{
		if (m_qrCurrent != null)
		{
			DataRow row = SearchInDataTable(GetCurrentBusObDataTable(), sColumnName, oValue, i);
			if (row != null)
			{
				return row;
			}
		}
		return null;
	}

	/**
	 * Page size read from the named setting the first time it is non-zero, cached in a static
	 * field.
	 */
	public static Integer GetDefaultPageSize(ISettings settings)
	{
		if (m_nDefaultPageSize == 0)
		{
			m_nDefaultPageSize = settings.GetSettingAsInt("Siteview.SiteviewQuery.DefaultVirtualListPageSize");
		}
		// A setting of 0 falls back to 100; being static, the first non-zero value read is kept
		// for every list afterwards.
		if (m_nDefaultPageSize == 0)
		{
			m_nDefaultPageSize = 100;
		}
		return m_nDefaultPageSize;
	}

	/**
	 * Reverse of GetActualOrderByField: returns the first display name whose registered actual
	 * field compares equal, else the input.
	 */
	private String GetDisplayOrderByField(String strActualOrderByField)
	{
		if (strActualOrderByField == null)
		{
			return null;
		}
		if (m_displayOrderByFields != null)
		{
			if (!m_displayOrderByFields.ContainsValue(strActualOrderByField))
			{
				return strActualOrderByField;
			}
			String key = "";
			IEnumerator iterator = m_displayOrderByFields.GetEnumerator();
			while (iterator.MoveNext())
			{
				KeyValuePair pair = ((KeyValuePair)iterator.get_Current());
				if (StringStaticWrapper.Compare(pair.get_Value(), strActualOrderByField) == 0)
				{
					key = pair.get_Key();
					break;
				}
			}
			if (!StringStaticWrapper.IsNullOrEmpty(key))
			{
				return key;
			}
			return strActualOrderByField;
		}
		return strActualOrderByField;
	}

	@Override
	public IEnumerator GetEnumerator()
	{
		return null;
	}

	/**
	 * The filter last passed to SetFilter, null once cleared.
	 */
	public XmlElement GetFilter()
	{
		return m_elFilter;
	}

	/**
	 * Returns function iFunction's value for the whole result, or, with grouping, for the deepest
	 * group containing row iStart. Ungrouped values come from m_dtFunctions, resolved lazily from
	 * m_aFunctions; null when no functions are set.
	 */
	public Object GetFunction(Integer iFunction, Integer iStart)
	{
		Integer num = HasGroupBy(null);
		if (num < 0)
		{
			if (m_dtFunctions == null)
			{
				if (m_aFunctions == null)
				{
					return null;
				}
				ResolveFunctions((XmlElement[])(XmlElement[])m_aFunctions.ToArray(Type.GetType(XmlElement.class.getName())));
			}
			if (m_dtFunctions == null)
			{
				return null;
			}
			// The single result row holds one column per function, so iFunction indexes it
			// directly.
			return m_dtFunctions.get_Rows().get_Item(0).get_Item(iFunction.intValue());
		}
		String sField = null;
		Object groupValue = null;
		Integer num2 = 0;
		system.Collections.ArrayList alValues = new system.Collections.ArrayList();
		Integer i = 0;
		// Same walk as GetCellData, descending to the deepest level (HasGroupBy(null) is the last
		// index), the only level whose group query carries the functions.
		while (i <= num)
		{
			sField = (String)m_aGroupByFields.get_Item(i);
			DataTable groupBy = GetGroupBy(sField, alValues);
			Integer j = 0;
			while (j < groupBy.get_Rows().get_Count())
			{
				Integer num5 = Convert.ToInt32((Object)groupBy.get_Rows().get_Item(j).get_Item(1));
				num2 = num2 + num5;
				if (iStart >= num2)
				{
                    Integer integer = j;
                    j = j + 1;
					continue;
				}
				if (num == i)
				{
					// Columns 0 and 1 are read as group value and row count, so function iFunction
					// is read from column 2 + iFunction.
					return groupBy.get_Rows().get_Item(j).get_Item(2 + iFunction);
				}
				groupValue = groupBy.get_Rows().get_Item(j).get_Item(0);
				num2 = num2 - num5;
				break;
			}
			alValues.Add(groupValue);
			Integer integer = i;
			i = i + 1;
		}
		return null;
	}

	/**
	 * Returns the table of groups at sField's level under the parent values in alValues: one row
	 * per distinct value with its COUNTOFALL count. It is loaded by one grouping query derived
	 * from m_qRunning and cached per field and parents. Null without grouping, for an unknown
	 * field or on trapped errors before a table exists.
	 */
	protected DataTable GetGroupBy(String sField, system.Collections.ArrayList alValues)
	{
		if ((m_aGroupByFields != null) && (m_aGroupByFields.get_Count() != 0))
		{
			Integer num = -1;
			// The last parent value is the immediate parent group; an empty list means the top
			// level.
			Object groupValue = alValues.get_Count() == 0 ? null : alValues.get_Item(alValues.get_Count() - 1);
			if ((sField != null) && ("" != sField))
			{
				num = HasGroupBy(sField);
			}
			else
			{
				sField = (String)m_aGroupByFields.get_Item(0);
				groupValue = null;
				num = 0;
			}
			if (num < 0)
			{
				return null;
			}
			DataTable table = (DataTable)m_hdGroupByCache.get_Item(GetGroupByCacheKey(sField, alValues));
			if (table != null)
			{
				return table;
			}
			// Starts from m_qRunning so filter and criteria apply, then changes record limit,
			// caching, virtual mode, relationship page info and ordering for a single grouping
			// query.
			SiteviewQuery query = m_qRunning.Clone();
			query.get_ActiveQuery().set_MaximumRecords(-1);
			query.set_CacheRequested(false);
			system.Collections.ArrayList list = new system.Collections.ArrayList();
			query.get_ActiveQuery().RemoveOrderByFields();
			query.get_ActiveQuery().set_VirtualMode(false);
			query.get_ActiveQuery().set_RelPageInfo(null);
			String actualOrderByField = GetActualOrderByField(sField);
			// True when sField is a display name mapped to a different actual field.
			Boolean flag = StringStaticWrapper.Compare(sField, actualOrderByField) != 0;
			QueryRequestField requestField = new QueryRequestField(query.get_ActiveQuery().get_QueryFunction().CountOfAllValues());
			requestField.set_Alias("COUNTOFALL");
			// No parent value: group by the field, order by its actual field in the list's
			// direction for it, ascending when the list does not order by it, and count each
			// group.
			if (groupValue == null)
			{
				list.Add(sField);
				Integer num2 = FindNameInFQOrderBy(m_aOrderByFields, actualOrderByField);
				if (num2 > -1)
				{
					if (((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(num2)).get_Ascending())
					{
						query.get_ActiveQuery().AddOrderBy(actualOrderByField);
					}
					else
					{
						query.get_ActiveQuery().AddOrderByDesc(actualOrderByField);
					}
				}
				else
				{
					query.get_ActiveQuery().AddOrderBy(actualOrderByField);
				}
				query.get_ActiveQuery().AddQueryFunction(requestField);
				query.get_ActiveQuery().AddGroupBy(sField);
			}
			else
			{
				// Deeper level: each parent group field must equal its value, or be null for
				// DBNull, ANDed into the criteria; then grouped, counted and ordered as at the
				// top.
				if (num > 0)
				{
					XmlElement element = null;
					Integer i = 0;
					while (i < alValues.get_Count())
					{
						element = alValues.get_Item(i) == DBNull.Value ? query.get_ActiveQuery().get_CriteriaBuilder().FieldAndValueExpression((String)m_aGroupByFields.get_Item(i), Operators.Null) : query.get_ActiveQuery().get_CriteriaBuilder().FieldAndValueExpression((String)m_aGroupByFields.get_Item(i), Operators.Equals, alValues.get_Item(i).toString());
						query.get_ActiveQuery().set_BusObSearchCriteria(query.get_ActiveQuery().get_CriteriaBuilder().AndNonNullExpressions(query.get_ActiveQuery().get_BusObSearchCriteria(), element));
                        Integer integer = i;
                        i = i + 1;
					}
					list.Add(sField);
					query.get_ActiveQuery().AddQueryFunction(requestField);
					query.get_ActiveQuery().AddGroupBy(sField);
					Integer num4 = FindNameInFQOrderBy(m_aOrderByFields, actualOrderByField);
					if (num4 > -1)
					{
						if (((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(num4)).get_Ascending())
						{
							query.get_ActiveQuery().AddOrderBy(actualOrderByField);
						}
						else
						{
							query.get_ActiveQuery().AddOrderByDesc(actualOrderByField);
						}
					}
					else
					{
						query.get_ActiveQuery().AddOrderBy(actualOrderByField);
					}
				}
			}
			// The mapped actual field is grouped and requested too, so the query can order by it.
			if (flag)
			{
				list.Add(actualOrderByField);
				query.get_ActiveQuery().AddGroupBy(actualOrderByField);
			}
			query.get_ActiveQuery().set_RequestedFields(list);
			query.get_ActiveQuery().set_InfoToGet(2);
			// Functions are added only at the deepest level, the level GetFunction reads them
			// from.
			if ((m_aFunctions != null) && (num == (m_aGroupByFields.get_Count() - 1)))
			{
				Integer j = 0;
				while (j < m_aFunctions.get_Count())
				{
					query.get_ActiveQuery().AddQueryFunction(query.get_ActiveQuery().get_CriteriaBuilder().ImportSearchCriteria((XmlElement)m_aFunctions.get_Item(j)));
                    Integer integer = j;
                    j = j + 1;
				}
			}
			DataTable busObDataTable = null;
			try
			{
				IQueryResult qr = m_qr.ResolveQuery(query);
				if (query.get_IsPagingRelationships())
				{
					SetQueryMainBODataTable(qr);
				}
				busObDataTable = QueryResult.GetBusObDataTable(query, qr);
				// More groups than MaximumGroupByItemCount raise a provider exception inside this
				// try; when trapped, the table is still returned but not cached, so the next call
				// queries again.
				if ((m_iMaxGroupByItemCount > -1) && (busObDataTable.get_Rows().get_Count() > get_MaximumGroupByItemCount()))
				{
					throw new SiteviewDataProviderException(Res.get_Default().GetString("VirtualList.MaximumGroupByItemCountExceeded"), "Siteview.BusinessLogic.VirtualList.GetGroupBy");
				}
				m_hdGroupByCache.set_Item(GetGroupByCacheKey(sField, alValues), busObDataTable);
				return busObDataTable;
			}
			catch (SiteviewDataProviderException exception)
			{
				if (!get_TrapErrors())
				{
					throw exception;
				}
				OnAlertRaised(exception);
			}
			return busObDataTable;
		}
		return null;
	}

	/**
	 * Joins parent values with '|' after the field name. Example: field B with parents [X, DBNull]
	 * gives B|X|GROUPBY_DBNULL; no parents gives B|GROUPBY_NULL, the same key as a single null
	 * parent.
	 */
	private String GetGroupByCacheKey(String sField, system.Collections.ArrayList alValues)
	{
		String result = "";
		IEnumerator iterator = alValues.GetEnumerator();
		while (iterator.MoveNext())
		{
			Object value = iterator.get_Current();
			String part = "";
			if (value == DBNull.Value)
			{
				part = "GROUPBY_DBNULL";
			}
			else if (value == null)
			{
				part = "GROUPBY_NULL";
			}
			else
			{
				part = value.toString();
			}
			if (result != "")
			{
				result = result + "|";
			}
			result = result + part;
		}
		if (result == "")
		{
			result = "GROUPBY_NULL";
		}
		return sField + "|" + result;
	}

	/**
	 * One VirtualListPropertyDescriptor per column of the current page's table, typed by the
	 * column's data type; empty when requests are ignored or no table exists.
	 */
	public PropertyDescriptorCollection GetItemProperties(PropertyDescriptor[] listAccessors)
	{
		PropertyDescriptorCollection descriptors = new PropertyDescriptorCollection(new PropertyDescriptor[0]);
		if (!m_bIgnoreRequest)
		{
			if (m_qrCurrent == null)
			{
				// Loads the first page so there is a table to read column names and types from.
				MoveToFirstPage();
			}
			DataTable currentBusObDataTable = GetCurrentBusObDataTable();
			if (currentBusObDataTable == null)
			{
				return descriptors;
			}
			IEnumerator iterator = currentBusObDataTable.get_Columns().GetEnumerator();
			while (iterator.MoveNext())
			{
				DataColumn column = (DataColumn)iterator.get_Current();
				descriptors.Add(new VirtualListPropertyDescriptor(m_SupportedType, column.get_ColumnName(), column.get_DataType()));
			}
		}
		return descriptors;
	}

	public String GetListName(PropertyDescriptor[] listAccessors)
	{
		if (m_query != null)
		{
			return m_query.get_ActiveQuery().get_BusinessObjectName();
		}
		return "";
	}

	// Enlarges the page size so that the last page is not much smaller than the others.
	protected Integer GetPageSize()
	{
		// With fewer rows than the desired size, one page of the desired size holds them all.
		if (m_iCount < get_DesiredPageSize())
		{
			m_iPageSize = get_DesiredPageSize();
			return m_iPageSize;
		}
		Integer desiredPageSize = get_DesiredPageSize();
		Integer num2 = m_iCount / desiredPageSize;
		Integer num3 = m_iCount % desiredPageSize;
		m_iPageSize = desiredPageSize;
		// Example: count 220, desired 100 gives 2 full pages and 20 left over; 20 < 50, and 20 % 2
		// == 0, so the size becomes 100 + 10 = 110, leaving no remainder and ending the loop with
		// two pages of 110.
		while ((num3 < (desiredPageSize / 2)) && (num3 != 0))
		{
			m_iPageSize = num3 % num2 == 0 ? desiredPageSize + (num3 / num2) : ((desiredPageSize + (num3 / num2)) + 1);
			num2 = m_iCount / m_iPageSize;
			num3 = m_iCount % m_iPageSize;
			if (num3 != 0)
			{
                Integer integer = num2;
                num2 = num2 + 1;
			}
            Integer integer = desiredPageSize;
            desiredPageSize = desiredPageSize + 1;
		}
		return m_iPageSize;
	}

	/**
	 * Returns the row at a list index: from the cached page if it holds it, otherwise after moving
	 * to the row's page. Null when ignored or past the page's rows.
	 */
	public DataRow GetRowData(Integer iRow)
	{
		if (!m_bIgnoreRequest)
		{
			// Example: row 250 with page size 110 is on page 2 at offset 30.
			Integer iRecPage = RecordPage(iRow);
			if (m_iCachedPage == iRecPage)
			{
				// Rows of the cached page come straight from m_dtCache, except for preloaded page
				// 0, whose row count is checked against the requested offset first.
				if (!this.m_bInitWithQueryResult || (iRecPage != 0))
				{
					return get_CacheDataTable().get_Rows().get_Item((int)(iRow - (iRecPage * get_PageSize())));
				}
				if (!UpdateVirtualListIfNeeded(get_CacheDataTable(), iRow - (iRecPage * get_PageSize()), iRecPage))
				{
					return get_CacheDataTable().get_Rows().get_Item((int)(iRow - (iRecPage * get_PageSize())));
				}
			}
			// MoveToPage does nothing when that page is already current.
			MoveToPage(iRecPage);
			DataTable currentBusObDataTable = GetCurrentBusObDataTable();
			// For preloaded page 0, an offset beyond its rows triggers one refetch of the first
			// page, whose table is then used.
			if ((this.m_bInitWithQueryResult && (iRecPage == 0)) && UpdateVirtualListIfNeeded(get_CacheDataTable(), iRow - (iRecPage * get_PageSize()), iRecPage))
			{
				currentBusObDataTable = GetCurrentBusObDataTable();
			}
			Integer num2 = iRow - (m_iCurrentPage * get_PageSize());
			// An offset past the table's rows, as on a short last page, gives null.
			if (((m_qrCurrent != null) && (currentBusObDataTable != null)) && (currentBusObDataTable.get_Rows().get_Count() > num2))
			{
				return currentBusObDataTable.get_Rows().get_Item((int)num2);
			}
		}
		return null;
	}

	private Integer GetRowIndexFromCache(String sColumnName, Object oValue, int i)
	{
		DataRow row = GetDataRowFromCache(sColumnName, oValue, i);
		if (row == null)
		{
			return -1;
		}
		Integer index = get_CacheDataTable().get_Rows().IndexOf(row);
		// Example: cached page 3, position 7, page size 100 gives index 307.
		return (m_iCachedPage * get_PageSize()) + index;
	}

	private Integer GetRowIndexFromCurrent(String sColumnName, Object oValue, int i)
	{
		DataRow row = GetDataRowFromCurrent(sColumnName, oValue, i);
		if (row == null)
		{
			return -1;
		}
		Integer index = GetCurrentBusObDataTable().get_Rows().IndexOf(row);
		return (m_iCurrentPage * get_PageSize()) + index;
	}

	/**
	 * With null returns the deepest level index, -1 when there are no group fields; otherwise the
	 * field's level by exact name, or -1.
	 */
	public Integer HasGroupBy(String sField)
	{
		if (m_aGroupByFields != null)
		{
			if (sField == null)
			{
				return (m_aGroupByFields.get_Count() - 1);
			}
			Integer i = 0;
			while (i < m_aGroupByFields.get_Count())
			{
				if (sField.equals((String)m_aGroupByFields.get_Item(i)))
				{
					return i;
				}
				Integer integer = i;
				i = i + 1;
			}
		}
		return -1;
	}

	public int IndexOf(Object o)
	{
		return -1;
	}

	public void Insert(int ind, Object o)
	{
		throw new NotSupportedException();
	}

	public void InsertOrderBy(Boolean bAscending, String sBeforeField, String[] aFields)
	{
		InsertOrderBy(bAscending, true, sBeforeField, aFields);
	}

	/**
	 * Places order-by fields before sBeforeField in the list's ordering, then rewrites the running
	 * query's ordering to start with the whole list. Ends with a soft reset so pages are fetched
	 * again in the new order.
	 */
	public void InsertOrderBy(Boolean bAscending, Boolean bForceOrder, String sBeforeField, String[] aFields)
	{
		if ((aFields != null) && (1 <= aFields.length))
		{
			CreateRunningQuery();
			Integer count = -1;
			// null means the front, an empty string the end, a named field its position, or the
			// end if that field is not ordered.
			if (sBeforeField == null)
			{
				count = 0;
			}
			else if ("" == sBeforeField)
			{
				count = m_aOrderByFields.get_Count();
			}
			else
			{
				count = FindNameInFQOrderBy(m_aOrderByFields, sBeforeField);
				if (count < 0)
				{
					count = m_aOrderByFields.get_Count();
				}
			}
			// The position is computed before the reset; the soft reset keeps m_qRunning, so
			// CreateRunningQuery only refreshes CacheRequested.
			ResetInternal();
			CreateRunningQuery();
			Integer num2 = 0;
			Integer i = 0;
			while (i < aFields.length)
			{
				String strDisplayOrderByField = aFields[i];
				strDisplayOrderByField = GetActualOrderByField(strDisplayOrderByField);
				Integer num4 = FindNameInFQOrderBy(m_aOrderByFields, strDisplayOrderByField);
				// Existing fields keep their position; their direction changes only when
				// bForceOrder is set.
				if (num4 > -1)
				{
					if (bForceOrder)
					{
						((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(num4)).set_Ascending(bAscending);
					}
				}
				else
				{
					if (m_aOrderByFields == null)
					{
						m_aOrderByFields = new system.Collections.ArrayList(aFields.length);
					}
					// New fields go one after another from the computed position, in input order.
					// Example: [A, B], before B, fields [C, D] gives [A, C, D, B].
					m_aOrderByFields.Insert(count + num2, new SiteviewQueryOrderByField(strDisplayOrderByField, bAscending));
                    Integer integer = num2;
                    num2 = num2 + 1;
				}
                Integer integer = i;
                i = i + 1;
			}
			// Each list field is removed from the running ordering and the whole list is
			// reinserted at its front, so the list's fields come first, then the base query's
			// remaining fields.
			Integer j = 0;
			while (j < m_aOrderByFields.get_Count())
			{
				get_RunningActiveQuery().RemoveOrderBy(new String[] { ((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(j)).get_Name() });
                Integer integer = j;
                j = j + 1;
			}
			if (get_RunningActiveQuery().get_OrderByList() == null)
			{
				get_RunningActiveQuery().set_OrderByList(m_aOrderByFields);
			}
			else
			{
				((system.Collections.ArrayList)get_RunningActiveQuery().get_OrderByList()).InsertRange(0, m_aOrderByFields);
			}
		}
	}

	public void InsertOrderBy(Boolean bAscending, Boolean bForceOrder, String sBeforeField, system.Collections.ArrayList aFields)
	{
		InsertOrderBy(bAscending, bForceOrder, sBeforeField, (String[])(String[])aFields.ToArray(Type.GetType(String.class.getName())));
	}

	/**
	 * Places fields right after sAfterField by inserting before the field that follows it; appends
	 * when sAfterField is last or not ordered, and passes null or empty through (null meaning the
	 * front). Example: ordering [A, X], after A gives before X.
	 */
	public void InsertOrderByAfter(Boolean bAscending, Boolean bForceOrder, String sAfterField, system.Collections.ArrayList aFields)
	{
		sAfterField = GetActualOrderByField(sAfterField);
		if ((sAfterField != null) && ("" != sAfterField))
		{
			Integer num = FindNameInFQOrderBy(m_aOrderByFields, sAfterField);
			if ((num > -1) && (num < (m_aOrderByFields.get_Count() - 1)))
			{
				InsertOrderBy(bAscending, bForceOrder, ((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(num + 1)).get_Name(), aFields);
			}
			else
			{
				InsertOrderBy(bAscending, bForceOrder, "", aFields);
			}
		}
		else
		{
			InsertOrderBy(bAscending, bForceOrder, sAfterField, aFields);
		}
	}

	/**
	 * Fetches page 0 from the start and makes it current, recording its position.
	 */
	public IQueryResult MoveToFirstPage()
	{
		CreateRunningQuery();
		// If page 0 is already current there is nothing worth caching, as it is fetched again;
		// otherwise the current page becomes the cached page.
		if (m_iCurrentPage == 0)
		{
			set_CacheDataTable(null);
			set_CachedPage(-1);
		}
		else
		{
			set_CacheDataTable(GetCurrentBusObDataTable());
			set_CachedPage(m_iCurrentPage);
		}
		m_qrCurrent = RunPagedSiteviewQueryForFields(m_qRunning, QueryPosition.First, "", null);
		if (m_qRunning.get_IsPagingRelationships())
		{
			SetQueryMainBODataTable(m_qrCurrent);
		}
		m_iCurrentPage = 0;
		SavePosCache();
		return m_qrCurrent;
	}

	public IQueryResult MoveToNextPage()
	{
		return MoveToPage(Integer.valueOf(m_iCurrentPage + 1));
	}

	/**
	 * Relative move from the current result's row position; falls back to the first page when
	 * nothing is loaded.
	 */
	protected IQueryResult MoveToPage(QueryPosition pos)
	{
		if (m_qrCurrent == null)
		{
			return MoveToFirstPage();
		}
		return MoveToPage(pos, m_qrCurrent.get_RowPositionXml());
	}

	/**
	 * Makes iPage current. It fetches the next page after the stored position of page iPage - 1
	 * when that is known, otherwise by index through a paging request. The page left becomes the
	 * cached page.
	 */
	public IQueryResult MoveToPage(Integer iPage)
	{
		if (m_iCurrentPage != iPage)
		{
			if (iPage == 0)
			{
				MoveToFirstPage();
			}
			else
			{
				String strRowPositionXml = null;
				// A fresh position cache has no entries, so the lookup is skipped and the index
				// request below is used.
				if (m_aPagePosCache == null)
				{
					m_aPagePosCache = new String[get_PagesCount()];
				}
				else
				{
					strRowPositionXml = m_aPagePosCache[iPage - 1];
				}
				if (strRowPositionXml == null)
				{
					set_CacheDataTable(GetCurrentBusObDataTable());
					CreateRunningQuery();
					// Asks for the page by index with the known positions, count, page size,
					// current and target page; the positions returned replace the cache.
					PagingInfo pagingInfo = new PagingInfo(this.m_aPagePosCache, get_Count(), get_PageSize(), m_iCurrentPage, iPage);
					get_RunningActiveQuery().set_PagingRequest(PagingRequest.CreateRequestToGetDataByIndex(pagingInfo));
					m_qrCurrent = RunPagedSiteviewQueryForFields(m_qRunning, QueryPosition.Next, strRowPositionXml, null);
					if (m_qRunning.get_IsPagingRelationships())
					{
						SetQueryMainBODataTable(m_qrCurrent);
					}
					if (get_ActiveQueryResultInfo() != null)
					{
						m_aPagePosCache = get_ActiveQueryResultInfo().get_PagingInfo().GetPosCache();
					}
					get_RunningActiveQuery().set_PagingRequest(null);
				}
				else
				{
					MoveToPage(QueryPosition.Next, strRowPositionXml);
				}
				// The page just left becomes the cached page, and the new page's position is
				// recorded.
				set_CachedPage(m_iCurrentPage);
				m_iCurrentPage = iPage;
				SavePosCache();
			}
		}
		return m_qrCurrent;
	}
	

	/**
	 * Moves the current table into the cache and fetches relative to the given row position; page
	 * numbers are left to the caller.
	 */
	protected IQueryResult MoveToPage(QueryPosition pos, String sRowPositionXml)
	{
		CreateRunningQuery();
		set_CacheDataTable(GetCurrentBusObDataTable());
		m_qrCurrent = RunPagedSiteviewQueryForFields(m_qRunning, pos, sRowPositionXml, null);
		if (m_qRunning.get_IsPagingRelationships())
		{
			SetQueryMainBODataTable(m_qrCurrent);
		}
		return m_qrCurrent;
	}

	public IQueryResult MoveToPrevPage()
	{
		return MoveToPage(Integer.valueOf(m_iCurrentPage - 1));
	}

	/**
	 * Calls each handler in subscription order with this list and an Error alert for the
	 * exception.
	 */
	protected void OnAlertRaised(system.Exception ex)
	{
		if (AlertRaised.size() > 0)
		{
			for (EventHandler e : AlertRaised) {
				e.DynamicInvoke(new Object[] { this, new AlertRaisedEventArgs(AlertType.Error, ex) });
			}

		}
	}

	protected void OnCacheUpdated(DataTable dt)
	{
		if (CacheUpdated.size() > 0)
		{
			for (CacheUpdateHandler e : CacheUpdated) {
				e.DynamicInvoke(new Object[] { this, new CacheUpdateHandlerArgs(dt) });
			}
		}
	}

	/**
	 * Handlers receive only row index and column, without a sender.
	 */
	public void OnCellDataRequested(Integer iRowIndex, String sColumn)
	{
		if (CellDataRequested.size() > 0)
		{
			for (CellDataRequestedHandler e : CellDataRequested) {
				e.DynamicInvoke(new Object[] { iRowIndex, sColumn });
			}
		}
	}

	protected void OnOrderByChanged()
	{
		if (OrderByChanged.size() > 0)
		{
			for (EventHandler e : OrderByChanged) {
				e.DynamicInvoke(new Object[] { this, EventArgs.Empty });
			}
		}
	}

	protected void OnResetList()
	{
		if (ResetList.size() > 0)
		{
			for (EventHandler e : ResetList) {
				e.DynamicInvoke(new Object[] { this, EventArgs.Empty });
			}
		}
	}

	/**
	 * Integer division, so rows 0 to pageSize - 1 are page 0.
	 */
	public Integer RecordPage(Integer ind)
	{
		return ind / get_PageSize();
	}

	/**
	 * A later registration for the same display name replaces the earlier one.
	 */
	public void RegisterDisplayOrderByField(String strDisplayOrderByField, String strActualOrderByField)
	{
		if (m_displayOrderByFields == null)
		{
			m_displayOrderByFields = new Dictionary_2(null);
		}
		m_displayOrderByFields.set_Item(strDisplayOrderByField, strActualOrderByField);
	}

	@Override
	public void Remove(Object o)
	{
		throw new NotSupportedException();
	}

	public void RemoveAt(int ind)
	{
		throw new NotSupportedException();
	}

	/**
	 * Group tables at the deepest level carry function columns, so the group cache is cleared too.
	 */
	public void RemoveFunctios()
	{
		if (m_aFunctions != null)
		{
			m_aFunctions.Clear();
		}
		m_dtFunctions = null;
		ResetGroupBy();
	}

	/**
	 * Removes the given group fields, or all of them for null, and drops their ordering entries
	 * unless the base query orders by them.
	 */
	public void RemoveGroupBy(String[] aFields)
	{
		if (m_aGroupByFields != null)
		{
			ResetGroupBy();
			if (aFields == null)
			{
				if (m_aGroupByFields.get_Count() > 0)
				{
					// The group list is cleared before RemoveOrderBy, which keeps any field that
					// is still grouped.
					String[] array = new String[m_aGroupByFields.get_Count()];
					m_aGroupByFields.CopyTo(array);
					m_aGroupByFields.Clear();
					RemoveOrderBy(array);
				}
			}
			else
			{
				Integer i = 0;
				while (i < aFields.length)
				{
					Integer index = HasGroupBy(aFields[i]);
					if (index > -1)
					{
						// For the same reason each group field is removed before its ordering
						// entry.
						m_aGroupByFields.RemoveAt(index);
					}
					RemoveOrderBy(new String[] { aFields[i] });
                    Integer integer = i;
                    i = i + 1;
				}
			}
		}
	}

	public void RemoveIndex(PropertyDescriptor property)
	{
		throw new NotSupportedException();
	}

	/**
	 * Removes the named fields, or all of the list's fields for null or empty input, from the
	 * list's and the running query's ordering.
	 */
	public void RemoveOrderBy(String[] aFields)
	{
		if ((m_aOrderByFields != null) && (m_aOrderByFields.get_Count() != 0))
		{
			system.Collections.ArrayList list = null;
			if ((aFields != null) && (1 <= aFields.length))
			{
				list = new system.Collections.ArrayList(aFields);
			}
			else
			{
				list = new system.Collections.ArrayList(m_aOrderByFields.get_Count());
				Integer j = 0;
				while (j < m_aOrderByFields.get_Count())
				{
					list.Add(((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(j)).get_Name());
                    Integer integer = j;
                    j = j + 1;
				}
			}
			Integer i = 0;
			while (i < list.get_Count())
			{
				String strActualOrderByField = (String)list.get_Item(i);
				String displayOrderByField = GetDisplayOrderByField(strActualOrderByField);
				// A field stays when the base query itself orders by its display name or it is
				// still a group field.
				if ((0 > m_query.HasOrderBy(displayOrderByField)) && (0 > HasGroupBy(displayOrderByField)))
				{
					get_RunningActiveQuery().RemoveOrderBy(new String[] { strActualOrderByField });
					Integer k = 0;
					while (k < m_aOrderByFields.get_Count())
					{
						if (((SiteviewQueryOrderByField)m_aOrderByFields.get_Item(k)).get_Name().equals(strActualOrderByField))
						{
							m_aOrderByFields.RemoveAt(k);
							break;
						}
						Integer integer = k;
						k = k + 1;
					}
				}
                Integer integer = i;
                i = i + 1;
			}
			// OrderByChanged fires even when no field was removed.
			OnOrderByChanged();
		}
	}

	public void RemoveSort()
	{
		throw new NotSupportedException();
	}

	@Override
	public void Reset()
	{
		Reset(false);
	}

	/**
	 * A hard reset also drops m_qRunning so it is rebuilt from m_query with the current ordering
	 * and filter; listeners then get a ListChangedEventArgs with type 0 and index -1.
	 */
	public void Reset(Boolean bHard)
	{
		ResetInternal(bHard);
		if (ListChanged.size() > 0)
		{
			for (ListChangedEventHandler e : ListChanged) {
				e.DynamicInvoke(new Object[] { this, new ListChangedEventArgs(0, -1) });
			}
		}
	}

	/**
	 * Only cached group tables go; the group fields stay and their tables are queried again on
	 * next use.
	 */
	public void ResetGroupBy()
	{
		m_hdGroupByCache.Clear();
	}

	protected void ResetInternal()
	{
		ResetInternal(false);
	}

	/**
	 * Forgets the current and cached pages, page positions, count, id column and group tables,
	 * then raises ResetList; the next access counts and fetches again.
	 */
	protected void ResetInternal(Boolean bHard)
	{
		if (bHard)
		{
			m_qRunning = null;
		}
		// SoftReset sets the counter to 0 and the two setter calls below bring it back to 2,
		// clearing the cache either way.
		SoftReset();
		set_CacheDataTable(null);
		set_CachedPage(-1);
		m_qrCurrent = null;
		m_iCurrentPage = -1;
		m_iCount = -1;
		m_strIdColumnName = "";
		ResetGroupBy();
		OnResetList();
	}

	/**
	 * Replaces the functions with el. Without grouping it runs one aggregate query over the
	 * running query and stores the one-row result, returning it; with grouping, or on a trapped
	 * error, it returns null.
	 */
	public DataTable ResolveFunctions(XmlElement[] el)
	{
		// GetFunction calls this with an array built from m_aFunctions, so clearing the list here
		// does not empty el.
		RemoveFunctios();
		if ((el != null) && (1 <= el.length))
		{
			SetFunctions(el);
			// With grouping active the functions are only registered and the group tables compute
			// them.
			if (HasGroupBy(null) < 0)
			{
				CreateRunningQuery();
				SiteviewQuery query1 = m_qRunning.Clone();
				query1.set_CacheRequested(false);
				query1.get_ActiveQuery().set_RequestedFields(null);
				query1.get_ActiveQuery().RemoveOrderByFields();
				query1.get_ActiveQuery().set_InfoToGet(2);
				Integer i = 0;
				while (i < el.length)
				{
					query1.get_ActiveQuery().AddQueryFunction(query1.get_ActiveQuery().get_CriteriaBuilder().ImportSearchCriteria(el[i]));
                    Integer integer = i;
                    i = i+ 1;
				}
				try
				{
					IQueryResult qr = m_qr.ResolveQuery(query1);
					if (query1.get_IsPagingRelationships())
					{
						SetQueryMainBODataTable(qr);
					}
					m_dtFunctions = QueryResult.GetBusObDataTable(query1, qr);
					return m_dtFunctions;
				}
				catch (SiteviewDataProviderException exception)
				{
					if (!get_TrapErrors())
					{
						throw exception;
					}
					OnAlertRaised(exception);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Uses the relationship-paging overload, with relationship page info and main table, when the
	 * query pages relationships; page size comes from get_PageSize. A trapped error returns null,
	 * which Find checks and page moves store as m_qrCurrent.
	 */
	private IQueryResult RunPagedSiteviewQueryForFields(SiteviewQuery query, QueryPosition pos, String strRowPositionXml, String[] arrFields)
	{
		IQueryResult result = null;
		try
		{
			if (query.get_IsPagingRelationships())
			{
				return m_qr.PagedSiteviewQueryForFields(query, get_PageSize(), pos, strRowPositionXml, query.get_RelPageInfo(), query.get_MainBODataTable());
			}
			return m_qr.PagedSiteviewQueryForFields(query, get_PageSize(), pos, strRowPositionXml, arrFields);
		}
		catch (SiteviewDataProviderException exception)
		{
			if (!get_TrapErrors())
			{
				throw exception;
			}
			OnAlertRaised(exception);
		}
		return result;
	}

	/**
	 * Stores the current page's row position at its page index, so a later move to the next page
	 * can continue from it; skipped when there are no pages or no result info.
	 */
	protected void SavePosCache()
	{
		if ((get_PagesCount() != 0) && (get_ActiveQueryResultInfo() != null))
		{
			if (m_aPagePosCache == null)
			{
				m_aPagePosCache = new String[get_PagesCount()];
			}
			m_aPagePosCache[m_iCurrentPage] = get_ActiveQueryResultInfo().get_RowPositionXml();
		}
	}

	/**
	 * Builds a DataTable filter expression for column equals value, with i as field category,
	 * through the lazily created query-language creator; returns the first row Select finds, or
	 * null.
	 */
	private DataRow SearchInDataTable(DataTable dt, String sColumnName, Object oValue, int i)
	{
		if (dt != null)
		{
			system.Collections.ArrayList alQueryParmInfo = null;
			system.Collections.ArrayList[] arrayHolder = { alQueryParmInfo };
			String filterExpression = get_QueryLanguageCreator().SpecialBuildWhereClause(sColumnName, Operators.Equals, oValue, i, false, arrayHolder);
			alQueryParmInfo = arrayHolder[0];
			DataRow[] rowArray = null;
			rowArray = dt.Select(filterExpression);
			if ((rowArray != null) && (rowArray.length > 0))
			{
				return rowArray[0];
			}
		}
		return null;
	}

	/**
	 * Sets the count without a count query; GetPageSize is not rerun, since get_Count calls it
	 * only while the count is -1.
	 */
	void SetCount(Integer iCount)
	{
		m_iCount = iCount;
	}

	/**
	 * Takes the count from a result when it is known to be complete.
	 */
	private void SetCountFromQueryResult(SiteviewQuery q, IQueryResult qr)
	{
		if (qr != null)
		{
			Boolean flag = false;
			if (QueryInfoToGetConversion.HasQueryInfoToGet(q.get_ActiveQuery().get_InfoToGet(), 8))
			{
				// -9 is ~8, so this clears bit 8 and checks whether the remaining InfoToGet value
				// is valid on its own.
				int eInfoToGet = q.get_ActiveQuery().get_InfoToGet() & -9;
				flag = QueryInfoToGetConversion.IsQueryInfoToGetValid(eInfoToGet);
			}
			IQueryResultInfo queryResultInfo = qr.get_QueryResultInfo();
			if (q.get_IsPagingRelationships())
			{
				queryResultInfo = QueryResult.GetQueryResultInfo(q, qr);
			}
			// Then Found is the count, and bit 8 is cleared on the query so later fetches do not
			// carry it.
			if (flag)
			{
				m_iCount = queryResultInfo.get_Found();
				q.get_ActiveQuery().set_InfoToGet(q.get_ActiveQuery().get_InfoToGet() & -9);
			}
			else if (queryResultInfo.get_Found() == queryResultInfo.get_Returned())
			{
				m_iCount = queryResultInfo.get_Found();
			}
		}
	}

	/**
	 * Replaces the filter and rebuilds m_qRunning through a hard reset; null removes it.
	 */
	public void SetFilter(XmlElement el)
	{
		m_elFilter = el;
		ResetInternal(true);
		CreateRunningQuery();
	}

	/**
	 * Appends to any earlier functions; ResolveFunctions clears them first, this does not.
	 */
	public void SetFunctions(XmlElement[] el)
	{
		if ((el != null) && (1 <= el.length))
		{
			ResetGroupBy();
			if (m_aFunctions == null)
			{
				m_aFunctions = new system.Collections.ArrayList(el);
			}
			else
			{
				Integer i = 0;
				while (i < el.length)
				{
					m_aFunctions.Add(el[i]);
					Integer integer = i;
					i = i + 1;
				}
			}
		}
	}

	/**
	 * Records a result's table as main table on both the base and running query, only where none
	 * is set yet.
	 */
	private void SetQueryMainBODataTable(IQueryResult qr)
	{
		if ((qr != null) && (qr.get_BusObDataTable() != null))
		{
			if (m_query.get_MainBODataTable() == null)
			{
				m_query.set_MainBODataTable(qr.get_BusObDataTable());
			}
			if (m_qRunning.get_MainBODataTable() == null)
			{
				m_qRunning.set_MainBODataTable(qr.get_BusObDataTable());
			}
		}
	}

	/**
	 * Forgets page positions and sets the counter so the next two cache-setter calls discard their
	 * values.
	 */
	public void SoftReset()
	{
		m_aPagePosCache = null;
		m_iSoftReset = 0;
	}

	/**
	 * Returns false when the table already holds the row offset; otherwise true, and for preloaded
	 * page 0 it clears the flag and refetches the first page once.
	 */
	private Boolean UpdateVirtualListIfNeeded(DataTable dt, Integer iTableRowIndex, Integer iRecPage)
	{
		if (dt == null)
		{
			return false;
		}
		if (dt.get_Rows().get_Count() > iTableRowIndex)
		{
			return false;
		}
		if ((iRecPage == 0) && m_bInitWithQueryResult)
		{
			m_bInitWithQueryResult = false;
			MoveToFirstPage();
		}
		return true;
	}

	/**
	 * A result is usable when initialized with at least one row; with relationship paging the main
	 * table must also be obtainable.
	 */
	private Boolean VerifyQueryResult(SiteviewQuery q, IQueryResult qr)
	{
		if (qr == null)
		{
			return false;
		}
		Boolean flag = (qr.get_Result() != DataSetResult.Uninitialized) && ((qr.get_BusObDataTable() != null) && (qr.get_BusObDataTable().get_Rows().get_Count() != 0));
		if (q.get_IsPagingRelationships() && flag)
		{
			flag = QueryResult.GetBusObDataTable(q, qr) != null;
		}
		return flag;
	}

	protected IQueryResultInfo get_ActiveQueryResultInfo()
	{
		return QueryResult.GetQueryResultInfo(m_qRunning, m_qrCurrent);
	}

	public boolean get_AllowEdit()
	{
		return true;
	}

	public boolean get_AllowNew()
	{
		return false;
	}

	public boolean get_AllowRemove()
	{
		return false;
	}

	private DataTable get_CacheDataTable()
	{
		return m_dtCache;
	}

	// The first two cache updates after a soft reset discard the cache.
	private void set_CacheDataTable(DataTable value)
	{
		// CacheUpdated receives the outgoing table on every call, even when the new value is
		// discarded.
		OnCacheUpdated(m_dtCache);
		// The counter is shared with set_CachedPage, so calls of either setter count toward the
		// two.
		if (this.m_iSoftReset < 2)
		{
            VirtualList list = this;
            Integer m_iSoftReset = list.m_iSoftReset;
            list.m_iSoftReset = list.m_iSoftReset + 1;
			m_dtCache = null;
		}
		else
		{
			m_dtCache = value;
		}
	}

	private Integer get_CachedPage()
	{
		return m_iCachedPage;
	}

	private void set_CachedPage(Integer value)
	{
		// While the counter is below 2, the page is forced to -1 and the counter advances.
		if (this.m_iSoftReset < 2)
		{
			VirtualList list = this;
			Integer m_iSoftReset = list.m_iSoftReset;
			list.m_iSoftReset = list.m_iSoftReset + 1;
			m_iCachedPage = -1;
		}
		else if (m_iCachedPage != value)
		{
			m_iCachedPage = value;
		}
	}

	@Override
	public int get_Count()
	{
		if (m_bIgnoreRequest)
		{
			return 0;
		}
		if (-1 == m_iCount)
		{
			// The page size depends on the count, so it is recomputed right after the count is
			// first known.
			m_iCount = GetCount();
			GetPageSize();
		}
		return m_iCount;
	}

	/**
	 * Rows in the current and cached tables; Find and GetDataRow compare it with the count to
	 * decide whether a query could find more.
	 */
	private Integer get_CountTotalRetrievedRows()
	{
		Integer count = 0;
		if (GetCurrentBusObDataTable() != null)
		{
			count = GetCurrentBusObDataTable().get_Rows().get_Count();
		}
		if (get_CacheDataTable() != null)
		{
			count = count + get_CacheDataTable().get_Rows().get_Count();
		}
		return count;
	}

	public IQueryResult get_CurrentQueryResult()
	{
		return m_qrCurrent;
	}

	public Integer get_DesiredPageSize()
	{
		return m_iDesiredPageSize;
	}

	@Override
	public void set_DesiredPageSize(Integer value)
	{
		m_iDesiredPageSize = value;
	}

	/**
	 * Resolved from the current result, or from its result info under relationship paging; stays
	 * empty until a page is loaded and is cleared by ResetInternal.
	 */
	public String get_IdColumnName()
	{
		if ((m_strIdColumnName == "") && ((m_qrCurrent != null) && (m_qRunning != null)))
		{
			if (!m_qRunning.get_IsPagingRelationships())
			{
				m_strIdColumnName = m_qrCurrent.get_RecIdColumn();
			}
			else
			{
				IQueryResultInfo activeQueryResultInfo = get_ActiveQueryResultInfo();
				if (activeQueryResultInfo != null)
				{
					m_strIdColumnName = activeQueryResultInfo.get_RecIdColumn();
				}
			}
		}
		return m_strIdColumnName;
	}

	public Boolean get_IgnoreRequest()
	{
		return m_bIgnoreRequest;
	}

	/**
	 * While true, row, cell, record and property requests return null or empty and get_Count
	 * returns 0, without querying.
	 */
	public void set_IgnoreRequest(Boolean value)
	{
		m_bIgnoreRequest = value;
	}

	public boolean get_IsFixedSize()
	{
		return true;
	}

	public boolean get_IsReadOnly()
	{
		return true;
	}

	public boolean get_IsSorted()
	{
		return false;
	}

	public boolean get_IsSynchronized()
	{
		return false;
	}

	@Override
	public Object get_Item(int ind)
	{
		// In DataRow mode the row itself is returned; otherwise a VirtualListIndex holding the
		// index and this list.
		if (m_SupportedType == VirtualListSupportedTypes.DataRow)
		{
			return GetRowData(ind);
		}
		return new VirtualListIndex(ind, this);
	}

	public void set_Item(int ind, Object value)
	{
		throw new NotSupportedException();
	}

    public Integer get_MaximumGroupByItemCount()
    {
        return  m_iMaxGroupByItemCount;
    }

    /**
     * -1 disables the limit GetGroupBy checks.
     */
    public void set_MaximumGroupByItemCount(Integer value)
    {
        m_iMaxGroupByItemCount = value;
    }

	/**
	 * Ceiling division, e.g. 230 rows with page size 110 give 3 pages, 220 give 2.
	 */
	public Integer get_PagesCount()
	{
		if ((get_Count() % get_PageSize()) != 0)
		{
			return (get_Count() / get_PageSize()) + 1;
		}
		return get_Count() / get_PageSize();
	}

	public Integer get_PageSize()
    {
		return m_iPageSize;
	}

	public SiteviewQuery get_Query()
	{
		return m_query;
	}

	/**
	 * Only the first call may set the query; any later call throws because m_query is already set.
	 */
	public void set_Query(SiteviewQuery value)
	{
		if (m_query != null)
		{
			throw new system.Exception( "Query could be initialized only once");
		}
		m_query = value.Clone();
	}

	private DataTableQueryLanguageCreator get_QueryLanguageCreator()
	{
		if (m_qlCreator == null)
		{
			m_qlCreator = new DataTableQueryLanguageCreator(m_orch);
		}
		return m_qlCreator;
	}

	/**
	 * Null until CreateRunningQuery has built m_qRunning.
	 */
	protected SiteviewQuery get_RunningActiveQuery()
	{
		if (m_qRunning == null)
		{
			return null;
		}
		return m_qRunning.get_ActiveQuery();
	}

	public int get_SortDirection()
	{
		throw new NotSupportedException();
	}

	public PropertyDescriptor get_SortProperty()
	{
		throw new NotSupportedException();
	}

	public boolean get_SupportsChangeNotification()
	{
		return true;
	}

	public boolean get_SupportsSearching()
	{
		return true;
	}

	public boolean get_SupportsSorting()
	{
		return false;
	}

	public Object get_SyncRoot()
	{
		return null;
	}

	/**
	 * True by default; see m_bTrapErrors.
	 */
	public Boolean get_TrapErrors()
	{
		return m_bTrapErrors;
	}

	public void set_TrapErrors(Boolean value)
	{
		m_bTrapErrors = value;
	}
}
