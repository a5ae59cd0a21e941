// Stand-in for .NET System.NotSupportedException: an operation the object does not support.
package system;

public class NotSupportedException extends Exception
{
	public NotSupportedException()
	{
		super();
	}

	public NotSupportedException(String message)
	{
		super(message);
	}
}
