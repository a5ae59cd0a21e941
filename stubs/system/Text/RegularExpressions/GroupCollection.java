// Stand-in for .NET System.Text.RegularExpressions.GroupCollection: the groups captured by a match.
package system.Text.RegularExpressions;

import java.util.regex.MatchResult;

public class GroupCollection
{
	private final MatchResult m_result;

	GroupCollection(MatchResult result)
	{
		m_result = result;
	}

	public Group get_Item(int groupNum)
	{
		if (m_result == null || groupNum < 0 || groupNum > m_result.groupCount())
			return new Group(null);
		return new Group(m_result.group(groupNum));
	}
}
