package Siteview.Xml;

/**
 Converts a business object category to and from the text written in definition XML (case-insensitive; unknown or empty text gives Standard).
*/
public final class XmlBusinessObjectCategory
{
	private XmlBusinessObjectCategory()
	{
	}

	public static String CategoryToXmlCategory(BusinessObjectCategory category)
	{
		// The category is written upper-cased, for example STANDARD. A null category writes "",
		// which reads back as Standard.
		return (category == null) ? "" : category.name().toUpperCase();
	}

	public static BusinessObjectCategory XmlCategoryToCategory(String strCategory)
	{
		// Only leading and trailing whitespace is removed before matching.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (BusinessObjectCategory category : BusinessObjectCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return BusinessObjectCategory.Standard;
	}
}
