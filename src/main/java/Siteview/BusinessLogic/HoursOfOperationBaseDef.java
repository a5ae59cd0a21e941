/*
 * Stores one recurrence as plain values: an open or closed status, start and end dates and times
 * as strings, how the recurrence ends, and one group of settings each for daily, weekly, monthly
 * and yearly repetition. Nothing here validates or evaluates the schedule; the class only keeps
 * the values, copies them in CopyContents and round-trips them through Serialize and Deserialize
 * under keys equal to the field names without the m_ prefix. Subclasses supply the concrete class
 * name and the DeserializeCreate factory, since the class is abstract and its constructor
 * protected.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ScopedDefinitionObject;
import Siteview.SerializableDef;

/**
 * The recurrence shared by hours of operation and their exemptions: open (status 0) or
 * closed (status 1) from the start time to the end time on the days of the recurrence.
 * The values follow the hours of operation editor (Siteview.HoursOfOperation.Controller.EditHOPFormData.HOPRow).
 */
public abstract class HoursOfOperationBaseDef extends ScopedDefinitionObject
{
	/**
	 * All fields use wrapper types, and their initial values are what a definition keeps for any
	 * property missing from its Xml, for example Status 0 and each every-Nth interval 1.
	 */
	private Integer m_Status = 0;
	/**
	 * Dates and times stay as the strings read from the Xml and are never parsed here, so a
	 * malformed value passes through unchanged.
	 */
	private String m_StartDate = "";
	private String m_StartTime = "";
	private String m_EndDate = "";
	private String m_EndTime = "";
	/**
	 * Stored as a raw number; this class attaches no meaning to its values and does not compare it
	 * with EndDate or MaxOccurrences.
	 */
	private Integer m_EndChoice = 0;
	private Integer m_MaxOccurrences = 0;
	/**
	 * RecurrenceChoice, like the other Choice fields, is a plain integer with no range check, so
	 * any number read from the Xml is kept.
	 */
	private Integer m_RecurrenceChoice = 0;
	private Integer m_DailyChoice = 0;
	/**
	 * Each every-Nth interval starts at 1, not 0, so a new definition holds a nonzero step until a
	 * value is read.
	 */
	private Integer m_DailyEveryNthDay = 1;
	private Integer m_WeeklyEveryNthWeek = 1;
	/**
	 * Seven independent flags, one per weekday starting from Sunday; any combination, including
	 * none, is stored as is.
	 */
	private Boolean m_Sunday = false;
	private Boolean m_Monday = false;
	private Boolean m_Tuesday = false;
	private Boolean m_Wednesday = false;
	private Boolean m_Thursday = false;
	private Boolean m_Friday = false;
	private Boolean m_Saturday = false;
	/**
	 * Every monthly field is kept and serialized regardless of MonthlyChoice: the day-of-month
	 * form (MonthlyDay, default 1) as well as the occurrence and day-of-week forms.
	 */
	private Integer m_MonthlyChoice = 0;
	private Integer m_MonthlyEveryNthMonth = 1;
	private Integer m_MonthlyDay = 1;
	private Integer m_MonthlyNthOccurrence = 0;
	private Integer m_MonthlyDayOfWeek = 0;
	private Integer m_MonthlyDayOccurrence = 0;
	private Integer m_MonthlyWeekDayType = 0;
	/**
	 * The yearly fields mirror the monthly ones, with a month field for each form (YearlyDayMonth,
	 * YearlyDayOfWeekMonth, YearlyWeekDayMonth), each defaulting to 1.
	 */
	private Integer m_YearlyChoice = 0;
	private Integer m_YearlyEveryNthYear = 1;
	private Integer m_YearlyDayMonth = 1;
	private Integer m_YearlyDay = 1;
	private Integer m_YearlyDayOfWeekMonth = 1;
	private Integer m_YearlyNthOccurrence = 0;
	private Integer m_YearlyDayOfWeek = 0;
	private Integer m_YearlyDayOccurrence = 0;
	private Integer m_YearlyWeekDayMonth = 1;
	private Integer m_YearlyWeekDayType = 0;

	/**
	 * Protected so that only subclasses construct it; every field starts at the defaults above.
	 */
	protected HoursOfOperationBaseDef()
	{
	}

	/**
	 * Calls the superclass first, so its state is copied before these fields.
	 */
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// Throws ClassCastException unless the source is a HoursOfOperationBaseDef or subclass;
		// copying references is enough, since Integer, Boolean and String values are immutable.
		HoursOfOperationBaseDef o = (HoursOfOperationBaseDef)def;
		m_Status = o.m_Status;
		m_StartDate = o.m_StartDate;
		m_StartTime = o.m_StartTime;
		m_EndDate = o.m_EndDate;
		m_EndTime = o.m_EndTime;
		m_EndChoice = o.m_EndChoice;
		m_MaxOccurrences = o.m_MaxOccurrences;
		m_RecurrenceChoice = o.m_RecurrenceChoice;
		m_DailyChoice = o.m_DailyChoice;
		m_DailyEveryNthDay = o.m_DailyEveryNthDay;
		m_WeeklyEveryNthWeek = o.m_WeeklyEveryNthWeek;
		m_Sunday = o.m_Sunday;
		m_Monday = o.m_Monday;
		m_Tuesday = o.m_Tuesday;
		m_Wednesday = o.m_Wednesday;
		m_Thursday = o.m_Thursday;
		m_Friday = o.m_Friday;
		m_Saturday = o.m_Saturday;
		m_MonthlyChoice = o.m_MonthlyChoice;
		m_MonthlyEveryNthMonth = o.m_MonthlyEveryNthMonth;
		m_MonthlyDay = o.m_MonthlyDay;
		m_MonthlyNthOccurrence = o.m_MonthlyNthOccurrence;
		m_MonthlyDayOfWeek = o.m_MonthlyDayOfWeek;
		m_MonthlyDayOccurrence = o.m_MonthlyDayOccurrence;
		m_MonthlyWeekDayType = o.m_MonthlyWeekDayType;
		m_YearlyChoice = o.m_YearlyChoice;
		m_YearlyEveryNthYear = o.m_YearlyEveryNthYear;
		m_YearlyDayMonth = o.m_YearlyDayMonth;
		m_YearlyDay = o.m_YearlyDay;
		m_YearlyDayOfWeekMonth = o.m_YearlyDayOfWeekMonth;
		m_YearlyNthOccurrence = o.m_YearlyNthOccurrence;
		m_YearlyDayOfWeek = o.m_YearlyDayOfWeek;
		m_YearlyDayOccurrence = o.m_YearlyDayOccurrence;
		m_YearlyWeekDayMonth = o.m_YearlyWeekDayMonth;
		m_YearlyWeekDayType = o.m_YearlyWeekDayType;
	}

	/**
	 * Each field is assigned only when GetGeneralProperty reports the key was found, so a missing
	 * key leaves the current value; for example, Xml without MonthlyDay keeps 1.
	 */
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// The three out arrays are reused for every read; a value is taken from an array only
		// right after a successful read of that key.
		String[] strOut = new String[1];
		Integer[] nOut = new Integer[1];
		Boolean[] bOut = new Boolean[1];
		if (serial.GetGeneralProperty("Status", nOut))
			m_Status = nOut[0];
		if (serial.GetGeneralProperty("StartDate", strOut))
			m_StartDate = strOut[0];
		if (serial.GetGeneralProperty("StartTime", strOut))
			m_StartTime = strOut[0];
		if (serial.GetGeneralProperty("EndDate", strOut))
			m_EndDate = strOut[0];
		if (serial.GetGeneralProperty("EndTime", strOut))
			m_EndTime = strOut[0];
		if (serial.GetGeneralProperty("EndChoice", nOut))
			m_EndChoice = nOut[0];
		if (serial.GetGeneralProperty("MaxOccurrences", nOut))
			m_MaxOccurrences = nOut[0];
		if (serial.GetGeneralProperty("RecurrenceChoice", nOut))
			m_RecurrenceChoice = nOut[0];
		if (serial.GetGeneralProperty("DailyChoice", nOut))
			m_DailyChoice = nOut[0];
		if (serial.GetGeneralProperty("DailyEveryNthDay", nOut))
			m_DailyEveryNthDay = nOut[0];
		if (serial.GetGeneralProperty("WeeklyEveryNthWeek", nOut))
			m_WeeklyEveryNthWeek = nOut[0];
		if (serial.GetGeneralProperty("Sunday", bOut))
			m_Sunday = bOut[0];
		if (serial.GetGeneralProperty("Monday", bOut))
			m_Monday = bOut[0];
		if (serial.GetGeneralProperty("Tuesday", bOut))
			m_Tuesday = bOut[0];
		if (serial.GetGeneralProperty("Wednesday", bOut))
			m_Wednesday = bOut[0];
		if (serial.GetGeneralProperty("Thursday", bOut))
			m_Thursday = bOut[0];
		if (serial.GetGeneralProperty("Friday", bOut))
			m_Friday = bOut[0];
		if (serial.GetGeneralProperty("Saturday", bOut))
			m_Saturday = bOut[0];
		if (serial.GetGeneralProperty("MonthlyChoice", nOut))
			m_MonthlyChoice = nOut[0];
		if (serial.GetGeneralProperty("MonthlyEveryNthMonth", nOut))
			m_MonthlyEveryNthMonth = nOut[0];
		if (serial.GetGeneralProperty("MonthlyDay", nOut))
			m_MonthlyDay = nOut[0];
		if (serial.GetGeneralProperty("MonthlyNthOccurrence", nOut))
			m_MonthlyNthOccurrence = nOut[0];
		if (serial.GetGeneralProperty("MonthlyDayOfWeek", nOut))
			m_MonthlyDayOfWeek = nOut[0];
		if (serial.GetGeneralProperty("MonthlyDayOccurrence", nOut))
			m_MonthlyDayOccurrence = nOut[0];
		if (serial.GetGeneralProperty("MonthlyWeekDayType", nOut))
			m_MonthlyWeekDayType = nOut[0];
		if (serial.GetGeneralProperty("YearlyChoice", nOut))
			m_YearlyChoice = nOut[0];
		if (serial.GetGeneralProperty("YearlyEveryNthYear", nOut))
			m_YearlyEveryNthYear = nOut[0];
		if (serial.GetGeneralProperty("YearlyDayMonth", nOut))
			m_YearlyDayMonth = nOut[0];
		if (serial.GetGeneralProperty("YearlyDay", nOut))
			m_YearlyDay = nOut[0];
		if (serial.GetGeneralProperty("YearlyDayOfWeekMonth", nOut))
			m_YearlyDayOfWeekMonth = nOut[0];
		if (serial.GetGeneralProperty("YearlyNthOccurrence", nOut))
			m_YearlyNthOccurrence = nOut[0];
		if (serial.GetGeneralProperty("YearlyDayOfWeek", nOut))
			m_YearlyDayOfWeek = nOut[0];
		if (serial.GetGeneralProperty("YearlyDayOccurrence", nOut))
			m_YearlyDayOccurrence = nOut[0];
		if (serial.GetGeneralProperty("YearlyWeekDayMonth", nOut))
			m_YearlyWeekDayMonth = nOut[0];
		if (serial.GetGeneralProperty("YearlyWeekDayType", nOut))
			m_YearlyWeekDayType = nOut[0];
	}

	/**
	 * Writes all 35 values unconditionally, defaults included, after the superclass part, so
	 * Deserialize of the result restores every field.
	 */
	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// Each key must match the one Deserialize reads; renaming one side alone makes that field
		// fall back to its default on reload.
		serial.SetGeneralProperty("Status", m_Status);
		serial.SetGeneralProperty("StartDate", m_StartDate);
		serial.SetGeneralProperty("StartTime", m_StartTime);
		serial.SetGeneralProperty("EndDate", m_EndDate);
		serial.SetGeneralProperty("EndTime", m_EndTime);
		serial.SetGeneralProperty("EndChoice", m_EndChoice);
		serial.SetGeneralProperty("MaxOccurrences", m_MaxOccurrences);
		serial.SetGeneralProperty("RecurrenceChoice", m_RecurrenceChoice);
		serial.SetGeneralProperty("DailyChoice", m_DailyChoice);
		serial.SetGeneralProperty("DailyEveryNthDay", m_DailyEveryNthDay);
		serial.SetGeneralProperty("WeeklyEveryNthWeek", m_WeeklyEveryNthWeek);
		serial.SetGeneralProperty("Sunday", m_Sunday);
		serial.SetGeneralProperty("Monday", m_Monday);
		serial.SetGeneralProperty("Tuesday", m_Tuesday);
		serial.SetGeneralProperty("Wednesday", m_Wednesday);
		serial.SetGeneralProperty("Thursday", m_Thursday);
		serial.SetGeneralProperty("Friday", m_Friday);
		serial.SetGeneralProperty("Saturday", m_Saturday);
		serial.SetGeneralProperty("MonthlyChoice", m_MonthlyChoice);
		serial.SetGeneralProperty("MonthlyEveryNthMonth", m_MonthlyEveryNthMonth);
		serial.SetGeneralProperty("MonthlyDay", m_MonthlyDay);
		serial.SetGeneralProperty("MonthlyNthOccurrence", m_MonthlyNthOccurrence);
		serial.SetGeneralProperty("MonthlyDayOfWeek", m_MonthlyDayOfWeek);
		serial.SetGeneralProperty("MonthlyDayOccurrence", m_MonthlyDayOccurrence);
		serial.SetGeneralProperty("MonthlyWeekDayType", m_MonthlyWeekDayType);
		serial.SetGeneralProperty("YearlyChoice", m_YearlyChoice);
		serial.SetGeneralProperty("YearlyEveryNthYear", m_YearlyEveryNthYear);
		serial.SetGeneralProperty("YearlyDayMonth", m_YearlyDayMonth);
		serial.SetGeneralProperty("YearlyDay", m_YearlyDay);
		serial.SetGeneralProperty("YearlyDayOfWeekMonth", m_YearlyDayOfWeekMonth);
		serial.SetGeneralProperty("YearlyNthOccurrence", m_YearlyNthOccurrence);
		serial.SetGeneralProperty("YearlyDayOfWeek", m_YearlyDayOfWeek);
		serial.SetGeneralProperty("YearlyDayOccurrence", m_YearlyDayOccurrence);
		serial.SetGeneralProperty("YearlyWeekDayMonth", m_YearlyWeekDayMonth);
		serial.SetGeneralProperty("YearlyWeekDayType", m_YearlyWeekDayType);
		return serial;
	}

	/**
	 * Returns the inherited name; no separate HOP name is stored.
	 */
	public String get_HOPName()
	{
		return get_Name();
	}

	/**
	 * The getters hand out the stored wrapper objects, which are immutable, so callers cannot
	 * alter the definition through them, and this class has no setters.
	 */
	public Integer get_Status()
	{
		return m_Status;
	}

	public String get_StartDate()
	{
		return m_StartDate;
	}

	public String get_StartTime()
	{
		return m_StartTime;
	}

	public String get_EndDate()
	{
		return m_EndDate;
	}

	public String get_EndTime()
	{
		return m_EndTime;
	}

	public Integer get_EndChoice()
	{
		return m_EndChoice;
	}

	public Integer get_MaxOccurrences()
	{
		return m_MaxOccurrences;
	}

	public Integer get_RecurrenceChoice()
	{
		return m_RecurrenceChoice;
	}

	public Integer get_DailyChoice()
	{
		return m_DailyChoice;
	}

	public Integer get_DailyEveryNthDay()
	{
		return m_DailyEveryNthDay;
	}

	public Integer get_WeeklyEveryNthWeek()
	{
		return m_WeeklyEveryNthWeek;
	}

	/**
	 * Each weekday getter reports one flag; a caller wanting the full set has to query all seven.
	 */
	public Boolean get_Sunday()
	{
		return m_Sunday;
	}

	public Boolean get_Monday()
	{
		return m_Monday;
	}

	public Boolean get_Tuesday()
	{
		return m_Tuesday;
	}

	public Boolean get_Wednesday()
	{
		return m_Wednesday;
	}

	public Boolean get_Thursday()
	{
		return m_Thursday;
	}

	public Boolean get_Friday()
	{
		return m_Friday;
	}

	public Boolean get_Saturday()
	{
		return m_Saturday;
	}

	public Integer get_MonthlyChoice()
	{
		return m_MonthlyChoice;
	}

	public Integer get_MonthlyEveryNthMonth()
	{
		return m_MonthlyEveryNthMonth;
	}

	public Integer get_MonthlyDay()
	{
		return m_MonthlyDay;
	}

	public Integer get_MonthlyNthOccurrence()
	{
		return m_MonthlyNthOccurrence;
	}

	public Integer get_MonthlyDayOfWeek()
	{
		return m_MonthlyDayOfWeek;
	}

	public Integer get_MonthlyDayOccurrence()
	{
		return m_MonthlyDayOccurrence;
	}

	public Integer get_MonthlyWeekDayType()
	{
		return m_MonthlyWeekDayType;
	}

	/**
	 * YearlyChoice is returned as read, with no check against the yearly fields that follow.
	 */
	public Integer get_YearlyChoice()
	{
		return m_YearlyChoice;
	}

	public Integer get_YearlyEveryNthYear()
	{
		return m_YearlyEveryNthYear;
	}

	public Integer get_YearlyDayMonth()
	{
		return m_YearlyDayMonth;
	}

	public Integer get_YearlyDay()
	{
		return m_YearlyDay;
	}

	public Integer get_YearlyDayOfWeekMonth()
	{
		return m_YearlyDayOfWeekMonth;
	}

	public Integer get_YearlyNthOccurrence()
	{
		return m_YearlyNthOccurrence;
	}

	public Integer get_YearlyDayOfWeek()
	{
		return m_YearlyDayOfWeek;
	}

	public Integer get_YearlyDayOccurrence()
	{
		return m_YearlyDayOccurrence;
	}

	public Integer get_YearlyWeekDayMonth()
	{
		return m_YearlyWeekDayMonth;
	}

	/**
	 * Each getter corresponds to exactly one field and one serialized key.
	 */
	public Integer get_YearlyWeekDayType()
	{
		return m_YearlyWeekDayType;
	}
}
