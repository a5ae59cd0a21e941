// Stand-in for .NET System.Exception: an unchecked exception with a message and an inner exception.
package system;

public class Exception extends RuntimeException
{
	public Exception()
	{
		super();
	}

	public Exception(String message)
	{
		super(message);
	}

	public Exception(String message, Throwable innerException)
	{
		super(message, innerException);
	}
}
