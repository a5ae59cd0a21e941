/*
 * Writes the library's definitions and some customer, incident, contact and link rows into an H2
 * in-memory database, then reads them back as a topology through BllTopoService. The definitions
 * are first added to the definition library and then copied, six columns each, into SiteviewDefs.
 * The service is then pointed at the same URL through an ExternalDbConnectionDef. The node map is
 * reduced to a sorted string and compared with a literal. A second test expects an empty node map,
 * with no exception, when the database cannot be reached.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import Siteview.DbConnectionDef;
import Siteview.DefinitionObject;
import Siteview.Host.HostSettings;
import Siteview.BusinessLogic.BllTopoService;
import Siteview.BusinessLogic.TopoBusObject;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.IEnumerator;

/** The topology of customers read from a database that holds the definitions as the library writes them. */
class TopologyTest
{
	/**
	 * DATABASE_TO_UPPER=FALSE keeps table and column names as written, and
	 * CASE_INSENSITIVE_IDENTIFIERS and IGNORECASE make names and text comparisons ignore case.
	 */
	static final String Url = "jdbc:h2:mem:topology;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";

	// the in-memory database lives while the test holds its connection
	@Test
	void customersWithTheirIncidentsAndReverseLinkedContacts() throws Exception
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		SiteviewExample.LoadDefinitions(w, SiteviewExample.DefinitionsPath);
		String[] astrDefs = {
			"<BusinessObjectDef Id=\"c0ffee00000000000000000000000003\" Name=\"Contact\"><BusinessObject><FieldDefList>" + ServicesTest.RecId
				+ "<FieldDef Category=\"Text\" Name=\"Name\"><TextDetails Length=\"50\"/></FieldDef><FieldDef Category=\"Text\" Name=\"Phone\"><TextDetails Length=\"20\"/></FieldDef>"
				+ "</FieldDefList></BusinessObject></BusinessObjectDef>",
			// contains: the incidents whose CustomerRecID is the customer's RecID
			"<RelationshipDef Category=\"CONTAINS\" Name=\"CustomerHasIncidents\" LinkedTo=\"Customer\"><Relationship><Owner><AllowedClass Name=\"Customer\"/></Owner>"
				+ "<Target><AllowedClass Name=\"Incident\"/><Cardinality Min=\"0\" Max=\"-1\"/></Target><ConstraintList><Constraint Operator=\"EQUALS\">"
				+ "<ConstraintField>Incident.CustomerRecID</ConstraintField><ConstraintValue From=\"FIELD\">Customer.RecID</ConstraintValue></Constraint></ConstraintList>"
				+ "</Relationship></RelationshipDef>",
			// associated through links, with no constraints: the contacts the customer links to, and read in reverse, those that link to it
			"<RelationshipDef Category=\"ASSOCIATED\" Name=\"CustomerLinksContacts\" LinkedTo=\"Customer\"><Relationship>"
				+ "<Owner><AllowedClass Name=\"Customer\"/></Owner><Target><AllowedClass Name=\"Contact\"/></Target></Relationship></RelationshipDef>",
			"<RelationshipDef Category=\"ASSOCIATED\" Name=\"CustomerLinkedByContacts\" LinkedTo=\"Customer\"><Relationship><Reverse>True</Reverse>"
				+ "<Owner><AllowedClass Name=\"Customer\"/></Owner><Target><AllowedClass Name=\"Contact\"/></Target></Relationship></RelationshipDef>" };
		for (String strXml : astrDefs)
		{
			// The definition type is the XML element name, taken from after the '<' up to the
			// first space; for example "<RelationshipDef Category=..." gives "RelationshipDef".
			w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml(strXml.substring(1, strXml.indexOf(' ')), strXml));
		}

		try (Connection db = DriverManager.getConnection(Url); Statement st = db.createStatement())
		{
			// The six columns take, in order, the id, name, alias, type, perspective and XML that
			// the insert loop below writes.
			st.execute("create table SiteviewDefs (DefRecID varchar(32), FdName varchar(100), FdAlias varchar(100), FdObType varchar(50), Perspective varchar(100), FdDetails clob)");
			// Each link row names both its ends by id, name and base name.
			st.execute("create table SiteviewLink (SourceID varchar(32), SourceName varchar(100), SourceBase varchar(100), TargetID varchar(32), TargetName varchar(100), TargetBase varchar(100))");
			st.execute("create table Customer (RecId varchar(32), Name varchar(100), Revenue decimal(12,2))");
			st.execute("create table Incident (RecId varchar(32), Description varchar(200), Priority int, CustomerRecID varchar(32))");
			st.execute("create table Contact (RecId varchar(32), Name varchar(50), Phone varchar(20))");
			// each definition as the library writes it
			PreparedStatement ps = db.prepareStatement("insert into SiteviewDefs values (?, ?, ?, ?, ?, ?)");
			// CustomerContainsIncident is not among astrDefs, so it has to come from the
			// definitions loaded from DefinitionsPath.
			for (String[] def : new String[][] { { "BusinessObjectDef", "Customer" }, { "BusinessObjectDef", "Incident" }, { "BusinessObjectDef", "Contact" },
				{ "RelationshipDef", "CustomerContainsIncident" }, { "RelationshipDef", "CustomerHasIncidents" }, { "RelationshipDef", "CustomerLinksContacts" },
				{ "RelationshipDef", "CustomerLinkedByContacts" } })
			{
				DefinitionObject d = (DefinitionObject)w.DefLib.GetDefinition(Siteview.DefRequest.ByName(def[0], def[1]));
				Object[] values = { d.get_Id(), d.get_Name(), d.get_Alias(), d.get_DefinitionType(), d.get_Perspective(), d.ToXml() };
				for (int i = 0; i < values.length; i++)
				{
					// JDBC parameter indexes start at 1, hence i + 1.
					ps.setObject(i + 1, values[i]);
				}
				ps.execute();
			}
			// Revenue is decimal(12,2), so 8200 comes back as 8200.00 in the expected string.
			st.execute("insert into Customer values ('c1', 'Acme Ltd', 125000.50), ('c2', 'Bolt & Co', 8200)");
			// an incident with '&' in its text is listed too
			st.execute("insert into Incident values ('i1', 'Printer on fire', 1, 'c1'), ('i2', 'Paper jam', 4, 'c1'), ('i3', 'No coffee', 2, 'c2'), ('i4', 'Fish & chips', 3, 'c2')");
			st.execute("insert into Contact values ('p1', 'Jane', '555-0101'), ('p2', 'Joe', '555-0102')");
			// Jane links to Acme, Acme links to Joe
			st.execute("insert into SiteviewLink values ('p1', 'Contact', 'Contact', 'c1', 'Customer', 'Customer'), ('c1', 'Customer', 'Customer', 'p2', 'Contact', 'Contact')");

			DbConnectionDef connection = (DbConnectionDef)w.Mdr.CreateDefFromXml("ExternalDbConnectionDef",
					"<ExternalDbConnectionDef Name=\"Topology\"><ExternalDbConnection><ConnectionStrings><ConnectionString>" + Url
					+ "</ConnectionString></ConnectionStrings></ExternalDbConnection></ExternalDbConnectionDef>");
			BllTopoService topo = new BllTopoService(connection);
			// The last argument lists the related objects separated by '&', each as its name
			// followed by the fields to read, separated by '|'.
			topo.GetOrRefreshTopoInstance(new TopoBusObject("Customer", "", "Name", "Revenue", "Incident|Description|Priority&Contact|Name|Phone"));

			// The TreeMap orders the keys and the sort orders each node's items, so the string
			// below does not depend on hash table or query order.
			TreeMap<Object, List<Object>> nodes = new TreeMap<Object, List<Object>>();
			for (IEnumerator e = topo.get_TopoInstance().get_HtServerRefNode().GetEnumerator(); e.MoveNext();)
			{
				DictionaryEntry entry = (DictionaryEntry)e.get_Current();
				Object[] items = ((ArrayList)entry.get_Value()).ToArray();
				Arrays.sort(items);
				nodes.put(entry.get_Key(), Arrays.asList(items));
			}
			// Each key reads RecId|Name|Revenue|Customer and each child reads its two fields, then
			// its RecId and its type; for example i2 appears as "Paper jam|4|i2|Incident". Jane
			// links to c1 and c1 links to Joe, so both contacts appear under c1, and c2 has only
			// incidents.
			assertEquals("{c1|Acme Ltd|125000.50|Customer=[Jane|555-0101|p1|Contact, Joe|555-0102|p2|Contact, Paper jam|4|i2|Incident, Printer on fire|1|i1|Incident], "
					+ "c2|Bolt & Co|8200.00|Customer=[Fish & chips|3|i4|Incident, No coffee|2|i3|Incident]}", nodes.toString());
		}
	}

	@Test
	void aDatabaseThatCannotBeReachedGivesAnEmptyTopology()
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		// The URL jdbc:none:x names a JDBC subprotocol that no driver in this test accepts, so no
		// connection can be opened.
		BllTopoService topo = new BllTopoService((DbConnectionDef)w.Mdr.CreateDefFromXml("ExternalDbConnectionDef",
				"<ExternalDbConnectionDef Name=\"Nowhere\"><ExternalDbConnection><ConnectionStrings><ConnectionString>jdbc:none:x</ConnectionString>"
				+ "</ConnectionStrings></ExternalDbConnection></ExternalDbConnectionDef>"));
		topo.GetOrRefreshTopoInstance(new TopoBusObject("Customer", "", "Name", "Revenue", "Incident|Description|Priority"));
		assertEquals(0, topo.get_TopoInstance().get_HtServerRefNode().get_Count());
	}
}
