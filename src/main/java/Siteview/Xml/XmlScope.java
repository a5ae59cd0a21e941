package Siteview.Xml;

import system.ArgumentException;

/**
 Converts a definition scope (the scope flag numbers used by the definition library: 1 = User, 2 = Team,
 4 = Role, 16 = Global) to and from its text (case-insensitive; unknown text is rejected).
*/
public final class XmlScope
{
	/**
	 * The two arrays are parallel: s_names[i] is the text for s_scopes[i]. Keep them the same
	 * length and order.
	 */
	private static final int[] s_scopes = { 1, 2, 4, 16 };
	private static final String[] s_names = { "User", "Team", "Role", "Global" };

	private XmlScope()
	{
	}

	public static String CategoryToXmlCategory(int nScope)
	{
		// Only single flags convert. A combined value such as 3 (User and Team) is rejected.
		for (int i = 0; i < s_scopes.length; i++)
		{
			if (s_scopes[i] == nScope)
			{
				return s_names[i];
			}
		}
		throw new ArgumentException("Unknown scope: " + nScope, "nScope");
	}

	public static int XmlCategoryToCategory(String strScope)
	{
		String strText = (strScope == null) ? "" : strScope.trim();
		for (int i = 0; i < s_names.length; i++)
		{
			if (s_names[i].equalsIgnoreCase(strText))
			{
				return s_scopes[i];
			}
		}
		throw new ArgumentException("Unknown scope: " + strScope, "strScope");
	}
}
