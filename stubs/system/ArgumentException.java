// Stand-in for .NET System.ArgumentException: an invalid argument; the message names the parameter.
package system;

public class ArgumentException extends Exception
{
	public ArgumentException(String message)
	{
		super(message);
	}

	public ArgumentException(String message, Throwable innerException)
	{
		super(message, innerException);
	}

	public ArgumentException(String message, String paramName)
	{
		this(message, paramName, null);
	}

	public ArgumentException(String message, String paramName, Throwable innerException)
	{
		super(paramName == null ? message : message + " (Parameter '" + paramName + "')", innerException);
	}
}
