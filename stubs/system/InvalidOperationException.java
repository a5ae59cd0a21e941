// Stand-in for .NET System.InvalidOperationException: a call not valid in the object's current state.
package system;

public class InvalidOperationException extends Exception
{
	public InvalidOperationException()
	{
		super();
	}

	public InvalidOperationException(String message)
	{
		super(message);
	}
}
