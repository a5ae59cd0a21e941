package Siteview.Xml;

/**
 Converts a date format to and from the text written in definition XML (case-insensitive; unknown or empty text gives SystemShortDate).
*/
public final class XmlDateFormat
{
	private XmlDateFormat()
	{
	}

	public static String ToString(DateFormat category)
	{
		// Null writes "", which reads back as SystemShortDate rather than null.
		return (category == null) ? "" : category.name();
	}

	public static DateFormat ToCategory(String strCategory)
	{
		// Leading and trailing whitespace is ignored.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (DateFormat category : DateFormat.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return DateFormat.SystemShortDate;
	}
}
