// Stand-in for the statistics side of the Siteview application server: statistics counted through the
// application server's query path, and logged statistics kept per registered request.
package Siteview.Server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import Siteview.IQueryResult;
import Siteview.SiteviewQuery;
import Siteview.StatisticRequest;
import Siteview.StatisticServiceUtils;
import Siteview.BusinessLogic.IStatisticsServiceLiaison;
import Siteview.BusinessLogic.QueryResult;

import system.DateTime;
import system.TimeSpan;
import system.Type;
import system.Data.DataRow;
import system.Data.DataTable;

public class StatisticsServer implements IStatisticsServiceLiaison
{
	// the query's InfoToGet that asks only for the count of the records
	private static final int CountsOnly = 8;
	private static final String StatisticDateTimeColumn = "StatisticDateTime";

	// a registered request (null once unregistered with its log kept), its logged statistics in time order,
	// and when the next statistic is due
	private static class Registration
	{
		StatisticRequest Request;
		List<DataTable> Logged = new ArrayList<DataTable>();
		DateTime NextScheduled;
	}

	private final ApplicationServer m_server;
	private final Map<String, Registration> m_registrations = new LinkedHashMap<String, Registration>();

	public StatisticsServer(ApplicationServer server)
	{
		m_server = server;
	}

	private static String Key(String strDefinitionId, String strRequestId)
	{
		return strDefinitionId + "|" + strRequestId;
	}

	// the statistic of the query now: one row holding the count of the records the query finds and when it was counted
	public IQueryResult QueryStatistics(SiteviewQuery mainQuery)
	{
		SiteviewQuery query = mainQuery.Clone();
		query.set_InfoToGet(CountsOnly);
		QueryResult counted = m_server.ResolveQuery(query, false);

		QueryResult result = new QueryResult(mainQuery.get_BusinessObjectName(), "", "");
		DataTable dt = new DataTable(mainQuery.get_BusinessObjectName());
		dt.get_Columns().Add(result.ColumnBusObCount, Type.GetType(Integer.class.getName()));
		dt.get_Columns().Add(StatisticDateTimeColumn, Type.GetType(DateTime.class.getName()));
		DataRow row = dt.NewRow();
		row.set_Item(result.ColumnBusObCount, counted.get_Found());
		row.set_Item(StatisticDateTimeColumn, DateTime.get_Now());
		dt.get_Rows().Add(row);
		result.SetBusinessObjectTable(dt);
		result.SetEntireTableRetrieved(1);
		return result;
	}

	public synchronized void RegisterStatisticRequest(StatisticRequest statisticRequest)
	{
		String strKey = Key(statisticRequest.get_DefinitionId(), statisticRequest.get_Id());
		Registration reg = m_registrations.get(strKey);
		if (reg == null)
		{
			reg = new Registration();
			m_registrations.put(strKey, reg);
		}
		reg.Request = statisticRequest;
		reg.NextScheduled = ScheduleStart();
	}

	// the service passes whether the logged statistics are deleted and whether the schedule starts again now
	public synchronized void UpdateRegisteredStatisticRequest(StatisticRequest statisticRequest, Boolean bDeleteLoggedData, Boolean bResetNextScheduledDateTime)
	{
		Registration reg = m_registrations.get(Key(statisticRequest.get_DefinitionId(), statisticRequest.get_Id()));
		if (reg == null || reg.Request == null)
		{
			RegisterStatisticRequest(statisticRequest);
			return;
		}
		reg.Request = statisticRequest;
		if (bDeleteLoggedData)
		{
			reg.Logged.clear();
		}
		if (bResetNextScheduledDateTime)
		{
			reg.NextScheduled = ScheduleStart();
		}
	}

	public synchronized void UnregisterStatisticRequest(String strDefinitionId, String strRequestId, Boolean bDeleteLoggedData)
	{
		String strKey = Key(strDefinitionId, strRequestId);
		Registration reg = m_registrations.get(strKey);
		if (reg == null)
		{
			return;
		}
		if (bDeleteLoggedData)
		{
			m_registrations.remove(strKey);
		}
		else
		{
			reg.Request = null;
		}
	}

	// logged statistics older than the back statistics their request asks for are dropped; so is the whole log
	// of a request no longer registered
	public synchronized void ExpireLoggedStatistics()
	{
		LogDueStatistics();
		DateTime dtNow = DateTime.get_Now();
		for (Iterator<Registration> it = m_registrations.values().iterator(); it.hasNext();)
		{
			Registration reg = it.next();
			if (reg.Request == null)
			{
				it.remove();
				continue;
			}
			DateTime dtOldest = StatisticServiceUtils.CalculateStartDateTimeForBackStatistics(reg.Request.get_NumOfBackStatistics(), dtNow,
					reg.Request.get_BackStatisticScheduling(), reg.Request.get_BackStatisticSchedulingValue());
			for (Iterator<DataTable> itLogged = reg.Logged.iterator(); itLogged.hasNext();)
			{
				if (LoggedAt(itLogged.next()).CompareTo(dtOldest) < 0)
				{
					itLogged.remove();
				}
			}
		}
	}

	// the logged statistics of the request that fall in either date range, oldest first
	public synchronized DataTable[] GetLoggedStatistics(StatisticRequest statisticRequest, DateTime startDate, DateTime endDate, DateTime timeSlotStart, DateTime timeSlotEnd)
	{
		LogDueStatistics();
		List<DataTable> found = new ArrayList<DataTable>();
		Registration reg = m_registrations.get(Key(statisticRequest.get_DefinitionId(), statisticRequest.get_Id()));
		if (reg != null)
		{
			for (DataTable dt : reg.Logged)
			{
				DateTime dtLogged = LoggedAt(dt);
				if (InRange(dtLogged, startDate, endDate) || InRange(dtLogged, timeSlotStart, timeSlotEnd))
				{
					found.add(dt.Copy());
				}
			}
		}
		return found.toArray(new DataTable[found.size()]);
	}

	// the server logs a statistic of each registered request for the time its schedule was due (counted when the
	// log is next read), and schedules the next one after now
	private void LogDueStatistics()
	{
		DateTime dtNow = DateTime.get_Now();
		for (Registration reg : m_registrations.values())
		{
			if (reg.Request == null || reg.Request.get_SiteviewQuery() == null || reg.NextScheduled.CompareTo(dtNow) > 0)
			{
				continue;
			}
			DataTable dt = ((QueryResult)QueryStatistics(reg.Request.get_SiteviewQuery())).get_BusObDataTable();
			dt.get_Rows().get_Item(0).set_Item(StatisticDateTimeColumn, reg.NextScheduled);
			reg.Logged.add(dt);
			while (reg.NextScheduled.CompareTo(dtNow) <= 0)
			{
				reg.NextScheduled = StatisticServiceUtils.CalculateNextScheduledDateTime(reg.Request.get_BackStatisticScheduling(),
						reg.Request.get_BackStatisticSchedulingValue(), reg.NextScheduled);
			}
		}
	}

	// a schedule starts at the current whole second: the service reads logged statistics by date ranges that
	// step in whole seconds
	private static DateTime ScheduleStart()
	{
		DateTime dtNow = DateTime.get_Now();
		return dtNow.get_Date().AddSeconds(dtNow.get_TimeOfDay().get_Ticks() / TimeSpan.TicksPerSecond);
	}

	private static DateTime LoggedAt(DataTable dt)
	{
		return (DateTime)dt.get_Rows().get_Item(0).get_Item(StatisticDateTimeColumn);
	}

	private static boolean InRange(DateTime dt, DateTime dtStart, DateTime dtEnd)
	{
		return dt.CompareTo(dtStart) >= 0 && dt.CompareTo(dtEnd) <= 0;
	}
}
