package Siteview.BusinessLogic;
import Siteview.DefRequest;
import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;
import Siteview.SqlInfo;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
	private BllOrchestrator m_orch;

	///
	/// Create the INSERT statement
	///
	protected String BuildInsert(String strTableName, FieldDef[] fieldDefs, String[] values)
	{
		String strValue = "";

		system.Text.StringBuilder sbValues = new system.Text.StringBuilder(32 * fieldDefs.length);
		system.Text.StringBuilder sbFields = new system.Text.StringBuilder(32 * fieldDefs.length);

		for (Integer i = 0; (i < fieldDefs.length); i++)
		{
			if ((i > 0))
			{
				sbFields.Append(",");
				sbValues.Append(",");
			}

			sbFields.Append(GetName(fieldDefs[i]));
			strValue = values[i];
			sbValues.AppendFormat("'{0}'", strValue);
		}

		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();

		sbSql.Append("INSERT INTO ");
		AddOwnerIfNeeded(sbSql);
		sbSql.Append(strTableName);
		sbSql.Append(" (");
		sbSql.Append(sbFields.toString());
		sbSql.Append(") VALUES(");
		sbSql.Append(sbValues.toString());
		sbSql.Append(")");

		return (sbSql.toString());
	}

	///
	/// Create the INSERT statement
	///
	public String BuildInsertStatement(BusinessObjectDef defBusOb, ArrayList alFieldDefs, ArrayList alFieldValues)
	{
		if (get_ParameterType() == QueryParameterType.None)
		{
			ArrayList alValues = ProcessValues(alFieldDefs, alFieldValues, ValueSources.Literal, false);

			return (BuildInsert(GetName(defBusOb), alFieldDefs, alValues));
		}

		FieldDef[] defs = (FieldDef[])alFieldDefs.ToArray(Type.GetType(FieldDef.class.getName()));
		String[] values = CreateParametersForValues(defs, alFieldValues, ValueSources.Literal);

		return (BuildInsert(GetName(defBusOb), defs, values));
	}

	@Override
	public String BuildInsertStatement(BusinessObjectDef defBusOb, ArrayList alFieldDefs, ArrayList alFieldValues, ArrayList[] alQueryParmInfo)
	{
		if (defBusOb == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");
		}

		if (alFieldDefs.get_Count() == 0)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"), "alFieldDefs");
		}

		if (alFieldValues.get_Count() == 0)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesNotSpecified"), "alFieldValues");
		}

		if (alFieldDefs.get_Count() != alFieldValues.get_Count())
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldValueMismatch"), "alFieldDefs,alFieldValues");
		}

		ArrayList alValues;

		if (get_ParameterType() == QueryParameterType.None)
		{
			alValues = ProcessValues(alFieldDefs, alFieldValues, ValueSources.Literal, false);

			return (BuildInsert(GetName(defBusOb), alFieldDefs, alValues));
		}

		{
			ArrayList[] queryParmInfoHolder = {alQueryParmInfo[0]};
			alValues = CreateParametersForValues(alFieldDefs, alFieldValues, ValueSources.Literal, false, queryParmInfoHolder);
			alQueryParmInfo[0] = queryParmInfoHolder[0];
		}

		return (BuildInsert(GetName(defBusOb), alFieldDefs, alValues));
	}

	protected String BuildJoinClause(QueryJoinCategory queryJoinCategory, String strTableName, String strExpression)
	{
		return ("");
	}

	@Override
	public String BuildNotExistsStatement(BusinessObjectDef defBusOb, QueryRelationshipInfo[] relInfos, String strWhereClause, String strOrderByClause, String strGroupByClause)
	{
		if (defBusOb == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");
		}

		String strSql = BuildSelectStatement(defBusOb, false, false, 0, GetFieldForExistsClause(defBusOb, relInfos), strWhereClause, strOrderByClause, strGroupByClause);

		return (BuildExists(false, strSql));
	}

	public String BuildNotWhere(String strWhereClause)
	{
		return ("NOT (" + strWhereClause + ")");
	}

	@Override
	public String BuildOrderByClause(ICollection colOrderByFields)
	{
		String strOrderBy = "";

		if (colOrderByFields == null)
		{
			return (strOrderBy);
		}

		system.Text.StringBuilder sbOrderBy = new system.Text.StringBuilder();

		for (IEnumerator iterator = colOrderByFields.GetEnumerator(); iterator.MoveNext();)
		{
			SiteviewQueryOrderByField field = (SiteviewQueryOrderByField)iterator.get_Current();

			if (sbOrderBy.get_Length() > 0)
			{
				sbOrderBy.Append(", ");
			}

			sbOrderBy.Append(BuildOrderByField(field.get_Name(), null, field.get_Ascending()));
		}

		return (sbOrderBy.toString());
	}

	protected String BuildOrderByClause(String strOrderByField, Boolean bAscending)
	{
		return (strOrderByField + ((bAscending.booleanValue()) ? "" : " DESC"));
	}

	public String BuildOrderByField(RequestField requestField, Boolean bAscending)
	{
		String strOrderByField = StringStaticWrapper.IsNullOrEmpty(requestField.get_Alias()) ? requestField.get_Field() : requestField.get_Alias();

		return (BuildOrderByClause(strOrderByField, bAscending));
	}

	public String BuildOrderByField(QueryRequestField queryRequestField, FieldDef fieldDef, Boolean bAscending)
	{
		String qualifiedValue = queryRequestField.get_QualifiedValue();

		if (fieldDef == null)
		{
			BusinessObjectDef definition = (BusinessObjectDef)m_orch.get_DefLibrary().GetDefinition(DefRequest.ByName(BusinessObjectDef.get_ClassName(), queryRequestField.get_BusObName(), "(Role)"));

			if (definition != null)
			{
				fieldDef = definition.GetField(queryRequestField.get_FieldName());
			}
		}

		if (fieldDef != null)
		{
			qualifiedValue = GetFieldClause(qualifiedValue, fieldDef);
		}

		return (BuildOrderByClause(qualifiedValue, bAscending));
	}

	public String BuildOrderByField(String strField, FieldDef fieldDef, Boolean bAscending)
	{
		QueryRequestField queryRequestField = QueryRequestField.Create(strField);

		return (BuildOrderByField(queryRequestField, fieldDef, bAscending));
	}

	private String BuildParameterizedWhereClause(BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
	{
		String strSecondDateParValue = null;
		String strValue;

		{
			ArrayList[] queryParmInfoHolder = {alQueryParmInfo[0]};
			String[] secondValueHolder = new String[1];
			strValue = GetParameterizedValue(defField, eOperator, oValue, eValueType, bBuildingSelect, queryParmInfoHolder, secondValueHolder);
			alQueryParmInfo[0] = queryParmInfoHolder[0];
			strSecondDateParValue = secondValueHolder[0];
		}

		String fieldClause = GetFieldClause(strField, defField);

		if (strSecondDateParValue == null)
		{
			return (BuildWhere(fieldClause, eOperator, strValue));
		}

		String startClause = BuildWhere(fieldClause, Operators.GreaterThanOrEqual, strValue);
		String endClause = BuildWhere(fieldClause, Operators.LessThan, strSecondDateParValue);

		return (AndWhereClauses(startClause, endClause));
	}

	@Override
	public String BuildParentIdWhereClause(BusinessObjectDef defBusObCurrentQuery, BusinessObjectDef defBusObWithParentId, String strParentId, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
	{
		if (defBusObWithParentId == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");
		}

		FieldDef parentIdField = defBusObWithParentId.get_ParentIdField();

		if (parentIdField == null)
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.ParentIdFieldDoesNotExist"), "NAME", defBusObWithParentId.get_Name()), "QueryLanguageCreator.BuildParentIdWhereClause", null);
		}

		if (get_UseJoins() && (defBusObCurrentQuery != null))
		{
			AddJoinByField(defBusObCurrentQuery, defBusObWithParentId, parentIdField.get_QualifiedName());
		}

		{
			ArrayList[] queryParmInfoHolder = {alQueryParmInfo[0]};
			String whereClause = BuildTheWhereClause(defBusObCurrentQuery, parentIdField.get_QualifiedName(), parentIdField, Operators.Equals, strParentId, ValueSources.Literal, bBuildingSelect, queryParmInfoHolder);
			alQueryParmInfo[0] = queryParmInfoHolder[0];

			return (whereClause);
		}
	}

	@Override
	public String BuildRootsClause(BusinessObjectDef busObDef, QueryFieldInfo idField, QueryFieldInfo leftField, QueryFieldInfo rightField, String strCriteria)
	{
		if (StringStaticWrapper.IsNullOrEmpty(strCriteria))
		{
			return (BuildFindAbsoluteRootsClause(busObDef, idField, leftField, rightField));
		}

		return (BuildFindRootsClause(busObDef, idField, leftField, rightField, strCriteria));
	}

	protected String BuildSearchByEmptyStringWhereClause(Boolean bEmpty, String strColumn, String strParameterizedEmptyValue, ArrayList[] alQueryParmInfo)
	{
		return (BuildWhere(strColumn, (bEmpty.booleanValue()) ? Operators.Like : Operators.NotLike, strParameterizedEmptyValue));
	}

	protected abstract String BuildSelect(SqlInfo sqlInfo);

	public String BuildSelectClauseFromCollection(ArrayList alRequestFields, ArrayList alFieldStorageNames)
	{
		system.Text.StringBuilder sbFields = new system.Text.StringBuilder();

		QueryRequestField field = null;
		String strQualifiedFieldStorageName = "";
		String strFieldClause = "";

		if (alRequestFields.get_Count() == 0)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"), "alSelectFields");
		}

		if (alRequestFields.get_Count() != alFieldStorageNames.get_Count())
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldCollectionMismatch"), "alRequestFields, alFieldStorageNames");
		}

		for (Integer i = 0; (i < alRequestFields.get_Count()); i++)
		{
			field = (QueryRequestField)alRequestFields.get_Item(i);
			strQualifiedFieldStorageName = (String)alFieldStorageNames.get_Item(i);
			strFieldClause = SubstituteFieldAliasIfNeeded(field.get_QualifiedValue(), strQualifiedFieldStorageName);

			if ((i > 0))
			{
				sbFields.Append(", ");
			}

			sbFields.Append(strFieldClause);
		}

		return (sbFields.toString());
	}

	public String BuildSelectClauseToLimitLargeTextFields(ArrayList alRequestFields, ArrayList alFieldStorageNames, ICollection colLargeTextFieldNames, Integer nLengthLimit)
	{
		if (alRequestFields.get_Count() == 0)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldNotSpecified"), "colFieldNames");
		}

		if (alRequestFields.get_Count() != alFieldStorageNames.get_Count())
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldCollectionMismatch"), "colFieldNames, colFieldStorageNames");
		}

		if ((colLargeTextFieldNames == null) || (colLargeTextFieldNames.get_Count() == 0))
		{
			return (BuildSelectClauseFromCollection(alRequestFields, alFieldStorageNames));
		}

		ArrayList largeTextFieldNames = (ArrayList)colLargeTextFieldNames;
		system.Text.StringBuilder sbFields = new system.Text.StringBuilder();

		QueryRequestField field = null;
		String strQualifiedFieldStorageName = "";
		String strColumnName = "";
		String strLargeTextField = "";

		for (Integer i = 0; (i < alRequestFields.get_Count()); i++)
		{
			field = (QueryRequestField)alRequestFields.get_Item(i);
			strQualifiedFieldStorageName = (String)alFieldStorageNames.get_Item(i);
			strColumnName = SubstituteFieldAliasIfNeeded(field.get_QualifiedValue(), strQualifiedFieldStorageName);

			if ((i > 0))
			{
				sbFields.Append(", ");
			}

			if (largeTextFieldNames.get_Count() > 0)
			{
				for (Integer j = 0; (j < largeTextFieldNames.get_Count()); j++)
				{
					strLargeTextField = (String)largeTextFieldNames.get_Item(j);

					if (StringStaticWrapper.Compare(strLargeTextField, strQualifiedFieldStorageName, true) == 0)
					{
						strColumnName = FunctionSubstring(strColumnName, 0, nLengthLimit);
						largeTextFieldNames.RemoveAt(j);
						break;
					}
				}
			}

			sbFields.Append(strColumnName);
		}

		return (sbFields.toString());
	}

	///
	/// Create the SELECT statement to do a COUNT.
	/// Returns the SELECT count statement.
	///
	@Override
	public String BuildSelectCountStatement(BusinessObjectDef defBusOb, QueryRelationshipInfo[] relInfos, String strWhereClause, String strOrderByClause, String strGroupByClause)
	{
		if (defBusOb == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");
		}

		String strSql = BuildSelectStatement(defBusOb, false, false, 0, GetCountClause(defBusOb, relInfos), strWhereClause, strOrderByClause, strGroupByClause);

		return (strSql);
	}

	@Override
	public String BuildSelectStatement(BusinessObjectDef defBusOb, Boolean bUseDistinct, Boolean bUseTopQuery, Integer nTopItems, String strSelectFields, String strWhereClause, String strOrderByClause, String strGroupByClause)
	{
		if (defBusOb == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.BusObNotSpecified"), "defBusOb");
		}

		////
		//// Apply implicit joins, if table qualified field names are encountered.
		//// 
		String strJoin = "";

		String fromClause = GetName(defBusOb);

		if (strSelectFields == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"), "strSelectFields");
		}

		strSelectFields = strSelectFields.trim();

		if (strSelectFields.length() == 0)
		{
			throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"), "strSelectFields");
		}

		if (get_UseJoins())
		{
			String strJoinWhere = "";
			String strJoinFrom = "";
			String[] joinFromHolder = new String[1];
			String[] joinHolder = new String[1];
			String[] joinWhereHolder = new String[1];
			CreateNeededJoins(defBusOb, joinFromHolder, joinHolder, joinWhereHolder);
			strJoinFrom = joinFromHolder[0];
			strJoin = joinHolder[0];
			strJoinWhere = joinWhereHolder[0];

			if (strJoinFrom.trim().length() > 0)
			{
				fromClause = strJoinFrom;
			}

			if (strJoinWhere.trim().length() > 0)
			{
				strWhereClause = AndWhereClauses(strJoinWhere, strWhereClause);
			}
		}

		SqlInfo sqlInfo = new SqlInfo();
		sqlInfo.From = fromClause;
		sqlInfo.JoinClause = strJoin;
		sqlInfo.UseDistinct = bUseDistinct;
		sqlInfo.UseTopQuery = bUseTopQuery;
		sqlInfo.NumberOfTopItems = nTopItems;
		sqlInfo.SelectFields = strSelectFields;
		sqlInfo.WhereClause = strWhereClause;
		sqlInfo.OrderByClause = strOrderByClause;
		sqlInfo.GroupByClause = strGroupByClause;
		sqlInfo.HavingClause = "";

		return (BuildSelect(sqlInfo));
	}

	@Override
	public String BuildSelectStatement(BusinessObjectDef defBusOb, Boolean bUseDistinct, Boolean bUseTopQuery, Integer nTopItems, ArrayList alRequestFields, ArrayList alFieldStorageNames, String strWhereClause, String strOrderByClause, String strGroupByClause)
	{
		String strSelectFields = BuildSelectClauseFromCollection(alRequestFields, alFieldStorageNames);

		return (BuildSelectStatement(defBusOb, bUseDistinct, bUseTopQuery, nTopItems, strSelectFields, strWhereClause, strOrderByClause, strGroupByClause));
	}

	@Override
	public String BuildSelectStatementForSubquery(FieldDef defField, BusinessObjectDef defBusOb, String strWhereClause, Boolean bUseDistinct)
	{
		SqlInfo sqlInfo = new SqlInfo();
		sqlInfo.From = GetName(defBusOb);
		sqlInfo.UseDistinct = bUseDistinct;
		sqlInfo.UseTopQuery = false;
		sqlInfo.NumberOfTopItems = 0;
		sqlInfo.SelectFields = GetQualifiedName(defField);
		sqlInfo.WhereClause = strWhereClause;
		sqlInfo.OrderByClause = "";
		sqlInfo.GroupByClause = "";
		sqlInfo.HavingClause = "";

		return (BuildSelect(sqlInfo));
	}

	private String BuildTheWhereClause(String strField, Operators eOperator, Object oValue, int catDataType, Boolean bMakeValueUppercase, ArrayList[] alQueryParmInfo)
	{
		String strBusOb = "";
		String strFieldName = "";
		String strRelationship = "";
		String strLinkField = "";

		String[] busObHolder = new String[1];
		String[] fieldHolder = new String[1];
		String[] relationshipHolder = new String[1];
		String[] linkFieldHolder = new String[1];
		Field.SplitBusObField(strField, busObHolder, fieldHolder, relationshipHolder, linkFieldHolder);
		strBusOb = busObHolder[0];
		strFieldName = fieldHolder[0];
		strRelationship = relationshipHolder[0];
		strLinkField = linkFieldHolder[0];

		if (strBusOb.length() > 0)
		{
			strField = strBusOb + "." + strFieldName;
		}
		else
		{
			strField = strFieldName;
		}

		if (catDataType == 4)
		{
			oValue = HandleLikeAndNotLike(eOperator, oValue);
		}

		if (get_ParameterType() == QueryParameterType.None)
		{
			String strProcessedValue = ProcessValue(SiteviewValue.ObjectToString(oValue), IsQuoteNeededAroundValue(catDataType), bMakeValueUppercase);

			return (BuildWhere(strField, eOperator, strProcessedValue));
		}

		String strValue = "";

		if ((eOperator != Operators.Null) && (eOperator != Operators.NotNull))
		{
			{
				ArrayList[] queryParmInfoHolder = {alQueryParmInfo[0]};
				strValue = CreateParameterForValue(oValue, catDataType, bMakeValueUppercase, queryParmInfoHolder);
				alQueryParmInfo[0] = queryParmInfoHolder[0];
			}
		}

		return (BuildWhere(strField, eOperator, strValue));
	}

	public static class RequestField
	{
		private String m_strAlias;

		private String m_strField;

		public RequestField(String strField, String strAlias)
		{
			m_strField = strField;
			m_strAlias = strAlias;
		}

		public String get_Field()
		{
			return m_strField;
		}

		public String get_Alias()
		{
			return m_strAlias;
		}
	}

	public static class QueryFieldInfo
	{
		private QueryRequestField m_QueryRequestField;

		private FieldDef m_defField;

		public QueryFieldInfo(QueryRequestField queryRequestField, FieldDef defField)
		{
			m_QueryRequestField = queryRequestField;
			m_defField = defField;
		}

		public QueryRequestField get_QueryRequestField()
		{
			return m_QueryRequestField;
		}

		public FieldDef get_FieldDef()
		{
			return m_defField;
		}
	}
}
