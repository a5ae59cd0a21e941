package Siteview;

import system.Reflection.Assembly;

/**
 Where an internal (built-in) definition is kept: an XML resource of an assembly.
*/
public class ResourceInfo
{
	private final Assembly m_assembly;
	private final String m_strResourceName;

	/**
	 * Neither value is checked, so nulls are kept as given.
	 */
	public ResourceInfo(Assembly assembly, String strResourceName)
	{
		m_assembly = assembly;
		m_strResourceName = strResourceName;
	}

	public Assembly get_Assembly()
	{
		return m_assembly;
	}

	public String get_ResourceName()
	{
		return m_strResourceName;
	}
}
