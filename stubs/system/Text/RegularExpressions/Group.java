// Stand-in for .NET System.Text.RegularExpressions.Group: the text captured by one group ("" when it did not match).
package system.Text.RegularExpressions;

public class Group
{
	private final String m_value;

	Group(String value)
	{
		m_value = value == null ? "" : value;
	}

	@Override
	public String toString()
	{
		return m_value;
	}
}
