package Siteview.Xml;

/**
 Converts a character format to and from the text written in definition XML (case-insensitive; unknown or empty text gives None).
*/
public final class XmlCharacterFormat
{
	private XmlCharacterFormat()
	{
	}

	public static String ToString(CharacterFormat category)
	{
		// The name is written in the constant's mixed case. Null writes "", which reads back as
		// None.
		return (category == null) ? "" : category.name();
	}

	public static CharacterFormat ToCategory(String strCategory)
	{
		// Whitespace around the text is ignored.
		String strText = (strCategory == null) ? "" : strCategory.trim();
		for (CharacterFormat category : CharacterFormat.values())
		{
			if (category.name().equalsIgnoreCase(strText))
			{
				return category;
			}
		}
		return CharacterFormat.None;
	}
}
