// Stand-in for the schema side of the Siteview application server: system tables created, upgraded and removed
// in its own store.
package Siteview.Server;

import Siteview.FieldCreationDefaults;
import Siteview.MessageInfoList;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.ISystemTablesSchemaChanger;
import Siteview.BusinessLogic.SystemTableDef;
import Siteview.BusinessLogic.SystemTableDefList;

import system.NotSupportedException;

public class SystemTablesServer implements ISystemTablesSchemaChanger
{
	public Boolean CreateSystemTable(SystemTableDef systemTableDefinition, FieldCreationDefaults fieldCreationDefaults, MessageInfoList[] messageList) { throw new NotSupportedException(); }
	public Boolean CreateSystemTables(SystemTableDefList listOfSystemTables, MessageInfoList[] messageList) { throw new NotSupportedException(); }
	public Boolean RemoveSystemTable(String tableName, MessageInfoList[] messageList) { throw new NotSupportedException(); }
	public Boolean RemoveSystemTables(String[] tableList, MessageInfoList[] messageList) { throw new NotSupportedException(); }
	public Boolean UpgradeTables(SystemTableDefList knownSystemTablesDefOnServer, SystemTableDefList newSystemTablesActualDev, BllOrchestrator bllOrchestrator, BllMdr bllMdr, MessageInfoList[] messageList) { throw new NotSupportedException(); }
}
