package Siteview.Xml;

/**
 Converts the target medium of a perspective or role (0 = Windows client, 1 = Web client)
 to and from its text (case-insensitive; unknown or empty text gives the Windows client).
*/
public final class XmlTargetMedium
{
	private static final String[] s_media = { "Windows", "Web" };

	private XmlTargetMedium()
	{
	}

	public static int StringToTargetMedium(String strTarget)
	{
		String strText = (strTarget == null) ? "" : strTarget.trim();
		for (int i = 0; i < s_media.length; i++)
		{
			if (s_media[i].equalsIgnoreCase(strText))
			{
				// The array index is the medium number.
				return i;
			}
		}
		return 0;
	}

	public static String TargetMediumToString(int nTarget)
	{
		// Out-of-range numbers such as 2 or -1 write "Windows", so they read back as 0.
		return (nTarget >= 0 && nTarget < s_media.length) ? s_media[nTarget] : s_media[0];
	}
}
