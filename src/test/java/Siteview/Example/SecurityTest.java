/*
 * Tests the role manager, SecureUtils and the definition rights classes on wirings built by
 * DefinitionsTest.Wired. The current role, perspective and culture are process-wide RoleManager
 * state, so ResetRole clears all three after each test; otherwise a role set in one test would
 * change which perspective later tests read from the library. StoreAgentRole adds a Web
 * perspective copy of Customer with one extra field and an Agent role aimed at the Web medium; the
 * first two tests switch to that role.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import Siteview.DefRights;
import Siteview.SiteviewSecurityException;
import Siteview.UpdateResult;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusObDefRights;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.FieldDefRights;
import Siteview.BusinessLogic.RelationshipDefRights;
import Siteview.BusinessLogic.RoleDef;
import Siteview.BusinessLogic.RoleManager;
import Siteview.BusinessLogic.SecureUtils;
import Siteview.BusinessLogic.TextFieldDefRights;

import system.InvalidOperationException;

/** The role manager, SecureUtils and the definition rights classes. */
public class SecurityTest
{
	// the role manager keeps the current role for the whole process
	@AfterEach
	public void ResetRole()
	{
		// Each of the three statics is reset to null, which returns reads to the base perspective
		// and the default culture.
		RoleManager.set_CurrentRoleDef(null);
		RoleManager.set_CurrentPerspective(null);
		RoleManager.set_CurrentRoleCulture(null);
	}

	static RoleDef StoreAgentRole(SiteviewExample.Wiring w)
	{
		// Takes the base Customer XML, moves it to the Web perspective by rewriting the attribute
		// text next to ReadOnly, and appends a Region field. The Web copy therefore has 6 fields
		// against the base's 5.
		String strWeb = w.BllMdr.GetBusObDef("Customer").ToXml().replace("Perspective=\"(Base)\" ReadOnly", "Perspective=\"Web\" ReadOnly")
				.replace("</FieldDefList>", "<FieldDef Category=\"Text\" Name=\"Region\"><TextDetails Length=\"20\"/></FieldDef></FieldDefList>");
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", strWeb));
		// The role's Web perspective and Web target medium match, which is what
		// PerspectiveFromRole uses when no other medium is given.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("RoleDef", "<RoleDef Id=\"70000000000000000000000000000001\" Name=\"Agent\"><RoleDef>"
				+ "<WebPerspectiveDef>Web</WebPerspectiveDef><TargetMedium>Web</TargetMedium></RoleDef></RoleDef>"));
		return (RoleDef)w.BllMdr.GetDefinitionObject("RoleDef", "Agent");
	}

	// the role's perspective for its target medium is the one the library reads "(Role)" definitions in
	@Test
	public void roleManagerSetsThePerspectiveTheLibraryReads() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		RoleDef role = StoreAgentRole(w);
		RoleManager rm = new RoleManager();
		// With no role set, the name is "Core" and plain reads return base Customer with 5 fields.
		assertEquals("Core", rm.GetCurrentRoleName());
		assertEquals(5, w.BllMdr.GetBusObDef("Customer").get_FieldCount());

		// An empty medium uses the role's own target medium, Web, so plain reads now give 6
		// fields, while an explicit "(Base)" still gives 5.
		rm.SetCurrentRole(role, "");
		assertEquals("Agent", rm.GetCurrentRoleName());
		assertEquals("Web", rm.PerspectiveFromRole());
		assertEquals(6, w.BllMdr.GetBusObDef("Customer").get_FieldCount());
		assertEquals(5, w.BllMdr.GetBusObDef("Customer", "(Base)").get_FieldCount());

		// Asking for the Windows medium gives (Base), and plain reads return to 5 fields.
		rm.SetCurrentRole(role, "Windows");
		assertEquals("(Base)", rm.PerspectiveFromRole());
		assertEquals(5, w.BllMdr.GetBusObDef("Customer").get_FieldCount());
	}

	// a definition stored for "(Role)" goes to the role's perspective; the base one stays
	@Test
	public void definitionStoredForTheRoleGoesToItsPerspective() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		new RoleManager().SetCurrentRole(StoreAgentRole(w), "Web");
		// Only business object definitions are read in the role's perspective here; counter
		// definitions stay in (Base).
		assertEquals("Web", w.DefLib.GetRolePerspectiveIfNeeded("BusinessObjectDef"));
		assertEquals("(Base)", w.DefLib.GetRolePerspectiveIfNeeded("CounterDef"));
		BusinessObjectDef edit = (BusinessObjectDef)w.DefLib.GetDefForEditing(Siteview.DefRequest.ByName("BusinessObjectDef", "Incident"));
		// Saving with "(Role)" stores the edit in Web, so the Web Incident gets alias Ticket and
		// the base one keeps Incident.
		edit.set_Perspective("(Role)");
		edit.set_Alias("Ticket");
		w.DefLib.UpdateDefinition(edit);
		assertEquals("Web", w.BllMdr.GetBusObDef("Incident").get_Perspective());
		assertEquals("Ticket", w.BllMdr.GetBusObDef("Incident").get_Alias());
		assertEquals("Incident", w.BllMdr.GetBusObDef("Incident", "(Base)").get_Alias());
	}

	// cultures: ENU is the default one; a perspective name carries its culture after a dot
	@Test
	public void roleManagerCultures()
	{
		RoleManager rm = new RoleManager();
		// ENU shows as a blank current culture but is still appended to perspective names.
		rm.SetCulture("ENU");
		assertEquals("", rm.CurrentCulture());
		assertEquals("Web.ENU", rm.PerspectiveNameforCulture("Web"));
		rm.SetCulture("DEU");
		assertEquals("DEU", rm.CurrentCulture());
		assertEquals("Web.DEU", rm.PerspectiveNameforCulture("Web"));
		// The culture is the text after the dot, and a name without a dot has none.
		assertEquals("DEU", rm.PerspectiveCulture("Web.DEU"));
		assertEquals("", rm.PerspectiveCulture("Web"));
		assertEquals("Web", rm.PerspectiveNameWithoutCulture("Web.DEU"));
	}

	// each kind of definition gets its rights class; AllowChanges rules the others; without permissions everything is allowed
	@Test
	public void rightsFollowPermissionsAndAllowChanges() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		BusinessObjectDef supplier = DefinitionsTest.StoreSupplier(w);
		BusObDefRights busOb = supplier.get_BusObDefRights();
		assertTrue(busOb.get_AllowChanges());
		assertFalse(busOb.get_AllowAddFields());
		assertFalse(busOb.get_AllowChangeDatabaseProperties());
		assertFalse(supplier.get_CanChangeDatabaseProperties());

		// Name's rights are text-field rights: nothing may change, and the minimum is 10 (the
		// maximum, checked below, is 80).
		TextFieldDefRights text = (TextFieldDefRights)supplier.GetField("Name").get_DefRights();
		assertFalse(text.get_AllowChanges());
		assertFalse(text.get_AllowChangeLength());
		assertFalse(text.get_AllowChangeDataType());
		assertFalse(text.get_AllowChangeDatabaseProperties());
		assertEquals(10, text.get_Minimum());

		// A number field gets plain FieldDefRights, in which changing the data type is allowed.
		FieldDefRights number = (FieldDefRights)supplier.GetField("MinOrder").get_DefRights();
		assertFalse(number instanceof TextFieldDefRights);
		assertTrue(number.get_AllowChangeDataType());
		assertTrue(w.BllMdr.GetRelationshipDef("CustomerContainsIncident").get_DefRights() instanceof RelationshipDefRights);

		// without AllowPermissionsToBeSet the rights in the XML are not read
		BusinessObjectDef open = (BusinessObjectDef)w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Open\"><BusinessObject><DefRights>"
				+ "<AllowChanges Value=\"False\"/><AllowAddFields Value=\"False\"/></DefRights></BusinessObject></BusinessObjectDef>");
		// The False values in the XML were ignored, so both rights read true, and no DefRights are
		// written back out.
		assertTrue(open.get_BusObDefRights().get_AllowChanges());
		assertTrue(open.get_BusObDefRights().get_AllowAddFields());
		assertFalse(open.ToXml().contains("DefRights"));

		// rights change only through an edit copy of their definition
		assertThrows(InvalidOperationException.class, () -> text.set_AllowChangeLength(false));
		// The edit copy has its own rights object. Changing Maximum to 120 marks the field dirty
		// but leaves the stored definition's 80.
		BusinessObjectDef edit = (BusinessObjectDef)supplier.CloneForEdit();
		DefRights rights = edit.GetField("Name").get_DefRights();
		assertNotSame(text, rights);
		((TextFieldDefRights)rights).set_Maximum(120);
		assertTrue(edit.GetField("Name").get_IsDefDirty());
		assertEquals(80, text.get_Maximum());
		// Serialising the edit copy and parsing it again keeps 120, so these rights are written to
		// the XML.
		assertEquals(120, ((TextFieldDefRights)((BusinessObjectDef)w.Mdr.CreateDefFromXml("BusinessObjectDef", edit.ToXml())).GetField("Name").get_DefRights()).get_Maximum());
	}

	// without the view right on a business object, asking whether a value exists in it is refused as a query is
	@Test
	public void valueLookupNeedsTheViewRight() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		w.Security.SetRights("Customer", null, 0);
		// The value lookup throws the same security exception as a query would.
		assertThrows(SiteviewSecurityException.class, () -> w.QueryResolver.ValueExistsAndIsUnique("Customer", "Name", "Acme", null));
	}

	// SecureUtils writes the login id into the field annotated CurrentUserName, read only as it is
	@Test
	public void secureUtilsSetsTheCurrentUserNameField() throws Exception
	{
		SiteviewExample.Wiring w = DefinitionsTest.Wired();
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Name=\"Note\"><BusinessObject><FieldDefList>"
				+ "<FieldDef Category=\"Text\" Name=\"RecID\"><Field><DefaultValue From=\"GUID\"/></Field><TextDetails Length=\"32\"/></FieldDef><FieldDef Category=\"Text\" Name=\"Author\"><Field><Annotations><Annotation Name=\"CurrentUserName\" Value=\"\"/></Annotations>"
				+ "<ReadOnly>True</ReadOnly></Field><TextDetails Length=\"40\"/></FieldDef></FieldDefList></BusinessObject></BusinessObjectDef>"));
		BusinessObject note = w.BllMdr.GetBusObDef("Note").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// The read-only field refuses a normal SetString and stays blank.
		UpdateResult ur = note.GetField("Author").SetString("mallory");
		assertFalse(ur.get_Success());
		assertEquals("", note.GetField("Author").GetString());

		// SecureUtils writes the name despite the read-only flag, because it finds the field by
		// its CurrentUserName annotation.
		SecureUtils.SetCurrentUserNameOnBusOb(note, "admin");
		assertEquals("admin", note.GetField("Author").GetString());
		BusinessObject customer = w.BllMdr.GetBusObDef("Customer").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// Customer has no such annotated field, so nothing is written and no error is raised.
		SecureUtils.SetCurrentUserNameOnBusOb(customer, "admin");
		assertEquals("", customer.GetField("Name").GetString());
	}
}
