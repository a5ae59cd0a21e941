package Siteview;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Base64;

import system.DateTime;
import system.FormatException;
import system.InvalidCastException;
import system.Globalization.CultureInfo;

// Conversions between the storage forms of values and their text.
public class ConversionUtils
{
	public enum DateTimeFormat
	{
		// yyyy-MM-dd HH:mm:ss
		ISOFormat
	}

	public static String DateTimeToString(DateTime dt, DateTimeFormat format)
	{
		// The format argument is not read. Fields are zero-padded to fixed widths, so texts for
		// years 0 to 9999 sort in time order.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", dt.get_Year(), dt.get_Month(), dt.get_Day(), dt.get_Hour(), dt.get_Minute(), dt.get_Second());
	}

	// blank text is the "no date" value
	public static DateTime StringToDateTime(String str)
	{
		if (str == null || str.trim().length() == 0)
		{
			return DateTimeUtil.MinValue();
		}
		return DateTime.Parse(str.trim());
	}

	// true, yes, on, t, y or a non-zero number are true; blank and anything else false
	public static Boolean StringToLogical(String str)
	{
		if (str == null)
		{
			return false;
		}
		String s = str.trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("y"))
		{
			return true;
		}
		try
		{
			// Any number is tested for non-zero: "0.0" is false, while "-2" and "1e3" are true.
			return Double.parseDouble(s) != 0.0;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	public static Boolean ObjectToLogical(Object o)
	{
		if (o instanceof Boolean)
		{
			return (Boolean)o;
		}
		if (o instanceof Number)
		{
			return ((Number)o).doubleValue() != 0.0;
		}
		if (o instanceof String)
		{
			return StringToLogical((String)o);
		}
		// Null, or any other type, throws.
		throw new InvalidCastException("Cannot convert " + ((o == null) ? "null" : o.getClass().getSimpleName()) + " to a logical value.");
	}

	public static Integer LogicalToNumber(Boolean b)
	{
		return (b != null && b) ? 1 : 0;
	}

	// the shortest text that reads back as the same number, without exponent or grouping
	public static String NumberToString(Double d, CultureInfo culture)
	{
		if (d.isNaN() || d.isInfinite())
		{
			return d.toString();
		}
		// Trailing zeros are dropped without switching to an exponent: 100.0 gives "100", 1.50
		// gives "1.5" and 1e-7 gives "0.0000001".
		String text = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		if (culture != null)
		{
			char sep = DecimalFormatSymbols.getInstance(culture.getLocale()).getDecimalSeparator();
			if (sep != '.')
			{
				// Only the decimal point is localized, and no grouping is added.
				text = text.replace('.', sep);
			}
		}
		return text;
	}

	// binary data is held in text as base 64
	public static byte[] StringToBinary(String str)
	{
		try
		{
			// The MIME decoder skips line breaks in the text.
			return Base64.getMimeDecoder().decode(str.trim());
		}
		catch (IllegalArgumentException ex)
		{
			throw new FormatException("The input is not a valid Base-64 string.");
		}
	}

	public static String BinaryToString(byte[] data)
	{
		// Null becomes empty text, and the output has no line breaks.
		return (data == null) ? "" : Base64.getEncoder().encodeToString(data);
	}
}
