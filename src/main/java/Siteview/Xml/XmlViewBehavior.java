package Siteview.Xml;

/**
 Converts a view behavior to and from the text written in definition XML (case-insensitive; unknown or empty text gives Base).
*/
public final class XmlViewBehavior
{
	private XmlViewBehavior()
	{
	}

	public static String ViewBehaviorToString(ViewBehavior category)
	{
		// Null writes "", which reads back as Base.
		return (category == null) ? "" : category.name();
	}

	public static ViewBehavior StringToViewBehavior(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (ViewBehavior category : ViewBehavior.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Unmatched text, for example a misspelled behavior, gives Base.
		return ViewBehavior.Base;
	}
}
