/*
 * Turns the base query builder's abstract requests into text for the Crystal query language, which
 * get_QueryLanguage reports. Field references go in braces, ranges become "x in a to b" and
 * negations wrap the whole test in "not (...)". Date arithmetic becomes DateAdd, DateDiff and
 * DatePart calls. BuildSelect stitches the clause strings of an SqlInfo into one statement.
 * BuildWhere renders a single comparison, using ProcessOperator to pick the operator text and to
 * rewrite the field and value for the null and empty tests. ProcessValue turns date values into
 * DateTime (y, m, d, h, mi, s) literals, and the getters at the end describe the dialect's rules
 * to the shared base code.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.Operator;
import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.SqlInfo;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.DateTime;
import system.Text.StringBuilder;

/**
 * Declares no fields of its own, so all per-query state lives in QueryLanguageCreator; that is why
 * CopyForNewQuery can simply delegate.
 */
public class CrystalQueryLanguageCreator extends QueryLanguageCreator {

    /**
     * Package-private, so instances come from code in this package; the orchestrator handed to the
     * base is what get_BllOrchestrator later returns when a clone is made.
     */
    CrystalQueryLanguageCreator(BllOrchestrator orch) {
        super(orch);
    }

    /**
     * Renders a range test as "{field} in v1 to v2". When bBetween is false the whole test is
     * wrapped in "not (...)". Example: field Tbl.Col with values 1 and 3 gives "{Tbl.Col} in 1 to
     * 3", or "not ({Tbl.Col} in 1 to 3)" when negated. Both values are appended exactly as given,
     * so callers must pass them already quoted or formatted.
     */
    @Override
    protected void BuildBetweenOrNotBetween(StringBuilder sbSql,
            Boolean bBetween, String strFieldName, String strValue1,
            String strValue2) {
        
        if (!bBetween) { sbSql.Append("not ("); }
        sbSql.Append("{").Append(strFieldName).Append("}");
        sbSql.Append(" in ").Append(strValue1).Append(" to ").Append(strValue2);
        if (!bBetween) { sbSql.Append(")"); }
        
    }

    /**
     * Renders a membership test with the value list in square brackets. Example: column Tbl.Col
     * with values clause "1,2" gives "{Tbl.Col} in [1,2]"; with bIn false it becomes "not
     * ({Tbl.Col} in [1,2])". The clause text is not split, checked or quoted here.
     */
    @Override
    protected void BuildInOrNotIn(StringBuilder sbSql, Boolean bIn,
            String strColumnName, String strValuesClause) {
        
        if (!bIn) { sbSql.Append("not ("); }
        sbSql.Append("{").Append(strColumnName).Append("}");
        sbSql.Append(" in [").Append(strValuesClause).Append("]");
        if (!bIn) { sbSql.Append(")"); }
        
    }

    /**
     * Emits the clauses in a fixed order: SELECT, optional DISTINCT and TOP, the field list, FROM,
     * then optional WHERE, GROUP BY, HAVING and ORDER BY. SelectFields and From are appended
     * unconditionally; the other parts appear only when set.
     */
    @Override
    protected String BuildSelect(SqlInfo sqlInfo) {
        StringBuilder sbSql = new StringBuilder();
        
        sbSql.Append("SELECT ");
        
        if (sqlInfo.UseDistinct) {
            sbSql.Append("DISTINCT ");
        }
        // get_SupportsTop returns false in this class, so this branch is skipped and
        // NumberOfTopItems is not read even when UseTopQuery is set.
        if (sqlInfo.UseTopQuery && get_SupportsTop()) {
            sbSql.Append("TOP ");
            sbSql.Append(sqlInfo.NumberOfTopItems.toString()).Append(" ");
        }
        sbSql.Append(sqlInfo.SelectFields);
        sbSql.Append(" FROM ");
        // Runs after " FROM " and before sqlInfo.From, so whatever it appends sits directly in
        // front of the table text.
        AddOwnerIfNeeded(sbSql);
        sbSql.Append(sqlInfo.From);
        // A keyword is added only when its clause text is non-null and non-empty, so an unset
        // WhereClause leaves no dangling " WHERE ".
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.WhereClause)) {
            sbSql.Append(" WHERE ");
            sbSql.Append(sqlInfo.WhereClause);
        }
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.GroupByClause)) {
            sbSql.Append(" GROUP BY ");
            sbSql.Append(sqlInfo.GroupByClause);
        }
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.HavingClause)) {
            sbSql.Append(" HAVING ");
            sbSql.Append(sqlInfo.HavingClause);
        }
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.OrderByClause)) {
            sbSql.Append(" ORDER BY ");
            sbSql.Append(sqlInfo.OrderByClause);
        }
        
        return sbSql.toString();
    }

    /**
     * Produces "field operator value", optionally wrapped in "not (...)". Example: Equals on
     * Tbl.Col with value 5 gives "{Tbl.Col} = 5". For NotNull, ProcessOperator clears the field
     * and value and folds the field into the operator. That yields "not (IsNull({Tbl.Col}) )",
     * with a space before the closing bracket because the empty value is still preceded by " ".
     */
    @Override
    protected String BuildWhere(String strField, Operators eOperator,
            String strValue) {
        String str = ""; // will have the where clause as we build it.
        String strOperator="";  // The custom operator we pass to the filter.

        // true if we need outer parenthesis
        // with "Not" to keep order of operations correct.
        Boolean bUseNot = false; 

        // ProcessOperator modifies these, so pass them as one-element arrays.
        String[] strFieldRef = {strField};
        String[] strValueRef = {strValue};
        String[] strOperatorRef = new String[1];
        Boolean[] bUseNotRef = new Boolean[1];
        ProcessOperator(strFieldRef, eOperator, strValueRef, strOperatorRef, bUseNotRef);
        strField = strFieldRef[0];
        strValue = strValueRef[0];
        strOperator = strOperatorRef[0];
        // ProcessOperator always writes index 0 of both output arrays before branching, so
        // strOperator is never null here and bUseNot can be unboxed safely below.
        bUseNot = bUseNotRef[0];

        // Apply the operator.
        if (bUseNot) {
            str+=("not (");
        }
        // An empty field, as left by the Null and NotNull cases, is skipped entirely. A plain name
        // with no '(' is wrapped whole, so Tbl.Col becomes {Tbl.Col}. In an expression, only
        // table.column names sitting directly after '(' or ',' and directly before ',' or ')' get
        // braces. Example: Hour(Tbl.Col) becomes Hour({Tbl.Col}), while a name preceded by a
        // space, or with two dots, is left as is.
        if (strField.length() > 0) {
            str+=((strField.indexOf('(') < 0 ? "{" + strField + "}" : strField.replaceAll("(?<=[(,])([A-Za-z_]\\w*\\.\\w+)(?=[,)])", "{$1}")) + " ");
        }
        // The value text is appended unchanged, so any quoting or date formatting must already
        // have been done, for example by ProcessValue.
        str+=(strOperator + " " + strValue);

        if (bUseNot) {
            str+=(")");
        }
        return str;
    }

    /**
     * Full-text search has no rendering in this dialect, so any call throws SiteviewException
     * carrying the localized not-supported message.
     */
    @Override
    protected String BuilFullTextSearchWhereClause(Boolean bLike,
            String strColumn, String strValue, Integer nLabel) {
        throw(new SiteviewException(
                Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"),
                        "CrystalQueryLanguageCreator.AverageDistinctValues", null));
    }

    /**
     * The clone shares this instance's orchestrator, and CopyForNewQuery then carries over the
     * base class's per-query settings from this instance.
     */
    @Override
    public IQueryLanguageCreator CloneForNewQuery() {
        CrystalQueryLanguageCreator qlc = new CrystalQueryLanguageCreator(get_BllOrchestrator());
		
        if(qlc != null) {
			qlc.CopyForNewQuery(this);
		}
		
        return qlc;
    }
    
    /**
     * A null source is ignored rather than rejected, leaving the target with its constructor
     * defaults.
     */
    @Override
    protected void CopyForNewQuery(QueryLanguageCreator queryCreator) {
        if (queryCreator != null) {
            super.CopyForNewQuery(queryCreator);
        }
		
        // Right now there are no additional members in this class, so we do not have to do anything else.
    }

    /**
     * Passes the count first and the column second, with interval code "d". Example: 7 and
     * {Tbl.Opened} give DateAdd("d",7,{Tbl.Opened}). The column text is used exactly as given; no
     * braces are added in any of the Function helpers.
     */
    @Override
    protected String FunctionAddDays(String strDateTimeColumn, Integer nNumDays) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateAdd(\"d\",{0},{1})", nNumDays, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Same shape as FunctionAddDays, with interval code "h".
     */
    @Override
    protected String FunctionAddHours(String strDateTimeColumn, Integer nNumHours) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateAdd(\"h\",{0},{1})", nNumHours, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Minutes use interval code "n", because "m" is taken by months in FunctionAddMonths.
     */
    @Override
    protected String FunctionAddMinutes(String strDateTimeColumn, Integer nNumMinutes) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateAdd(\"n\",{0},{1})", nNumMinutes, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionAddMonths(String strDateTimeColumn, Integer nNumMonths) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // "m" is the month interval; see FunctionAddMinutes for minutes.
        sb.AppendFormat("DateAdd(\"m\",{0},{1})", nNumMonths, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionAddQuarters(String strDateTimeColumn, Integer nNumQuarters) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // Quarters use interval code "q", the same code FunctionGetQuarter passes to DatePart.
        sb.AppendFormat("DateAdd(\"q\",{0},{1})", nNumQuarters, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionAddSeconds(String strDateTimeColumn, Integer nNumSeconds) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // Seconds use interval code "s".
        sb.AppendFormat("DateAdd(\"s\",{0},{1})", nNumSeconds, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionAddYears(String strDateTimeColumn, Integer nNumYears) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // Years use the four-letter code "yyyy", as do the DateDiff year overloads.
        sb.AppendFormat("DateAdd(\"yyyy\",{0},{1})", nNumYears, strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Maps to Average over the column text as given.
     */
    @Override
    protected String FunctionAverageAllValues(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Average({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Averages over distinct values are not available in this dialect, so any call throws
     * SiteviewException.
     */
    @Override
    protected String FunctionAverageDistinctValues(String strColumnName) {
        throw(new SiteviewException(
                Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"),
                        "CrystalQueryLanguageCreator.AverageDistinctValues", null));
    }

    /**
     * An empty column name becomes "*", so "" yields Count(*). A null name throws
     * NullPointerException at equals before any text is built.
     */
    @Override
    protected String FunctionCountOfAllValues(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        if (strColumnName.equals("")) {
            strColumnName = "*";
        }
        sb.AppendFormat("Count({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Distinct counts map to DistinctCount rather than to a Count variant.
     */
    @Override
    protected String FunctionCountOfDistinctValues(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DistinctCount({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetDayOfMonth(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Day({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Renders DayOfWeek over the given column text.
     */
    @Override
    protected String FunctionGetDayOfWeek(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DayOfWeek({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Day of year uses DatePart with code "y", unlike day of month, which has its own Day
     * function.
     */
    @Override
    protected String FunctionGetDayOfYear(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DatePart(\"y\",{0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetHour(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Hour({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetMinutes(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Minute({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetMonth(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Month({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Quarter uses DatePart with code "q".
     */
    @Override
    protected String FunctionGetQuarter(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DatePart(\"q\",{0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetSeconds(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Second({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Week of year uses DatePart with code "ww"; the weeks-between overloads pass "w" to DateDiff
     * instead.
     */
    @Override
    protected String FunctionGetWeekOfYear(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DatePart(\"ww\",{0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionGetYear(String strDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Year({0})", strDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Count of characters goes second: column and 3 give Left(column,3).
     */
    @Override
    protected String FunctionLeft(String strColumnName, Integer nNumOfChars) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Left({0},{1})", strColumnName, nNumOfChars);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionLowercase(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // Lowercasing maps to LowerCase.
        sb.AppendFormat("LowerCase({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionMaxValue(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        // Maximum and Minimum are the aggregate names used here.
        sb.AppendFormat("Maximum({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionMinValue(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Minimum({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * The fixed start moment is converted to ISO text, its 'T' separator is replaced by a space,
     * and the result is put in single quotes as DateDiff's first date. The column goes second, so
     * the result reads DateDiff("d",'<start>',column).
     */
    @Override
    protected String FunctionNumberOfDaysBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"d\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Mirror of the previous overload: the column is the start and the quoted literal is the end.
     */
    @Override
    protected String FunctionNumberOfDaysBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"d\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Both dates are column expressions, so no quoting or conversion is needed.
     */
    @Override
    protected String FunctionNumberOfDaysBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"d\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Hours between, using interval code "h"; the literal start is formatted and quoted as in the
     * day overload.
     */
    @Override
    protected String FunctionNumberOfHoursBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"h\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Hours between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfHoursBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"h\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Hours between two column expressions.
     */
    @Override
    protected String FunctionNumberOfHoursBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"h\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Minutes between use interval code "n", matching DateAdd, not "m".
     */
    @Override
    protected String FunctionNumberOfMinutesBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"n\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Minutes between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfMinutesBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"n\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Minutes between two column expressions.
     */
    @Override
    protected String FunctionNumberOfMinutesBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"n\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Months between use interval code "m".
     */
    @Override
    protected String FunctionNumberOfMonthsBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"m\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Months between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfMonthsBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"m\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Months between two column expressions.
     */
    @Override
    protected String FunctionNumberOfMonthsBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"m\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Quarters between use interval code "q".
     */
    @Override
    protected String FunctionNumberOfQuartersBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"q\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Quarters between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfQuartersBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"q\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;

    }

    /**
     * Quarters between two column expressions.
     */
    @Override
    protected String FunctionNumberOfQuartersBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"q\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Seconds between use interval code "s".
     */
    @Override
    protected String FunctionNumberOfSecondsBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"s\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;

    }

    /**
     * Seconds between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfSecondsBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"s\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Seconds between two column expressions.
     */
    @Override
    protected String FunctionNumberOfSecondsBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"s\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Weeks between pass interval code "w" to DateDiff, not the "ww" used for week of year.
     */
    @Override
    protected String FunctionNumberOfWeeksBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"w\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;

    }

    /**
     * Weeks between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfWeeksBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"w\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Weeks between two column expressions.
     */
    @Override
    protected String FunctionNumberOfWeeksBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"w\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Years between use interval code "yyyy".
     */
    @Override
    protected String FunctionNumberOfYearsBetween(DateTime dtStartDateTime,
            String strEndDateTimeColumn) {
        String strFunction;
        
        String strStartDateTime = ConversionUtils.DateTimeToString(dtStartDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strStartDateTime = strStartDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"yyyy\",'{0}',{1})", strStartDateTime, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
        
    }

    /**
     * Years between a start column and a quoted literal end.
     */
    @Override
    protected String FunctionNumberOfYearsBetween(String strStartDateTimeColumn,
            DateTime dtEndDateTime) {
        String strFunction;
        
        String strEndDateTime = ConversionUtils.DateTimeToString(dtEndDateTime,ConversionUtils.DateTimeFormat.ISOFormat);
        strEndDateTime = strEndDateTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"yyyy\",{0},'{1}')", strStartDateTimeColumn, strEndDateTime);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Years between two column expressions.
     */
    @Override
    protected String FunctionNumberOfYearsBetween(String strStartDateTimeColumn,
            String strEndDateTimeColumn) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("DateDiff(\"yyyy\",{0},{1})", strStartDateTimeColumn, strEndDateTimeColumn);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Right takes the character count second, like Left.
     */
    @Override
    protected String FunctionRight(String strColumnName, Integer nNumOfChars) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Right({0},{1})", strColumnName, nNumOfChars);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Rounding is the only helper emitted in upper case, as ROUND(column,places).
     */
    @Override
    protected String FunctionRound(String strColumnName, Integer nDecimalPlaces) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("ROUND({0},{1})", strColumnName, nDecimalPlaces);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * The DateTime is inserted through AppendFormat's own string conversion, unquoted. The
     * DateDiff overloads use the ISO conversion instead. The operator must be one of the six
     * comparisons; any other reaches OperatorToCrystalOperator and throws ArgumentException.
     */
    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn,
            Operators eOperator, DateTime dtDateToSearchFor) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Date({0}) {1} Date({2}))", strDateTimeColumn, OperatorToCrystalOperator(eOperator), dtDateToSearchFor);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Both sides are column expressions, each passed through Date() so only the date parts are
     * compared.
     */
    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn,
            Operators eOperator, String strDateTimeColumnToCompare) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Date({0}) {1} Date({2}))", strDateTimeColumn, OperatorToCrystalOperator(eOperator), strDateTimeColumnToCompare);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * An Object array is passed because five arguments are needed. The result reads "(Date(column)
     * op Date(Y,M,D))", with the parts written as plain integers.
     */
    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn,
            Operators eOperator, Integer n4DigitYear, Integer nMonth,
            Integer nDay) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Date({0}) {1} Date({2},{3},{4}))", new Object[]{strDateTimeColumn, OperatorToCrystalOperator(eOperator), n4DigitYear, nMonth, nDay});
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Unlike the Function helpers, these range methods add the braces themselves, so the column
     * arguments must be bare names. Here the fixed DateTime is tested: "Date(<dt>) in
     * Date({Start}) to Date({End})". When bBetween is false the test is wrapped in "not (...)".
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween,
            DateTime dtDateToCompare, String strStartDateColumn,
            String strEndDateColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Date("); sb.Append(dtDateToCompare); sb.Append(")");
        sb.Append(" in Date({"); sb.Append(strStartDateColumn); sb.Append("})");
        sb.Append(" to Date({");sb.Append(strEndDateColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * The braced column is tested against two DateTime bounds, each appended through
     * StringBuilder's own conversion, not the ISO form.
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween,
            String strDateColumn, DateTime dtStartDate, DateTime dtEndDate) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Date({"); sb.Append(strDateColumn); sb.Append("})");
        sb.Append(" in Date("); sb.Append(dtStartDate); sb.Append(")");
        sb.Append(" to Date("); sb.Append(dtEndDate); sb.Append(")");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * The lower bound is a DateTime and the upper bound is a braced column.
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween,
            String strDateColumn, DateTime dtStartDate,
            String strEndDateColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Date({"); sb.Append(strDateColumn); sb.Append("})");
        sb.Append(" in Date("); sb.Append(dtStartDate); sb.Append(")");
        sb.Append(" to Date({"); sb.Append(strEndDateColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * The lower bound is a braced column and the upper bound is a DateTime.
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween,
            String strDateColumn, String strStartDateColumn,
            DateTime dtEndDate) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Date({"); sb.Append(strDateColumn); sb.Append("})");
        sb.Append(" in Date({"); sb.Append(strStartDateColumn); sb.Append("})");
        sb.Append(" to Date("); sb.Append(dtEndDate); sb.Append(")");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * All three parts are braced columns. Example: "Date({A}) in Date({B}) to Date({C})".
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween,
            String strDateColumn, String strStartDateColumn,
            String strEndDateColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Date({"); sb.Append(strDateColumn); sb.Append("})");
        sb.Append(" in Date({"); sb.Append(strStartDateColumn); sb.Append("})");
        sb.Append(" to Date({"); sb.Append(strEndDateColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * Same pattern as the date ranges, but with Time() so only the time of day is compared. Here
     * the fixed DateTime is checked against two braced columns.
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween,
            DateTime dtDateToCompare, String strStartTimeColumn,
            String strEndTimeColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Time("); sb.Append(dtDateToCompare); sb.Append(")");
        sb.Append(" in Time({"); sb.Append(strStartTimeColumn); sb.Append("})");
        sb.Append(" to Time({"); sb.Append(strEndTimeColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * A braced column is tested against two DateTime bounds.
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween,
            String strTimeColumn, DateTime dtStartTime, DateTime dtEndTime) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Time({"); sb.Append(strTimeColumn); sb.Append("})");
        sb.Append(" in Time("); sb.Append(dtStartTime); sb.Append(")");
        sb.Append(" to Time("); sb.Append(dtEndTime); sb.Append(")");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * The lower bound is a DateTime and the upper bound is a braced column.
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween,
            String strTimeColumn, DateTime dtStartTime, String strEndTimeColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Time({"); sb.Append(strTimeColumn); sb.Append("})");
        sb.Append(" in Time("); sb.Append(dtStartTime); sb.Append(")");
        sb.Append(" to Time({"); sb.Append(strEndTimeColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * The lower bound is a braced column and the upper bound is a DateTime.
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween,
            String strTimeColumn, String strStartTimeColumn,
            DateTime dtEndTime) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Time({"); sb.Append(strTimeColumn); sb.Append("})");
        sb.Append(" in Time({"); sb.Append(strStartTimeColumn); sb.Append("})");
        sb.Append(" to Time("); sb.Append(dtEndTime); sb.Append(")");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * All three parts are braced columns under Time().
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween,
            String strTimeColumn, String strStartTimeColumn,
            String strEndTimeColumn) {
        StringBuilder sb = new StringBuilder();
        
        if (!bBetween) { sb.Append("not ("); }
        sb.Append("Time({"); sb.Append(strTimeColumn); sb.Append("})");
        sb.Append(" in Time({"); sb.Append(strStartTimeColumn); sb.Append("})");
        sb.Append(" to Time({"); sb.Append(strEndTimeColumn); sb.Append("})");
        if (!bBetween) { sb.Append(")"); }
        
        return sb.toString();
    }

    /**
     * Maps to MID(column,start,length); the start position is passed through unchanged, so no
     * index shift is applied here.
     */
    @Override
    protected String FunctionSubstring(String strColumnName,
            Integer nStartingPosition, Integer nLength) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("MID({0},{1},{2})", strColumnName, nStartingPosition, nLength);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Sum over the column text as given.
     */
    @Override
    protected String FunctionSumOfAllValues(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Sum({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Sums over distinct values are not available in this dialect, so any call throws
     * SiteviewException.
     */
    @Override
    protected String FunctionSumOfDistinctValues(String strColumnName) {
        throw(new SiteviewException(
                Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"),
                        "CrystalQueryLanguageCreator.AverageDistinctValues", null));
    }

    /**
     * Left, right and full trims map to TrimLeft, TrimRight and Trim respectively.
     */
    @Override
    protected String FunctionTrimLeftSpaces(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("TrimLeft({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionTrimRightSpaces(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("TrimRight({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    protected String FunctionTrimSpaces(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("Trim({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Uppercasing maps to UpperCase.
     */
    @Override
    protected String FunctionUppercase(String strColumnName) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("UpperCase({0})", strColumnName);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Covers only the six plain comparisons. Like, Match, the null and empty tests and every other
     * Operators value throw ArgumentException, with the operator's name substituted for the
     * OPERATOR token in the localized message. Every SearchByDateOnly, SearchByHour,
     * SearchByHourMin and SearchByHourMinSec overload goes through this method, so they accept
     * comparisons only.
     */
    protected String OperatorToCrystalOperator(Operators eOperator) {
        if (eOperator==Operators.Equals) {
            return "=";
        } else if (eOperator==Operators.NotEqual) {
            return "<>";
        } else if (eOperator==Operators.GreaterThan) {
            return ">";
        } else if (eOperator==Operators.GreaterThanOrEqual) {
            return ">=";
        } else if (eOperator==Operators.LessThan) {
            return "<";
        } else if (eOperator==Operators.LessThanOrEqual) {
            return "<=";
        }
        throw(new ArgumentException(
                StringUtils.SetToken(Res.get_Default().GetString("QueryLanguageCreator.OperatorNotSupported"),
                        "OPERATOR", Operator.ToString(eOperator)), "eOperator"));
    }

    /**
     * Writes results through the one-element arrays. Index 0 of strOperator and bUseNot is reset
     * first, so Match and any operator not listed leave an empty operator and no negation. Like
     * and NotLike both emit "like", and NotLike relies on BuildWhere's "not (...)" wrapper. Null
     * and NotNull move the field into the operator; Empty and NotEmpty replace the value with an
     * empty quoted string.
     */
    private void ProcessOperator(String[] strField, Operators eOperator, String[] strValue, 
            String[] strOperator, Boolean[] bUseNot) {
        strOperator[0] = "";
        bUseNot[0] = false;
        
        if (eOperator==Operators.Equals) {
            // =
            strOperator[0] = "=";
        } else if (eOperator==Operators.NotEqual) {
            // <>
            strOperator[0] = "<>";
        } else if (eOperator==Operators.GreaterThan) {
            // >
            strOperator[0] = ">";
        } else if (eOperator==Operators.GreaterThanOrEqual) {
            // >=
            strOperator[0] = ">=";
        } else if (eOperator==Operators.LessThan) {
            // <
            strOperator[0] = "<";
        } else if (eOperator==Operators.LessThanOrEqual) {
            // <=
            strOperator[0] = "<=";
        } else if (eOperator==Operators.Like) {
            // LIKE
            strOperator[0] = "like";
        } else if (eOperator==Operators.Match) {
            // Do nothing.
        } else if (eOperator==Operators.NotLike) {
            // NOT LIKE
            bUseNot[0] = true;
            strOperator[0] = "like";
        } else if (eOperator==Operators.Null) {
            // Null
            strOperator[0] = "IsNull({" + strField[0].trim() + "})";
            strField[0] = ""; // The IsNull function has the field in parens, so we do not want to re-add it.
            strValue[0] = ""; // The IsNull function doesn't need a value, so eliminate that.
        } else if (eOperator==Operators.NotNull) {
            // Not Null
            bUseNot[0] = true;
            // The field is trimmed before it is placed in the braces, and bUseNot makes BuildWhere
            // wrap the call, e.g. "not (IsNull({Tbl.Col}) )".
            strOperator[0] = "IsNull({" + strField[0].trim() + "})";
            strField[0] = ""; // The IsNull function has the field in parens, so we do not want to re-add it.
            strValue[0] = ""; // The IsNull function doesn't need a value, so eliminate that.
        } else if (eOperator==Operators.Empty) {
            // The caller's value is discarded: Empty on Tbl.Col gives {Tbl.Col} = "" with two
            // double quotes, the same character get_QuoteCharacter reports.
            strOperator[0] = "=";
            strValue[0] = "\"\"";
        } else if (eOperator==Operators.NotEmpty) {
            strOperator[0] = "<>";
            strValue[0] = "\"\"";
        }
    }

    /**
     * Has three paths. Values sourced from a field are returned untouched, before defField is
     * read. Fields of category 32 get their value resolved and rewritten as a DateTime literal.
     * Everything else goes to the base implementation, and any FieldDef it puts back in the copy
     * array is written into defField[0] for the caller. Outside the Field case, defField[0] must
     * be non-null.
     */
    @Override
    protected String ProcessValue(FieldDef[] defField, Object oValue,
            ValueSources eValueType, Boolean bBuildingSelect) {
        String strValueToResolve = SiteviewValue.ObjectToString(oValue);
    	
    	if (eValueType==ValueSources.Field) {
            // If the value is a field, then we do not want to apply any
            // of the date logic.  We want to treat the value as another
            // field name and not convert it to a DateTime value.
            return strValueToResolve;
	
    	} else if (defField[0].get_Category()==32) {
            // Date/time field: resolve the value
            if (strValueToResolve!=null) {
            	String[] resolvedValueRef = new String[1];
            	// The resolver takes the client time zone from the base class and returns its
            	// result through resolvedValueRef[0].
            	ValueResolver.get_Singleton().ResolveValueAsString(
                                        strValueToResolve, eValueType, null, 
                                        true, super.get_ClientTimeZone(), resolvedValueRef);
            	strValueToResolve = resolvedValueRef[0];

                // Change the ValueType to literal
                eValueType = ValueSources.Literal;

                // Make the value a valid date
                DateTime time = ConversionUtils.StringToDateTime(strValueToResolve);
                // The parts are written without zero padding. Example: a value resolving to year
                // Y, month 3, day 7, 09:05:00 becomes DateTime (Y, 3, 7, 9, 5, 0).
                strValueToResolve = String.format(
                                        "DateTime (%d, %d, %d, %d, %d, %d)", time.get_Year(), 
                                        time.get_Month(), time.get_Day(), 
                                        time.get_Hour(), time.get_Minute(), time.get_Second());
            }
            // A null value on this path skips resolution and is returned as null.
            return strValueToResolve;
	
        } else {
            FieldDef[] catFieldRef = new FieldDef[]{defField[0]};
            String ret = super.ProcessValue(catFieldRef, strValueToResolve, eValueType, bBuildingSelect);
            defField[0] = catFieldRef[0];
            
            return ret;
        }
    }

    /**
     * Example: column, GreaterThanOrEqual and 8 give "(Hour(column) >= 8)".
     */
    @Override
    protected String SearchByHour(String strDateTimeColumn, Operators eOperator,
            Integer nHour) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Hour({0}) {1} {2})", strDateTimeColumn, OperatorToCrystalOperator(eOperator), nHour);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Placeholders {0} and {1} each appear twice, so the same column and operator are applied once
     * to the hour and once to the minute. The two comparisons are joined with AND, and the literal
     * is given in quoted ISO text with a space in place of 'T'.
     */
    @Override
    protected String SearchByHourMin(String strDateTimeColumn,
            Operators eOperator, DateTime dtTimeToSearchFor) {
        String strFunction;
        
        String strTime = ConversionUtils.DateTimeToString(dtTimeToSearchFor,ConversionUtils.DateTimeFormat.ISOFormat);
        strTime = strTime.replace("T", " ");
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Hour({0}) {1} Hour('{2}')) AND (Minute({0}) {1} Minute('{2}'))", strDateTimeColumn, OperatorToCrystalOperator(eOperator), strTime);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Same two comparisons as above, but against another column expression instead of a literal.
     */
    @Override
    protected String SearchByHourMin(String strDateTimeColumn,
            Operators eOperator, String strDateTimeColumnToCompare) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Hour({0}) {1} Hour({2})) AND (Minute({0}) {1} Minute({2}))", strDateTimeColumn, OperatorToCrystalOperator(eOperator), strDateTimeColumnToCompare);
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Hour and minute are compared as plain integers, with the same operator applied to each part.
     */
    @Override
    protected String SearchByHourMin(String strDateTimeColumn,
            Operators eOperator, Integer nHour, Integer nMinute) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Hour({0}) {1} {2}) AND (Minute({0}) {1} {3})", new Object[]{strDateTimeColumn, OperatorToCrystalOperator(eOperator), nHour, nMinute});
        strFunction = sb.toString();
        
        return strFunction;
    }

    /**
     * Unlike the hour-and-minute forms, all three parts are compared at once by building a
     * Time(h,m,s) value.
     */
    @Override
    protected String SearchByHourMinSec(String strDateTimeColumn,
            Operators eOperator, Integer nHour, Integer nMinute, Integer nSecond) {
        String strFunction;
        
        StringBuilder sb = new StringBuilder();
        sb.AppendFormat("(Time({0}) {1} Time({2},{3},{4}))", new Object[]{strDateTimeColumn, OperatorToCrystalOperator(eOperator), nHour, nMinute, nSecond});
        strFunction = sb.toString();
        
        return strFunction;
    }

    @Override
    public Boolean get_CaseSensitive() {
        return true;
    }

    @Override
    public String get_LikeWildcard() {
        return "*";
    }

    /**
     * Reported to the base code as the largest number of items this dialect takes in one IN list.
     */
    @Override
    public Integer get_MaxInClauseItems() {
        return 100;
    }

    /**
     * An empty owner name, consistent with the empty owner prefix expected before the FROM table.
     */
    @Override
    public String get_OwnerName() {
        return "";
    }

    @Override
    public QueryParameterType get_ParameterType() {
        // No query parameters are used, so we just return "None".
        return QueryParameterType.None;
    }

    @Override
    public QueryLanguageType get_QueryLanguage() {
        return QueryLanguageType.Crystal;
    }

    /**
     * Double quote is the string delimiter, matching the empty string ProcessOperator writes for
     * Empty and NotEmpty.
     */
    @Override
    public String get_QuoteCharacter() {
        return "\"";
    }

    /*
     * If this returns true, then the database will perform a "TOP" query.
     */
    @Override
    public Boolean get_SupportsTop() {
         return false; // The Crystal TOP keyword is not used.
    }

    /**
     * The regex in BuildWhere braces only names of the form table.column, which fits these fully
     * qualified names.
     */
    @Override
    public Boolean get_UseFullyQualifiedFieldNames() {
        return true;
    }

    @Override
    public Boolean get_UseStorageNames() {
        return true;
    }
}
