package Siteview.Xml;

/**
 The new value of a sub-field (a part of a field identified by its purpose) of a business object being saved.
*/
public class SubFieldUpdate extends FieldUpdate
{
	private final String m_strPurpose;

	/**
	 * The purpose is stored as given and is not checked for null.
	 */
	public SubFieldUpdate(String strName, String strValue, String strPurpose)
	{
		super(strName, strValue);
		m_strPurpose = strPurpose;
	}

	public String get_Purpose()
	{
		return m_strPurpose;
	}
}
