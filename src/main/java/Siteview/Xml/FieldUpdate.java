package Siteview.Xml;

/**
 The new value of one field of a business object being saved.
*/
public class FieldUpdate
{
	private final String m_strName;
	private final String m_strValue;

	/**
	 * Neither argument is checked, so a null name or value is stored as given.
	 */
	public FieldUpdate(String strName, String strValue)
	{
		m_strName = strName;
		m_strValue = strValue;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public String get_Value()
	{
		return m_strValue;
	}
}
