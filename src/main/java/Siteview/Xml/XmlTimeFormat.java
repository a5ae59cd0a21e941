package Siteview.Xml;

/**
 Converts a time format to and from the text written in definition XML (case-insensitive; unknown or empty text gives SystemShortTime).
*/
public final class XmlTimeFormat
{
	private XmlTimeFormat()
	{
	}

	public static String ToString(TimeFormat category)
	{
		// Null writes "", which reads back as SystemShortTime.
		return (category == null) ? "" : category.name();
	}

	public static TimeFormat ToCategory(String strCategory)
	{
		// Surrounding whitespace is ignored and matching ignores case.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (TimeFormat category : TimeFormat.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return TimeFormat.SystemShortTime;
	}
}
