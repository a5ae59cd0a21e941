package Siteview;

import system.DateTime;
import system.TimeSpan;

/**
 * A request for a statistic: which statistic (definition and request ids), the query computing it, how old
 * a cached value may be, and how many earlier (back) values are wanted at which schedule.
 */
public class StatisticRequest
{
	/** The interval between two back statistics. */
	public enum Scheduling
	{
		/**
		 * StatisticServiceUtils counts Weeks as 7 days and Quarters as 3 months.
		 */
		Minutes,
		Hours,
		Days,
		Weeks,
		Months,
		Quarters,
		Years
	}

	private String m_strDefinitionId;
	private String m_strId;
	private SiteviewQuery m_query = null;
	/**
	 * MinValue here means no expected time has been set.
	 */
	private DateTime m_dtExpected = DateTimeUtil.MinValue();
	private Boolean m_bForceRecalculation = false;
	private TimeSpan m_tsStatisticDateTimeOffset = TimeSpan.MinValue;
	private Boolean m_bBackStatisticsRequired = false;
	private int m_nNumOfBackStatistics = 0;
	/**
	 * This unit is used together with m_nBackStatisticSchedulingValue: Weeks with 2 gives one back
	 * statistic every 14 days.
	 */
	private Scheduling m_eBackStatisticScheduling = Scheduling.Days;
	/**
	 * StatisticServiceUtils multiplies this by the number of intervals, so 1 with Days gives one
	 * value per day.
	 */
	private int m_nBackStatisticSchedulingValue = 1;

	/**
	 * Only the ids are fixed here. The query stays null and the other values keep their defaults
	 * until a setter changes them.
	 */
	public StatisticRequest(String strDefinitionId, String strId)
	{
		m_strDefinitionId = strDefinitionId;
		m_strId = strId;
	}

	public String get_DefinitionId()
	{
		return m_strDefinitionId;
	}

	public String get_Id()
	{
		return m_strId;
	}

	public SiteviewQuery get_SiteviewQuery()
	{
		return m_query;
	}

	public void set_SiteviewQuery(SiteviewQuery value)
	{
		m_query = value;
	}

	/** When the statistic is wanted for; MinValue: now. */
	public DateTime get_ExpectedDateTime()
	{
		return m_dtExpected;
	}

	public void set_ExpectedDateTime(DateTime value)
	{
		m_dtExpected = value;
	}

	public Boolean get_ForceRecalculation()
	{
		return m_bForceRecalculation;
	}

	public void set_ForceRecalculation(Boolean value)
	{
		m_bForceRecalculation = value;
	}

	/** How old a cached value may be; MinValue: the value is always computed. */
	public TimeSpan get_StatisticDateTimeOffset()
	{
		return m_tsStatisticDateTimeOffset;
	}

	public void set_StatisticDateTimeOffset(TimeSpan value)
	{
		m_tsStatisticDateTimeOffset = value;
	}

	public Boolean get_BackStatisticsRequired()
	{
		return m_bBackStatisticsRequired;
	}

	public void set_BackStatisticsRequired(Boolean value)
	{
		m_bBackStatisticsRequired = value;
	}

	public int get_NumOfBackStatistics()
	{
		return m_nNumOfBackStatistics;
	}

	public void set_NumOfBackStatistics(int value)
	{
		m_nNumOfBackStatistics = value;
	}

	public Scheduling get_BackStatisticScheduling()
	{
		return m_eBackStatisticScheduling;
	}

	public void set_BackStatisticScheduling(Scheduling value)
	{
		m_eBackStatisticScheduling = value;
	}

	/** How many scheduling units lie between two back statistics. */
	public int get_BackStatisticSchedulingValue()
	{
		return m_nBackStatisticSchedulingValue;
	}

	public void set_BackStatisticSchedulingValue(int value)
	{
		m_nBackStatisticSchedulingValue = value;
	}
}
