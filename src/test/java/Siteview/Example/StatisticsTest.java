package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Siteview.IQueryResult;
import Siteview.SiteviewQuery;
import Siteview.StatisticRequest;

import system.TimeSpan;
import system.Data.DataTable;

/** The statistics service: statistics counted, cached and cleared, and back statistics logged by the server. */
class StatisticsTest
{
	// the example's definitions with two customers
	static SiteviewExample.Wiring Wired() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		ServicesTest.Save(w, "Customer", "Name", "Acme");
		ServicesTest.Save(w, "Customer", "Name", "Bolt");
		return w;
	}

	static StatisticRequest Request(String strId)
	{
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 8);
		StatisticRequest request = new StatisticRequest("CustomerCount", strId);
		request.set_SiteviewQuery(query);
		return request;
	}

	// the counts the statistics hold, oldest first
	static List<Object> Counts(SiteviewExample.Wiring w, StatisticRequest request)
	{
		IQueryResult qr = w.StatisticsService.GetStatistics(request);
		List<Object> counts = new ArrayList<Object>();
		DataTable dt = qr.get_BusObDataTable();
		// a result without a table reads as no counts, and the check below then wants Found to be
		// 0
		for (int i = 0; dt != null && i < dt.get_Rows().get_Count(); i++)
		{
			// compared as text, so the test holds whatever number type the Count column has
			counts.add(dt.get_Rows().get_Item(i).get_Item("Count").toString());
		}
		// Found must match the rows read, one per statistic held
		assertEquals(counts.size(), (int)qr.get_Found());
		return counts;
	}

	@Test
	void statisticIsCachedUntilCleared() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		StatisticRequest cached = Request("cached");
		TimeSpan hour = new TimeSpan();
		hour.__Ctor__(1, 0, 0);
		cached.set_StatisticDateTimeOffset(hour);
		StatisticRequest live = Request("live");
		assertEquals(List.of("2"), Counts(w, cached));
		assertEquals(List.of("2"), Counts(w, live));
		// saved after both statistics were counted once with two customers
		ServicesTest.Save(w, "Customer", "Name", "Crane");
		// an hour old is current enough; without an offset the statistic is counted each time
		assertEquals(List.of("2"), Counts(w, cached));
		assertEquals(List.of("3"), Counts(w, live));
		w.StatisticsService.ClearCachedStatistics("CustomerCount", "cached");
		assertEquals(List.of("3"), Counts(w, cached));
	}

	@Test
	void backStatisticsFromTheLogAndTheCache() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		StatisticRequest back = Request("back");
		back.set_BackStatisticsRequired(true);
		back.set_NumOfBackStatistics(3);
		back.set_BackStatisticScheduling(StatisticRequest.Scheduling.Minutes);
		w.StatisticsService.RegisterStatisticRequest(back);
		// the server logged the first statistic when it was registered
		assertEquals(List.of("2"), Counts(w, back));
		ServicesTest.Save(w, "Customer", "Name", "Crane");
		// logs a second statistic, which counts three customers
		w.StatisticsService.UpdateRegisteredStatisticRequest(back, false, true);
		// a statistic logged within the schedule's interval of the cached one is read once the cache is cleared
		assertEquals(List.of("2"), Counts(w, back));
		w.StatisticsService.ClearCachedStatistics("CustomerCount", "back");
		assertEquals(List.of("2", "3"), Counts(w, back));
		// unregistered with its log deleted: nothing is left
		w.StatisticsService.UnregisterStatisticRequest("CustomerCount", "back", true);
		assertEquals(List.of(), Counts(w, back));
	}
}
