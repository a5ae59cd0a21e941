/*
 * Checks services reached through the example's wiring: counters, multi-currency lookups (active
 * currencies, exchange rates, money-field conversion), export and import of the system through a
 * fad file, and cache expiry. Define builds a business object definition whose role comes from its
 * annotations, Field builds one annotated field, and Save creates an object, saves it and pushes
 * the update to the server. Each test wires its own system, and some load no shared definitions at
 * all.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Siteview.DefRequest;
import Siteview.MessageInfo;
import Siteview.MessageInfoList;
import Siteview.SiteviewQuery;
import Siteview.UpdateResult;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.CounterService;
import Siteview.BusinessLogic.MultiCurrencyService;
import Siteview.BusinessLogic.TokenDef;
import Siteview.Host.HostSettings;

import system.DateTime;
import system.Collections.IEnumerator;

/** Counters, multi-currency, export and import of the system, and the cache manager, through the example's wiring. */
class ServicesTest
{
	/**
	 * Every definition made by Define gets this GUID-filled RecID first.
	 */
	static final String RecId = "<FieldDef Category=\"Text\" Name=\"RecID\"><Field><DefaultValue From=\"GUID\"/></Field><TextDetails Length=\"32\"/></FieldDef>";

	// a business object definition with the given annotation and fields
	static void Define(SiteviewExample.Wiring w, String strId, String strName, String strAnnotation, String strFields)
	{
		// The Id is a fixed prefix plus strId. Two calls with the same strId define the same
		// business object again, which exchangeRateReadFromARowWithTextInItsDateColumn relies on.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Id=\"c0ffee0000000000000000000000" + strId + "\" Name=\""
				+ strName + "\"><BusinessObject>" + strAnnotation + "<FieldDefList>" + RecId + strFields + "</FieldDefList></BusinessObject></BusinessObjectDef>"));
	}

	// a field carrying an annotation
	static String Field(String strCategory, String strName, String strAnnotation)
	{
		// The annotation text is spliced raw into the Name attribute, so a quote in it can add a
		// Value attribute or a further Annotation, as the Order definition does. Number gets 6
		// whole and 4 decimal digits, Text a length of 20, and other categories no details.
		return "<FieldDef Category=\"" + strCategory + "\" Name=\"" + strName + "\"><Field><Annotations><Annotation Name=\"" + strAnnotation
				+ "\"/></Annotations></Field>" + (strCategory.equals("Number") ? "<NumberDetails><Digits Whole=\"6\" Decimal=\"4\"/></NumberDetails>"
				: strCategory.equals("Text") ? "<TextDetails Length=\"20\"/>" : "") + "</FieldDef>";
	}

	// a new business object with the given field values (name, value, ...), saved to the server
	static void Save(SiteviewExample.Wiring w, String strBusOb, String... astrFieldValues)
	{
		BusinessObject bo = w.BllMdr.GetBusObDef(strBusOb).CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// The strings are read as name/value pairs, so an odd count makes astrFieldValues[i + 1]
		// throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < astrFieldValues.length; i += 2)
		{
			bo.GetField(astrFieldValues[i]).SetString(astrFieldValues[i + 1]);
		}
		UpdateResult ur = bo.SaveObject(true, true);
		// The message list is built only if the assertion fails.
		assertTrue(ur.get_Success(), () -> ur.get_MessageList().toString());
		// The save produces updates only. Sending them to the bus-ob service is what stores the
		// row on the server.
		w.BusObService.UpdateBusinessObjects(ur.get_Updates());
	}

	static DateTime Date(int nYear, int nMonth, int nDay)
	{
		DateTime dt = new DateTime();
		// Midnight of the given day.
		dt.__Ctor__(nYear, nMonth, nDay, 0, 0, 0);
		return dt;
	}

	@Test
	void countersDrawReadAndResetThroughTheServer() throws Exception
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		CounterService cs = w.Orchestrator.get_CounterService();
		assertEquals(1, cs.GetCounterPlaceHolderList().get_Count());
		// Reading the counter does not advance it.
		assertEquals("1000", cs.GetCounterValue("IncidentNumber"));
		// Each GetNextCounterValue advances the counter and returns the new value.
		assertEquals("1001", cs.GetNextCounterValue("IncidentNumber"));
		assertEquals("1002", cs.GetNextCounterValue("IncidentNumber"));
		assertEquals("1002", cs.GetCounterValue("IncidentNumber"));
		// Resetting returns the counter to its start, 1000, and returns that value.
		assertEquals("1000", cs.ResetCounter("IncidentNumber"));
		// a new incident draws its number from the counter
		BusinessObject incident = w.BllMdr.GetBusObDef("Incident").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// The new incident advanced the counter from 1000 to 1001.
		assertEquals("1001", incident.GetField("IncidentNumber").GetString());
		assertEquals("1001", cs.GetCounterValue("IncidentNumber"));
	}

	@Test
	void activeCurrenciesAndTheirSymbols()
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		// The service finds currencies by these annotations, not by the business object or field
		// names.
		Define(w, "00c1", "Currency", "<Annotations><Annotation Name=\"CURRENCYCODEBUSOBJECT\"/></Annotations>",
				Field("Text", "Code", "CURRENCYCODE") + Field("Text", "Title", "CURRENCYCODENAME") + Field("Logical", "Active", "CURRENCYCODEISACTIVE")
				+ Field("Text", "Symbol", "CURRENCYCODECURRENCYSYMBOL") + Field("Number", "Places", "CURRENCYCODEDECIMALPLACES")
				+ Field("Text", "Position", "CURRENCYCODECURRENCYSYMBOLPOSITION"));
		Save(w, "Currency", "Code", "EUR", "Title", "Euro", "Active", "True", "Symbol", "€", "Places", "2", "Position", "Suffix");
		Save(w, "Currency", "Code", "JPY", "Title", "Yen", "Active", "True", "Symbol", "¥", "Places", "0", "Position", "Prefix");
		// GBP is stored but inactive, so it should be ignored below.
		Save(w, "Currency", "Code", "GBP", "Title", "Pound", "Active", "False", "Symbol", "£", "Places", "2", "Position", "Prefix");
		MultiCurrencyService mc = w.BusObService.get_MultiCurrency();
		assertEquals(2, mc.get_NumberOfActiveCurrencies());
		List<Object> names = new ArrayList<Object>();
		for (IEnumerator e = mc.GetAllActiveCurrencyCodes().GetEnumerator(); e.MoveNext();)
		{
			names.add(e.get_Current());
		}
		// The enumerated values are the Title texts (Euro, Yen), not the codes.
		assertTrue(names.size() == 2 && names.contains("Euro") && names.contains("Yen"), names.toString());
		assertEquals("€", mc.GetCurrencySymbol("EUR"));
		// Position "Suffix" means the symbol is not a prefix.
		assertFalse(mc.GetCurrencySymbolPositionAsPrefix("EUR"));
		assertEquals("¥", mc.GetCurrencySymbol("JPY"));
		assertTrue(mc.GetCurrencySymbolPositionAsPrefix("JPY"));
		assertEquals(0, mc.GetCurrencyDecimalPlaces("JPY"));
		// an inactive currency is not known: blank symbol, two places
		assertEquals("", mc.GetCurrencySymbol("GBP"));
		assertEquals(2, mc.GetCurrencyDecimalPlaces("GBP"));
		// the euro is made inactive on the server: after a refresh it is no longer known
		w.Server.get_Store().get_Tables().get_Item("Currency").Select("[Currency.Code] = 'EUR'")[0].set_Item("Currency.Active", false);
		mc.RefreshAllActiveCurrencies();
		assertEquals(1, mc.get_NumberOfActiveCurrencies());
		assertEquals("", mc.GetCurrencySymbol("EUR"));
	}

	/**
	 * The service recognises the source, target, valid-from and rate fields by these annotations.
	 */
	static final String Rates = Field("Text", "FromCode", "SOURCECURRENCYCODE") + Field("Text", "ToCode", "TARGETCURRENCYCODE")
			+ Field("DateTime", "ValidFrom", "EXCHANGERATEDATETIME") + Field("Number", "Rate", "EXCHANGERATE");
	static final String RateAnnotation = "<Annotations><Annotation Name=\"EXCHANGERATEBUSOBJECT\"/></Annotations>";

	@Test
	void exchangeRateByDate()
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		Define(w, "00c2", "ExchangeRate", RateAnnotation, Rates);
		Save(w, "ExchangeRate", "FromCode", "EUR", "ToCode", "USD", "ValidFrom", "2024-01-01 00:00:00", "Rate", "1.1");
		Save(w, "ExchangeRate", "FromCode", "EUR", "ToCode", "USD", "ValidFrom", "2024-03-01 00:00:00", "Rate", "1.08");
		MultiCurrencyService mc = w.BusObService.get_MultiCurrency();
		// On 15 Feb 2024 only the 1 Jan rate of 1.1 is in force. On 15 Mar the 1 Mar rate of 1.08
		// is the latest.
		assertEquals(1.1, mc.GetExchangeRate("EUR", "USD", Date(2024, 2, 15)));
		assertEquals(1.08, mc.GetExchangeRate("EUR", "USD", Date(2024, 3, 15)));
		// no rate valid yet, no rate for the pair, the same currency
		assertEquals(-1.0, mc.GetExchangeRate("EUR", "USD", Date(2023, 12, 31)));
		// Only EUR→USD is stored; the reverse pair has no rate and gives -1.0.
		assertEquals(-1.0, mc.GetExchangeRate("USD", "EUR"));
		assertEquals(1.0, mc.GetExchangeRate("USD", "USD"));

		// a money field in the primary currency follows its transaction value at the rate, rounded down to the smallest denomination
		// (annotations with a value are written into the name)
		Save(w, "ExchangeRate", "FromCode", "USD", "ToCode", "EUR", "ValidFrom", "2024-01-01 00:00:00", "Rate", "0.91");
		// Currency and Primary hold the codes. Amount is the transaction value, and Euros reads
		// Amount as its transaction value and is itself the primary-currency value.
		Define(w, "00c4", "Order", "", Field("Text", "Currency", "TransactionCurrencyCode") + Field("Text", "Primary", "PrimaryCurrencyCode")
				+ Field("Number", "Amount", "MoneyField\" Value=\"TransactionCurrencyValue")
				+ Field("Number", "Euros", "TransactionCurrencyValue\" Value=\"Amount\"/><Annotation Name=\"MoneyField\" Value=\"PrimaryCurrencyValue"));
		BusinessObject order = w.BllMdr.GetBusObDef("Order").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		order.GetField("Currency").SetString("USD");
		order.GetField("Primary").SetString("EUR");
		order.GetField("Amount").SetString("200");
		// 200 × 0.91 = 182.
		assertEquals(182.0, order.GetField("Euros").GetValue().ToNumber());
		order.GetField("Amount").SetString("199.995");
		// 199.995 × 0.91 = 181.99545, which becomes 181.99 and not 182.00.
		assertEquals(181.99, order.GetField("Euros").GetValue().ToNumber());
	}

	@Test
	void exchangeRateReadFromARowWithTextInItsDateColumn()
	{
		// the row was stored while the date was a text field: loading it leaves the date unset instead of failing
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		// Same Id as the later call, so the row is stored with ValidFrom as text and then read
		// under the DateTime definition.
		Define(w, "00c2", "ExchangeRate", RateAnnotation, Rates.replace("Category=\"DateTime\"", "Category=\"Text\""));
		Save(w, "ExchangeRate", "FromCode", "EUR", "ToCode", "USD", "ValidFrom", "01/01/2024", "Rate", "1.1");
		Define(w, "00c2", "ExchangeRate", RateAnnotation, Rates);
		// Even with the text date unset, the row still gives its rate for 15 Mar 2024.
		assertEquals(1.1, w.BusObService.get_MultiCurrency().GetExchangeRate("EUR", "USD", Date(2024, 3, 15)));
	}

	@Test
	void exportToAFadFileAndImportWithAndWithoutOverwrite(@TempDir Path dir) throws Exception
	{
		HostSettings settings = new HostSettings();
		settings.Set("Siteview.System.Name", "Helpdesk");
		settings.Set("Siteview.System.Description", "The example system");
		// Name, description and version are written into the fad file's header and read back
		// below.
		settings.set_CurrentSystemVersion(7);
		SiteviewExample.Wiring w = SiteviewExample.Wire(settings);
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		String strFad = dir.resolve("system.fad").toString();
		w.ExportImportManager.ExportSystem(strFad);
		// One-element arrays act as out parameters. The culture is read but not checked.
		String[] name = new String[1], version = new String[1], desc = new String[1], culture = new String[1];
		Boolean[] unicode = new Boolean[1];
		w.ExportImportManager.GetNameDescVersionFromFadFile(strFad, name, version, desc, unicode, culture);
		assertEquals("Helpdesk|7|The example system|false", name[0] + "|" + version[0] + "|" + desc[0] + "|" + unicode[0]);

		// A second system with no definitions loaded, filled only by the import.
		SiteviewExample.Wiring other = SiteviewExample.Wire(new HostSettings());
		assertTrue(Import(other, strFad, false).contains("The BusinessObjectDef Incident is imported."));
		// The imported Customer has five field definitions.
		assertEquals(5, other.BllMdr.GetBusObDef("Customer").get_FieldDefs().get_Count());
		assertEquals("3", other.Orchestrator.get_TokenService().GetTokenValue("DefaultPriority"));
		// The token is fetched for editing, changed to 4 and stored, so the overwrite behaviour
		// shows in its value.
		TokenDef token = (TokenDef)other.DefLib.GetDefForEditing(DefRequest.ByName("TokenDef", "DefaultPriority"));
		token.set_TokenValue("4");
		other.DefLib.UpdateDefinition(token);
		// without overwrite the edited token stays; with overwrite the exported one comes back
		assertTrue(Import(other, strFad, false).contains("The TokenDef DefaultPriority exists already and is not imported."));
		assertEquals("4", other.Orchestrator.get_TokenService().GetTokenValue("DefaultPriority"));
		assertTrue(Import(other, strFad, true).contains("The TokenDef DefaultPriority is imported."));
		assertEquals("3", other.Orchestrator.get_TokenService().GetTokenValue("DefaultPriority"));
	}

	static List<String> Import(SiteviewExample.Wiring w, String strFad, boolean bOverwrite)
	{
		MessageInfoList[] messages = new MessageInfoList[1];
		// The messages arrive in messages[0], filled by ImportData.
		w.ExportImportManager.ImportData(strFad, bOverwrite, false, messages);
		List<String> texts = new ArrayList<String>();
		for (MessageInfo info : messages[0].Items())
		{
			texts.add(info.get_Message());
		}
		return texts;
	}

	@Test
	void cacheManagerReportsChangedBusinessObjects() throws Exception
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		// Country is cacheable with an expiration time of 1. The test waits 1100 ms to pass it.
		Define(w, "00c3", "Country", "<Cacheable>True</Cacheable><CacheExpirationTime>1</CacheExpirationTime>",
				"<FieldDef Category=\"Text\" Name=\"Name\"><TextDetails Length=\"40\"/></FieldDef>");
		Save(w, "Country", "Name", "Norway");
		// The first cached query reads the single saved row.
		assertEquals(1, CachedCountries(w));
		// past the expiration time nothing has changed: the table stays cached, and answers after the next save
		Thread.sleep(1100);
		assertEquals(1, CachedCountries(w));
		Save(w, "Country", "Name", "Chile");
		// Chile is already on the server, but the cached table still answers with one row.
		assertEquals(1, CachedCountries(w));
		// once the expiration time has passed again, the change is reported and the table read anew
		Thread.sleep(1100);
		assertEquals(2, CachedCountries(w));
	}

	static int CachedCountries(SiteviewExample.Wiring w)
	{
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Country", 1);
		// Asks for the cached table, so the row count shows whether the cache was read again.
		query.set_CacheRequested(true);
		return w.QueryResolver.ResolveQuery(query).get_BusObDataTable().get_Rows().get_Count();
	}
}
