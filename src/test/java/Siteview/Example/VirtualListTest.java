/*
 * Tests how the query resolver answers from a cached table until that table is expired, and how it
 * resolves a batch of plain and cacheable queries. It also tests how virtual lists and key lists
 * page, sort, filter and find over saved records. Each test builds a fresh wiring through Wired,
 * which defines a business object with the Name and Size fields and saves one record per name.
 * Queries from Query then run through that wiring's QueryResolver and Orchestrator. Column and
 * Names turn results into lists, so a whole row order can be checked in one assertion.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import Siteview.IQueryResult;
import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.VirtualListSupportedTypes;
import Siteview.BusinessLogic.QueryResult;
import Siteview.BusinessLogic.VirtualBusObKeyList;
import Siteview.BusinessLogic.VirtualKeyList;
import Siteview.BusinessLogic.VirtualList;
import Siteview.BusinessLogic.VirtualListPropertyDescriptor;
import Siteview.Host.HostSettings;
import Siteview.Xml.BusinessObjectLink;
import Siteview.Xml.QueryPosition;
import Siteview.Xml.UpdatePackage;

import system.Type;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataTable;

/** The caching query resolver, virtual lists and virtual key lists over the server stand-in. */
class VirtualListTest
{
	/**
	 * Field definitions shared by every business object defined here: a text Name of up to 40
	 * characters and a whole-number Size of up to six digits.
	 */
	static final String Fields = "<FieldDef Category=\"Text\" Name=\"Name\"><TextDetails Length=\"40\"/></FieldDef>"
			+ "<FieldDef Category=\"Number\" Name=\"Size\"><NumberDetails><Digits Whole=\"6\" Decimal=\"0\"/></NumberDetails></FieldDef>";
	/**
	 * Annotation passed to Define so the business object's rows may be cached by the resolver;
	 * tests that want no caching pass an empty annotation instead.
	 */
	static final String Cacheable = "<Cacheable>True</Cacheable>";

	// the business object with the named records, each with its position in the list as its size
	static SiteviewExample.Wiring Wired(String strBusOb, String strAnnotation, String... astrNames)
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		ServicesTest.Define(w, "0a01", strBusOb, strAnnotation, Fields);
		// Size is the name's index, so the records' sizes run 0, 1, 2 and so on in argument order,
		// which the filters below rely on.
		for (int i = 0; i < astrNames.length; i++)
		{
			ServicesTest.Save(w, strBusOb, "Name", astrNames[i], "Size", String.valueOf(i));
		}
		return w;
	}

	static SiteviewQuery Query(String strBusOb, boolean bCache)
	{
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery(strBusOb, 1);
		query.set_CacheRequested(bCache);
		return query;
	}

	static List<Object> Column(DataTable dt, String strColumn)
	{
		List<Object> values = new ArrayList<Object>();
		// Values come out in the table's row order, so the assertions check both the content and
		// the order of the result.
		for (IEnumerator e = dt.get_Rows().GetEnumerator(); e.MoveNext();)
		{
			values.add(((DataRow)e.get_Current()).get_Item(strColumn));
		}
		return values;
	}

	static List<Object> Names(VirtualList list, int... anRows)
	{
		List<Object> names = new ArrayList<Object>();
		for (int nRow : anRows)
		{
			// Reads each requested row in the order given, so calling it with descending positions
			// exercises paging backwards.
			names.add(list.GetRowData(nRow).get_Item("Town.Name"));
		}
		return names;
	}

	@Test
	void cachedAnswerWithoutServerCallUntilExpired()
	{
		SiteviewExample.Wiring w = Wired("Country", Cacheable, "Norway", "Chile");
		assertEquals(2, w.QueryResolver.ResolveQuery(Query("Country", true)).get_BusObDataTable().get_Rows().get_Count());
		// Denmark gets size 2, so it passes the Size < 5 filter below; only the cached table can
		// explain its absence.
		ServicesTest.Save(w, "Country", "Name", "Denmark", "Size", "2");
		// answered from the cached table: filtered and ordered by it, without the country saved since
		SiteviewQuery query = Query("Country", true);
		query.set_BusObSearchCriteria(query.get_CriteriaBuilder().FieldAndValueExpression("Country.Size", Operators.LessThan, "5"));
		query.AddOrderByDesc("Name");
		assertEquals(Arrays.asList("Norway", "Chile"), Column(w.QueryResolver.ResolveQuery(query).get_BusObDataTable(), "Country.Name"));
		// An uncached query goes to the server and sees all three countries.
		assertEquals(3, w.QueryResolver.ResolveQuery(Query("Country", false)).get_BusObDataTable().get_Rows().get_Count());
		w.QueryResolver.ExpireSpecificCache("Country");
		// After expiring, the same cached query reloads and Denmark appears, sorted by name
		// descending between Norway and Chile.
		assertEquals(Arrays.asList("Norway", "Denmark", "Chile"), Column(w.QueryResolver.ResolveQuery(query).get_BusObDataTable(), "Country.Name"));
	}

	@Test
	void resolveQueriesOfPlainAndCacheableQueries()
	{
		SiteviewExample.Wiring w = Wired("Country", Cacheable, "Norway", "Chile");
		ServicesTest.Define(w, "0a02", "Town", Cacheable, Fields);
		ServicesTest.Define(w, "0a03", "River", "", Fields);
		ServicesTest.Save(w, "Town", "Name", "Oslo");
		ServicesTest.Save(w, "River", "Name", "Nile");
		SiteviewQuery count = Query("Town", true);
		// This query's answer is read through get_Found rather than its rows.
		count.set_InfoToGet(8);
		// a plain query, a cacheable one for rows, and a cacheable count: each result in its query's place
		system.Collections.ArrayList results = (system.Collections.ArrayList)w.QueryResolver.ResolveQueries(
				new system.Collections.ArrayList(new Object[] { Query("River", false), Query("Country", true), count }));
		// Results come back in the order the queries were passed in, whether each was answered by
		// the server or from the cache.
		assertEquals(Arrays.asList("Nile"), Column(((QueryResult)results.get_Item(0)).get_BusObDataTable(), "River.Name"));
		assertEquals(2, ((QueryResult)results.get_Item(1)).get_BusObDataTable().get_Rows().get_Count());
		assertEquals(1, ((QueryResult)results.get_Item(2)).get_Found());
		// the rows of the cacheable query were cached: a country saved since is not seen
		ServicesTest.Save(w, "Country", "Name", "Peru");
		assertEquals(2, w.QueryResolver.ResolveQuery(Query("Country", true)).get_BusObDataTable().get_Rows().get_Count());
	}

	@Test
	void virtualListPagesSortsAndFinds()
	{
		SiteviewExample.Wiring w = Wired("Town", Cacheable, "Oslo", "Bergen", "Tromso", "Alta", "Molde", "Narvik", "Hamar");
		// Seven towns with a page size of three give three pages, the last holding one row.
		VirtualList list = new VirtualList(VirtualListSupportedTypes.DataRow, w.QueryResolver, w.Orchestrator, Query("Town", false));
		list.set_DesiredPageSize(3);
		// The false flag sorts by Name descending, so row 0 is Tromso and row 6 is Alta.
		list.AddOrderBy(false, new String[] { "Name" });
		assertEquals(7, list.get_Count());
		assertEquals(3, (int)list.get_PagesCount());
		// pages read forward and back, by position and by index
		assertEquals(Arrays.asList("Tromso", "Oslo", "Narvik", "Molde", "Hamar", "Bergen", "Alta"), Names(list, 0, 1, 2, 3, 4, 5, 6));
		// Reading from the last row back to the first must load earlier pages again and still
		// return the same rows as the forward pass.
		assertEquals(Arrays.asList("Alta", "Bergen", "Molde", "Oslo", "Tromso"), Names(list, 6, 5, 3, 1, 0));

		// all rows on one page: the list asks for the cache, but a search for a row's page goes to the server
		VirtualList one = new VirtualList(VirtualListSupportedTypes.DataRow, w.QueryResolver, w.Orchestrator, Query("Town", false));
		one.AddOrderBy(true, new String[] { "Name" });
		// Sorted ascending, the names run Alta, Bergen, Hamar, Molde, so Molde is found at index
		// 3.
		assertEquals(3, one.Find(new VirtualListPropertyDescriptor(VirtualListSupportedTypes.DataRow, "Town.Name", Type.GetType(String.class.getName())), "Molde"));
		assertEquals(Arrays.asList("Alta", "Molde"), Names(one, 0, 3));

		// a filter rebuilds the running query from the base query, whose own sort field keeps its direction
		SiteviewQuery bySize = Query("Town", false);
		bySize.AddOrderBy("Size");
		VirtualList sized = new VirtualList(VirtualListSupportedTypes.DataRow, w.QueryResolver, w.Orchestrator, bySize);
		// The sort field is taken from the business object definition instead of being written as
		// a literal.
		sized.AddOrderBy(false, new String[] { w.BllMdr.GetBusObDef("Town").GetField("Size").get_Name() });
		sized.SetFilter(bySize.get_CriteriaBuilder().FieldAndValueExpression("Town.Size", Operators.GreaterThan, "3"));
		// Sizes are the save positions, so Size > 3 keeps Molde (4), Narvik (5) and Hamar (6).
		assertEquals(3, sized.get_Count());
		// The rows come out by Size ascending, as in the base query, even though AddOrderBy was
		// called with false.
		assertEquals(Arrays.asList("Molde", "Narvik", "Hamar"), Names(sized, 0, 1, 2));
	}

	@Test
	void virtualKeyListReadsKeysAndDataByPage()
	{
		SiteviewExample.Wiring w = Wired("Town", "", "Oslo", "Bergen", "Tromso", "Alta", "Molde", "Narvik", "Hamar");
		SiteviewQuery query = Query("Town", false);
		query.AddOrderBy("Town.Name");
		SiteviewQuery count = Query("Town", false);
		count.set_InfoToGet(8);
		// the count with the first keys, or by a query of its own
		for (SiteviewQuery countQuery : new SiteviewQuery[] { null, count })
		{
			VirtualBusObKeyList keys = new VirtualBusObKeyList(w.QueryResolver, query, w.Orchestrator.get_DataStoreService(), w.Orchestrator, w.Settings, 3, 3, countQuery);
			assertEquals(7, keys.get_Count());
			List<Object> names = new ArrayList<Object>();
			// Reading every row by index crosses all three pages and must yield the names in
			// Town.Name order.
			for (int i = 0; i < 7; i++)
			{
				names.add(keys.DataForRowItem(i, "Town.Name"));
			}
			assertEquals(Arrays.asList("Alta", "Bergen", "Hamar", "Molde", "Narvik", "Oslo", "Tromso"), names);
			assertEquals(3, (int)keys.get_TotalPages());
			// FirstPage then NextPage lands on the second page, rows 3 to 5 of the sorted list.
			keys.FirstPage();
			keys.NextPage();
			List<Object> page = new ArrayList<Object>();
			for (DataRow row : keys.DataRowsForCurrentPage())
			{
				page.add(row.get_Item("Town.Name"));
			}
			assertEquals(Arrays.asList("Molde", "Narvik", "Oslo"), page);
			keys.NextPage();
			// The third page holds only Tromso, the seventh row.
			assertEquals(1, keys.BusObListForCurrentPage().get_Count());
			keys.NextPage();
			// Stepping past the last page leaves no current page, so the list for it is null.
			assertNull(keys.BusObListForCurrentPage());
			// a reset list holds its first keys again, once
			keys.Reset();
			assertEquals(3, (int)keys.get_CurrentListCount());
		}
	}

	// a key list from the resolver steps forward before it is positioned
	@Test
	void resolverKeyListStepsFromItsFirstKey()
	{
		// With two saved towns the key list has a first key, so Next succeeds on a list that has
		// not been positioned.
		assertTrue(Wired("Town", "", "Oslo", "Bergen").QueryResolver.ResolveQueryToKeyList(Query("Town", false)).Next());
	}

	@Test
	void keyListRefusesAPositionPastItsLastKey()
	{
		SiteviewExample.Wiring w = Wired("Town", "", "Oslo", "Bergen", "Tromso");
		VirtualKeyList keys = new VirtualKeyList(w.QueryResolver, w.Orchestrator, Query("Town", false));
		// Three saved towns give valid indexes 0 to 2, so position 5 is rejected with a message
		// naming 2 as the largest index.
		assertEquals(3, (int)keys.get_Count());
		SiteviewException ex = assertThrows(SiteviewException.class, () -> keys.set_CurrentPosition(5));
		assertEquals("The index 5 is out of range; the largest index is 2.", ex.getMessage());
	}

	// a page of the towns linked to a country holds as many towns as it asks for, not the limit of the country's query
	@Test
	void relationshipPageHoldsTheRowsItAsksFor()
	{
		SiteviewExample.Wiring w = Wired("Town", "", "Oslo", "Bergen", "Tromso", "Alta");
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("RelationshipDef", "<RelationshipDef Category=\"ASSOCIATED\" Name=\"CountryTowns\" LinkedTo=\"Country\" LinkBased=\"True\"><Relationship>"
				+ "<Owner><AllowedClass ID=\"c0ffee00000000000000000000000a02\" Name=\"Country\"/></Owner><Target><AllowedClass ID=\"c0ffee00000000000000000000000a01\" Name=\"Town\"/></Target>"
				+ "</Relationship></RelationshipDef>"));
		ServicesTest.Define(w, "0a02", "Country", "", Fields);
		ServicesTest.Save(w, "Country", "Name", "Norway");
		String strCountryId = (String)w.QueryResolver.ResolveQuery(Query("Country", false)).get_BusObDataTable().get_Rows().get_Item(0).get_Item("Country.RecID");
		UpdatePackage up = new UpdatePackage();
		// Every town is linked to the single country, so the relationship holds four towns, one
		// more than the page size of three.
		for (Object oTownId : Column(w.QueryResolver.ResolveQuery(Query("Town", false)).get_BusObDataTable(), "Town.RecID"))
		{
			up.AddBusinessObjectLinkInsert(new BusinessObjectLink("Country", strCountryId, "", "Town", (String)oTownId, "", "", "CountryTowns"));
		}
		// The links are written straight through the server in one update package.
		w.Server.UpdateBusinessObjects(up, null);
		// the row position as a list of order-by fields and as XML
		for (int i = 0; i < 2; i++)
		{
			SiteviewQuery query = SiteviewQuery.GetPageQueryForRelationship(Query("Country", false), strCountryId, "Country", "CountryTowns", "Town", null, 0, null);
			// Both forms of the First position are passed so each gives a page of the same size.
			IQueryResult qr = (i == 0) ? w.QueryResolver.PagedSiteviewQueryForFields(query, 3, QueryPosition.First, (ICollection)null, query.get_RelPageInfo())
					: w.QueryResolver.PagedSiteviewQueryForFields(query, 3, QueryPosition.First, "", query.get_RelPageInfo());
			// The linked table holds exactly the three rows the page asked for.
			assertEquals(3, qr.GetLinkedBusinessObjectTable(strCountryId, "CountryTowns", "Town").get_Rows().get_Count());
		}
	}
}
