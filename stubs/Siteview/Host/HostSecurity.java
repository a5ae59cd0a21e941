// Stand-in for the caller's security service (Siteview.ISecurity): the rights granted to the current user per
// business object (and field), and the search criteria that limit the records each business object shows.
package Siteview.Host;

import java.util.HashMap;
import java.util.Map;

import Siteview.ISecurity;

public class HostSecurity implements ISecurity
{
	private final Map<String, Integer> m_rights = new HashMap<String, Integer>();
	private final Map<String, String> m_criteria = new HashMap<String, String>();
	private int m_nDefaultRights;

	public HostSecurity(int nDefaultRights)
	{
		m_nDefaultRights = nDefaultRights;
	}

	// Rights (bit flags) on a business object, or on one of its fields when strField is not null.
	public void SetRights(String strBusOb, String strField, int rights)
	{
		m_rights.put(Key(strBusOb, strField), rights);
	}

	public void SetSecurityCriteria(String strBusOb, String strCriteriaXml)
	{
		m_criteria.put(strBusOb, strCriteriaXml);
	}

	public Boolean HasBusObRight(String strBusOb, int right)
	{
		return (Rights(Key(strBusOb, null), m_nDefaultRights) & right) == right;
	}

	public Boolean HasBusObFieldRight(String strBusOb, String strField, int right)
	{
		return (Rights(Key(strBusOb, strField), Rights(Key(strBusOb, null), m_nDefaultRights)) & right) == right;
	}

	public String GetSecurityCriteria(String strBusOb)
	{
		String str = m_criteria.get(strBusOb);
		return str == null ? "" : str;
	}

	private int Rights(String strKey, int nDefault)
	{
		Integer rights = m_rights.get(strKey);
		return rights == null ? nDefault : rights;
	}

	private static String Key(String strBusOb, String strField)
	{
		return strField == null ? strBusOb : strBusOb + "." + strField;
	}
}
