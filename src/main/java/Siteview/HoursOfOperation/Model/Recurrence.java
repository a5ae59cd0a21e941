/*
 * Copies a row's choices into plain ints at construction, replacing nulls with defaults and
 * raising every interval below 1 to 1, so the modulo tests in Matches never divide by zero.
 * GenerateOccurrences steps one day at a time from the anchor, which is the start date or, when
 * none is set, the first requested day. Matches tests each day's distance from the anchor in days,
 * weeks, months or years against the interval, then the chosen day rule. Matching days are counted
 * for the occurrence limit before exemptions and the range start are applied.
 */
package Siteview.HoursOfOperation.Model;

import Aspose.Recurrence.DateArray;
import Siteview.HoursOfOperation.Controller.EditHOPFormData;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import system.DateTime;

/**
 * The days an hours of operation recurs on (see EditHOPFormData.HOPRow for the meaning of
 * the choices). The pattern starts at the start date; it ends never, after a number of
 * occurrences, or by the end date.
 */
public class Recurrence
{
	/**
	 * Occurrence values at or above this mean the last one in the month.
	 */
	private static final int LastOccurrence = 4;

	private LocalDate m_dtStart;
	private LocalDate m_dtEnd;
	private int m_nEndChoice;
	private int m_nMaxOccurrences;
	private int m_nRecurrenceChoice;
	private int m_nDailyChoice;
	private int m_nDailyEveryNthDay;
	private int m_nWeeklyEveryNthWeek;
	/**
	 * Indexed 0 Sunday to 6 Saturday, the same order DayIndex returns.
	 */
	private boolean[] m_abDays = new boolean[7];
	private int m_nMonthlyChoice;
	private int m_nMonthlyEveryNthMonth;
	private int m_nMonthlyDay;
	private int m_nMonthlyDayOccurrence;
	private int m_nMonthlyDayOfWeek;
	private int m_nMonthlyNthOccurrence;
	private int m_nMonthlyWeekDayType;
	private int m_nYearlyChoice;
	private int m_nYearlyEveryNthYear;
	private int m_nYearlyDayMonth;
	private int m_nYearlyDay;
	private int m_nYearlyDayOccurrence;
	private int m_nYearlyDayOfWeek;
	private int m_nYearlyDayOfWeekMonth;
	private int m_nYearlyNthOccurrence;
	private int m_nYearlyWeekDayType;
	private int m_nYearlyWeekDayMonth;
	/**
	 * Starts empty and is read at every generation, so skipped days added through get_Exemptions
	 * affect later calls.
	 */
	private RecurrenceExemptions m_exemptions = new RecurrenceExemptions();

	Recurrence(EditHOPFormData.HOPRow row)
	{
		// Blank dates stay null: no start anchor, or no end date.
		m_dtStart = ParseDate(row.get_StartDate());
		m_dtEnd = ParseDate(row.get_EndDate());
		m_nEndChoice = IntOf(row.get_EndChoice(), 0);
		m_nMaxOccurrences = IntOf(row.get_MaxOccurrences(), 0);
		m_nRecurrenceChoice = IntOf(row.get_RecurrenceChoice(), 0);
		m_nDailyChoice = IntOf(row.get_DailyChoice(), 0);
		// An interval of 0 or less becomes 1; for example 0 means every day.
		m_nDailyEveryNthDay = Math.max(1, IntOf(row.get_DailyEveryNthDay(), 1));
		m_nWeeklyEveryNthWeek = Math.max(1, IntOf(row.get_WeeklyEveryNthWeek(), 1));
		m_abDays[0] = Boolean.TRUE.equals(row.get_Sunday());
		m_abDays[1] = Boolean.TRUE.equals(row.get_Monday());
		m_abDays[2] = Boolean.TRUE.equals(row.get_Tuesday());
		m_abDays[3] = Boolean.TRUE.equals(row.get_Wednesday());
		m_abDays[4] = Boolean.TRUE.equals(row.get_Thursday());
		m_abDays[5] = Boolean.TRUE.equals(row.get_Friday());
		m_abDays[6] = Boolean.TRUE.equals(row.get_Saturday());
		m_nMonthlyChoice = IntOf(row.get_MonthlyChoice(), 0);
		m_nMonthlyEveryNthMonth = Math.max(1, IntOf(row.get_MonthlyEveryNthMonth(), 1));
		m_nMonthlyDay = IntOf(row.get_MonthlyDay(), 1);
		m_nMonthlyDayOccurrence = IntOf(row.get_MonthlyDayOccurrence(), 0);
		m_nMonthlyDayOfWeek = IntOf(row.get_MonthlyDayOfWeek(), 0);
		m_nMonthlyNthOccurrence = IntOf(row.get_MonthlyNthOccurrence(), 0);
		m_nMonthlyWeekDayType = IntOf(row.get_MonthlyWeekDayType(), 0);
		m_nYearlyChoice = IntOf(row.get_YearlyChoice(), 0);
		m_nYearlyEveryNthYear = Math.max(1, IntOf(row.get_YearlyEveryNthYear(), 1));
		m_nYearlyDayMonth = IntOf(row.get_YearlyDayMonth(), 1);
		m_nYearlyDay = IntOf(row.get_YearlyDay(), 1);
		m_nYearlyDayOccurrence = IntOf(row.get_YearlyDayOccurrence(), 0);
		m_nYearlyDayOfWeek = IntOf(row.get_YearlyDayOfWeek(), 0);
		m_nYearlyDayOfWeekMonth = IntOf(row.get_YearlyDayOfWeekMonth(), 1);
		m_nYearlyNthOccurrence = IntOf(row.get_YearlyNthOccurrence(), 0);
		m_nYearlyWeekDayType = IntOf(row.get_YearlyWeekDayType(), 0);
		m_nYearlyWeekDayMonth = IntOf(row.get_YearlyWeekDayMonth(), 1);
	}

	public RecurrenceExemptions get_Exemptions()
	{
		return m_exemptions;
	}

	/**
	 * Adds to occurrences one date (at midnight) for every day of the recurrence from the
	 * date of start to the date of end, both included, leaving out the skipped days.
	 */
	public void GenerateOccurrences(DateTime start, DateTime end, DateArray occurrences)
	{
		LocalDate from = ToLocalDate(start);
		LocalDate to = ToLocalDate(end);
		LocalDate anchor = (m_dtStart != null) ? m_dtStart : from;
		// occurrences before the requested range only matter when they are counted
		LocalDate day = (m_nEndChoice != 1 && anchor.isBefore(from)) ? from : anchor;
		int nCount = 0;
		for (; !day.isAfter(to); day = day.plusDays(1))
		{
			// The end date itself is still included; the next day stops the loop.
			if (m_nEndChoice == 2 && m_dtEnd != null && day.isAfter(m_dtEnd))
				break;
			if (!Matches(day, anchor))
				continue;
			nCount++;
			// Days before the range and exempt days both use up the limit: with a limit of 3, a
			// daily pattern from the 1st and a range from the 2nd adds the 2nd and 3rd, then stops
			// at the 4th.
			if (m_nEndChoice == 1 && nCount > m_nMaxOccurrences)
				break;
			if (day.isBefore(from) || m_exemptions.IsSkipped(day))
				continue;
			occurrences.Add(ToDateTime(day));
		}
	}

	private boolean Matches(LocalDate day, LocalDate anchor)
	{
		switch (m_nRecurrenceChoice)
		{
		case 0:
			if (m_nDailyChoice == 1)
				return IsWeekday(day);
			// The loop never visits days before the anchor, so the count is never negative; every
			// 3rd day from a Monday matches that Monday, Thursday, Sunday and so on.
			return ChronoUnit.DAYS.between(anchor, day) % m_nDailyEveryNthDay == 0;
		case 1:
			// Whole weeks between the Sundays that start each week, so the anchor's week is week 0
			// and, every 2 weeks, week 2 is the next to match.
			long nWeeks = ChronoUnit.DAYS.between(WeekStart(anchor), WeekStart(day)) / 7;
			return nWeeks % m_nWeeklyEveryNthWeek == 0 && m_abDays[DayIndex(day)];
		case 2:
			// Months counted across years: an anchor in November and a day in the next January are
			// 2 months apart, since the year adds 12.
			long nMonths = (day.getYear() * 12L + day.getMonthValue()) - (anchor.getYear() * 12L + anchor.getMonthValue());
			if (nMonths % m_nMonthlyEveryNthMonth != 0)
				return false;
			if (m_nMonthlyChoice == 1)
				return IsNthDayOfWeek(day, m_nMonthlyDayOccurrence, m_nMonthlyDayOfWeek);
			if (m_nMonthlyChoice == 2)
				return IsNthOfType(day, m_nMonthlyNthOccurrence, m_nMonthlyWeekDayType);
			// A day past the month's length falls on its last day, so day 31 in a 30-day month
			// matches the 30th.
			return day.getDayOfMonth() == Math.min(m_nMonthlyDay, day.lengthOfMonth());
		case 3:
			if ((day.getYear() - anchor.getYear()) % m_nYearlyEveryNthYear != 0)
				return false;
			if (m_nYearlyChoice == 1)
				return day.getMonthValue() == m_nYearlyDayOfWeekMonth && IsNthDayOfWeek(day, m_nYearlyDayOccurrence, m_nYearlyDayOfWeek);
			if (m_nYearlyChoice == 2)
				return day.getMonthValue() == m_nYearlyWeekDayMonth && IsNthOfType(day, m_nYearlyNthOccurrence, m_nYearlyWeekDayType);
			return day.getMonthValue() == m_nYearlyDayMonth && day.getDayOfMonth() == Math.min(m_nYearlyDay, day.lengthOfMonth());
		default:
			return false;
		}
	}

	// 0 Sunday .. 6 Saturday
	private static int DayIndex(LocalDate day)
	{
		// getValue gives 1 Monday to 7 Sunday; modulo 7 turns Sunday into 0.
		return day.getDayOfWeek().getValue() % 7;
	}

	private static boolean IsWeekday(LocalDate day)
	{
		int nDay = DayIndex(day);
		return nDay >= 1 && nDay <= 5;
	}

	private static LocalDate WeekStart(LocalDate day)
	{
		return day.minusDays(DayIndex(day));
	}

	private static boolean IsNthDayOfWeek(LocalDate day, int nOccurrence, int nDayOfWeek)
	{
		if (DayIndex(day) != nDayOfWeek)
			return false;
		// The last such weekday is the one with no same weekday a week later in the month.
		if (nOccurrence >= LastOccurrence)
			return day.plusDays(7).getMonthValue() != day.getMonthValue();
		// Days 1 to 7 are occurrence 0 and 8 to 14 occurrence 1, so the 15th is the third.
		return (day.getDayOfMonth() - 1) / 7 == nOccurrence;
	}

	// type 0 any day, 1 weekday, 2 weekend day
	private static boolean IsOfType(LocalDate day, int nType)
	{
		if (nType == 1)
			return IsWeekday(day);
		if (nType == 2)
			return !IsWeekday(day);
		return true;
	}

	private static boolean IsNthOfType(LocalDate day, int nOccurrence, int nType)
	{
		if (!IsOfType(day, nType))
			return false;
		if (nOccurrence >= LastOccurrence)
		{
			// Last of its type: no later day of this month is of the same type.
			for (LocalDate next = day.plusDays(1); next.getMonthValue() == day.getMonthValue(); next = next.plusDays(1))
			{
				if (IsOfType(next, nType))
					return false;
			}
			return true;
		}
		int nBefore = 0;
		// Counts earlier days of the type this month; the day is the Nth when exactly N come
		// before it, so the second weekday has one weekday before it.
		for (LocalDate prev = day.withDayOfMonth(1); prev.isBefore(day); prev = prev.plusDays(1))
		{
			if (IsOfType(prev, nType))
				nBefore++;
		}
		return nBefore == nOccurrence;
	}

	private static int IntOf(Integer value, int nDefault)
	{
		return (value == null) ? nDefault : value.intValue();
	}

	private static LocalDate ParseDate(String strDate)
	{
		if (strDate == null || strDate.trim().length() == 0)
			return null;
		return ToLocalDate(DateTime.Parse(strDate));
	}

	static LocalDate ToLocalDate(DateTime dt)
	{
		// Keeps only the date, dropping any time of day.
		return LocalDate.of(dt.get_Year(), dt.get_Month(), dt.get_Day());
	}

	private static DateTime ToDateTime(LocalDate day)
	{
		DateTime dt = new DateTime();
		dt.__Ctor__(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0);
		return dt;
	}
}
