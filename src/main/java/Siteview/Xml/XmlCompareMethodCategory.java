package Siteview.Xml;

/**
 Converts a compare method to and from the text written in definition XML (case-insensitive; unknown or empty text gives Default).
*/
public final class XmlCompareMethodCategory
{
	private XmlCompareMethodCategory()
	{
	}

	public static String ToString(CompareMethod category)
	{
		// Null writes "", which reads back as Default, not as null.
		return (category == null) ? "" : category.name();
	}

	public static CompareMethod ToCategory(String strCategory)
	{
		// Surrounding whitespace is trimmed and case is ignored.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CompareMethod category : CompareMethod.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return CompareMethod.Default;
	}
}
