// Stand-in for .NET System.DateTime (local time, 100-nanosecond ticks from 0001-01-01), over java.time.LocalDateTime.
package system;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import system.Globalization.CultureInfo;

public class DateTime
{
	private static final LocalDateTime MIN = LocalDateTime.of(1, 1, 1, 0, 0);
	private static final long MIN_EPOCH_DAY = MIN.toLocalDate().toEpochDay();

	public static final DateTime MinValue = new DateTime();
	public static final DateTime MaxValue = new DateTime(LocalDateTime.of(9999, 12, 31, 23, 59, 59, 999999900));

	// invariant culture patterns
	private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("MM/dd/uuuu", Locale.ROOT);
	private static final DateTimeFormatter GENERAL = DateTimeFormatter.ofPattern("MM/dd/uuuu HH:mm:ss", Locale.ROOT);

	private static final DateTimeFormatter[] PARSE_DATES = {
		DateTimeFormatter.ofPattern("uuuu-M-d", Locale.ROOT),
		DateTimeFormatter.ofPattern("M/d/uuuu", Locale.ROOT),
		DateTimeFormatter.ofPattern("uuuu/M/d", Locale.ROOT),
	};
	private static final DateTimeFormatter[] PARSE_TIMES = {
		new DateTimeFormatterBuilder().appendPattern("H:mm").optionalStart().appendPattern(":ss")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd().optionalEnd()
			.toFormatter(Locale.ROOT),
		new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h[:mm[:ss]][ ]a").toFormatter(Locale.US),
	};
	private static final Pattern DATE_AND_TIME = Pattern.compile("(\\d+[-/]\\d+[-/]\\d+)(?:[T ]\\s*(.+))?");

	LocalDateTime m_value;

	public DateTime()
	{
		m_value = MIN;
	}

	private DateTime(LocalDateTime value)
	{
		m_value = value.withNano(value.getNano() / 100 * 100);
	}

	public void __Ctor__(int year, int month, int day)
	{
		__Ctor__(year, month, day, 0, 0, 0);
	}

	public void __Ctor__(int year, int month, int day, int hour, int minute, int second)
	{
		try
		{
			m_value = LocalDateTime.of(year, month, day, hour, minute, second);
		}
		catch (java.time.DateTimeException e)
		{
			throw new ArgumentOutOfRangeException("Year, Month, and Day parameters describe an un-representable DateTime.");
		}
	}

	public static DateTime get_Now()
	{
		return new DateTime(LocalDateTime.now());
	}

	public static DateTime get_Today()
	{
		return new DateTime(LocalDate.now().atStartOfDay());
	}

	// accepts ISO 8601 (with or without offset), yyyy-M-d, M/d/yyyy and yyyy/M/d dates, each optionally followed by a
	// 24-hour or AM/PM time; a time alone is taken on today's date
	public static DateTime Parse(String s)
	{
		if (s == null)
		{
			throw new ArgumentException("String reference not set to an instance of a String.", "s");
		}
		String str = s.trim();
		try
		{
			return new DateTime(OffsetDateTime.parse(str).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime());
		}
		catch (DateTimeParseException e)
		{
		}
		// These date orders are fixed whatever the current culture, unlike .NET, whose Parse
		// follows the current culture's date order.
		Matcher m = DATE_AND_TIME.matcher(str);
		LocalDate date;
		String time;
		if (m.matches())
		{
			date = ParseDate(m.group(1), s);
			time = m.group(2);
		}
		else
		{
			date = LocalDate.now();
			time = str;
		}
		return new DateTime(date.atTime(time == null ? LocalTime.MIDNIGHT : ParseTime(time.trim(), s)));
	}

	private static LocalDate ParseDate(String date, String s)
	{
		for (DateTimeFormatter f : PARSE_DATES)
		{
			try
			{
				return LocalDate.parse(date, f);
			}
			catch (DateTimeParseException e)
			{
			}
		}
		throw new FormatException("String '" + s + "' was not recognized as a valid DateTime.");
	}

	private static LocalTime ParseTime(String time, String s)
	{
		for (DateTimeFormatter f : PARSE_TIMES)
		{
			try
			{
				return LocalTime.parse(time, f);
			}
			catch (DateTimeParseException e)
			{
			}
		}
		throw new FormatException("String '" + s + "' was not recognized as a valid DateTime.");
	}

	public int get_Year()
	{
		return m_value.getYear();
	}

	public int get_Month()
	{
		return m_value.getMonthValue();
	}

	public int get_Day()
	{
		return m_value.getDayOfMonth();
	}

	public int get_Hour()
	{
		return m_value.getHour();
	}

	public int get_Minute()
	{
		return m_value.getMinute();
	}

	public int get_Second()
	{
		return m_value.getSecond();
	}

	public int get_Millisecond()
	{
		return m_value.getNano() / 1000000;
	}

	// as .NET DayOfWeek: 0 = Sunday ... 6 = Saturday
	public int get_DayOfWeek()
	{
		return m_value.getDayOfWeek().getValue() % 7;
	}

	public int get_DayOfYear()
	{
		return m_value.getDayOfYear();
	}

	public long get_Ticks()
	{
		return (m_value.toLocalDate().toEpochDay() - MIN_EPOCH_DAY) * TimeSpan.TicksPerDay + m_value.toLocalTime().toNanoOfDay() / 100;
	}

	public DateTime get_Date()
	{
		return new DateTime(m_value.toLocalDate().atStartOfDay());
	}

	public TimeSpan get_TimeOfDay()
	{
		return TimeSpan.FromTicks(m_value.toLocalTime().toNanoOfDay() / 100);
	}

	private static DateTime FromTicks(long ticks)
	{
		if (ticks < 0 || ticks > MaxValue.get_Ticks())
		{
			throw new ArgumentOutOfRangeException("The added or subtracted value results in an un-representable DateTime.");
		}
		LocalDate d = LocalDate.ofEpochDay(MIN_EPOCH_DAY + ticks / TimeSpan.TicksPerDay);
		return new DateTime(d.atTime(LocalTime.ofNanoOfDay(ticks % TimeSpan.TicksPerDay * 100)));
	}

	// .NET rounds a fractional amount of a unit to the nearest millisecond
	private DateTime AddUnits(double value, long ticksPerUnit)
	{
		long millis = java.lang.Math.round(value * (ticksPerUnit / TimeSpan.TicksPerMillisecond));
		return FromTicks(get_Ticks() + millis * TimeSpan.TicksPerMillisecond);
	}

	public DateTime Add(TimeSpan value)
	{
		return FromTicks(get_Ticks() + value.get_Ticks());
	}

	public DateTime AddDays(double value)
	{
		return AddUnits(value, TimeSpan.TicksPerDay);
	}

	public DateTime AddHours(double value)
	{
		return AddUnits(value, TimeSpan.TicksPerHour);
	}

	public DateTime AddMinutes(double value)
	{
		return AddUnits(value, TimeSpan.TicksPerMinute);
	}

	public DateTime AddSeconds(double value)
	{
		return AddUnits(value, TimeSpan.TicksPerSecond);
	}

	public DateTime AddMilliseconds(double value)
	{
		return AddUnits(value, TimeSpan.TicksPerMillisecond);
	}

	public DateTime AddMonths(int months)
	{
		// A result past year 9999 or before year 1 is kept here without error, unlike .NET, whose
		// AddMonths and AddYears throw ArgumentOutOfRangeException; AddYears below does the same.
		return new DateTime(m_value.plusMonths(months));
	}

	public DateTime AddYears(int years)
	{
		return new DateTime(m_value.plusYears(years));
	}

	public TimeSpan Subtract(DateTime value)
	{
		return TimeSpan.FromTicks(get_Ticks() - value.get_Ticks());
	}

	public DateTime Subtract(TimeSpan value)
	{
		return FromTicks(get_Ticks() - value.get_Ticks());
	}

	public int CompareTo(DateTime value)
	{
		return m_value.compareTo(value.m_value);
	}

	public String ToShortDateString()
	{
		// Always MM/dd/yyyy here, unlike .NET, which uses the current culture's short date
		// pattern.
		return m_value.format(SHORT_DATE);
	}

	// the invariant culture gives MM/dd/yyyy HH:mm:ss, other cultures their short date and medium time
	public String ToString(CultureInfo culture)
	{
		if (culture.get_Name().isEmpty())
		{
			return m_value.format(GENERAL);
		}
		return m_value.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.MEDIUM).withLocale(culture.getLocale()));
	}

	@Override
	public String toString()
	{
		// Always the invariant MM/dd/yyyy HH:mm:ss form here, unlike .NET, whose ToString follows
		// the current culture.
		return m_value.format(GENERAL);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof DateTime) && ((DateTime)o).m_value.equals(m_value);
	}

	@Override
	public int hashCode()
	{
		return m_value.hashCode();
	}
}
