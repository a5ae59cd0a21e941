package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DateTimeUtil;
import Siteview.Operators;
import Siteview.QueryParameterTypeMethods;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.Xml.ValueSources;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.DateTime;
import system.Globalization.CultureInfo;

public abstract class QueryLanguageCreator
   implements IQueryLanguageCreator
{
   private BllOrchestrator m_orch;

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

            if(time != new DateTime())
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
}
