package Siteview.Xml;

import system.ArgumentException;

/**
 Converts a relationship category to and from the text written in definition XML (case-insensitive; unknown text is rejected).
*/
public final class XmlRelationshipCategory
{
	private XmlRelationshipCategory()
	{
	}

	public static String CategoryToXmlCategory(RelationshipCategory category)
	{
		// The category is written upper-cased, for example CONTAINSEMBEDDED. Null writes "", which
		// XmlCategoryToCategory rejects.
		return (category == null) ? "" : category.name().toUpperCase();
	}

	public static RelationshipCategory XmlCategoryToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (RelationshipCategory category : RelationshipCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Empty text is rejected as unknown. The message shows the text untrimmed.
		throw new ArgumentException("Unknown relationship category: " + strCategory, "strCategory");
	}
}
