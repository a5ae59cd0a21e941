package Siteview.BusinessLogic;
import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.SqlInfo;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.ValueSources;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Text.StringBuilder;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
    private void BuildFieldInOrNotInClause(StringBuilder sbInClause, Boolean bIn, FieldDef[] defField, ICollection colValues, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if ((defField[0] == null))
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldNotSpecified"), "defField");
        }
        if ((colValues == null))
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValueNotSpecified"), "colValues");
        }
        if (colValues.get_Count() > get_MaxInClauseItems())
        {
            throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.PastMaxInClauseItems"), "MAX", get_MaxInClauseItems()), "ACTUAL", colValues.get_Count()), "QueryLanguageCreator.BuildFieldInOrNotInClause", null);
        }
        if (get_ParameterType() == QueryParameterType.None)
        {
            FieldDef[] fieldDefHolder = new FieldDef[] {defField[0]};
            ArrayList valueList = ProcessValues(fieldDefHolder, colValues, eValueType, bBuildingSelect);
            defField[0] = fieldDefHolder[0];
            BuildInOrNotIn(sbInClause, bIn, GetQualifiedName(defField[0]), valueList);
        }
        else
        {
            FieldDef[] fieldDefHolder = new FieldDef[] {defField[0]};
            ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
            ArrayList parameterList = CreateParametersForValues(fieldDefHolder, colValues, eValueType, bBuildingSelect, queryParmInfoHolder);
            defField[0] = fieldDefHolder[0];
            alQueryParmInfo[0] = queryParmInfoHolder[0];
            BuildInOrNotIn(sbInClause, bIn, GetQualifiedName(defField[0]), parameterList);
        }
    }

    private void BuildFieldInOrNotInClause(StringBuilder sbInClause, Boolean bIn, FieldDef[] defField, ICollection colValues, ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if ((defField[0] == null))
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldNotSpecified"), "defField");
        }
        if ((colValues == null))
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValueNotSpecified"), "colValues");
        }
        if (colValues.get_Count() != colValueTypes.get_Count())
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"), "colValueTypes");
        }
        if (colValues.get_Count() > get_MaxInClauseItems())
        {
            throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.PastMaxInClauseItems"), "MAX", get_MaxInClauseItems()), "ACTUAL", colValues.get_Count()), "QueryLanguageCreator.BuildFieldInOrNotInClause", null);
        }
        if (get_ParameterType() == QueryParameterType.None)
        {
            FieldDef[] fieldDefHolder = new FieldDef[] {defField[0]};
            ArrayList valueList = ProcessValues(fieldDefHolder, colValues, colValueTypes, bBuildingSelect);
            defField[0] = fieldDefHolder[0];
            BuildInOrNotIn(sbInClause, bIn, GetQualifiedName(defField[0]), valueList);
        }
        else
        {
            FieldDef[] fieldDefHolder = new FieldDef[] {defField[0]};
            ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
            ArrayList parameterList = CreateParametersForValues(fieldDefHolder, colValues, colValueTypes, bBuildingSelect, queryParmInfoHolder);
            defField[0] = fieldDefHolder[0];
            alQueryParmInfo[0] = queryParmInfoHolder[0];
            BuildInOrNotIn(sbInClause, bIn, GetQualifiedName(defField[0]), parameterList);
        }
    }
    
    /// <summary> Returns a "field NOT BETWEEN value1 AND value2" clause.
    /// Joins the business object of field defField to the current query defBusOb if
    /// necessary.
    /// </summary>
    /// <param name="defBusObCurrentQuery">The BusinessObjectDef object of the business object of current query. </param>
    /// <param name="strField">The name of the field within value1 that represents the field in the clause.</param>
    /// <param name="defField">The definition of the field to examine for between values.</param>
    /// <param name="oValue1">The value of the left operand of the NOT BETWEEN clause.</param>
    /// <param name="eValueType1">The ValueSources of the oValue1.</param>
    /// <param name="oValue2">The value of the right operand of the NOT BETWEEN clause.</param>
    /// <param name="eValueType2">The ValueSources of the oValue2.</param>
    /// <param name="bBuildingSelect">Whether or not this is from a SELECT query.</param>
    /// <param name="alQueryParmInfo">The ArrayList of QueryParmInfo objects associated with
    /// values referenced in the this clause (if anything has been added so far).</param>
    /// <returns>The constructed "field NOT BETWEEN value1 AND value2" clause.</returns>
    @Override
    public String BuildFieldNotBetweenClause(BusinessObjectDef defBusObCurrentQuery, String strField,
            FieldDef defField, Object oValue1, ValueSources eValueType1, Object oValue2,
            ValueSources eValueType2, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);
        }
        StringBuilder sbSql = new StringBuilder();
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not between"
        BuildFieldBetweenOrNotBetweenClause(sbSql, false, defField, oValue1, eValueType1, oValue2, eValueType2, bBuildingSelect, queryParmInfoHolder);
        alQueryParmInfo[0] = queryParmInfoHolder[0];
        return sbSql.toString();
    }

    /// <summary> Appends a not between clause to the given StringBuilder.
    /// Joins the business object of field defField to the current query defBusOb if
    /// necessary.
    /// </summary>
    /// <param name="defBusObCurrentQuery">The BusinessObjectDef object of the business object of current query.</param>
    /// <param name="sbSql">The StringBuilder to add the not between clause to.</param>
    /// <param name="strField">The name of the field within value1 that represents the field in the clause.</param>
    /// <param name="defField">The definition of the field to examine for between values.</param>
    /// <param name="oValue1">The value of the left operator of the not between clause.</param>
    /// <param name="eValueType1">The value type of the oValue1.</param>
    /// <param name="oValue2">The value of the right operator of the not between clause.</param>
    /// <param name="eValueType2">The value type of the oValue2.</param>
    /// <param name="bBuildingSelect">Whether or not this is from a SELECT query.</param>
    /// <param name="alQueryParmInfo">The ArrayList of QueryParmInfo objects associated with
    /// values referenced in the this clause (if anything has been added so far).</param>
    @Override
    public void BuildFieldNotBetweenClause(StringBuilder sbSql, BusinessObjectDef defBusObCurrentQuery,
            String strField, FieldDef defField, Object oValue1, ValueSources eValueType1,
            Object oValue2, ValueSources eValueType2, Boolean bBuildingSelect,
            ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);
        }
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not between"
        BuildFieldBetweenOrNotBetweenClause(sbSql, false, defField, oValue1, eValueType1, oValue2, eValueType2, bBuildingSelect, queryParmInfoHolder);
        alQueryParmInfo[0] = queryParmInfoHolder[0];
    }

    @Override
    public void BuildFieldNotInClause(StringBuilder sbInClause, BusinessObjectDef defBusObCurrentQuery,
            String strField, FieldDef defField, String strQuery)
    {
        if (defField == null)
        {
            throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldNotSpecified"), "defField");
        }
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);
        }
        // force the build to be "not In"
        BuildInOrNotIn(sbInClause, false, GetQualifiedName(defField), strQuery);
    }

    @Override
    public String BuildFieldNotInClause(BusinessObjectDef defBusObCurrentQuery, String strField,
            FieldDef[] defField, ICollection colValues, ValueSources eValueType,
            Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField[0].get_BODef(), strField);
        }
        StringBuilder sbInClause = new StringBuilder();
        FieldDef[] defFieldHolder = new FieldDef[] {defField[0]};
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not In"
        BuildFieldInOrNotInClause(sbInClause, false, defFieldHolder, colValues, eValueType, bBuildingSelect, queryParmInfoHolder);
        defField[0] = defFieldHolder[0];
        alQueryParmInfo[0] = queryParmInfoHolder[0];
        return sbInClause.toString();
    }

    /// <summary> Returns a "field NOT IN (values)" clause string section. Joins the business object
    /// of field defField to the current query defBusOb if necessary.
    /// </summary>
    /// <param name="defBusObCurrentQuery">The BusinessObjectDef object of the business object of current query.</param>
    /// <param name="strField">The name of the field within value1 that represents the field in the clause.</param>
    /// <param name="defField">The definition of the field to examine for NOT IN values.</param>
    /// <param name="colValues">The collection of values that the field must not equal.</param>
    /// <param name="colValueTypes">The value types for the given colValues.</param>
    /// <param name="bBuildingSelect">Whether or not this is from a SELECT query.</param>
    /// <param name="alQueryParmInfo">The ArrayList of QueryParmInfo objects associated with
    /// values referenced in the this clause (if anything has been added so far).</param>
    /// <returns>The constructed "field NOT IN (values)" clause.</returns>
    @Override
    public String BuildFieldNotInClause(BusinessObjectDef defBusObCurrentQuery, String strField,
            FieldDef[] defField, ICollection colValues, ICollection colValueTypes,
            Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField[0].get_BODef(), strField);
        }
        StringBuilder sbInClause = new StringBuilder();
        FieldDef[] defFieldHolder = new FieldDef[] {defField[0]};
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not In"
        BuildFieldInOrNotInClause(sbInClause, false, defFieldHolder, colValues, colValueTypes, bBuildingSelect, queryParmInfoHolder);
        defField[0] = defFieldHolder[0];
        alQueryParmInfo[0] = queryParmInfoHolder[0];
        return sbInClause.toString();
    }

    /// <summary> Appends a field NOT IN (values) clause.
    /// </summary>
    @Override
    public void BuildFieldNotInClause(StringBuilder sbNotInClause, BusinessObjectDef defBusObCurrentQuery,
            String strField, FieldDef[] defField, ICollection colValues,
            ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField[0].get_BODef(), strField);
        }
        FieldDef[] defFieldHolder = new FieldDef[] {defField[0]};
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not In"
        BuildFieldInOrNotInClause(sbNotInClause, false, defFieldHolder, colValues, eValueType, bBuildingSelect, queryParmInfoHolder);
        defField[0] = defFieldHolder[0];
        alQueryParmInfo[0] = queryParmInfoHolder[0];
    }

    /// <summary> Appends a field NOT IN (values) clause.
    /// </summary>
    /// <param name="sbNotInClause">The StringBuilder to add the NOT IN clause to.</param>
    /// <param name="defField">The definition of the field to examine for not in values.</param>
    /// <param name="strField">The name of the field within value1 that represents the field in the clause.</param>
    /// <param name="colValues">The collection of values of the field that must not be present for the clause to be true.</param>
    /// <param name="colValueTypes">The value types for the given colValues.</param>
    /// <param name="bBuildingSelect">Whether or not this is from a SELECT query.</param>
    /// <param name="alQueryParmInfo">The ArrayList of QueryParmInfo objects associated with
    /// values referenced in the this clause (if anything has been added so far).</param>
    @Override
    public void BuildFieldNotInClause(StringBuilder sbNotInClause, BusinessObjectDef defBusObCurrentQuery,
            String strField, FieldDef[] defField, ICollection colValues,
            ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            AddJoinByField(defBusObCurrentQuery, defField[0].get_BODef(), strField);
        }
        FieldDef[] defFieldHolder = new FieldDef[] {defField[0]};
        ArrayList[] queryParmInfoHolder = new ArrayList[] {alQueryParmInfo[0]};
        // force the build to be "not In"
        BuildFieldInOrNotInClause(sbNotInClause, false, defFieldHolder, colValues, colValueTypes, bBuildingSelect, queryParmInfoHolder);
        defField[0] = defFieldHolder[0];
        alQueryParmInfo[0] = queryParmInfoHolder[0];
    }

    private String BuildFindAbsoluteRootsClause(BusinessObjectDef busObDef, QueryFieldInfo idField, QueryFieldInfo leftField, QueryFieldInfo rightField)
    {
        StringBuilder builder = new StringBuilder();
        builder.Append("EXISTS (");
		// create the select statement that each result row is compared to in order to determine if it is a root or not
        String strBusObAlias = "SITEVIEW_T1";
        String strBusObAlias2 = "SITEVIEW_T2";
        String strIdField = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias);
        String strFieldName = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias2);
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.SelectFields = strFieldName + ", " + GetCountClause(strIdField);
        sqlInfo.From = GetName(busObDef, strBusObAlias) + ", " + GetName(busObDef, strBusObAlias2);
		// where alias2.lft between alias1.lft and alias1.rgt and alias2.id = id
        StringBuilder sbSql = new StringBuilder();
        BuildBetweenOrNotBetween(sbSql, true, GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias2), GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias), GetQualifiedName(rightField.get_QueryRequestField().get_QualifiedValue(), rightField.get_FieldDef(), strBusObAlias));
        sbSql.Append(" AND (").Append(BuildWhere(strFieldName, Operators.Equals, GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), ""))).Append(")");
        sqlInfo.WhereClause = sbSql.toString();
        sqlInfo.GroupByClause = strFieldName;
        sqlInfo.HavingClause = BuildWhere(GetCountClause(strIdField), Operators.Equals, "1");
		// add the select to the rootsClause
        builder.Append(BuildSelect(sqlInfo));
        builder.Append(")");

        return builder.toString();
    }

    public String BuildFindRootsClause(BusinessObjectDef busObDef, QueryFieldInfo idField,
            QueryFieldInfo leftField, QueryFieldInfo rightField, String strCriteria)
    {
		// create the select statement that each result row is compared to in order to determine if it is a root or not
        String strBusObAlias = "SITEVIEW_T1";
        String strBusObAlias2 = "SITEVIEW_T2";
        String strFieldName = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias);
        String strIdField = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias2);
        String strValue = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), "");
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.SelectFields = strFieldName + ", " + GetCountClause(strIdField);
        sqlInfo.From = GetName(busObDef, strBusObAlias);
		// build the select that obtains the items matching the selection criteria
        SqlInfo infoValues = new SqlInfo();
        infoValues.From = GetName(busObDef);
        infoValues.SelectFields = strValue;
        infoValues.WhereClause = strCriteria;
        String strValuesClause = BuildSelect(infoValues);
		// create the join clause:
		// left outer join alias2 ON alias2.lft < alias1.lft AND alias2.rgt > alias1.rgt AND alias2.id IN (values)
        StringBuilder sbSql = new StringBuilder();
        BuildInOrNotIn(sbSql, true, strIdField, strValuesClause);
        String strExpression = AndWhereClauses(BuildWhere(GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias2), Operators.LessThan, GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias)),
                BuildWhere(GetQualifiedName(rightField.get_QueryRequestField().get_QualifiedValue(), rightField.get_FieldDef(), strBusObAlias2), Operators.GreaterThan, GetQualifiedName(rightField.get_QueryRequestField().get_QualifiedValue(), rightField.get_FieldDef(), strBusObAlias)),
                sbSql.toString());
        sqlInfo.JoinClause = BuildJoinClause(QueryJoinCategory.LeftOuterJoin, GetName(busObDef, strBusObAlias2), strExpression);
		// where alias1.id IN (values)
        StringBuilder sbInClause = new StringBuilder();
        BuildInOrNotIn(sbInClause, true, strFieldName, strValuesClause);
        sqlInfo.WhereClause = sbInClause.toString();
		// group by alias1.id
        sqlInfo.GroupByClause = strFieldName;
		// having count(alias2.id) = 0
        sqlInfo.HavingClause = BuildWhere(GetCountClause(strIdField), Operators.Equals, "0");
        String strWhereClauseForExist = BuildWhere(strFieldName, Operators.Equals, strValue);

        return BuildFindRootsClause(get_OwnerName(), GetName(busObDef), strValue, sqlInfo, strWhereClauseForExist);
    }

    protected String BuildFindRootsClause(String strOwnerName, String strTableName, String strRecIdColumn, SqlInfo sqlInfo, String strWhereClauseForExist)
    {
        return "";
    }

    @Override
    public String BuildHierarchicalNodesClause(Boolean bPreants, BusinessObjectDef busObDef,
            QueryFieldInfo idField, QueryFieldInfo leftField, QueryFieldInfo rightField,
            String strStartingNodeCriteria, Boolean bIncludeStartingNodes)
    {
        String strBusObAlias = "SITEVIEW_T1";
        String strBusObAlias2 = "SITEVIEW_T2";
        String strIdAlias1 = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias);
        String strIdAlias2 = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), strBusObAlias2);
        String strFieldName = GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias);
        String strLeftAlias2 = GetQualifiedName(leftField.get_QueryRequestField().get_QualifiedValue(), leftField.get_FieldDef(), strBusObAlias2);
        String strValue = GetQualifiedName(idField.get_QueryRequestField().get_QualifiedValue(), idField.get_FieldDef(), "");
        StringBuilder sbExists = new StringBuilder();
        sbExists.Append("EXISTS (");
		// select the id of the parent or of the node
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.SelectFields = (bPreants.booleanValue())?strIdAlias2:strIdAlias1;
        sqlInfo.From = GetName(busObDef, strBusObAlias) + ", " + GetName(busObDef, strBusObAlias2);
        StringBuilder sbSql = new StringBuilder();
        BuildBetweenOrNotBetween(sbSql, true, strFieldName, strLeftAlias2, GetQualifiedName(rightField.get_QueryRequestField().get_QualifiedValue(), rightField.get_FieldDef(), strBusObAlias2));
		// if we DON'T want to include the nodes that match the selection criteria then the left value of node-1 cannot be equal to the left value of node-2
        if (!bIncludeStartingNodes.booleanValue())
        {
            sbSql.Append(" AND (").Append(BuildWhere(strFieldName, Operators.NotEqual, strLeftAlias2)).Append(")");
        }
        SqlInfo infoValues = new SqlInfo();
        infoValues.From = GetName(busObDef);
        infoValues.SelectFields = strValue;
        infoValues.WhereClause = strStartingNodeCriteria;
        String strValuesClause = BuildSelect(infoValues);
        StringBuilder sbInClause = new StringBuilder();
        BuildInOrNotIn(sbInClause, true, (bPreants.booleanValue())?strIdAlias1:strIdAlias2, strValuesClause);
        sbSql.Append(" AND ").Append(sbInClause.toString());
		// AND the selected id equals the id of the outer row
        sbSql.Append(" AND (").Append(BuildWhere((bPreants.booleanValue())? strIdAlias2:strIdAlias1, Operators.Equals, strValue)).Append(")");
        sqlInfo.WhereClause = sbSql.toString();
        String strNestedSql = BuildSelect(sqlInfo);
        sbExists.Append(strNestedSql);
        sbExists.Append(")");
        return sbExists.toString();
    }

    protected void BuildInOrNotIn(StringBuilder sbSql, Boolean bIn, String strFieldName, ICollection colValues)
    {
        Boolean bAnyAppended = false;
        StringBuilder sbValues = new StringBuilder();
        
        IEnumerator valueEnumerator = colValues.GetEnumerator();
        while(valueEnumerator.MoveNext())
        {
        	String strValue = (String)valueEnumerator.get_Current();
            if (bAnyAppended)
            {
                sbValues.Append(",");
            }
            sbValues.Append(strValue);
            bAnyAppended = true;
        }
        BuildInOrNotIn(sbSql, bIn, strFieldName, sbValues.toString());
    }
    
    protected void BuildInOrNotIn(StringBuilder sbSql, Boolean bIn, String strFieldName, String strValuesClause)
    {
    	sbSql.Append("(");
            sbSql.Append(strFieldName);
            sbSql.Append(" ");
            sbSql.Append(bIn.booleanValue()?"IN":"NOT IN");
            sbSql.Append(" (");
                sbSql.Append(strValuesClause);
            sbSql.Append("))");
    }
    
    protected String BuildInsert(String strTableName, ArrayList alFieldDefs, ArrayList alValues)
    {
		// obtain the values clause
        FieldDef defField = null;
        String strValue = "";
        StringBuilder sbValues = new StringBuilder(32 * alFieldDefs.get_Count());
        StringBuilder sbFields = new StringBuilder(16 * alFieldDefs.get_Count());
        Integer index = 0;
        while(index < alFieldDefs.get_Count())
        {
        	defField = (FieldDef)alFieldDefs.get_Item(index);
        	strValue = ((String)alValues.get_Item(index));
            if (index > 0)
            {
                sbFields.Append(",");
                sbValues.Append(",");
            }
            sbFields.Append(GetName(defField));
            sbValues.Append(strValue);
            index++;
        }
        StringBuilder sbSql = new StringBuilder();
        sbSql.Append("INSERT INTO ");
        AddOwnerIfNeeded(sbSql);
        sbSql.Append(strTableName);
        sbSql.Append(" (");
            sbSql.Append(sbFields.toString());
        sbSql.Append(") VALUES(");
            sbSql.Append(sbValues.toString());
        sbSql.Append(")");
        return sbSql.toString();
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
