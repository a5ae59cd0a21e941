/*
 * Holds the editor's HOP table, whose only job is to make blank rows; the table keeps no list, so
 * each row lives only as long as the caller holds it. A row stores each choice as a boxed value
 * that starts at a default. HOPModel and Recurrence later read the row, treating null integers as
 * those same defaults and null days as unchecked.
 */
package Siteview.HoursOfOperation.Controller;

/**
 * Form data of the hours of operation editor: the HOP table whose rows hold one
 * hours of operation (or exemption) with its recurrence.
 */
public class EditHOPFormData
{
	/**
	 * Created with the form data; get_HOP always returns this same table.
	 */
	private HOPDataTable m_tableHOP = new HOPDataTable();

	public EditHOPFormData()
	{
	}

	public HOPDataTable get_HOP()
	{
		return m_tableHOP;
	}

	public static class HOPDataTable
	{
		/**
		 * Each call builds a new row holding the defaults below; nothing is recorded in the table.
		 */
		public HOPRow NewHOPRow()
		{
			return new HOPRow();
		}
	}

	/**
	 * One hours of operation. Status: 0 open, 1 closed. Times and dates are text.
	 * EndChoice: 0 no end, 1 end after MaxOccurrences, 2 end by EndDate.
	 * RecurrenceChoice: 0 daily, 1 weekly, 2 monthly, 3 yearly.
	 * DailyChoice: 0 every DailyEveryNthDay days, 1 every weekday.
	 * Weekly: every WeeklyEveryNthWeek weeks on the checked days.
	 * MonthlyChoice (every MonthlyEveryNthMonth months): 0 day MonthlyDay,
	 * 1 the MonthlyDayOccurrence MonthlyDayOfWeek, 2 the MonthlyNthOccurrence MonthlyWeekDayType.
	 * YearlyChoice (every YearlyEveryNthYear years): 0 YearlyDay of YearlyDayMonth,
	 * 1 the YearlyDayOccurrence YearlyDayOfWeek of YearlyDayOfWeekMonth,
	 * 2 the YearlyNthOccurrence YearlyWeekDayType of YearlyWeekDayMonth.
	 * Occurrences: 0 first .. 3 fourth, 4 last. Days of week: 0 Sunday .. 6 Saturday.
	 * Week day types: 0 day, 1 weekday, 2 weekend day. Months: 1 .. 12.
	 */
	public static class HOPRow
	{
		private String m_Name = "";
		/**
		 * Defaults to 0, open.
		 */
		private Integer m_Status = 0;
		/**
		 * Parsed by Recurrence as a date; left empty, the pattern is anchored on the first day of
		 * the requested range.
		 */
		private String m_StartDate = "";
		/**
		 * Start and end times are parsed by HOPModel for their time of day only; empty gives an
		 * empty time span.
		 */
		private String m_StartTime = "";
		/**
		 * Only used when EndChoice is 2, and the end date itself still counts; empty means no end
		 * date.
		 */
		private String m_EndDate = "";
		private String m_EndTime = "";
		private Integer m_EndChoice = 0;
		/**
		 * Used when EndChoice is 1: with 3, the fourth matching day stops the pattern; with the
		 * default 0, no day is produced.
		 */
		private Integer m_MaxOccurrences = 0;
		private Integer m_RecurrenceChoice = 0;
		private Integer m_DailyChoice = 0;
		/**
		 * Recurrence raises any interval below 1 to 1, so 0 or a negative value here means every
		 * day, and likewise for the week, month and year intervals.
		 */
		private Integer m_DailyEveryNthDay = 1;
		private Integer m_WeeklyEveryNthWeek = 1;
		/**
		 * All days start unchecked, so a weekly pattern with no day checked produces nothing.
		 */
		private Boolean m_Sunday = false;
		private Boolean m_Monday = false;
		private Boolean m_Tuesday = false;
		private Boolean m_Wednesday = false;
		private Boolean m_Thursday = false;
		private Boolean m_Friday = false;
		private Boolean m_Saturday = false;
		private Integer m_MonthlyChoice = 0;
		private Integer m_MonthlyEveryNthMonth = 1;
		/**
		 * A day past the end of a month falls on its last day; for example 31 gives April 30.
		 */
		private Integer m_MonthlyDay = 1;
		/**
		 * Pairs with MonthlyWeekDayType for choice 2, while MonthlyDayOccurrence pairs with
		 * MonthlyDayOfWeek for choice 1.
		 */
		private Integer m_MonthlyNthOccurrence = 0;
		private Integer m_MonthlyDayOfWeek = 0;
		private Integer m_MonthlyDayOccurrence = 0;
		private Integer m_MonthlyWeekDayType = 0;
		private Integer m_YearlyChoice = 0;
		private Integer m_YearlyEveryNthYear = 1;
		private Integer m_YearlyDayMonth = 1;
		/**
		 * Clamped like MonthlyDay: 29 in February of a non-leap year gives the 28th.
		 */
		private Integer m_YearlyDay = 1;
		private Integer m_YearlyDayOfWeekMonth = 1;
		private Integer m_YearlyNthOccurrence = 0;
		private Integer m_YearlyDayOfWeek = 0;
		private Integer m_YearlyDayOccurrence = 0;
		private Integer m_YearlyWeekDayMonth = 1;
		private Integer m_YearlyWeekDayType = 0;

		/**
		 * Protected: outside this package and its subclasses, rows come from NewHOPRow.
		 */
		protected HOPRow()
		{
		}

		public String get_Name()
		{
			return m_Name;
		}

		public void set_Name(String value)
		{
			m_Name = value;
		}

		public Integer get_Status()
		{
			return m_Status;
		}

		/**
		 * A null status is read as 0 by HOPModel.
		 */
		public void set_Status(Integer value)
		{
			m_Status = value;
		}

		public String get_StartDate()
		{
			return m_StartDate;
		}

		public void set_StartDate(String value)
		{
			m_StartDate = value;
		}

		public String get_StartTime()
		{
			return m_StartTime;
		}

		public void set_StartTime(String value)
		{
			m_StartTime = value;
		}

		public String get_EndDate()
		{
			return m_EndDate;
		}

		public void set_EndDate(String value)
		{
			m_EndDate = value;
		}

		public String get_EndTime()
		{
			return m_EndTime;
		}

		public void set_EndTime(String value)
		{
			m_EndTime = value;
		}

		public Integer get_EndChoice()
		{
			return m_EndChoice;
		}

		/**
		 * Any value other than 1 or 2 behaves like 0, no end.
		 */
		public void set_EndChoice(Integer value)
		{
			m_EndChoice = value;
		}

		public Integer get_MaxOccurrences()
		{
			return m_MaxOccurrences;
		}

		public void set_MaxOccurrences(Integer value)
		{
			m_MaxOccurrences = value;
		}

		public Integer get_RecurrenceChoice()
		{
			return m_RecurrenceChoice;
		}

		/**
		 * A value outside 0 to 3 matches no day at all.
		 */
		public void set_RecurrenceChoice(Integer value)
		{
			m_RecurrenceChoice = value;
		}

		public Integer get_DailyChoice()
		{
			return m_DailyChoice;
		}

		/**
		 * With 1, DailyEveryNthDay is ignored; any other value uses it.
		 */
		public void set_DailyChoice(Integer value)
		{
			m_DailyChoice = value;
		}

		public Integer get_DailyEveryNthDay()
		{
			return m_DailyEveryNthDay;
		}

		public void set_DailyEveryNthDay(Integer value)
		{
			m_DailyEveryNthDay = value;
		}

		public Integer get_WeeklyEveryNthWeek()
		{
			return m_WeeklyEveryNthWeek;
		}

		public void set_WeeklyEveryNthWeek(Integer value)
		{
			m_WeeklyEveryNthWeek = value;
		}

		public Boolean get_Sunday()
		{
			return m_Sunday;
		}

		/**
		 * Null counts as unchecked; the same holds for each day setter.
		 */
		public void set_Sunday(Boolean value)
		{
			m_Sunday = value;
		}

		public Boolean get_Monday()
		{
			return m_Monday;
		}

		public void set_Monday(Boolean value)
		{
			m_Monday = value;
		}

		public Boolean get_Tuesday()
		{
			return m_Tuesday;
		}

		public void set_Tuesday(Boolean value)
		{
			m_Tuesday = value;
		}

		public Boolean get_Wednesday()
		{
			return m_Wednesday;
		}

		public void set_Wednesday(Boolean value)
		{
			m_Wednesday = value;
		}

		public Boolean get_Thursday()
		{
			return m_Thursday;
		}

		public void set_Thursday(Boolean value)
		{
			m_Thursday = value;
		}

		public Boolean get_Friday()
		{
			return m_Friday;
		}

		public void set_Friday(Boolean value)
		{
			m_Friday = value;
		}

		public Boolean get_Saturday()
		{
			return m_Saturday;
		}

		public void set_Saturday(Boolean value)
		{
			m_Saturday = value;
		}

		public Integer get_MonthlyChoice()
		{
			return m_MonthlyChoice;
		}

		/**
		 * Any value other than 1 or 2 falls back to MonthlyDay.
		 */
		public void set_MonthlyChoice(Integer value)
		{
			m_MonthlyChoice = value;
		}

		public Integer get_MonthlyEveryNthMonth()
		{
			return m_MonthlyEveryNthMonth;
		}

		public void set_MonthlyEveryNthMonth(Integer value)
		{
			m_MonthlyEveryNthMonth = value;
		}

		public Integer get_MonthlyDay()
		{
			return m_MonthlyDay;
		}

		public void set_MonthlyDay(Integer value)
		{
			m_MonthlyDay = value;
		}

		public Integer get_MonthlyNthOccurrence()
		{
			return m_MonthlyNthOccurrence;
		}

		public void set_MonthlyNthOccurrence(Integer value)
		{
			// 4 or more means the last one in the month.
			m_MonthlyNthOccurrence = value;
		}

		public Integer get_MonthlyDayOfWeek()
		{
			return m_MonthlyDayOfWeek;
		}

		public void set_MonthlyDayOfWeek(Integer value)
		{
			m_MonthlyDayOfWeek = value;
		}

		public Integer get_MonthlyDayOccurrence()
		{
			return m_MonthlyDayOccurrence;
		}

		public void set_MonthlyDayOccurrence(Integer value)
		{
			m_MonthlyDayOccurrence = value;
		}

		public Integer get_MonthlyWeekDayType()
		{
			return m_MonthlyWeekDayType;
		}

		/**
		 * Any value other than 1 or 2 counts every day.
		 */
		public void set_MonthlyWeekDayType(Integer value)
		{
			m_MonthlyWeekDayType = value;
		}

		public Integer get_YearlyChoice()
		{
			return m_YearlyChoice;
		}

		/**
		 * Any value other than 1 or 2 falls back to YearlyDay of YearlyDayMonth.
		 */
		public void set_YearlyChoice(Integer value)
		{
			m_YearlyChoice = value;
		}

		public Integer get_YearlyEveryNthYear()
		{
			return m_YearlyEveryNthYear;
		}

		public void set_YearlyEveryNthYear(Integer value)
		{
			m_YearlyEveryNthYear = value;
		}

		public Integer get_YearlyDayMonth()
		{
			return m_YearlyDayMonth;
		}

		public void set_YearlyDayMonth(Integer value)
		{
			m_YearlyDayMonth = value;
		}

		public Integer get_YearlyDay()
		{
			return m_YearlyDay;
		}

		public void set_YearlyDay(Integer value)
		{
			m_YearlyDay = value;
		}

		public Integer get_YearlyDayOfWeekMonth()
		{
			return m_YearlyDayOfWeekMonth;
		}

		public void set_YearlyDayOfWeekMonth(Integer value)
		{
			m_YearlyDayOfWeekMonth = value;
		}

		public Integer get_YearlyNthOccurrence()
		{
			return m_YearlyNthOccurrence;
		}

		public void set_YearlyNthOccurrence(Integer value)
		{
			m_YearlyNthOccurrence = value;
		}

		public Integer get_YearlyDayOfWeek()
		{
			return m_YearlyDayOfWeek;
		}

		public void set_YearlyDayOfWeek(Integer value)
		{
			m_YearlyDayOfWeek = value;
		}

		public Integer get_YearlyDayOccurrence()
		{
			return m_YearlyDayOccurrence;
		}

		public void set_YearlyDayOccurrence(Integer value)
		{
			m_YearlyDayOccurrence = value;
		}

		public Integer get_YearlyWeekDayMonth()
		{
			return m_YearlyWeekDayMonth;
		}

		public void set_YearlyWeekDayMonth(Integer value)
		{
			m_YearlyWeekDayMonth = value;
		}

		public Integer get_YearlyWeekDayType()
		{
			return m_YearlyWeekDayType;
		}

		public void set_YearlyWeekDayType(Integer value)
		{
			m_YearlyWeekDayType = value;
		}
	}
}
