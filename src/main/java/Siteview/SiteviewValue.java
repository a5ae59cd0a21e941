package Siteview;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.regex.Pattern;

import Siteview.Xml.DateFormat;
import Siteview.Xml.TimeFormat;

import system.DBNull;
import system.DateTime;
import system.FormatException;
import system.InvalidCastException;
import system.Type;
import system.Globalization.CultureInfo;

// A typed field value: text, number, logical, date-time or binary, or empty (no value at all).
// get_DataType() gives the storage category: 4 text, 8 number, 16 logical, 32 date-time, 64 binary.
public class SiteviewValue
{
	private static final int TEXT = 4;
	private static final int NUMBER = 8;
	private static final int LOGICAL = 16;
	private static final int DATETIME = 32;
	private static final int BINARY = 64;

	private int m_nDataType = TEXT;
	// String, Double, Boolean, DateTime or byte[]; null when the value is empty
	private Object m_value;
	private DateTimeCategory m_dateTimeCategory = DateTimeCategory.DateTime;
	private NumberFormat m_numberFormat;
	private DateFormat m_dateFormat;
	private TimeFormat m_timeFormat;

	public SiteviewValue(String value)
	{
		m_nDataType = TEXT;
		m_value = value;
	}

	public SiteviewValue(Double value)
	{
		m_nDataType = NUMBER;
		m_value = value;
	}

	public SiteviewValue(Integer value)
	{
		m_nDataType = NUMBER;
		// A null Integer gives an empty value that is still typed as a number.
		m_value = (value == null) ? null : Double.valueOf(value.doubleValue());
	}

	public SiteviewValue(long value)
	{
		m_nDataType = NUMBER;
		m_value = Double.valueOf(value);
	}

	public SiteviewValue(Boolean value)
	{
		m_nDataType = LOGICAL;
		m_value = value;
	}

	public SiteviewValue(DateTime value)
	{
		m_nDataType = DATETIME;
		m_value = value;
	}

	public SiteviewValue(byte[] value)
	{
		m_nDataType = BINARY;
		m_value = value;
	}

	// the type follows the object; null and DBNull give an empty value, enums and other objects their text
	public SiteviewValue(Object value)
	{
		// DBNull is recognised by identity with DBNull.Value.
		if (value == null || value == DBNull.Value)
		{
			m_nDataType = TEXT;
			m_value = null;
		}
		else if (value instanceof SiteviewValue)
		{
			// Copies the formats and the category too; the stored object, a byte array included,
			// is shared.
			SiteviewValue other = (SiteviewValue)value;
			m_nDataType = other.m_nDataType;
			m_value = other.m_value;
			m_dateTimeCategory = other.m_dateTimeCategory;
			m_numberFormat = other.m_numberFormat;
			m_dateFormat = other.m_dateFormat;
			m_timeFormat = other.m_timeFormat;
		}
		else if (value instanceof Boolean)
		{
			m_nDataType = LOGICAL;
			m_value = value;
		}
		else if (value instanceof Number)
		{
			m_nDataType = NUMBER;
			// Every Number is stored as a Double, so large longs lose precision: 9007199254740993
			// becomes 9007199254740992.0.
			m_value = Double.valueOf(((Number)value).doubleValue());
		}
		else if (value instanceof DateTime)
		{
			m_nDataType = DATETIME;
			m_value = value;
		}
		else if (value instanceof byte[])
		{
			m_nDataType = BINARY;
			m_value = value;
		}
		else
		{
			m_nDataType = TEXT;
			m_value = value.toString();
		}
	}

	public static SiteviewValue get_Blank()
	{
		// Blank text rather than no value: both are empty, but ToObject gives "" here and DBNull
		// for no value.
		return new SiteviewValue("");
	}

	public static SiteviewValue get_True()
	{
		return new SiteviewValue(Boolean.TRUE);
	}

	public static SiteviewValue get_False()
	{
		return new SiteviewValue(Boolean.FALSE);
	}

	public int get_DataType()
	{
		return m_nDataType;
	}

	// true for no value, blank text, the "no date" value and no binary data
	public Boolean get_Empty()
	{
		if (m_value == null)
		{
			return true;
		}
		switch (m_nDataType)
		{
			case TEXT:
				// Text of whitespace only counts as empty.
				return ((String)m_value).trim().length() == 0;
			case DATETIME:
				return m_value.equals(DateTimeUtil.MinValue());
			case BINARY:
				return ((byte[])m_value).length == 0;
			default:
				// Numbers and logical values are empty only when they hold no value.
				return false;
		}
	}

	// ---- formats

	public DateTimeCategory get_DateTimeCategory()
	{
		return m_dateTimeCategory;
	}

	public void set_DateTimeCategory(DateTimeCategory value)
	{
		m_dateTimeCategory = value;
	}

	public void set_NumberFormat(NumberFormat value)
	{
		m_numberFormat = value;
	}

	public void set_DateFormat(DateFormat value)
	{
		m_dateFormat = value;
	}

	public void set_TimeFormat(TimeFormat value)
	{
		m_timeFormat = value;
	}

	// ---- conversions

	public String ToText()
	{
		if (m_value == null)
		{
			return "";
		}
		switch (m_nDataType)
		{
			case NUMBER:
				// Invariant notation, so ToNumber reads the text back.
				return ConversionUtils.NumberToString((Double)m_value, CultureInfo.get_InvariantCulture());
			case LOGICAL:
				return ((Boolean)m_value) ? "True" : "False";
			case DATETIME:
				return DateTimeText((DateTime)m_value);
			case BINARY:
				return ConversionUtils.BinaryToString((byte[])m_value);
			default:
				return (String)m_value;
		}
	}

	// numbers and date-times in the culture's own notation (date-times in its short date and medium time)
	public String ToText(CultureInfo culture)
	{
		if (m_value == null || culture == null)
		{
			return ToText();
		}
		if (m_nDataType == NUMBER)
		{
			return ConversionUtils.NumberToString((Double)m_value, culture);
		}
		// The invariant culture (empty name) and the "no date" value fall back to ToText.
		if (m_nDataType == DATETIME && !get_Empty() && !culture.get_Name().isEmpty())
		{
			DateTime dt = (DateTime)m_value;
			// Only whole seconds are kept; fractions of a second are dropped.
			LocalDateTime ldt = LocalDateTime.of(dt.get_Year(), dt.get_Month(), dt.get_Day(), dt.get_Hour(), dt.get_Minute(), dt.get_Second());
			DateTimeFormatter f;
			switch (m_dateTimeCategory)
			{
				case Date:
					f = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
					break;
				case Time:
					f = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM);
					break;
				default:
					f = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.MEDIUM);
					break;
			}
			return ldt.format(f.withLocale(culture.getLocale()));
		}
		return ToText();
	}

	@Override
	public String toString()
	{
		return ToText();
	}

	// blank text and empty values are 0; text is read in invariant notation (group separators allowed)
	public Double ToNumber()
	{
		if (m_value == null)
		{
			return 0.0;
		}
		switch (m_nDataType)
		{
			case NUMBER:
				return (Double)m_value;
			case LOGICAL:
				return ((Boolean)m_value) ? 1.0 : 0.0;
			case TEXT:
				// Commas are dropped as group separators: "1,234.5" gives 1234.5, but "1,5" gives
				// 15.
				String text = ((String)m_value).trim().replace(",", "");
				if (text.length() == 0)
				{
					return 0.0;
				}
				try
				{
					// Java number syntax applies, so "1e3" gives 1000 and "Infinity" and "NaN" are
					// accepted.
					return Double.valueOf(text);
				}
				catch (NumberFormatException ex)
				{
					// The message shows the text as stored, before trimming.
					throw new FormatException("Input string was not in a correct format: '" + m_value + "'.");
				}
			default:
				// Date-times and binary data do not convert to numbers.
				throw CastError("a number");
		}
	}

	// blank text and empty values give the "no date" value
	public DateTime ToDateTime()
	{
		if (m_value == null)
		{
			return DateTimeUtil.MinValue();
		}
		switch (m_nDataType)
		{
			case DATETIME:
				return (DateTime)m_value;
			case TEXT:
				return ConversionUtils.StringToDateTime((String)m_value);
			default:
				throw CastError("a date-time");
		}
	}

	public Boolean ToLogical()
	{
		if (m_value == null)
		{
			return false;
		}
		switch (m_nDataType)
		{
			case LOGICAL:
				return (Boolean)m_value;
			case NUMBER:
				// NaN is not 0, so it reads as true.
				return ((Double)m_value).doubleValue() != 0.0;
			case TEXT:
				return ConversionUtils.StringToLogical((String)m_value);
			default:
				throw CastError("a logical value");
		}
	}

	public Boolean ToBool()
	{
		return ToLogical();
	}

	// binary data, or text holding it in base 64; empty gives null
	public byte[] ToBinary()
	{
		if (m_value == null)
		{
			return null;
		}
		switch (m_nDataType)
		{
			case BINARY:
				return (byte[])m_value;
			case TEXT:
				// Whitespace-only text gives null, as an empty value does.
				return (((String)m_value).trim().length() == 0) ? null : ConversionUtils.StringToBinary((String)m_value);
			default:
				throw CastError("binary data");
		}
	}

	// the value as a plain object; empty gives DBNull
	public Object ToObject()
	{
		return (m_value == null) ? DBNull.Value : m_value;
	}

	private InvalidCastException CastError(String strTarget)
	{
		return new InvalidCastException("Cannot convert the value '" + ToText() + "' to " + strTarget + ".");
	}

	private String DateTimeText(DateTime dt)
	{
		// The "no date" value shows as empty text.
		if (dt.equals(DateTimeUtil.MinValue()))
		{
			return "";
		}
		switch (m_dateTimeCategory)
		{
			case Date:
				return dt.ToShortDateString();
			case Time:
				// For example 9:05:03 gives "09:05:03".
				return String.format("%02d:%02d:%02d", dt.get_Hour(), dt.get_Minute(), dt.get_Second());
			default:
				return dt.toString();
		}
	}

	// ---- comparison: negative, 0 or positive as this value sorts before, with or after the other

	// compares by this value's type (by the other's when this one is text); values that do not convert compare as text
	public Integer Compare(SiteviewValue other, boolean bCaseSensitive)
	{
		if (other == null)
		{
			// A null other sorts this value after it.
			return 1;
		}
		// Text against a number compares as numbers: "10" against 9 gives 1, where as text "10"
		// would sort first.
		int type = (m_nDataType == TEXT) ? other.m_nDataType : m_nDataType;
		try
		{
			switch (type)
			{
				case NUMBER:
					return CompareAsNumber(other, bCaseSensitive);
				case LOGICAL:
					return CompareAsLogical(other, bCaseSensitive);
				case DATETIME:
					return CompareAsDateTime(other, bCaseSensitive);
				case BINARY:
					// Binary data only reports equality, so unequal bytes take their order from
					// the text comparison.
					if (BinaryCompare(this, other) == 0)
					{
						return 0;
					}
					break;
				default:
					break;
			}
		}
		catch (system.Exception ex)
		{
			// not convertible: fall through to the text comparison
		}
		return CompareAsText(other, bCaseSensitive);
	}

	public Integer Compare(SiteviewValue other)
	{
		return Compare(other, true);
	}

	public int CompareAsText(SiteviewValue other, boolean bCaseSensitive)
	{
		String a = ToText();
		String b = other.ToText();
		// Reduced to -1, 0 or 1 whatever the string comparison returns.
		return Integer.signum(bCaseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b));
	}

	public int CompareAsNumber(SiteviewValue other, boolean bCaseSensitive)
	{
		// Double.compare puts NaN after every number and -0.0 before 0.0.
		return Integer.signum(Double.compare(ToNumber(), other.ToNumber()));
	}

	public int CompareAsLogical(SiteviewValue other, boolean bCaseSensitive)
	{
		// False sorts before true.
		return Integer.signum(Boolean.compare(ToLogical(), other.ToLogical()));
	}

	public int CompareAsDateTime(SiteviewValue other, boolean bCaseSensitive)
	{
		return Integer.signum(ToDateTime().CompareTo(other.ToDateTime()));
	}

	// compares the dates only, ignoring the time of day
	public int CompareAsDates(SiteviewValue other, boolean bCaseSensitive)
	{
		return Integer.signum(ToDateTime().get_Date().CompareTo(other.ToDateTime().get_Date()));
	}

	// 0 when both hold the same bytes (no data counts as none), else 1
	public static int BinaryCompare(SiteviewValue a, SiteviewValue b)
	{
		byte[] x = (a == null) ? null : a.ToBinary();
		byte[] y = (b == null) ? null : b.ToBinary();
		// No data and an empty array count as equal.
		if (x == null)
		{
			x = new byte[0];
		}
		if (y == null)
		{
			y = new byte[0];
		}
		return Arrays.equals(x, y) ? 0 : 1;
	}

	// true when the pattern (a regular expression) is found in this value's text
	public Boolean IsMatch(SiteviewValue pattern, Boolean bIgnoreCase)
	{
		// The pattern is compiled on every call; an invalid pattern throws PatternSyntaxException.
		int flags = bIgnoreCase ? (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE) : 0;
		// find matches anywhere in the text: "ab" matches "cabd".
		return Pattern.compile(pattern.ToText(), flags).matcher(ToText()).find();
	}

	// ---- statics

	// text of an object for a query: date-times in ISO form, anything else as its value's text
	public static String ObjectToString(Object o)
	{
		if (o instanceof DateTime)
		{
			// The "no date" value gives empty text rather than an ISO date.
			return ((DateTime)o).equals(DateTimeUtil.MinValue()) ? "" : ConversionUtils.DateTimeToString((DateTime)o, ConversionUtils.DateTimeFormat.ISOFormat);
		}
		return new SiteviewValue(o).ToText();
	}

	public static SiteviewValue ConvertToDataType(SiteviewValue value, int nDataType)
	{
		// The conversions can throw as ToNumber, ToDateTime, ToLogical and ToBinary do; an unknown
		// category returns the same instance.
		switch (nDataType)
		{
			case TEXT:
				return new SiteviewValue(value.ToText());
			case NUMBER:
				return new SiteviewValue(value.ToNumber());
			case LOGICAL:
				return new SiteviewValue(value.ToLogical());
			case DATETIME:
				return new SiteviewValue(value.ToDateTime());
			case BINARY:
				// Empty or blank data gives null, so the result is an empty binary value.
				return new SiteviewValue(value.ToBinary());
			default:
				return value;
		}
	}

	// the storage category of values of a .NET or Java type, by the type's name
	public static int FieldCategoryFromSystemType(Type type)
	{
		// Matched by simple name, so .NET names (Int32) and Java names (Integer) both map; a null
		// type or an unknown name gives text.
		String name = (type == null) ? "" : type.get_Name();
		switch (name)
		{
			case "Int16":
			case "Int32":
			case "Int64":
			case "UInt16":
			case "UInt32":
			case "UInt64":
			case "Byte":
			case "SByte":
			case "Single":
			case "Double":
			case "Decimal":
			case "Short":
			case "Integer":
			case "Long":
			case "Float":
			case "BigDecimal":
				return NUMBER;
			case "Boolean":
				return LOGICAL;
			case "DateTime":
				return DATETIME;
			case "Byte[]":
			case "byte[]":
				return BINARY;
			default:
				return TEXT;
		}
	}
}
