/*
 * Static string helpers: a blank test, case-insensitive {TOKEN} replacement, left and right cuts
 * that accept null strings, a prefix test and comma-list building. Several callers can chain them,
 * for example testing a list with IsEmpty before AddCommaDelimitedItem appends to it.
 */
package Siteview;

public class StringUtils
{
	public static Boolean IsEmpty(String str)
	{
		// A whitespace-only string counts as empty, so "   " gives true.
		return str == null || str.trim().length() == 0;
	}

	// Tokens in resource texts are written {TOKEN}: the name in braces, matched without regard to case.
	public static String SetToken(String strText, String strToken, Object value)
	{
		if (strText == null)
		{
			return null;
		}
		String token = "{" + strToken + "}";
		String text = (value == null) ? "" : value.toString();
		StringBuilder sb = new StringBuilder();
		int start = 0;
		// Example: SetToken("a{x}b{X}", "x", 5) matches at 1 and 5 without regard to case and
		// returns "a5b5"; text with no match comes back unchanged.
		for (int pos = 0; pos + token.length() <= strText.length(); pos++)
		{
			if (strText.regionMatches(true, pos, token, 0, token.length()))
			{
				sb.append(strText, start, pos).append(text);
				start = pos + token.length();
				// One less than start because the loop's pos++ moves it onto start, so scanning
				// resumes right after the token and the inserted value is never searched for
				// tokens.
				pos = start - 1;
			}
		}
		sb.append(strText.substring(start));
		return sb.toString();
	}

	public static String Left(String str, Integer nLength)
	{
		if (str == null)
		{
			return "";
		}
		// Negative lengths act as zero, so Left("abc", -2) is "" and Left("abc", 9) is "abc".
		int n = java.lang.Math.max(0, nLength.intValue());
		return (n >= str.length()) ? str : str.substring(0, n);
	}

	public static String Right(String str, int nLength)
	{
		if (str == null)
		{
			return "";
		}
		int n = java.lang.Math.max(0, nLength);
		// Right("abcdef", 2) takes substring(4), which is "ef".
		return (n >= str.length()) ? str : str.substring(str.length() - n);
	}

	// True when strText begins with strPrefix.
	public static boolean CompareLeft(String strPrefix, String strText, boolean bIgnoreCase)
	{
		// A null prefix or text gives false; an empty prefix matches any non-null text.
		if (strPrefix == null || strText == null || strText.length() < strPrefix.length())
		{
			return false;
		}
		return strText.regionMatches(bIgnoreCase, 0, strPrefix, 0, strPrefix.length());
	}

	public static String AddCommaDelimitedItem(String strList, String strItem)
	{
		// An empty or blank list gives just the item, so adding "a" to "" gives "a", then adding
		// "b" gives "a,b".
		if (IsEmpty(strList))
		{
			return strItem;
		}
		return strList + "," + strItem;
	}
}
