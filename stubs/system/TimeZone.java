// Stand-in for .NET System.TimeZone: the local time zone, over java.time.ZoneId.
package system;

import java.time.ZoneId;

public class TimeZone
{
	private final ZoneId m_zone;

	private TimeZone(ZoneId zone)
	{
		m_zone = zone;
	}

	public static TimeZone get_CurrentTimeZone()
	{
		return new TimeZone(ZoneId.systemDefault());
	}

	// offset from UTC in effect at the given local time
	public TimeSpan GetUtcOffset(DateTime time)
	{
		return TimeSpan.FromTicks(m_zone.getRules().getOffset(time.m_value).getTotalSeconds() * TimeSpan.TicksPerSecond);
	}
}
