/*
 * Holds one subscriber's settings as plain properties. Setters store what they are given, null
 * included, with no range checks and no checks between related fields.
 */
package Siteview.BusinessLogic;

import Siteview.ISqlServerSubscriberInfo;

import system.DateTime;

/**
 * A subscriber of a SQL Server publication: its server, login to the publisher, and the schedule its distribution agent runs on.
 */
public class SqlServerSubscriberInfo implements ISqlServerSubscriberInfo
{
	/**
	 * The text fields start empty. The numbers start at zero and the two time bounds start null.
	 */
	private String m_SubscriberServerName = "";
	private String m_SubscriberDescription = "";
	/**
	 * The security mode and the frequency fields are numeric codes that this class only stores;
	 * their meaning is not checked here.
	 */
	private Integer m_SubscriberSecurityMode = 0;
	private String m_SubscriberLoginForPublisher = "";
	/**
	 * Kept as given, as plain text, and returned unchanged by the getter.
	 */
	private String m_SubscriberPasswordForPublisher = "";
	/**
	 * The frequency fields are independent. Nothing checks that the interval, relative interval,
	 * recurrence factor or sub-day values fit the chosen frequency type.
	 */
	private Integer m_SubscriberFrequencyType = 0;
	private Integer m_SubscriberFrequencyInterval = 0;
	private Integer m_SubscriberFrequencyRelativeInterval = 0;
	private Integer m_SubscriberFrequencyRecurrenceFactor = 0;
	private Integer m_SubscriberFrequencySubday = 0;
	private Integer m_SubscriberFrequencySubdayInterval = 0;
	/**
	 * Unlike the other fields, the two time bounds start null, so readers must handle a schedule
	 * window that was never set.
	 */
	private DateTime m_SubscriberActiveStartDateTime = null;
	private DateTime m_SubscriberActiveEndDateTime = null;

	public SqlServerSubscriberInfo()
	{
	}

	public String get_SubscriberServerName()
	{
		return m_SubscriberServerName;
	}

	public void set_SubscriberServerName(String value)
	{
		m_SubscriberServerName = value;
	}

	public String get_SubscriberDescription()
	{
		return m_SubscriberDescription;
	}

	public void set_SubscriberDescription(String value)
	{
		m_SubscriberDescription = value;
	}

	public Integer get_SubscriberSecurityMode()
	{
		return m_SubscriberSecurityMode;
	}

	/**
	 * Accepts null. Unboxing the getter's result to an int would then throw NullPointerException.
	 */
	public void set_SubscriberSecurityMode(Integer value)
	{
		m_SubscriberSecurityMode = value;
	}

	public String get_SubscriberLoginForPublisher()
	{
		return m_SubscriberLoginForPublisher;
	}

	public void set_SubscriberLoginForPublisher(String value)
	{
		m_SubscriberLoginForPublisher = value;
	}

	public String get_SubscriberPasswordForPublisher()
	{
		return m_SubscriberPasswordForPublisher;
	}

	public void set_SubscriberPasswordForPublisher(String value)
	{
		m_SubscriberPasswordForPublisher = value;
	}

	public Integer get_SubscriberFrequencyType()
	{
		return m_SubscriberFrequencyType;
	}

	public void set_SubscriberFrequencyType(Integer value)
	{
		m_SubscriberFrequencyType = value;
	}

	public Integer get_SubscriberFrequencyInterval()
	{
		return m_SubscriberFrequencyInterval;
	}

	public void set_SubscriberFrequencyInterval(Integer value)
	{
		m_SubscriberFrequencyInterval = value;
	}

	public Integer get_SubscriberFrequencyRelativeInterval()
	{
		return m_SubscriberFrequencyRelativeInterval;
	}

	public void set_SubscriberFrequencyRelativeInterval(Integer value)
	{
		m_SubscriberFrequencyRelativeInterval = value;
	}

	public Integer get_SubscriberFrequencyRecurrenceFactor()
	{
		return m_SubscriberFrequencyRecurrenceFactor;
	}

	public void set_SubscriberFrequencyRecurrenceFactor(Integer value)
	{
		m_SubscriberFrequencyRecurrenceFactor = value;
	}

	public Integer get_SubscriberFrequencySubday()
	{
		return m_SubscriberFrequencySubday;
	}

	public void set_SubscriberFrequencySubday(Integer value)
	{
		m_SubscriberFrequencySubday = value;
	}

	public Integer get_SubscriberFrequencySubdayInterval()
	{
		return m_SubscriberFrequencySubdayInterval;
	}

	public void set_SubscriberFrequencySubdayInterval(Integer value)
	{
		m_SubscriberFrequencySubdayInterval = value;
	}

	public DateTime get_SubscriberActiveStartDateTime()
	{
		return m_SubscriberActiveStartDateTime;
	}

	/**
	 * No check is made that the start comes before the end time.
	 */
	public void set_SubscriberActiveStartDateTime(DateTime value)
	{
		m_SubscriberActiveStartDateTime = value;
	}

	public DateTime get_SubscriberActiveEndDateTime()
	{
		return m_SubscriberActiveEndDateTime;
	}

	public void set_SubscriberActiveEndDateTime(DateTime value)
	{
		m_SubscriberActiveEndDateTime = value;
	}
}
