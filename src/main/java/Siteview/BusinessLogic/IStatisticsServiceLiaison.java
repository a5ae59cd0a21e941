/*
 * Declares operations on statistic requests: registering, updating and unregistering them,
 * querying statistics, fetching logged statistics for a date range and time slot as data tables,
 * and expiring logged statistics.
 */
package Siteview.BusinessLogic;

import Siteview.IQueryResult;
import Siteview.SiteviewQuery;
import Siteview.StatisticRequest;

import system.Data.DataTable;
import system.DateTime;

public interface IStatisticsServiceLiaison
{
	void ExpireLoggedStatistics();

	DataTable[] GetLoggedStatistics(StatisticRequest statisticRequest, DateTime startDate, DateTime endDate, DateTime timeSlotStart, DateTime timeSlotEnd);
	IQueryResult QueryStatistics(SiteviewQuery mainQuery);
	void RegisterStatisticRequest(StatisticRequest statisticRequest);
	/**
	 * Unregistering takes a statistic name and owner id rather than a request object, plus a flag
	 * for a link to a definition.
	 */
	void UnregisterStatisticRequest(String statisticName, String ownerId, Boolean isLinkedToDefinition);
	void UpdateRegisteredStatisticRequest(StatisticRequest statisticRequest, Boolean registerForPast, Boolean enableLogging);
}
