/*
 * Tests the data store service that the orchestrator exposes once the example is wired, its
 * definitions are loaded and one customer is saved. The first test covers the store's info XML,
 * name, table list, data types, byte counts and refused store names; the second covers table and
 * column naming rules; the third covers name uniqueness among tables. Many calls report through
 * one-element arrays used as out parameters for a byte count, a message list or a suggested valid
 * name. Store names other than Internal are refused with SiteviewDataProviderException, and "All"
 * with ArgumentException.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import Siteview.MessageInfoList;
import Siteview.SiteviewDataProviderException;
import Siteview.BusinessLogic.DataStoreService;
import Siteview.Host.HostSettings;

import system.ArgumentException;

/** The data store service over the server's store: its info, data types, naming rules and name uniqueness. */
class DataStoreTest
{
	// the service of a library holding the example's definitions and a saved customer
	static DataStoreService Service() throws Exception
	{
		// Each call wires a new example, so the tests share no store or definitions.
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		ServicesTest.Save(w, "Customer", "Name", "Acme Ltd");
		return w.Orchestrator.get_DataStoreService();
	}

	@Test
	void storeInfoTablesAndDataTypes() throws Exception
	{
		DataStoreService dss = Service();
		assertEquals("<Siteview><DataStoreInfo><Meta Name=\"Name\" Content=\"Internal\" /><Meta Name=\"Engine\" Content=\"EXTERNAL\" /></DataStoreInfo></Siteview>",
				dss.GetDataStoreInfoAsXml(""));
		assertEquals("Internal", dss.GetName("internal"));
		assertTrue(dss.IsDataStoreValid("Internal"));
		assertFalse(dss.IsDataStoreValid("Archive"));
		assertTrue(dss.GetListOfTables("").Contains("Customer"));

		// the store's engine is EXTERNAL: its data types come from the server
		Integer[] nBytes = new Integer[1];
		// The message slot stays null when a call has nothing to report, so it is checked with
		// assertNull after a success.
		MessageInfoList[] messages = new MessageInfoList[1];
		assertEquals("java.lang.String", dss.GetDataTypeForTextField("", 40, false, true, "", false, nBytes, messages));
		// A 40-character text field takes 80 bytes, two bytes per character.
		assertEquals(80, nBytes[0]);
		// Twelve whole and two decimal digits make 14, within the limit, and map to Double with 8
		// bytes.
		assertEquals("java.lang.Double", dss.GetDataTypeForNumberField("Internal", 12, 2, nBytes, messages));
		assertEquals(8, nBytes[0]);
		assertNull(messages[0]);
		// Twelve plus six makes 18 digits, over the limit of 15, so no type comes back and a
		// message says why.
		assertEquals("", dss.GetDataTypeForNumberField("Internal", 12, 6, nBytes, messages));
		assertEquals("A number field can have at most 15 digits", messages[0].Items().get(0).get_Message());
		assertEquals(8, dss.BytesToStoreDateTimeField("", true, false));
		// the bytes of a business object's stored fields, counted with the store's data types
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		// The terms follow the sizes checked above: text fields at two bytes per character, 8 for
		// a Double or a date-time, and 1 for the last field.
		assertEquals(64 + 200 + 8 + 8 + 1, w.Orchestrator.get_DataStoreService().GetBytesToStoreFields("Internal", w.BllMdr.GetBusObDef("Customer").get_FieldDefs(), messages));

		// "All" is refused as an argument, while an unknown store name is refused by the data
		// provider.
		assertEquals("\"All\" is not allowed here. (Parameter 'strDataStore')", assertThrows(ArgumentException.class, () -> dss.GetEngine("All")).getMessage());
		assertEquals("The data store Archive is not known to the server.", assertThrows(SiteviewDataProviderException.class, () -> dss.GetEngine("Archive")).getMessage());
	}

	@Test
	void nameRulesFromTheCachedValidationInfo() throws Exception
	{
		DataStoreService dss = Service();
		// strValid receives a suggested valid name, filled even when the name given is refused.
		String[] strValid = new String[1];
		MessageInfoList[] messages = new MessageInfoList[1];
		assertTrue(dss.IsTableNameValid("Internal", "Incident_2", messages, strValid));
		// A valid name is suggested back unchanged, with no message.
		assertEquals("Incident_2", strValid[0]);
		assertNull(messages[0]);
		// the validation info asked again is taken from the cache
		assertFalse(dss.IsTableNameValid("Internal", "Like", messages, strValid));
		// A reserved word is made valid by adding an underscore.
		assertEquals("Like_", strValid[0]);
		assertEquals("Table name \"Like\" is a reserved word", messages[0].Items().get(0).get_Message());
		// The slot is emptied so the column check fills a new list and its message is item 0.
		messages[0] = null;
		assertFalse(dss.IsColumnNameValid("Internal", "9 Lives", messages, strValid));
		// The leading digit gets an X in front and the space becomes an underscore.
		assertEquals("X9_Lives", strValid[0]);
		assertEquals("Column name \"9 Lives\" must start with a letter and hold only letters, digits and underscores", messages[0].Items().get(0).get_Message());
		// Ten whole plus five decimal digits make 15 and are allowed; ten plus six make 16 and are
		// refused.
		assertTrue(dss.IsNumberTypeAvailable("", 10, 5));
		assertFalse(dss.IsNumberTypeAvailable("", 10, 6));
		// The length limit shown is Integer.MAX_VALUE, so in practice length never refuses a table
		// name.
		assertEquals("A table name must start with a letter, hold only letters, digits and underscores, not be a reserved word and be at most 2147483647 characters long.",
				dss.ValidTableNameInfo(""));
	}

	@Test
	void nameUniquenessAskedOfTheGivenStore() throws Exception
	{
		DataStoreService dss = Service();
		MessageInfoList[] messages = new MessageInfoList[1];
		// a name taken by the table being defined is its own
		assertTrue(dss.IsNameUniqueAmongTablesIndexesKeys("Internal", "customer", "Customer", messages));
		assertNull(messages[0]);
		// The same name defined for a different table clashes; "customer" matches the table
		// Customer regardless of case.
		assertFalse(dss.IsNameUniqueAmongTablesIndexesKeys("Internal", "customer", "Incident", messages));
		assertEquals("The name customer is already used in the data store by the table Customer.", messages[0].Items().get(0).get_Message());
		// Without the table being defined, Supplier is free and CUSTOMER is taken, again
		// regardless of case.
		assertTrue(dss.IsNameUniqueAmongTablesIndexesKeys("Internal", "Supplier", new MessageInfoList[1]));
		assertFalse(dss.IsNameUniqueAmongTablesIndexesKeys("Internal", "CUSTOMER", new MessageInfoList[1]));
		// An unknown store throws instead of answering false.
		assertThrows(SiteviewDataProviderException.class, () -> dss.IsNameUniqueAmongTablesIndexesKeys("Archive", "Supplier", "Customer", new MessageInfoList[1]));
	}
}
