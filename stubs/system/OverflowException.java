// Stand-in for .NET System.OverflowException: a conversion whose result does not fit the target type.
package system;

public class OverflowException extends Exception
{
	public OverflowException(String message)
	{
		super(message);
	}
}
