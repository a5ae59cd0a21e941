package Siteview.Xml;

/**
 Converts a calculation method to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlCalculateMethodCategory
{
	private XmlCalculateMethodCategory()
	{
	}

	public static String ToString(CalcMethod category)
	{
		// The name keeps the constant's own case. A null method writes "", which reads back as
		// None.
		return (category == null) ? "" : category.name();
	}

	public static CalcMethod ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CalcMethod category : CalcMethod.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return CalcMethod.None;
	}
}
