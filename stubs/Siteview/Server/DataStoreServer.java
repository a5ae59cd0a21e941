// Stand-in for the data-store side of the Siteview application server: the stores it knows, their tables, views
// and login ids, name rules and command syntax, answered from what the application server holds.
//
// The one store, "Internal", is the application server's system.Data store (its business-object tables and the
// system tables). It runs on none of the database engines the library knows, so it is reported with the engine
// "EXTERNAL": the library then asks the server for its data types and naming rules, which are those of system.Data
// (values of the types XmlFieldCategory gives, DataTable expressions as its command language).
package Siteview.Server;

import Siteview.DatabaseEngine;
import Siteview.DbValidationInfo;
import Siteview.ErrorSeverity;
import Siteview.IAuthenticationService;
import Siteview.IDataTypeResolver;
import Siteview.IDbValidationInfo;
import Siteview.IDefinition;
import Siteview.ISettings;
import Siteview.MessageInfoList;
import Siteview.SiteviewDataProviderException;
import Siteview.XmlFieldCategory;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.DataStoreInfo;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.IDataStoreLiaison;

import system.NotSupportedException;
import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataSet;
import system.Data.DataTable;

public class DataStoreServer implements IDataStoreLiaison
{
	private static final String Internal = "Internal";
	// no limit in a system.Data store
	private static final int NoLimit = Integer.MAX_VALUE;
	// the digits a double holds exactly
	private static final int MaxDigits = 15;
	// the words of the DataTable expression language
	private static final String[] s_astrReservedWords = { "AND", "BETWEEN", "CHILD", "FALSE", "IN", "IS", "LIKE", "NOT", "NULL", "OR", "PARENT", "TRUE" };

	private final ApplicationServer m_server;
	private final SystemTablesServer m_systemTables;
	private final IAuthenticationService m_authentication;

	public DataStoreServer(ApplicationServer server, SystemTablesServer systemTables, IAuthenticationService authentication)
	{
		m_server = server;
		m_systemTables = systemTables;
		m_authentication = authentication;
	}

	private static boolean IsInternal(String strDataStore)
	{
		return strDataStore == null || strDataStore.trim().length() == 0 || strDataStore.trim().equalsIgnoreCase(Internal);
	}

	private static void ConfirmKnown(String strDataStore)
	{
		if (!IsInternal(strDataStore))
		{
			throw new SiteviewDataProviderException("The data store " + strDataStore + " is not known to the server.", "DataStoreServer");
		}
	}

	public Boolean IsConnectionValid(String dataStoreName)
	{
		return IsInternal(dataStoreName);
	}

	public DataStoreInfo GetDataStoreInfo(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		DataStoreInfo info = new DataStoreInfo();
		info.set_Name(Internal);
		info.set_Engine("EXTERNAL");
		return info;
	}

	// the business-object tables and the system tables
	public ArrayList GetListOfTables(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		ArrayList list = new ArrayList();
		for (DataSet ds : new DataSet[] { m_server.get_Store(), m_systemTables.get_Store() })
		{
			for (IEnumerator it = ds.get_Tables().GetEnumerator(); it.MoveNext();)
			{
				list.Add(((DataTable)it.get_Current()).get_TableName());
			}
		}
		return list;
	}

	// a system.Data store keeps no views
	public ArrayList GetListOfViews(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		return new ArrayList();
	}

	public ArrayList GetListOfTablesAndViews(String dataStoreName)
	{
		ArrayList list = GetListOfTables(dataStoreName);
		list.AddRange(GetListOfViews(dataStoreName));
		return list;
	}

	// the store is kept under the login of the user signed in to the server
	public ICollection DatabaseLoginIds(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		ArrayList list = new ArrayList();
		String strLoginId = m_authentication.get_CurrentLoginId();
		if (strLoginId != null && strLoginId.length() > 0)
		{
			list.Add(strLoginId);
		}
		return list;
	}

	public IDataTypeResolver GetDataTypeResolver(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		return new StoreTypes();
	}

	public IDbValidationInfo GetDbValidationInfo(String dataStoreName)
	{
		ConfirmKnown(dataStoreName);
		return new DbValidationInfo(DatabaseEngine.Unknown, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit,
				NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, NoLimit, MaxDigits, s_astrReservedWords);
	}

	// each name taken in the store, with the table it belongs to; the store names no keys or indexes, so these are
	// its tables' names
	public Hashtable GetAllTableKeyIndexNames(String dataStoreName)
	{
		Hashtable names = new Hashtable();
		for (IEnumerator it = GetListOfTables(dataStoreName).GetEnumerator(); it.MoveNext();)
		{
			names.set_Item(it.get_Current(), it.get_Current());
		}
		return names;
	}

	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String name, MessageInfoList[] messages)
	{
		return IsNameUniqueAmongTablesIndexesKeys(dataStoreName, null, name, messages);
	}

	// unique when no table, key or index of the store has the name, or when the one that has it is part of the table
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String tableName, String name, MessageInfoList[] messages)
	{
		Hashtable names = GetAllTableKeyIndexNames(dataStoreName);
		for (IEnumerator it = names.get_Keys().GetEnumerator(); it.MoveNext();)
		{
			String strTaken = (String)it.get_Current();
			String strOwner = (String)names.get_Item(strTaken);
			if (strTaken.equalsIgnoreCase(name) && (tableName == null || !strOwner.equalsIgnoreCase(tableName)))
			{
				AddError(messages, "The name " + name + " is already used in the data store by the table " + strOwner + ".");
				return false;
			}
		}
		return true;
	}

	// the store's commands are DataTable expressions: a command is valid when it reads on one of the store's tables
	public Boolean ValidateSyntaxOfDataStoreCommand(String commandText, String[] strMessage)
	{
		strMessage[0] = "";
		ArrayList tables = new ArrayList();
		for (DataSet ds : new DataSet[] { m_server.get_Store(), m_systemTables.get_Store() })
		{
			tables.AddRange(ds.get_Tables());
		}
		if (tables.get_Count() == 0)
		{
			tables.Add(new DataTable());
		}
		for (IEnumerator it = tables.GetEnumerator(); it.MoveNext();)
		{
			try
			{
				((DataTable)it.get_Current()).Clone().Select(commandText);
				strMessage[0] = "";
				return true;
			}
			catch (system.Exception e)
			{
				if (strMessage[0].length() == 0)
				{
					strMessage[0] = e.getMessage();
				}
			}
		}
		return false;
	}

	// no publication is kept in a system.Data store
	public Boolean CheckForReplicationSubscriptions(String dataStoreName)
	{
		return false;
	}

	private static void AddError(MessageInfoList[] messages, String strMessage)
	{
		if (messages[0] == null)
		{
			messages[0] = new MessageInfoList();
		}
		messages[0].AddError(strMessage, "DataStoreServer", ErrorSeverity.High);
	}

	// the column type of each kind of field in the store, and what a value of it takes
	private static class StoreTypes implements IDataTypeResolver
	{
		private static String TypeName(int nCategory)
		{
			return XmlFieldCategory.CategoryToSystemType(nCategory).get_JavaClass().getName();
		}

		public String GetDataTypeForTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			nBytesToStore[0] = 2 * Math.max(0, nLength);
			return TypeName(4);
		}

		public String GetDataTypeForNumberField(Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			if (nWholeDigits < 0 || nDecimalDigits < 0 || nWholeDigits + nDecimalDigits > MaxDigits)
			{
				AddError(colMessages, "A number field can have at most " + MaxDigits + " digits");
				nBytesToStore[0] = 0;
				return "";
			}
			nBytesToStore[0] = 8;
			return TypeName(8);
		}

		public String GetDataTypeForLogicalField(Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 1;
			return TypeName(16);
		}

		public String GetDataTypeForDateTimeField(Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore)
		{
			nBytesToStore[0] = 8;
			return TypeName(32);
		}

		public String GetDataTypeForBinaryField(Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages)
		{
			nBytesToStore[0] = Math.max(0, nMaxBytes);
			return TypeName(64);
		}

		public Integer BytesToStoreTextField(Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, MessageInfoList[] colMessages)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForTextField(nLength, bFixedWidth, bUseUnicode, strEncoding, bAllowEol, nBytes, colMessages);
			return nBytes[0];
		}

		public Integer BytesToStoreNumberField(Integer nWholeDigits, Integer nDecimalDigits, MessageInfoList[] colMessages)
		{
			Integer[] nBytes = new Integer[1];
			GetDataTypeForNumberField(nWholeDigits, nDecimalDigits, nBytes, colMessages);
			return nBytes[0];
		}

		public Integer BytesToStoreLogicalField()
		{
			return 1;
		}

		public Integer BytesToStoreDateTimeField(Boolean bJustDate, Boolean bJustTime)
		{
			return 8;
		}

		public Integer BytesToStoreBinaryField(Integer nMaxBytes, Boolean bFixedWidth, MessageInfoList[] colMessages)
		{
			return Math.max(0, nMaxBytes);
		}

		public Integer get_MaxDigitsForNumberField()
		{
			return MaxDigits;
		}
	}

	public BusinessObjectDef BuildBusinessObjectForTable(String tableName, String busObjectTitle, DefinitionLibrary defsToIncludeInLib, ISettings settingsDef) { throw new NotSupportedException(); }
	public String GetDataStoreInfoAsXml(String dataStoreName) { throw new NotSupportedException(); }
	public Boolean DoesDatabaseSupportBasicSchemaInfo(String dataStoreName, String[] databaseName) { throw new NotSupportedException(); }
	public IDefinition BuildExternalTableBusinessObject(IDefinition collectionDef, String tableName, String dataStoreName, ISettings settingsDef) { throw new NotSupportedException(); }
	public Boolean ReplicationEnabled(String dataStoreName) { throw new NotSupportedException(); }
	public Boolean get_ReplicationSupported() { throw new NotSupportedException(); }
}
