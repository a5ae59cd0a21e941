package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.Operators;
import Siteview.QueryFunction;
import Siteview.QueryParameterType;
import Siteview.QueryParameterTypeMethods;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SearchCriteria;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;
import Siteview.SqlInfo;
import Siteview.StringUtils;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import java.util.List;
import java.util.Vector;

import system.ArgumentException;
import system.ArgumentOutOfRangeException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Convert;
import system.DBNull;
import system.DateTime;
import system.Diagnostics.Trace;
import system.FormatException;
import system.Globalization.CultureInfo;
import system.Text.StringBuilder;
import system.TimeSpan;
import system.TimeZone;
import system.Type;
import system.Xml.XmlElement;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

/** 
 An abstract class with base functionality for implementations of IQueryLanguageCreator.
 
*/
/// <summary>
/// <para>Member of Siteview.BusinessLogic</para>
/// </summary>
public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
	/** 
	 Private member variables
	*/
	//member variables
	private BllOrchestrator m_orch;

	private Boolean m_bCorrelatedSubquery = false;
	private String m_strCorrelatedSubqueryTable = "";
	private String m_strOwnerTableCorrelatedSubquery = "";
	private Boolean m_bFilterOutDuplicateData = false;
	private Boolean m_bJoinedSubquery = false;

	private QueryRequestField m_QueryRequestField = new QueryRequestField();
	private Integer m_nLabel = 0;

	private TimeZone m_ClientTimeZone = TimeZone.get_CurrentTimeZone();

	protected QueryLanguageCreator( BllOrchestrator orch )
	{
		m_orch = orch;
	}

	@Override
	public void AddJoinByField( BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb, String strFieldWithJoinInfo )
	{
	}

	@Override
	public void AddJoinByRelationship( BusinessObjectDef defBusOb, BusinessObjectDef defRelatedBusOb,
			QueryRelationshipInfo[] queryRelationshipInfos )
	{
	}

	protected String AddOwnerIfNeeded( String strTableOrIndex )
	{
		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();

		AddOwnerIfNeeded( sbSql );
		sbSql.Append( strTableOrIndex );

		return sbSql.toString();
	}

	public void AddOwnerIfNeeded( system.Text.StringBuilder sbSql )
	{
		String ownerName = get_OwnerName();

		if( ownerName.length() > 0 )
		{
			char[] arrCharacters = ownerName.toCharArray();
			int intLastIndex = ownerName.length() - 1;

			if( arrCharacters[0] == '"' || arrCharacters[intLastIndex] == '"' )
			{
				sbSql.Append( ownerName );
			}
			else
			{
				sbSql.Append( '"' );
				sbSql.Append( ownerName.toUpperCase() );
				sbSql.Append( '"' );
			}
			sbSql.Append( "." );
		}
	}

	@Override
	public void AddQueryRelationshipInfo( QueryRelationshipInfo queryRelationshipInfo )
	{
		m_QueryRequestField.AddQueryRelationshipInfo( queryRelationshipInfo );
	}

	/// <summary>
	/// Adds quotes around a literal value.
	/// </summary>
	protected String AddQuotesAroundValueIfNeeded( int catField, String strValue )
	{
		String strQuote = get_QuoteCharacter();

		if( IsQuoteNeededAroundValue( catField ) )
			return strQuote + strValue.replace( strQuote, strQuote + strQuote ) + strQuote;
		else
			return strValue;
	}

	/// <summary>
	/// Adds one more where clause to a where clause.
	/// </summary>
	public String AddWhereClause(String strWhere, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Operators eOperator, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
	{
		String strWhereNew = BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, eOperator, oValue, eValueType, bBuildingSelect, alQueryParmInfo);
		return AndWhereClauses( strWhere, strWhereNew );
	}

	@Override
	public void AddWhereClauseConnector( system.Text.StringBuilder sbSql, String strClauseConnector )
	{
		sbSql.Append( " " );
		sbSql.Append( strClauseConnector );
		sbSql.Append( " " );
	}

	/// <summary>
	/// Modifies a value to handle wildcards for a LIKE or NOT LIKE clause.
	/// </summary>
	private String AdjustValueForLikeAndNotLike( String strValue )
	{
		String strNewValue = strValue;
		if( !StringStaticWrapper.IsNullOrEmpty( strNewValue ) )
		{
			strNewValue = strNewValue.replace( "%", get_LikeWildcard() );

			if( strNewValue.indexOf( get_LikeWildcard() ) == -1 )
			{
				strNewValue += get_LikeWildcard();
			}
		}

		return strNewValue;
	}

	/// <summary>
	/// Connects two or more where clauses using ANDs.
	/// </summary>
	@Override
	public String AndWhereClauses( String[] astrWhere )
	{
		return ConnectWhereClauses( "AND", astrWhere );
	}

	/// <summary>
	/// Connects two  or more where clauses using ANDs.
	/// </summary>
	@Override
	public String AndWhereClauses( String strWhere1, String strWhere2 )
	{
		return ConnectWhereClauses( "AND", strWhere1, strWhere2 );
	}

	/// <summary>
	/// Connects two or more where clauses using ANDs
	/// </summary>
	@Override
	public String AndWhereClauses( String strWhere1, String strWhere2, String strWhere3 )
	{
		String[] astrWhere = {strWhere1, strWhere2, strWhere3};

		return ConnectWhereClauses( "AND", astrWhere );
	}

	/// <summary>
	/// Connects two or more where clauses using ANDs.
	/// </summary>
	public String AndWhereClauses( String[] astrWhere, Integer nStartPosition, Integer nEndPosition )
	{
		return ConnectWhereClauses( "AND", astrWhere, nStartPosition, nEndPosition );
	}

	protected void BuildBetweenOrNotBetween( system.Text.StringBuilder sbSql, Boolean bBetween, String strFieldName, String strValue1, String strValue2 )
	{
		sbSql.Append( "(" );
		sbSql.Append( strFieldName );
		sbSql.Append( " " );
		sbSql.Append( (bBetween ? "BETWEEN" : "NOT BETWEEN") );
		sbSql.Append( " " );
		sbSql.Append( strValue1 );
		sbSql.Append( " AND " );
		sbSql.Append( strValue2 );
		sbSql.Append( ")" );
	}

	@Override
	public String BuildBusObIdWhereClause(BusinessObjectDef defBusObCurrentQuery, BusinessObjectDef defBusObWithIdField, String strBusObId, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
	{
		FieldDef defFieldId = GetIdField( defBusObWithIdField, true );

		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defBusObWithIdField, defFieldId.get_QualifiedName() );
		}

		return BuildTheWhereClause(defBusObCurrentQuery, defFieldId.get_QualifiedName(), defFieldId, Operators.Equals, strBusObId, ValueSources.Literal, bBuildingSelect, alQueryParmInfo );
	}

	protected String BuildDelete( String strTable, String strWhereClause )
	{
		return "DELETE FROM " + AddOwnerIfNeeded( strTable ) + " WHERE " + strWhereClause;
	}

	@Override
	public String BuildDeleteForBusOb( BusinessObjectDef defBusOb, String strBusObId, ArrayList[] alQueryParmInfo )
	{
		String strWhereClause = BuildBusObIdWhereClause( defBusOb, defBusOb, strBusObId, false, alQueryParmInfo );

		return BuildDeleteStatement( defBusOb, strWhereClause );
	}

	@Override
	public String BuildDeleteStatement( BusinessObjectDef defBusOb, String strWhereClause )
	{
		if( defBusOb == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.BusObNotSpecified" ), "defBusOb" );
		}

		strWhereClause = strWhereClause.trim();

		if( strWhereClause.length() == 0 )
		{
			String strError = StringUtils.SetToken( Res.get_Default().GetString( "QueryLanguageCreator.NoWhereClauseForDelete" ), "ITEM", GetName( defBusOb ) );

			throw new ArgumentException( strError, "strWhereClause" );
		}

		return BuildDelete( GetName( defBusOb ), strWhereClause );
	}

	private String BuildEmptyWhereClause( Boolean bIsEmpty, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		Operators eOp;

		if (bIsEmpty)
		{
			// Test for either an empty string or a null value
			if ((defField.get_StorageCategory() != 8) && (defField.get_StorageCategory() != 16))
			{
				eOp = Operators.Like;
			}
			else
			{
				eOp = Operators.Equals;
			}
		}
		else
		{
			// Test for something other than an empty string or a null value
			if ((defField.get_StorageCategory() != 8) && (defField.get_StorageCategory() != 16))
			{
				eOp = Operators.NotLike;
			}
			else
			{
				eOp = Operators.NotEqual;
			}
		}

		if( defField.get_IsText() )
		{
			String strField1 = GetFieldClause( strField, defField );
			String strSecondDateParValue = null;
			String strParameterizedEmptyValue = GetParameterizedValue( defField, eOp, GetEmptyFieldValue( defField ), eValueType, bBuildingSelect, alQueryParmInfo, new String[]{ strSecondDateParValue } );
			return BuildSearchByEmptyStringWhereClause( bIsEmpty, strField1, strParameterizedEmptyValue, alQueryParmInfo );
		}
		else
		{
			return BuildParameterizedWhereClause( defBusObCurrentQuery, strField, defField, eOp, GetEmptyFieldValue( defField ), eValueType, bBuildingSelect, alQueryParmInfo );
		}
	}

	protected String BuildExists( Boolean bExists, String strSql )
	{
		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();

		if( !bExists )
		{
			sbSql.Append( " NOT " );
		}
		sbSql.Append( " EXISTS (" );
		sbSql.Append( strSql );
		sbSql.Append( ")" );

		return sbSql.toString();
	}

	@Override
	public String BuildExistsStatement( BusinessObjectDef defBusOb, QueryRelationshipInfo[] relInfos, String strWhereClause, String strOrderByClause, String strGroupByClause )
	{
		if( defBusOb == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.BusObNotSpecified" ), "defBusOb" );
		}

		String strSql = BuildSelectStatement( defBusOb, false, false, 0, GetFieldForExistsClause( defBusOb, relInfos ), strWhereClause, strOrderByClause, strGroupByClause );

		return BuildExists( true, strSql );
	}

	/// <summary>
	/// Builds a where clause where a particular field should be between two values.
	/// </summary>
	@Override
	public String BuildFieldBetweenClause( BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Object oValue1, ValueSources eValueType1, Object oValue2, ValueSources eValueType2, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField.get_BODef(), strField );
		}

		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();
		BuildFieldBetweenOrNotBetweenClause( sbSql, true, defField, oValue1, eValueType1, oValue2, eValueType2, bBuildingSelect, alQueryParmInfo );

		return sbSql.toString();
	}

	/// <summary>
	/// Builds a where clause where a particular field should be between two values.
	/// </summary>
	@Override
	public void BuildFieldBetweenClause( system.Text.StringBuilder sbSql, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, Object oValue1, ValueSources eValueType1, Object oValue2, ValueSources eValueType2, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField.get_BODef(), strField );
		}

		BuildFieldBetweenOrNotBetweenClause( sbSql, true, defField, oValue1, eValueType1, oValue2, eValueType2, bBuildingSelect, alQueryParmInfo );
	}

	private void BuildFieldBetweenOrNotBetweenClause( system.Text.StringBuilder sbSql, Boolean bBetween, FieldDef defField, Object oValue1, ValueSources eValueType1, Object oValue2, ValueSources eValueType2, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( defField == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.FieldNotSpecified" ), "defField" );
		}

		// the callees may replace the field definition, so it is passed by reference
		FieldDef[] adefField = { defField };

		if( get_ParameterType() == QueryParameterType.None )
		{
			String strValue1 = ProcessValue( adefField, oValue1, eValueType1, bBuildingSelect );
			String strValue2 = ProcessValue( adefField, oValue2, eValueType2, bBuildingSelect );
			BuildBetweenOrNotBetween( sbSql, bBetween, GetQualifiedName( adefField[0] ), strValue1, strValue2 );
		}
		else
		{
			String strValue1 = CreateParameterForValue( adefField, oValue1, eValueType1, bBuildingSelect, alQueryParmInfo );
			String strValue2 = CreateParameterForValue( adefField, oValue2, eValueType2, bBuildingSelect, alQueryParmInfo );
			BuildBetweenOrNotBetween( sbSql, bBetween, GetQualifiedName( adefField[0] ), strValue1, strValue2 );
		}
	}

	@Override
	public String BuildFieldInClause( BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, String strQuery )
	{
		if( defField == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.FieldNotSpecified" ), "defField" );
		}

		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField.get_BODef(), strField );
		}

		system.Text.StringBuilder sbSql = new system.Text.StringBuilder();
		BuildInOrNotIn( sbSql, true, GetQualifiedName( defField ), strQuery );
		return sbSql.toString();
	}

	@Override
	public void BuildFieldInClause( system.Text.StringBuilder sbInClause, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef defField, String strQuery )
	{
		if( defField == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.FieldNotSpecified" ), "defField" );
		}

		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField.get_BODef(), strField );
		}

		BuildInOrNotIn( sbInClause, true, GetQualifiedName( defField ), strQuery );
	}

	@Override
	public String BuildFieldInClause( BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef[] defField, ICollection colValues, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField[0].get_BODef(), strField );
		}

		system.Text.StringBuilder sbInClause = new system.Text.StringBuilder();
		BuildFieldInOrNotInClause( sbInClause, true, defField, colValues, eValueType, bBuildingSelect, alQueryParmInfo );
		return sbInClause.toString();
	}

	@Override
	public String BuildFieldInClause( BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef[] defField, ICollection colValues, ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField[0].get_BODef(), strField );
		}

		system.Text.StringBuilder sbInClause = new system.Text.StringBuilder();
		BuildFieldInOrNotInClause( sbInClause, true, defField, colValues, colValueTypes, bBuildingSelect, alQueryParmInfo );
		return sbInClause.toString();
	}

	@Override
	public void BuildFieldInClause( system.Text.StringBuilder sbInClause, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef[] defField, ICollection colValues, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if ( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField[0].get_BODef(), strField );
		}

		BuildFieldInOrNotInClause( sbInClause, true, defField, colValues, eValueType, bBuildingSelect, alQueryParmInfo );
	}

	@Override
	public void BuildFieldInClause( system.Text.StringBuilder sbInClause, BusinessObjectDef defBusObCurrentQuery, String strField, FieldDef[] defField, ICollection colValues, ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo )
	{
		if( get_UseJoins() && defBusObCurrentQuery != null )
		{
			AddJoinByField( defBusObCurrentQuery, defField[0].get_BODef(), strField );
		}

		BuildFieldInOrNotInClause( sbInClause, true, defField, colValues, colValueTypes, bBuildingSelect, alQueryParmInfo );
	}

	private void BuildFieldInOrNotInClause( system.Text.StringBuilder sbInClause, Boolean bIn, String strFieldName, ICollection colStringValues, Boolean bPutValueInQuotes, Boolean bMakeValueUppercase )
	{
		if( strFieldName.length() == 0 )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.FieldNotSpecified" ), "strFieldName" );
		}

		if( colStringValues == null )
		{
			throw new ArgumentException( Res.get_Default().GetString( "QueryLanguageCreator.ValueNotSpecified" ), "colValues" );
		}

		if( colStringValues.get_Count() > get_MaxInClauseItems().intValue() )
		{
			String strError = StringUtils.SetToken( StringUtils.SetToken( Res.get_Default().GetString( "QueryLanguageCreator.PastMaxInClauseItems" ), "MAX", get_MaxInClauseItems() ), "ACTUAL", Integer.valueOf( colStringValues.get_Count() ) );

			throw new SiteviewException( strError, "QueryLanguageCreator.BuildFieldInOrNotInClause", null );
		}

		ArrayList colValues = ProcessValues( colStringValues, bPutValueInQuotes, bMakeValueUppercase );
		BuildInOrNotIn( sbInClause, bIn, strFieldName, colValues );
	}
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
			sbValues.AppendFormat("'{0}'", strValue.replace("'", "''"));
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

	// Definition for a field and its alias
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


   private String CreateParameterForValue(FieldDef[] defField, Operators eOperator, Object oValue, ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo, String[] strSecondDateParValue)
   {
      strSecondDateParValue[0] = null;

      String strParameterName = "";
      String strValueToResolve = SiteviewValue.ObjectToString(oValue);

      // If the value type is a field then we're just handed the name of the
      // field to use in the where clause... no need for a parameter.
      if(eValueType == ValueSources.Field)
         return strValueToResolve;

      QueryParameterInfo info = null;

      // Resolve the value
      String[] strValueRef = new String[1];
      ValueResolver.get_Singleton().ResolveValueAsString(strValueToResolve,
                   eValueType, null, defField[0] == null || defField[0].get_StorageCategory() == 32, get_ClientTimeZone(), strValueRef);
      strValueToResolve = strValueRef[0];

      if(!(eOperator == Operators.Like || eOperator == Operators.NotLike) || eValueType != ValueSources.Literal
              || defField[0].get_StorageCategory() != 8)
      {
         if (defField[0].get_IsEncrypted() && bBuildingSelect)
         {
            // If the data value is encrypted, then we must encrypt it before the DB can work with it.
            oValue = m_orch.get_EncryptionService().Encrypt(defField[0].get_Category(), oValue);
         }
         else
         {
            oValue = ConvertDataTypeIfNeeded(defField[0].get_StorageCategory(), strValueToResolve);
         }
      }
      else
         oValue = ConvertDataTypeIfNeeded(4, strValueToResolve);

      Integer nParamNum = alQueryParmInfo[0].get_Count() + 1;

      strParameterName = QueryParameterTypeMethods.GetParameterIndicator(get_ParameterType(), nParamNum);

      if((eOperator == Operators.Like || eOperator == Operators.NotLike)
         && eValueType == ValueSources.Literal && defField[0].get_StorageCategory() == 8)
      {
         info = new QueryParameterInfo(nParamNum, strParameterName, 4, oValue);
      }
      else if(oValue instanceof DateTime)
      {
         // For DateTime parameters, we use the parameter type from the field that the comparison is
         // against, rather than just using the standard Date type.
         info = new QueryParameterInfo(nParamNum, strParameterName, defField[0], oValue);

         // For an equality comparison against a date whose seconds are zero, add a second
         // parameter holding the date one day later; its name is handed back in
         // strSecondDateParValue.
         if(eOperator == Operators.Equals)
         {
            DateTime time = (DateTime)oValue;

            if(time != DateTimeUtil.MinValue() && time.get_Second() == 0)
            {
               alQueryParmInfo[0].Add(info);

               nParamNum = alQueryParmInfo[0].get_Count() + 1;

               strSecondDateParValue[0] = QueryParameterTypeMethods.GetParameterIndicator(get_ParameterType(), nParamNum);

               time = time.AddDays(1);

               info = new QueryParameterInfo(nParamNum, strSecondDateParValue[0], defField[0], time);
            }
         }
         else if(eOperator == Operators.LessThanOrEqual || eOperator == Operators.GreaterThan)
         {
            // Because of the condition of the first if, oValue must be of type DateTime
            DateTime time = (DateTime)oValue;

            if(!time.equals(new DateTime()))
               info = new QueryParameterInfo(nParamNum, strParameterName, defField[0], time);
         }
      }
      else
         info = new QueryParameterInfo(nParamNum, strParameterName, defField[0], oValue);

      alQueryParmInfo[0].Add(info);

      return strParameterName;
   }

   private String[] CreateParametersForValues(FieldDef[] defs,
                                              ArrayList values, ValueSources eValueType)
   {
      String strValueToResolve = null;
      String[] strParameters = new String[defs.length];

      for (Integer i = 0; i < defs.length; i++)
      {
         String strParameter = "";
         strValueToResolve = SiteviewValue.ObjectToString(values.get_Item(i));

         // If the value type is a field then we're just handed the name of the
         // field to use in the where clause... no need for a parameter.
         if(eValueType == ValueSources.Field)
            strParameter = strValueToResolve;
         else
         {
            // Resolve the value
            String[] strValueRef = new String[1];
            ValueResolver.get_Singleton().ResolveValueAsString(strValueToResolve,
                eValueType, null, defs[i] == null || defs[i].get_StorageCategory() == 32, get_ClientTimeZone(), strValueRef);
            strValueToResolve = strValueRef[0];

            Object oValue = ConvertDataTypeIfNeeded(defs[i].get_StorageCategory(), strValueToResolve);

            switch (defs[i].get_StorageCategory())
            {
               case 16:
                  strParameter = (Boolean)oValue ? "1" : "0";
                  break;
               case 32:
                  DateTime dateValue = (DateTime)oValue;
                  strParameter = (dateValue).get_Year() == 1 ? "" :
                    (dateValue).ToString(CultureInfo.get_InvariantCulture());
                  break;
               default:
                  strParameter = oValue.toString();
                  break;
            }
         }

         strParameters[i] = strParameter;
      }

      return strParameters;
   }

   private ArrayList CreateParametersForValues(int catField, ICollection colValues,
               ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
   {
      ArrayList alParmNames = new ArrayList();

      IEnumerator enumValues = colValues.GetEnumerator();
      IEnumerator enumValueTypes = colValueTypes.GetEnumerator();

      if (colValues.get_Count() != colValueTypes.get_Count())
         throw new ArgumentException(
            Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"),
            "colValueTypes");

      while (enumValues.MoveNext() && enumValueTypes.MoveNext())
      {
         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParameter = CreateParameterForValue(catField, enumValues.get_Current(),
                 (ValueSources)enumValueTypes.get_Current(), bBuildingSelect, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         alParmNames.Add(strParameter);
      }

      return alParmNames;
   }

   private ArrayList CreateParametersForValues(FieldDef[] defField, ICollection colFieldValues,
                      ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
   {
      ArrayList alParmNames = new ArrayList();

      IEnumerator enumFieldValues = colFieldValues.GetEnumerator();

      while (enumFieldValues.MoveNext())
      {
         Object oValue = enumFieldValues.get_Current();

         FieldDef[] defFieldRef = {defField[0]};
         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParameter = CreateParameterForValue(defFieldRef, oValue, eValueType, bBuildingSelect, alQueryParmInfoRef);
         defField[0] = defFieldRef[0];
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         alParmNames.Add(strParameter);
      }

      return alParmNames;
   }

   private ArrayList CreateParametersForValues(FieldDef[] defField, ICollection colFieldValues,
      ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
   {
      ArrayList alParmNames = new ArrayList();

      IEnumerator enumFieldValues = colFieldValues.GetEnumerator();
      IEnumerator enumValueTypes = colValueTypes.GetEnumerator();

      if (colFieldValues.get_Count() != colValueTypes.get_Count())
         throw new ArgumentException(
            Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"),
            "colValueTypes");

      while (enumFieldValues.MoveNext() && enumValueTypes.MoveNext())
      {
         FieldDef[] defFieldRef = {defField[0]};
         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParameter = CreateParameterForValue(defFieldRef, enumFieldValues.get_Current(),
                 (ValueSources)enumValueTypes.get_Current(), bBuildingSelect, alQueryParmInfoRef);
         defField[0] = defFieldRef[0];
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         alParmNames.Add(strParameter);
      }

      return alParmNames;
   }

   private ArrayList CreateParametersForValues(ArrayList alFieldDefs, ICollection colFieldValues,
            ValueSources eValueType, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
   {
      ArrayList alParmNames = new ArrayList();

      IEnumerator enumFieldValues = colFieldValues.GetEnumerator();

      Object oValue;
      FieldDef defField = null;
      Integer i = -1;

      while (enumFieldValues.MoveNext())
      {
         oValue = enumFieldValues.get_Current();
         defField = (FieldDef)alFieldDefs.get_Item(++i);

         FieldDef[] defFieldRef = {defField};
         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParameter = CreateParameterForValue(defFieldRef, oValue, eValueType, bBuildingSelect, alQueryParmInfoRef);
         defField = defFieldRef[0];
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         alParmNames.Add(strParameter);
      }

      return alParmNames;
   }

   protected String FalseClause()
   {
      return "(1 = 0)";
   }

   protected abstract String FunctionAddDays(String strDateTime, Integer nNumDays);
   @Override
   public String FunctionAddDays(ValueSources eValueType, String strDateTime,
                                 Integer nNumDays, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddDays(strDateTime, nNumDays);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddDays(nNumDays);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strDateTime;
      }
   }

   protected abstract String FunctionAddHours(String strDateTime, Integer nNumHours);
   @Override
   public String FunctionAddHours(ValueSources eValueType, String strDateTime,
                                  Integer nNumHours, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddHours(strDateTime, nNumHours);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddHours(nNumHours);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
         
         return strDateTime;
      }
   }

   protected abstract String FunctionAddMinutes(String strDateTime, Integer nNumMinutes);
   @Override
   public String FunctionAddMinutes(ValueSources eValueType, String strDateTime,
                                    Integer nNumMinutes, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddMinutes(strDateTime, nNumMinutes);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddMinutes(nNumMinutes);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strDateTime;
      }
   }

   protected abstract String FunctionAddMonths(String strDateTime, Integer nNumMonths);
   @Override
   public String FunctionAddMonths(ValueSources eValueType, String strDateTime,
                                   Integer nNumMonths, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddMonths(strDateTime, nNumMonths);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddMonths(nNumMonths);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strDateTime;
      }
   }

   protected abstract String FunctionAddQuarters(String strDateTime, Integer nNumQuarters);
   @Override
   public String FunctionAddQuarters(ValueSources eValueType, String strDateTime,
                                     Integer nNumQuarters, ArrayList[] alQueryParmInfo)
   {
      if (eValueType != ValueSources.Field)
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
      }

      return FunctionAddQuarters(strDateTime, nNumQuarters);
   }

   protected abstract String FunctionAddSeconds(String strDateTime, Integer nNumSeconds);
   @Override
   public String FunctionAddSeconds(ValueSources eValueType, String strDateTime,
                                    Integer nNumSeconds, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddSeconds(strDateTime, nNumSeconds);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddSeconds(nNumSeconds);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strDateTime;
      }
   }

   protected abstract String FunctionAddYears(String strDateTime, Integer nNumYears);
   @Override
   public String FunctionAddYears(ValueSources eValueType, String strDateTime,
                                  Integer nNumYears, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAddYears(strDateTime, nNumYears);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         dtValue = dtValue.AddYears(nNumYears);

         String strISODateTime = ConversionUtils.DateTimeToString(
               dtValue, ConversionUtils.DateTimeFormat.ISOFormat);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         strDateTime = CreateParameterForValue(strISODateTime,
                                               32, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strDateTime;
      }
   }

   protected abstract String FunctionAverageAllValues(String strColumnName);
   @Override
   public String FunctionAverageAllValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field || eValueType == ValueSources.Literal)
         return FunctionAverageAllValues(strColumnName);
      else
         throw new SiteviewException(
               Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"),
               "QueryLanguageCreator.FunctionAverageAllValues", null);
   }

   protected abstract String FunctionAverageDistinctValues(String strColumnName);
   @Override
   public String FunctionAverageDistinctValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionAverageDistinctValues(strColumnName);
      else if (eValueType == ValueSources.Literal)
         return FunctionAverageAllValues(strColumnName);
      else
         throw new SiteviewException(
               Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"),
               "QueryLanguageCreator.FunctionAverageDistinctValues", null);
   }

   protected abstract String FunctionCountOfAllValues(String strColumnName);
   @Override
   public String FunctionCountOfAllValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field || eValueType == ValueSources.Literal)
         return FunctionCountOfAllValues(strColumnName);
      else
         throw new SiteviewException(
               Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"),
               "QueryLanguageCreator.FunctionCountOfAllValues", null);
   }

   protected abstract String FunctionCountOfDistinctValues(String strColumnName);
   @Override
   public String FunctionCountOfDistinctValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionCountOfDistinctValues(strColumnName);
      else
         throw new SiteviewException(
               Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"),
               "QueryLanguageCreator.FunctionCountOfDistinctValues", null);
   }

   protected abstract String FunctionGetDayOfMonth(String strDateTime);
   @Override
   public String FunctionGetDayOfMonth(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetDayOfMonth(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(String.valueOf(dtValue.get_Day()),
                                                      8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
         return strParmName;
      }
   }

   protected abstract String FunctionGetDayOfWeek(String strDateTime);
   @Override
   public String FunctionGetDayOfWeek(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetDayOfWeek(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(String.valueOf(dtValue.get_DayOfWeek()),
                                                      8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
         return strParmName;
      }
   }

   protected abstract String FunctionGetDayOfYear(String strDateTime);
   @Override
   public String FunctionGetDayOfYear(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetDayOfYear(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(String.valueOf(dtValue.get_DayOfYear()),
                                                      8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
         return strParmName;
      }
   }

   protected abstract String FunctionGetHour(String strDateTime);
   @Override
   public String FunctionGetHour(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetHour(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(String.valueOf(dtValue.get_Hour()),
                                                      8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];
         return strParmName;
      }
   }

   protected abstract String FunctionGetMinutes(String strDateTime);
   @Override
   public String FunctionGetMinutes(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetMinutes(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(
               String.valueOf(dtValue.get_Minute()), 8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strParmName;
      }
   }

   protected abstract String FunctionGetMonth(String strDateTime);
   @Override
   public String FunctionGetMonth(ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo)
   {
      if (eValueType == ValueSources.Field)
         return FunctionGetMonth(strDateTime);
      else
      {
         DateTime dtValue = ResolveValueToDateTime(eValueType, strDateTime);

         ArrayList[] alQueryParmInfoRef = {alQueryParmInfo[0]};
         String strParmName = CreateParameterForValue(
               String.valueOf(dtValue.get_Month()), 8, false, alQueryParmInfoRef);
         alQueryParmInfo[0] = alQueryParmInfoRef[0];

         return strParmName;
      }
   }

   protected abstract String FunctionGetQuarter(String strDateTime);

	// A value is resolved here and passed on as a parameter; a field is left
	// to the subclass, which builds the expression for its query language.
	@Override
	public String FunctionGetQuarter(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = (Integer )((dateTime.get_Month() - 1) / 3 + 1);

			String strQuarter = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strQuarter;
		}
		else
		{
			return FunctionGetQuarter(strDateTime);
		}
	}

	protected abstract String FunctionGetSeconds(String strDateTime);
	@Override
	public String FunctionGetSeconds(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = dateTime.get_Second();

			String strMonth = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strMonth;
		}
		else
		{
			return FunctionGetSeconds(strDateTime);
		}
	}


	protected abstract String FunctionGetWeekOfYear(String strDateTime);
	@Override
	public String FunctionGetWeekOfYear(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		// The value is resolved relative to the client's time zone.
		String strValue = strDateTime;
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			boolean bResolveFlag;
			bResolveFlag = true;
			ValueResolver.get_Singleton().ResolveValueAsString(strDateTime, eValueType, null,
					bResolveFlag, get_ClientTimeZone(), strResolved);
			strValue = strResolved[0];

			strValue = CreateParameterForValue(strValue, 32, false, alQueryParmInfo);
		}

		return FunctionGetWeekOfYear(strValue);
	}


	protected abstract String FunctionGetYear(String strDateTime);
	@Override
	public String FunctionGetYear(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = dateTime.get_Year();

			String strMonth = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strMonth;
		}
		else
		{
			return FunctionGetYear(strDateTime);
		}
	}


	protected abstract String FunctionLeft(
			String strFieldOrValue,
			Integer nNumOfChars);
	@Override
	public String FunctionLeft(
			ValueSources eValueType,
			String strFieldOrValue,
			Integer nNumOfChars,
			ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];
			strValue = strFieldOrValue.substring(0, Math.min((int)nNumOfChars, strFieldOrValue.length()));
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionLeft(strFieldOrValue, nNumOfChars);
		}
		return strValue;
	}

	protected abstract String FunctionLowercase(String strFieldOrValue);
	@Override
	public String FunctionLowercase(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];
			strValue = strFieldOrValue.toLowerCase();
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionLowercase(strFieldOrValue);
		}
		return strValue;
	}

	protected abstract String FunctionMaxValue(String strColumnName);
	@Override
	public String FunctionMaxValue(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
	{
		if (eValueType == ValueSources.Field)
		{
			// this is a field
			return FunctionMaxValue(strColumnName);
		}
		else if (eValueType == ValueSources.Literal)
		{
			// This is a value => Cheat and do a field average => value average.
			return FunctionAverageAllValues(strColumnName);
		}

		throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionMaxValue", null);
	}

	protected abstract String FunctionMinValue(String strColumnName);
	@Override
	public String FunctionMinValue(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
	{
		if (eValueType == ValueSources.Field)
		{
			// this is a field
			return FunctionMinValue(strColumnName);
		}
		else if (eValueType == ValueSources.Literal)
		{
			// This is a value => Cheat and do a field average => value average.
			return FunctionAverageAllValues(strColumnName);
		}

		throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionMinValue", null);
	}

	protected abstract String FunctionNumberOfDaysBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfDaysBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfDaysBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfDaysBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfDaysBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfDaysBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfDaysBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);
				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(startDateTime.get_Year(), startDateTime.get_Month(), startDateTime.get_Day(), 0, 0, 0);
				startDateTime = rounded;
				rounded = new DateTime();rounded.__Ctor__(endDateTime.get_Year(), endDateTime.get_Month(), endDateTime.get_Day(), 0, 0, 0);
				endDateTime = rounded;

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(difference.get_Days()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfHoursBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfHoursBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfHoursBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfHoursBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfHoursBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfHoursBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfHoursBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(difference.get_Days() * 24 + difference.get_Hours()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfMinutesBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfMinutesBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfMinutesBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfMinutesBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfMinutesBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfMinutesBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfMinutesBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf((difference.get_Days() * 24 + difference.get_Hours()) * 60 + difference.get_Minutes()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfMonthsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfMonthsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfMonthsBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfMonthsBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfMonthsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfMonthsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfMonthsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime dateTime1 = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime dateTime2 = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime1.get_Year(), dateTime1.get_Month(), dateTime1.get_Day(), 0, 0, 0);
				dateTime1 = rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime2.get_Year(), dateTime2.get_Month(), dateTime2.get_Day(), 0, 0, 0);
				dateTime2 = rounded;

				Integer numMonths = (dateTime2.get_Year() - dateTime1.get_Year()) * 12 +
				dateTime2.get_Month() - dateTime1.get_Month();

				// make it a literal so it gets converted to a parameter
				String strNumMonths = CreateParameterForValue(numMonths.toString(), 8, false, alQueryParmInfo);

				return strNumMonths;
			}
		}
	}


	protected abstract String FunctionNumberOfQuartersBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfQuartersBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfQuartersBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfQuartersBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfQuartersBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfQuartersBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfQuartersBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime dateTime1 = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime dateTime2 = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime1.get_Year(), dateTime1.get_Month(), dateTime1.get_Day(), 0, 0, 0);
				dateTime1 = rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime2.get_Year(), dateTime2.get_Month(), dateTime2.get_Day(), 0, 0, 0);
				dateTime2 = rounded;

				Integer numMonths = (dateTime2.get_Year() - dateTime1.get_Year()) * 12 +
				dateTime2.get_Month() - dateTime1.get_Month();

				Integer numQuarters = numMonths / 3;

				// make it a literal so it gets converted to a parameter
				String strNumQuarters = CreateParameterForValue(numQuarters.toString(), 8, false, alQueryParmInfo);

				return strNumQuarters;
			}
		}
	}


	protected abstract String FunctionNumberOfSecondsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfSecondsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfSecondsBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfSecondsBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfSecondsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfSecondsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfSecondsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(((difference.get_Days() * 24 + difference.get_Hours()) * 60 + difference.get_Minutes()) * 60 + difference.get_Seconds()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfWeeksBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfWeeksBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfWeeksBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfWeeksBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfWeeksBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfWeeksBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfWeeksBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				Integer numWeeks = difference.get_Days() / 7;

				// make it a literal so it gets converted to a parameter
				String strNumWeeks = CreateParameterForValue(numWeeks.toString(), 8, false, alQueryParmInfo);

				return strNumWeeks;
			}
		}
	}


	protected abstract String FunctionNumberOfYearsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfYearsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfYearsBetween(DateTime dateValue, String strFieldName);

	@Override
	public String FunctionNumberOfYearsBetween(
			ValueSources eStartValueType, String strStartDateTime, ValueSources eEndValueType,
			String strEndDateTime, ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfYearsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfYearsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfYearsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(startDateTime.get_Year(), startDateTime.get_Month(), startDateTime.get_Day(), 0, 0, 0);
				startDateTime = rounded;
				rounded = new DateTime();rounded.__Ctor__(endDateTime.get_Year(), endDateTime.get_Month(), endDateTime.get_Day(), 0, 0, 0);
				endDateTime = rounded;
				Integer numYears = endDateTime.get_Year() - startDateTime.get_Year();

				// make it a literal so it gets converted to a parameter
				String strNumYears = CreateParameterForValue(numYears.toString(), 8, false, alQueryParmInfo);

				return strNumYears;
			}
		}
	}


	protected abstract String FunctionRight(String strFieldOrValue, Integer nNumOfChars);
	@Override
	public String FunctionRight(
			ValueSources eValueType,
			String strFieldOrValue,
			Integer nNumOfChars,
			ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(
					strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];

			strValue = strFieldOrValue.substring(Math.max(strFieldOrValue.length() - nNumOfChars, 0));
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionRight(strFieldOrValue, nNumOfChars);
		}
		return strValue;
	}

	protected abstract String FunctionRound(String strFieldOrValue, Integer nDecimalPlaces);
	@Override
	public String FunctionRound(
			ValueSources eValueType, String strFieldOrValue, Integer nDecimalPlaces,
			ArrayList[] alQueryParmInfo)
	{
		Double d = new Double(0.0);
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(
					strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];

			try	{
				d = Convert.ToDouble(strFieldOrValue.trim());
			}
			catch(FormatException ex) {
				throw new SiteviewException(Res.get_Default().
						GetString("QueryLanguageCreator.RoundRequiresANumber"), 
						"QueryLanguageCreator.FunctionRound", ex);
			}
			strFieldOrValue = Double.valueOf(system.Math.Round(d, nDecimalPlaces, 0)).toString();
		}
		else
		{
			strFieldOrValue = FunctionRound(strFieldOrValue, nDecimalPlaces);
		}
		return strFieldOrValue;
	}


    protected abstract String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, DateTime dtCompare);

    protected abstract String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, String strCompareColumn);

    protected abstract String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, Integer n4DigitYear, Integer nMonth, Integer nDay);

    @Override
    public String FunctionSearchByDateOnly(ValueSources eDate1ValueType, String strDateTime1, Operators eOperator, ValueSources eDate2ValueType, String strDateTime2, ArrayList[] alQueryParmInfo) {
        String ret;
        if (eDate1ValueType == ValueSources.Field) {
            if (eDate2ValueType == ValueSources.Field)
                //strDateTime1 is the column name.
                //strDateTime2 is the column name.
                ret = FunctionSearchByDateOnly(strDateTime1, eOperator, strDateTime2);
            else { //Need to convert strDateTime2 to a literal.
                DateTime time2 = ResolveValueToDateTime(eDate2ValueType, strDateTime2);
                ret = FunctionSearchByDateOnly(strDateTime1, eOperator, time2);
            }
        } else if (eDate2ValueType == ValueSources.Field) {
            //Need to convert strDateTime1 to a literal; the field comes first, so the operator is mirrored.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            ret = FunctionSearchByDateOnly(strDateTime2, MirrorOperator(eOperator), time);
        } else {
            //Both values are literals or expressions: resolve strDateTime1 and strDateTime2 into DateTime's
            // and pass both as query parameters.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            DateTime time2 = ResolveValueToDateTime(eDate2ValueType, strDateTime2);

            ArrayList tempRefParam2[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime1 = CreateParameterForValue(ConversionUtils.DateTimeToString(time.get_Date(), ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam2);
            alQueryParmInfo[0] = tempRefParam2[0];
            ArrayList tempRefParam3[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime2 = CreateParameterForValue(ConversionUtils.DateTimeToString(time2.get_Date(), ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam3);
            alQueryParmInfo[0] = tempRefParam3[0];

            //The two parms now reference string representations of the dates of the resolved DateTime values.
            ret = SpecialBuildWhereToCompareTwoFields(strDateTime1, eOperator, strDateTime2);
        }
        return ret;
    }

    //Delegates to the overload that takes year, month and day; the query parameter list is not used.
    @Override
    public String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, Integer n4DigitYear, Integer nMonth, Integer nDay, ArrayList[] alQueryParmInfo) {
        return FunctionSearchByDateOnly(strDateTimeColumn, eOperator, n4DigitYear, nMonth, nDay);
    }

    @Override
    public String FunctionSearchByTimeOnly(String strDateTimeColumn, Operators eOperator, Integer nHour, ArrayList[] alQueryParmInfo) {
        return SearchByHour(strDateTimeColumn, eOperator, nHour);
    }

    @Override
    public String FunctionSearchByTimeOnly(String strDateTimeColumn, Operators eOperator, Integer nHour, Integer nMinute, ArrayList[] alQueryParmInfo) {
        return SearchByHourMin(strDateTimeColumn, eOperator, nHour, nMinute);
    }

    @Override
    public String FunctionSearchByTimeOnly(ValueSources eDate1ValueType, String strDateTime1, Operators eOperator, ValueSources eDate2ValueType, String strDateTime2, ArrayList[] alQueryParmInfo) {
        String ret;
        if (eDate1ValueType == ValueSources.Field) {
            if (eDate2ValueType == ValueSources.Field)
                //strDateTime1 is the column name.
                //strDateTime2 is the column name.
                ret = SearchByHourMin(strDateTime1, eOperator, strDateTime2);
            else { //Need to convert strDateTime2 to a literal.
                DateTime time2 = ResolveValueToDateTime(eDate2ValueType, strDateTime2);
                ret = SearchByHourMin(strDateTime1, eOperator, time2);
            }
        } else if (eDate2ValueType == ValueSources.Field) {
            //Need to convert strDateTime1 to a literal; the field comes first, so the operator is mirrored.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            ret = SearchByHourMin(strDateTime2, MirrorOperator(eOperator), time);
        } else {
            //Both values are literals or expressions: resolve strDateTime1 and strDateTime2 into DateTime's.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            DateTime time2 = ResolveValueToDateTime(eDate2ValueType, strDateTime2);

            //Put the time of day of the second value on the date of the first value, so only the TIME differs.
            DateTime timeOfDay = time2 != null ? time2 : new DateTime();
            time2 = new DateTime();
            time2.__Ctor__(time.get_Year(), time.get_Month(), time.get_Day(), timeOfDay.get_Hour(), timeOfDay.get_Minute(), timeOfDay.get_Second());
            ArrayList tempRefParam[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime1 = CreateParameterForValue(ConversionUtils.DateTimeToString(time, ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam);
            alQueryParmInfo[0] = tempRefParam[0];
            ArrayList tempRefParam2[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime2 = CreateParameterForValue(ConversionUtils.DateTimeToString(time2, ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam2);
            alQueryParmInfo[0] = tempRefParam2[0];

            //The two parms now reference string representations of the resolved DateTime values.
            ret = SpecialBuildWhereToCompareTwoFields(strDateTime1, eOperator, strDateTime2);
        }
        return ret;
    }

    //The operator that keeps a comparison the same when its two operands change places.
    private static Operators MirrorOperator(Operators eOperator) {
        if (eOperator == Operators.LessThan)
            return Operators.GreaterThan;
        if (eOperator == Operators.LessThanOrEqual)
            return Operators.GreaterThanOrEqual;
        if (eOperator == Operators.GreaterThan)
            return Operators.LessThan;
        if (eOperator == Operators.GreaterThanOrEqual)
            return Operators.LessThanOrEqual;
        return eOperator;
    }

    //A value of -1 for nMinute or nSecond means that part is not given.
    @Override
    public String FunctionSearchByTimeOnly(String strDateTimeColumn, Operators eOperator, Integer nHour, Integer nMinute, Integer nSecond, ArrayList[] alQueryParmInfo) {
        String strRet = "";
        if (nSecond.intValue() == -1) {
            if (nMinute.intValue() == -1)
                strRet = SearchByHour(strDateTimeColumn, eOperator, nHour);
            else
                strRet = SearchByHourMin(strDateTimeColumn, eOperator, nHour, nMinute);
        } else if (nMinute.intValue() == -1)
            strRet = SearchByHourMin(strDateTimeColumn, eOperator, nHour, nMinute);
        else
            strRet = SearchByHourMinSec(strDateTimeColumn, eOperator, nHour, nMinute, nSecond);

        return strRet;
    }

    //Determines if a DateTime is between a Start DateTime and an End DateTime.
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    private String FunctionSearchForDateBetween(Boolean bBetween, DateTime dtDateToCompare, DateTime dtStartDate, DateTime dtEndDate) {
        String ret;

        //This is a Date ONLY comparison: all three values are set to midnight and compared,
        //  and the result is a TRUE or FALSE clause.
        DateTime time = new DateTime();
        time.__Ctor__(dtDateToCompare.get_Year(), dtDateToCompare.get_Month(), dtDateToCompare.get_Day(), 0, 0, 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtStartDate.get_Year(), dtStartDate.get_Month(), dtStartDate.get_Day(), 0, 0, 0);
        DateTime time3 = new DateTime();
        time3.__Ctor__(dtEndDate.get_Year(), dtEndDate.get_Month(), dtEndDate.get_Day(), 0, 0, 0);
        if ((time.CompareTo(time2) >= 0) && (time.CompareTo(time3) <= 0))
            if (bBetween)
                ret = TrueClause();
            else
                ret = FalseClause();
        else if (bBetween)
            ret = FalseClause();
        else
            ret = TrueClause();
        return ret;
    }

    //Determines if a DateTime is between a Start DateTime and the value in strEndDateColumn
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    private String FunctionSearchForDateBetween(Boolean bBetween, DateTime dtDateToCompare, DateTime dtStartDate, String strEndDateColumn) {
        String ret;
        //If the date to compare is before the start date the result is a constant clause;
        // otherwise the end date column decides.
        DateTime time = new DateTime();
        time.__Ctor__(dtDateToCompare.get_Year(), dtDateToCompare.get_Month(), dtDateToCompare.get_Day(), 0, 0, 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtStartDate.get_Year(), dtStartDate.get_Month(), dtStartDate.get_Day(), 0, 0, 0);
        if (time.CompareTo(time2) < 0) {
            if (bBetween)
                ret = FalseClause();
            else
                ret = TrueClause();
        } else if (bBetween)
            ret = FunctionSearchByDateOnly(strEndDateColumn, Operators.GreaterThanOrEqual, dtDateToCompare);
        else
            ret = FunctionSearchByDateOnly(strEndDateColumn, Operators.LessThan, dtDateToCompare);
        return ret;
    }

    //Determines if a DateTime is between the value in strStartDateColumn and an End DateTime.
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    private String FunctionSearchForDateBetween(Boolean bBetween, DateTime dtDateToCompare, String strStartDateColumn, DateTime dtEndDate) {
        String ret;
        //If the date to compare is after the end date the result is a constant clause;
        // otherwise the start date column decides.
        DateTime time = new DateTime();
        time.__Ctor__(dtDateToCompare.get_Year(), dtDateToCompare.get_Month(), dtDateToCompare.get_Day(), 0, 0, 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtEndDate.get_Year(), dtEndDate.get_Month(), dtEndDate.get_Day(), 0, 0, 0);
        if (time.CompareTo(time2) > 0) {
            if (bBetween)
                ret = FalseClause();
            else
                ret = TrueClause();
        } else if (bBetween)
            ret = FunctionSearchByDateOnly(strStartDateColumn, Operators.LessThanOrEqual, dtDateToCompare);
        else
            ret = FunctionSearchByDateOnly(strStartDateColumn, Operators.GreaterThan, dtDateToCompare);
        return ret;
    }

    //Determines if a DateTime is between the values in strStartDateColumn and strEndDateColumn.
    //NOTE: Only the DATE portion is used in this comparison; the TIME portion is ignored.
    protected abstract String FunctionSearchForDateBetween(Boolean bBetween, DateTime dtDateToCompare, String strStartDateColumn, String strEndDateColumn);

    //Determines if the value in strValueToCheck is between a Start DateTime and an End DateTime.
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    protected abstract String FunctionSearchForDateBetween(Boolean bBetween, String strValueToCheck, DateTime dtStartDate, DateTime dtEndDate);

    //Determines if the value in strValueToCheck is between a Start DateTime and the value in strEndDateColumn
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    protected abstract String FunctionSearchForDateBetween(Boolean bBetween, String strValueToCheck, DateTime dtStartDate, String strEndDateColumn);

    //Determines if the value in strValueToCheck is between the value in strStartDateColumn and an End DateTime.
    //NOTE: Only the DATE portion of the dtStartDate and dtEndDate is used in this comparison; the TIME
    // portion is ignored.
    protected abstract String FunctionSearchForDateBetween(Boolean bBetween, String strValueToCheck, String strStartDateColumn, DateTime dtEndDate);

    //Determines if the value in strValueToCheck is between the values in strStartDateColumn and strEndDateColumn
    //NOTE: Only the DATE portion is used in this comparison; the TIME portion is ignored.
    protected abstract String FunctionSearchForDateBetween(Boolean bBetween, String strValueToCheck, String strStartDateColumn, String strEndDateColumn);

    //Determines the source of each of the parameters for FunctionSearchForDateBetween, then calls
    // a FunctionSearchForDateBetween overload that accepts the appropriate parameters.
    //For example, if strValueToCheck is an expression, we will resolve the DateTime (and validate)
    // and use the overload taking a DateTime for it.
    @Override
    public String FunctionSearchForDateBetween(BusinessObjectDef defBusObCurrentQuery, Boolean bBetween, ValueSources eValueToCheck, String strValueToCheck, ValueSources eStartValue, String strStartValue, ValueSources eEndValue, String strEndValue) {
        String ret;
        if (eValueToCheck == ValueSources.Field) {
            //Convert the value to a full column reference.
            strValueToCheck = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strValueToCheck));
            if (eStartValue == ValueSources.Field) {
                //strValueToCheck is the column name.
                strStartValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strStartValue));
                if (eEndValue == ValueSources.Field) {
                    strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                    ret = FunctionSearchForDateBetween(bBetween, strValueToCheck, strStartValue, strEndValue);
                } else {
                    //Validate the End value, and we are done.
                    DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                    ret = FunctionSearchForDateBetween(bBetween, strValueToCheck, strStartValue, time3);
                }
            } else if (eEndValue == ValueSources.Field) {
                //Just need to convert the End Value to a TABLE.COLUMNNAME reference. Validate the StartValue.
                strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                ret = FunctionSearchForDateBetween(bBetween, strValueToCheck, time2, strEndValue);
            } else {
                //Validate both the Start/End values.
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                ret = FunctionSearchForDateBetween(bBetween, strValueToCheck, time2, time3);
            }
        } else {
            //Validate the strValueToCheck date.
            DateTime dtDateToCompare = ResolveValueToDateTime(eValueToCheck, strValueToCheck);
            if (eStartValue == ValueSources.Field) {
                strStartValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strStartValue));
                if (eEndValue == ValueSources.Field) {
                    strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                    ret = FunctionSearchForDateBetween(bBetween, dtDateToCompare, strStartValue, strEndValue);
                } else {
                    //Validate the End value, and we are done.
                    DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                    ret = FunctionSearchForDateBetween(bBetween, dtDateToCompare, strStartValue, time3);
                }
            } else if (eEndValue == ValueSources.Field) {
                //Just need to convert the End Value to a TABLE.COLUMNNAME reference. Validate the StartValue.
                strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                ret = FunctionSearchForDateBetween(bBetween, dtDateToCompare, time2, strEndValue);
            } else {
                //Validate both the Start/End values.
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                ret = FunctionSearchForDateBetween(bBetween, dtDateToCompare, time2, time3);
            }
        }
        return ret;
    }

    //Mostly same as FunctionSearchForDateBetween.
    //Determines if a DateTime is between a Start DateTime and an End DateTime.
    //NOTE: Only the TIME portion (hour and minute) of the dtStartTime and dtEndTime is used in this comparison; the DATE
    // portion is ignored.
    private String FunctionSearchForTimeBetween(Boolean bBetween, DateTime dtTimeToCompare, DateTime dtStartTime, DateTime dtEndTime) {
        String ret;
        //All three values are put on the same date, so the TIME needs to be between the two times, inclusive.
        DateTime time = new DateTime();
        time.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtTimeToCompare.get_Hour(), dtTimeToCompare.get_Minute(), 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtStartTime.get_Hour(), dtStartTime.get_Minute(), 0);
        DateTime time3 = new DateTime();
        time3.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtEndTime.get_Hour(), dtEndTime.get_Minute(), 0);
        if ((time.CompareTo(time2) >= 0) && (time.CompareTo(time3) <= 0))
            if (bBetween)
                ret = TrueClause();
            else
                ret = FalseClause();
        else if (bBetween)
            ret = FalseClause();
        else
            ret = TrueClause();
        return ret;
    }

    //Determines if a DateTime is between a Start DateTime and the value in strEndTimeColumn
    //NOTE: Only the TIME portion of the dtStartTime is used in this comparison; the DATE
    // portion is ignored.
    private String FunctionSearchForTimeBetween(Boolean bBetween, DateTime dtTimeToCompare, DateTime dtStartTime, String strEndTimeColumn) {
        String ret;
        //If the time to compare is before the start time the result is a constant clause;
        // otherwise the end time column decides.
        DateTime time = new DateTime();
        time.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtTimeToCompare.get_Hour(), dtTimeToCompare.get_Minute(), 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtStartTime.get_Hour(), dtStartTime.get_Minute(), 0);
        if (time.CompareTo(time2) < 0) {
            if (bBetween)
                ret = FalseClause();
            else
                ret = TrueClause();
        } else if (bBetween)
            ret = SearchByHourMin(strEndTimeColumn, Operators.GreaterThanOrEqual, dtTimeToCompare);
        else
            ret = SearchByHourMin(strEndTimeColumn, Operators.LessThan, dtTimeToCompare);
        return ret;
    }

    //Determines if a DateTime is between the value in strStartTimeColumn and an End DateTime.
    //NOTE: Only the TIME portion of the dtEndTime is used in this comparison; the DATE
    // portion is ignored.
    private String FunctionSearchForTimeBetween(Boolean bBetween, DateTime dtTimeToCompare, String strStartTimeColumn, DateTime dtEndTime) {
        String ret;
        //If the time to compare is after the end time the result is a constant clause;
        // otherwise the start time column decides.
        DateTime time = new DateTime();
        time.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtTimeToCompare.get_Hour(), dtTimeToCompare.get_Minute(), 0);
        DateTime time2 = new DateTime();
        time2.__Ctor__(dtTimeToCompare.get_Year(), dtTimeToCompare.get_Month(), dtTimeToCompare.get_Day(), dtEndTime.get_Hour(), dtEndTime.get_Minute(), 0);
        if (time.CompareTo(time2) > 0) {
            if (bBetween)
                ret = FalseClause();
            else
                ret = TrueClause();
        } else if (bBetween)
            ret = SearchByHourMin(strStartTimeColumn, Operators.LessThanOrEqual, dtTimeToCompare);
        else
            ret = SearchByHourMin(strStartTimeColumn, Operators.GreaterThan, dtTimeToCompare);
        return ret;
    }

    //Determines if a DateTime is between the values in strStartTimeColumn and strEndTimeColumn.
    //NOTE: Only the TIME portion is used in this comparison; the DATE portion is ignored.
    protected abstract String FunctionSearchForTimeBetween(Boolean bBetween, DateTime dtTimeToCompare, String strStartTimeColumn, String strEndTimeColumn);

    //Determines if the value in strValueToCheck is between a Start DateTime and an End DateTime.
    //NOTE: Only the TIME portion of the dtStartTime and dtEndTime is used in this comparison; the DATE
    // portion is ignored.
    protected abstract String FunctionSearchForTimeBetween(Boolean bBetween, String strValueToCheck, DateTime dtStartTime, DateTime dtEndTime);

    //Determines if the value in strValueToCheck is between a Start DateTime and the value in strEndTimeColumn
    //NOTE: Only the TIME portion of the dtStartTime is used in this comparison; the DATE
    // portion is ignored.
    protected abstract String FunctionSearchForTimeBetween(Boolean bBetween, String strValueToCheck, DateTime dtStartTime, String strEndTimeColumn);

    //Determines if the value in strValueToCheck is between the value in strStartTimeColumn and an End DateTime.
    //NOTE: Only the TIME portion of the dtEndTime is used in this comparison; the DATE
    // portion is ignored.
    protected abstract String FunctionSearchForTimeBetween(Boolean bBetween, String strValueToCheck, String strStartTimeColumn, DateTime dtEndTime);

    //Determines if the value in strValueToCheck is between the values in strStartTimeColumn and strEndTimeColumn
    //NOTE: Only the TIME portion is used in this comparison; the DATE portion is ignored.
    protected abstract String FunctionSearchForTimeBetween(Boolean bBetween, String strValueToCheck, String strStartTimeColumn, String strEndTimeColumn);

    //Same function as FunctionSearchForDateBetween, except that it uses TIME only values in all its parameters.
    @Override
    public String FunctionSearchForTimeBetween(BusinessObjectDef defBusObCurrentQuery, Boolean bBetween, ValueSources eValueToCheck, String strValueToCheck, ValueSources eStartValue, String strStartValue, ValueSources eEndValue, String strEndValue) {
        String ret;
        if (eValueToCheck == ValueSources.Field) {
            //Convert the value to a full column reference.
            strValueToCheck = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strValueToCheck));
            if (eStartValue == ValueSources.Field) {
                //strValueToCheck is the column name.
                strStartValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strStartValue));
                if (eEndValue == ValueSources.Field) {
                    strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                    ret = FunctionSearchForTimeBetween(bBetween, strValueToCheck, strStartValue, strEndValue);
                } else {
                    //Validate the End value, and we are done.
                    DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                    ret = FunctionSearchForTimeBetween(bBetween, strValueToCheck, strStartValue, time3);
                }
            } else if (eEndValue == ValueSources.Field) {
                //Just need to convert the End Value to a TABLE.COLUMNNAME reference. Validate the StartValue.
                strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                ret = FunctionSearchForTimeBetween(bBetween, strValueToCheck, time2, strEndValue);
            } else {
                //Validate both the Start/End values.
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                ret = FunctionSearchForTimeBetween(bBetween, strValueToCheck, time2, time3);
            }
        } else {
            //Validate the strValueToCheck date.
            DateTime dtDateToCompare = ResolveValueToDateTime(eValueToCheck, strValueToCheck);
            if (eStartValue == ValueSources.Field) {
                strStartValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strStartValue));
                if (eEndValue == ValueSources.Field) {
                    strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                    ret = FunctionSearchForTimeBetween(bBetween, dtDateToCompare, strStartValue, strEndValue);
                } else {
                    //Validate the End value, and we are done.
                    DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                    ret = FunctionSearchForTimeBetween(bBetween, dtDateToCompare, strStartValue, time3);
                }
            } else if (eEndValue == ValueSources.Field) {
                //Just need to convert the End Value to a TABLE.COLUMNNAME reference. Validate the StartValue.
                strEndValue = GetQualifiedName(GetFieldDef(defBusObCurrentQuery, strEndValue));
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                ret = FunctionSearchForTimeBetween(bBetween, dtDateToCompare, time2, strEndValue);
            } else {
                //Validate both the Start/End values.
                DateTime time2 = ResolveValueToDateTime(eStartValue, strStartValue);
                DateTime time3 = ResolveValueToDateTime(eEndValue, strEndValue);
                ret = FunctionSearchForTimeBetween(bBetween, dtDateToCompare, time2, time3);
            }
        }
        return ret;
    }

    protected abstract String FunctionSubstring(String strFieldOrValue, Integer nStartingPosition, Integer nLength);

    @Override
    public String FunctionSubstring(ValueSources eValueType, String strFieldOrValue, Integer nStartingPosition, Integer nLength, ArrayList[] alQueryParmInfo) {

        String ret = "";

        //A non-field value is resolved here, cut, and passed as a query parameter.
        if (eValueType != ValueSources.Field) {
            String[] tempRef = new String[1];
            ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, tempRef);
            strFieldOrValue = tempRef[0];
            int nStart = nStartingPosition.intValue();
            ret = strFieldOrValue.substring(nStart, Math.min(nStart + nLength.intValue(), strFieldOrValue.length()));
            ArrayList tempRef3[] = new ArrayList[]{alQueryParmInfo[0]};
            ret = CreateParameterForValue(ret, 4, Boolean.valueOf(false), tempRef3);
            alQueryParmInfo[0] = tempRef3[0];
        } else {
            ret = FunctionSubstring(strFieldOrValue, nStartingPosition, nLength);
        }
        return ret;
    }

    protected abstract String FunctionSumOfAllValues(String strColumnName);

    @Override
    public String FunctionSumOfAllValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo) {
        if (eValueType == ValueSources.Field)
            return FunctionSumOfAllValues(strColumnName);
        else if (eValueType == ValueSources.Literal)
            return FunctionAverageAllValues(strColumnName);
        else
            throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionSumOfAllValues", null);
    }

    protected abstract String FunctionSumOfDistinctValues(String strColumnName);

    @Override
    public String FunctionSumOfDistinctValues(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo) {
        if (eValueType == ValueSources.Field)
            return FunctionSumOfDistinctValues(strColumnName);
        else if (eValueType == ValueSources.Literal)
            return FunctionAverageAllValues(strColumnName);
        else
            throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionSumOfDistinctValues", null);
    }

    protected abstract String FunctionTrimLeftSpaces(String strValue);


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


  public abstract String get_OwnerName();

  @Override
  public QueryRelationshipInfo[] get_QueryRelationshipInfos()
  {
    return m_QueryRequestField.get_QueryRelationshipInfos();
  }

  @Override
  public BusinessObjectDef get_BusinessObjectToJoinTo() {
    // do nothing
    return null;
  }
  @Override
  public void set_BusinessObjectToJoinTo(final BusinessObjectDef value) {
    // do nothing
  }


  public abstract QueryParameterType get_ParameterType();

  // Processes each value with the field definition at the same position in alFieldDefs
  private ArrayList ProcessValues(ArrayList alFieldDefs, ICollection colValues, ValueSources eValueType,
                                  Boolean bBuildingSelect)
  {
    ArrayList list = new ArrayList();
    FieldDef defField = null;
    Integer index = -1;
    IEnumerator enumerator = colValues.GetEnumerator();
    while (enumerator.MoveNext())
    {
      Object oValue = enumerator.get_Current();
      defField = (FieldDef) alFieldDefs.get_Item(index = index.intValue() + 1);
      FieldDef[] defRef = {
        defField
      };
      String strValue = ProcessValue(defRef, oValue, eValueType, bBuildingSelect);
      list.Add(strValue);
    }
    return list;
  }

  private DateTime ResolveValueToDateTime(ValueSources eValueType, String strValue)
  {
    String[] strResolvedRef = new String[1];
    ValueResolver.get_Singleton().ResolveValueAsString(strValue, eValueType, null, Boolean.valueOf(true),
                                                       get_ClientTimeZone(), strResolvedRef);
    strValue = strResolvedRef[0];
    try
    {
      DateTime time = ConversionUtils.StringToDateTime(strValue);
      return time;
    }
    catch (FormatException exception)
    {
      throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.DateTimeFunctionsRequiredDateTimeValue"),
                                  "SearchCriteriaToQueryLanguage.DateOrTimeOnlyWithFieldAndLiteral", exception);
    }
  }

  protected abstract String SearchByHour(String p0, Operators p1, Integer p2);

  protected abstract String SearchByHourMin(String p0, Operators p1, DateTime p2);

  protected abstract String SearchByHourMin(String p0, Operators p1, String p2);

  protected abstract String SearchByHourMin(String p0, Operators p1, Integer p2, Integer p3);

  protected abstract String SearchByHourMinSec(String p0, Operators p1, Integer p2, Integer p3, Integer p4);

  @Override
  public void SpecialBuildBetweenClause(system.Text.StringBuilder sbSql, Boolean bBetween, int catDataType,
                                        Object oValueToCompare, ValueSources eValueToCompare, Object oValue1,
                                        ValueSources eValueType1, Object oValue2, ValueSources eValueType2,
                                        Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
  {
    String strFieldName = "";
    String strValue1 = "";
    String strValue2 = "";
    if (get_ParameterType() == QueryParameterType.None)
    {
      strFieldName = ProcessValue(catDataType, oValueToCompare, eValueToCompare, bBuildingSelect);
      strValue1 = ProcessValue(catDataType, oValue1, eValueType1, bBuildingSelect);
      strValue2 = ProcessValue(catDataType, oValue2, eValueType2, bBuildingSelect);
      BuildBetweenOrNotBetween(sbSql, bBetween, strFieldName, strValue1, strValue2);
    }
    else
    {
      ArrayList[] fieldParmInfoRef = { alQueryParmInfo[0] };
      strFieldName = CreateParameterForValue(catDataType, oValueToCompare, eValueToCompare, bBuildingSelect,
                                             fieldParmInfoRef);
      alQueryParmInfo[0] = fieldParmInfoRef[0];
      ArrayList[] value1ParmInfoRef = { alQueryParmInfo[0] };
      strValue1 = CreateParameterForValue(catDataType, oValue1, eValueType1, bBuildingSelect, value1ParmInfoRef);
      alQueryParmInfo[0] = value1ParmInfoRef[0];
      ArrayList[] value2ParmInfoRef = { alQueryParmInfo[0] };
      strValue2 = CreateParameterForValue(catDataType, oValue2, eValueType2, bBuildingSelect, value2ParmInfoRef);
      alQueryParmInfo[0] = value2ParmInfoRef[0];
      BuildBetweenOrNotBetween(sbSql, bBetween, strFieldName, strValue1, strValue2);
    }
  }

  @Override
  public String SpecialBuildFieldInClause(String strFieldName, ICollection colStringValues, Boolean bPutValueInQuotes,
                                          Boolean bMakeValueUppercase)
  {
    system.Text.StringBuilder sbInClause = new system.Text.StringBuilder();
    BuildFieldInOrNotInClause(sbInClause, Boolean.valueOf(true), strFieldName, colStringValues, bPutValueInQuotes,
                              bMakeValueUppercase);
    return sbInClause.toString();
  }

  @Override
  public String SpecialBuildInClause(String strFieldName, String strQuery)
  {
    system.Text.StringBuilder sbSql = new system.Text.StringBuilder();
    BuildInOrNotIn(sbSql, Boolean.valueOf(true), strFieldName, strQuery);
    return sbSql.toString();
  }

  @Override
  public void SpecialBuildInClause(system.Text.StringBuilder sbInClause, Boolean bIn, int catDataType,
                                   Object oValueToCompare, ValueSources eValueToCompare, ICollection colValues,
                                   ICollection colValueTypes, Boolean bBuildingSelect, ArrayList[] alQueryParmInfo)
  {
    String strFieldName = "";
    ArrayList list = null;
    if (colValues == null)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValueNotSpecified"),
                                  "colValues");
    }
    if (colValues.get_Count() != colValueTypes.get_Count())
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesAndValueTypesCountsDiffer"),
                                  "colValueTypes");
    }
    if (colValues.get_Count() > get_MaxInClauseItems().intValue())
    {
      throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(
          Res.get_Default().GetString("QueryLanguageCreator.PastMaxInClauseItems"), "MAX", get_MaxInClauseItems()),
          "ACTUAL", Integer.valueOf(colValues.get_Count())), "QueryLanguageCreator.BuildFieldInOrNotInClause", null);
    }
    if (get_ParameterType() == QueryParameterType.None)
    {
      strFieldName = ProcessValue(catDataType, oValueToCompare, eValueToCompare, bBuildingSelect);
      list = ProcessValues(catDataType, colValues, colValueTypes, bBuildingSelect);
      BuildInOrNotIn(sbInClause, bIn, strFieldName, list);
    }
    else
    {
      ArrayList[] fieldParmInfoRef = { alQueryParmInfo[0] };
      strFieldName = CreateParameterForValue(catDataType, oValueToCompare, eValueToCompare, bBuildingSelect,
                                             fieldParmInfoRef);
      alQueryParmInfo[0] = fieldParmInfoRef[0];
      ArrayList[] valuesParmInfoRef = { alQueryParmInfo[0] };
      list = CreateParametersForValues(catDataType, colValues, colValueTypes, bBuildingSelect, valuesParmInfoRef);
      alQueryParmInfo[0] = valuesParmInfoRef[0];
      BuildInOrNotIn(sbInClause, bIn, strFieldName, list);
    }
  }

  @Override
  public String SpecialBuildInsertStatement(String strTableName, ArrayList alFieldDefs, ArrayList alFieldValues,
                                            ArrayList[] alQueryParmInfo)
  {
    strTableName = strTableName.trim();
    if (strTableName.length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.TableNotSpecified"),
                                  "strTableName");
    }
    if (alFieldDefs.get_Count() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"),
                                  "alFieldDefs");
    }
    if (alFieldValues.get_Count() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesNotSpecified"),
                                  "alFieldValues");
    }
    if (alFieldDefs.get_Count() != alFieldValues.get_Count())
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldValueMismatch"),
                                  "alFieldDefs,alFieldValues");
    }
    if (get_ParameterType() == QueryParameterType.None)
    {
      ArrayList list = ProcessValues(alFieldDefs, alFieldValues, ValueSources.Literal, Boolean.valueOf(false));
      return BuildInsert(strTableName, alFieldDefs, list);
    }
    ArrayList[] parmInfoRef = { alQueryParmInfo[0] };
    ArrayList alValues = CreateParametersForValues(alFieldDefs, alFieldValues, ValueSources.Literal,
                                                   Boolean.valueOf(false), parmInfoRef);
    alQueryParmInfo[0] = parmInfoRef[0];
    return BuildInsert(strTableName, alFieldDefs, alValues);
  }

  protected String SpecialBuildSelectClauseFromCollection(ICollection colSelectFields)
  {
    system.Text.StringBuilder builder = new system.Text.StringBuilder();
    Boolean bNeedsSeparator = false;
    if (colSelectFields.get_Count() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"),
                                  "colSelectFields");
    }
    IEnumerator enumerator = colSelectFields.GetEnumerator();
    while (enumerator.MoveNext())
    {
      String strField = (String) enumerator.get_Current();
      if (bNeedsSeparator)
      {
        builder.Append(", ");
      }
      else
      {
        bNeedsSeparator = true;
      }
      builder.Append(strField);
    }
    return builder.toString();
  }

  @Override
  public String SpecialBuildSelectCountStatement(String strTable, String strIdFieldName, String strWhereClause,
                                                 String strOrderByClause, String strGroupByClause)
  {
    strTable = strTable.trim();
    if (strTable.length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.TableNotSpecified"),
                                  "strTable");
    }
    SqlInfo sqlInfo = new SqlInfo();
    sqlInfo.From = strTable;
    sqlInfo.UseDistinct = false;
    sqlInfo.UseTopQuery = false;
    sqlInfo.NumberOfTopItems = 0;
    sqlInfo.SelectFields = GetCountClause(strIdFieldName);
    sqlInfo.WhereClause = strWhereClause;
    sqlInfo.OrderByClause = strOrderByClause;
    sqlInfo.GroupByClause = strGroupByClause;
    sqlInfo.HavingClause = "";
    return BuildSelect(sqlInfo);
  }

  @Override
  public String SpecialBuildSelectStatement(String strTableName, Boolean bUseDistinct, Boolean bUseTopQuery,
                                            Integer nTopItems, ICollection colSelectFields, String strWhereClause,
                                            String strOrderByClause, String strGroupByClause)
  {
    String strSelectFields = SpecialBuildSelectClauseFromCollection(colSelectFields);
    return SpecialBuildSelectStatement(strTableName, bUseDistinct, bUseTopQuery, nTopItems, strSelectFields,
                                       strWhereClause, strOrderByClause, strGroupByClause);
  }

  @Override
  public String SpecialBuildSelectStatement(String strTableName, Boolean bUseDistinct, Boolean bUseTopQuery,
                                            Integer nTopItems, String strSelectFields, String strWhereClause,
                                            String strOrderByClause, String strGroupByClause)
  {
    if (strTableName.trim().length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.TableNotSpecified"),
                                  "strTableName");
    }
    strSelectFields = strSelectFields.trim();
    if (strSelectFields.length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"),
                                  "strSelectFields");
    }
    SqlInfo sqlInfo = new SqlInfo();
    sqlInfo.From = strTableName;
    sqlInfo.UseDistinct = bUseDistinct;
    sqlInfo.UseTopQuery = bUseTopQuery;
    sqlInfo.NumberOfTopItems = nTopItems;
    sqlInfo.SelectFields = strSelectFields;
    sqlInfo.WhereClause = strWhereClause;
    sqlInfo.OrderByClause = strOrderByClause;
    sqlInfo.GroupByClause = strGroupByClause;
    sqlInfo.HavingClause = "";
    sqlInfo.JoinClause = "";
    return BuildSelect(sqlInfo);
  }

  @Override
  public String SpecialBuildSelectStatementForSubquery(String strFieldsToSelect, String strTable,
                                                       String strWhereClause, Boolean bUseDistinct)
  {
    SqlInfo sqlInfo = new SqlInfo();
    sqlInfo.From = strTable;
    sqlInfo.UseDistinct = bUseDistinct;
    sqlInfo.UseTopQuery = false;
    sqlInfo.NumberOfTopItems = 0;
    sqlInfo.SelectFields = strFieldsToSelect;
    sqlInfo.WhereClause = strWhereClause;
    sqlInfo.OrderByClause = "";
    sqlInfo.GroupByClause = "";
    sqlInfo.HavingClause = "";
    return BuildSelect(sqlInfo);
  }

  @Override
  public String SpecialBuildUpdateStatement(String strTableName, ArrayList alFieldDefs, ArrayList alFieldValues,
                                            String strWhereClause, ArrayList[] alQueryParmInfo)
  {
    strTableName = strTableName.trim();
    if (strTableName.length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.TableNotSpecified"),
                                  "strTableName");
    }
    if (alFieldDefs.get_Count() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldsNotSpecified"),
                                  "alFieldDefs");
    }
    if (alFieldValues.get_Count() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValuesNotSpecified"),
                                  "alFieldValues");
    }
    if (alFieldDefs.get_Count() != alFieldValues.get_Count())
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldValueMismatch"),
                                  "alFieldDefs,alFieldValues");
    }
    if (get_ParameterType() == QueryParameterType.None)
    {
      ArrayList list = ProcessValues(alFieldDefs, alFieldValues, ValueSources.Literal, Boolean.valueOf(false));
      return BuildUpdate(strTableName, alFieldDefs, list, strWhereClause);
    }
    ArrayList[] parmInfoRef = { alQueryParmInfo[0] };
    ArrayList alValues = CreateParametersForValues(alFieldDefs, alFieldValues, ValueSources.Literal,
                                                   Boolean.valueOf(false), parmInfoRef);
    alQueryParmInfo[0] = parmInfoRef[0];
    return BuildUpdate(strTableName, alFieldDefs, alValues, strWhereClause);
  }

  @Override
  public String SpecialBuildWhereClause(String strField, Operators eOperator, Object oValue, int catDataType,
                                        Boolean bMakeValueUppercase, ArrayList[] alQueryParmInfo)
  {
    strField = strField.trim();
    if (strField.length() == 0)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.FieldNotSpecified"),
                                  "strField");
    }
    if (oValue == null)
    {
      throw new ArgumentException(Res.get_Default().GetString("QueryLanguageCreator.ValueNotSpecified"), "oValue");
    }
    ArrayList[] parmInfoRef = { alQueryParmInfo[0] };
    String strWhere = BuildTheWhereClause(strField, eOperator, oValue, catDataType, bMakeValueUppercase, parmInfoRef);
    alQueryParmInfo[0] = parmInfoRef[0];
    return strWhere;
  }

  @Override
  public String SpecialBuildWhereToCompareTwoFields(String strField1, Operators eOperator, String strField2)
  {
    if (!get_UseFullyQualifiedFieldNames())
    {
      strField1 = StripOffTableName(strField1);
      strField2 = StripOffTableName(strField2);
    }
    return BuildWhere(strField1, eOperator, strField2);
  }

  @Override
  public String SpecialCreateParameterForValue(Object oValue, int catDesiredDataType, Boolean bMakeValueUppercase,
                                               ArrayList[] alQueryParmInfo)
  {
    if (get_ParameterType() == QueryParameterType.None)
    {
      return ProcessValue(SiteviewValue.ObjectToString(oValue), IsQuoteNeededAroundValue(catDesiredDataType), bMakeValueUppercase);
    }
    ArrayList[] parmInfoRef = { alQueryParmInfo[0] };
    String strParam = CreateParameterForValue(oValue, catDesiredDataType, bMakeValueUppercase, parmInfoRef);
    alQueryParmInfo[0] = parmInfoRef[0];
    return strParam;
  }

  private String StripOffTableName(String strQualifiedField)
  {
    String[] strBusObRef = new String[1];
    String[] strFieldRef = new String[1];
    Field.SplitBusObField(strQualifiedField, strBusObRef, strFieldRef);
    return strFieldRef[0];
  }

  // No alias substitution by default: the storage name is used as is
  @Override
  public String SubstituteFieldAliasIfNeeded(String strQualifiedFieldName, String strQualifiedFieldStorageName)
  {
    return strQualifiedFieldStorageName;
  }

  protected String TrueClause()
  {
    return "(1 = 1)";
  }

  @Override
  public String UnionWhereClauses(String[] astrWhere)
  {
    return ConnectWhereClauses("UNION", astrWhere);
  }

  @Override
  public BllOrchestrator get_BllOrchestrator()
  {
    return m_orch;
  }

  public abstract Boolean get_CaseSensitive();

  @Override
  public TimeZone get_ClientTimeZone()
  {
    return m_ClientTimeZone;
  }

  @Override
	public void set_ClientTimeZone(TimeZone tz)
  {
    m_ClientTimeZone = tz;
  }

  @Override
  public Boolean get_CorrelatedSubquery()
  {
    return m_bCorrelatedSubquery;
  }

  @Override
  public void set_CorrelatedSubquery(Boolean value)
  {
    m_bCorrelatedSubquery = value;
  }

  @Override
  public String get_CorrelatedSubqueryOwnerTable()
  {
    return m_strOwnerTableCorrelatedSubquery;
  }

  @Override
  public void set_CorrelatedSubqueryOwnerTable(String value)
  {
    m_strOwnerTableCorrelatedSubquery = value;
  }

  protected String get_CorrelatedSubqueryTable()
  {
    return m_strCorrelatedSubqueryTable;
  }

  protected void set_CorrelatedSubqueryTable(String value)
  {
    m_strCorrelatedSubqueryTable = value;
  }

  @Override
  public Boolean get_FilterOutDuplicateData()
  {
    return m_bFilterOutDuplicateData;
  }

  @Override
  public void set_FilterOutDuplicateData(Boolean value)
  {
    m_bFilterOutDuplicateData = value;
  }

  private Boolean get_IsOracleConnection()
  {
    String strEngine = null;
    try
    {
      strEngine = m_orch.get_DataStoreService().GetEngine("Internal");
    }
    catch (system.Exception e)
    {
		Trace.WriteLine(e.toString());
    }
    return (StringStaticWrapper.Compare(strEngine, "ORACLE", true) == 0);
  }

  @Override
  public Boolean get_JoinedSubquery()
  {
    return m_bJoinedSubquery;
  }

  @Override
  public void set_JoinedSubquery(Boolean value)
  {
    m_bJoinedSubquery = value;
  }

  /*"
  // The wildcard character used by the QL for usage with Like, etc.
  " */
  public String get_LikeWildcard()
  {
    return "%";
  }

  public abstract Integer get_MaxInClauseItems();

  public String get_QuoteCharacter()
  {
    return "'";
  }

  public abstract QueryLanguageType get_QueryLanguage();

  public abstract Boolean get_SupportsTop();

  /*"
  // This returns a value indicating whether this QueryLanguage is capable of and will use
  // full text search features that it has.
  " */
  public Boolean get_SupportFullTextSearch()
  {
    return false;
  }

  public abstract Boolean get_UseFullyQualifiedFieldNames();

  protected Boolean get_UseJoins()
  {
    return false;
  }

  public abstract Boolean get_UseStorageNames();

  private Object UppercaseStringValue(Object oValue)
  {
    String str = (String) oValue;
    if (str != null)
    {
      oValue = (str.toUpperCase()).toString();
    }
    return oValue;
  }
	
}
