package Siteview.Xml;

/**
 Converts a calculation result to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlResultCategory
{
	private XmlResultCategory()
	{
	}

	public static String ToString(CalcResult category)
	{
		// Null writes "", which reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static CalcResult ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CalcResult category : CalcResult.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Unmatched text gives None and raises no exception.
		return CalcResult.None;
	}
}
