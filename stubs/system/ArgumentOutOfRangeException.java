// Stand-in for .NET System.ArgumentOutOfRangeException: an argument outside its allowed range.
package system;

public class ArgumentOutOfRangeException extends ArgumentException
{
	public ArgumentOutOfRangeException(String paramName)
	{
		super("Specified argument was out of the range of valid values.", paramName);
	}
}
