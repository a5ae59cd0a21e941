package Siteview;

import system.DateTime;

/** Date arithmetic of the back statistics schedule. */
public final class StatisticServiceUtils
{
	private StatisticServiceUtils()
	{
	}

	/** dt moved by nCount intervals of the schedule (backwards when nCount is negative). */
	private static DateTime AddIntervals(StatisticRequest.Scheduling eScheduling, int nValue, DateTime dt, int nCount)
	{
		// For Weeks, nValue 2 and nCount -3, n is -6 and dt moves back 42 days.
		int n = nValue * nCount;
		switch (eScheduling)
		{
			case Minutes: return dt.AddMinutes(n);
			case Hours: return dt.AddHours(n);
			case Days: return dt.AddDays(n);
			case Weeks: return dt.AddDays(7 * n);
			case Months: return dt.AddMonths(n);
			case Quarters: return dt.AddMonths(3 * n);
			// Years and any other value end up here.
			default: return dt.AddYears(n);
		}
	}

	/** The date of the first of nNumOfBackStatistics statistics, the last of which falls on dtEnd. */
	public static DateTime CalculateStartDateTimeForBackStatistics(int nNumOfBackStatistics, DateTime dtEnd, StatisticRequest.Scheduling eScheduling, int nValue)
	{
		// For 4 daily statistics ending on the 10th, the first falls on the 7th. A count of 0 or 1
		// returns dtEnd unchanged.
		return AddIntervals(eScheduling, nValue, dtEnd, -Math.max(0, nNumOfBackStatistics - 1));
	}

	public static DateTime CalculateNextScheduledDateTime(StatisticRequest.Scheduling eScheduling, int nValue, DateTime dt)
	{
		return AddIntervals(eScheduling, nValue, dt, 1);
	}

	public static DateTime CalculatePreviousScheduledDateTime(StatisticRequest.Scheduling eScheduling, int nValue, DateTime dt)
	{
		return AddIntervals(eScheduling, nValue, dt, -1);
	}
}
