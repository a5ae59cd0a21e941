package Siteview;

import system.Reflection.Assembly;
import system.Resources.ResourceManager;

/**
 Reads the texts of a named resource set of an assembly.
*/
public class ResxReader
{
	private final ResourceManager m_manager;

	/**
	 * strBaseName is a dotted base name, like the one ResourceUtils gives for "Default".
	 */
	public ResxReader(String strBaseName, Assembly assembly)
	{
		m_manager = new ResourceManager(strBaseName, assembly);
	}

	/**
	 The text of the key in the neutral culture, null when the key is absent;
	 throws MissingManifestResourceException when the resource set itself cannot be found.
	*/
	public String GetString(String strKey)
	{
		return m_manager.GetString(strKey, null);
	}
}
