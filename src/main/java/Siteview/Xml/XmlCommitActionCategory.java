package Siteview.Xml;

import system.ArgumentException;

/**
 Converts a commit action category to and from the text written in definition XML (case-insensitive; unknown text is rejected).
*/
public final class XmlCommitActionCategory
{
	private XmlCommitActionCategory()
	{
	}

	public static String CategoryToXmlCategory(CommitActionCategory category)
	{
		// The category is written upper-cased. A null category writes "", which
		// XmlCategoryToCategory rejects, so null does not round-trip.
		return (category == null) ? "" : category.name().toUpperCase();
	}

	public static CommitActionCategory XmlCategoryToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CommitActionCategory category : CommitActionCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// The message shows the text as given, before trimming.
		throw new ArgumentException("Unknown commit action category: " + strCategory, "strCategory");
	}
}
