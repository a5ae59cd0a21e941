package Siteview.Xml;

import system.ArgumentException;

/**
 Reads a day of the week written in definition XML (English day name or its first three letters,
 case-insensitive) as the .NET day number: 0 = Sunday ... 6 = Saturday.
*/
public final class XmlDaysOfWeek
{
	private static final String[] s_days = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	private XmlDaysOfWeek()
	{
	}

	public static int StringToDayOfWeek(String strDay)
	{
		String strText = (strDay == null) ? "" : strDay.trim();
		for (int i = 0; i < s_days.length; i++)
		{
			// Accepts the full name or exactly its first three letters. "wed" gives 3, but "Wedn"
			// matches neither form and is rejected.
			if (s_days[i].equalsIgnoreCase(strText) || s_days[i].substring(0, 3).equalsIgnoreCase(strText))
			{
				return i;
			}
		}
		throw new ArgumentException("Unknown day of the week: " + strDay, "strDay");
	}
}
