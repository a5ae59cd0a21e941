package Siteview.Xml;

/**
 Converts a rule category to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlRuleCategory
{
	private XmlRuleCategory()
	{
	}

	public static String ToString(RuleCategory category)
	{
		// Null writes "", which reads back as None.
		return (category == null) ? "" : category.name();
	}

	public static RuleCategory ToCategory(String strCategory)
	{
		// The text is trimmed and compared without regard to case, so " regexmatch " gives
		// RegExMatch.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (RuleCategory category : RuleCategory.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return RuleCategory.None;
	}
}
