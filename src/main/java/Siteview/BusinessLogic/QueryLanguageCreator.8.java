package Siteview.BusinessLogic;
import Siteview.Operators;
import Siteview.QueryFunction;
import Siteview.QueryParameterType;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import java.util.List;
import java.util.Vector;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

/// <summary>
/// <para>Member of Siteview.BusinessLogic</para>
/// </summary>
public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
	private BllOrchestrator m_orch;

	/// <summary>Defines a request field, used when there is an alias required</summary>
	/// <exclude></exclude>
	public static class RequestField
	{
		private String m_strAlias;
		private String m_strField;

		/// <summary>Initialize a query RequestField object</summary>
		/// <param name="strField">The field associated with the request</param>
		/// <param name="strAlias">The alias being used for the field</param>
		public RequestField(String strField, String strAlias)
		{
			m_strField = strField;
			m_strAlias = strAlias;
		}

		/// <summary>
		/// <para>Return the stored field</para>
		/// </summary>
		/// <returns>
		/// <para> String</para>
		/// </returns>
		public String get_Field()
		{
			return m_strField;
		}

		/// <summary>
		/// <para>Return the stored alias</para>
		/// </summary>
		/// <returns>
		/// <para> String</para>
		/// </returns>
		public String get_Alias()
		{
			return m_strAlias;
		}

	}

	/// <summary>Return a functional representation of a "TrimLeftSpaces" parameter</summary>
	@Override
	public String FunctionTrimLeftSpaces(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String oValue = "";

		if (eValueType != ValueSources.Field)
		{
			// Get the value to use for the function
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, args);
			strFieldOrValue = args[0];

			oValue = StringStaticWrapper.TrimStart(strFieldOrValue, new char[0]);
			ArrayList[] parms = {alQueryParmInfo[0]};
			String _stringRetValue = CreateParameterForValue(oValue, 4, Boolean.valueOf(false), parms);
			alQueryParmInfo[0] = parms[0];
			return _stringRetValue;
		}
		else
			return FunctionTrimLeftSpaces(strFieldOrValue);
	}

	/// <summary>Return a functional representation of a "TrimRightSpaces" parameter</summary>
	@Override
	public String FunctionTrimRightSpaces(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String oValue = "";

		if (eValueType != ValueSources.Field)
		{
			// Get the value to use for the function
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, args);
			strFieldOrValue = args[0];

			oValue = StringStaticWrapper.TrimEnd(strFieldOrValue, new char[0]);
			ArrayList[] parms = {alQueryParmInfo[0]};
			String _stringRetValue = CreateParameterForValue(oValue, 4, Boolean.valueOf(false), parms);
			alQueryParmInfo[0] = parms[0];
			return _stringRetValue;
		}
		else
			return FunctionTrimRightSpaces(strFieldOrValue);
	}

	protected abstract String FunctionTrimRightSpaces(String strValue);

	/// <summary>Return a functional representation of a "TrimSpaces" parameter</summary>
	@Override
	public String FunctionTrimSpaces(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String oValue = "";

		if (eValueType != ValueSources.Field)
		{
			// Get the value to use for the function
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, args);
			strFieldOrValue = args[0];

			oValue = strFieldOrValue.trim();
			ArrayList[] parms = {alQueryParmInfo[0]};
			String _stringRetValue = CreateParameterForValue(oValue, 4, Boolean.valueOf(false), parms);
			alQueryParmInfo[0] = parms[0];
			return _stringRetValue;
		}
		else
			return FunctionTrimSpaces(strFieldOrValue);
	}

	protected abstract String FunctionTrimSpaces(String strValue);

	/// <summary>
	/// <para>Return a functional representation of an "Uppercase" parameter</para>
	/// </summary>
	/// <param name="eValueType">
	/// <para>A ValueSource enum value to determine whether to resolve the parm</para>
	/// </param>
	/// <param name="strFieldOrValue">
	/// <para>Is either the name of a Field in BusOb to uppercase or a value to uppercase</para>
	/// </param>
	/// <param name="alQueryParmInfo">
	/// <para>
	/// If the query can be parameterized, this is returned with the parameter name, category and value for
	/// </para>
	/// <para>this item populated</para>
	/// </param>
	/// <returns>
	/// <para> String</para>
	/// </returns>
	@Override
	public String FunctionUppercase(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String oValue = "";

		if (eValueType != ValueSources.Field)
		{
			// Get the value to use for the function
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, args);
			strFieldOrValue = args[0];

			oValue = strFieldOrValue.toUpperCase();
			ArrayList[] parms = {alQueryParmInfo[0]};
			String _stringRetValue = CreateParameterForValue(oValue, 4, Boolean.valueOf(false), parms);
			alQueryParmInfo[0] = parms[0];
			return _stringRetValue;
		}
		else
			return FunctionUppercase(strFieldOrValue);
	}

	protected abstract String FunctionUppercase(String strValue);

	/// <summary>Return the correct null operator, depending on input</summary>
	/// <remarks>Passed-in operator is returned if it has no null counterpart</remarks>
	private Operators GetCorrectNullOperator(Operators eOperator)
	{
		Operators opForNull = eOperator;
		Operators op = eOperator;

		if ((op == Operators.Equals) || (op == Operators.Like) || (op == Operators.Match) || (op == Operators.Empty))
			return Operators.Null;
		else if ((op == Operators.NotEqual) || (op == Operators.GreaterThan) || (op == Operators.GreaterThanOrEqual) || (op == Operators.LessThan) || (op == Operators.LessThanOrEqual) || (op == Operators.NotLike) || (op == Operators.NotEmpty))
			return Operators.NotNull;
		else if ((op == Operators.Null) || (op == Operators.NotNull) || (op == Operators.And) || (op == Operators.Or))
			return opForNull;

		return opForNull;
	}

	/// <summary>
	/// Return the COUNT clause for the given ID field, or COUNT(*) if no field is given</summary>
	public String GetCountClause(String strIdField)
	{
		strIdField = strIdField.trim();
		if (strIdField.equals(""))
			strIdField = "*";

		return "COUNT(" + strIdField + ")";
	}

	/// <summary>
	/// Return the COUNT clause for the ID field of the container, or COUNT(*) if
	/// there is no ID field</summary>
	public String GetCountClause(FieldDefContainer defContainer, QueryRelationshipInfo[] aqriFqns)
	{
		FieldDef defField = defContainer.get_IdField();

		if (defField != null)
			return "COUNT(" + GetQualifiedName(defField, aqriFqns, "") + ")";
		else
			return "COUNT(*)";
	}

	/// <summary>
	/// <para>Get the empty value for the field</para>
	/// </summary>
	/// <param name="defField">
	/// <para>The field to get the empty value for</para>
	/// </param>
	/// <returns>
	/// <para> String</para>
	/// </returns>
	protected String GetEmptyFieldValue(FieldDef defField)
	{
		return (defField.get_IsText() || defField.get_IsDateTime() || defField.get_IsLogical()) ? "" : "0";
	}

	/// <summary>Return the fully-qualified and aliased field portion of a where or
	/// order-by clause</summary>
	public String GetFieldClause(String strField, BusinessObjectDef defBusObCurrentQuery)
	{
		FieldDef defField = GetFieldDef(defBusObCurrentQuery, strField);
		return GetFieldClause(strField, defField);
	}

	/// <summary>Return the fully-qualified and aliased field portion of a where or
	/// order-by clause</summary>
	protected String GetFieldClause(String strField, FieldDef defField)
	{
		return SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField));
	}

	/// <summary>
	/// Return the definition of the named field of the business object.</summary>
	/// <exclude></exclude>
	@Override
	public FieldDef GetFieldDef(BusinessObjectDef defBusObCurrentQuery, String strFieldName)
	{
		FieldDef defField = (FieldDef)m_orch.get_MetaDataRepository().GetBusObFieldDef(strFieldName, defBusObCurrentQuery.get_Name());
		if (defField == null)
		{
			// The field could not be resolved: if this is a "RecID" field, we know
			// the information needed, and therefore can handle things
			if (StringStaticWrapper.Compare(strFieldName, "RecID", true) == 0)
				defField = defBusObCurrentQuery.get_IdField();
		}
		if (defField == null)
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.FieldDoesNotExist"), "NAME", strFieldName), "QueryLanguageCreator.GetFieldDef", null);
		}

		return defField;
	}

	/// <summary>
	/// Return the field used in an exists clause: the ID field if there is one,
	/// otherwise the first field of the container.</summary>
	private String GetFieldForExistsClause(FieldDefContainer defContainer, QueryRelationshipInfo[] aqriFqns)
	{
		FieldDef defField = defContainer.get_IdField();

		if (defField != null)
			return GetQualifiedName(defContainer.get_IdField(), aqriFqns, "");
		else
		{
			IEnumerator iterator = defContainer.get_FieldDefs().GetEnumerator();
			iterator.MoveNext();
			defField = (FieldDef)iterator.get_Current();

			return GetQualifiedName(defField, aqriFqns, "");
		}
	}

	/// <summary>
	/// <para>Build the function calls of the query and return the WhereClause for
	/// this query based on search criteria</para>
	/// </summary>
	/// <param name="defBusOb">
	/// <para>The BusinessObjectDef the query is running against</para>
	/// </param>
	/// <param name="query">The query</param>
	/// <param name="xeCriteria">
	/// <para>The search criteria the query must match</para>
	/// </param>
	/// <param name="bBuildingSelect">
	/// <para>Set to True if building a select statement, False otherwise</para>
	/// </param>
	/// <param name="functionFields">
	/// <para>Returned with the function fields of the query</para>
	/// </param>
	/// <param name="alQueryParmInfo">
	/// <para>Returned with the parameter information</para>
	/// </param>
	/// <returns>
	/// <para> String</para>
	/// </returns>
	public String GetFunctionsAndSearchCriteriaWhereClause(BusinessObjectDef defBusOb, SiteviewQuery query, XmlElement xeCriteria, Boolean bBuildingSelect, List<RequestField>[] functionFields, ArrayList[] alQueryParmInfo)
	{
		SearchCriteriaToQueryLanguage qlBuilder = new SearchCriteriaToQueryLanguage(this, m_orch);

		// First, build the function calls based on the query request fields
		List[] _functionFields = new List[1];
		ArrayList[] _alQueryParmInfo = {alQueryParmInfo[0]};
		qlBuilder.BuildQueryFunctionCalls(defBusOb, query.get_QueryFunction(), query.get_QueryRequestFunctionFields(), _functionFields, _alQueryParmInfo);
		functionFields[0] = _functionFields[0];
		alQueryParmInfo[0] = _alQueryParmInfo[0];

		// Now, handle the portion derived from any search criteria passed in
		ArrayList[] parms = {alQueryParmInfo[0]};
		String _stringRetValue =  qlBuilder.BuildWhereClauseFromSearchCriteria(defBusOb, query.get_CriteriaBuilder(), xeCriteria, bBuildingSelect, parms);
		alQueryParmInfo[0] = parms[0];
		return _stringRetValue;
	}

	/// <summary>Get the ID field for the business object</summary>
	/// <exclude></exclude>
	@Override
	public FieldDef GetIdField(BusinessObjectDef defBusOb, Boolean bExceptionIfNotFound)
	{
		FieldDef defField;

		if (defBusOb == null)
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");

		// Get the ID field of this bus ob
		defField = defBusOb.get_IdField();
		if ((defField == null) && (bExceptionIfNotFound))
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.IdFieldDoesNotExist"), "NAME", defBusOb.get_Name()), "QueryLanguageCreator.GetIdField", null);

		return defField;
	}

	/// <summary>
	/// <para>Return the name of this business object (or storage name), with no alias</para>
	/// </summary>
	/// <param name="defBusOb">
	/// <para>The BusinessObjectDef to use</para>
	/// </param>
	/// <returns>
	/// <para> String The name (or storage name)</para>
	/// <para>of the business object</para>
	/// </returns>
	/// <remarks>Use the other overload of this method if an alias is needed for the bus ob</remarks>
	/// <exclude></exclude>
	@Override
	public String GetName(BusinessObjectDef defBusOb)
	{
		return GetName(defBusOb, "");
	}

	/// <summary>
	/// Return the name (or storage name) of a field</summary>
	@Override
	public String GetName(FieldDef defField)
	{
		if (get_UseStorageNames() == false)
			return defField.get_Name();
		else
			return defField.get_StorageName();
	}

	/// <summary>
	/// Return the name (or storage name) of a business object, with an
	/// optional table alias</summary>
	public String GetName(BusinessObjectDef defBusOb, String strBusObAlias)
	{
		String strBusObName = "";

		if (get_UseStorageNames() == true)
		{
			strBusObName = defBusOb.get_StorageName();
		}
		else
			strBusObName = defBusOb.get_Name();

		return GetName(strBusObName, strBusObAlias);
	}

	/// <summary>
	/// Return the name, with a table alias (if one is needed)</summary>
	public String GetName(String strName, String strBusObAlias)
	{
		strBusObAlias = strBusObAlias.trim();
		if (strBusObAlias.length() > 0)
			strName += " " + strBusObAlias;

		return strName;
	}

	/// <summary>Get a field or parameter value, and make sure it is in the right format</summary>
	/// <param name="strSecondDateParValue">
	/// The string is Nothing if nothing is returned, or it contains the name of the
	/// second parameter value name created to handle a datetime field</param>
	private String GetParameterizedValue(FieldDef defField, Operators eOperator, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo, String[] strSecondDateParValue)
	{
		strSecondDateParValue[0] = null;
		if (get_ParameterType() == QueryParameterType.None)
		{
			FieldDef[] defs = {defField};
			String _stringRetValue = ProcessValue(defs, oValue, eValueType, bBuildingSelect);
			defField = defs[0];
			return _stringRetValue;
		}
		else
		{
			FieldDef[] defs = {defField};
			ArrayList[] parms = {alQueryParmInfo[0]};
			String strRet = CreateParameterForValue(defs, eOperator, oValue, eValueType, bBuildingSelect, parms, strSecondDateParValue);
			defField = defs[0];
			alQueryParmInfo[0] = parms[0];
			return strRet;
		}
	}

	/// <summary>Return a field name, qualified and aliased as needed</summary>
	/// <exclude></exclude>
	@Override
	public String GetQualifiedName(FieldDef defField)
	{
		return GetQualifiedName(defField, "");
	}

	/// <summary>Return a field name, qualified and aliased as needed</summary>
	/// <exclude></exclude>
	public String GetQualifiedName(FieldDef defField, String strBusObAlias)
	{
		return GetQualifiedName(defField.get_QualifiedName(), defField, strBusObAlias);
	}

	/// <summary>Combine the passed-in relationship info to get a fully qualified field
	/// name</summary>
	public String GetQualifiedName(FieldDef defField, QueryRelationshipInfo[] aqriFqns, String strBusObAlias)
	{
		QueryRequestField qrfFqn = QueryRequestField.Create(defField.get_QualifiedName());
		qrfFqn.InsertQueryRelationshipInfos(0, aqriFqns);

		return GetQualifiedName(qrfFqn.get_QualifiedValue(), defField, strBusObAlias);
	}

	/// <summary>Return a field name, qualified and aliased as needed</summary>
	public String GetQualifiedName(String strFieldQualifiedValue, FieldDef defField, String strBusObAlias)
	{
		strBusObAlias = strBusObAlias.trim();
		if (get_UseFullyQualifiedFieldNames() == true)
		{
			if (get_UseStorageNames() == true)
			{
				if (strBusObAlias.length() > 0)
					return strBusObAlias + "." + defField.get_StorageName();
				else
					return SubstituteFieldAliasIfNeeded(strFieldQualifiedValue, defField.get_QualifiedStorageName());
			}
			else
			{
				if (strBusObAlias.length() > 0)
					return strBusObAlias + "." + defField.get_Name();
				else
					return defField.get_QualifiedName();
			}
		}
		else
		{
			if (get_UseStorageNames() == true)
			{
				return defField.get_StorageName();
			}
			else
				return defField.get_Name();
		}
	}

	/// <summary>Return a portion of the query language statement that will contain
	/// the contents of a single "item" in the query request; an "item" is
	/// comprised of either a field or a function</summary>
	/// <exclude></exclude>
	public RequestField GetQueryItem(SearchCriteriaToQueryLanguage qlCriteria, BusinessObjectDef defBusOb, QueryRequestField queryRequestField, QueryFunction queryFunction)
	{
		ArrayList alQueryParmInfo = new ArrayList();
		ArrayList[] parms = {alQueryParmInfo};
		RequestField _RequestFieldRetValue =qlCriteria.BuildQueryFunctionCall(defBusOb, queryFunction, queryRequestField, parms);
		alQueryParmInfo = parms[0];
		return _RequestFieldRetValue;
	}

	/// <summary>Get each instance of the query language statements to request</summary>
	/// <exclude></exclude>
	public void GetQueryItems(BusinessObjectDef defBusOb, XmlElement xeItems, QueryFunction queryFunction, List<RequestField>[] functionFields)
	{
		QueryRequestField queryRequestField;
		ArrayList alQueryParmInfo = new ArrayList();
		List<QueryRequestField> functionRequestFields = null;


		SearchCriteriaToQueryLanguage qlCriteria = new SearchCriteriaToQueryLanguage(this, m_orch);

		// Are there any function fields passed in?
		if (xeItems != null)
		{
			// Create a function request field for each element child node
			queryRequestField = null;
			XmlNodeList oleChildNodes = xeItems.get_ChildNodes();
			if (oleChildNodes != null)
			{
				functionRequestFields = new Vector<QueryRequestField>();
				for (IEnumerator enumerator = oleChildNodes.GetEnumerator(); enumerator.MoveNext(); )
				{
					XmlNode oleNode = (XmlNode)enumerator.get_Current();
					if (oleNode instanceof XmlElement)
					{
						queryRequestField = new QueryRequestField();
						queryRequestField.set_Function((XmlElement)oleNode);
						functionRequestFields.add(queryRequestField);
					}
				}
			}
		}
		List[] _functionFields = new List[1];
		ArrayList[] _alQueryParmInfo = {alQueryParmInfo};
		qlCriteria.BuildQueryFunctionCalls(defBusOb, queryFunction, functionRequestFields, _functionFields, _alQueryParmInfo);
		functionFields[0] = _functionFields[0];
		alQueryParmInfo = _alQueryParmInfo[0];
	}

	/// <summary>Return a table alias</summary>
	public String GetTableAliasIfNeeded(String strBusObName)
	{
		return "";
	}

	/// <summary>Adjust the value for the "like" and "not like" operators</summary>
	private Object HandleLikeAndNotLike(Operators eOperator, Object oValue)
	{
		String strValue = "";

		if ((eOperator == Operators.Like) || (eOperator == Operators.NotLike))
		{
			strValue = SiteviewValue.ObjectToString(oValue);
			return AdjustValueForLikeAndNotLike(strValue);
		}

		return oValue;
	}

	/// <summary>Does a value of the given storage category need quotes around it?</summary>
	protected Boolean IsQuoteNeededAroundValue(int catField)
	{
		if ((catField == 16) || (catField == 32) || (catField == 4))
			return true;
		else if ((catField == 64) || (catField == 8))
			return false;

		return false;
	}

	/// <summary>Return the query language text for the operator</summary>
	protected String OperatorEnumToQueryOperator(Operators eOperator)
	{
		String strOperator = "";

		if (eOperator == Operators.Equals)
			return "=";
		else if (eOperator == Operators.NotEqual)
			return "<>";
		else if (eOperator == Operators.GreaterThan)
			return ">";
		else if (eOperator == Operators.GreaterThanOrEqual)
			return ">=";
		else if (eOperator == Operators.LessThan)
			return "<";
		else if (eOperator == Operators.LessThanOrEqual)
			return "<=";
		else if (eOperator == Operators.Like)
			return "like";
		else if (eOperator == Operators.Match)
			return strOperator;
		else if (eOperator == Operators.NotLike)
			return "not like";
		else if (eOperator == Operators.Null)
			return "is null";
		else if (eOperator == Operators.NotNull)
			return "is not null";
		else if (eOperator == Operators.Empty)
			return "is empty";
		else if (eOperator == Operators.NotEmpty)
			return "is not empty";
		else if (eOperator == Operators.And)
			return "and";
		else if (eOperator == Operators.Or)
			return "or";

		return strOperator;
	}

	/// <summary>Connect the where clauses with "OR"</summary>
	@Override
	public String OrWhereClauses(String[] astrWhere)
	{
		return ConnectWhereClauses("OR", astrWhere);
	}

	/// <summary>Connect the where clauses with "OR"</summary>
	@Override
	public String OrWhereClauses(String strWhere1, String strWhere2)
	{
		return ConnectWhereClauses("OR", strWhere1, strWhere2);
	}

	/// <summary>Connect the where clauses with "OR"</summary>
	@Override
	public String OrWhereClauses(String strWhere1, String strWhere2, String strWhere3)
	{
		return ConnectWhereClauses("OR", new String[] {strWhere1, strWhere2, strWhere3});
	}

	/// <summary>Connect the where clauses in the given range with "OR"</summary>
	public String OrWhereClauses(String[] astrWhere, Integer nStartPosition, Integer nEndPosition)
	{
		return ConnectWhereClauses("OR", astrWhere, nStartPosition, nEndPosition);
	}

	/// <summary>Put the value into quotes if needed (doubling any embedded quote
	/// characters) and make it uppercase if needed</summary>
	protected String ProcessValue(String strValue, Boolean bPutValuesInQuotes, Boolean bMakeValuesUppercase)
	{
		String strRet = "";
		String strQuote = get_QuoteCharacter();

		if (bPutValuesInQuotes)
			strRet = strQuote + strValue.replace(strQuote, strQuote + strQuote) + strQuote;
		else
			strRet = strValue;

		if (bMakeValuesUppercase)
			strRet = strRet.toUpperCase();

		return strRet;
	}

	/// <summary>Resolve a value of the given storage category and add quotes if needed</summary>
	protected String ProcessValue(int catField, Object oValue, ValueSources eValueType, Boolean bBuildingSelect)
	{
		String strValue = SiteviewValue.ObjectToString(oValue);

		if (eValueType != ValueSources.Field)
		{
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strValue, eValueType, null, Boolean.valueOf(catField == 32), get_ClientTimeZone(), args);
			strValue = args[0];
			strValue = AddQuotesAroundValueIfNeeded(catField, strValue);
		}

		return strValue;
	}

	/// <summary>Resolve a value for the field and add quotes if needed</summary>
	protected String ProcessValue(FieldDef[] defField, Object oValue, ValueSources eValueType, Boolean bBuildingSelect)
	{
		String strValue = SiteviewValue.ObjectToString(oValue);

		if (eValueType != ValueSources.Field)
		{
			String[] args = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strValue, eValueType, null, Boolean.valueOf((defField[0] == null) || (defField[0].get_StorageCategory() == 32)), get_ClientTimeZone(), args);
			strValue = args[0];
			strValue = AddQuotesAroundValueIfNeeded(defField[0].get_StorageCategory(), strValue);
		}

		return strValue;
	}

	/// <summary>Put the strings from the passed-in collection into quotes if needed and
	/// make them uppercase if needed</summary>
	private ArrayList ProcessValues(ICollection colStrings, Boolean bPutValueInQuotes, Boolean bMakeValueUppercase)
	{
		ArrayList alValues = new ArrayList();

		for (IEnumerator enumerator = colStrings.GetEnumerator(); enumerator.MoveNext(); )
		{
			String strValue = (String)enumerator.get_Current();
			alValues.Add(ProcessValue(strValue, bPutValueInQuotes, bMakeValueUppercase));
		}

		return alValues;
	}

	/// <summary>Process each value with its matching value type</summary>
	private ArrayList ProcessValues(int catField, ICollection colValues, ICollection colValueTypes, Boolean bBuildingSelect)
	{
		ArrayList alValues = new ArrayList();
		IEnumerator enumValues = colValues.GetEnumerator();
		IEnumerator enumValueTypes = colValueTypes.GetEnumerator();

		if (colValues.get_Count() != colValueTypes.get_Count())
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"), "colValueTypes");

		while (enumValues.MoveNext() && enumValueTypes.MoveNext())
		{
			alValues.Add(ProcessValue(catField, enumValues.get_Current(), (ValueSources)enumValueTypes.get_Current(), bBuildingSelect));
		}

		return alValues;
	}

	/// <summary>Process each value for the field, using the same value type</summary>
	private ArrayList ProcessValues(FieldDef[] defField, ICollection colValues, ValueSources eValueType, Boolean bBuildingSelect)
	{
		ArrayList alValues = new ArrayList();

		for (IEnumerator enumerator = colValues.GetEnumerator(); enumerator.MoveNext(); )
		{
			Object oValue = enumerator.get_Current();
			FieldDef[] defs = {defField[0]};
			String strValue = ProcessValue(defs, oValue, eValueType, bBuildingSelect);
			defField[0] = defs[0];
			alValues.Add(strValue);
		}

		return alValues;
	}

	/// <summary>Process each value for the field with its matching value type</summary>
	private ArrayList ProcessValues(FieldDef[] defField, ICollection colValues, ICollection colValueTypes, Boolean bBuildingSelect)
	{
		ArrayList alValues = new ArrayList();
		IEnumerator enumValues = colValues.GetEnumerator();
		IEnumerator enumValueTypes = colValueTypes.GetEnumerator();

		if (colValues.get_Count() != colValueTypes.get_Count())
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"), "colValueTypes");

		while (enumValues.MoveNext() && enumValueTypes.MoveNext())
		{
			FieldDef[] defs = {defField[0]};
			String strValue = ProcessValue(defs, enumValues.get_Current(), (ValueSources)enumValueTypes.get_Current(), bBuildingSelect);
			defField[0] = defs[0];
			alValues.Add(strValue);
		}

		return alValues;
	}

}
