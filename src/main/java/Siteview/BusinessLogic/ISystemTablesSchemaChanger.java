/*
 * Declares schema changes for system tables: creating one or many from definitions, removing them
 * by name, and upgrading from the set known on the server to a new set. Each returns a Boolean and
 * takes a message list array.
 */
package Siteview.BusinessLogic;

import Siteview.FieldCreationDefaults;
import Siteview.MessageInfoList;

public interface ISystemTablesSchemaChanger
{
	Boolean CreateSystemTable(SystemTableDef systemTableDefinition, FieldCreationDefaults fieldCreationDefaults, MessageInfoList[] messageList);
	Boolean CreateSystemTables(SystemTableDefList listOfSystemTables, MessageInfoList[] messageList);
	Boolean RemoveSystemTable(String tableName, MessageInfoList[] messageList);
	Boolean RemoveSystemTables(String[] tableList, MessageInfoList[] messageList);
	Boolean UpgradeTables(SystemTableDefList knownSystemTablesDefOnServer, SystemTableDefList newSystemTablesActualDev, BllOrchestrator bllOrchestrator, BllMdr bllMdr, MessageInfoList[] messageList);
}
