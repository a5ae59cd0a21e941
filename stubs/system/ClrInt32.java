// Stand-in for a by-reference .NET System.Int32 (out/ref int): a mutable int cell with Int32.TryParse.
package system;

public class ClrInt32
{
	volatile int m_value;

	public ClrInt32()
	{
	}

	public int getValue()
	{
		return m_value;
	}

	public int get_m_value()
	{
		return m_value;
	}

	public void set_m_value(int value)
	{
		m_value = value;
	}

	// parses an optionally signed decimal integer (surrounding white space allowed); on failure result is 0
	public static Boolean TryParse(String s, ClrInt32 result)
	{
		try
		{
			// unlike .NET, parseInt also accepts non-ASCII Unicode digits
			result.m_value = Integer.parseInt(s.trim());
			return true;
		}
		catch (NumberFormatException | NullPointerException e)
		{
			result.m_value = 0;
			return false;
		}
	}
}
