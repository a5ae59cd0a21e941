package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.SqlInfo;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.DateTime;
import system.Diagnostics.Trace;
import system.FormatException;
import system.TimeZone;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{
  //member variables
  private Boolean m_bCorrelatedSubquery = false;
  private Boolean m_bFilterOutDuplicateData = false;
  private BllOrchestrator m_orch;
  private Boolean m_bJoinedSubquery = false;
  private QueryRequestField m_QueryRequestField = new QueryRequestField();
  private String m_strOwnerTableCorrelatedSubquery = "";
  private String m_strCorrelatedSubqueryTable = "";
  private TimeZone m_ClientTimeZone = TimeZone.get_CurrentTimeZone();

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

  /*"
  // Definition for a field and its alias
  " */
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
	 private FieldDef m_defField;
     private QueryRequestField m_QueryRequestField;
    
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
