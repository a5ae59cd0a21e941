/*
 * Maps a stored zone index to an IANA zone id and converts wall-clock DateTime values between the
 * machine's default zone and that zone. Outside code can get an instance only from FromIndex,
 * because the constructor is private. FromIndex returns null for a null or unmapped index, so
 * callers must check the result. Each conversion turns the DateTime into a LocalDateTime to the
 * second and places it in the source zone. It then moves it to the same instant in the target zone
 * and builds a new DateTime from the result.
 */
package Siteview.HoursOfOperation;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;

import system.DateTime;

/**
 * The time zone an hours of operation definition runs in, known by its stored index
 * (the Windows time zone index numbering), and conversions between the local time of
 * this machine and the time in that zone.
 */
public class TimeZoneData
{
	/**
	 * Index-to-zone-id table, filled once by the static block below and only read afterwards. The
	 * numbering has gaps, and any index not put here makes FromIndex return null.
	 */
	private static final HashMap<Integer, String> s_zones = new HashMap<Integer, String>();

	static
	{
		s_zones.put(0, "Etc/GMT+12");
		s_zones.put(1, "Pacific/Pago_Pago");
		s_zones.put(2, "Pacific/Honolulu");
		s_zones.put(3, "America/Anchorage");
		s_zones.put(4, "America/Los_Angeles");
		s_zones.put(10, "America/Denver");
		s_zones.put(13, "America/Chihuahua");
		s_zones.put(15, "America/Phoenix");
		s_zones.put(20, "America/Chicago");
		s_zones.put(25, "America/Regina");
		s_zones.put(30, "America/Mexico_City");
		s_zones.put(33, "America/Guatemala");
		s_zones.put(35, "America/New_York");
		s_zones.put(40, "America/Indiana/Indianapolis");
		s_zones.put(45, "America/Bogota");
		s_zones.put(50, "America/Halifax");
		s_zones.put(55, "America/La_Paz");
		s_zones.put(56, "America/Santiago");
		s_zones.put(60, "America/St_Johns");
		s_zones.put(65, "America/Sao_Paulo");
		s_zones.put(70, "America/Argentina/Buenos_Aires");
		s_zones.put(73, "America/Godthab");
		s_zones.put(75, "Atlantic/South_Georgia");
		s_zones.put(80, "Atlantic/Azores");
		s_zones.put(83, "Atlantic/Cape_Verde");
		s_zones.put(85, "Europe/London");
		s_zones.put(90, "Atlantic/Reykjavik");
		s_zones.put(95, "Europe/Budapest");
		s_zones.put(100, "Europe/Warsaw");
		s_zones.put(105, "Europe/Paris");
		s_zones.put(110, "Europe/Berlin");
		s_zones.put(113, "Africa/Lagos");
		s_zones.put(115, "Europe/Bucharest");
		s_zones.put(120, "Africa/Cairo");
		s_zones.put(125, "Europe/Helsinki");
		s_zones.put(130, "Europe/Athens");
		s_zones.put(135, "Asia/Jerusalem");
		s_zones.put(140, "Africa/Johannesburg");
		s_zones.put(145, "Europe/Moscow");
		s_zones.put(150, "Asia/Riyadh");
		s_zones.put(155, "Africa/Nairobi");
		s_zones.put(158, "Asia/Baghdad");
		s_zones.put(160, "Asia/Tehran");
		s_zones.put(165, "Asia/Dubai");
		s_zones.put(170, "Asia/Yerevan");
		s_zones.put(175, "Asia/Kabul");
		s_zones.put(180, "Asia/Yekaterinburg");
		s_zones.put(185, "Asia/Karachi");
		s_zones.put(190, "Asia/Kolkata");
		s_zones.put(193, "Asia/Kathmandu");
		s_zones.put(195, "Asia/Almaty");
		s_zones.put(200, "Asia/Colombo");
		s_zones.put(201, "Asia/Novosibirsk");
		s_zones.put(203, "Asia/Yangon");
		s_zones.put(205, "Asia/Bangkok");
		s_zones.put(207, "Asia/Krasnoyarsk");
		s_zones.put(210, "Asia/Shanghai");
		s_zones.put(215, "Asia/Singapore");
		s_zones.put(220, "Asia/Taipei");
		s_zones.put(225, "Australia/Perth");
		s_zones.put(227, "Asia/Irkutsk");
		s_zones.put(230, "Asia/Seoul");
		s_zones.put(235, "Asia/Tokyo");
		s_zones.put(240, "Asia/Yakutsk");
		s_zones.put(245, "Australia/Darwin");
		s_zones.put(250, "Australia/Adelaide");
		s_zones.put(255, "Australia/Sydney");
		s_zones.put(260, "Australia/Brisbane");
		s_zones.put(265, "Australia/Hobart");
		s_zones.put(270, "Asia/Vladivostok");
		s_zones.put(275, "Pacific/Port_Moresby");
		s_zones.put(280, "Pacific/Guadalcanal");
		s_zones.put(285, "Pacific/Fiji");
		s_zones.put(290, "Pacific/Auckland");
		s_zones.put(300, "Pacific/Tongatapu");
	}

	/**
	 * The zone fixed at construction; both conversions either start from it or end in it.
	 */
	private ZoneId m_zone;

	private TimeZoneData(ZoneId zone)
	{
		m_zone = zone;
	}

	/**
	 * Returns the time zone with the given index, or null when the index is unknown.
	 */
	public static TimeZoneData FromIndex(Integer nIndex)
	{
		// A null index and an unmapped index both give null. Each successful call builds a fresh
		// instance.
		if (nIndex == null)
			return null;
		String strZone = s_zones.get(nIndex);
		if (strZone == null)
			return null;
		return new TimeZoneData(ZoneId.of(strZone));
	}

	/**
	 * Converts a local date and time of this machine to the date and time in this zone.
	 */
	public DateTime GetHOPZoneDateTimeUsingWinApi(DateTime localDateTime)
	{
		LocalDateTime local = ToLocalDateTime(localDateTime);
		// With the machine in America/New_York and this zone Europe/London, 10:00 local on a day
		// when both are on standard time becomes 15:00. If the local time falls in a
		// daylight-saving gap of the machine zone, atZone moves it later by the length of the gap.
		// In an overlap, the earlier offset is used.
		return FromLocalDateTime(local.atZone(ZoneId.systemDefault()).withZoneSameInstant(m_zone).toLocalDateTime());
	}

	/**
	 * Converts a date and time in this zone to the local date and time of this machine.
	 */
	public DateTime TranslateHOPZoneDateTimeToLocalTime(DateTime hopDateTime)
	{
		LocalDateTime hop = ToLocalDateTime(hopDateTime);
		// This is the reverse of GetHOPZoneDateTimeUsingWinApi. The same gap and overlap rules
		// apply, but to wall times in this zone.
		return FromLocalDateTime(hop.atZone(m_zone).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime());
	}

	private static LocalDateTime ToLocalDateTime(DateTime dt)
	{
		// Only year through second are read, so fractions of a second are dropped. Fields that
		// LocalDateTime rejects make it throw a DateTimeException.
		return LocalDateTime.of(dt.get_Year(), dt.get_Month(), dt.get_Day(), dt.get_Hour(), dt.get_Minute(), dt.get_Second());
	}

	private static DateTime FromLocalDateTime(LocalDateTime ldt)
	{
		// Fills a new DateTime field by field, so results never carry a fraction of a second.
		DateTime dt = new DateTime();
		dt.__Ctor__(ldt.getYear(), ldt.getMonthValue(), ldt.getDayOfMonth(), ldt.getHour(), ldt.getMinute(), ldt.getSecond());
		return dt;
	}
}
