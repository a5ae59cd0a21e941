// Stand-in for .NET System.TimeSpan: a signed duration counted in 100-nanosecond ticks.
package system;

public class TimeSpan
{
	public static final long TicksPerMillisecond = 10000L;
	public static final long TicksPerSecond = TicksPerMillisecond * 1000L;
	public static final long TicksPerMinute = TicksPerSecond * 60L;
	public static final long TicksPerHour = TicksPerMinute * 60L;
	public static final long TicksPerDay = TicksPerHour * 24L;

	public static final TimeSpan Zero = new TimeSpan();
	public static final TimeSpan MinValue = FromTicks(Long.MIN_VALUE);

	private long m_ticks;

	public TimeSpan()
	{
	}

	/**
	 * Package-private here; in .NET FromTicks is public.
	 */
	static TimeSpan FromTicks(long ticks)
	{
		TimeSpan ts = new TimeSpan();
		ts.m_ticks = ticks;
		return ts;
	}

	public void __Ctor__(long ticks)
	{
		m_ticks = ticks;
	}

	public void __Ctor__(int hours, int minutes, int seconds)
	{
		__Ctor__(0, hours, minutes, seconds, 0);
	}

	public void __Ctor__(int days, int hours, int minutes, int seconds)
	{
		__Ctor__(days, hours, minutes, seconds, 0);
	}

	public void __Ctor__(int days, int hours, int minutes, int seconds, int milliseconds)
	{
		// No range check: a total past the long range wraps silently, where .NET throws
		// ArgumentOutOfRangeException.
		m_ticks = days * TicksPerDay + hours * TicksPerHour + minutes * TicksPerMinute + seconds * TicksPerSecond + milliseconds * TicksPerMillisecond;
	}

	public long get_Ticks()
	{
		return m_ticks;
	}

	public int get_Days()
	{
		return (int)(m_ticks / TicksPerDay);
	}

	public int get_Hours()
	{
		return (int)(m_ticks / TicksPerHour % 24);
	}

	public int get_Minutes()
	{
		return (int)(m_ticks / TicksPerMinute % 60);
	}

	public int get_Seconds()
	{
		return (int)(m_ticks / TicksPerSecond % 60);
	}

	public double get_TotalMinutes()
	{
		return (double)m_ticks / TicksPerMinute;
	}

	public TimeSpan Add(TimeSpan ts)
	{
		// Overflow throws ArithmeticException here; .NET throws OverflowException.
		return FromTicks(java.lang.Math.addExact(m_ticks, ts.m_ticks));
	}

	public TimeSpan Subtract(TimeSpan ts)
	{
		return FromTicks(java.lang.Math.subtractExact(m_ticks, ts.m_ticks));
	}

	public int CompareTo(TimeSpan ts)
	{
		return Long.compare(m_ticks, ts.m_ticks);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof TimeSpan) && ((TimeSpan)o).m_ticks == m_ticks;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(m_ticks);
	}

	// .NET "c" format: [-][d.]hh:mm:ss[.fffffff]
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		long t = m_ticks;
		if (t < 0)
		{
			sb.append('-');
		}
		long days = java.lang.Math.abs(t / TicksPerDay);
		long rest = java.lang.Math.abs(t % TicksPerDay);
		if (days != 0)
		{
			sb.append(days).append('.');
		}
		sb.append(String.format("%02d:%02d:%02d", rest / TicksPerHour, rest / TicksPerMinute % 60, rest / TicksPerSecond % 60));
		if (rest % TicksPerSecond != 0)
		{
			sb.append(String.format(".%07d", rest % TicksPerSecond));
		}
		return sb.toString();
	}
}
