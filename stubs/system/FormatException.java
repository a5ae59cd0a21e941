// Stand-in for .NET System.FormatException: a string not in the format a parse expects.
package system;

public class FormatException extends Exception
{
	public FormatException(String message)
	{
		super(message);
	}
}
