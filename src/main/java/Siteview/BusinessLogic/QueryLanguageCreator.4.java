package Siteview.BusinessLogic;
import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.QueryParameterTypeMethods;
import Siteview.QueryRequestField;
import Siteview.SearchCriteria;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.ArgumentOutOfRangeException;
import system.Collections.ArrayList;
import system.Convert;
import system.DBNull;
import system.TimeZone;
import system.Xml.XmlElement;

/** 
 An abstract class with base functionality for implementations of IQueryLanguageCreator.
 
*/
public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
    /** 
     Private member variables
    */
    private Boolean m_bJoinedSubquery = false;
    private Boolean m_bCorrelatedSubquery = false;
    private String m_strOwnerTableCorrelatedSubquery = "";
    private TimeZone m_ClientTimeZone = TimeZone.get_CurrentTimeZone();
    private Integer m_nLabel;
    private BllOrchestrator m_orch;
    private QueryRequestField m_QueryRequestField = new QueryRequestField();

    /**
     Construct the string which will be added to the SQL statement to perform the
     comparison between the field and the specified value, once any joins have been added.
     @param defBusObCurrentQuery The BusinessObjectDef currently being queried
     @param strField The name of the field to compare with value
     @param defField The field to compare with the value
     @param eOperator The type of comparison.
     @param oValue The value to compare the field to
     @param eValueType The source of the value
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The string representing the comparison for this field with the value specified.
    */
    private String BuildTheWhereClause(BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strWhereEmpty = "";
        String strWhereNull = "";

        if (oValue == null || oValue == DBNull.Value)
        {
            eOperator = GetCorrectNullOperator(eOperator);
        }

        if (eOperator != Operators.Null && eOperator != Operators.NotNull)
        {
            if (eOperator == Operators.Empty)
            {
                if (!defField.get_IsDateTime())
                {
                    ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
                    strWhereEmpty = BuildEmptyWhereClause(true, defBusObCurrentQuery, strField, defField, eValueType, bBuildingSelect, arayParameterInfoListHolder);
                    alQueryParmInfo[0] = arayParameterInfoListHolder[0];
                    strWhereNull = BuildWhere(SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField)), Operators.Null, "");
                    return OrWhereClauses(strWhereEmpty, strWhereNull);
                }
                return BuildWhere(SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField)), Operators.Null, "");
            }

            if (eOperator == Operators.NotEmpty)
            {
                if (!defField.get_IsDateTime())
                {
                    ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
                    strWhereEmpty = BuildEmptyWhereClause(false, defBusObCurrentQuery, strField, defField, eValueType, bBuildingSelect, arayParameterInfoListHolder);
                    alQueryParmInfo[0] = arayParameterInfoListHolder[0];
                    strWhereNull = BuildWhere(SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField)), Operators.NotNull, "");
                    return AndWhereClauses(strWhereEmpty, strWhereNull);
                }
                return BuildWhere(SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField)), Operators.NotNull, "");
            }

            if (eValueType == ValueSources.Field)
            {
                // The value names another field: compare the two fields
                String strBusOb = "";
                String strOtherField = "";
                String strBusObField = SiteviewValue.ObjectToString(oValue);
                String[] strBusObHolder = new String[1];
                String[] strFieldHolder = new String[1];
                Field.SplitBusObField(strBusObField, strBusObHolder, strFieldHolder);
                strBusOb = strBusObHolder[0];
                strOtherField = strFieldHolder[0];

                FieldDef defOtherField = m_orch.get_MetaDataRepository().GetBusObDef(strBusOb, true).GetFieldOrSubfield(strOtherField);
                if (defOtherField == null)
                {
                    throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.FieldNotFound"), "FIELD", strBusObField), "BUSOB", strBusOb), "QueryLanguageCreator.BuildTheWhereClause", null);
                }

                strField = SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField));
                strBusObField = SubstituteFieldAliasIfNeeded(strBusObField, GetQualifiedName(defOtherField));
                return SpecialBuildWhereToCompareTwoFields(strField, eOperator, strBusObField);
            }

            if (eValueType != ValueSources.Literal)
            {
                // Resolve the value to a literal
                SiteviewValue valSiteview = null;
                SiteviewValue[] valSiteviewHolder = new SiteviewValue[1];
                ValueResolver.get_Singleton().ResolveValue(SiteviewValue.ObjectToString(oValue), eValueType, valSiteviewHolder);
                valSiteview = valSiteviewHolder[0];
                if (valSiteview != null)
                {
                    oValue = valSiteview.ToObject();
                }
                eValueType = ValueSources.Literal;
            }

            Operators eOperatorToUse = eOperator;
            Object oValueToUse = oValue;
            if (eOperator != Operators.Like && eOperator != Operators.NotLike)
            {
                return BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, eOperatorToUse, oValueToUse, eValueType, bBuildingSelect, alQueryParmInfo);
            }

            if (defField.get_StorageCategory() == 4)
            {
                String strValue = SiteviewValue.ObjectToString(oValue);
                if (((TextFieldDef)defField).get_SupportFullTextSearch() & get_SupportFullTextSearch()
                        && StringStaticWrapper.Trim(strValue, new char[]{' ', Convert.ToChar(get_LikeWildcard())}).length() > 1)
                {
                    String strColumn = SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField));
                    Boolean bLike = eOperator == Operators.Like;
                    m_nLabel = m_nLabel + 1;
                    return BuilFullTextSearchWhereClause(bLike, strColumn, strValue, m_nLabel);
                }
                oValue = AdjustValueForLikeAndNotLike(strValue);
                eOperatorToUse = eOperator;
                oValueToUse = oValue;
                return BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, eOperatorToUse, oValueToUse, eValueType, bBuildingSelect, alQueryParmInfo);
            }

            if (defField.get_StorageCategory() != 8 && defField.get_StorageCategory() != 16)
            {
                return BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, eOperatorToUse, oValueToUse, eValueType, bBuildingSelect, alQueryParmInfo);
            }

            // LIKE is not used for these storage categories: compare for (in)equality without wildcards
            if (eOperator == Operators.Like)
            {
                eOperatorToUse = Operators.Equals;
            }
            else if (eOperator == Operators.NotLike)
            {
                eOperatorToUse = Operators.NotEqual;
            }

            if (oValue instanceof String)
            {
                oValueToUse = ((String)oValue).replace(get_LikeWildcard(), "");
            }
            else
            {
                oValueToUse = oValue;
            }

            ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
            String strWhere = BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, eOperatorToUse, oValueToUse, eValueType, bBuildingSelect, arayParameterInfoListHolder);
            alQueryParmInfo[0] = arayParameterInfoListHolder[0];
            return strWhere;
        }

        return BuildWhere(SubstituteFieldAliasIfNeeded(strField, GetQualifiedName(defField)), eOperator, "");
    }

    /**
     Build UPDATE statement
     @param strTable The name of the table to update
     @param alFieldDefs The fields to be updated
     @param alValues The values
     @param strWhereClause The text of the WHERE clause
     @return The UPDATE string.
    */
    protected String BuildUpdate(String strTable, ArrayList alFieldDefs, ArrayList alValues, String strWhereClause)
    {
        FieldDef def = null;
        String strValue = "";
        system.Text.StringBuilder sbSQL = new system.Text.StringBuilder();
        sbSQL.Append("UPDATE ");
        AddOwnerIfNeeded(sbSQL);
        sbSQL.Append(strTable);
        sbSQL.Append(" SET ");
        Integer n = 0;
        for(; n < alFieldDefs.get_Count(); n++)
        {
            if (n > 0)
                sbSQL.Append(", ");
            def = (FieldDef)alFieldDefs.get_Item(n);
            strValue = (String)alValues.get_Item(n);
            sbSQL.Append(GetName(def));
            sbSQL.Append(" = ");
            sbSQL.Append(strValue);
        }

        if (strWhereClause.length() > 0)
        {
            sbSQL.Append(" WHERE ");
            sbSQL.Append(strWhereClause);
        }

        return sbSQL.toString();
    }

    /**
     Build an UPDATE statement to update the values of a set of fields.
     @param defBusOb The BusinessObjectDef which owns the fields
     @param alFieldDefs The fields to update.
     @param alFieldValues The values to update the fields to.
     @param strWhereClause The specifying which records should be updated.
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return the UPDATE statement.
    */
    @Override
    public String BuildUpdateStatement(BusinessObjectDef defBusOb, ArrayList alFieldDefs, ArrayList alFieldValues, String strWhereClause, ArrayList[] alQueryParmInfo)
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

        if (get_ParameterType() == QueryParameterType.None)
        {
            ArrayList alValues = ProcessValues(alFieldDefs, alFieldValues, ValueSources.Literal, false);
            return BuildUpdate(GetName(defBusOb), alFieldDefs, alValues, strWhereClause);
        }
        else
        {
            ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
            ArrayList alValues = CreateParametersForValues(alFieldDefs, alFieldValues, ValueSources.Literal, false, arayParameterInfoListHolder);
            alQueryParmInfo[0] = arayParameterInfoListHolder[0];
            return BuildUpdate(GetName(defBusOb), alFieldDefs, alValues, strWhereClause);
        }
    }

    /**
     Strict, simple construction of the combined field/operator/value string.
     @param strFieldName the name of the field
     @param eOperator the operator to use in the comparison
     @param strValue the value to compare the field to.
     @return the entire boolean expression as a string to be added to SELECT, DELETE and UPDATE statements.
    */
    protected String BuildWhere(String strFieldName, Operators eOperator, String strValue)
    {

        String strQualifiedFieldName;
        strQualifiedFieldName = strFieldName;

        return strQualifiedFieldName + " " + OperatorEnumToQueryOperator(eOperator) + " " + strValue;
    }

    /**
     Construct the string which will be added to the SQL statement to perform the
     comparison between the field and the specified value.
     @param defBusObCurrentQuery The BusinessObjectDef currently being queried
     @param strField The name of the field to compare with value
     @param defField The field to compare with the value
     @param eOperator The type of comparison.
     @param oValueAsIs The value to compare the field to
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The string representing the comparison for this field with the value specified.
    */
    @Override
    public String BuildWhereClause(BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValueAsIs, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strWhere = "";

        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            // Add any joins need by this field
            AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);
        }

        ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
        strWhere = BuildTheWhereClause(defBusObCurrentQuery, strField, defField, eOperator, oValueAsIs, ValueSources.Literal, bBuildingSelect, arayParameterInfoListHolder);
        alQueryParmInfo[0] = arayParameterInfoListHolder[0];

        return strWhere;
    }

    /**
     Construct the string which will be added to the SQL statement to perform the
     comparison between the field and the specified value.
     @param defBusObCurrentQuery The BusinessObjectDef currently being queried
     @param strField The name of the field to compare with value
     @param defField The field to compare with the value
     @param eOperator The type of comparison.
     @param oValueAsIs The value to compare the field to
     @param eValueType The source of the value
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The string representing the comparison for this field with the value specified.
    */
    @Override
    public String BuildWhereClause(BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValueAsIs, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strWhere = "";

        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            // Add any joins need by this field
            AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);
        }

        ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
        strWhere = BuildTheWhereClause(defBusObCurrentQuery, strField, defField, eOperator, oValueAsIs, eValueType, bBuildingSelect, arayParameterInfoListHolder);
        alQueryParmInfo[0] = arayParameterInfoListHolder[0];

        return strWhere;
    }

    /**
     Construct the string which will be added to the SQL statement to perform the
	 comparison between the field and the specified value. This version should be used when building WHERE clauses for
	 subquery fields.
     @param defBusObCurrentQuery The BusinessObjectDef currently being queried
     @param strField The name of the field to compare with value
     @param defField The field to compare with the value
     @param eOperator The type of comparison.
     @param oValueAsIs The value to compare the field to
     @param eValueType The source of the value
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The string representing the comparison for this field with the value specified.
    */
    @Override
    public String BuildWhereClauseForSubquery(BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValueAsIs, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strWhere = "";

        // Add any joins need by this field
        AddJoinByField(defBusObCurrentQuery, defField.get_BODef(), strField);

        ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
        strWhere = BuildTheWhereClause(defBusObCurrentQuery, strField, defField, eOperator, oValueAsIs, eValueType, bBuildingSelect, arayParameterInfoListHolder);
        alQueryParmInfo[0] = arayParameterInfoListHolder[0];

        return strWhere;
    }

    /**
     Allow for changes to the query creator, in particular for handling correlated 
	 subqueries.
     @param defOwnerBusOb The BusinessObjectDef of the field that owns the subquery. Not needed here.
     @return A copy of the this object
    */
    @Override
    public IQueryLanguageCreator CloneForCorrelatedSubquery(BusinessObjectDef defOwnerBusOb)
    {
        return this.CloneForSubquery();
    }

    /**
     Get a copy of this object to use for a subquery.
     @return A copy of this object
    */
    @Override
    public IQueryLanguageCreator CloneForSubquery()
    {
        return this.CloneForNewQuery();
    }

    /**
     Construct a WHERE clause containing all fields and values specified in the search criteria.
     @param defBusOb The BusinessObjectDef to be searched
     @param srchCriteria The BusOb search criteria object representing the 'WHERE' criteria to use in the N-tier architecture.
     @param xeCriteria The XmlElement containing the search criteria.
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
    
     @return The entire WHERE clause
    */
    @Override
    public String BuildWhereClauseFromSearchCriteria(BusinessObjectDef defBusOb, SearchCriteria srchCriteria, XmlElement xeCriteria, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        SearchCriteriaToQueryLanguage lang = new SearchCriteriaToQueryLanguage(this, m_orch);

        ArrayList[] arayParameterInfoListHolder = {alQueryParmInfo[0]};
        String strWhere = lang.BuildWhereClauseFromSearchCriteria(defBusOb, srchCriteria, xeCriteria, bBuildingSelect, arayParameterInfoListHolder);
        alQueryParmInfo[0] = arayParameterInfoListHolder[0];

        return strWhere;
    }

    /**
     Generate the correct WHERE Boolean expression to compare the two fields.
     @param defBusObCurrentQuery The BusinessObjectDef currently being queried
     @param strField1 The name of the first field to compare
     @param defField1 The first field to compare
     @param eOperator The type of comparison.
     @param strField2 The name of the second field to compare
     @param defField2 The second field to compare
     @return The string representing the comparison for these two fields.
    */
    @Override
    public String BuildWhereToCompareTwoFields(BusinessObjectDef defBusObCurrentQuery, String strField1, FieldDef defField1, Operators eOperator, String strField2, FieldDef defField2)
    {
        String strWhere = "";
        String strField1Qualified = "";
        String strField2Qualified = "";

        if (get_UseJoins() && defBusObCurrentQuery != null)
        {
            // Add any joins need by the fields
            AddJoinByField(defBusObCurrentQuery, defField1.get_BODef(), strField1);
            AddJoinByField(defBusObCurrentQuery, defField2.get_BODef(), strField2);
        }

        strField1Qualified = GetQualifiedName(defField1);
        strField2Qualified = GetQualifiedName(defField2);

        strWhere = BuildWhere(strField1Qualified, eOperator, strField2Qualified);

        return strWhere;
    }

    /**
     Build a full text search WHERE clause for a LIKE or NOT LIKE comparison.
     @param bLike true for LIKE, false for NOT LIKE
     @param strColumn The column to search
     @param strValue The value to search for
     @param nLabel The running label number for this creator
     @return The full text search WHERE clause
    */
    protected abstract String BuilFullTextSearchWhereClause(Boolean bLike, String strColumn, String strValue, Integer nLabel);

    /**
     Create a new query creator object of the same type of this one and transfers any needed information.
	 This particular method should be used if what's being cloned is a new query;
     a subquery has a different clone method.
     @return The copy of this object
    */
    @Override
    public abstract IQueryLanguageCreator CloneForNewQuery();

    /**
     Combine WHERE clauses into one Boolean statement.
     @param strOperator The operator to connect the clauses with
     @param astrWhere The WHERE clauses to combine
     @return The Combined WHERE clauses.
    */
    protected String ConnectWhere(String strOperator, String[] astrWhere)
    {
        system.Text.StringBuilder sbWhere = new system.Text.StringBuilder(16 * astrWhere.length);
        for (String strWhere : astrWhere)
        {
            if (strWhere != null && strWhere.length() > 0)
            {
                if (sbWhere.get_Length() > 0)
                {
                    sbWhere.Append(") ");
                    sbWhere.Append(strOperator);
                    sbWhere.Append(" ");
                }

                sbWhere.Append("(");
                sbWhere.Append(strWhere);
            }
        }

        if (sbWhere.get_Length() > 0)
        {
            sbWhere.Append(")");
        }

        return sbWhere.toString();
    }

    /**
     Combine selected WHERE clauses into one Boolean statement.
     @param strOperator The operator to connect the clauses with
     @param astrWhere The collection of WHERE clauses to combine
     @param nStartPosition The zero-relative position of the first WHERE clause to include
     @param nEndPosition The zero-relative position of the last WHERE clause to include
     @return The Combined WHERE clauses.
    */
    public String ConnectWhere(String strOperator, String[] astrWhere, Integer nStartPosition, Integer nEndPosition)
    {
        if (nStartPosition < 0)
        {
            throw new ArgumentOutOfRangeException("nStartPosition");
        }
        if (nEndPosition > astrWhere.length)
        {
            throw new ArgumentOutOfRangeException("nEndPosition");
        }

        system.Text.StringBuilder sbWhere = new system.Text.StringBuilder(16 * astrWhere.length);
        Integer n = nStartPosition;
        for(; n <= nEndPosition; n++)
        {
            String strWhere = astrWhere[n];
            if (strWhere != null && strWhere.length() > 0)
            {
                if (sbWhere.get_Length() > 0)
                {
                    sbWhere.Append(") ");
                    sbWhere.Append(strOperator);
                    sbWhere.Append(" ");
                }

                sbWhere.Append("(");
                sbWhere.Append(strWhere);
            }
        }

        if (sbWhere.get_Length() > 0)
        {
            sbWhere.Append(")");
        }

        return sbWhere.toString();
    }

    /**
     Combine two WHERE clauses into one Boolean statement.
     @param strOperator The operator to connect the clauses with
     @param strWhere1 The first clause to combine
     @param strWhere2 The second clause to combine
     @return The Combined WHERE clauses.
    */
    @Override
    public String ConnectWhereClauses(String strOperator, String strWhere1, String strWhere2)
    {
        String[] astrWhere = {strWhere1, strWhere2};
        return ConnectWhere(strOperator, astrWhere);
    }

    /**
     Combine WHERE clauses into one Boolean statement.
     @param strOperator The operator to connect the clauses with
     @param astrWhere The WHERE clauses to combine
     @return The Combined WHERE clauses.
    */
    @Override
    public String ConnectWhereClauses(String strOperator, String[] astrWhere)
    {
        return ConnectWhere(strOperator, astrWhere);
    }

    /**
     Combine selected WHERE clauses into one Boolean statement.
     @param strOperator The operator to connect the clauses with
     @param astrWhere The collection of WHERE clauses to combine
     @param nStartPosition The zero-relative position of the first WHERE clause to include
     @param nEndPosition The zero-relative position of the last WHERE clause to include
     @return The Combined WHERE clauses.
    */
    public String ConnectWhereClauses(String strOperator, String[] astrWhere, Integer nStartPosition, Integer nEndPosition)
    {
        return ConnectWhere(strOperator, astrWhere, nStartPosition, nEndPosition);
    }

    /**
     Convert the given object value into an object value of the specified database storage type.
     @param catField The Field category used to determine the format of the field.
     @param oValue The value to convert
     @return The converted value
    */
    private Object ConvertDataTypeIfNeeded(int catField, Object oValue)
    {
        SiteviewValue fvConvert = new SiteviewValue(oValue);
        return SiteviewValue.ConvertToDataType(fvConvert, catField).ToObject();
    }

    /**
     Copy the settings needed for a new query from another query creator.
     @param queryCreator The query creator to copy from
    */
    protected void CopyForNewQuery(QueryLanguageCreator queryCreator)
    {
        if (queryCreator != null)
        {
            m_orch = queryCreator.m_orch;
            m_bCorrelatedSubquery = false;
            m_bJoinedSubquery = false;
            m_strOwnerTableCorrelatedSubquery = "";
            m_ClientTimeZone = queryCreator.get_ClientTimeZone();
            m_QueryRequestField = queryCreator.m_QueryRequestField.Copy();
        }
    }

    /**
     Create a query creator for the given query language type.
     @param bllOrch the BllOrchestrator for this session
     @param typeQuery The query language to create a creator for
     @param clientTimeZone The client time zone
     @return The new query creator
    */
    public static IQueryLanguageCreator Create(BllOrchestrator bllOrch, QueryLanguageType typeQuery, TimeZone clientTimeZone)
    {
        IQueryLanguageCreator creator = null;

        if (typeQuery == QueryLanguageType.Crystal)
        {
            creator = new CrystalQueryLanguageCreator(bllOrch);
        }
        else
        {
            if (typeQuery != QueryLanguageType.DataTable)
            {
                throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.TypeNotSupported"), "TYPE", typeQuery.toString()), "typeQuery");
            }
            creator = new DataTableQueryLanguageCreator(bllOrch);
        }

        if (creator != null)
        {
            creator.set_ClientTimeZone(clientTimeZone);
        }

        return creator;
    }

    /**
     Create the joins needed for the given BusinessObjectDef. The base implementation needs none.
     @param defBusOb The BusinessObjectDef being queried
     @param strJoinFrom receives the FROM part of the joins
     @param strJoin receives the joins
     @param strJoinWhere receives the WHERE part of the joins
    */
    protected void CreateNeededJoins(BusinessObjectDef defBusOb, String[] strJoinFrom, String[] strJoin, String[] strJoinWhere)
    {
        strJoinFrom[0] = "";
        strJoin[0] = "";
        strJoinWhere[0] = "";
    }

    /**
     Method that creates a parameter for the given value.
     @param oValue The value of the parameter
     @param catDataType The data category of the value
     @param bMakeValueUppercase Boolean indicating that string values should be uppercased
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The parameter representing the value
    */
    private String CreateParameterForValue(Object oValue, int catDataType, Boolean bMakeValueUppercase, ArrayList[] alQueryParmInfo)
    {
        QueryParameterInfo QueryParmNew = null;
        String strParameterName = "";

        Integer nParameterNumberNext = alQueryParmInfo[0].get_Count() + 1;
        if (bMakeValueUppercase)
        {
            oValue = UppercaseStringValue(oValue);
        }

        strParameterName = QueryParameterTypeMethods.GetParameterIndicator(get_ParameterType(), nParameterNumberNext);
        QueryParmNew = new QueryParameterInfo(nParameterNumberNext, strParameterName, catDataType, oValue);
        alQueryParmInfo[0].Add(QueryParmNew);

        return strParameterName;
    }

    /**
     Method that creates a parameter for the given input value.
     @param adefField The field whose value is involved, in the first element
     @param oValue The (unresolved) value of the field
     @param eValueType The value scope to filter the user token values
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The parameter representing the value
    */
    private String CreateParameterForValue(FieldDef[] adefField, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strParameterName = "";

        String strValueToResolve = SiteviewValue.ObjectToString(oValue);
        if (eValueType == ValueSources.Field)
        {
            return strValueToResolve;
        }

        QueryParameterInfo QueryParmNew = null;

        String[] strValueHolder = new String[1];
        ValueResolver.get_Singleton().ResolveValueAsString(strValueToResolve, eValueType, null, adefField[0] == null || adefField[0].get_StorageCategory() == 32, get_ClientTimeZone(), strValueHolder);
        strValueToResolve = strValueHolder[0];

        if (adefField[0].get_IsEncrypted() && bBuildingSelect)
        {
            oValue = m_orch.get_EncryptionService().Encrypt(adefField[0].get_Category(), oValue);
        }
        else
        {
            oValue = ConvertDataTypeIfNeeded(adefField[0].get_StorageCategory(), strValueToResolve);
        }

        Integer nParameterNumberNext = alQueryParmInfo[0].get_Count() + 1;
        strParameterName = QueryParameterTypeMethods.GetParameterIndicator(get_ParameterType(), nParameterNumberNext);
        QueryParmNew = new QueryParameterInfo(nParameterNumberNext, strParameterName, adefField[0], oValue);
        alQueryParmInfo[0].Add(QueryParmNew);

        return strParameterName;
    }

    /**
     Method that creates a parameter for the given input value.
     @param catField The field category whose value is involved
     @param oValue The (unresolved) value of the field
     @param eValueType The value scope to filter the user token values
     @param bBuildingSelect Boolean indicating that we're building a SELECT statement (and not for instance a DELETE)
     @param alQueryParmInfo[0] parameter values are added to end of this array
     @return The parameter representing the value
    */
    private String CreateParameterForValue(int catField, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
    {
        String strParameterName = "";

        String strValueToResolve = SiteviewValue.ObjectToString(oValue);


        if (eValueType == ValueSources.Field)
        {
            return strValueToResolve;
        }

        QueryParameterInfo QueryParmNew = null;

        String[] strValueHolder = new String[1];
        ValueResolver.get_Singleton().ResolveValueAsString(strValueToResolve, eValueType, null, (catField == 32), get_ClientTimeZone(), strValueHolder);
        strValueToResolve = strValueHolder[0];
        oValue = ConvertDataTypeIfNeeded(catField, strValueToResolve);

        Integer nParameterNumberNext = alQueryParmInfo[0].get_Count() + 1;
        strParameterName = QueryParameterTypeMethods.GetParameterIndicator(get_ParameterType(), nParameterNumberNext);
        QueryParmNew = new QueryParameterInfo(nParameterNumberNext, strParameterName, catField, oValue);
        alQueryParmInfo[0].Add(QueryParmNew);

        return strParameterName;
    }

}
