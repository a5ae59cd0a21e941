/*
 * Tests how the wired repositories, definition library and factories store, look up, serialize,
 * clone, edit and validate definitions. Wired builds a fresh example with the definitions file
 * loaded; Supplier formats the SUPPLIER template into a BusinessObjectDef that is not stored, and
 * StoreSupplier stores it through the library and returns the stored copy. Names and Messages turn
 * collections and message lists into strings so results compare with List.of. A stored definition
 * is read only: a change is made on an edit copy from GetDefForEditing and reaches the store only
 * when that copy is passed to UpdateDefinition.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Siteview.DefRequest;
import Siteview.IDefinition;
import Siteview.MessageInfo;
import Siteview.PlaceHolder;
import Siteview.SiteviewException;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.BusinessServicesMdrFactory;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.BusinessLogic.TextFieldDef;
import Siteview.Host.HostSettings;
import Siteview.Host.HostValidationSources;

import system.InvalidOperationException;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

/** Definitions: the wiring of the repositories, lookup, XML, editing, cloning and rights, validation. */
public class DefinitionsTest
{
	/** A supplier: its name, the name of its rights-bearing text field, and the field its validation rule compares with. */
	static final String SUPPLIER = "<BusinessObjectDef Id=\"5a000000000000000000000000000001\" Name=\"%s\"><BusinessObject>"
			+ "<Alias>Vendor</Alias><StorageName>SUPPLIER_T</StorageName><Annotations><Annotation Name=\"Vendor\" Value=\"yes\"/></Annotations>"
			+ "<DefRights><AllowPermissionsToBeSet Value=\"True\"/><AllowChangeDatabaseProperties Value=\"False\"/><AllowAddFields Value=\"False\"/></DefRights>"
			+ "<FieldDefList><FieldDef Category=\"Text\" Id=\"5a000000000000000000000000000011\" Name=\"RecID\"><Field><DefaultValue From=\"GUID\"/>"
			+ "<FieldDbHintsList><FieldDbHints Engine=\"\" Version=\"\"><Hints><MetaDbHint Name=\"NullAllowed\">False</MetaDbHint>"
			+ "<MetaDbHint Name=\"Unique\">True</MetaDbHint></Hints></FieldDbHints></FieldDbHintsList></Field><TextDetails Length=\"32\"/></FieldDef>"
			+ "<FieldDef Category=\"Text\" Id=\"5a000000000000000000000000000012\" Name=\"%s\"><Field><DefRights><AllowPermissionsToBeSet Value=\"True\"/>"
			+ "<AllowChanges Value=\"False\"/><AllowChangeLength Value=\"True\" Min=\"10\" Max=\"80\"/></DefRights></Field><TextDetails Length=\"40\"/></FieldDef>"
			+ "<FieldDef Category=\"Number\" Id=\"5a000000000000000000000000000013\" Name=\"MinOrder\"><NumberDetails><Digits Whole=\"6\" Decimal=\"0\"/></NumberDetails></FieldDef>"
			+ "<FieldDef Category=\"Number\" Id=\"5a000000000000000000000000000014\" Name=\"MaxOrder\"><Field><RuleList><RuleDef Category=\"Compare\" Purpose=\"Validation\">"
			+ "<CompareRule Operator=\"GREATERTHAN\"><LeftValue><Value From=\"CURRENTFIELD\"/></LeftValue><RightValue><Value From=\"FIELD\">%s</Value></RightValue>"
			+ "</CompareRule></RuleDef></RuleList></Field><NumberDetails><Digits Whole=\"6\" Decimal=\"0\"/></NumberDetails></FieldDef></FieldDefList></BusinessObject></BusinessObjectDef>";

	/**
	 * Also used by DataStoreTest to reach definitions through a freshly wired example.
	 */
	static SiteviewExample.Wiring Wired() throws Exception
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		return w;
	}

	static BusinessObjectDef Supplier(SiteviewExample.Wiring w, String strName, String strField, String strRef)
	{
		// The definition is created but not stored, so each test decides whether to validate it,
		// store it or both.
		return (BusinessObjectDef)w.Mdr.CreateDefFromXml("BusinessObjectDef", String.format(SUPPLIER, strName, strField, strRef));
	}

	static BusinessObjectDef StoreSupplier(SiteviewExample.Wiring w)
	{
		// The compare rule of MaxOrder points at Supplier.MinOrder, a field of the same
		// definition.
		w.DefLib.UpdateDefinition(Supplier(w, "Supplier", "Name", "Supplier.MinOrder"));
		return w.BllMdr.GetBusObDef("Supplier");
	}

	static List<String> Names(ICollection col)
	{
		List<String> names = new ArrayList<String>();
		for (IEnumerator e = col.GetEnumerator(); e.MoveNext();)
		{
			Object o = e.get_Current();
			// A place holder prints as name@perspective, a definition as its name, and any other
			// item through toString.
			names.add((o instanceof PlaceHolder) ? ((PlaceHolder)o).get_Name() + "@" + ((PlaceHolder)o).get_Perspective() : o instanceof IDefinition ? ((IDefinition)o).get_Name() : o.toString());
		}
		return names;
	}

	static List<String> Messages(Siteview.MessageInfoList list)
	{
		List<String> texts = new ArrayList<String>();
		for (MessageInfo info : list.Items())
		{
			// Each entry reads "Severity: Message", the form the validation tests expect.
			texts.add(info.get_Severity() + ": " + info.get_Message());
		}
		return texts;
	}

	// both factories answer through the library, a stored definition reads back through BllMdr, the services fill a new object
	@Test
	public void wiringJoinsRepositoriesFactoriesAndServices() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		// The library reports exactly these thirteen types in this order.
		assertEquals(List.of("BusinessObjectDef", "RuleDef", "RelationshipDef", "FormatDef", "PerspectiveDef", "GroupBusinessObjectDef", "ReplicationDef",
				"ExternalDbConnectionDef", "RoleDef", "WorkspaceDef", "SynchProfileDef", "CounterDef", "TokenDef"), Names(w.DefLib.GetSupportedMdrDefinitionTypes()));
		assertTrue(w.DefLib.IsMdrType("BusinessObject"));
		// IsMdrType accepts "BusinessObject" without the Def suffix, but HoursOfOperationDef is
		// not a repository type.
		assertFalse(w.DefLib.IsMdrType("HoursOfOperationDef"));

		BusinessObjectDef incident = w.Orchestrator.get_MetaDataRepository().GetBusObDef("Incident");
		assertEquals("c0ffee00000000000000000000000002", incident.get_Id());
		// A definition read through the orchestrator's repository refers back to that orchestrator
		// and is not in edit mode.
		assertSame(w.Orchestrator, incident.get_Orchestrator());
		assertFalse(incident.get_EditMode());
		assertEquals("1000", w.BusinessServicesMdr.GetCounterDef("IncidentNumber").get_InitialValue());
		assertEquals("Incident", w.BllMdr.GetRelationshipDef("CustomerContainsIncident").get_TargetName());

		BusinessObject bo = incident.CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// The counter starts at 1000, so the first new incident gets 1001.
		assertEquals("1001", bo.GetField("IncidentNumber").GetString());
		assertEquals("3", bo.GetField("Priority").GetString());
	}

	// a factory the host registers on the business-services repository and then unregisters is taken out (the
	// repository's custom-created definitions are dropped with it); the wired factories still answer
	@Test
	public void factoryUnregisteredThroughBusinessServicesMdr() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		BusinessObjectDef group = w.BllMdr.GetGroupBusinessObject("Customer");
		BusinessServicesMdrFactory factory = new BusinessServicesMdrFactory(w.BusinessServicesMdr);
		// The group definition is kept: asking again returns the same object until the factory is
		// unregistered, after which a new one is built.
		assertSame(group, w.BllMdr.GetGroupBusinessObject("Customer"));
		w.BusinessServicesMdr.UnregisterFactory(factory);
		assertNotSame(group, w.BllMdr.GetGroupBusinessObject("Customer"));
		// Token lookups still work after the unregister, through the factories wired at start.
		assertEquals("3", w.BusinessServicesMdr.GetTokenDef("DefaultPriority").get_TokenValue());
	}

	// by name and by id
	@Test
	public void lookupByNameAndId() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		// Lookup by name ignores case: "customer" finds Customer.
		assertEquals("c0ffee00000000000000000000000001", w.BllMdr.GetBusObDef("customer").get_Id());
		assertEquals("Incident", w.BllMdr.GetBusObDefById("c0ffee00000000000000000000000002").get_Name());
	}

	// by annotation, storage name and perspective; place holders per perspective; group lists; unknown names
	@Test
	public void lookupByAnnotationStorageNamePerspectiveGroupAndUnknown() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		// Supplier is stored first so the two subtypes below can name it as their BaseClass.
		StoreSupplier(w);
		for (String strPart : new String[] { "Local", "Overseas" })
		{
			// Each subtype adds a single code field, Local or Overseas followed by "Code".
			w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Supplier." + strPart + "\"><BusinessObject><BaseClass>Supplier</BaseClass>"
					+ "<FieldDefList><FieldDef Category=\"Text\" Id=\"" + strPart + "1\" Name=\"" + strPart + "Code\"><TextDetails Length=\"8\"/></FieldDef></FieldDefList></BusinessObject></BusinessObjectDef>"));
		}
		// A Web version of Customer is made from its base XML by switching the perspective and
		// adding a Region field, giving 6 fields against the base's 5.
		String strWeb = w.BllMdr.GetBusObDef("Customer").ToXml().replace("Perspective=\"(Base)\" ReadOnly", "Perspective=\"Web\" ReadOnly")
				.replace("</FieldDefList>", "<FieldDef Category=\"Text\" Name=\"Region\"><TextDetails Length=\"20\"/></FieldDef></FieldDefList>");
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", strWeb));

		// Lookups by annotation and by storage name also ignore case.
		assertEquals("Supplier", w.BllMdr.GetBusObDefByAnnotation("vendor").get_Name());
		assertEquals("Supplier", w.BllMdr.GetPlaceHoldersByAnnotation("Vendor", "", true)[0].get_Name());
		assertEquals("Supplier", w.BllMdr.GetBusObDefByStorageName("supplier_t").get_Name());
		assertEquals(6, w.BllMdr.GetBusObDef("Customer", "Web").get_FieldCount());
		assertEquals(6, w.BllMdr.GetBusObDefById("c0ffee00000000000000000000000001", "Web").get_FieldCount());
		assertEquals(5, w.BllMdr.GetBusObDef("Customer", "(Base)").get_FieldCount());
		// A perspective with no version of its own, here Print, falls back to the base version.
		assertEquals(5, w.BllMdr.GetBusObDef("Customer", "Print").get_FieldCount());
		// The Web list holds Customer's Web version and the base version of every other
		// definition.
		assertEquals(List.of("Incident@(Base)", "Supplier@(Base)", "Supplier.Local@(Base)", "Supplier.Overseas@(Base)", "Customer@Web"), Names(w.BllMdr.GetBusObPlaceHolderList("Web")));
		// the list of all definitions for a perspective holds that perspective's versions
		assertEquals(6, ((BusinessObjectDef)((system.Collections.ArrayList)w.BllMdr.GetAllBusObDefs("Web")).get_Item(4)).get_FieldCount());
		assertEquals(List.of("Customer@(Base)", "Incident@(Base)", "Supplier@(Base)", "Supplier.Local@(Base)", "Supplier.Overseas@(Base)"), Names(w.BllMdr.GetBusObPlaceHolderList()));

		// With true the group list includes Supplier itself; with false, as on the next line, only
		// its subtypes remain.
		assertEquals(List.of("Supplier@(Base)", "Supplier.Local@(Base)", "Supplier.Overseas@(Base)"), Names(w.DefLib.GetGroupPlaceHolderList("Supplier", "(Base)", true)));
		assertEquals(List.of("Supplier.Local@(Base)", "Supplier.Overseas@(Base)"), Names(w.BllMdr.GetBusObPlaceHolderListForGroup("Supplier", false)));
		// The combined fields are Supplier's four followed by each subtype's code field.
		assertEquals(List.of("RecID", "Name", "MinOrder", "MaxOrder", "LocalCode", "OverseasCode"), Names(w.DefLib.GetCombinedGroupFieldDefs("Supplier")));

		// Plain lookups return null for an unknown name; the overload with true and the annotation
		// place-holder lookup throw instead.
		assertNull(w.BllMdr.GetBusObDef("Nobody"));
		assertNull(w.BllMdr.GetBusObDefByAnnotation("Nothing"));
		assertEquals("The definition Nobody could not be found.", assertThrows(SiteviewException.class, () -> w.BllMdr.GetBusObDef("Nobody", true)).getMessage());
		assertThrows(SiteviewException.class, () -> w.BllMdr.GetPlaceHoldersByAnnotation("Nothing", "", true));
		assertEquals("Definitions of type NobodyDef cannot be created.", assertThrows(SiteviewException.class, () -> w.Mdr.CreateDefFromXml("NobodyDef", "<NobodyDef/>")).getMessage());
	}

	// a stored definition's XML reads back to the same XML and values (rights among them); a clone is equal and stands alone
	@Test
	public void xmlRoundTripAndClone() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		BusinessObjectDef stored = StoreSupplier(w);
		String strXml = stored.ToXml();
		BusinessObjectDef read = (BusinessObjectDef)w.Mdr.CreateDefFromXml("BusinessObjectDef", strXml);
		// Reading the XML back gives the same XML, so every value in it, rights included, survives
		// the round trip.
		assertEquals(strXml, read.ToXml());
		assertEquals("Vendor", read.get_Alias());
		assertEquals("SUPPLIER_T", read.get_StorageName());
		assertEquals("yes", read.GetAnnotationValue("Vendor"));
		assertFalse(read.get_BusObDefRights().get_AllowAddFields());
		// The maximum of 80 comes from AllowChangeLength on the Name field.
		assertEquals(80, ((TextFieldDef)read.GetField("Name")).get_TextFieldDefRights().get_Maximum());
		assertEquals("CompareRule", read.GetField("MaxOrder").get_ValidationRule().getClass().getSimpleName());
		for (String[] def : new String[][] { { "RelationshipDef", "CustomerContainsIncident" }, { "CounterDef", "IncidentNumber" }, { "TokenDef", "DefaultPriority" } })
		{
			// Relationship, counter and token definitions round-trip through their XML in the same
			// way.
			String str = ((Siteview.SerializableDef)w.DefLib.GetDefinition(DefRequest.ByName(def[0], def[1]))).ToXml();
			assertEquals(str, ((Siteview.SerializableDef)w.Mdr.CreateDefFromXml(def[0], str)).ToXml());
		}

		// The clone has the same XML, is not in edit mode, and owns its own fields, rule and
		// rights, so changing it leaves the stored definition alone.
		BusinessObjectDef clone = (BusinessObjectDef)stored.Clone();
		assertEquals(strXml, clone.ToXml());
		assertFalse(clone.get_EditMode());
		assertSame(clone, clone.GetField("MinOrder").get_ParentDef());
		assertNotSame(stored.GetField("MaxOrder").get_ValidationRule(), clone.GetField("MaxOrder").get_ValidationRule());
		assertNotSame(stored.get_DefRights(), clone.get_DefRights());
	}

	// an edit copy changes nothing stored until UpdateDefinition; then the store holds its own read-only copy, rights included
	@Test
	public void editThroughGetDefForEditingAndUpdateDefinition() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		StoreSupplier(w);
		BusinessObjectDef edit = (BusinessObjectDef)w.DefLib.GetDefForEditing(DefRequest.ByName("BusinessObjectDef", "Supplier"));
		// The edit copy is the only one in edit mode; the stored definition stays as it was.
		assertTrue(edit.get_EditMode());
		((TextFieldDef)edit.GetField("Name")).set_Length(60);
		edit.set_Alias("Seller");
		edit.get_BusObDefRights().set_AllowAddFields(true);
		// an important state added to the edit copy is not added to the stored definition
		edit.AddImportantState("Closed");
		// The stored definition still has no important state and a Name length of 40 until the
		// update.
		assertEquals(0, w.BllMdr.GetBusObDef("Supplier").get_ImportantStates().get_Count());
		assertEquals(40, ((TextFieldDef)w.BllMdr.GetBusObDef("Supplier").GetField("Name")).get_Length());

		// The store keeps its own copy of the edit, so later changes to edit, such as the alias
		// below, do not reach it.
		w.DefLib.UpdateDefinition(edit);
		BusinessObjectDef stored = w.BllMdr.GetBusObDef("Supplier");
		assertNotSame(edit, stored);
		assertFalse(stored.get_EditMode());
		assertEquals(60, ((TextFieldDef)stored.GetField("Name")).get_Length());
		assertEquals("Seller", stored.get_Alias());
		assertTrue(stored.get_BusObDefRights().get_AllowAddFields());
		edit.set_Alias("Later");
		assertEquals("Seller", w.BllMdr.GetBusObDef("Supplier").get_Alias());

		// An edit copy asked for by id also carries the change, and its fields are in edit mode as
		// well.
		TextFieldDef byId = (TextFieldDef)((BusinessObjectDef)w.DefLib.GetDefForEditing(DefRequest.ById("BusinessObjectDef", stored.get_Id()))).GetField("Name");
		assertEquals(60, byId.get_Length());
		assertTrue(byId.get_EditMode());
	}

	// a stored definition is read only, its rights too; a type built from other definitions is not edited live
	@Test
	public void liveEditOfAStoredDefinitionIsRefused() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		BusinessObjectDef stored = StoreSupplier(w);
		// Every setter on a stored definition or its rights throws InvalidOperationException and
		// leaves the stored value unchanged.
		assertThrows(InvalidOperationException.class, () -> stored.set_Alias("Seller"));
		assertThrows(InvalidOperationException.class, () -> ((TextFieldDef)stored.GetField("Name")).set_Length(60));
		assertThrows(InvalidOperationException.class, () -> stored.get_BusObDefRights().set_AllowAddFields(true));
		assertEquals("Vendor", w.BllMdr.GetBusObDef("Supplier").get_Alias());

		// A group definition is built from other definitions, so both an edit copy and a new edit
		// copy of it are refused.
		String strId = w.BllMdr.GetGroupBusinessObject("Customer").get_Id();
		assertEquals("Definitions of type GroupBusinessObjectDef cannot be edited live.",
				assertThrows(SiteviewException.class, () -> w.DefLib.GetDefForEditing(DefRequest.ById("GroupBusinessObjectDef", strId))).getMessage());
		assertThrows(SiteviewException.class, () -> w.DefLib.GetNewDefForEditing(DefRequest.ByCategory("GroupBusinessObjectDef")));
	}

	// a good definition validates over the host's validation sources; its rule's field is found among the definitions validated
	@Test
	public void validateAcceptsAGoodDefinition() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		BusinessObjectDef def = Supplier(w, "Supplier", "Name", "Supplier.MinOrder");
		HostValidationSources sources = new HostValidationSources(w.DefLib);
		// Adding the definition to the sources lets its compare rule find Supplier.MinOrder,
		// though Supplier is not stored.
		sources.AddValidateObject(def);
		// Validation succeeds with one Low message, so a Low message alone does not fail it.
		assertTrue(def.Validate(null, sources));
		assertEquals(List.of("Low: The business object Supplier has no primary key database hint."), Messages(def.get_MessageList()));
	}

	// no name, a field name the data store refuses, a rule on a field that does not exist, a field never validated with it
	@Test
	public void validateRefusesNoNameAndBadFields() throws Exception
	{
		SiteviewExample.Wiring w = Wired();
		// An empty name gives two High messages, one for the definition and one for the name.
		BusinessObjectDef noName = Supplier(w, "", "Name", "Supplier.MinOrder");
		assertFalse(noName.Validate(null, new HostValidationSources(w.DefLib)));
		assertTrue(Messages(noName.get_MessageList()).containsAll(List.of("High: The BusinessObjectDef has no name.", "High: Name is empty")));

		// The field name "2nd Name" breaks the store's column naming rule and gets the same
		// message as the store's own check.
		BusinessObjectDef badName = Supplier(w, "Supplier", "2nd Name", "Supplier.MinOrder");
		HostValidationSources sources = new HostValidationSources(w.DefLib);
		sources.AddValidateObject(badName);
		assertFalse(badName.Validate(null, sources));
		assertTrue(Messages(badName.get_MessageList()).contains("High: Column name \"2nd Name\" must start with a letter and hold only letters, digits and underscores"));

		// The rule points at a field that Supplier does not have.
		BusinessObjectDef badRef = Supplier(w, "Supplier", "Name", "Supplier.Nothing");
		sources = new HostValidationSources(w.DefLib);
		sources.AddValidateObject(badRef);
		assertFalse(badRef.Validate(null, sources));
		assertTrue(Messages(badRef.get_MessageList()).contains("High: The field Supplier.Nothing used by the comparison rule does not exist."));

		// A good definition that is neither stored nor added to the sources fails, because the
		// rule's business object cannot be found.
		BusinessObjectDef unknown = Supplier(w, "Supplier", "Name", "Supplier.MinOrder");
		assertFalse(unknown.Validate(null, new HostValidationSources(w.DefLib)));
		assertTrue(Messages(unknown.get_MessageList()).contains("High: The business object Supplier of the field Supplier.MinOrder used by the comparison rule was not found."));

		// a relationship that says nothing of what it is linked to
		RelationshipDef rel = (RelationshipDef)w.DefLib.GetDefForEditing(DefRequest.ByName("RelationshipDef", "CustomerContainsIncident"));
		// The edit copy of a stored relationship fails validation with this single message.
		assertFalse(rel.Validate(null, new HostValidationSources(w.DefLib)));
		assertEquals(List.of("High: The relationship does not say what it is linked to."), Messages(rel.get_MessageList()));
	}
}
