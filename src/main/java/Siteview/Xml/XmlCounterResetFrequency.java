package Siteview.Xml;

/**
 Converts a counter reset frequency to and from the text written in definition XML (case-insensitive; unknown or empty text gives Never).
*/
public final class XmlCounterResetFrequency
{
	private XmlCounterResetFrequency()
	{
	}

	public static String ResetFrequencyToString(CounterResetFrequency category)
	{
		// The name keeps the constant's own case. Null writes "", which reads back as Never.
		return (category == null) ? "" : category.name();
	}

	public static CounterResetFrequency StringToResetFrequency(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CounterResetFrequency category : CounterResetFrequency.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		// Any unmatched text, misspellings included, silently gives Never.
		return CounterResetFrequency.Never;
	}
}
