package Siteview.Xml;

/**
 Converts a formatting direction to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlFormattingDirection
{
	private XmlFormattingDirection()
	{
	}

	public static String ToString(FormattingDirection category)
	{
		// The name is written in the constant's own case, for example Left. Null writes "", which
		// reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static FormattingDirection ToCategory(String strCategory)
	{
		// Surrounding whitespace is ignored.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (FormattingDirection category : FormattingDirection.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return FormattingDirection.None;
	}
}
