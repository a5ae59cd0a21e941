package Siteview.HoursOfOperation.Model;

import system.TimeSpan;

/**
 * One hours of operation: open (status 0) or closed (status 1) from the start time to the
 * end time of each day its recurrence generates.
 */
public class HOP
{
	private String m_strName;
	private Integer m_nStatus;
	private TimeSpan m_tsStartTime;
	private TimeSpan m_tsEndTime;
	private Recurrence m_recur;

	/**
	 * Only code in this package creates one; HOPModel builds them from form rows.
	 */
	HOP(String strName, Integer nStatus, TimeSpan tsStartTime, TimeSpan tsEndTime, Recurrence recur)
	{
		m_strName = strName;
		m_nStatus = nStatus;
		m_tsStartTime = tsStartTime;
		m_tsEndTime = tsEndTime;
		m_recur = recur;
	}

	public Recurrence get_Recur()
	{
		return m_recur;
	}

	public Integer get_Status()
	{
		return m_nStatus;
	}

	/**
	 * A time of day only. An empty time in the form gives a zero span.
	 */
	public TimeSpan get_StartTime()
	{
		return m_tsStartTime;
	}

	public TimeSpan get_EndTime()
	{
		return m_tsEndTime;
	}
}
