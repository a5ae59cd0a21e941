/*
 * Turns query pieces into SELECT text for the DataTable query language and answers the base
 * creator's capability questions with fixed values: case-sensitive, no TOP, fully qualified field
 * names, no storage names, no query parameters, and up to 1000000 IN-clause items. BuildSelect
 * joins the SqlInfo fragments in a fixed clause order. Only seven function builders produce text:
 * Avg, Count, Max, Min, Sum, SUBSTRING and TRIM. Every other function or search override throws
 * SiteviewException with a localized not-supported message, so a query that needs one fails while
 * its text is being built. CloneForNewQuery makes a fresh creator on the same orchestrator and
 * copies base state into it through CopyForNewQuery.
 */
package Siteview.BusinessLogic;

import Siteview.Operators;
import Siteview.QueryParameterType;
import Siteview.SiteviewException;
import Siteview.SqlInfo;

import clr.System.StringStaticWrapper;

/**
 * Subclass of QueryLanguageCreator that overrides its capability getters and function builders.
 * Any behaviour not overridden here is inherited unchanged from the base class.
 */
public class DataTableQueryLanguageCreator extends QueryLanguageCreator
{
    /**
     * Package-private, so instances are made only from within Siteview.BusinessLogic.
     * CloneForNewQuery below is one such caller, and it passes the orchestrator of the instance
     * being cloned.
     */
    DataTableQueryLanguageCreator(BllOrchestrator orchestrator)
    {
        super(orchestrator);
    }


    /**
     * The capability getters below return constants rather than fields, so every instance,
     * including each clone from CloneForNewQuery, reports the same answers whatever query it is
     * building.
     */
    @Override
    public Boolean get_CaseSensitive()
    {
        return true;
    }


    /**
     * Callers that read this limit may put up to one million items into a single IN list before it
     * is reached.
     */
    @Override
    public Integer get_MaxInClauseItems()
    {
        return 1000000;
    }


    /**
     * The owner name is a fixed literal, not read from the orchestrator or from any per-query
     * state.
     */
    @Override
    public String get_OwnerName()
    {
        return "";
    }


    /**
     * Reports QueryParameterType.None as this creator's parameter style for every query.
     */
    @Override
    public QueryParameterType get_ParameterType()
    {
        return QueryParameterType.None;
    }


    @Override
    public QueryLanguageType get_QueryLanguage()
    {
        return QueryLanguageType.DataTable;
    }


    /**
     * Consistent with this false flag, BuildSelect never writes a TOP keyword into the statement
     * it builds.
     */
    @Override
    public Boolean get_SupportsTop()
    {
        return false;
    }


    /**
     * Fully qualified field names are reported as on, while storage names are reported as off in
     * the next getter; both are fixed for this creator.
     */
    @Override
    public Boolean get_UseFullyQualifiedFieldNames()
    {
        return true;
    }


    @Override
    public Boolean get_UseStorageNames()
    {
        return false;
    }


    /**
     * Produces a creator for a new query in two steps: construct a blank instance on the same
     * orchestrator, then copy state from this one into it. The copy must run after construction,
     * because CopyForNewQuery works on the new object as its target.
     */
    @Override
    public IQueryLanguageCreator CloneForNewQuery()
    {
        QueryLanguageCreator ret = null;

        // get_BllOrchestrator supplies this instance's orchestrator, so the clone shares it rather
        // than getting a new one.
        ret = new DataTableQueryLanguageCreator(get_BllOrchestrator());
        // Here the source passed to CopyForNewQuery is this instance and the target is ret; the
        // result is returned typed as IQueryLanguageCreator.
        if (ret != null) ret.CopyForNewQuery(this);

        return ret;
    }


    //##
    //## Protected Methods
    //##

    @Override
    protected String BuildSelect(SqlInfo sqlInfo)
    {
        system.Text.StringBuilder sbSql = new system.Text.StringBuilder();

        sbSql.Append("SELECT ");
        // SelectFields and From are appended unconditionally, unlike the clauses below, so the
        // caller must fill both.
        sbSql.Append(sqlInfo.SelectFields);
        sbSql.Append(" FROM ");
        // Called after " FROM " and before the table name, so anything this helper writes lands
        // directly in front of sqlInfo.From with no separator added here.
        AddOwnerIfNeeded(sbSql);
        sbSql.Append(sqlInfo.From);

        // A clause that is null or empty is skipped together with its keyword, so no dangling "
        // WHERE " is left behind. Each keyword carries its own leading and trailing space, which
        // is why the fragments need no padding.
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.WhereClause))
        {
            sbSql.Append(" WHERE ");
            sbSql.Append(sqlInfo.WhereClause);
        }

        // GROUP BY follows WHERE. Reordering these blocks would produce clauses in an order that
        // SQL-style syntax rejects.
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.GroupByClause))
        {
            sbSql.Append(" GROUP BY ");
            sbSql.Append(sqlInfo.GroupByClause);
        }

        // HAVING is written only after GROUP BY. The code does not check that a GROUP BY clause
        // exists, so a HAVING clause on its own is emitted as given.
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.HavingClause))
        {
            sbSql.Append(" HAVING ");
            sbSql.Append(sqlInfo.HavingClause);
        }

        // ORDER BY is added last, after all filtering and grouping clauses.
        if (!StringStaticWrapper.IsNullOrEmpty(sqlInfo.OrderByClause))
        {
            sbSql.Append(" ORDER BY ");
            sbSql.Append(sqlInfo.OrderByClause);
        }

        return sbSql.toString();
    }


    /**
     * Full-text search is not available in this language. Any call throws at once, using the same
     * not-supported message and a context string, and no WHERE text is produced.
     */
    @Override
    protected String BuilFullTextSearchWhereClause(Boolean bLike, String strColumn, String strValue, Integer nLabel)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfSecondsBetween", null);
    }


    /**
     * A null source is silently ignored, leaving this instance unchanged and raising no exception.
     * Otherwise all copying is delegated to the base class, because this subclass holds no fields
     * of its own.
     */
    @Override
    protected void CopyForNewQuery(QueryLanguageCreator queryCreator)
    {
        if (queryCreator != null)
        {
            super.CopyForNewQuery(queryCreator);
        }
    }


    /**
     * Throws SiteviewException with the message looked up under
     * "QueryLanguageCreator.FunctionNotSupported" from Res.get_Default() at the moment of the
     * call. The second argument names the failing method and the third is null. The same pattern
     * is used by every date-arithmetic override through FunctionAddYears, so adding any time unit
     * to a column fails for this language.
     */
    @Override
    protected String FunctionAddDays(String strDateTimeColumn, Integer nNumDays)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddDays", null);
    }


    @Override
    protected String FunctionAddHours(String strDateTimeColumn, Integer nNumHours)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddHours", null);
    }


    @Override
    protected String FunctionAddMinutes(String strDateTimeColumn, Integer nNumMinutes)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddMinutes", null);
    }


    @Override
    protected String FunctionAddMonths(String strDateTimeColumn, Integer nNumMonths)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddMonths", null);
    }


    @Override
    protected String FunctionAddQuarters(String strDateTimeColumn, Integer nNumQuarters)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddQuarters", null);
    }


    @Override
    protected String FunctionAddSeconds(String strDateTimeColumn, Integer nNumSeconds)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddSeconds", null);
    }


    @Override
    protected String FunctionAddYears(String strDateTimeColumn, Integer nNumYears)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAddYears", null);
    }


    /**
     * Wraps the column text verbatim, with no quoting: "Price" becomes "Avg(Price)".
     */
    @Override
    protected String FunctionAverageAllValues(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("Avg({0})", strColumnName);

        return sb.toString();
    }


    /**
     * DISTINCT averaging has no text form here and throws, while the plain Avg above works.
     */
    @Override
    protected String FunctionAverageDistinctValues(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionAverageDistinctValues", null);
    }


    /**
     * Produces "Count(column)". An empty column name becomes "Count(*)", which counts rows rather
     * than values in one column. A null column name raises NullPointerException from the equals
     * call before anything is formatted.
     */
    @Override
    protected String FunctionCountOfAllValues(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        // The string is compared exactly, so a name made only of spaces is not treated as empty
        // and ends up as "Count(   )".
        if (strColumnName.equals(""))
        {
            strColumnName = "*";
        }

        sb.AppendFormat("Count({0})", strColumnName);

        return sb.toString();
    }


    /**
     * COUNT DISTINCT is not offered, so callers that need distinct counts get an exception instead
     * of text.
     */
    @Override
    protected String FunctionCountOfDistinctValues(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionCountOfDistinctValues", null);
    }


    /**
     * None of the date-part extractors from here through FunctionGetYear (day of month, week or
     * year, hour, minutes, month, quarter, seconds, week of year, year) can be expressed in this
     * language; each one throws the not-supported exception.
     */
    @Override
    protected String FunctionGetDayOfMonth(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetDayOfMonth", null);
    }


    @Override
    protected String FunctionGetDayOfWeek(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetDayOfWeek", null);
    }


    @Override
    protected String FunctionGetDayOfYear(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetDayOfYear", null);
    }


    @Override
    protected String FunctionGetHour(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetHour", null);
    }


    @Override
    protected String FunctionGetMinutes(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetMinutes", null);
    }


    @Override
    protected String FunctionGetMonth(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetMonth", null);
    }


    @Override
    protected String FunctionGetQuarter(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetQuarter", null);
    }


    @Override
    protected String FunctionGetSeconds(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetSeconds", null);
    }


    @Override
    protected String FunctionGetWeekOfYear(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetWeekOfYear", null);
    }


    @Override
    protected String FunctionGetYear(String strDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionGetYear", null);
    }


    /**
     * Left and Lowercase throw. SUBSTRING, which does work, can cover a leading slice:
     * FunctionSubstring(col, 1, n) gives "SUBSTRING(col,1,n)".
     */
    @Override
    protected String FunctionLeft(String strColumnName, Integer nNumOfChars)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionLeft", null);
    }


    @Override
    protected String FunctionLowercase(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionLowercase", null);
    }


    /**
     * Same wrapping as Avg: "Amount" becomes "Max(Amount)".
     */
    @Override
    protected String FunctionMaxValue(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("Max({0})", strColumnName);

        return sb.toString();
    }


    /**
     * "Amount" becomes "Min(Amount)". The column text is used as passed.
     */
    @Override
    protected String FunctionMinValue(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("Min({0})", strColumnName);

        return sb.toString();
    }


    /**
     * Each of the three overloads for day differences throws, whichever side is a column and
     * whichever is a fixed DateTime: DateTime then column, column then DateTime, or column then
     * column.
     */
    @Override
    protected String FunctionNumberOfDaysBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfDaysBetween", null);
    }


    @Override
    protected String FunctionNumberOfDaysBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfDaysBetween", null);
    }


    @Override
    protected String FunctionNumberOfDaysBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfDaysBetween", null);
    }


    /**
     * The hour-difference overloads follow the same three-way shape as the day versions and
     * likewise all throw.
     */
    @Override
    protected String FunctionNumberOfHoursBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfHoursBetween", null);
    }


    @Override
    protected String FunctionNumberOfHoursBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfHoursBetween", null);
    }


    @Override
    protected String FunctionNumberOfHoursBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfHoursBetween", null);
    }


    /**
     * The minute-difference overloads, in all three argument shapes, throw the not-supported
     * exception.
     */
    @Override
    protected String FunctionNumberOfMinutesBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMinutesBetween", null);
    }


    @Override
    protected String FunctionNumberOfMinutesBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMinutesBetween", null);
    }


    @Override
    protected String FunctionNumberOfMinutesBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMinutesBetween", null);
    }


    /**
     * Month differences throw in every overload, so any interval arithmetic over dates is
     * unavailable here.
     */
    @Override
    protected String FunctionNumberOfMonthsBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMonthsBetween", null);
    }


    @Override
    protected String FunctionNumberOfMonthsBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMonthsBetween", null);
    }


    @Override
    protected String FunctionNumberOfMonthsBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfMonthsBetween", null);
    }


    /**
     * Quarter differences throw for each combination of column and DateTime arguments.
     */
    @Override
    protected String FunctionNumberOfQuartersBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfQuartersBetween", null);
    }


    @Override
    protected String FunctionNumberOfQuartersBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfQuartersBetween", null);
    }


    @Override
    protected String FunctionNumberOfQuartersBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfQuartersBetween", null);
    }


    /**
     * Second differences throw in all three overloads. The context string passed names this
     * method.
     */
    @Override
    protected String FunctionNumberOfSecondsBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfSecondsBetween", null);
    }


    @Override
    protected String FunctionNumberOfSecondsBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfSecondsBetween", null);
    }


    @Override
    protected String FunctionNumberOfSecondsBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfSecondsBetween", null);
    }


    /**
     * Week differences throw in all three overloads.
     */
    @Override
    protected String FunctionNumberOfWeeksBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfWeeksBetween", null);
    }


    @Override
    protected String FunctionNumberOfWeeksBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfWeeksBetween", null);
    }


    @Override
    protected String FunctionNumberOfWeeksBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfWeeksBetween", null);
    }


    /**
     * Year differences throw for each overload, completing the set of date-difference units, every
     * one of which is unsupported.
     */
    @Override
    protected String FunctionNumberOfYearsBetween(system.DateTime dtStartDateTime, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfYearsBetween", null);
    }


    @Override
    protected String FunctionNumberOfYearsBetween(String strStartDateTimeColumn, system.DateTime dtEndDateTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfYearsBetween", null);
    }


    @Override
    protected String FunctionNumberOfYearsBetween(String strStartDateTimeColumn, String strEndDateTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionNumberOfYearsBetween", null);
    }


    /**
     * Right and Round both throw, so trimming characters from the end of a value or rounding it to
     * decimal places is not available.
     */
    @Override
    protected String FunctionRight(String strColumnName, Integer nNumOfChars)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionRight", null);
    }


    @Override
    protected String FunctionRound(String strColumnName, Integer nDecimalPlaces)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionRound", null);
    }


    /**
     * Date-only comparisons throw whether the target is a DateTime, another column, or separate
     * year, month and day numbers. The context string here carries the full class name.
     */
    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, system.DateTime dtDateToSearchFor)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableQueryLanguageCreator.FunctionSearchByDateOnly", null);
    }


    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, String strDateTimeColumnToCompare)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableQueryLanguageCreator.FunctionSearchByDateOnly", null);
    }


    @Override
    protected String FunctionSearchByDateOnly(String strDateTimeColumn, Operators eOperator, Integer n4DigitYear, Integer nMonth, Integer nDay)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableQueryLanguageCreator.FunctionSearchByDateOnly", null);
    }


    /**
     * Each of the five date-range overloads throws before bBetween is looked at, so both the
     * BETWEEN and NOT BETWEEN forms are unavailable.
     */
    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween, system.DateTime dtDateToCompare, String strStartDateColumn, String strEndDateColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForDateBetween", null);
    }


    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween, String strDateColumn, system.DateTime dtStartDate, system.DateTime dtEndDate)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForDateBetween", null);
    }


    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween, String strDateColumn, system.DateTime dtStartDate, String strEndDateColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForDateBetween", null);
    }


    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween, String strDateColumn, String strStartDateColumn, system.DateTime dtEndDate)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForDateBetween", null);
    }


    @Override
    protected String FunctionSearchForDateBetween(Boolean bBetween, String strDateColumn, String strStartDateColumn, String strEndDateColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForDateBetween", null);
    }


    /**
     * The five time-range overloads mirror the date-range ones and throw in the same way, for
     * every mix of column and DateTime bounds.
     */
    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween, system.DateTime dtDateToCompare, String strStartTimeColumn, String strEndTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForTimeBetween", null);
    }


    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween, String strTimeColumn, system.DateTime dtStartTime, system.DateTime dtEndTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForTimeBetween", null);
    }


    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween, String strTimeColumn, system.DateTime dtStartTime, String strEndTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForTimeBetween", null);
    }


    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween, String strTimeColumn, String strStartTimeColumn, system.DateTime dtEndTime)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForTimeBetween", null);
    }


    @Override
    protected String FunctionSearchForTimeBetween(Boolean bBetween, String strTimeColumn, String strStartTimeColumn, String strEndTimeColumn)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSearchForTimeBetween", null);
    }


    /**
     * Placeholders {0}, {1} and {2} take the column, start and length in order: ("Name", 2, 3)
     * gives "SUBSTRING(Name,2,3)". Start and length are written as given, with no range check, so
     * a zero or negative value passes straight into the text.
     */
    @Override
    protected String FunctionSubstring(String strColumnName, Integer nStartingPosition, Integer nLength)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("SUBSTRING({0},{1},{2})", strColumnName, nStartingPosition, nLength);

        return sb.toString();
    }


    /**
     * "Qty" becomes "Sum(Qty)". Only the plain form is offered; the DISTINCT form below throws.
     */
    @Override
    protected String FunctionSumOfAllValues(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("Sum({0})", strColumnName);

        return sb.toString();
    }


    @Override
    protected String FunctionSumOfDistinctValues(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionSumOfDistinctValues", null);
    }


    /**
     * Trimming one side only is unsupported, both for the left side here and the right side next;
     * only the both-sides TRIM below produces text.
     */
    @Override
    protected String FunctionTrimLeftSpaces(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionTrimLeftSpaces", null);
    }


    @Override
    protected String FunctionTrimRightSpaces(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionTrimRightSpaces", null);
    }


    /**
     * "Code" becomes "TRIM(Code)", which removes spaces from both ends, unlike the one-sided
     * variants above.
     */
    @Override
    protected String FunctionTrimSpaces(String strColumnName)
    {
        system.Text.StringBuilder sb = new system.Text.StringBuilder();

        sb.AppendFormat("TRIM({0})", strColumnName);

        return sb.toString();
    }


    /**
     * Uppercase throws, matching Lowercase, so changing letter case is unavailable in this
     * language.
     */
    @Override
    protected String FunctionUppercase(String strColumnName)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.FunctionUppercase", null);
    }


    /**
     * Hour-based searching throws. The hour is never validated because nothing is built from it.
     */
    @Override
    protected String SearchByHour(String strDateTimeColumn, Operators eOperator, Integer nHour)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.SearchByHour", null);
    }


    /**
     * All three hour-and-minute overloads throw, whether the target is a DateTime, another column,
     * or separate hour and minute numbers.
     */
    @Override
    protected String SearchByHourMin(String strDateTimeColumn, Operators eOperator, system.DateTime dtTimeToSearchFor)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.SearchByHourMin", null);
    }


    @Override
    protected String SearchByHourMin(String strDateTimeColumn, Operators eOperator, String strDateTimeColumnToCompare)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.SearchByHourMin", null);
    }


    @Override
    protected String SearchByHourMin(String strDateTimeColumn, Operators eOperator, Integer nHour, Integer nMinutes)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.SearchByHourMin", null);
    }


    /**
     * Hour, minute and second matching also throws; every time-of-day search in this creator ends
     * in the not-supported exception.
     */
    @Override
    protected String SearchByHourMinSec(String strDateTimeColumn, Operators eOperator, Integer nHour, Integer nMinutes, Integer nSeconds)
    {
        throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.FunctionNotSupported"), "DataTableLanguageCreator.SearchByHourMinSec", null);
    }
}
