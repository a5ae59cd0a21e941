// Stand-in for the static members of .NET System.Boolean.
package system;

public final class ClrBoolean
{
	public static final String TrueString = "True";
	public static final String FalseString = "False";

	private ClrBoolean()
	{
	}

	// "True"/"False" in any case, surrounding white space allowed
	public static boolean Parse(String value)
	{
		if (value == null)
		{
			// .NET throws ArgumentNullException here, not ArgumentException
			throw new ArgumentException("Value cannot be null.", "value");
		}
		String s = value.trim();
		if (s.equalsIgnoreCase(TrueString))
		{
			return true;
		}
		if (s.equalsIgnoreCase(FalseString))
		{
			return false;
		}
		throw new FormatException("String '" + value + "' was not recognized as a valid Boolean.");
	}
}
