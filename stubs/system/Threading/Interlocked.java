// Stand-in for .NET System.Threading.Interlocked: atomic updates of a shared int cell.
package system.Threading;

import system.ClrInt32;

public final class Interlocked
{
	private Interlocked()
	{
	}

	public static int Increment(ClrInt32 location)
	{
		synchronized (location)
		{
			int value = location.get_m_value() + 1;
			location.set_m_value(value);
			return value;
		}
	}

	public static int Decrement(ClrInt32 location)
	{
		synchronized (location)
		{
			int value = location.get_m_value() - 1;
			location.set_m_value(value);
			return value;
		}
	}
}
