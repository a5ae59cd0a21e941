// Stand-in for .NET System.Console, over System.out.
package system;

public final class Console
{
	private Console()
	{
	}

	public static void WriteLine(String value)
	{
		// a null value prints "null" here; .NET writes an empty line
		System.out.println(value);
	}
}
