/*
 * Checks how the system definition manager builds and upgrades system tables from the host
 * settings' current system version, and how SystemTableVersions moves from one version to the
 * next. The manager's methods report through a one-element MessageInfoList array, and the version
 * methods return the removed table names and the next version through arrays, which the tests read
 * back afterwards. Tables and Names turn a table store or a definition list into a single "[A, B]"
 * string, so each assertion compares one literal.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Siteview.MessageInfoList;
import Siteview.SiteviewException;
import Siteview.BusinessLogic.SystemTableDef;
import Siteview.BusinessLogic.SystemTableDefList;
import Siteview.BusinessLogic.SystemTableVersions;
import Siteview.Host.HostSettings;

import system.Collections.IEnumerator;
import system.Data.DataTable;

/**
 * System tables created and upgraded through the system definition manager, over the versioned system definition
 * of the test resources (version 2 drops two of the tables of version 1).
 */
class SystemTablesTest
{
	// the names of the system tables on the server
	static String Tables(SiteviewExample.Wiring w)
	{
		// Names appear in the order the store's enumerator gives them, and the expected literals
		// depend on that order.
		List<String> names = new ArrayList<String>();
		for (IEnumerator e = w.SystemTablesServer.get_Store().get_Tables().GetEnumerator(); e.MoveNext();)
		{
			names.add(((DataTable)e.get_Current()).get_TableName());
		}
		return names.toString();
	}

	static String Names(SystemTableDefList list)
	{
		List<String> names = new ArrayList<String>();
		for (IEnumerator e = list.GetEnumerator(); e.MoveNext();)
		{
			names.add(((SystemTableDef)e.get_Current()).get_Name());
		}
		return names.toString();
	}

	@Test
	void aNewSystemGetsTheTablesOfTheCurrentVersionOnce()
	{
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		// The array acts as an out parameter, and each later check reads the list through
		// messages[0].
		MessageInfoList[] messages = { new MessageInfoList() };
		// no system version yet: the tables are created
		assertTrue(w.SystemDefinitionManager.UpgradeSystemTables(messages));
		assertEquals("[SiteviewDefs]", Tables(w));
		assertEquals(6, w.SystemTablesServer.get_Store().get_Tables().get_Item("SiteviewDefs").get_Columns().get_Count());
		assertFalse(messages[0].get_HasErrors());
		// Creating the tables again returns false and adds a message to the same list instead of
		// replacing the table.
		assertFalse(w.SystemDefinitionManager.CreateSystemTables(messages));
		assertEquals("The system table SiteviewDefs already exists.", messages[0].Items().get(0).get_Message());
	}

	@Test
	void upgradeRemovesBothTablesAVersionDropsAndKeepsTheRows()
	{
		HostSettings settings = new HostSettings();
		SiteviewExample.Wiring w = SiteviewExample.Wire(settings);
		MessageInfoList[] messages = { new MessageInfoList() };
		// Building the version 1 tables directly sets up an older system with three tables,
		// without going through an upgrade.
		assertTrue(w.SystemDefinitionManager.CreateSystemTables(w.SystemDefinitionManager.get_SystemTableVersions().GetSystemInfoForVersion(1), messages));
		assertEquals("[SiteviewDefs, SiteviewLink, SiteviewLog]", Tables(w));
		// The six values match the six columns of SiteviewDefs; the row shows whether a kept table
		// loses its data during the upgrade.
		w.SystemTablesServer.get_Store().get_Tables().get_Item("SiteviewDefs").get_Rows().Add(new Object[] { "d1", "Customer", "", "BusinessObjectDef", "(Base)", "<x/>" });

		// With the recorded version at 1, the upgrade steps to 2 and drops SiteviewLink and
		// SiteviewLog.
		settings.set_CurrentSystemVersion(1);
		assertTrue(w.SystemDefinitionManager.UpgradeSystemTables(messages));
		assertFalse(messages[0].get_HasErrors());
		assertEquals("[SiteviewDefs]", Tables(w));
		// FdName is the second column, so it holds the second value of the row added above.
		assertEquals("Customer", w.SystemTablesServer.get_Store().get_Tables().get_Item("SiteviewDefs").get_Rows().get_Item(0).get_Item("FdName"));
		// at the software's version already: nothing to do
		settings.set_CurrentSystemVersion(2);
		assertTrue(w.SystemDefinitionManager.UpgradeSystemTables(messages));
		assertEquals("[SiteviewDefs]", Tables(w));
	}

	@Test
	void versionsStepToTheLastAndNoFurther()
	{
		SystemTableVersions versions = SiteviewExample.Wire(new HostSettings()).SystemDefinitionManager.get_SystemTableVersions();
		assertEquals(2, versions.GetCurrentSoftwareVersion());
		// astrRemoved[0] receives the names of the tables that the requested version drops.
		String[][] astrRemoved = new String[1][];
		assertEquals("[SiteviewDefs]", Names(versions.GetSystemInfoForVersion(2, astrRemoved)));
		assertEquals("[SiteviewLink, SiteviewLog]", List.of(astrRemoved[0]).toString());
		// an earlier version loads the definitions again
		assertEquals("[SiteviewDefs, SiteviewLink, SiteviewLog]", Names(versions.GetSystemInfoForVersion(1, astrRemoved)));
		assertEquals(0, astrRemoved[0].length);

		// nVersion is both read and written: it starts at 1 and the call moves it to 2.
		int[] nVersion = { 1 };
		SystemTableDefList[] lstTables = new SystemTableDefList[1];
		assertTrue(versions.GetSystemInfoForNextVersion(nVersion, lstTables, astrRemoved));
		assertEquals(2, nVersion[0]);
		assertEquals("[SiteviewDefs]", Names(lstTables[0]));
		assertEquals(2, astrRemoved[0].length);
		// At the last version the call returns false, leaves nVersion at 2 and sets lstTables[0]
		// to null.
		assertFalse(versions.GetSystemInfoForNextVersion(nVersion, lstTables, astrRemoved));
		assertEquals(2, nVersion[0]);
		assertNull(lstTables[0]);
		// A version above the software's version 2 is refused with an exception rather than a
		// false return.
		nVersion[0] = 3;
		assertThrows(SiteviewException.class, () -> versions.GetSystemInfoForNextVersion(nVersion, lstTables, new String[1][]));
		// the current version reports the tables it removes
		versions.GetSystemInfoForCurrentVersion(astrRemoved);
		assertEquals("[SiteviewLink, SiteviewLog]", List.of(astrRemoved[0]).toString());
	}
}
