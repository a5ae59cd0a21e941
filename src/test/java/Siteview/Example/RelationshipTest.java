/*
 * Exercises the example's Customer-to-Incident relationship. Before each test a fresh wiring loads
 * the example definitions from their usual path. saveCustomer builds a customer named Acme with
 * new incidents, saves it and applies the update package to the server's store. readCustomer then
 * reads that customer back by name, and descriptions lists its incidents sorted, checking along
 * the way that each one points to its owner. The tests delete one incident, raise a record-changed
 * trigger, delete all incidents, and transfer incidents into a relationship that was never loaded.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Siteview.Operators;
import Siteview.SiteviewQuery;
import Siteview.UpdateResult;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Relationship;
import Siteview.Host.HostSettings;
import Siteview.Xml.BusinessObjectShell;
import Siteview.Xml.EventItem;
import Siteview.Xml.UpdatePackage;

import system.Collections.IEnumerator;

/** The example's Customer contains Incident relationship: objects read, added, deleted, DeleteAll, TransferFrom. */
public class RelationshipTest
{
	private static final String Rel = "CustomerContainsIncident";
	/**
	 * Replaced before each test, so no stored rows carry over between tests.
	 */
	private SiteviewExample.Wiring w;

	@BeforeEach
	void wire() throws Exception
	{
		w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
	}

	// a saved customer named Acme with incidents of the given descriptions
	private BusinessObject saveCustomer(String... astrDescriptions)
	{
		BusinessObject customer = w.BllMdr.GetBusObDef("Customer").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		customer.GetField("Name").SetString("Acme");
		UpdateResult ur = new UpdateResult();
		for (String strDescription : astrDescriptions)
			customer.GetRelationship(Rel).CreateNewObject(ur, true).GetField("Description").SetString(strDescription);
		assertTrue(ur.get_Success());
		ur = customer.SaveObject(true, true);
		assertTrue(ur.get_Success());
		// One insert for the customer plus one for each incident: with two descriptions that is 3.
		assertEquals(1 + astrDescriptions.length, ur.get_Updates().get_BusinessObjectInserts().size());
		// Until this call the rows exist only in the update package, not in the store.
		w.BusObService.UpdateBusinessObjects(ur.get_Updates());
		return customer;
	}

	private BusinessObject readCustomer()
	{
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 1);
		// Each test saves a single Acme customer, so a match on the name finds that one.
		query.set_BusObSearchCriteria(query.get_CriteriaBuilder().FieldAndValueExpression("Customer.Name", Operators.Equals, "Acme"));
		return new BusObBuilder(w.Orchestrator).GetBusinessObject(query);
	}

	private static List<String> descriptions(Relationship rel, String strOwnerId)
	{
		List<String> list = new ArrayList<String>();
		for (IEnumerator e = rel.GetObjects().GetEnumerator(); e.MoveNext();)
		{
			BusinessObject bo = (BusinessObject)e.get_Current();
			// Each related incident's CustomerRecID must equal the owner's id.
			assertEquals(strOwnerId, bo.GetField("CustomerRecID").GetString());
			list.add(bo.GetField("Description").GetString());
		}
		// Sorted so the comparison does not depend on the order GetObjects returns.
		java.util.Collections.sort(list);
		return list;
	}

	private int storedIncidents()
	{
		return w.Server.get_Store().get_Tables().get_Item("Incident").get_Rows().get_Count();
	}

	@Test
	void relatedObjectsAreAddedReadAndDeleted()
	{
		BusinessObject saved = saveCustomer("Printer on fire", "Screen dark");
		BusinessObject customer = readCustomer();
		assertEquals(saved.get_Id(), customer.get_Id());
		Relationship rel = customer.GetRelationship(Rel);
		// A customer just read does not have its incidents yet; the GetObjects call inside
		// descriptions still returns both.
		assertFalse(rel.get_IsLoaded());
		assertEquals(List.of("Printer on fire", "Screen dark"), descriptions(rel, customer.get_Id()));

		BusinessObject screen = null;
		for (IEnumerator e = rel.GetObjects().GetEnumerator(); e.MoveNext();)
			if (((BusinessObject)e.get_Current()).GetField("Description").GetString().equals("Screen dark"))
				screen = (BusinessObject)e.get_Current();
		// The deletion only removes the incident from the relationship in memory; the count drops
		// from 2 to 1.
		assertTrue(rel.DeleteObject(screen));
		assertEquals(1, rel.get_Count());
		UpdatePackage up = customer.SaveObject(true, true).get_Updates();
		// Saving the owner turns that removal into exactly one delete, naming Incident (trimmed
		// before comparing) and the removed incident's id.
		assertEquals(1, up.get_BusinessObjectDeletes().size());
		BusinessObjectShell deleted = up.get_BusinessObjectDeletes().get(0);
		assertEquals("Incident", deleted.get_BusObName().trim());
		assertEquals(screen.get_Id(), deleted.get_RecId());
		w.BusObService.UpdateBusinessObjects(up);
		// The store loses the row only once the package is applied.
		assertEquals(1, storedIncidents());
		assertEquals(List.of("Printer on fire"), descriptions(readCustomer().GetRelationship(Rel), customer.get_Id()));
	}

	// a related record changed and saved through its owner raises the relationship's record-changed event, naming the record and the owner
	@Test
	void recordChangedTriggerRaisesAnEvent()
	{
		saveCustomer("one");
		// A trigger linked to Customer that fires on the relationship's RecordChanged event.
		w.DefLib.UpdateDefinition(w.DefLib.CreateDefFromXml("TriggerDef", "<TriggerDef Name=\"Changed\" LinkedTo=\"Customer\" Scope=\"16\" ScopeOwner=\"GLOBAL\"><TriggerDef>"
				+ "<EventDef EventCategory=\"RelationshipEvent\" EventType=\"RecordChanged\"><EventDef><RelationshipName>" + Rel + "</RelationshipName></EventDef></EventDef></TriggerDef></TriggerDef>"));
		BusinessObject customer = readCustomer();
		IEnumerator e = customer.GetRelationship(Rel).GetObjects().GetEnumerator();
		e.MoveNext();
		BusinessObject incident = (BusinessObject)e.get_Current();
		incident.GetField("Description").SetString("two");
		// Changing only the incident and saving the owner still raises the event, which is the
		// first item in the package.
		EventItem item = (EventItem)customer.SaveObject(true, true).get_Updates().get_EventItems().get_Item(0);
		assertEquals(incident.get_Id(), item.get_BusObId());
		assertEquals(customer.get_Id(), item.get_OwnerId());
	}

	@Test
	void deleteAllLeavesNone()
	{
		saveCustomer("one", "two", "three", "four");
		BusinessObject customer = readCustomer();
		Relationship rel = customer.GetRelationship(Rel);
		// DeleteAll returns the number removed, here all 4.
		assertEquals(4, rel.DeleteAll());
		assertEquals(0, rel.get_Count());
		UpdatePackage up = customer.SaveObject(true, true).get_Updates();
		// One delete per incident is produced when the owner is saved.
		assertEquals(4, up.get_BusinessObjectDeletes().size());
		w.BusObService.UpdateBusinessObjects(up);
		assertEquals(0, storedIncidents());
	}

	@Test
	void transferFromIntoARelationshipNeverLoaded()
	{
		saveCustomer("one", "two");
		Relationship source = readCustomer().GetRelationship(Rel);
		// The source is loaded explicitly so that its incidents are present to move.
		source.LoadIfRequired();
		BusinessObject other = w.BllMdr.GetBusObDef("Customer").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		Relationship target = other.GetRelationship(Rel);
		assertFalse(target.get_IsLoaded());
		UpdateResult ur = new UpdateResult();
		// The target belongs to a new, unsaved customer and was never loaded.
		target.TransferFrom(source, ur);
		assertTrue(ur.get_Success());
		assertTrue(target.get_IsDirty());
		// The moved incidents now carry the new customer's id, which descriptions checks.
		assertEquals(List.of("one", "two"), descriptions(target, other.get_Id()));
	}
}
