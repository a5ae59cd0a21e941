// Stand-in for .NET System.Convert: conversions between base types, with .NET's FormatException/OverflowException/InvalidCastException.
package system;

import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.regex.Pattern;

import system.Globalization.CultureInfo;

public final class Convert
{
	private static final Pattern INTEGER = Pattern.compile("\\s*[+-]?\\d+\\s*");

	private Convert()
	{
	}

	public static ClrUInt8Array FromBase64String(String s)
	{
		try
		{
			// The MIME decoder skips any character outside the Base-64 alphabet, while .NET
			// ignores only white space and throws FormatException for other characters.
			return new ClrUInt8Array(Base64.getMimeDecoder().decode(s.trim()));
		}
		catch (IllegalArgumentException e)
		{
			throw new FormatException("The input is not a valid Base-64 string.");
		}
	}

	public static String ToBase64String(ClrUInt8Array bytes)
	{
		return Base64.getEncoder().encodeToString(bytes.getArray());
	}

	public static boolean IsDBNull(Object value)
	{
		return value == DBNull.Value;
	}

	public static char ToChar(String value)
	{
		if (value == null)
		{
			// Throws the base ArgumentException, where .NET throws ArgumentNullException.
			throw new ArgumentException("Value cannot be null.", "value");
		}
		if (value.length() != 1)
		{
			throw new FormatException("String must be exactly one character long.");
		}
		return value.charAt(0);
	}

	public static boolean ToBoolean(Object value)
	{
		if (value == null)
		{
			return false;
		}
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		if (value instanceof String)
		{
			return ClrBoolean.Parse((String)value);
		}
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue() != 0;
		}
		throw new InvalidCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'Boolean'.");
	}

	public static int ToInt32(Object value)
	{
		if (value == null)
		{
			return 0;
		}
		if (value instanceof String)
		{
			String s = (String)value;
			if (!INTEGER.matcher(s).matches())
			{
				throw new FormatException("Input string was not in a correct format.");
			}
			try
			{
				return Integer.parseInt(s.trim());
			}
			catch (NumberFormatException e)
			{
				throw new OverflowException("Value was either too large or too small for an Int32.");
			}
		}
		if (value instanceof Boolean)
		{
			return ((Boolean)value) ? 1 : 0;
		}
		if (value instanceof Number)
		{
			double d = (value instanceof Double || value instanceof Float) ? java.lang.Math.rint(((Number)value).doubleValue()) : ((Number)value).doubleValue();
			if (Double.isNaN(d) || d < Integer.MIN_VALUE || d > Integer.MAX_VALUE)
			{
				throw new OverflowException("Value was either too large or too small for an Int32.");
			}
			return (int)d;
		}
		throw new InvalidCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'Int32'.");
	}

	public static double ToDouble(Object value)
	{
		return ToDouble(value, CultureInfo.get_CurrentCulture());
	}

	// strings are read with the culture's decimal and group separators
	public static double ToDouble(Object value, CultureInfo provider)
	{
		if (value == null)
		{
			return 0;
		}
		if (value instanceof String)
		{
			DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(provider.getLocale());
			String s = ((String)value).trim();
			String dec = Pattern.quote(String.valueOf(sym.getDecimalSeparator()));
			String grp = Pattern.quote(String.valueOf(sym.getGroupingSeparator()));
			// The pattern rejects the culture's NaN and infinity symbols, which .NET parses into
			// double values.
			if (!s.matches("[+-]?(\\d(\\d|" + grp + ")*)?(" + dec + "\\d*)?([eE][+-]?\\d+)?") || !s.replaceAll("[eE].*", "").matches(".*\\d.*"))
			{
				throw new FormatException("Input string was not in a correct format.");
			}
			s = s.replace(String.valueOf(sym.getGroupingSeparator()), "").replace(sym.getDecimalSeparator(), '.');
			double d = Double.parseDouble(s);
			if (Double.isInfinite(d))
			{
				throw new OverflowException("Value was either too large or too small for a Double.");
			}
			return d;
		}
		if (value instanceof Boolean)
		{
			return ((Boolean)value) ? 1 : 0;
		}
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}
		throw new InvalidCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'Double'.");
	}
}
