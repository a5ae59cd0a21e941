package Siteview.BusinessLogic;

import Siteview.ChangeManager.ChangeMonitor;
import Siteview.ChangeManager.IMonitoredService;
import Siteview.DateTimeUtil;
import Siteview.ExceptionUtils;
import Siteview.IQueryResult;
import Siteview.ISettings;
import Siteview.SiteviewQuery;
import Siteview.StatisticRequest;
import Siteview.StatisticServiceUtils;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;
import system.DateTime;
import system.TimeSpan;
import system.Type;

/**
 * Serves single statistics and back-statistic series from StatisticsServiceCache and goes to the
 * liaison on a miss. It is registered with the change monitor under its class name.
 */
public class StatisticsService implements IMonitoredService
	{
		private StatisticsServiceCache m_cache;
		private ChangeMonitor m_chgmon;
		private DefinitionLibrary m_defLib;
		private DateTime m_dtMonitorLastUpdate = DateTimeUtil.MinValue();
		private IStatisticsServiceLiaison m_liaison;
		private Object m_oCacheLock = new Object();
		private ISettings m_svcSettings;

		public StatisticsService(DefinitionLibrary defLib, ChangeMonitor chgMonitor, IStatisticsServiceLiaison liaison, ISettings svcSettings)
		{
			m_defLib = defLib;

			m_chgmon = chgMonitor;
			m_liaison = liaison;
			m_svcSettings = svcSettings;

			// The same get_ServiceName() value is passed to SetUpdate and Check below, so
			// registration and signalling must use one name.
			m_chgmon.AddMonitoredService(get_ServiceName(), this);

			m_cache = new StatisticsServiceCache(svcSettings);
		}

		// signal the change monitor so the cached data of this request gets cleared
		public void ClearCachedStatistics(String strDefinitionId, String strRequestId)
		{
			// The cache is not touched here. Only the change monitor is signalled, with a request
			// carrying the two ids, which InvalidateCache(Object) casts back.
			m_chgmon.SetUpdate(get_ServiceName(), new StatisticRequest(strDefinitionId, strRequestId));
		}

		/**
		 * Returns null for an empty array. Column names come from the first table only and are
		 * added untyped. Rows from every table are imported in array order.
		 */
		private DataTable CreateDataTableToReturnBackStatistics(StatisticRequest request, DataTable[] dataTables)
		{
			DataTable dtReturn = null;

			if (dataTables.length > 0)
			{
				dtReturn = new DataTable((request.get_SiteviewQuery() != null) ? request.get_SiteviewQuery().get_BusinessObjectName() : "");
				// The table is attached to a DataSet because GetStatistics hands back
				// dt.get_DataSet() as the result set.
				new DataSet().get_Tables().Add(dtReturn);

				// build the columns, they should be the same;
				IEnumerator columns = dataTables[0].get_Columns().GetEnumerator();
				while (columns.MoveNext())
				{
					DataColumn column = (DataColumn)columns.get_Current();
					dtReturn.get_Columns().Add(column.get_ColumnName());
				}

				// build the rows
				for (Integer i = 0; i <= dataTables.length - 1; i++)
				{
					IEnumerator rows = dataTables[i].get_Rows().GetEnumerator();
					while (rows.MoveNext())
					{
						DataRow dr = (DataRow)rows.get_Current();
						dtReturn.ImportRow(dr);
					}
				}
			}

			return dtReturn;
		}

		/**
		 * Returns null for a null row. Otherwise it returns the whole statistic table stored in
		 * the cache row's Statistic column.
		 */
		private DataTable CreateDataTableToReturnStatistic(StatisticRequest request, DataRow cachedDataRow)
		{
			DataTable dtReturn = null;

			if (cachedDataRow != null)
			{
				// get the Statistic (contained within a DataTable)
				dtReturn = (DataTable)cachedDataRow.get_Item(m_cache.StatisticColumn);
			}

			return dtReturn;
		}

		public void ExpireLoggedStatistics()
		{
			m_liaison.ExpireLoggedStatistics();
		}

		/**
		 * Builds a window of NumOfBackStatistics scheduled points ending at the expected time.
		 * Returns null when there is no query or when neither the cache nor the log yields rows.
		 */
		private DataTable GetBackStatisticData(StatisticRequest request)
		{
			DateTime dtExpectedDateTime;

			DataRow[] dataRows;
			DataTable dtReturn = null;

			if (request.get_SiteviewQuery() == null)
			{
				return null;
			}

			// determine which datetime to use as the basis for when data is expected

			if (!(request.get_ForceRecalculation()) && (request.get_ExpectedDateTime() != DateTimeUtil.MinValue()))
			{
				dtExpectedDateTime = GetOldestDateTimeThatIsConsideredCurrent(request.get_ExpectedDateTime(), request.get_StatisticDateTimeOffset());
			} 
			else
			{
				dtExpectedDateTime = DateTime.get_Now();
			}

			DateTime dtStartDateTime = StatisticServiceUtils.CalculateStartDateTimeForBackStatistics(request.get_NumOfBackStatistics(), dtExpectedDateTime, request.get_BackStatisticScheduling(), request.get_BackStatisticSchedulingValue());

			dataRows = m_cache.GetBackStatistics(request, dtStartDateTime, dtExpectedDateTime);

			// may not have enough statistics in cache

			if (dataRows == null || dataRows.length < request.get_NumOfBackStatistics())
			{
				synchronized (m_oCacheLock)
				{
					dataRows = m_cache.GetBackStatistics(request, dtStartDateTime, dtExpectedDateTime);

					if (dataRows == null || dataRows.length < request.get_NumOfBackStatistics())
					{
						dataRows = GetBackStatisticsFromLoggedTable(request, dataRows, dtStartDateTime, dtExpectedDateTime);
					}
				}
			}

			if (dataRows == null)
			{
				return null;
			}

			DataTable dt = null;

			// loop over each row, convert them into DataTable thens add them into the ArrayList
			ArrayList dtStatistics = new ArrayList();
			// Rows whose Statistic is null are dropped, so the merged table can hold fewer parts
			// than dataRows.
			for (DataRow row : dataRows)
			{
				// convert a DataRow into a DataTable
				dt = CreateDataTableToReturnStatistic(request, row);
				if (dt != null)
				{
					dtStatistics.Add(dt);
				}
			}

			//  convert the array of DataTables into a single datatable. 
			dtReturn = CreateDataTableToReturnBackStatistics(request, (DataTable[])dtStatistics.ToArray(Type.GetType(DataTable.class.getName())));

			return dtReturn;
		}

		/**
		 * With cached rows sorted ascending by StatisticDateTime, the log is asked only for the
		 * span after the newest cached point and the span before the oldest one. A side left at
		 * the MinValue pair has nothing to fetch. Without cached rows the whole window is
		 * requested. If the log returns an empty array, the input rows are returned unchanged.
		 */
		private DataRow[] GetBackStatisticsFromLoggedTable(StatisticRequest request, DataRow[] dataRows, DateTime dtStartDateTime, DateTime dtEndDateTime)
		{
			DataRow[] dataRowsDB = dataRows;
			DataTable[] dtStatistics = null;

			DateTime dtStartLoggedDateFirst;
			DateTime dtEndLoggedDateFirst;
			DateTime dtStartLoggedDateLast;
			DateTime dtEndLoggedDateLast;
			DateTime dtCurrentScheduledDateTime;

			// in cache, but need to check db, what about more data points in the db?
			if (dataRowsDB != null && dataRowsDB.length > 0)
			{
				dtStartLoggedDateFirst = DateTimeUtil.MinValue();
				dtEndLoggedDateFirst = DateTimeUtil.MinValue();
				dtStartLoggedDateLast = DateTimeUtil.MinValue();
				dtEndLoggedDateLast = DateTimeUtil.MinValue();
				// search 2 places, first date range is from latest logged to end of time range.
				dtCurrentScheduledDateTime = (DateTime)(dataRowsDB[dataRowsDB.length - 1].get_Item("StatisticDateTime"));
				// The newer span is queried only if at least one more scheduled point fits before
				// the window end. It starts one second after the newest cached point so that point
				// is not fetched again.
				if (StatisticServiceUtils.CalculateNextScheduledDateTime(request.get_BackStatisticScheduling(), request.get_BackStatisticSchedulingValue(), dtCurrentScheduledDateTime).CompareTo(dtEndDateTime) <= 0)
				{
					dtStartLoggedDateFirst = dtCurrentScheduledDateTime.AddSeconds(1);
					dtEndLoggedDateFirst = dtEndDateTime;
				}

				// second date range is from start of time range to earliest logged point
				dtCurrentScheduledDateTime = (DateTime)(dataRowsDB[0].get_Item("StatisticDateTime"));
				// This mirrors the newer span for the older side: the span ends one second before
				// the oldest cached point.
				if (StatisticServiceUtils.CalculatePreviousScheduledDateTime(request.get_BackStatisticScheduling(), request.get_BackStatisticSchedulingValue(), dtCurrentScheduledDateTime).CompareTo(dtStartDateTime) >= 0)
				{
					dtStartLoggedDateLast = dtStartDateTime;
					dtEndLoggedDateLast = dtCurrentScheduledDateTime.AddSeconds(-1);
				}

				dtStatistics = m_liaison.GetLoggedStatistics(request, dtStartLoggedDateFirst, dtEndLoggedDateFirst, dtStartLoggedDateLast, dtEndLoggedDateLast);
				// dtStatistics is an array of DataTable to merge with what is in cache (dataRowsDB)
			}
				// not in cache, then check the log for all items from start to end. 
			else
			{
				dtStatistics = m_liaison.GetLoggedStatistics(request, dtStartDateTime, dtEndDateTime, DateTimeUtil.MinValue(), DateTimeUtil.MinValue());
			}

			if (dtStatistics.length > 0)
			{
				// Logged tables go into the cache and the window is re-read from there, so the
				// result mixes cached and logged points in date order.
				dataRows = UpdateBackStatisticsInCache(dtStatistics, request, dtStartDateTime, dtEndDateTime);
			}

			return dataRows;
		}

		public DataTable[] GetLoggedStatistics(StatisticRequest request, DateTime dtStart1, DateTime dtEnd1, DateTime dtStart2, DateTime dtEnd2)
		{
			return m_liaison.GetLoggedStatistics(request, dtStart1, dtEnd1, dtStart2, dtEnd2);
		}

		private DateTime GetOldestDateTimeThatIsConsideredCurrent(DateTime dtDateTime, TimeSpan tsOffset)
		{
			// shift the datetime back by the offset
			return dtDateTime.Add(TimeSpan.Zero.Subtract(tsOffset));
		}

		/**
		 * Returns the newest cached statistic at or after the expected time. Otherwise it runs the
		 * query under the lock and caches the result.
		 */
		private DataTable GetStatisticData(StatisticRequest request)
		{
			DataRow cachedDataRow = null;
			DateTime dtExpectedDateTime;
			DataTable dtReturn = null;

			if (request.get_SiteviewQuery() == null)
			{
				return null;
			}

			// if no statistic date time offset is specified, then the statistic value is to be calulated before the query can be successfully executed.
			// handle this separately (and not use the cache)
			if (request.get_StatisticDateTimeOffset() == TimeSpan.MinValue)
			{
				// With an offset of MinValue, every call runs the query, and the result is neither
				// read from nor stored in the cache.
				QueryResult queryResult = (QueryResult)m_liaison.QueryStatistics(request.get_SiteviewQuery());

				return queryResult.get_BusObDataTable();
			} 
			else
			{
				// compute the acceptable Now for cached data

				if (!(request.get_ForceRecalculation()) && (request.get_ExpectedDateTime() != DateTimeUtil.MinValue()))
				{
					dtExpectedDateTime = GetOldestDateTimeThatIsConsideredCurrent(request.get_ExpectedDateTime(), request.get_StatisticDateTimeOffset());
				} 
				else
				{
					dtExpectedDateTime = DateTime.get_Now();
				}

				// The lock-free lookup is skipped when the expected time is after the cache's last
				// add. The locked path below still checks the cache before querying.
				if (dtExpectedDateTime.CompareTo(m_cache.get_LastUpdate()) <= 0)
				{
					// get the cached data 
					cachedDataRow = m_cache.GetStatistic(request, dtExpectedDateTime);
				}

				if (cachedDataRow == null)
				{
					// grab a lock  
					synchronized (m_oCacheLock)
					{
						// re-get the data, incase someone else was in front of us and got the data. 
						cachedDataRow = m_cache.GetStatistic(request, dtExpectedDateTime);

						if (cachedDataRow == null)
						{
							// use query service to execute the query - one at a time
							QueryResult queryResult = (QueryResult)m_liaison.QueryStatistics(request.get_SiteviewQuery());

							// ... and cache it!
							cachedDataRow = m_cache.AddDataToCache(request, queryResult.get_BusObDataTable());
							// The size check runs only after an add, while m_oCacheLock is held.
							m_cache.CheckCacheSize();

						}

					} // grab a lock 
				}

			}

			if (cachedDataRow == null)
			{
				return null;
			}

			// must convert the cached data into a table
			dtReturn = CreateDataTableToReturnStatistic(request, cachedDataRow);

			return dtReturn;
		}

		// get the statistic either from cache or query
		public IQueryResult GetStatistics(StatisticRequest request)
		{
			if (request == null)
			{
				throw ExceptionUtils.BuildArgumentException("request", Type.GetType(super.getClass().getName()).toString() + ".GetStatistics");
			}

			// create the result set that will be returned 
			QueryResult queryResult = null;
			DataTable dt = null;

			// check for changes
			m_chgmon.Check(get_ServiceName());

			// if no back stastics are required, then go directly to the cached data
			if (!(request.get_BackStatisticsRequired()))
			{
				dt = GetStatisticData(request);
			} 
			else if (request.get_BackStatisticsRequired() && request.get_NumOfBackStatistics() > 0)
			{
				dt = GetBackStatisticData(request);
			}

			queryResult = new QueryResult((request.get_SiteviewQuery() != null) ? request.get_SiteviewQuery().get_BusinessObjectName() : "", "", "");
			// A null table yields an empty DataSet, with Found and Returned both 0.
			queryResult.set_BusObDataSet((dt == null) ? new DataSet() : dt.get_DataSet());
			queryResult.set_Found((dt == null) ? 0 : dt.get_Rows().get_Count());
			queryResult.set_Returned(queryResult.get_Found());
			queryResult.set_AdditionalRows(false);
			queryResult.set_OrderByList(null);

			return queryResult;
		}

		public void InvalidateCache()
		{
		} // not used by this particular service
		/**
		 * Takes the StatisticRequest given to SetUpdate and removes every cached row for its
		 * definition and request ids. Any other non-null type throws ClassCastException.
		 */
		public void InvalidateCache(Object o)
		{
			StatisticRequest request = (StatisticRequest)o;

			if (request != null)
			{
				m_cache.ClearChachedData(request.get_DefinitionId(), request.get_Id());
			}
		}

		public IQueryResult QueryStatistics(SiteviewQuery query)
		{
			return m_liaison.QueryStatistics(query);
		}

		// Schedule stuff...
		public void RegisterStatisticRequest(StatisticRequest request)
		{
			m_liaison.RegisterStatisticRequest(request);
		}

		public void UnregisterStatisticRequest(String strDefinitionId, String strRequestId, Boolean bDeleteLoggedData)
		{
			m_liaison.UnregisterStatisticRequest(strDefinitionId, strRequestId, bDeleteLoggedData);

			// Cached rows are invalidated only when logged data is deleted.
			if (bDeleteLoggedData)
			{
				m_chgmon.SetUpdate(get_ServiceName(), new StatisticRequest(strDefinitionId, strRequestId));
			}
		}

		/**
		 * Each logged table becomes its own cache row. The window is then re-read, so the caller
		 * gets cloned rows sorted by StatisticDateTime.
		 */
		private DataRow[] UpdateBackStatisticsInCache(DataTable[] dtStatistics, StatisticRequest request, DateTime dtStartDateTime, DateTime dtEndDateTime)
		{
			DataRow[] rows = null;

			// add all of this to the cache
			for (DataTable dt : dtStatistics)
			{
				m_cache.AddDataToCache(request, dt);
			}

			// get the statistics for the dates required
			rows = m_cache.GetBackStatistics(request, dtStartDateTime, dtEndDateTime);

			// now check cache size
			m_cache.CheckCacheSize();

			return rows;
		}

		public void UpdateRegisteredStatisticRequest(StatisticRequest request, Boolean bDeleteLoggedData, Boolean bResetNextScheduledDateTime)
		{
			m_liaison.UpdateRegisteredStatisticRequest(request, bDeleteLoggedData, bResetNextScheduledDateTime);

			if (bDeleteLoggedData)
			{
				m_chgmon.SetUpdate(get_ServiceName(), new StatisticRequest(request.get_DefinitionId(), request.get_Id()));
			}
		}

		public String get_ClassName()
		{
			return "StatisticsService";
		}

	
		/**
		 * This is the IMonitoredService timestamp, kept apart from m_cache.get_LastUpdate().
		 */
		public DateTime get_LastUpdate()
		{
			return m_dtMonitorLastUpdate;
		}
		public void set_LastUpdate(DateTime value)
		{
			m_dtMonitorLastUpdate = value;
		}

		public String get_ServiceName()
		{
			return get_ClassName();
		}
	}
