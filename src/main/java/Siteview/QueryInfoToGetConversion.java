package Siteview;

/**
 * The InfoToGet flags of a query: 1 all fields, 2 the requested fields, 4 keys only, 8 the count of rows
 * (which may be combined with one of the others). Their names are All, RequestedFields, Keys and Count.
 */
public final class QueryInfoToGetConversion
{
	private static final String[] s_astrNames = { "All", "RequestedFields", "Keys", "Count" };

	private QueryInfoToGetConversion()
	{
	}

	public static Boolean HasQueryInfoToGet(int nInfoToGet, int nFlag)
	{
		// True only when every bit of nFlag is set: (10, 8) is true, (10, 1) is false.
		return (nInfoToGet & nFlag) == nFlag;
	}

	/** A query gets all fields, the requested fields or the keys: exactly one of them. */
	public static Boolean IsQueryInfoToGetValid(int nInfoToGet)
	{
		// The Count bit is ignored. 10 leaves 2 and is valid; 3 and a lone 8 are not.
		int nOthers = nInfoToGet & ~8;
		return nOthers == 1 || nOthers == 2 || nOthers == 4;
	}

	/** Reads "All", "Keys, Count"... (names separated by ',' or '|') or the number itself. */
	public static int StringToQueryInfoToGet(String str)
	{
		int nResult = 0;
		// A null str throws. Names and numbers may be mixed: "2|Count" gives 10.
		for (String strPart : str.split("[,|]"))
		{
			String strName = strPart.trim();
			if (strName.length() == 0)
			{
				continue;
			}
			if (Character.isDigit(strName.charAt(0)))
			{
				nResult |= Integer.parseInt(strName);
				continue;
			}
			int nFlag = 0;
			for (int i = 0; i < s_astrNames.length; i++)
			{
				if (s_astrNames[i].equalsIgnoreCase(strName))
				{
					// The position in s_astrNames gives the bit: Keys, at index 2, gives 4.
					nFlag = 1 << i;
				}
			}
			if (nFlag == 0)
			{
				throw new SiteviewException("Unknown query information: " + strName, "QueryInfoToGetConversion.StringToQueryInfoToGet");
			}
			nResult |= nFlag;
		}
		return nResult;
	}
}
