package Siteview.Xml;

/**
 Converts a calculation function to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlFunctionCategory
{
	private XmlFunctionCategory()
	{
	}

	public static String ToString(CalcFunction category)
	{
		// Null writes "", which reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static CalcFunction ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CalcFunction category : CalcFunction.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Unmatched text gives None rather than an exception.
		return CalcFunction.None;
	}
}
