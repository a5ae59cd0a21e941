package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.Xml.ValueSources;
import system.Collections.ArrayList;
import system.DateTime;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator {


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
            //Need to convert strDateTime1 to a literal.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            ret = FunctionSearchByDateOnly(strDateTime2, eOperator, time);
        } else {
            //Both values are literals or expressions: resolve strDateTime1 and strDateTime2 into DateTime's
            // and pass both as query parameters.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            DateTime time2 = ResolveValueToDateTime(eDate2ValueType, strDateTime2);

            ArrayList tempRefParam2[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime1 = CreateParameterForValue(ConversionUtils.DateTimeToString(time, ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam2);
            alQueryParmInfo[0] = tempRefParam2[0];
            ArrayList tempRefParam3[] = new ArrayList[]{alQueryParmInfo[0]};
            strDateTime2 = CreateParameterForValue(ConversionUtils.DateTimeToString(time2, ConversionUtils.DateTimeFormat.ISOFormat), 32, Boolean.valueOf(false), tempRefParam3);
            alQueryParmInfo[0] = tempRefParam3[0];

            //The two parms now reference string representations of the resolved DateTime values.
            ret = SpecialBuildWhereToCompareTwoFields(strDateTime1, Operators.Equals, strDateTime2);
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
            //Need to convert strDateTime1 to a literal.
            DateTime time = ResolveValueToDateTime(eDate1ValueType, strDateTime1);
            ret = SearchByHourMin(strDateTime2, eOperator, time);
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
            ret = SpecialBuildWhereToCompareTwoFields(strDateTime1, Operators.Equals, strDateTime2);
        }
        return ret;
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

}
