package Siteview.BusinessLogic;

import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.TimeZone;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
	private BllOrchestrator m_orch;

	private Boolean m_bCorrelatedSubquery = false;
	private String m_strCorrelatedSubqueryTable = "";
	private String m_strOwnerTableCorrelatedSubquery = "";
	private Boolean m_bFilterOutDuplicateData = false;
	private Boolean m_bJoinedSubquery = false;

	private QueryRequestField m_QueryRequestField = new QueryRequestField();
	private Integer m_nLabel;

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
		String strWhereNew = BuildParameterizedWhereClause(defBusObCurrentQuery, strField, defField, Operators.Equals, oValue, eValueType, bBuildingSelect, alQueryParmInfo);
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
}
