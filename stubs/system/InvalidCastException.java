// Stand-in for .NET System.InvalidCastException: a value that cannot be converted to the requested type.
package system;

public class InvalidCastException extends Exception
{
	public InvalidCastException(String message)
	{
		super(message);
	}
}
