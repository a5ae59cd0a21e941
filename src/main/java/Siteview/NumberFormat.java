/*
 * Holds a number field's display settings as independent get/set pairs; no method here checks,
 * combines or applies them, so keeping them consistent, such as having a currency symbol when
 * ShowCurrency is true, is up to the code that reads them.
 */
package Siteview;

import system.Globalization.CultureInfo;

// How a number field shows its values: digits, decimals, separators and currency.
public class NumberFormat
{
	/**
	 * Decimals and negative values are allowed by default; the other three flags start false.
	 */
	private Boolean m_bAllowDecimals = true;
	private Boolean m_bAllowNegative = true;
	/**
	 * The symbol strings start empty, but their setters store null if given it.
	 */
	private String m_strCurrencySymbol = "";
	private String m_strNumberFormatCurrencySymbol = "";
	private String m_strCurrencyDecimalSymbol = "";
	private String m_strCurrencyGroupingSymbol = "";
	private String m_strCurrencySymbolPosition = "PrefixPosition";
	/**
	 * Null until set_Language is called.
	 */
	private CultureInfo m_language;
	/**
	 * The digit counts start at 0; these boxed fields accept null, and a caller that unboxes such
	 * a value gets a NullPointerException.
	 */
	private Integer m_nNumberOfWholeDigits = 0;
	private Integer m_nNumberOfDecimalDigits = 0;
	private Integer m_nNumberFormatDecimalDigits = 0;
	private Boolean m_bObeySystemSettings = false;
	private Boolean m_bShowCurrency = false;
	private Boolean m_bShowSeparator = false;

	public Boolean get_AllowDecimals()
	{
		return m_bAllowDecimals;
	}

	public void set_AllowDecimals(Boolean value)
	{
		m_bAllowDecimals = value;
	}

	public Boolean get_AllowNegative()
	{
		return m_bAllowNegative;
	}

	public void set_AllowNegative(Boolean value)
	{
		m_bAllowNegative = value;
	}

	public String get_CurrencySymbol()
	{
		return m_strCurrencySymbol;
	}

	public void set_CurrencySymbol(String value)
	{
		// CurrencySymbol and NumberFormatCurrencySymbol are stored separately; setting one leaves
		// the other unchanged.
		m_strCurrencySymbol = value;
	}

	public String get_NumberFormatCurrencySymbol()
	{
		return m_strNumberFormatCurrencySymbol;
	}

	public void set_NumberFormatCurrencySymbol(String value)
	{
		m_strNumberFormatCurrencySymbol = value;
	}

	public String get_CurrencyDecimalSymbol()
	{
		return m_strCurrencyDecimalSymbol;
	}

	public void set_CurrencyDecimalSymbol(String value)
	{
		m_strCurrencyDecimalSymbol = value;
	}

	public String get_CurrencyGroupingSymbol()
	{
		return m_strCurrencyGroupingSymbol;
	}

	public void set_CurrencyGroupingSymbol(String value)
	{
		m_strCurrencyGroupingSymbol = value;
	}

	// "PrefixPosition" or "SuffixPosition"
	public String get_CurrencySymbolPosition()
	{
		return m_strCurrencySymbolPosition;
	}

	public void set_CurrencySymbolPosition(String value)
	{
		// Stores any text; nothing here limits it to the two positions.
		m_strCurrencySymbolPosition = value;
	}

	public CultureInfo get_Language()
	{
		return m_language;
	}

	public void set_Language(CultureInfo value)
	{
		m_language = value;
	}

	public Integer get_NumberOfWholeDigits()
	{
		return m_nNumberOfWholeDigits;
	}

	public void set_NumberOfWholeDigits(Integer value)
	{
		// No range is enforced, so a negative count is stored as given.
		m_nNumberOfWholeDigits = value;
	}

	public Integer get_NumberOfDecimalDigits()
	{
		return m_nNumberOfDecimalDigits;
	}

	public void set_NumberOfDecimalDigits(Integer value)
	{
		m_nNumberOfDecimalDigits = value;
	}

	public Integer get_NumberFormatDecimalDigits()
	{
		return m_nNumberFormatDecimalDigits;
	}

	public void set_NumberFormatDecimalDigits(Integer value)
	{
		m_nNumberFormatDecimalDigits = value;
	}

	public Boolean get_ObeySystemSettings()
	{
		return m_bObeySystemSettings;
	}

	public void set_ObeySystemSettings(Boolean value)
	{
		// Only stored; nothing in this class reads it to override the other settings.
		m_bObeySystemSettings = value;
	}

	public Boolean get_ShowCurrency()
	{
		return m_bShowCurrency;
	}

	public void set_ShowCurrency(Boolean value)
	{
		m_bShowCurrency = value;
	}

	public Boolean get_ShowSeparator()
	{
		return m_bShowSeparator;
	}

	public void set_ShowSeparator(Boolean value)
	{
		m_bShowSeparator = value;
	}
}
