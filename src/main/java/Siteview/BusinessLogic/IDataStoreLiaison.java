/*
 * Inspects and validates a named data store. It checks connections, lists tables and views, and
 * reports store information and login ids. It tests whether names are unique, checks replication
 * support and command syntax, and builds business object definitions for tables. Almost every call
 * takes the data store name as its key. A few calls hand extra results back through array
 * parameters.
 */
package Siteview.BusinessLogic;

import Siteview.IDataTypeResolver;
import Siteview.IDbValidationInfo;
import Siteview.IDefinition;
import Siteview.ISettings;
import Siteview.MessageInfoList;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;

public interface IDataStoreLiaison {
	public Boolean IsConnectionValid(String dataStoreName);
	public BusinessObjectDef BuildBusinessObjectForTable(String tableName,
			String busObjectTitle, 
			DefinitionLibrary defsToIncludeInLib,
			ISettings settingsDef);
	public ArrayList GetListOfTables(String dataStoreName) ;
	public ArrayList GetListOfViews(String dataStoreName) ;
	public ArrayList GetListOfTablesAndViews(String dataStoreName);
	public DataStoreInfo GetDataStoreInfo(String dataStoreName);
	public ICollection DatabaseLoginIds(String dataStoreName);
	public String GetDataStoreInfoAsXml(String dataStoreName);
	public IDataTypeResolver GetDataTypeResolver(String dataStoreName);
	/**
	 * messages is an array, the same holder form FormatDef's serializer calls use to hand back a
	 * value; the second overload narrows the check to one table.
	 */
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String name, MessageInfoList[] messages);
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String dataStoreName, String tableName, String name, MessageInfoList[] messages);
	/**
	 * The boolean result answers the support question, and databaseName is an array holder like
	 * those used elsewhere in this package.
	 */
	public Boolean DoesDatabaseSupportBasicSchemaInfo(String dataStoreName, String[] databaseName);
	public Hashtable GetAllTableKeyIndexNames(String dataStoreName);
	public IDefinition BuildExternalTableBusinessObject(IDefinition collectionDef, String tableName, String dataStoreName, ISettings settingsDef);
	public Boolean ReplicationEnabled(String dataStoreName);
	public Boolean get_ReplicationSupported();
	/**
	 * Checks command text on its own, without a store name; dbType is an array holder.
	 */
	public Boolean ValidateSyntaxOfDataStoreCommand(String commandText, String[] dbType);
	public IDbValidationInfo GetDbValidationInfo(String dataStoreName);
	public Boolean CheckForReplicationSubscriptions(String dataStoreName);
}
