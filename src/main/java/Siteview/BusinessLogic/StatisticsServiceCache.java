package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DateTimeUtil;
import Siteview.GuidUtils;
import Siteview.ISettings;
import Siteview.StatisticRequest;

import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataTable;
import system.DateTime;
import system.Text.StringBuilder;
import system.Threading.ReaderWriterLock;
import system.Type;

/**
 * A table of cached statistics. Each row holds a whole statistic table, its definition and request
 * ids, the statistic's datetime and when it was cached. Row access goes through m_RWLock.
 */
public class StatisticsServiceCache
	{
		public String CachedDateTimeColumn = "CachedDateTime";

		private String DefinitionIdColumn = "DefinitionId";
		private String IdField = "RecID";
		private DataTable m_Cache;
		private DateTime m_dtLastUpdate = DateTimeUtil.MinValue();

		// how long until cached rows age out (3 hours)
		private Integer m_nAgeOutCacheMinutes = 180;
		// when the total number of rows in the cache gets this large, reset it
		private Integer m_nRowsBeforeCacheReset = 50000;
		private ReaderWriterLock m_RWLock = new ReaderWriterLock();
		private String RequestIdColumn = "RequestId";

		public String StatisticColumn = "Statistic";
		public String StatisticDateTimeColumn = "StatisticDateTime";

		public StatisticsServiceCache(ISettings svcSettings)
		{
			ReadSystemSettings(svcSettings);

			if (m_Cache == null)
			{
				m_Cache = CreateDataCache();
			}
		}

		public DataRow AddDataToCache(StatisticRequest request, DataTable dtStatistics)
		{
			DataRow newRow = null;

			// must lock the cache so it doesn't get deleted in another thread or anything equally bad
			if ((dtStatistics != null) && (request != null))
			{
				// A timeout of -1 waits without limit.
				m_RWLock.AcquireWriterLock(-1);
				try
				{
					newRow = m_Cache.NewRow();

					newRow.set_Item(IdField, GuidUtils.CreateGuid());
					newRow.set_Item(DefinitionIdColumn, request.get_DefinitionId());
					newRow.set_Item(RequestIdColumn, request.get_Id());
					newRow.set_Item(StatisticColumn, dtStatistics);

					// StatisticDateTime comes from the first row of the statistic. An empty
					// statistic is stamped with the current time.
					if (dtStatistics.get_Rows().get_Count() > 0)
					{
						newRow.set_Item(StatisticDateTimeColumn, (DateTime)dtStatistics.get_Rows().get_Item(0).get_Item("StatisticDateTime"));
					}
					else
					{
						newRow.set_Item(StatisticDateTimeColumn, DateTime.get_Now());
					}

					newRow.set_Item(CachedDateTimeColumn, DateTime.get_Now());

					m_Cache.get_Rows().Add(newRow);

					// The time of the last add. The service compares it with the expected time
					// before a lock-free lookup.
					m_dtLastUpdate = DateTime.get_Now();
				}
				finally
				{
					m_RWLock.ReleaseWriterLock();
				}
			}

			// this row contains the data from the cache...including its id!
			return newRow;
		}

		/**
		 * At m_nRowsBeforeCacheReset rows (50000 by default), only rows cached more than
		 * m_nAgeOutCacheMinutes ago (180 by default) are removed. Newer rows stay, so the count
		 * can remain above the threshold.
		 */
		public void CheckCacheSize()
		{
			// recall, just size our big cache.
			if (m_Cache.get_Rows().get_Count() >= m_nRowsBeforeCacheReset)
			{
				ClearCachedData();
			}
		}

		private void ClearCachedData()
		{
			m_RWLock.AcquireWriterLock(-1);
			try
			{
				// select the rows that are too old
				StringBuilder filterExpression;
				filterExpression = new StringBuilder();
				// At 12:00 with 180 minutes, rows whose CachedDateTime is before 09:00 are
				// selected. The comparison is against an ISO-formatted string in the filter.
				filterExpression.AppendFormat("{0} < '{1}'", CachedDateTimeColumn, ConversionUtils.DateTimeToString(DateTime.get_Now().AddMinutes(-m_nAgeOutCacheMinutes), ConversionUtils.DateTimeFormat.ISOFormat));

				// select the data using the above filter expression
				DataRow[] selectedData = m_Cache.Select(filterExpression.toString());

				if (selectedData != null)
				{
					// delete each row
					for (DataRow dataRow : selectedData)
					{
						m_Cache.get_Rows().Remove(dataRow);
					}
				}
			}
			finally
			{
				m_RWLock.ReleaseWriterLock();
			}
		}

		/**
		 * Removes every row of one definition and request pair, whatever its age. The ids are
		 * placed between quotes in the filter as given.
		 */
		public void ClearChachedData(String strDefinitionId, String strRequestId)
		{
			// this clears out the cache when we make changes to those variables that are used to calculate the statistic
			m_RWLock.AcquireWriterLock(-1);
			try
			{
				// select the rows of this request
				StringBuilder filterExpression;
				filterExpression = new StringBuilder();
				filterExpression.AppendFormat("{0} = '{1}'", DefinitionIdColumn, strDefinitionId);
				filterExpression.AppendFormat(" AND {0} = '{1}'", RequestIdColumn, strRequestId);
				DataRow[] selectedData = m_Cache.Select(filterExpression.toString());

				if (selectedData != null)
				{
					// delete each row
					for (DataRow dataRow : selectedData)
					{
						m_Cache.get_Rows().Remove(dataRow);
					}
				}
			}
			finally
			{
				m_RWLock.ReleaseWriterLock();
			}
		}

		/**
		 * Copies rows into a fresh table so callers use rows detached from the shared cache after
		 * the lock is released. Returns null for null or empty input, so no match comes back as
		 * null, not an empty array.
		 */
		private DataRow[] CloneDataRows(DataRow[] selectedDataRows)
		{
			if ((selectedDataRows == null) || (selectedDataRows.length == 0))
			{
				return null;
			}

			// we are going to copy all the data into a new table
			DataTable dt = CreateDataCache();
			DataRow ndr = null;
			for (DataRow dr : selectedDataRows)
			{
				ndr = dt.NewRow();
				ndr.set_Item(IdField, dr.get_Item(IdField));
				ndr.set_Item(DefinitionIdColumn, dr.get_Item(DefinitionIdColumn));
				ndr.set_Item(RequestIdColumn, dr.get_Item(RequestIdColumn));
				ndr.set_Item(StatisticColumn, dr.get_Item(StatisticColumn));
				ndr.set_Item(StatisticDateTimeColumn, dr.get_Item(StatisticDateTimeColumn));
				ndr.set_Item(CachedDateTimeColumn, dr.get_Item(CachedDateTimeColumn));

				dt.get_Rows().Add(ndr);
			}

			return dt.Select();
		}

		private DataTable CreateDataCache()
		{
			DataTable objDT = new DataTable();

			// id
			objDT.get_Columns().Add(IdField, Type.GetType(String.class.getName()));

			// lookup columns
			objDT.get_Columns().Add(DefinitionIdColumn, Type.GetType(String.class.getName()));
			objDT.get_Columns().Add(RequestIdColumn, Type.GetType(String.class.getName()));

			// data columns
			objDT.get_Columns().Add(StatisticColumn, Type.GetType(Object.class.getName()));

			objDT.get_Columns().Add(StatisticDateTimeColumn, Type.GetType(DateTime.class.getName()));
			objDT.get_Columns().Add(CachedDateTimeColumn, Type.GetType(DateTime.class.getName()));

			// AddDataToCache gives every row a new GUID, so adding the same statistic twice makes
			// two rows.
			objDT.set_PrimaryKey(new DataColumn[] {objDT.get_Columns().get_Item(IdField)});

			return objDT;
		}

		public DataRow[] GetBackStatistics(StatisticRequest request, DateTime dtStartDateTime, DateTime dtEndDateTime)
		{
			m_RWLock.AcquireReaderLock(-1);
			try
			{
				return GetStatistics(request, dtStartDateTime, dtEndDateTime);
			}
			finally
			{
				m_RWLock.ReleaseReaderLock();
			}
		} // currently, these are the same as they both look for DataRows in the cache

	/**
	 * There is no upper bound on the date range. The result is the last of the ascending sort,
	 * i.e. the newest statistic at or after dt.
	 */
	public DataRow GetStatistic(StatisticRequest request, DateTime dt)
		{
			DataRow[] selectedDataRows;
			DataRow singleStatisticFound = null;

			// must lock the cache so it doesn't get deleted in another thread or anything equally bad
			m_RWLock.AcquireReaderLock(-1);
			try
			{
				selectedDataRows = GetStatistics(request, dt, DateTime.MaxValue);

				// a single statistic is requested, so single check!
				if ((selectedDataRows != null) && (selectedDataRows.length > 0))
				{
					singleStatisticFound = selectedDataRows[selectedDataRows.length - 1];
				}

			}
			finally
			{
				m_RWLock.ReleaseReaderLock();
			}

			return singleStatisticFound;

		}

		/**
		 * The caller must hold m_RWLock. Rows are filtered on definition, request and an inclusive
		 * StatisticDateTime range, then sorted ascending by StatisticDateTime.
		 */
		private DataRow[] GetStatistics(StatisticRequest request, DateTime dtStartDateTime, DateTime dtEndDateTime)
		{
			DataRow[] selectedDataRows = null;
			String FilterExpression;
			StringBuilder filterExpression;
			String SortExpression = StatisticDateTimeColumn;

			filterExpression = new StringBuilder();

			if (m_Cache != null)
			{
				// build an expression using the start datetime values that are contained in the request and search for a statistic
				filterExpression.AppendFormat("{0}='{1}'", DefinitionIdColumn, request.get_DefinitionId());
				filterExpression.AppendFormat(" AND {0}='{1}'", RequestIdColumn, request.get_Id());
				filterExpression.AppendFormat(" AND {0}>='{1}'", StatisticDateTimeColumn, ConversionUtils.DateTimeToString(dtStartDateTime, ConversionUtils.DateTimeFormat.ISOFormat));
				filterExpression.AppendFormat(" AND {0}<='{1}'", StatisticDateTimeColumn, ConversionUtils.DateTimeToString(dtEndDateTime, ConversionUtils.DateTimeFormat.ISOFormat));

				FilterExpression = filterExpression.toString();

				// select the data using the above filter expression
				selectedDataRows = m_Cache.Select(FilterExpression, SortExpression);
				// returns a array of DataRows, including Statistics with DateTimes falling with the range specified.

				// clone the data rows since this could change fairly quickly
				selectedDataRows = CloneDataRows(selectedDataRows);

			}

			return selectedDataRows;
		}

		private void ReadSystemSettings(ISettings svcSettings)
		{
			// The current field values serve as the fallbacks when a setting is absent.
			m_nAgeOutCacheMinutes = svcSettings.GetSettingAsInt("Siteview.StatisticsService.AgeOutCacheMinutes", m_nAgeOutCacheMinutes);

			m_nRowsBeforeCacheReset = svcSettings.GetSettingAsInt("Siteview.StatisticsService.RowsBeforeCacheReset", m_nRowsBeforeCacheReset);
		}

		
		public DateTime get_LastUpdate()
		{
			return m_dtLastUpdate;
		}
	}
