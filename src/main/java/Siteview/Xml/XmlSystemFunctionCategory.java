package Siteview.Xml;

/**
 Converts a system function to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlSystemFunctionCategory
{
	private XmlSystemFunctionCategory()
	{
	}

	public static String ToString(FunctionCategory category)
	{
		// Null writes "", which reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static FunctionCategory ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (FunctionCategory category : FunctionCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Any unmatched text, misspellings included, gives None without an error.
		return FunctionCategory.None;
	}
}
