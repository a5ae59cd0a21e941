// Stand-in for .NET System.Text.RegularExpressions.Match: one match of a regex, over java.util.regex.Matcher.
package system.Text.RegularExpressions;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public class Match
{
	private final Matcher m_matcher;
	private final MatchResult m_result;

	// finds the next match of the matcher
	Match(Matcher matcher)
	{
		m_matcher = matcher;
		m_result = matcher.find() ? matcher.toMatchResult() : null;
	}

	public Match NextMatch()
	{
		// Each call advances the shared matcher, so calling it twice on one Match skips a match;
		// .NET returns the same next match.
		return m_result == null ? this : new Match(m_matcher);
	}

	public GroupCollection get_Groups()
	{
		return new GroupCollection(m_result);
	}

	public boolean get_Success()
	{
		return m_result != null;
	}
}
