// Stand-in for the schema side of the Siteview application server: system tables created, upgraded and removed
// in its own store.
package Siteview.Server;

import Siteview.ErrorSeverity;
import Siteview.FieldCreationDefaults;
import Siteview.MessageInfoList;
import Siteview.XmlFieldCategory;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.ISystemTablesSchemaChanger;
import Siteview.BusinessLogic.SystemTableDef;
import Siteview.BusinessLogic.SystemTableDefList;

import system.NotSupportedException;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;

public class SystemTablesServer implements ISystemTablesSchemaChanger
{
	private final DataSet m_store = new DataSet();

	// the system tables, one DataTable per system table definition, named by it
	public DataSet get_Store()
	{
		return m_store;
	}

	public Boolean CreateSystemTables(SystemTableDefList listOfSystemTables, MessageInfoList[] messageList)
	{
		boolean bOk = true;
		for (IEnumerator it = listOfSystemTables.GetEnumerator(); it.MoveNext();)
		{
			SystemTableDef def = (SystemTableDef)it.get_Current();
			if (m_store.get_Tables().Contains(def.get_Name()))
			{
				AddError(messageList, def.get_Name(), "The system table " + def.get_Name() + " already exists.");
				bOk = false;
				continue;
			}
			m_store.get_Tables().Add(BuildTable(def));
		}
		return bOk;
	}

	// each table of the new version whose definition changed (or that is not there yet) is built anew from it,
	// keeping the rows of the old table in the columns that remain
	public Boolean UpgradeTables(SystemTableDefList knownSystemTablesDefOnServer, SystemTableDefList newSystemTablesActualDev, BllOrchestrator bllOrchestrator, BllMdr bllMdr, MessageInfoList[] messageList)
	{
		boolean bOk = true;
		for (IEnumerator it = newSystemTablesActualDev.GetEnumerator(); it.MoveNext();)
		{
			SystemTableDef def = (SystemTableDef)it.get_Current();
			SystemTableDef defKnown = (knownSystemTablesDefOnServer == null) ? null : knownSystemTablesDefOnServer.get_Item(def.get_Name());
			DataTable old = m_store.get_Tables().get_Item(def.get_Name());
			if (old != null && defKnown != null && defKnown.get_SchemaVersion().equals(def.get_SchemaVersion()))
			{
				continue;
			}
			DataTable table = BuildTable(def);
			try
			{
				if (old != null)
				{
					for (IEnumerator rows = old.get_Rows().GetEnumerator(); rows.MoveNext();)
					{
						table.ImportRow((DataRow)rows.get_Current());
					}
					m_store.get_Tables().Remove(old);
				}
				m_store.get_Tables().Add(table);
			}
			catch (system.Exception e)
			{
				AddError(messageList, def.get_Name(), "The system table " + def.get_Name() + " cannot be upgraded: " + e.getMessage());
				bOk = false;
			}
		}
		return bOk;
	}

	// the names may hold null where no table is removed
	public Boolean RemoveSystemTables(String[] tableList, MessageInfoList[] messageList)
	{
		boolean bOk = true;
		for (String strTable : tableList)
		{
			if (strTable == null)
			{
				continue;
			}
			if (!m_store.get_Tables().Contains(strTable))
			{
				AddError(messageList, strTable, "The system table " + strTable + " does not exist.");
				bOk = false;
				continue;
			}
			m_store.get_Tables().Remove(strTable);
		}
		return bOk;
	}

	// a column per field, typed as the field's values are; the id field, if the table has one, is the primary key
	private static DataTable BuildTable(SystemTableDef def)
	{
		DataTable table = new DataTable(def.get_Name());
		for (IEnumerator it = def.get_FieldDefs().GetEnumerator(); it.MoveNext();)
		{
			FieldDef fd = (FieldDef)it.get_Current();
			table.get_Columns().Add(fd.get_Name(), XmlFieldCategory.CategoryToSystemType(fd.get_Category()));
		}
		FieldDef idField = def.get_IdField();
		if (idField != null)
		{
			table.set_PrimaryKey(new DataColumn[] { table.get_Columns().get_Item(idField.get_Name()) });
		}
		return table;
	}

	private static void AddError(MessageInfoList[] messageList, String strTable, String strMessage)
	{
		if (messageList[0] == null)
		{
			messageList[0] = new MessageInfoList();
		}
		messageList[0].AddError(strTable, "SystemTablesServer", strMessage, ErrorSeverity.High);
	}

	public Boolean CreateSystemTable(SystemTableDef systemTableDefinition, FieldCreationDefaults fieldCreationDefaults, MessageInfoList[] messageList) { throw new NotSupportedException(); }
	public Boolean RemoveSystemTable(String tableName, MessageInfoList[] messageList) { throw new NotSupportedException(); }
}
