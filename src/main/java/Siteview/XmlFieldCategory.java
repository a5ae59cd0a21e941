package Siteview;

import system.Type;

// Converts a field category (4 text, 8 number, 16 logical, 32 date/time, 64 binary) to and from
// the text written in definition XML, and gives the type of the values of such a field.
public final class XmlFieldCategory
{
	/**
	 * The three arrays are parallel by index: the category, its XML name, and the type of its
	 * values. "[B" is the class name of byte[].
	 */
	private static final int[] s_anCategories = { 4, 8, 16, 32, 64 };
	private static final String[] s_astrNames = { "Text", "Number", "Logical", "DateTime", "Binary" };
	private static final String[] s_astrTypes = { "java.lang.String", "java.lang.Double", "java.lang.Boolean", "system.DateTime", "[B" };

	private XmlFieldCategory()
	{
	}

	public static String CategoryToXmlCategory(int nCategory)
	{
		for (int i = 0; i < s_anCategories.length; i++)
			if (s_anCategories[i] == nCategory)
				return s_astrNames[i];
		// Categories outside the table, 2 included, write "Unknown", which reads back as 2.
		return "Unknown";
	}

	// unknown text gives category 2 (unknown)
	public static int XmlCategoryToCategory(String strCategory)
	{
		String str = (strCategory == null) ? "" : strCategory.trim();
		for (int i = 0; i < s_astrNames.length; i++)
			if (s_astrNames[i].equalsIgnoreCase(str))
				return s_anCategories[i];
		return 2;
	}

	public static Type CategoryToSystemType(int nCategory)
	{
		for (int i = 0; i < s_anCategories.length; i++)
			if (s_anCategories[i] == nCategory)
				return Type.GetType(s_astrTypes[i]);
		// Unlisted categories get the String type, the same as Text.
		return Type.GetType("java.lang.String");
	}
}
