package Siteview.BusinessLogic;

import Siteview.DataTypeResolverFactory;
import Siteview.DatabaseEngine;
import Siteview.DatabaseEngineConversion;
import Siteview.DbValidationInfo;
import Siteview.DbValidationInfoFactory;
import Siteview.IDataStoreService;
import Siteview.IDataTypeResolver;
import Siteview.IDbValidationInfo;
import Siteview.IDefinition;
import Siteview.ISettings;
import Siteview.MessageInfoList;
import Siteview.RWHashtable;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

///[Class to provide service of the DataStore Class]
public class DataStoreService implements IDataStoreService
{
	///[Name that stands for all DataStores]
	public String All = "All";

	private IDataStoreLiaison m_iDataStoreLiaison;

	/**
	 * DataStoreInfo per DataStore name, filled lazily by GetDataStoreInfo.
	 */
	private RWHashtable m_htDataStoreInfo = new RWHashtable();

	/**
	 * Data type resolvers per DataStore name, filled lazily by GetDataTypeResolver.
	 */
	private RWHashtable m_htDataTypeResolver = new RWHashtable();

	/**
	 * Validation info per DataStore name, including the "All" entry, filled lazily by
	 * GetDbValidationInfo.
	 */
	private RWHashtable m_htDbValidationInfo = new RWHashtable();

	///[Constructor]
	public DataStoreService(IDataStoreLiaison iDataStoreLiaison)
	{
		// Every database-touching call in this class goes through this liaison. It is stored as
		// given, without a null check.
		m_iDataStoreLiaison = iDataStoreLiaison;

	}

	///[Build an object definition for a specific table]
	public BusinessObjectDef BuildBusinessObjectForTable(String strDataStore, String strTable, DefinitionLibrary defLib, ISettings svcSettings)
	{
		return m_iDataStoreLiaison.BuildBusinessObjectForTable(strDataStore, strTable, defLib, svcSettings);
	}

	/**
	 * Delegates directly to the liaison. No name normalization or caching takes place here.
	 */
	public IDefinition BuildExternalTableBusinessObject(IDefinition defBusOb, String strDataStore, String strTable, ISettings svcSettings)
	{
		return m_iDataStoreLiaison.BuildExternalTableBusinessObject(defBusOb, strDataStore, strTable, svcSettings);
	}

	///[
	///   Find out number of bytes required to store field on database
	///   of the specified max user size.
	///]
	public Integer BytesToStoreBinaryField(String strDataStore, Integer nMaxBytes, Boolean bFixedWidth, MessageInfoList[] colMessages)
	{
		// Single-element arrays stand in for by-reference parameters. The caller's element is
		// copied in, the callee may replace it, and the result is copied back, so the caller sees
		// the final list.
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		IDataTypeResolver iDataTypeResolver;
		// The resolver comes from the per-DataStore cache, so the "All" rule and the
		// blank-to-Internal mapping apply.
		iDataTypeResolver = GetDataTypeResolver(strDataStore);
		Integer ret = iDataTypeResolver.BytesToStoreBinaryField(nMaxBytes, bFixedWidth, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	public Integer BytesToStoreDateTimeField(String strDataStore, Boolean bJustDate, Boolean bJustTime)
	{
		IDataTypeResolver iDataTypeResolver;
		iDataTypeResolver = GetDataTypeResolver(strDataStore);
		return iDataTypeResolver.BytesToStoreDateTimeField(bJustDate, bJustTime);
	}

	public Integer BytesToStoreLogicalField(String strDataStore)
	{
		IDataTypeResolver iDataTypeResolver;
		iDataTypeResolver = GetDataTypeResolver(strDataStore);
		return iDataTypeResolver.BytesToStoreLogicalField();
	}

	///[
	///   Find out number of bytes required to store field on database
	///   of the specified max user size.
	///]
	public Integer BytesToStoreNumberField(String strDataStore, Integer nWholeDigits, Integer nDecimalDigits, MessageInfoList[] colMessages)
	{
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		IDataTypeResolver iDataTypeResolver;
		iDataTypeResolver = GetDataTypeResolver(strDataStore);
		Integer ret = iDataTypeResolver.BytesToStoreNumberField(nWholeDigits, nDecimalDigits, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[
	///   Find out number of bytes required to store field on database
	///   of the specified max user size.
	///]
	public Integer BytesToStoreTextField(String strDataStore, Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, MessageInfoList[] colMessages)
	{
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		IDataTypeResolver iDataTypeResolver;
		iDataTypeResolver = GetDataTypeResolver(strDataStore);
		Integer ret = iDataTypeResolver.BytesToStoreTextField(nLength, bFixedWidth, bUseUnicode, strEncoding, bAllowEol, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[Check for subscriptions on the specified replication publication]
	public Boolean CheckForReplicationSubscriptions(String strPublication)
	{
		return m_iDataStoreLiaison.CheckForReplicationSubscriptions(strPublication);
	}

	///[Create the stored procedure template]
	public String CreateStoredProcedureTemplate(DatabaseEngine dbEngine, String strProcName, String strOwnerName)
	{
		// A new validation object is made from the engine on every call. It is not cached and does
		// not depend on any DataStore name.
		return DbValidationInfoFactory.Create(dbEngine).CreateStoredProcedureTemplate(strProcName, strOwnerName);
	}

	///[Create the trigger template]
	public String CreateTriggerTemplate(DatabaseEngine dbEngine, String strTriggerName, String strBusObStorageName, String strOwnerName)
	{
		return DbValidationInfoFactory.Create(dbEngine).CreateTriggerTemplate(strTriggerName, strBusObStorageName, strOwnerName);
	}

	///[
	///	 Return a list of the login ids for all the users and roles of a database.
	///]
	public ICollection DatabaseLoginIds(String strDbConnectInfo)
	{
		return m_iDataStoreLiaison.DatabaseLoginIds(strDbConnectInfo);
	}

	///[
	///	 Return a list of the login ids for all the users and roles of a DataStore.
	///]
	public ICollection DataStoreLoginIds(String strDataStore)
	{
		DataStoreInfo dataStoreInfo;
		dataStoreInfo = GetDataStoreInfo(strDataStore);
		// The resolved DataStore name is passed, so a blank name asks for the logins of Internal's
		// name.
		return m_iDataStoreLiaison.DatabaseLoginIds(dataStoreInfo.get_Name());
	}

	///[Does the db support the basic schema information that we need?]
	public Boolean DoesDatabaseSupportBasicSchemaInfo(String strDataStore, String[] strNotSupportedMessage)
	{
		String[] strNotSupportedMessageItem = new String[1];
		// The name goes to the liaison as given, without the blank-to-Internal mapping the cached
		// lookups apply.
		Boolean ret = m_iDataStoreLiaison.DoesDatabaseSupportBasicSchemaInfo(strDataStore, strNotSupportedMessageItem);
		strNotSupportedMessage[0] = strNotSupportedMessageItem[0];
		return ret;
	}

	///[Drop the stored procedure template]
	public String DropStoredProcedureTemplate(DatabaseEngine dbEngine, String strProcName, String strOwnerName)
	{
		return DbValidationInfoFactory.Create(dbEngine).DropStoredProcedureTemplate(strProcName, strOwnerName);
	}

	///[Drop the trigger template]
	public String DropTriggerTemplate(DatabaseEngine dbEngine, String strTriggerName, String strOwnerName)
	{
		return DbValidationInfoFactory.Create(dbEngine).DropTriggerTemplate(strTriggerName, strOwnerName);
	}

	///[Get a hashtable of all table key and index names in the database]
	public Hashtable GetAllTableKeyIndexNames(String strDataStore)
	{
		return m_iDataStoreLiaison.GetAllTableKeyIndexNames(strDataStore);
	}

	///[Determine total number of bytes needed for all the stored "real" fields in the collection]
	public Integer GetBytesToStoreFields(String strDataStore, ICollection colFieldDefs, MessageInfoList[] colMessages)
	{
		//
		// engine and version are needed for the metadata lookup
		//
		String strEngine = GetEngine(strDataStore);
		// Engine and version are read once for the whole collection instead of once per field.
		// Both come from the cached DataStoreInfo.
		String strVersion = GetVersion(strDataStore);
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		Integer ret = GetBytesToStoreFields(strDataStore, colFieldDefs, strEngine, strVersion, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	/**
	 * Sums the per-field byte needs using one resolver for the DataStore. colMessages is an in/out
	 * holder whose element may be replaced.
	 */
	private Integer GetBytesToStoreFields(String strDataStore, ICollection colFieldDefs, String strEngine, String strVersion, MessageInfoList[] colMessages)
	{
		Integer nBytesToStore;
		nBytesToStore = 0;

		//
		// declare type-specific variables up front
		//
		TextFieldDef textFieldDef;
		textFieldDef = null;
		NumberFieldDef numberFieldDef;
		numberFieldDef = null;
		DateTimeFieldDef dateTimeFieldDef;
		dateTimeFieldDef = null;
		BinaryFieldDef binaryFieldDef;
		binaryFieldDef = null;
		Boolean bFixedWidth;
		bFixedWidth = false;
		Boolean bUseUnicode;
		bUseUnicode = false;

		IDataTypeResolver iDataTypeResolver;
		iDataTypeResolver = GetDataTypeResolver(strDataStore);

		IEnumerator fieldDefCollectionEnumerator;
		fieldDefCollectionEnumerator = colFieldDefs.GetEnumerator();
		while (fieldDefCollectionEnumerator.MoveNext())
		{
			FieldDef fieldDef;
			fieldDef = (FieldDef)fieldDefCollectionEnumerator.get_Current();

			// Only stored fields take space. Fields whose category is not 16, 32, 64, 4 or 8 add
			// nothing, and an empty collection gives 0.
			if (fieldDef.get_Stored())
			{
				// category 16: logical field
				if (fieldDef.get_Category() == 16)
				{
					// The total is a boxed Integer. A null from the resolver throws here, and a
					// sum past Integer.MAX_VALUE wraps to a negative value.
					nBytesToStore = nBytesToStore + iDataTypeResolver.BytesToStoreLogicalField();
				}
				// category 32: date/time field
				else if (fieldDef.get_Category() == 32)
				{
					// The category must agree with the field's class. A category-32 field that is
					// not a DateTimeFieldDef throws ClassCastException, and the same holds for the
					// binary, text and number casts below.
					dateTimeFieldDef = (DateTimeFieldDef)fieldDef;
					nBytesToStore = nBytesToStore + iDataTypeResolver.BytesToStoreDateTimeField(dateTimeFieldDef.get_JustDate(), dateTimeFieldDef.get_JustTime());
				}
				// category 64: binary field
				else if (fieldDef.get_Category() == 64)
				{
					binaryFieldDef = (BinaryFieldDef)fieldDef;

					//
					// get metadata
					//
					bFixedWidth = fieldDef.get_DbHintManager().GetMetaDbHintContentAsBool("FixedWidth", strEngine, strVersion, false, true);

					//
					// add byte requirements for this field
					//
					MessageInfoList[] colMessagesItem = new MessageInfoList[1];
					// The same message list is handed from call to call, so each resolver call
					// sees whatever the previous one left in the slot. The final list is what the
					// caller gets back.
					colMessagesItem[0] = colMessages[0];
					nBytesToStore = nBytesToStore + iDataTypeResolver.BytesToStoreBinaryField(binaryFieldDef.get_Length(), bFixedWidth, colMessagesItem);
					colMessages[0] = colMessagesItem[0];
				}
				// category 4: text field
				else if (fieldDef.get_Category() == 4)
				{
					textFieldDef = (TextFieldDef)fieldDef;

					//
					// get metadata
					//
					bFixedWidth = fieldDef.get_DbHintManager().GetMetaDbHintContentAsBool("FixedWidth", strEngine, strVersion, false, false);
					bUseUnicode = fieldDef.get_DbHintManager().GetMetaDbHintContentAsBool("UseUnicode", strEngine, strVersion, false, false);

					//
					// add byte requirements for this field
					//
					MessageInfoList[] colMessagesItem = new MessageInfoList[1];
					colMessagesItem[0] = colMessages[0];
					nBytesToStore = nBytesToStore + iDataTypeResolver.BytesToStoreTextField(textFieldDef.get_Length(), bFixedWidth, bUseUnicode, textFieldDef.get_Encoding(), textFieldDef.get_AllowEndOfLineChars(), colMessagesItem);
					colMessages[0] = colMessagesItem[0];
				}
				// category 8: number field
				else if (fieldDef.get_Category() == 8)
				{
					numberFieldDef = (NumberFieldDef)fieldDef;

					//
					// add byte requirements for this field
					//
					MessageInfoList[] colMessagesItem = new MessageInfoList[1];
					colMessagesItem[0] = colMessages[0];
					nBytesToStore = nBytesToStore + iDataTypeResolver.BytesToStoreNumberField(numberFieldDef.get_WholeDigits(), numberFieldDef.get_DecimalDigits(), colMessagesItem);
					colMessages[0] = colMessagesItem[0];
				}
			}
		}
		return nBytesToStore;
	}

	///[Get the DataStoreInfo for the specified DataStore]
	private DataStoreInfo GetDataStoreInfo(String strDataStore)
	{
		DataStoreInfo dataStoreInfo;

		// The check is an exact, case-sensitive match made before trimming, so only the literal
		// "All" is refused here; "all" or " All" goes on to the cache and the liaison. A null name
		// throws NullPointerException here.
		if (strDataStore.equals("All"))
		{
			throw new ArgumentException(Res.get_Default().GetString("DataStoreService.AllNotAllowed"), "strDataStore");
		}

		// A blank or whitespace-only name means the Internal DataStore, so "", "  " and "Internal"
		// all share one cache entry.
		if (strDataStore.trim().length() == 0)
		{
			strDataStore = "Internal";
		}

		// The cache is keyed by the normalized name and filled on first use. Nothing in this class
		// removes entries, so a DataStore's info is fetched from the liaison at most once per name
		// unless the liaison returns null, which reads as a miss next time.
		dataStoreInfo = (DataStoreInfo)m_htDataStoreInfo.Item(strDataStore);
		if (dataStoreInfo == null)
		{
			dataStoreInfo = m_iDataStoreLiaison.GetDataStoreInfo(strDataStore);
			m_htDataStoreInfo.set(strDataStore, dataStoreInfo);
		}

		return dataStoreInfo;
	}

	///[Provide the DataStoreInfo as xml]
	public String GetDataStoreInfoAsXml(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).ToXml();
	}

	///[Get the data type to use for the specified field size]
	public String GetDataTypeForBinaryField(String strDataStore, Integer nMaxBytes, Boolean bFixedWidth, Integer[] nBytesToStore, MessageInfoList[] colMessages)
	{
		// This slot is output-only and is not seeded from the caller's array. Whatever the
		// resolver leaves there, null included, is copied back.
		Integer[] nBytesToStoreItem = new Integer[1];
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String ret = GetDataTypeResolver(strDataStore).GetDataTypeForBinaryField(nMaxBytes, bFixedWidth, nBytesToStoreItem, colMessagesItem);
		nBytesToStore[0] = nBytesToStoreItem[0];
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[Get the data type to use for the specified field size]
	public String GetDataTypeForDateTimeField(String strDataStore, Boolean bJustDate, Boolean bJustTime, Integer[] nBytesToStore)
	{
		Integer[] nBytesToStoreItem = new Integer[1];
		String ret = GetDataTypeResolver(strDataStore).GetDataTypeForDateTimeField(bJustDate, bJustTime, nBytesToStoreItem);
		nBytesToStore[0] = nBytesToStoreItem[0];
		return ret;
	}

	///[Get the data type to use for the specified field size]
	public String GetDataTypeForLogicalField(String strDataStore, Integer[] nBytesToStore)
	{
		Integer[] nBytesToStoreItem = new Integer[1];
		String ret = GetDataTypeResolver(strDataStore).GetDataTypeForLogicalField(nBytesToStoreItem);
		nBytesToStore[0] = nBytesToStoreItem[0];
		return ret;
	}

	///[Get the data type to use for the specified field size]
	public String GetDataTypeForNumberField(String strDataStore, Integer nWholeDigits, Integer nDecimalDigits, Integer[] nBytesToStore, MessageInfoList[] colMessages)
	{
		Integer[] nBytesToStoreItem = new Integer[1];
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String ret = GetDataTypeResolver(strDataStore).GetDataTypeForNumberField(nWholeDigits, nDecimalDigits, nBytesToStoreItem, colMessagesItem);
		nBytesToStore[0] = nBytesToStoreItem[0];
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[Get the data type to use for the specified field size]
	public String GetDataTypeForTextField(String strDataStore, Integer nLength, Boolean bFixedWidth, Boolean bUseUnicode, String strEncoding, Boolean bAllowEol, Integer[] nBytesToStore, MessageInfoList[] colMessages)
	{
		Integer[] nBytesToStoreItem = new Integer[1];
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String ret = GetDataTypeResolver(strDataStore).GetDataTypeForTextField(nLength, bFixedWidth, bUseUnicode, strEncoding, bAllowEol, nBytesToStoreItem, colMessagesItem);
		nBytesToStore[0] = nBytesToStoreItem[0];
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[Get the DataTypeResolver for the specified DataStore]
	public IDataTypeResolver GetDataTypeResolver(String strDataStore)
	{
		IDataTypeResolver iDataTypeResolver;

		// "All" is refused before the blank-name mapping, as in GetDataStoreInfo, because a single
		// resolver cannot speak for every DataStore.
		if (strDataStore.equals("All"))
		{
			throw new ArgumentException(Res.get_Default().GetString("DataStoreService.AllNotAllowed"), "strDataStore");
		}

		if (strDataStore.trim().length() == 0)
		{
			strDataStore = "Internal";
		}

		iDataTypeResolver = (IDataTypeResolver)m_htDataTypeResolver.Item(strDataStore);
		if (iDataTypeResolver == null)
		{
			String strEngine;
			strEngine = GetEngine(strDataStore);

			// The engine name is compared case-insensitively, so "External" and "external" also
			// take the liaison path. Every other engine string goes to the factory.
			if (StringStaticWrapper.Compare(strEngine, "EXTERNAL", true) == 0)
			{
				iDataTypeResolver = m_iDataStoreLiaison.GetDataTypeResolver(strDataStore);
			}
			else
			{
				iDataTypeResolver = DataTypeResolverFactory.Create(strEngine);
			}
			// The resolver is cached under the normalized name. A later change of that DataStore's
			// engine is not seen while the entry stays.
			m_htDataTypeResolver.set(strDataStore, iDataTypeResolver);
		}

		return iDataTypeResolver;
	}

	///[Get the DbValidationInfo for the specified DataStore]
	public IDbValidationInfo GetDbValidationInfo(String strDataStore)
	{
		if (strDataStore.trim().length() == 0)
		{
			strDataStore = "Internal";
		}

		IDbValidationInfo iDbValidationInfo;
		iDbValidationInfo = (IDbValidationInfo)m_htDbValidationInfo.Item(strDataStore);
		if (iDbValidationInfo == null)
		{
			// Unlike the other lookups, "All" is accepted here and yields validation info covering
			// all engines. It is cached under the key "All" like any other name. The blank-name
			// mapping runs first, so "" never reaches this branch.
			if (strDataStore.equals("All"))
			{
				iDbValidationInfo = DbValidationInfoFactory.CreateForAllEngines();
			}
			else
			{
				String strEngine;
				strEngine = GetEngine(strDataStore);

				// As for resolvers, engines matching "EXTERNAL" ignoring case get their validation
				// info from the liaison. The rest come from the factory by engine name.
				if (StringStaticWrapper.Compare(strEngine, "EXTERNAL", true) == 0)
				{
					iDbValidationInfo = m_iDataStoreLiaison.GetDbValidationInfo(strDataStore);
				}
				else
				{
					iDbValidationInfo = DbValidationInfoFactory.Create(strEngine);
				}
			}
			m_htDbValidationInfo.set(strDataStore, iDbValidationInfo);
		}

		return iDbValidationInfo;
	}

	///[Get the database engine of the specified DataStore]
	public String GetEngine(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).get_Engine();
	}

	///[Get collection (ArrayList) of database tables which exist on the database]
	public ArrayList GetListOfTables(String strDataStore)
	{
		return m_iDataStoreLiaison.GetListOfTables(strDataStore);
	}

	public ArrayList GetListOfTablesAndViews(String strDataStore)
	{
		return m_iDataStoreLiaison.GetListOfTablesAndViews(strDataStore);
	}

	///[Get collection (ArrayList) of database views which exist on the database]
	public ArrayList GetListOfViews(String strDataStore)
	{
		return m_iDataStoreLiaison.GetListOfViews(strDataStore);
	}

	public Integer GetMaxDigitsForNumberField(String strDataStore)
	{
		// The limit comes from the data type resolver. The length limits below come from the
		// validation info.
		return GetDataTypeResolver(strDataStore).get_MaxDigitsForNumberField();
	}

	///[Get the maximum length of a Binary field]
	public Integer GetMaxLengthOfBinaryField(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxLengthBinaryField();
	}

	///[Get the maximum length of a SearchableText field]
	public Integer GetMaxLengthOfSearchableTextField(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxLengthSearchableTextField();
	}

	public Integer GetMaxLengthOfTextField(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxLengthTextField();
	}

	///[Get the name of the specified DataStore]
	public String GetName(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).get_Name();
	}

	///[Get the owner name (schema name) of the specified DataStore]
	public String GetOwnerName(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).get_OwnerName();
	}

	///[Get the server name (machine name) of the specified DataStore]
	public String GetServerName(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).get_ServerName();
	}

	///[Get the version of the specified DataStore]
	public String GetVersion(String strDataStore)
	{
		return GetDataStoreInfo(strDataStore).get_Version();
	}

	public Boolean IsAliasValid(String strDataStore, String strAlias, MessageInfoList[] colMessages, String[] strValidAlias)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidAlias[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidAliasItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsAliasValid(strAlias, colMessagesItem, strValidAliasItem);
		colMessages[0] = colMessagesItem[0];
		strValidAlias[0] = strValidAliasItem[0];
		return ret;
	}

	///[Check to see if a column name is valid and return a valid column name]
	public Boolean IsColumnNameValid(String strDataStore, String strColumn, MessageInfoList[] colMessages, String[] strValidColumnName)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidColumnName[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidColumnNameItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsColumnNameValid(strColumn, colMessagesItem, strValidColumnNameItem);
		colMessages[0] = colMessagesItem[0];
		strValidColumnName[0] = strValidColumnNameItem[0];
		return ret;
	}

	///[Says whether the DataStore is valid or not]
	public Boolean IsDataStoreValid(String strDataStore)
	{
		return m_iDataStoreLiaison.IsConnectionValid(strDataStore);
	}

	///[Check to see if an index name is valid and return a valid index name]
	public Boolean IsIndexNameValid(String strDataStore, String strIndex, MessageInfoList[] colMessages, String[] strValidIndexName)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidIndexName[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidIndexNameItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsIndexNameValid(strIndex, colMessagesItem, strValidIndexNameItem);
		colMessages[0] = colMessagesItem[0];
		strValidIndexName[0] = strValidIndexNameItem[0];
		return ret;
	}

	///[Check to see if a key name is valid and return a valid key name]
	public Boolean IsKeyNameValid(String strDataStore, String strKey, MessageInfoList[] colMessages, String[] strValidKeyName)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidKeyName[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidKeyNameItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsKeyNameValid(strKey, colMessagesItem, strValidKeyNameItem);
		colMessages[0] = colMessagesItem[0];
		strValidKeyName[0] = strValidKeyNameItem[0];
		return ret;
	}

	///[
	///   Is the table, index, or relation of the specified name anywhere
	///   in the currently connected database?
	///]
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String strDataStore, String strName, MessageInfoList[] colMessages)
	{
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		Boolean ret = m_iDataStoreLiaison.IsNameUniqueAmongTablesIndexesKeys(strDataStore, strName, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[
	///   Is the table, index, or relation of the specified name anywhere
	///   in the currently connected database, and if it exists, is it
	///   part of the tableWeAreDefining
	///]
	public Boolean IsNameUniqueAmongTablesIndexesKeys(String strDataStore, String strName, String strTableWeAreDefining, MessageInfoList[] colMessages)
	{
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		// The table being defined is passed ahead of the name, the reverse of this method's own
		// parameter order.
		Boolean ret = m_iDataStoreLiaison.IsNameUniqueAmongTablesIndexesKeys(strDataStore, strTableWeAreDefining, strName, colMessagesItem);
		colMessages[0] = colMessagesItem[0];
		return ret;
	}

	///[
	///	 Check to see if a table, index, or relation name is valid and return a
	///		valid name.
	///]
	public Boolean IsNameValid(String strDataStore, String strName, MessageInfoList[] colMessages, String[] strValidName)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidName[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidNameItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsNameValid(strName, colMessagesItem, strValidNameItem);
		colMessages[0] = colMessagesItem[0];
		strValidName[0] = strValidNameItem[0];
		return ret;
	}

	///[Is the number an available data type on the specified database?]
	public Boolean IsNumberTypeAvailable(String strDataStore, Integer nWholeDigits, Integer nDecimalDigits)
	{
		return GetDbValidationInfo(strDataStore).IsNumberTypeAvailable(nWholeDigits, nDecimalDigits);
	}

	///[Is the format and spelling of the specified name valid for an
	///   existing table or for a new table?]
	public Boolean IsTableNameValid(String strDataStore, String strTable, MessageInfoList[] colMessages, String[] strValidTableName)
	{
		//
		// initializations
		//

		//clear output parameters
		strValidTableName[0] = "";

		//
		// do processing
		//
		MessageInfoList[] colMessagesItem = new MessageInfoList[1];
		colMessagesItem[0] = colMessages[0];
		String[] strValidTableNameItem = new String[1];
		Boolean ret = GetDbValidationInfo(strDataStore).IsTableNameValid(strTable, colMessagesItem, strValidTableNameItem);
		colMessages[0] = colMessagesItem[0];
		strValidTableName[0] = strValidTableNameItem[0];
		return ret;
	}

	///[Get the maximum number of bytes in a foreign key on the specified database]
	public Integer MaxBytesInForeignKey(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxBytesInForeignKey();
	}

	///[Get the maximum number of bytes in an index on the specified database]
	public Integer MaxBytesInIndex(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxBytesInIndex();
	}

	///[Get the maximum number of bytes in a primary key on the specified database]
	public Integer MaxBytesInPrimaryKey(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxBytesInPrimaryKey();
	}

	///[Get the maximum number of bytes in a row on the specified database]
	public Integer MaxBytesPerRow(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxBytesPerRow();
	}

	///[Get the maximum length of a column name on the specified database]
	public Integer MaxColumnNameLength(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxColumnNameLength();
	}

	///[Get the maximum number of columns in a foreign key on the specified database]
	public Integer MaxColumnsInForeignKey(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxColumnsInForeignKey();
	}

	///[Get the maximum number of columns in an index on the specified database]
	public Integer MaxColumnsInIndex(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxColumnsInIndex();
	}

	///[Get the maximum number of columns in a primary key on the specified database]
	public Integer MaxColumnsInPrimaryKey(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxColumnsInPrimaryKey();
	}

	///[Get the maximum number of columns in a table on the specified database]
	public Integer MaxColumnsInTable(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxColumnsInTable();
	}

	///[Get the maximum number of items in an IN clause on the specified database]
	public Integer MaxInClauseItems(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxInClauseItems();
	}

	///[Get the maximum length of an index name on the specified database]
	public Integer MaxIndexNameLength(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxIndexNameLength();
	}

	///[Get the maximum length of a key name on the specified database]
	public Integer MaxKeyNameLength(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxKeyNameLength();
	}

	///[Get the maximum length of a table name on the specified database]
	public Integer MaxTableNameLength(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).get_MaxTableNameLength();
	}

	///[ Is replication enabled on the specified publication?]
	public Boolean ReplicationEnabled(String strPublication)
	{
		return m_iDataStoreLiaison.ReplicationEnabled(strPublication);
	}

	///[Validate the stored procedure create syntax]
	public Boolean ValidateCreateStoredProcedureSyntax(DatabaseEngine dbEngine, String strProcName, String strProcText, String[] strMessage)
	{
		Boolean bResult;
		bResult = false;

		//clear output parameters
		strMessage[0] = "";

		String[] strMessageItem = new String[1];
		bResult = DbValidationInfoFactory.Create(dbEngine).ValidateCreateStoredProcedureSyntax(strProcName, strProcText, strMessageItem);
		strMessage[0] = strMessageItem[0];

		// The extra check against the live DataStore runs only when the engine-specific check
		// passed and the Internal DataStore's engine matches dbEngine, ignoring case. Otherwise
		// text written for another engine would be run against the wrong database.
		if (bResult && (StringStaticWrapper.Compare(GetDataStoreInfo("Internal").get_Engine(), DatabaseEngineConversion.DatabaseEngineToString(dbEngine), true) == 0))
		{
			String[] strMessageItem2 = new String[1];
			bResult = ValidateSyntaxOfDataStoreCommand(strProcText, strMessageItem2);
			// The command check's message replaces the one from the engine-specific check, and its
			// result becomes the final result.
			strMessage[0] = strMessageItem2[0];
		}

		return bResult;
	}

	///[Validate the trigger create syntax]
	public Boolean ValidateCreateTriggerSyntax(DatabaseEngine dbEngine, String strTriggerName, String strTriggerText, String[] strMessage)
	{
		Boolean bResult;
		bResult = false;

		//clear output parameters
		strMessage[0] = "";

		String[] strMessageItem = new String[1];
		bResult = DbValidationInfoFactory.Create(dbEngine).ValidateCreateTriggerSyntax(strTriggerName, strTriggerText, strMessageItem);
		strMessage[0] = strMessageItem[0];

		if (bResult && (StringStaticWrapper.Compare(GetDataStoreInfo("Internal").get_Engine(), DatabaseEngineConversion.DatabaseEngineToString(dbEngine), true) == 0))
		{
			String[] strMessageItem2 = new String[1];
			bResult = ValidateSyntaxOfDataStoreCommand(strTriggerText, strMessageItem2);
			strMessage[0] = strMessageItem2[0];
		}

		return bResult;
	}

	///[Validate the stored procedure drop syntax]
	public Boolean ValidateDropStoredProcedureSyntax(DatabaseEngine dbEngine, String strProcName, String strProcText, String[] strMessage)
	{
		Boolean bResult;
		bResult = false;

		//clear output parameters
		strMessage[0] = "";

		String[] strMessageItem = new String[1];
		bResult = DbValidationInfoFactory.Create(dbEngine).ValidateDropStoredProcedureSyntax(strProcName, strProcText, strMessageItem);
		strMessage[0] = strMessageItem[0];

		if (bResult && (StringStaticWrapper.Compare(GetDataStoreInfo("Internal").get_Engine(), DatabaseEngineConversion.DatabaseEngineToString(dbEngine), true) == 0))
		{
			String[] strMessageItem2 = new String[1];
			bResult = ValidateSyntaxOfDataStoreCommand(strProcText, strMessageItem2);
			strMessage[0] = strMessageItem2[0];
		}

		return bResult;
	}

	///[Validate the trigger drop syntax]
	public Boolean ValidateDropTriggerSyntax(DatabaseEngine dbEngine, String strTriggerName, String strTriggerText, String[] strMessage)
	{
		Boolean bResult;
		bResult = false;

		//clear output parameters
		strMessage[0] = "";

		String[] strMessageItem = new String[1];
		bResult = DbValidationInfoFactory.Create(dbEngine).ValidateDropTriggerSyntax(strTriggerName, strTriggerText, strMessageItem);
		strMessage[0] = strMessageItem[0];

		if (bResult && (StringStaticWrapper.Compare(GetDataStoreInfo("Internal").get_Engine(), DatabaseEngineConversion.DatabaseEngineToString(dbEngine), true) == 0))
		{
			String[] strMessageItem2 = new String[1];
			bResult = ValidateSyntaxOfDataStoreCommand(strTriggerText, strMessageItem2);
			strMessage[0] = strMessageItem2[0];
		}

		return bResult;
	}

	///[
	///	 Check the syntax of a command against the DataStore.
	///	 Used by the ValidateXXXSyntax routines.
	///]
	public Boolean ValidateSyntaxOfDataStoreCommand(String strCommand, String[] strMessage)
	{
		String[] strMessageItem = new String[1];
		Boolean ret = m_iDataStoreLiaison.ValidateSyntaxOfDataStoreCommand(strCommand, strMessageItem);
		strMessage[0] = strMessageItem[0];
		return ret;
	}

	///[Get message about valid column name]
	public String ValidColumnNameInfo(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).ValidColumnNameInfo();
	}

	///[Get message about valid index name]
	public String ValidIndexNameInfo(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).ValidIndexNameInfo();
	}

	///[Get message about valid key name]
	public String ValidKeyNameInfo(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).ValidKeyNameInfo();
	}

	///[Get message about valid table name]
	public String ValidTableNameInfo(String strDataStore)
	{
		return GetDbValidationInfo(strDataStore).ValidTableNameInfo();
	}

	///[Is replication supported]
	public Boolean get_ReplicationSupported()
	{
		return m_iDataStoreLiaison.get_ReplicationSupported();
	}
}
