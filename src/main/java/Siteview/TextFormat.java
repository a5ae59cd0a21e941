/*
 * Holds a text field's formatting settings: character format, custom pattern, push and trim-start
 * flags, and a culture. Values are set only through the constructor and read through getters
 * afterwards.
 */
package Siteview;

import Siteview.Xml.CharacterFormat;

import system.Globalization.CultureInfo;

// How a text field's characters are formatted: the format, a custom pattern, and how it is applied.
public class TextFormat
{
	private CharacterFormat m_format = CharacterFormat.None;
	private String m_strCustomFormat = "";
	private Boolean m_bPushFormat = false;
	private Boolean m_bTrimStart = false;
	private CultureInfo m_language;

	/**
	 * Leaves the defaults: CharacterFormat.None, an empty custom pattern, both flags false and a
	 * null language.
	 */
	public TextFormat()
	{
	}

	/**
	 * Arguments are stored as given with no null checks, so a null here replaces the matching
	 * default.
	 */
	public TextFormat(CharacterFormat format, String strCustomFormat, Boolean bPushFormat, Boolean bTrimStart, CultureInfo language)
	{
		m_format = format;
		m_strCustomFormat = strCustomFormat;
		m_bPushFormat = bPushFormat;
		m_bTrimStart = bTrimStart;
		m_language = language;
	}

	public CharacterFormat get_Format()
	{
		return m_format;
	}

	public String get_CustomFormat()
	{
		return m_strCustomFormat;
	}

	public Boolean get_PushFormat()
	{
		return m_bPushFormat;
	}

	public Boolean get_TrimStart()
	{
		return m_bTrimStart;
	}

	public CultureInfo get_Language()
	{
		return m_language;
	}
}
