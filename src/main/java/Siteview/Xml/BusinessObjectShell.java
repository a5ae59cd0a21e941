/*
 * Immutable pair of a business object name and a record id, set in the constructor and read
 * through getters.
 */
package Siteview.Xml;

/**
 Identifies a business object record to delete.
*/
public class BusinessObjectShell
{
	private final String m_strBusObName;
	private final String m_strRecId;

	public BusinessObjectShell(String strBusObName, String strRecId)
	{
		m_strBusObName = strBusObName;
		m_strRecId = strRecId;
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public String get_RecId()
	{
		return m_strRecId;
	}
}
