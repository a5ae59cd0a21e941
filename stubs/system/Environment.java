// Stand-in for .NET System.Environment, over System.lineSeparator().
package system;

public final class Environment
{
	private Environment()
	{
	}

	public static String get_NewLine()
	{
		return System.lineSeparator();
	}
}
