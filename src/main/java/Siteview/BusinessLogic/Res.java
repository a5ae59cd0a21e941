/*
 * Lazily loads and caches the Default resource reader and looks up strings in it. The lookup falls
 * back to the resource id itself when there is no reader or when it throws
 * MissingManifestResourceException.
 */
package Siteview.BusinessLogic;

import Siteview.ResourceUtils;
import Siteview.ResxReader;

import system.Reflection.Assembly;
import system.Resources.MissingManifestResourceException;

public class Res
{
	private static ResxReader m_defaultResources;

	private Res()
	{
	}

	public static String GetExceptionString(String strResourceId)
	{
		String str = strResourceId;
		ResxReader manager = get_Default();
		if (manager != null)
		{
			try
			{
				str = manager.GetString(strResourceId);
			}
			catch (MissingManifestResourceException exception)
			{
			}
		}
		return str;
	}

	public static ResxReader get_Default()
	{
		if (m_defaultResources == null)
		{
			// Loaded from the calling assembly on first use, then reused by later calls.
			m_defaultResources = ResourceUtils.GetNamedResourceManager("Default", Assembly.GetCallingAssembly());
		}
		return m_defaultResources;
	}
}
