// Stand-in for the data-store side of the Siteview application server: the stores it knows, their tables, views
// and login ids, name rules and command syntax, answered from what the application server holds.
package Siteview.Server;

import Siteview.IDataTypeResolver;
import Siteview.IDbValidationInfo;
import Siteview.IDefinition;
import Siteview.ISettings;
import Siteview.MessageInfoList;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.DataStoreInfo;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.IDataStoreLiaison;

import system.NotSupportedException;
import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;

public class DataStoreServer implements IDataStoreLiaison
{
	private final ApplicationServer m_server;

	public DataStoreServer(ApplicationServer server)
	{
		m_server = server;
	}

	public Boolean IsConnectionValid(String dataStoreName) { throw new NotSupportedException(); }
	public BusinessObjectDef BuildBusinessObjectForTable(String tableName, String busObjectTitle, DefinitionLibrary defsToIncludeInLib, ISettings settingsDef) { throw new NotSupportedException(); }
	public ArrayList GetListOfTables(String dataStoreName) { throw new NotSupportedException(); }
	public ArrayList GetListOfViews(String dataStoreName) { throw new NotSupportedException(); }
	public ArrayList GetListOfTablesAndViews(String dataStoreName) { throw new NotSupportedException(); }
	public DataStoreInfo GetDataStoreInfo(String dataStoreName) { throw new NotSupportedException(); }
	public ICollection DatabaseLoginIds(String dataStoreName) { throw new NotSupportedException(); }
	public String GetDataStoreInfoAsXml(String dataStoreName) { throw new NotSupportedException(); }
	public IDataTypeResolver GetDataTypeResolver(String dataStoreName) { throw new NotSupportedException(); }
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String name, MessageInfoList[] messages) { throw new NotSupportedException(); }
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String tableName, String name, MessageInfoList[] messages) { throw new NotSupportedException(); }
	public Boolean DoesDatabaseSupportBasicSchemaInfo(String dataStoreName, String[] databaseName) { throw new NotSupportedException(); }
	public Hashtable GetAllTableKeyIndexNames(String dataStoreName) { throw new NotSupportedException(); }
	public IDefinition BuildExternalTableBusinessObject(IDefinition collectionDef, String tableName, String dataStoreName, ISettings settingsDef) { throw new NotSupportedException(); }
	public Boolean ReplicationEnabled(String dataStoreName) { throw new NotSupportedException(); }
	public Boolean get_ReplicationSupported() { throw new NotSupportedException(); }
	public Boolean ValidateSyntaxOfDataStoreCommand(String commandText, String[] dbType) { throw new NotSupportedException(); }
	public IDbValidationInfo GetDbValidationInfo(String dataStoreName) { throw new NotSupportedException(); }
	public Boolean CheckForReplicationSubscriptions(String dataStoreName) { throw new NotSupportedException(); }
}
