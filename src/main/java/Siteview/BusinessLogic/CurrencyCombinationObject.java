/*
 * Holds a from/to pair of country names and currency codes as four independent string properties
 * with no validation; each getter returns whatever its setter last stored, or null before that.
 */
package Siteview.BusinessLogic;

public class CurrencyCombinationObject
{
	private String m_strFromCountryName;
	private String m_strFromCurrCode;
	private String m_strToCountryName;
	private String m_strToCurrCode;


	public String get_FromCountryName()
	{
		return m_strFromCountryName;
	}

	public void set_FromCountryName(String Value)
	{
		m_strFromCountryName = Value;
	}


	public String get_FromCurrCode()
	{
		return m_strFromCurrCode;
	}

	public void set_FromCurrCode(String Value)
	{
		m_strFromCurrCode = Value;
	}


	public String get_ToCountryName()
	{
		return m_strToCountryName;
	}

	public void set_ToCountryName(String Value)
	{
		m_strToCountryName = Value;
	}


	public String get_ToCurrCode()
	{
		return m_strToCurrCode;
	}

	public void set_ToCurrCode(String Value)
	{
		m_strToCurrCode = Value;
	}

}
