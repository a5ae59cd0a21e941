package Siteview.Xml;

import system.Type;

/**
 Maps the text shown for an enum value back to the value's name.
*/
public final class LocalizeHelper
{
	private LocalizeHelper()
	{
	}

	/**
	 Returns the name of the constant of the enum type whose name matches strText, compared without
	 regard to case, spaces and a trailing "()"; strText itself when no constant matches.
	*/
	public static Object Parse(Type enumType, String strText)
	{
		if (strText == null)
		{
			return null;
		}
		// Only plain spaces are removed, so "Left Outer Join" matches LeftOuterJoin, but tabs
		// stay.
		String strName = strText.replace(" ", "");
		if (strName.endsWith("()"))
		{
			strName = strName.substring(0, strName.length() - 2);
		}
		// getEnumConstants gives null for a non-enum type, and the text then comes back unchanged.
		Object[] constants = enumType.get_JavaClass().getEnumConstants();
		if (constants != null)
		{
			for (Object constant : constants)
			{
				if (((Enum<?>)constant).name().equalsIgnoreCase(strName))
				{
					return ((Enum<?>)constant).name();
				}
			}
		}
		// This is the text as passed, spaces and "()" included.
		return strText;
	}
}
