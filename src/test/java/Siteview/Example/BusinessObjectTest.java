/*
 * Exercises business objects built from the example definitions: creating and setting them,
 * validating and saving them, applying the saved changes to the server's store, firing triggers on
 * save, and loading them from a query, a data row and XML. Each test wires a fresh example and
 * loads the definitions file, so tables and definitions carry nothing over from other tests. The
 * create helper builds a new object from its definition and sets fields from name and value pairs;
 * SaveObject returns an UpdatePackage, and the tests check the store only after that package has
 * been passed to BusObService.UpdateBusinessObjects. Tests that need their own definitions add
 * them to the library before creating objects.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Siteview.BusObXmlComposition;
import Siteview.ErrorInfo;
import Siteview.Operators;
import Siteview.SiteviewQuery;
import Siteview.UpdateResult;
import Siteview.XmlUtils;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.Host.HostSettings;
import Siteview.Xml.BusinessObjectUpdate;
import Siteview.Xml.EventItem;
import Siteview.Xml.FieldUpdate;
import Siteview.Xml.UpdatePackage;

import system.Type;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataTable;

/** Business objects: created, set, validated, saved through the server stand-in; loaded from a query, a data row and XML. */
public class BusinessObjectTest
{
	private SiteviewExample.Wiring w;

	@BeforeEach
	void wire() throws Exception
	{
		w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
	}

	/**
	 * Field values come as alternating names and values, so the count must be even; every set must
	 * report success or the test stops at that field.
	 */
	private BusinessObject create(String strBusOb, String... astrFieldValues)
	{
		BusinessObject bo = w.BllMdr.GetBusObDef(strBusOb).CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		for (int i = 0; i < astrFieldValues.length; i += 2)
			assertTrue(bo.GetField(astrFieldValues[i]).SetString(astrFieldValues[i + 1]).get_Success());
		return bo;
	}

	/**
	 * Flattens an update's field changes into "Name=Value" strings so they compare directly with
	 * List.of.
	 */
	private static List<String> fieldUpdates(BusinessObjectUpdate update)
	{
		List<String> list = new ArrayList<String>();
		for (FieldUpdate fu : update.get_FieldUpdates())
			list.add(fu.get_Name() + "=" + fu.get_Value());
		return list;
	}

	@Test
	void savedObjectIsInsertedThenUpdatedWithTheChangedFieldOnlyThenDeleted()
	{
		BusinessObject bo = create("Incident", "Description", "Printer on fire", "Opened", "2024-03-28 16:00:00");
		assertTrue(bo.Validate());
		UpdateResult ur = bo.SaveObject(true, true);
		assertTrue(ur.get_Success());
		UpdatePackage up = ur.get_Updates();
		assertEquals(1, up.get_BusinessObjectInserts().size());
		assertTrue(up.get_BusinessObjectUpdates().isEmpty());
		List<String> inserted = fieldUpdates(up.get_BusinessObjectInserts().get(0));
		// Only Description and Opened were set, yet the insert also carries IncidentNumber 1001
		// and Priority 3 from the definition's defaults; containsAll lets other fields be present
		// too.
		assertTrue(inserted.containsAll(List.of("RecID=" + bo.get_Id(), "IncidentNumber=1001", "Priority=3", "Description=Printer on fire")), inserted.toString());
		w.BusObService.UpdateBusinessObjects(up);
		DataTable dt = w.Server.get_Store().get_Tables().get_Item("Incident");
		// Store rows are found by the object's RecID, and columns are named as Table.Field.
		assertEquals("Printer on fire", dt.get_Rows().Find(bo.get_Id()).get_Item("Incident.Description"));
		// Once saved the object is no longer new, so the next save produces an update instead of
		// an insert.
		assertFalse(bo.get_IsNew());

		bo.GetField("Description").SetString("Fire out");
		up = bo.SaveObject(true, true).get_Updates();
		assertTrue(up.get_BusinessObjectInserts().isEmpty());
		// Only the changed field is sent; the fields already stored are not repeated in the
		// update.
		assertEquals(List.of("Description=Fire out"), fieldUpdates(up.get_BusinessObjectUpdates().get(0)));
		w.BusObService.UpdateBusinessObjects(up);
		assertEquals("Fire out", dt.get_Rows().Find(bo.get_Id()).get_Item("Incident.Description"));

		w.BusObService.DeleteBusinessObject("Incident", bo.get_Id());
		// The table held only this one row, so the delete leaves it empty.
		assertEquals(0, dt.get_Rows().get_Count());
	}

	@Test
	void emptyRequiredFieldRefusesTheSave()
	{
		// Title is required and empty on a new Task; Stamp has a before-save value rule that
		// writes the literal "saved".
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Task\"><BusinessObject><FieldDefList>"
				+ "<FieldDef Category=\"Text\" Name=\"RecID\"><Field><DefaultValue From=\"GUID\"/></Field><TextDetails Length=\"32\"/></FieldDef>"
				+ "<FieldDef Category=\"Text\" Name=\"Title\"><Field><Required>True</Required></Field><TextDetails Length=\"20\"/></FieldDef>"
				+ "<FieldDef Category=\"Text\" Name=\"Stamp\"><Field><RuleList><RuleDef Category=\"Value\" Purpose=\"BeforeSave\"><ValueRule><Value From=\"LITERAL\">saved</Value></ValueRule></RuleDef></RuleList></Field><TextDetails Length=\"20\"/></FieldDef>"
				+ "</FieldDefList></BusinessObject></BusinessObjectDef>"));
		BusinessObject bo = create("Task");
		UpdateResult ur = bo.SaveObject(true, true);
		// A refused save produces no insert and names the empty required field in the message's
		// item list; the object stays new, so the next save still inserts it.
		assertFalse(ur.get_Success());
		assertTrue(ur.get_Updates().get_BusinessObjectInserts().isEmpty());
		ErrorInfo info = (ErrorInfo)ur.get_MessageList().Items().get(0);
		assertEquals("The record Task cannot be saved: a required field is empty.", info.get_Message());
		assertEquals("Title", info.get_ItemList().get_Item(0));
		assertTrue(bo.get_IsNew());

		bo.GetField("Title").SetString("Fix the printer");
		assertTrue(bo.SaveObject(true, true).get_Success());
		// a field's before-save rule sets it on an ordinary save
		assertEquals("saved", bo.GetField("Stamp").GetString());
	}

	@Test
	void fieldsSetTwiceInATransactionAndClearedWhenReadOnly()
	{
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Note\"><BusinessObject><FieldDefList>"
				+ "<FieldDef Category=\"Text\" Name=\"RecID\"><Field><DefaultValue From=\"GUID\"/></Field><TextDetails Length=\"32\"/></FieldDef>"
				+ "<FieldDef Category=\"Text\" Name=\"Author\"><Field><DefaultValue From=\"LITERAL\">me</DefaultValue><ReadOnly ClearIfReadOnly=\"True\">True</ReadOnly></Field><TextDetails Length=\"20\"/></FieldDef>"
				+ "</FieldDefList></BusinessObject></BusinessObjectDef>"));
		// a read-only field that is to be cleared is cleared, not a failure
		Field author = create("Note").GetField("Author");
		assertTrue(author.get_IsReadOnly());
		// The LITERAL default "me" does not survive: ClearIfReadOnly empties the read-only field
		// instead of failing.
		assertEquals("", author.GetString());

		// after many sets, the second set of a field in one transaction still counts
		Field description = create("Incident").GetField("Description");
		// Eight plain sets come first; the test then shows that two sets of the same field inside
		// one transaction still take effect.
		for (int i = 0; i < 8; i++)
			description.SetString("v" + i);
		UpdateResult ur = new UpdateResult();
		ur.BeginTransaction();
		description.SetString(ur, "a");
		description.SetString(ur, "b");
		// Ending the transaction with true keeps the changes, and the later value "b" wins over
		// "a".
		ur.EndTransaction(true);
		assertEquals("b", description.GetString());
	}

	@Test
	void triggersFireOnSaveWithReset()
	{
		// DescriptionChanged fires only when Description changes to the value "Fire out"; Created
		// fires when a record is created.
		w.DefLib.UpdateDefinition(w.DefLib.CreateDefFromXml("TriggerDef", "<TriggerDef Name=\"DescriptionChanged\" LinkedTo=\"Incident\" Scope=\"16\" ScopeOwner=\"GLOBAL\">"
				+ "<TriggerDef><EventDef EventCategory=\"BusObEvent\" EventType=\"FieldChanged\"><EventDef><FieldEventDef EventType=\"ValueChangedTo\">"
				+ "<FieldEventDef><FieldName>Description</FieldName><ToValue>Fire out</ToValue></FieldEventDef></FieldEventDef></EventDef></EventDef></TriggerDef></TriggerDef>"));
		w.DefLib.UpdateDefinition(w.DefLib.CreateDefFromXml("TriggerDef", "<TriggerDef Name=\"Created\" LinkedTo=\"Incident\" Scope=\"16\" ScopeOwner=\"GLOBAL\">"
				+ "<TriggerDef><EventDef EventCategory=\"BusObEvent\" EventType=\"RecordCreated\"/></TriggerDef></TriggerDef>"));
		BusinessObject bo = create("Incident", "Description", "Printer on fire");
		UpdatePackage up = bo.SaveObject(true, true).get_Updates();
		// The first save of a new object fires Created alone, because Description was set to
		// "Printer on fire", not to "Fire out".
		assertEquals(List.of("Created"), eventNames(up));
		EventItem created = (EventItem)up.get_EventItems().get_Item(0);
		assertEquals(EventItem.EventSource.RecordAdd, created.get_Source());
		assertEquals(bo.get_Id(), created.get_BusObId());

		bo.GetField("Description").SetString("Smoke");
		// A change to any other value, here "Smoke", fires no event.
		assertEquals(List.of(), eventNames(bo.SaveObject(true, true).get_Updates()));
		bo.GetField("Description").SetString("Fire out");
		up = bo.SaveObject(true, true).get_Updates();
		assertEquals(List.of("DescriptionChanged"), eventNames(up));
		// The event carries the changed field and its new value in its first field info.
		EventItem.EventFieldInfo info = (EventItem.EventFieldInfo)((EventItem)up.get_EventItems().get_Item(0)).get_FieldInfos().get_Item(0);
		assertEquals("Description", info.get_Field());
		assertEquals("Fire out", info.get_NewValue());
		// After the save the field is no longer dirty, so a later save will not report the same
		// change again.
		assertFalse(bo.GetField("Description").get_IsDirty());
	}

	private static List<String> eventNames(UpdatePackage up)
	{
		List<String> list = new ArrayList<String>();
		// Collects the event definition names in the package's order, so an unexpected extra event
		// fails the List.of comparison.
		for (IEnumerator e = up.get_EventItems().GetEnumerator(); e.MoveNext();)
			list.add(((EventItem)e.get_Current()).get_EventDefName());
		return list;
	}

	private List<String> customerNames(SiteviewQuery query)
	{
		List<String> list = new ArrayList<String>();
		for (IEnumerator e = new BusObBuilder(w.Orchestrator).GetBusinessObjectList(query).GetEnumerator(); e.MoveNext();)
		{
			BusinessObject bo = (BusinessObject)e.get_Current();
			// Objects loaded from the store are never new, so saving them would update rather than
			// insert.
			assertFalse(bo.get_IsNew());
			list.add(bo.GetField("Name").GetString() + "|" + bo.GetField("Since").GetString());
		}
		return list;
	}

	@Test
	void objectsAreLoadedFromAQuery()
	{
		// Three customers are saved and applied to the store; only Bolt is inactive.
		for (String[] c : new String[][] { { "Acme", "True", "2019-04-01 00:00:00" }, { "Bolt", "False", "2023-11-15 00:00:00" }, { "Core", "True", "2020-01-02 00:00:00" } })
			w.BusObService.UpdateBusinessObjects(create("Customer", "Name", c[0], "Active", c[1], "Since", c[2]).SaveObject(true, true).get_Updates());
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 1);
		query.set_BusObSearchCriteria(query.get_CriteriaBuilder().FieldAndValueExpression("Customer.Active", Operators.Equals, "True"));
		query.AddOrderByDesc("Customer.Name");
		// The Active=True filter drops Bolt and the descending name order puts Core before Acme;
		// Since reads back as "yyyy-MM-dd HH:mm:ss".
		assertEquals(List.of("Core|2020-01-02 00:00:00", "Acme|2019-04-01 00:00:00"), customerNames(query));
	}

	@Test
	void objectsAreLoadedFromADataRowAndFromXmlAndExportedAsXml()
	{
		DataTable dt = new DataTable("Customer");
		// Every column is a string and is named Table.Field; the Revenue and Active columns are
		// left out.
		for (String strColumn : new String[] { "Customer.RecID", "Customer.Name", "Customer.Since" })
			dt.get_Columns().Add(strColumn, Type.GetType(String.class.getName()));
		for (String[] r : new String[][] { { "c1", "Dyn", "a text, not a date" }, { "c2", "Eon", null } })
		{
			DataRow row = dt.NewRow();
			row.set_Item("Customer.RecID", r[0]);
			row.set_Item("Customer.Name", r[1]);
			// The Eon row leaves Since unset.
			if (r[2] != null)
				row.set_Item("Customer.Since", r[2]);
			dt.get_Rows().Add(row);
		}
		IEnumerator e = w.BusObService.SerializeFromDataRows("Customer", dt.get_Rows()).GetEnumerator();
		assertTrue(e.MoveNext());
		BusinessObject dyn = (BusinessObject)e.get_Current();
		assertEquals("c1", dyn.get_Id());
		assertEquals("Dyn", dyn.GetField("Name").GetString());
		// A Since value that is not a date leaves the field empty instead of raising an error.
		assertTrue(dyn.GetField("Since").get_IsEmpty());
		assertTrue(e.MoveNext());
		assertEquals("Eon", ((BusinessObject)e.get_Current()).GetField("Name").GetString());

		BusinessObject acme = create("Customer", "Name", "Acme Ltd", "Revenue", "125000.5", "Since", "2019-04-01 00:00:00", "Active", "True");
		String strXml = acme.ToXml(BusObXmlComposition.BusObOnly());
		assertTrue(strXml.contains("<BusinessObject Name=\"Customer\" ID=\"" + acme.get_Id() + "\">"), strXml);
		// BusObOnly output writes the fields as Field elements in the order Name, Revenue, Since.
		assertTrue(strXml.contains("<Field Name=\"Name\">Acme Ltd</Field><Field Name=\"Revenue\">125000.5</Field><Field Name=\"Since\">2019-04-01 00:00:00</Field>"), strXml);
		BusinessObject copy = w.BllMdr.GetBusObDef("Customer").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		copy.SerializeFromXml(XmlUtils.LoadDocAndGetElement(strXml, "BusinessObject"));
		assertEquals(acme.get_Id(), copy.get_Id());
		// An object read from XML keeps the ID from the XML and is not new.
		assertFalse(copy.get_IsNew());
		// The Active value written as "True" reads back as "true".
		assertEquals("125000.5|2019-04-01 00:00:00|true", copy.GetField("Revenue").GetString() + "|" + copy.GetField("Since").GetString() + "|" + copy.GetField("Active").GetString());

		// BO2XML gives a different form: namespaced elements typed as CustomerType, with each
		// value wrapped in a v element.
		String strExported = w.BusObService.BO2XML(acme).get_OuterXml();
		assertTrue(strExported.contains("xsi:type=\"siteview:CustomerType\""), strExported);
		assertTrue(strExported.contains("<siteview:Name><siteview:v>Acme Ltd</siteview:v></siteview:Name>"), strExported);
	}
}
