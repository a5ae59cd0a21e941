// Stand-in for .NET System.Text.RegularExpressions.Regex, over java.util.regex.Pattern.
package system.Text.RegularExpressions;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import system.ArgumentException;

public class Regex
{
	// .NET RegexOptions values
	private static final int IgnoreCase = 1;
	private static final int IgnorePatternWhitespace = 32;

	private final Pattern m_pattern;

	public Regex(String pattern)
	{
		this(pattern, 0);
	}

	public Regex(String pattern, int options)
	{
		// Options other than IgnoreCase and IgnorePatternWhitespace, such as Multiline, are
		// ignored here; .NET applies them.
		int flags = 0;
		if ((options & IgnoreCase) != 0)
			flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		if ((options & IgnorePatternWhitespace) != 0)
			flags |= Pattern.COMMENTS;
		try
		{
			m_pattern = Pattern.compile(pattern, flags);
		}
		catch (PatternSyntaxException e)
		{
			throw new ArgumentException(e.getMessage());
		}
	}

	public static boolean IsMatch(String input, String pattern)
	{
		return new Regex(pattern).Match(input).get_Success();
	}

	public static boolean IsMatch(String input, String pattern, int options)
	{
		return new Regex(pattern, options).Match(input).get_Success();
	}

	public Match Match(String input)
	{
		return new Match(m_pattern.matcher(input));
	}
}
