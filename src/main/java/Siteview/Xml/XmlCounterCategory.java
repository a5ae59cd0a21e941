package Siteview.Xml;

import system.ArgumentException;

/**
 Converts a counter category to and from the text written in definition XML (case-insensitive; unknown text is rejected).
*/
public final class XmlCounterCategory
{
	private XmlCounterCategory()
	{
	}

	public static String CounterCategoryToString(CounterCategory category)
	{
		// The category is written upper-cased. Null writes "", which StringToCounterCategory
		// rejects.
		return (category == null) ? "" : category.name().toUpperCase();
	}

	public static CounterCategory StringToCounterCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CounterCategory category : CounterCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Empty or whitespace-only text is rejected too, not mapped to a default.
		throw new ArgumentException("Unknown counter category: " + strCategory, "strCategory");
	}
}
