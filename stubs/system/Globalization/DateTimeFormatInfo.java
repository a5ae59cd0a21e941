// Stand-in for .NET System.Globalization.DateTimeFormatInfo, over java.time.temporal.WeekFields.
package system.Globalization;

import java.time.temporal.WeekFields;

public class DateTimeFormatInfo
{
	private final CultureInfo m_culture;

	DateTimeFormatInfo(CultureInfo culture)
	{
		m_culture = culture;
	}

	// as .NET DayOfWeek: 0 = Sunday ... 6 = Saturday; the invariant culture starts weeks on Sunday
	public Integer get_FirstDayOfWeek()
	{
		if (m_culture.isInvariant())
		{
			return 0;
		}
		return WeekFields.of(m_culture.getLocale()).getFirstDayOfWeek().getValue() % 7;
	}
}
