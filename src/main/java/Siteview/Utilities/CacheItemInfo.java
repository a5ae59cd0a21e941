package Siteview.Utilities;

import system.DateTime;

/** A business object whose table is cached, with the time it was read. */
public class CacheItemInfo
{
	private String m_strTableName;
	private String m_strBusinessObjectName;
	private DateTime m_dtCached;

	public CacheItemInfo(String strTableName, String strBusinessObjectName)
	{
		m_strTableName = strTableName;
		m_strBusinessObjectName = strBusinessObjectName;
		// Stamped with the current time at construction, and nothing changes it afterwards.
		m_dtCached = DateTime.get_Now();
	}

	public String get_TableName()
	{
		return m_strTableName;
	}

	public String get_BusinessObjectName()
	{
		return m_strBusinessObjectName;
	}

	public DateTime get_CachedDateTime()
	{
		return m_dtCached;
	}
}
