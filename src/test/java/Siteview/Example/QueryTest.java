/*
 * Checks that an XML search-criteria tree becomes a Crystal formula or a DataTable filter, and
 * that criteria can also be evaluated directly on business objects. Build parses a criteria string
 * and passes its root element to the creator for the chosen language, building the where clause
 * against the Customer definition. Customer makes an unsaved customer whose fields are set from
 * text. Criteria holds a {F} slot, which each test fills with one function expression (Substring
 * or Uppercase) or with nothing. Every test starts from a fresh wiring, so objects saved in one
 * test never reach another.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import Siteview.BusObXmlComposition;
import Siteview.Operators;
import Siteview.SearchCriteria;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.CriteriaEvaluatorComposite;
import Siteview.BusinessLogic.QueryLanguageCreator;
import Siteview.BusinessLogic.QueryLanguageType;
import Siteview.BusinessLogic.QueryParameterInfo;
import Siteview.Host.HostSettings;
import Siteview.Xml.ValueSources;

import system.ArgumentException;
import system.TimeZone;
import system.Collections.ArrayList;
import system.Data.DataRow;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/** Search criteria written as a Crystal formula and a DataTable filter, and evaluated on business objects. */
class QueryTest
{
	// (name starts "Ac" OR revenue > 1000) AND name IN (...) AND since < 2020 AND a function of the name equals a literal
	static final String Criteria = "<Connected Operator=\"AND\"><Connected Operator=\"OR\">"
			+ "<Expression Field=\"Customer.Name\" Operator=\"LIKE\"><Value>Ac%</Value></Expression>"
			+ "<Expression Field=\"Customer.Revenue\" Operator=\"&gt;\"><Value>1000</Value></Expression></Connected>"
			+ "<ListExpression Field=\"Customer.Name\" Operator=\"IN\"><Value>Acme Ltd</Value><Value>Bolt</Value><Value>Acorn</Value></ListExpression>"
			+ "<Expression Field=\"Customer.Since\" Operator=\"&lt;\"><Value>2020-01-01T00:00:00</Value></Expression>{F}</Connected>";
	/**
	 * Takes three characters of the name starting at 1, so for "Acme Ltd" the result is "Acm": the
	 * start is counted from 1, as the DataTable output SUBSTRING(Customer.Name,1,3) shows.
	 */
	static final String Substring = "<QueryFunctionExpression Operator=\"=\"><SubstringFunction Start=\"1\" NumChars=\"3\">"
			+ "<Value ValueSource=\"Field\">Customer.Name</Value></SubstringFunction><Value>Acm</Value></QueryFunctionExpression>";
	/**
	 * Crystal can express this as UpperCase(...), but the DataTable creator refuses it with a
	 * SiteviewException.
	 */
	static final String Uppercase = "<QueryFunctionExpression Operator=\"=\"><UppercaseFunction>"
			+ "<Value ValueSource=\"Field\">Customer.Name</Value></UppercaseFunction><Value>ACME LTD</Value></QueryFunctionExpression>";

	/**
	 * Each call parses the criteria anew and uses a new one-element array holding an empty
	 * ArrayList, so parameters gathered by one call are never seen by another.
	 */
	static String Build(SiteviewExample.Wiring w, QueryLanguageType type, String strCriteria)
	{
		XmlDocument xd = new XmlDocument();
		xd.LoadXml(strCriteria);
		// Create throws ArgumentException for StandardSql, so Build works only for the Crystal and
		// DataTable types.
		return QueryLanguageCreator.Create(w.Orchestrator, type, TimeZone.get_CurrentTimeZone()).BuildWhereClauseFromSearchCriteria(
				w.BllMdr.GetBusObDef("Customer"), new SearchCriteria(xd), xd.get_DocumentElement(), true, new ArrayList[] { new ArrayList() });
	}

	/**
	 * Every value is given as text and converted by the field itself: Since as "yyyy-MM-dd
	 * HH:mm:ss" and Active as "True". The object is only created here, never saved.
	 */
	static BusinessObject Customer(SiteviewExample.Wiring w, String strName, String strRevenue, String strSince, String strActive)
	{
		BusinessObject bo = w.BllMdr.GetBusObDef("Customer").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		bo.GetField("Name").SetString(strName);
		bo.GetField("Revenue").SetString(strRevenue);
		bo.GetField("Since").SetString(strSince);
		bo.GetField("Active").SetString(strActive);
		return bo;
	}

	@Test
	void criteriaAsCrystalFormula() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		// Both outputs come from the same tree. LIKE "Ac%" becomes like "Ac*", the IN list becomes
		// [...], the date becomes DateTime (2020, 1, 1, 0, 0, 0), and the nested OR keeps its own
		// parentheses.
		assertEquals("(({Customer.Name} like \"Ac*\") OR ({Customer.Revenue} > 1000)) AND ({Customer.Name} in [\"Acme Ltd\",\"Bolt\",\"Acorn\"])"
				+ " AND ({Customer.Since} < DateTime (2020, 1, 1, 0, 0, 0)) AND (UpperCase({Customer.Name}) = \"ACME LTD\")",
				Build(w, QueryLanguageType.Crystal, Criteria.replace("{F}", Uppercase)));
		// the DataTable creator has no upper-case function; no creator for standard SQL
		assertThrows(SiteviewException.class, () -> Build(w, QueryLanguageType.DataTable, Uppercase));
		assertThrows(ArgumentException.class, () -> QueryLanguageCreator.Create(w.Orchestrator, QueryLanguageType.StandardSql, TimeZone.get_CurrentTimeZone()));
	}

	@Test
	void criteriaAsDataTableFilterSelectsTheRows() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		// Unlike Crystal, the DataTable form keeps % as the wildcard, quotes text in single quotes
		// and writes the date as ISO text.
		String strFilter = Build(w, QueryLanguageType.DataTable, Criteria.replace("{F}", Substring));
		assertEquals("((Customer.Name like 'Ac%') OR (Customer.Revenue > 1000)) AND ((Customer.Name IN ('Acme Ltd','Bolt','Acorn')))"
				+ " AND (Customer.Since < '2020-01-01T00:00:00') AND (SUBSTRING(Customer.Name,1,3) = 'Acm')", strFilter);
		// Kept in a variable so its id can be compared with the single row selected below.
		BusinessObject acme = Customer(w, "Acme Ltd", "10", "2019-04-01 00:00:00", "True");
		// Traced against the filter: Acme Ltd 2019 passes every part. Acorn fails SUBSTRING
		// ("Aco"). Bolt passes the OR through its 8200 revenue but fails SUBSTRING ("Bol"). The
		// 2021 Acme fails Since < 2020.
		for (BusinessObject bo : new BusinessObject[] { acme, Customer(w, "Acorn", "10", "2018-01-01 00:00:00", "True"),
				Customer(w, "Bolt", "8200", "2019-11-15 00:00:00", "True"), Customer(w, "Acme Ltd", "10", "2021-01-01 00:00:00", "True") })
		{
			// A save on the client only yields the updates; pushing them to the bus-ob service is
			// what puts the rows where the query resolver reads them.
			w.BusObService.UpdateBusinessObjects(bo.SaveObject(true, true).get_Updates());
		}
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 1);
		// The query itself brings back every customer; the filter string is applied in memory
		// through DataTable.Select.
		DataRow[] rows = w.QueryResolver.ResolveQuery(query).get_BusObDataTable().Select(strFilter);
		assertEquals(1, rows.length);
		assertEquals(acme.get_Id(), rows[0].get_Item("Customer.RecID"));
		// without the function: Acorn (OR by its name) and Bolt (OR by its revenue) come in too; the 2021 Acme stays out
		assertEquals(3, w.QueryResolver.ResolveQuery(query).get_BusObDataTable().Select(Build(w, QueryLanguageType.DataTable, Criteria.replace("{F}", ""))).length);
	}

	@Test
	void compositeEvaluatorOnBusinessObjectsAndTheirXml() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 1);
		XmlDocument xd = new XmlDocument();
		// Name LIKE "%Ltd" AND (Active IN [true] OR Revenue = 500). The field names carry no
		// business object prefix.
		xd.LoadXml("<Connected Operator=\"AND\"><Expression Field=\"Name\" Operator=\"LIKE\"><Value>%Ltd</Value></Expression>"
				+ "<Connected Operator=\"OR\"><ListExpression Field=\"Active\" Operator=\"IN\"><Value>true</Value></ListExpression>"
				+ "<Expression Field=\"Revenue\" Operator=\"=\"><Value>500</Value></Expression></Connected></Connected>");
		CriteriaEvaluatorComposite both = new CriteriaEvaluatorComposite(xd.get_DocumentElement(), query);
		// The IN expression is built through the query's criteria builder, and its values are
		// appended one at a time with AddLiteralValue.
		XmlElement xeIn = query.get_CriteriaBuilder().FieldInExpression("Name");
		query.get_CriteriaBuilder().AddLiteralValue(xeIn, "Bolt Ltd");
		query.get_CriteriaBuilder().AddLiteralValue(xeIn, "Acme Ltd");
		CriteriaEvaluatorComposite in = new CriteriaEvaluatorComposite(xeIn, query);
		// Columns: name, revenue, active, and the expected result of both. Traced: Bolt
		// Ltd/500/false passes by revenue, Bolt Ltd/10/false meets neither OR branch, and Acme Inc
		// fails the LIKE. "acme ltd" is expected true, so LIKE matched "ltd" against "%Ltd"
		// without regard to case.
		String[][] customers = { { "Acme Ltd", "10", "true", "true" }, { "Bolt Ltd", "500", "false", "true" }, { "Bolt Ltd", "10", "false", "false" },
				{ "Acme Inc", "500", "true", "false" }, { "acme ltd", "10", "true", "true" } };
		for (String[] c : customers)
		{
			BusinessObject bo = Customer(w, c[0], c[1], "", c[2]);
			XmlDocument xdBusOb = new XmlDocument();
			// The same object is also turned into XML, to check that the evaluator gives the same
			// answer on the element form as on the object.
			xdBusOb.LoadXml(bo.ToXml(BusObXmlComposition.BusObOnly()));
			boolean bExpected = Boolean.parseBoolean(c[3]);
			// The name alone is not unique (two Bolt Ltd rows), so the message adds the revenue.
			assertEquals(bExpected, both.IsComparisonValid(bo), c[0] + " " + c[1]);
			assertEquals(bExpected, both.IsComparisonValid(xdBusOb.get_DocumentElement()), c[0] + " " + c[1]);
			// the IN list alone: its values are matched with case
			assertEquals(!c[0].equals("acme ltd") && !c[0].equals("Acme Inc"), in.IsComparisonValid(bo), c[0]);
		}
		// The criterion counts related Incident records through a relationship. The composite
		// evaluator rejects it at construction.
		XmlElement xeOccurrences = query.get_CriteriaBuilder().BusObAtLeastNumOccurrences(1, "Incident", "CustomerContainsIncident", null, null);
		assertThrows(SiteviewException.class, () -> new CriteriaEvaluatorComposite(xeOccurrences, query));
		// a field without a value
		BusinessObject nameless = Customer(w, "", "1", "", "true");
		assertFalse(new CriteriaEvaluatorComposite(query.get_CriteriaBuilder().FieldAndValueExpression("Name", Operators.NotEmpty), query).IsComparisonValid(nameless));
		assertTrue(new CriteriaEvaluatorComposite(query.get_CriteriaBuilder().FieldAndValueExpression("Name", Operators.Empty), query).IsComparisonValid(nameless));
		// a wildcard inside a LIKE pattern: the value must also end with the text after the last wildcard
		BusinessObject inc = Customer(w, "Acme Inc", "1", "", "true");
		assertFalse(new CriteriaEvaluatorComposite(query.get_CriteriaBuilder().FieldAndValueExpression("Name", Operators.Like, "A%d"), query).IsComparisonValid(inc));
		// In "A%c%" the last wildcard closes the pattern, so no ending is required: "Acme Inc"
		// starts with A and holds a c after it, and matches.
		assertTrue(new CriteriaEvaluatorComposite(query.get_CriteriaBuilder().FieldAndValueExpression("Name", Operators.Like, "A%c%"), query).IsComparisonValid(inc));
	}

	@Test
	void creatorClausesAndFunctionsOnValues() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		BusinessObjectDef customer = w.BllMdr.GetBusObDef("Customer");
		// The cast gives access to the clause and function methods called below.
		QueryLanguageCreator table = (QueryLanguageCreator)QueryLanguageCreator.Create(w.Orchestrator, QueryLanguageType.DataTable, TimeZone.get_CurrentTimeZone());
		// The function calls append QueryParameterInfo items to parms[0], so the value just
		// produced is the last item.
		ArrayList[] parms = { new ArrayList() };
		// a clause added to a where clause keeps its operator
		assertEquals("(Customer.Revenue > 1000)", table.AddWhereClause("", customer, "Customer.Revenue", customer.GetField("Revenue"), Operators.GreaterThan, "1000", ValueSources.Literal, true, parms));
		// A non-empty existing clause is wrapped in its own parentheses and joined to the new
		// clause with AND.
		assertEquals("((Customer.Active = 1)) AND (Customer.Name <> 'Bolt')",
				table.AddWhereClause("(Customer.Active = 1)", customer, "Customer.Name", customer.GetField("Name"), Operators.NotEqual, "Bolt", ValueSources.Literal, true, parms));
		// the left or right part of a value shorter than the count asked for is the whole value
		table.FunctionLeft(ValueSources.Literal, "Ab", 5, parms);
		assertEquals("Ab", ((QueryParameterInfo)parms[0].get_Item(parms[0].get_Count() - 1)).get_Value());
		table.FunctionRight(ValueSources.Literal, "Ab", 5, parms);
		assertEquals("Ab", ((QueryParameterInfo)parms[0].get_Item(parms[0].get_Count() - 1)).get_Value());
		// a number rounded to the decimal places asked for
		assertEquals("2.35", table.FunctionRound(ValueSources.Literal, "2.346", 2, parms));
		// two values compared by date only: their dates, with the operator given (this creator marks no parameters, so only the operator shows)
		parms[0] = new ArrayList();
		assertEquals(" < ", table.FunctionSearchByDateOnly(ValueSources.Literal, "2020-01-01T10:00:00", Operators.LessThan, ValueSources.Literal, "2020-03-01T08:00:00", parms));
		// The time of day is dropped: 10:00:00 becomes 00:00:00 on the same date.
		assertEquals("2020-01-01 00:00:00", ((QueryParameterInfo)parms[0].get_Item(0)).get_Value());
		assertEquals("2020-03-01 00:00:00", ((QueryParameterInfo)parms[0].get_Item(1)).get_Value());
		// two values compared by time only: their times on the same day, with the operator given
		parms[0] = new ArrayList();
		assertEquals(" > ", table.FunctionSearchByTimeOnly(ValueSources.Literal, "2020-01-01T10:00:00", Operators.GreaterThan, ValueSources.Literal, "2020-03-01T08:00:00", parms));
		// The second value's 08:00 is moved onto the first value's date, 2020-01-01.
		assertEquals("2020-01-01 08:00:00", ((QueryParameterInfo)parms[0].get_Item(1)).get_Value());
		// a value before a field: the field comes first in the clause, with the operator mirrored
		QueryLanguageCreator crystal = (QueryLanguageCreator)QueryLanguageCreator.Create(w.Orchestrator, QueryLanguageType.Crystal, TimeZone.get_CurrentTimeZone());
		// The Crystal creator writes the value itself into the clause, with the date as 01/01/2020
		// 00:00:00 inside Date(...).
		assertEquals("(Date(Customer.Since) > Date(01/01/2020 00:00:00))",
				crystal.FunctionSearchByDateOnly(ValueSources.Literal, "2020-01-01T00:00:00", Operators.LessThan, ValueSources.Field, "Customer.Since", parms));
		// "10:30 >= Since" is mirrored to <= and compared as two parts, Hour and Minute, joined
		// with AND.
		assertEquals("(Hour(Customer.Since) <= Hour('2020-01-01 10:30:00')) AND (Minute(Customer.Since) <= Minute('2020-01-01 10:30:00'))",
				crystal.FunctionSearchByTimeOnly(ValueSources.Literal, "2020-01-01T10:30:00", Operators.GreaterThanOrEqual, ValueSources.Field, "Customer.Since", parms));
	}
}
