// Stand-in for the statistics side of the Siteview application server: statistics counted through the
// application server's query path, and logged statistics kept per registered request.
package Siteview.Server;

import Siteview.IQueryResult;
import Siteview.SiteviewQuery;
import Siteview.StatisticRequest;
import Siteview.BusinessLogic.IStatisticsServiceLiaison;

import system.DateTime;
import system.NotSupportedException;
import system.Data.DataTable;

public class StatisticsServer implements IStatisticsServiceLiaison
{
	private final ApplicationServer m_server;

	public StatisticsServer(ApplicationServer server)
	{
		m_server = server;
	}

	public void ExpireLoggedStatistics() { throw new NotSupportedException(); }
	public DataTable[] GetLoggedStatistics(StatisticRequest statisticRequest, DateTime startDate, DateTime endDate, DateTime timeSlotStart, DateTime timeSlotEnd) { throw new NotSupportedException(); }
	public IQueryResult QueryStatistics(SiteviewQuery mainQuery) { throw new NotSupportedException(); }
	public void RegisterStatisticRequest(StatisticRequest statisticRequest) { throw new NotSupportedException(); }
	public void UnregisterStatisticRequest(String statisticName, String ownerId, Boolean isLinkedToDefinition) { throw new NotSupportedException(); }
	public void UpdateRegisteredStatisticRequest(StatisticRequest statisticRequest, Boolean registerForPast, Boolean enableLogging) { throw new NotSupportedException(); }
}
