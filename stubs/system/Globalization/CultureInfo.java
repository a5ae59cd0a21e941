// Stand-in for .NET System.Globalization.CultureInfo, over java.util.Locale.
package system.Globalization;

import java.util.IllformedLocaleException;
import java.util.Locale;

public class CultureInfo
{
	private static final CultureInfo s_invariant = new CultureInfo("", Locale.ROOT);

	private final String m_name;
	private final Locale m_locale;

	// name as in .NET / BCP 47: "en-US", "de-DE", "" for the invariant culture
	public CultureInfo(String name)
	{
		m_name = name;
		try
		{
			// A null name gives NullPointerException here; .NET throws ArgumentNullException.
			m_locale = name.isEmpty() ? Locale.ROOT : new Locale.Builder().setLanguageTag(name).build();
		}
		catch (IllformedLocaleException e)
		{
			throw new system.ArgumentException("Culture is not supported: " + name, "name", e);
		}
	}

	private CultureInfo(String name, Locale locale)
	{
		m_name = name;
		m_locale = locale;
	}

	public static CultureInfo get_InvariantCulture()
	{
		return s_invariant;
	}

	public static CultureInfo get_CurrentCulture()
	{
		Locale l = Locale.getDefault(Locale.Category.FORMAT);
		return new CultureInfo(l.toLanguageTag(), l);
	}

	public String get_Name()
	{
		return m_name;
	}

	public DateTimeFormatInfo get_DateTimeFormat()
	{
		return new DateTimeFormatInfo(this);
	}

	// the Java locale whose formatting conventions this culture uses
	public Locale getLocale()
	{
		return m_locale;
	}

	boolean isInvariant()
	{
		return m_locale.equals(Locale.ROOT);
	}
}
