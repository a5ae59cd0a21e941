/*
 * Holds one sort field with its direction and two boundary values, and can copy and serialise
 * them. SiteviewQuery clones these objects in CopyTo and writes them with ToXml. It rebuilds them
 * with FromXml both when reading a query and when taking the row position from a virtual-mode
 * result.
 */
package Siteview;

import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/**
 * A field a query orders by, with the values it had in the first and last rows retrieved;
 * those values mark the position from which the next page of a virtual query continues.
 */
public class SiteviewQueryOrderByField
{
	private String m_strName = "";
	private Boolean m_bAscending = true;
	/**
	 * May hold any object. ToXml writes it only when it is non-null, and after FromXml it is the
	 * attribute's string or null.
	 */
	private Object m_oFirstValue = null;
	private Object m_oLastValue = null;

	public SiteviewQueryOrderByField()
	{
	}

	public SiteviewQueryOrderByField(String strName, Boolean bAscending)
	{
		m_strName = strName;
		m_bAscending = bAscending;
	}

	public SiteviewQueryOrderByField Clone()
	{
		SiteviewQueryOrderByField field = new SiteviewQueryOrderByField(m_strName, m_bAscending);
		// The boundary values are assigned, so the clone and the original refer to the same value
		// objects.
		field.m_oFirstValue = m_oFirstValue;
		field.m_oLastValue = m_oLastValue;
		return field;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public Boolean get_Ascending()
	{
		return m_bAscending;
	}

	public void set_Ascending(Boolean value)
	{
		m_bAscending = value;
	}

	public Object get_FirstValue()
	{
		return m_oFirstValue;
	}

	public void set_FirstValue(Object value)
	{
		m_oFirstValue = value;
	}

	public Object get_LastValue()
	{
		return m_oLastValue;
	}

	public void set_LastValue(Object value)
	{
		m_oLastValue = value;
	}

	/** Writes &lt;OrderByField Name=".." Ascending=".." [FirstValue=".."] [LastValue=".."]/&gt;. */
	public XmlElement ToXml(XmlDocument xd)
	{
		XmlElement xe = xd.CreateElement("OrderByField");
		xe.SetAttribute("Name", m_strName);
		xe.SetAttribute("Ascending", m_bAscending ? "True" : "False");
		if (m_oFirstValue != null)
		{
			xe.SetAttribute("FirstValue", ValueToString(m_oFirstValue));
		}
		if (m_oLastValue != null)
		{
			xe.SetAttribute("LastValue", ValueToString(m_oLastValue));
		}
		return xe;
	}

	public void FromXml(XmlElement xe)
	{
		m_strName = xe.GetAttribute("Name");
		// Only "False", in any case, gives descending; a missing or any other value gives
		// ascending.
		m_bAscending = !"False".equalsIgnoreCase(xe.GetAttribute("Ascending"));
		m_oFirstValue = xe.HasAttribute("FirstValue") ? xe.GetAttribute("FirstValue") : null;
		m_oLastValue = xe.HasAttribute("LastValue") ? xe.GetAttribute("LastValue") : null;
	}

	private static String ValueToString(Object o)
	{
		// DateTime values use the ISO format of ConversionUtils, and any other value uses its
		// toString, so FromXml gets strings back whatever the original type.
		return (o instanceof system.DateTime) ? ConversionUtils.DateTimeToString((system.DateTime)o, ConversionUtils.DateTimeFormat.ISOFormat) : o.toString();
	}
}
