package Siteview.Xml;

/**
 Converts a date/time units to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlDateTimeUnitsCategory
{
	private XmlDateTimeUnitsCategory()
	{
	}

	public static String ToString(DateTimeUnits category)
	{
		// Null writes "", which reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static DateTimeUnits ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (DateTimeUnits category : DateTimeUnits.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Unmatched text also gives None, so a typo is not reported.
		return DateTimeUnits.None;
	}
}
