package Siteview.Xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 A business object record to insert or update: its business object name, record id,
 the version read (for the concurrency check; null when not checked) and the changed fields.
*/
public class BusinessObjectUpdate
{
	private final String m_strBusObName;
	private final String m_strRecId;
	private Object m_oVersion;
	private final ArrayList<FieldUpdate> m_fieldUpdates = new ArrayList<FieldUpdate>();

	public BusinessObjectUpdate(String strBusObName, String strRecId)
	{
		m_strBusObName = strBusObName;
		m_strRecId = strRecId;
	}

	public void AddFieldUpdate(FieldUpdate update)
	{
		// Updates are kept in the order added. Nulls and repeats are accepted.
		m_fieldUpdates.add(update);
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public String get_RecId()
	{
		return m_strRecId;
	}

	public Object get_Version()
	{
		return m_oVersion;
	}

	public void set_Version(Object value)
	{
		m_oVersion = value;
	}

	public List<FieldUpdate> get_FieldUpdates()
	{
		// A read-only view of the live list: later AddFieldUpdate calls show through it, and
		// changing it through the view throws.
		return Collections.unmodifiableList(m_fieldUpdates);
	}
}
