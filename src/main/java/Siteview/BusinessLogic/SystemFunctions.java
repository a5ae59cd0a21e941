/*
 * Resolves named system functions, such as relative date boundaries, fiscal periods and
 * current-user values, into runtime values for the business layer. The constructor registers each
 * supported name with its value type in a case-insensitive table and an ordered list;
 * GetSystemFunction and GetSystemFunctionDataType consult that table, falling back to a localized
 * name and, in one overload, to a prompt definition. Value requests pass from GetSystemValue to
 * ResolveSystemFunctionValue, which upper-cases the name, picks a matching branch and, for names
 * without a branch, looks up a property of the same name by reflection. Each start method finds
 * the first day of a week, month, quarter or year, and its matching end method adds one period and
 * subtracts a millisecond. Fiscal periods depend on the last fiscal month, which is read from the
 * settings service on each use; user values come from the authentication service of the shared
 * BllOrchestrator.
 */
package Siteview.BusinessLogic;

import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.ISystemFunction;
import Siteview.ISystemFunctions;
import Siteview.SiteviewValue;
import Siteview.SystemFunctionDef;
import Siteview.SystemFunctionValueType;
import Siteview.Xml.FunctionCategory;
import Siteview.Xml.LocalizeHelper;
import Siteview.Xml.XmlSystemFunctionCategory;

import clr.System.StringStaticWrapper;

import system.ClrInt32;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.DateTime;
import system.Globalization.CultureInfo;
import system.Reflection.PropertyInfo;
import system.Type;

/**
 * Implements ISystemFunctions. Each instance owns its function table and name lists, while the
 * reflected type in m_typeSystemFunctions is static and shared by every instance.
 */
public class SystemFunctions implements ISystemFunctions {

    /**
     * Route to the settings service, the authentication service and the definition library; every
     * user, currency and fiscal lookup goes through it, so it must be set before any of them runs.
     */
    private BllOrchestrator m_bllOrch;
    /**
     * Maps a function name to its SystemFunctionDef. It is built with the case-insensitive hash
     * provider and comparer, so CURRENTDATE and CurrentDate reach the same entry.
     */
    private Hashtable m_dictSystemFunctions = new Hashtable(hashProvider, comparer);
    /**
     * Names in registration order, handed out by get_ListOfSystemFunctions.
     */
    private ArrayList m_listSystemFunctionNames = new ArrayList();
    /**
     * The three prompt type names set in InitializeSystemFunctions and exposed by
     * get_ListOfSystemPromptTypes; they are not entries of the function table.
     */
    private ArrayList m_listSystemPromptNames = new ArrayList();
    private String m_cFiscalQuarterAbbr = "Q";
    private String m_cFiscalYearAbbr = "FY";
    private CultureInfo m_CultureInfo;
    /**
     * Settings key read by GetSystemDefaultCurrency.
     */
    private String m_cDefaultSystemCurrency = "Siteview.MultiCurrency.DefaultSystemCurrency";
    private String m_cDefaultShowCurrencyCode = "Siteview.MultiCurrency.DefaultShowCurrencyCode";
    private String m_cDefaultShowCurrencySymbol = "Siteview.MultiCurrency.DefaultShowCurrencySymbol";
    /**
     * Settings key holding the last month of the fiscal year as a number from 1 to 12; every
     * fiscal calculation reads it anew through GetLastMonthOfFiscalYear.
     */
    private String m_cFiscalCalendarLastMonth = "Siteview.FiscalCalendar.LastMonth";
    /**
     * Settings key read by GetFiscalYearFormat.
     */
    private String m_cFiscalYearFormat = "Siteview.FiscalCalendar.FiscalYearFormat";
    /**
     * Type searched by GetPropertyInfo. It is static, so it is resolved once, by the first
     * instance constructed, and then kept for all later instances.
     */
    private static Type m_typeSystemFunctions = null;
    /**
     * Static, so it is created when the class loads. That happens before the instance initializer
     * of m_dictSystemFunctions, which already uses it.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    /**
     * Paired with the comparer above; both must ignore case the same way for Hashtable keys to
     * match consistently.
     */
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

    /**
     * Stores the orchestrator before registration runs, because the settings and services reached
     * through it are used later by value resolution.
     */
    public SystemFunctions(BllOrchestrator bllOrch) {
        m_bllOrch = bllOrch;
        if (m_typeSystemFunctions == null) {
            // getClass is final in Java, so super.getClass() yields the runtime class of this
            // object. If a subclass instance is built first, its type is the one resolved and kept
            // for every instance.
            m_typeSystemFunctions = Type.GetType(super.getClass().getName());
        }
        // Runs last and fills the table and both name lists.
        InitializeSystemFunctions();
    }

    private void AddFunction(String strName, SystemFunctionValueType type) {
        // The definition is keyed by its own get_Name() value rather than by strName.
        SystemFunctionDef def = SystemFunctionDef.Create(strName, type);

        String name = def.get_Name();
        // Hashtable.Add throws on an existing key, so a repeated name first removes the old entry
        // and the newer definition wins. The names list still receives the name again on each
        // call.
        if (m_dictSystemFunctions.Contains(name)) {
            m_dictSystemFunctions.Remove(name);
        }
        m_dictSystemFunctions.Add(name, def);
        m_listSystemFunctionNames.Add(def.get_Name());
    }

    protected String CleanFunction(String strFunction) {
        strFunction = strFunction.trim();
        if (strFunction.startsWith("@")) {
            strFunction = strFunction.substring(1); // remove leading @
        }

        // remove () characters
        Integer index = strFunction.indexOf("(");
        if (index.intValue() > -1) {
            strFunction = StringStaticWrapper.Remove(strFunction, index.intValue(), 1);
        }

        // The search runs again after the first removal because the ) has moved one place to the
        // left.
        index = strFunction.indexOf(")");
        if (index.intValue() > -1) {
            strFunction = StringStaticWrapper.Remove(strFunction, index.intValue(), 1);
        }

        strFunction = strFunction.trim();
        return strFunction;
    }

    /**
     * Shifts the end of the current fiscal year by the gap between fiscalYear and that end's
     * calendar year, so fiscal years are numbered by the calendar year they end in. With a last
     * month of 6 and today in August of year N, the current end falls in June of N+1. Asking for
     * N+3 then adds 2 years, giving the end of June N+3.
     */
    private DateTime GetEndOfFiscalPeriod(Integer fiscalYear) {
        Integer years = (fiscalYear.intValue() - get_EndOfThisFiscalYear().get_Year());
        return (get_EndOfThisFiscalYear().AddYears(years.intValue()));
    }

    /**
     * Used for FiscalEnd names. It reads year and quarter through GetFiscalPeriod and returns the
     * quarter end when both are positive, the year end when only the year is, and
     * DateTimeUtil.MinValue() otherwise.
     */
    private DateTime GetEndOfFiscalPeriod(String functionName) {
        Integer fiscalQuarter = 0, fiscalYear = 0;
        Integer[] xRefFiscalYear = new Integer[1];
        Integer[] xRefFiscalQuarter = new Integer[1];
        // The field text returned by GetFiscalPeriod is not needed here; only the two out values
        // are read.
        GetFiscalPeriod(functionName, xRefFiscalYear, xRefFiscalQuarter);
        fiscalYear = xRefFiscalYear[0];
        fiscalQuarter = xRefFiscalQuarter[0];
        if (fiscalYear.intValue() > 0 && fiscalQuarter.intValue() > 0) {
            return (GetEndOfFiscalPeriod(fiscalYear, fiscalQuarter));
        } else if (fiscalYear.intValue() > 0) {
            return (GetEndOfFiscalPeriod(fiscalYear));
        } else {
            return (DateTimeUtil.MinValue());
        }
    }

    /**
     * Last instant of the quarter: its start plus three months, less one millisecond.
     */
    private DateTime GetEndOfFiscalPeriod(Integer fiscalYear, Integer fiscalQuarter) {
        return (GetStartOfFiscalPeriod(fiscalYear, fiscalQuarter).AddMonths(3).AddMilliseconds(-1.0));
    }

    /**
     * Every GetEndOf method follows one rule: take the matching start, add one period (7 days, 1
     * month, 3 months or 1 year) and subtract one millisecond. The result is the last instant
     * before the next period begins, 23:59:59.999 on the final day.
     */
    private DateTime GetEndOfLastFiscalQuarter(DateTime dtDateTime) {
        return (GetStartOfLastFiscalQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfLastFiscalYear(DateTime dtDateTime) {
        return (GetStartOfLastFiscalYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    /**
     * Adding a month to the first day of a month always lands on the first of the next month, so
     * the end is the true last day for 28-, 30- and 31-day months.
     */
    private DateTime GetEndOfLastMonth(DateTime dtDateTime) {
        return (GetStartOfLastMonth(dtDateTime).AddMonths(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfLastQuarter(DateTime dtDateTime) {
        return (GetStartOfLastQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    /**
     * Seven days from the start of last week, less one millisecond, so it ends just before this
     * week's start as set by the culture's first day of the week.
     */
    private DateTime GetEndOfLastWeek(DateTime dtDateTime) {
        return (GetStartOfLastWeek(dtDateTime).AddDays(7.0).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfLastYear(DateTime dtDateTime) {
        return (GetStartOfLastYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    /**
     * Built from GetStartOfNextFiscalQuarter, so it inherits that method's step of three months
     * forward from dtDateTime.
     */
    private DateTime GetEndOfNextFiscalQuarter(DateTime dtDateTime) {
        return (GetStartOfNextFiscalQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfNextFiscalYear(DateTime dtDateTime) {
        return (GetStartOfNextFiscalYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfNextMonth(DateTime dtDateTime) {
        return (GetStartOfNextMonth(dtDateTime).AddMonths(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfNextQuarter(DateTime dtDateTime) {
        return (GetStartOfNextQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfNextWeek(DateTime dtDateTime) {
        return (GetStartOfNextWeek(dtDateTime).AddDays(7.0).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfNextYear(DateTime dtDateTime) {
        return (GetStartOfNextYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfThisFiscalQuarter(DateTime dtDateTime) {
        return (GetStartOfThisFiscalQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    /**
     * End of the fiscal year that holds dtDateTime. With a last month of 6 and a date in March of
     * year N, this is the last millisecond of June N.
     */
    private DateTime GetEndOfThisFiscalYear(DateTime dtDateTime) {
        return (GetStartOfThisFiscalYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfThisMonth(DateTime dtDateTime) {
        return (GetStartOfThisMonth(dtDateTime).AddMonths(1).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfThisQuarter(DateTime dtDateTime) {
        return (GetStartOfThisQuarter(dtDateTime).AddMonths(3).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfThisWeek(DateTime dtDateTime) {
        return (GetStartOfThisWeek(dtDateTime).AddDays(7.0).AddMilliseconds(-1.0));
    }

    private DateTime GetEndOfThisYear(DateTime dtDateTime) {
        return (GetStartOfThisYear(dtDateTime).AddYears(1).AddMilliseconds(-1.0));
    }

    /**
     * Returns the First Month of a FY Quarter
     */
    public Integer GetFirstMonthOfFiscalQuarter(DateTime dtDateTime) {
        // result starts as the first fiscal month and then steps through each quarter's first
        // month. DivRem keeps values in 0..11, where 0 stands for December.
        Integer result = 1;
        Integer nFirstMonthOfQuarter = 1, nFQ = 0, nMonth = dtDateTime.get_Month();
        ClrInt32 rem = new ClrInt32();

        // With a last month of 6 this gives 7. With 12 it gives 13, which DivRem reduces to 1, so
        // fiscal quarters then match calendar quarters.
        result = (get_FiscalYearLastMonth() + 1);
        rem = new ClrInt32(); //reset
        system.Math.DivRem(result, 12, rem);
        result = rem.getValue();

        // Tries the four fiscal quarters in order. With a last month of 6 the candidates are 7-9,
        // 10-12, 1-3 and 4-6, so a date in November returns 10.
        while (nFQ < 4) {
            nFQ++;

            rem = new ClrInt32(); //reset
            // nFirstMonthOfQuarter holds the candidate quarter's third month, which is result plus
            // two taken modulo 12. It is therefore 0 for a quarter ending in December.
            system.Math.DivRem(result + 2, 12, rem);
            nFirstMonthOfQuarter = rem.getValue();

            // A remainder of 0 means December; turning it into 12 lets the range tests compare
            // real month numbers. With a last month of 11, result is 0 and becomes 12, the third
            // month is 2, and months 12, 1 and 2 all return 12.
            if (result == 0) {
                result = 12;
            }

            // A quarter inside one calendar year needs only a plain range test. The else branch
            // handles a quarter that wraps past December and matches either its tail in the old
            // year or its head in the new year.
            if (nFirstMonthOfQuarter > result && nMonth >= result && nMonth <= nFirstMonthOfQuarter) {
                return (result);
            } else if (nFirstMonthOfQuarter < result) {
                if (nMonth >= result && nMonth <= 12) {
                    return (result);
                } else if (nMonth >= 1 && nMonth <= nFirstMonthOfQuarter) {
                    return (result);
                }
            }

            rem = new ClrInt32(); //reset
            // The next candidate quarter starts the month after this quarter's third month.
            system.Math.DivRem(nFirstMonthOfQuarter + 1, 12, rem);
            result = rem.getValue();
        }
        // Reached only if no candidate quarter matched the month; nFQ is 4 at this point, so the
        // result is 10.
        return ((nFQ - 1) * 3 + 1);
    }

    /**
     * Month after the configured last fiscal month, with 12 wrapping to 1. It is read from
     * settings on each call.
     */
    private Integer GetFirstMonthOfFiscalYear() {
        Integer nFirstMonthOfFiscalYear = (GetLastMonthOfFiscalYear() + 1);
        if (nFirstMonthOfFiscalYear > 12) {
            nFirstMonthOfFiscalYear = 1;
        }

        return nFirstMonthOfFiscalYear;
    }

    /**
     * Returns the First Month of a Regular Quarter
     */
    public Integer GetFirstMonthOfQuarter(DateTime dtDateTime) {
        // Calendar quarters: months 1-3, 4-6, 7-9 and 10-12 map to 1, 4, 7 and 10.
        if (dtDateTime.get_Month() == 1) {
            return (1);
        } else if (dtDateTime.get_Month() == 2) {
            return (1);
        } else if (dtDateTime.get_Month() == 3) {
            return (1);
        } else if (dtDateTime.get_Month() == 4) {
            return (4);
        } else if (dtDateTime.get_Month() == 5) {
            return (4);
        } else if (dtDateTime.get_Month() == 6) {
            return (4);
        } else if (dtDateTime.get_Month() == 7) {
            return (7);
        } else if (dtDateTime.get_Month() == 8) {
            return (7);
        } else if (dtDateTime.get_Month() == 9) {
            return (7);
        } else if (dtDateTime.get_Month() == 10) {
            return (10);
        } else if (dtDateTime.get_Month() == 11) {
            return (10);
        } else if (dtDateTime.get_Month() == 12) {
            return (10);
        }

        // Returned for a month outside 1..12.
        return (1);
    }

    /**
     * Extracts numbers from a name such as FISCALSTARTFY2030Q2(). The quarter is the one character
     * after the quarter abbreviation, and the year is the four characters after the year
     * abbreviation; both abbreviations come from Res. Results return through one-element arrays
     * that act as out parameters and are first reset to 0. The string returned is the text between
     * the first ( and the first ), kept only when the year parsed.
     */
    private String GetFiscalPeriod(String functionName, Integer[] fiscalYear, Integer[] fiscalQuarter) {
        Integer nFQPos = 0, nFYPos = 0, nBIndex = 0, nEIndex = 0;
        ClrInt32 num2 = null;

        // A name like X(Field) yields Field. The ( must not be at index 0 and the ) must follow
        // it; otherwise the field text stays empty.
        nBIndex = functionName.indexOf('(');
        nEIndex = functionName.indexOf(')');

        String strFieldName = "";
        if (nBIndex > 0 && nEIndex > nBIndex) {
            strFieldName = functionName.substring(nBIndex + 1, nEIndex);
        }

        String strFiscalYearAbbr = Res.get_Default().GetString("FY"),
                strFiscalQuarterAbbr = Res.get_Default().GetString("Q");

        // Both searches are case-sensitive over the name as passed, and ResolveSystemFunctionValue
        // passes it upper-cased. A position of 0 is treated as absent because the tests below
        // require a position greater than 0.
        nFQPos = functionName.indexOf(strFiscalQuarterAbbr);
        nFYPos = functionName.indexOf(strFiscalYearAbbr);
        fiscalQuarter[0] = 0;
        fiscalYear[0] = 0;

        Boolean bParsed = false;

        if (nFQPos > 0) {
            num2 = new ClrInt32();
            // Reads exactly one character after the abbreviation, so only single-digit quarters
            // can be expressed.
            ClrInt32.TryParse(functionName.substring(nFQPos + strFiscalQuarterAbbr.length(), nFQPos + strFiscalQuarterAbbr.length() + 1), num2);
            fiscalQuarter[0] = num2.getValue();
        }
        if (nFYPos > 0) {
            num2 = new ClrInt32();
            // Only this parse sets bParsed, so the field text depends on the year alone and not on
            // whether the quarter parsed.
            bParsed = ClrInt32.TryParse(functionName.substring(nFYPos + strFiscalYearAbbr.length(), nFYPos + strFiscalYearAbbr.length() + 4), num2);
            fiscalYear[0] = num2.get_m_value();
        }
        if (bParsed == false) {
            strFieldName = "";
        }
        return strFieldName;
    }

    /**
     * Returns the 1-based fiscal quarter of a calendar month. nFiscalYearLastMonth is set to the
     * first fiscal month (the configured last month plus one, wrapping to 1), and
     * nFiscalYearFirstMonth to that quarter's third month. Both then advance by three for each
     * quarter.
     */
    private Integer GetFiscalQuarter(Integer calMonth) {
        Integer nFiscalQuarter = 0, nFiscalYearLastMonth = get_FiscalYearLastMonth() + 1;

        if (nFiscalYearLastMonth > 12) {
            nFiscalYearLastMonth = 1;
        }

        nFiscalQuarter = 0;
        Integer nFiscalYearFirstMonth = nFiscalYearLastMonth + 2;

        if (nFiscalYearFirstMonth > 12) {
            nFiscalYearFirstMonth = nFiscalYearFirstMonth - 12;
        }

        // With a last month of 6 the ranges tried are 7-9, 10-12, 1-3 and 4-6, so month 2 gives
        // quarter 3. With a last month of 11 the first range runs from 12 to 2 and wraps, which
        // the else branch handles.
        while (nFiscalQuarter < 4) {
            nFiscalQuarter++;
            if (nFiscalYearLastMonth < nFiscalYearFirstMonth) {
                if (calMonth >= nFiscalYearLastMonth && calMonth <= nFiscalYearFirstMonth) {
                    return (nFiscalQuarter);
                }
            } else {
                if (calMonth >= nFiscalYearLastMonth && calMonth <= 12) {
                    return (nFiscalQuarter);
                } else if (calMonth >= 1 && calMonth <= nFiscalYearFirstMonth) {
                    return (nFiscalQuarter);
                }
            }

            // move on to the months of the next fiscal quarter
            nFiscalYearLastMonth += 3;
            if (nFiscalYearLastMonth > 12) {
                nFiscalYearLastMonth -= 12;
            }

            nFiscalYearFirstMonth += 3;
            if (nFiscalYearFirstMonth > 12) {
                nFiscalYearFirstMonth -= 12;
            }
        }
        // Leaves the loop with 4 when no earlier range matched.
        return (nFiscalQuarter);
    }

    /**
     * Fills fiscalYear and fiscalQuarter through one-element arrays and returns a label made of FY
     * plus the year and Q plus the quarter. A month up to the last fiscal month belongs to the
     * fiscal year numbered by its own calendar year; later months belong to the next year. With a
     * last month of 6, August of year N is fiscal year N+1, quarter 1.
     */
    public String GetFiscalYearAndQuarterGivenDate(DateTime date, Integer[] fiscalYear, Integer[] fiscalQuarter) {
        fiscalYear[0] = (date.get_Month() <= get_FiscalYearLastMonth()) ? date.get_Year() : date.get_Year() + 1;
        fiscalQuarter[0] = GetFiscalQuarter(date.get_Month());

        if (fiscalQuarter[0] <= 0) {
            return "FY" + fiscalYear[0].toString();
        }
        return "FY" + fiscalYear[0].toString() + "Q" + fiscalQuarter[0].toString();
    }

    private String GetFiscalYearFormat() {
        // The fiscal year format is read from the settings service on each call, not cached.
        return m_bllOrch.get_SettingsService().GetSettingAsString(m_cFiscalYearFormat);
    }

    private Integer GetLastMonthOfFiscalYear() {
        // The last fiscal month is read from the settings service on each call; the fiscal helpers
        // depend on it being a month number.
        return m_bllOrch.get_SettingsService().GetSettingAsInt(m_cFiscalCalendarLastMonth);
    }

    /**
     * Finds a property on m_typeSystemFunctions whose name matches the cleaned function. The exact
     * lookup misses the upper-cased names that ResolveSystemFunctionValue passes, so the fallback
     * compares every property name while ignoring case. It takes the first match and returns null
     * when nothing matches.
     */
    protected PropertyInfo GetPropertyInfo(String strFunction) {
        strFunction = CleanFunction(strFunction);
        PropertyInfo pi = m_typeSystemFunctions.GetProperty(strFunction);
        // if not found, try a case-insensitive search
        if (pi == null) {
            for (PropertyInfo piTest : m_typeSystemFunctions.GetProperties()) {
                // Passing true makes the comparison ignore case; 0 means the names are equal.
                if (StringStaticWrapper.Compare(strFunction, piTest.get_Name(), true) == 0) {
                    pi = piTest;
                    break;
                }
            }
        }
        return pi;
    }

    /**
     * Start of the fiscal year numbered fiscalYear. The offset is measured from the year of the
     * current fiscal year's end, the same number GetFiscalYearAndQuarterGivenDate assigns, and is
     * then applied to the current start. With a last month of 6 and today in August of year N, N+1
     * gives an offset of 0 and therefore July N.
     */
    private DateTime GetStartOfFiscalPeriod(Integer fiscalYear) {
        Integer years = (fiscalYear.intValue() - get_EndOfThisFiscalYear().get_Year());
        return (get_StartOfThisFiscalYear().AddYears(years.intValue()));
    }

    /**
     * Used for FiscalStart names. It returns the quarter start when year and quarter are both
     * positive, the year start when only the year is, and DateTimeUtil.MinValue() otherwise.
     */
    private DateTime GetStartOfFiscalPeriod(String functionName) {
        Integer nFiscalQuarter = 0, nFiscalYear = 0;
        Integer[] xRefFiscalYear = new Integer[1];
        Integer[] xRefFiscalQuarter = new Integer[1];
        GetFiscalPeriod(functionName, xRefFiscalYear, xRefFiscalQuarter);
        nFiscalYear = xRefFiscalYear[0];
        nFiscalQuarter = xRefFiscalQuarter[0];

        if (nFiscalYear.intValue() > 0 && nFiscalQuarter.intValue() > 0) {
            return (GetStartOfFiscalPeriod(nFiscalYear, nFiscalQuarter));
        } else if (nFiscalYear.intValue() > 0) {
            return (GetStartOfFiscalPeriod(nFiscalYear));
        } else {
            return (DateTimeUtil.MinValue());
        }
    }

    /**
     * Quarter q starts (q-1)*3 months after the year start. For quarter 3 of a fiscal year that
     * starts in July, that is six months later, in January.
     */
    private DateTime GetStartOfFiscalPeriod(Integer fiscalYear, Integer fiscalQuarter) {
        return (GetStartOfFiscalPeriod(fiscalYear).AddMonths((fiscalQuarter.intValue() - 1) * 3));
    }

    private DateTime GetStartOfLastFiscalQuarter(DateTime dtDateTime) {
        // Step back three months and take the first month
        // of the fiscal quarter that date falls in
        DateTime lastFiscalQuarter = dtDateTime.AddMonths(-3);

        Integer nFirstMonthOfFQ = GetFirstMonthOfFiscalQuarter(lastFiscalQuarter);

        // If the quarter's first month is later than the stepped-back month, the quarter began in
        // the prior calendar year. With a last month of 11, a date in April steps back to January,
        // whose quarter starts in December, so the result is December 1 of the year before.
        if (nFirstMonthOfFQ > lastFiscalQuarter.get_Month()) {
            DateTime dt = new DateTime();
            dt.__Ctor__(lastFiscalQuarter.get_Year() - 1, nFirstMonthOfFQ, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(lastFiscalQuarter.get_Year(), nFirstMonthOfFQ, 1);
            return dt;
        }
    }

    private DateTime GetStartOfLastFiscalYear(DateTime dtDateTime) {
        // One year before the start of the fiscal year that holds dtDateTime.
        return (GetStartOfThisFiscalYear(dtDateTime).AddYears(-1));
    }

    private DateTime GetStartOfLastMonth(DateTime dtDateTime) {
        // AddMonths clamps the day to the target month's length, and only the year and month are
        // kept. The 31st of a month therefore still lands in the month before.
        DateTime thisDate = dtDateTime.AddMonths(-1);

        DateTime dt = new DateTime();
        dt.__Ctor__(thisDate.get_Year(), thisDate.get_Month(), 1);
        return dt;
    }

    /**
     * Calendar quarters: goes back three months from this quarter's first month. In the January
     * quarter it goes to October of the previous year instead.
     */
    private DateTime GetStartOfLastQuarter(DateTime dtDateTime) {
        Integer nFirstMonthOfQ = GetFirstMonthOfQuarter(dtDateTime);

        if (nFirstMonthOfQ > 1) {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year(), nFirstMonthOfQ - 3, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.AddYears(-1).get_Year(), 10, 1);
            return dt;
        }
    }

    private DateTime GetStartOfLastWeek(DateTime dtDateTime) {
        // Start of this week minus seven days
        return (GetStartOfThisWeek(dtDateTime).AddDays(-7.0));
    }

    private DateTime GetStartOfLastYear(DateTime dtDateTime) {
        DateTime dt = new DateTime();
        // AddYears(-1) is used only for its year; the day is always January 1.
        dt.__Ctor__(dtDateTime.AddYears(-1).get_Year(), 1, 1);
        return dt;
    }

    private DateTime GetStartOfNextFiscalQuarter(DateTime dtDateTime) {
        // Step forward three months and take the first month
        // of the fiscal quarter that date falls in
        DateTime dtLastFiscalQuarter = dtDateTime.AddMonths(3);

        Integer nFirstMonthOfNextFQ = GetFirstMonthOfFiscalQuarter(dtLastFiscalQuarter);

        // Uses the same year-wrap rule as the last-quarter case. With a last month of 6 and a date
        // in November, three months on is February, whose quarter starts in January, so the result
        // is January 1 of that following year.
        if (nFirstMonthOfNextFQ > dtLastFiscalQuarter.get_Month()) {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtLastFiscalQuarter.get_Year() - 1, nFirstMonthOfNextFQ, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtLastFiscalQuarter.get_Year(), nFirstMonthOfNextFQ, 1);
            return dt;
        }
    }

    private DateTime GetStartOfNextFiscalYear(DateTime dtDateTime) {
        // One year after the start of the current fiscal year.
        return (GetStartOfThisFiscalYear(dtDateTime).AddYears(1));
    }

    private DateTime GetStartOfNextMonth(DateTime dtDateTime) {
        // The day is clamped by AddMonths and then discarded, so any day of the month gives the
        // first of the following month.
        DateTime thisDate = dtDateTime.AddMonths(1);

        DateTime dt = new DateTime();
        dt.__Ctor__(thisDate.get_Year(), thisDate.get_Month(), 1);
        return dt;
    }

    /**
     * Adds three months to this quarter's first month, and rolls from the October quarter to
     * January of the next year.
     */
    private DateTime GetStartOfNextQuarter(DateTime dtDateTime) {
        Integer nFirstMonthOfQ = GetFirstMonthOfQuarter(dtDateTime);

        if (nFirstMonthOfQ < 10) {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year(), nFirstMonthOfQ + 3, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.AddYears(1).get_Year(), 1, 1);
            return dt;
        }
    }

    private DateTime GetStartOfNextWeek(DateTime dtDateTime) {
        // Start of this week plus seven days, so it follows the same first-day-of-week rule.
        return (GetStartOfThisWeek(dtDateTime).AddDays(7.0));
    }

    private DateTime GetStartOfNextYear(DateTime dtDateTime) {
        DateTime dt = new DateTime();
        dt.__Ctor__(dtDateTime.AddYears(1).get_Year(), 1, 1);
        return dt;
    }

    /**
     * Start of the fiscal quarter that holds dtDateTime. A first month later than the date's month
     * means the quarter started in the previous calendar year; with a last month of 11, a date in
     * January gives December 1 of the prior year.
     */
    private DateTime GetStartOfThisFiscalQuarter(DateTime dtDateTime) {
        Integer nFirstMonthOfFQ = GetFirstMonthOfFiscalQuarter(dtDateTime);

        if (nFirstMonthOfFQ > dtDateTime.get_Month()) {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year() - 1, nFirstMonthOfFQ, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year(), nFirstMonthOfFQ, 1);
            return dt;
        }
    }

    /**
     * With a last month of 6 the fiscal year starts in July. A date in March of year N gives July
     * 1 of N-1, and a date in September gives July 1 of N.
     */
    private DateTime GetStartOfThisFiscalYear(DateTime dtDateTime) {
        Integer nFirstMonthOfFY = GetFirstMonthOfFiscalYear();

        if (nFirstMonthOfFY > dtDateTime.get_Month()) {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year() - 1, nFirstMonthOfFY, 1);
            return dt;
        } else {
            DateTime dt = new DateTime();
            dt.__Ctor__(dtDateTime.get_Year(), nFirstMonthOfFY, 1);
            return dt;
        }
    }

    private DateTime GetStartOfThisMonth(DateTime dtDateTime) {
        DateTime dt = new DateTime();
        dt.__Ctor__(dtDateTime.get_Year(), dtDateTime.get_Month(), 1);
        return dt;
    }

    private DateTime GetStartOfThisQuarter(DateTime dtDateTime) {
        DateTime dt = new DateTime();
        dt.__Ctor__(dtDateTime.get_Year(), GetFirstMonthOfQuarter(dtDateTime), 1);
        return dt;
    }

    /**
     * Counts days back to the current culture's first day of the week, adding 7 when the gap is
     * negative, then drops the time of day to land on midnight. With Monday first, a Sunday gives
     * 0 - 1 = -1 and so 6 days back; with Sunday first, a Wednesday goes back 3 days.
     */
    private DateTime GetStartOfThisWeek(DateTime dtDateTime) {
        Integer nDelta = dtDateTime.get_DayOfWeek()
                - CultureInfo.get_CurrentCulture().get_DateTimeFormat().get_FirstDayOfWeek();

        if (nDelta < 0) {
            nDelta += 7;
        }

        // Subtracting dtDateTime's time of day still works after whole days are removed, because
        // removing days leaves the time unchanged.
        return dtDateTime.AddDays(-nDelta).Subtract(dtDateTime.get_TimeOfDay());
    }

    private DateTime GetStartOfThisYear(DateTime dtDateTime) {
        DateTime dt = new DateTime();
        dt.__Ctor__(dtDateTime.get_Year(), 1, 1);
        return dt;
    }

    private String GetSystemDefaultCurrency() {
        // Reads the default system currency from the settings service on each call.
        return m_bllOrch.get_SettingsService().GetSettingAsString(m_cDefaultSystemCurrency);
    }

    /**
     * Looks the name up case-insensitively. On a miss it converts the name through
     * LocalizeHelper.Parse against the FunctionCategory type and tries the result. It returns null
     * when neither key is present.
     */
    public ISystemFunction GetSystemFunction(String strFunction) {
        ISystemFunction isf = null;
        String added = strFunction;

        if (!m_dictSystemFunctions.Contains(added)) {
            added = (String) LocalizeHelper.Parse(Type.GetType(FunctionCategory.class.getName()), strFunction);
        }

        if (m_dictSystemFunctions.Contains(added)) {
            isf = (ISystemFunction) m_dictSystemFunctions.get_Item(added);
        }
        return isf;
    }

    /**
     * Same lookup as above, but on a miss it asks the definition library for a SystemPromptDef
     * named strFunction in the given scope. It passes the caller's original string, not the parsed
     * one.
     */
    public ISystemFunction GetSystemFunction(String strFunction, int scope) {
        ISystemFunction retVal = null;
        String added = strFunction;
        if (!m_dictSystemFunctions.Contains(added)) {
            added = (String) LocalizeHelper.Parse(Type.GetType(FunctionCategory.class.getName()), strFunction);
        }

        if (m_dictSystemFunctions.Contains(added)) {
            retVal = (ISystemFunction) m_dictSystemFunctions.get_Item(added);
        } else {
            // Otherwise try as generic system prompt function
            retVal = (ISystemFunction) m_bllOrch.get_DefLibrary().GetDefinition(DefRequest.ByName(scope, "", "SystemPromptDef", strFunction, false));
        }

        return retVal;
    }

    /**
     * Unknown when no function is found; otherwise the data type the definition reports.
     */
    public SystemFunctionValueType GetSystemFunctionDataType(String strFunction) {
        SystemFunctionValueType retVal = SystemFunctionValueType.Unknown;
        ISystemFunction sf = GetSystemFunction(strFunction);
        if (sf != null) {
            retVal = sf.get_DataType();
        }
        return retVal;
    }

    public SystemFunctionValueType GetSystemFunctionDataType(String strFunction, int scope) {
        SystemFunctionValueType retVal = SystemFunctionValueType.Unknown;
        ISystemFunction sf = GetSystemFunction(strFunction, scope);
        if (sf != null) {
            retVal = sf.get_DataType();
        }
        return retVal;
    }

    /**
     * Resolves by category name with no hour shift and wraps a non-null result in a SiteviewValue;
     * a null result stays null.
     */
    public SiteviewValue GetSystemValue(FunctionCategory function) {
        SiteviewValue siteviewValue = null;
        Object oRetVal = ResolveSystemFunctionValue(function);
        if (oRetVal == null) {
            return null;
        }

        siteviewValue = new SiteviewValue(oRetVal);
        return siteviewValue;
    }

    public SiteviewValue GetSystemValue(String strFunction) {
        SiteviewValue siteviewValue = null;
        Object oRetVal = ResolveSystemFunctionValue(strFunction, 0);
        if (oRetVal == null) {
            return null;
        }

        siteviewValue = new SiteviewValue(oRetVal);
        return siteviewValue;
    }

    /**
     * nHourDiff moves the current time before date boundaries are computed. A shift of -5 hours
     * shortly after midnight moves CurrentDate back to the previous day.
     */
    public SiteviewValue GetSystemValue(String strFunction, Integer nHourDiff) {
        SiteviewValue siteviewValue = null;
        Object oRetVal = ResolveSystemFunctionValue(strFunction, nHourDiff);
        if (oRetVal == null) {
            return null;
        }

        siteviewValue = new SiteviewValue(oRetVal);
        return siteviewValue;
    }

    private DateTime GetTomorrow(DateTime dtDateTime) {
        // get_Date drops the time, so the result is midnight of the next day whatever the time of
        // dtDateTime.
        return dtDateTime.AddDays(1.0).get_Date();
    }

    private DateTime GetYesterday(DateTime dtDateTime) {
        return dtDateTime.AddDays(-1.0).get_Date();
    }

    /**
     * Registration order here is the order get_ListOfSystemFunctions reports. GetSystemFunction
     * finds only names added here, while ResolveSystemFunctionValue matches by string and does not
     * consult this table.
     */
    private void InitializeSystemFunctions() {
        m_dictSystemFunctions.Clear();

        AddFunction("CurrentDate", SystemFunctionValueType.Date);
        AddFunction("CurrentDateTime", SystemFunctionValueType.DateTime);
        AddFunction("Tomorrow", SystemFunctionValueType.Date);
        AddFunction("Yesterday", SystemFunctionValueType.Date);
        AddFunction("StartOfThisWeek", SystemFunctionValueType.Date);
        AddFunction("EndOfThisWeek", SystemFunctionValueType.Date);
        AddFunction("StartOfThisMonth", SystemFunctionValueType.Date);
        AddFunction("EndOfThisMonth", SystemFunctionValueType.Date);
        AddFunction("StartOfThisQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfThisQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfThisYear", SystemFunctionValueType.Date);
        AddFunction("EndOfThisYear", SystemFunctionValueType.Date);
        AddFunction("StartOfLastWeek", SystemFunctionValueType.Date);
        AddFunction("EndOfLastWeek", SystemFunctionValueType.Date);
        AddFunction("StartOfLastMonth", SystemFunctionValueType.Date);
        AddFunction("EndOfLastMonth", SystemFunctionValueType.Date);
        AddFunction("StartOfLastQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfLastQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfLastYear", SystemFunctionValueType.Date);
        AddFunction("EndOfLastYear", SystemFunctionValueType.Date);
        AddFunction("StartOfNextWeek", SystemFunctionValueType.Date);
        AddFunction("EndOfNextWeek", SystemFunctionValueType.Date);
        AddFunction("StartOfNextMonth", SystemFunctionValueType.Date);
        AddFunction("EndOfNextMonth", SystemFunctionValueType.Date);
        AddFunction("StartOfNextQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfNextQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfNextYear", SystemFunctionValueType.Date);
        AddFunction("EndOfNextYear", SystemFunctionValueType.Date);
        AddFunction("CurrentLoginId", SystemFunctionValueType.Text);
        AddFunction("CurrentSecurityGroup", SystemFunctionValueType.Text);
        AddFunction("CurrentSecurityGroupId", SystemFunctionValueType.Text);
        AddFunction("CurrentUserEmailAddress", SystemFunctionValueType.Text);
        AddFunction("CurrentUserName", SystemFunctionValueType.Text);
        AddFunction("CurrentUserRecId", SystemFunctionValueType.Text);
        AddFunction("CurrentUserTeam", SystemFunctionValueType.Text);
        AddFunction("CurrentUserType", SystemFunctionValueType.Text);
        AddFunction("DefaultUserName", SystemFunctionValueType.Text);
        AddFunction("DefaultUserRecId", SystemFunctionValueType.Text);
        AddFunction("DefaultUserTeam", SystemFunctionValueType.Text);
        AddFunction("DefaultUserType", SystemFunctionValueType.Text);
        AddFunction("ServerDateTime", SystemFunctionValueType.DateTime);
        AddFunction("CurrentUserBusinessUnit", SystemFunctionValueType.Text);
        AddFunction("DefaultSystemCurrency", SystemFunctionValueType.Text);
        AddFunction("UserDefaultCurrency", SystemFunctionValueType.Text);
        AddFunction("FiscalYearLastMonth", SystemFunctionValueType.Number);
        AddFunction("StartOfThisFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfThisFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfLastFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfLastFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfNextFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("EndOfNextFiscalQuarter", SystemFunctionValueType.Date);
        AddFunction("StartOfLastFiscalYear", SystemFunctionValueType.Date);
        AddFunction("EndOfLastFiscalYear", SystemFunctionValueType.Date);
        AddFunction("StartOfThisFiscalYear", SystemFunctionValueType.Date);
        AddFunction("EndOfThisFiscalYear", SystemFunctionValueType.Date);
        AddFunction("StartOfNextFiscalYear", SystemFunctionValueType.Date);
        AddFunction("EndOfNextFiscalYear", SystemFunctionValueType.Date);

        // Prompt types are kept apart from the function table, so GetSystemFunction does not find
        // them through the table.
        m_listSystemPromptNames.Clear();
        m_listSystemPromptNames.Add("UserPrompt");
        m_listSystemPromptNames.Add("ValidatedPrompt");
        m_listSystemPromptNames.Add("DateTimeAdjustFunction");
    }

    private ISystemFunction LookupFunction(FunctionCategory category) {
        // Converts the category to its name through XmlSystemFunctionCategory and looks that name
        // up.
        return LookupFunction(XmlSystemFunctionCategory.ToString(category));
    }

    /**
     * Direct case-insensitive table lookup with no localized fallback; it returns null when the
     * name is absent.
     */
    private ISystemFunction LookupFunction(String strName) {
        ISystemFunction isf = null;
        if (m_dictSystemFunctions.Contains(strName)) {
            isf = (ISystemFunction) m_dictSystemFunctions.get_Item(strName);
        }

        return isf;
    }

    private Object ResolveSystemFunctionValue(FunctionCategory category) {
        // The category overload always resolves with an hour shift of 0.
        return ResolveSystemFunctionValue(XmlSystemFunctionCategory.ToString(category), 0);
    }

    /**
     * Dispatches on the upper-cased name, with () appended when it does not already end in ).
     * "currentdate", "CurrentDate()" and "CURRENTDATE" therefore all match the first branch. Date
     * functions use the current time moved by nHourDiff hours, user and currency values come from
     * services, and anything left falls through to a property lookup. Any system.Exception along
     * the way yields null.
     */
    private Object ResolveSystemFunctionValue(String strName, Integer nHourDiff) {
        Object oRetVal = null;

        strName = strName.toUpperCase();
        if (!strName.trim().endsWith(")")) {
            strName = strName + "()";
        }

        try {
            // Each literal is upper-cased to match strName, and Compare returns 0 only for equal
            // strings.
            if (StringStaticWrapper.Compare("CurrentDate()".toUpperCase(), strName) == 0) {
                return (DateTime.get_Now().AddHours(nHourDiff).get_Date());
            } else if (StringStaticWrapper.Compare("CurrentDateTime()".toUpperCase(), strName) == 0) {
                return (DateTime.get_Now().AddHours(nHourDiff));
            } else if (StringStaticWrapper.Compare("ServerDateTime()".toUpperCase(), strName) == 0) {
                return (DateTime.get_Now()); // server time is not adjusted by the hour difference
            } else if (StringStaticWrapper.Compare("Yesterday()".toUpperCase(), strName) == 0) {
                return (GetYesterday(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("Tomorrow()".toUpperCase(), strName) == 0) {
                return (GetTomorrow(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfThisWeek()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfThisWeek()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfThisMonth()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfThisMonth()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfThisQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfThisQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfThisYear()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfThisYear()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfLastWeek()".toUpperCase(), strName) == 0) {
                return (GetStartOfLastWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfLastWeek()".toUpperCase(), strName) == 0) {
                return (GetEndOfLastWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfLastMonth()".toUpperCase(), strName) == 0) {
                return (GetStartOfLastMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfLastMonth()".toUpperCase(), strName) == 0) {
                return (GetEndOfLastMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfLastQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfLastQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfLastQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfLastQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfLastYear()".toUpperCase(), strName) == 0) {
                return (GetStartOfLastYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfLastYear()".toUpperCase(), strName) == 0) {
                return (GetEndOfLastYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfNextWeek()".toUpperCase(), strName) == 0) {
                return (GetStartOfNextWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfNextWeek()".toUpperCase(), strName) == 0) {
                return (GetEndOfNextWeek(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfNextMonth()".toUpperCase(), strName) == 0) {
                return (GetStartOfNextMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfNextMonth()".toUpperCase(), strName) == 0) {
                return (GetEndOfNextMonth(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfNextQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfNextQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfNextQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfNextQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfNextYear()".toUpperCase(), strName) == 0) {
                return (GetStartOfNextYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfNextYear()".toUpperCase(), strName) == 0) {
                return (GetEndOfNextYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("CurrentLoginId()".toUpperCase(), strName) == 0) {
                // User values are read from the authentication service on every call, and
                // nHourDiff has no effect on them.
                return m_bllOrch.get_AuthenticationService().get_CurrentLoginId();
            } else if (StringStaticWrapper.Compare("CurrentSecurityGroup()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentSecurityGroup();
            } else if (StringStaticWrapper.Compare("CurrentSecurityGroupId()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentSecurityGroupId();
            } else if (StringStaticWrapper.Compare("CurrentUserName()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserName();
            } else if (StringStaticWrapper.Compare("CurrentUserRecId()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserRecId();
            } else if (StringStaticWrapper.Compare("CurrentUserTeam()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserTeam();
            } else if (StringStaticWrapper.Compare("CurrentUserType()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserType();
            } else if (StringStaticWrapper.Compare("CurrentUserEmailAddress()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserEmailAddress();
            } else if (StringStaticWrapper.Compare("DefaultUserName()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_DefaultUserName();
            } else if (StringStaticWrapper.Compare("DefaultUserRecId()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_DefaultUserRecId();
            } else if (StringStaticWrapper.Compare("DefaultUserTeam()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_DefaultUserTeam();
            } else if (StringStaticWrapper.Compare("DefaultUserType()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_DefaultUserType();
            } else if (StringStaticWrapper.Compare("CurrentUserBusinessUnit()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserBusUnit();
            } else if (StringStaticWrapper.Compare("DefaultSystemCurrency()".toUpperCase(), strName) == 0) {
                return get_DefaultSystemCurrency();
            } else if (StringStaticWrapper.Compare("UserDefaultCurrency()".toUpperCase(), strName) == 0) {
                return m_bllOrch.get_AuthenticationService().get_CurrentUserDefaultCurrency();
            } else if (StringStaticWrapper.Compare("FiscalYearFormat()".toUpperCase(), strName) == 0) {
                return get_FiscalYearFormat();
            } else if (StringStaticWrapper.Compare("FiscalYearLastMonth()".toUpperCase(), strName) == 0) {
                return get_FiscalYearLastMonth();
            } else if (StringStaticWrapper.Compare("StartOfThisFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfThisFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfLastFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfLastFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfLastFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfLastFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("StartOfNextFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetStartOfNextFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (StringStaticWrapper.Compare("EndOfNextFiscalQuarter()".toUpperCase(), strName) == 0) {
                return (GetEndOfNextFiscalQuarter(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (strName.startsWith("FiscalStart".toUpperCase())) {
                // The result depends on the current fiscal year and the parsed numbers only;
                // nHourDiff is not used.
                return (GetStartOfFiscalPeriod(strName));
            } else if (StringStaticWrapper.Compare("StartOfThisFiscalYear()".toUpperCase(), strName) == 0) {
                return (GetStartOfThisFiscalYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (strName.startsWith("FiscalEnd".toUpperCase())) {
                return (GetEndOfFiscalPeriod(strName));
            } else if (StringStaticWrapper.Compare("EndOfThisFiscalYear()".toUpperCase(), strName) == 0) {
                return (GetEndOfThisFiscalYear(DateTime.get_Now().AddHours(nHourDiff)));
            } else if (m_typeSystemFunctions == null) {
                return oRetVal;
            } else {
                PropertyInfo pi = GetPropertyInfo(strName);
                if (pi != null) {
                    // Calls the property getter on this instance with no index arguments;
                    // nHourDiff is not passed to it.
                    oRetVal = pi.GetValue(this, null);
                } else {
                    return oRetVal;
                }
            }
        } catch (system.Exception e) {
            oRetVal = null;
        }

        return oRetVal;
    }

    public DateTime get_CurrentDate() {
        // Today's date with no hour shift, unlike the CurrentDate branch of
        // ResolveSystemFunctionValue.
        return DateTime.get_Today();
    }

    public DateTime get_CurrentDateTime() {
        return DateTime.get_Now();
    }

    public String get_CurrentLoginId() {
        // Each user getter below reads the authentication service on every call, so a change of
        // login is seen at once.
        return m_bllOrch.get_AuthenticationService().get_CurrentLoginId();
    }

    public String get_CurrentSecurityGroup() {
        return m_bllOrch.get_AuthenticationService().get_CurrentSecurityGroup();
    }

    public String get_CurrentSecurityGroupId() {
        return m_bllOrch.get_AuthenticationService().get_CurrentSecurityGroupId();
    }

    public String get_CurrentUserBusinessUnit() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserBusUnit();
    }

    public String get_CurrentUserDefaultCurrency() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserDefaultCurrency();
    }

    public String get_CurrentUserEmailAddress() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserEmailAddress();
    }

    public String get_CurrentUserName() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserName();
    }

    public String get_CurrentUserRecId() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserRecId();
    }

    public String get_CurrentUserTeam() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserTeam();
    }

    public String get_CurrentUserType() {
        return m_bllOrch.get_AuthenticationService().get_CurrentUserType();
    }

    public String get_DefaultSystemCurrency() {
        return GetSystemDefaultCurrency();
    }

    public String get_DefaultUserName() {
        return m_bllOrch.get_AuthenticationService().get_DefaultUserName();
    }

    public String get_DefaultUserRecId() {
        return m_bllOrch.get_AuthenticationService().get_DefaultUserRecId();
    }

    public String get_DefaultUserTeam() {
        return m_bllOrch.get_AuthenticationService().get_DefaultUserTeam();
    }

    public String get_DefaultUserType() {
        return m_bllOrch.get_AuthenticationService().get_DefaultUserType();
    }

    public DateTime get_EndOfLastFiscalQuarter() {
        // The period getters below pass DateTime.get_Today(), which is midnight of the current
        // local day, with no hour shift.
        return (GetEndOfLastFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfLastFiscalYear() {
        return (GetEndOfLastFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_EndOfLastMonth() {
        return (GetEndOfLastMonth(DateTime.get_Today()));
    }

    public DateTime get_EndOfLastQuarter() {
        return (GetEndOfLastQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfLastWeek() {
        return (GetEndOfLastWeek(DateTime.get_Today()));
    }

    public DateTime get_EndOfLastYear() {
        return (GetEndOfLastYear(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextFiscalQuarter() {
        return (GetEndOfNextFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextFiscalYear() {
        return (GetEndOfNextFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextMonth() {
        return (GetEndOfNextMonth(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextQuarter() {
        return (GetEndOfNextQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextWeek() {
        return (GetEndOfNextWeek(DateTime.get_Today()));
    }

    public DateTime get_EndOfNextYear() {
        return (GetEndOfNextYear(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisFiscalQuarter() {
        return (GetEndOfThisFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisFiscalYear() {
        return (GetEndOfThisFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisMonth() {
        return (GetEndOfThisMonth(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisQuarter() {
        return (GetEndOfThisQuarter(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisWeek() {
        return (GetEndOfThisWeek(DateTime.get_Today()));
    }

    public DateTime get_EndOfThisYear() {
        return (GetEndOfThisYear(DateTime.get_Today()));
    }

    public String get_FiscalYearFormat() {
        return GetFiscalYearFormat();
    }

    public Integer get_FiscalYearLastMonth() {
        // The fiscal helpers call this, so a changed setting takes effect on their next
        // calculation.
        return GetLastMonthOfFiscalYear();
    }

    public ICollection get_ListOfSystemFunctionExtensions() {
        // A new empty list is returned on each call.
        ArrayList oRetVal = new ArrayList();
        return oRetVal;
    }

    public ICollection get_ListOfSystemFunctions() {
        // Returns the internal list itself rather than a copy, so later callers see any change
        // made through it.
        ArrayList oRetVal = m_listSystemFunctionNames;
        return oRetVal;
    }

    public ICollection get_ListOfSystemPromptTypes() {
        // Returns the internal list of prompt type names, not a copy.
        ArrayList oRetVal = m_listSystemPromptNames;
        return oRetVal;
    }

    public DateTime get_StartOfLastFiscalQuarter() {
        return (GetStartOfLastFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfLastFiscalYear() {
        return (GetStartOfLastFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_StartOfLastMonth() {
        return (GetStartOfLastMonth(DateTime.get_Today()));
    }

    public DateTime get_StartOfLastQuarter() {
        return (GetStartOfLastQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfLastWeek() {
        return (GetStartOfLastWeek(DateTime.get_Today()));
    }

    public DateTime get_StartOfLastYear() {
        return (GetStartOfLastYear(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextFiscalQuarter() {
        return (GetStartOfNextFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextFiscalYear() {
        return (GetStartOfNextFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextMonth() {
        return (GetStartOfNextMonth(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextQuarter() {
        return (GetStartOfNextQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextWeek() {
        return (GetStartOfNextWeek(DateTime.get_Today()));
    }

    public DateTime get_StartOfNextYear() {
        return (GetStartOfNextYear(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisFiscalQuarter() {
        return (GetStartOfThisFiscalQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisFiscalYear() {
        return (GetStartOfThisFiscalYear(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisMonth() {
        return (GetStartOfThisMonth(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisQuarter() {
        return (GetStartOfThisQuarter(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisWeek() {
        return (GetStartOfThisWeek(DateTime.get_Today()));
    }

    public DateTime get_StartOfThisYear() {
        return (GetStartOfThisYear(DateTime.get_Today()));
    }

    public DateTime get_Tomorrow() {
        // Midnight of the day after today.
        return (GetTomorrow(DateTime.get_Today()));
    }

    public DateTime get_Yesterday() {
        // Midnight of the day before today.
        return (GetYesterday(DateTime.get_Today()));
    }

}
