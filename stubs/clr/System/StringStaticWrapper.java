// Stand-in for the static members of .NET System.String (and its instance members taking the string first).
package clr.System;

import java.util.ArrayList;
import java.util.List;

/**
 * Character.isWhitespace, used here for null or empty separator and trim sets, does not count
 * non-breaking spaces such as U+00A0, which .NET's char.IsWhiteSpace treats as white space.
 */
public class StringStaticWrapper
{
	// like .NET: null sorts first, the result is -1, 0 or 1; case-sensitive order puts lower case before upper case
	public static int Compare(String strA, String strB)
	{
		return Compare(strA, strB, false);
	}

	public static int Compare(String strA, String strB, boolean ignoreCase)
	{
		if (strA == null || strB == null)
			return strA == strB ? 0 : (strA == null ? -1 : 1);
		int result = strA.compareToIgnoreCase(strB);
		if (result == 0 && !ignoreCase)
			result = strB.compareTo(strA);
		return Integer.signum(result);
	}

	public static boolean Equals(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean IsNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	public static String PadLeft(String s, int totalWidth)
	{
		return PadLeft(s, totalWidth, ' ');
	}

	public static String PadLeft(String s, int totalWidth, char paddingChar)
	{
		return Padding(s, totalWidth, paddingChar) + s;
	}

	public static String PadRight(String s, int totalWidth)
	{
		return PadRight(s, totalWidth, ' ');
	}

	public static String PadRight(String s, int totalWidth, char paddingChar)
	{
		return s + Padding(s, totalWidth, paddingChar);
	}

	/**
	 * A negative totalWidth just adds no padding here, whereas .NET PadLeft and PadRight throw
	 * ArgumentOutOfRangeException.
	 */
	private static String Padding(String s, int totalWidth, char paddingChar)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		for (int i = s.length(); i < totalWidth; i++)
			sb.append(paddingChar);
		return sb.toString();
	}

	public static String Remove(String s, int startIndex)
	{
		// A bad startIndex throws StringIndexOutOfBoundsException here, not the
		// ArgumentOutOfRangeException that .NET Remove throws.
		return s.substring(0, startIndex);
	}

	public static String Remove(String s, int startIndex, int count)
	{
		return s.substring(0, startIndex) + s.substring(startIndex + count);
	}

	// options: 1 = StringSplitOptions.RemoveEmptyEntries
	public static String[] Split(String s, String[] separator, int options)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int i = 0;
		while (i < s.length())
		{
			String found = null;
			// A null separator array throws NullPointerException here, and an empty one leaves the
			// string unsplit, while .NET splits on white space in both cases.
			for (String sep : separator)
			{
				if (sep != null && sep.length() > 0 && s.startsWith(sep, i))
				{
					found = sep;
					break;
				}
			}
			if (found == null)
			{
				i++;
				continue;
			}
			AddPart(parts, s.substring(start, i), options);
			i += found.length();
			start = i;
		}
		AddPart(parts, s.substring(start), options);
		return parts.toArray(new String[0]);
	}

	private static void AddPart(List<String> parts, String part, int options)
	{
		if ((options & 1) == 0 || part.length() > 0)
			parts.add(part);
	}

	public static String[] Split(String s, char[] separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (IsTrimChar(s.charAt(i), separator))
			{
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[0]);
	}

	public static String Trim(String s, char[] trimChars)
	{
		return TrimEnd(TrimStart(s, trimChars), trimChars);
	}

	public static String TrimEnd(String s, char[] trimChars)
	{
		int end = s.length();
		while (end > 0 && IsTrimChar(s.charAt(end - 1), trimChars))
			end--;
		return s.substring(0, end);
	}

	public static String TrimStart(String s, char[] trimChars)
	{
		int start = 0;
		while (start < s.length() && IsTrimChar(s.charAt(start), trimChars))
			start++;
		return s.substring(start);
	}

	// a null or empty set of characters means white space, as in .NET
	private static boolean IsTrimChar(char c, char[] chars)
	{
		if (chars == null || chars.length == 0)
			return Character.isWhitespace(c);
		for (char t : chars)
		{
			if (t == c)
				return true;
		}
		return false;
	}
}
