// Stand-in for .NET System.Resources.ResourceManager: looks strings up in <baseName as a path>.properties (UTF-8)
// from the assembly's class path, preferring <baseName>_<culture>.properties when the culture has one.
package system.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import system.Globalization.CultureInfo;
import system.Reflection.Assembly;

public class ResourceManager
{
	private final String m_baseName;
	private final Assembly m_assembly;
	// loaded files by culture name ("" = neutral); a culture without its own file maps to the neutral one
	private final ConcurrentHashMap<String, Properties> m_sets = new ConcurrentHashMap<String, Properties>();

	public ResourceManager(String baseName, Assembly assembly)
	{
		m_baseName = baseName;
		m_assembly = assembly;
	}

	// null when the key is not there; MissingManifestResourceException when there is no resource file
	public String GetString(String name, CultureInfo culture)
	{
		// Null means neutral; .NET uses CurrentUICulture.
		String cultureName = (culture == null) ? "" : culture.get_Name();
		return GetResourceSet(cultureName).getProperty(name);
	}

	private Properties GetResourceSet(String cultureName)
	{
		Properties set = m_sets.get(cultureName);
		if (set == null)
		{
			String path = m_baseName.replace('.', '/');
			set = cultureName.isEmpty() ? null : Load(path + "_" + cultureName.replace('-', '_') + ".properties");
			if (set == null)
			{
				// No parent fallback (de-DE to de) as in .NET; straight to neutral.
				set = cultureName.isEmpty() ? Load(path + ".properties") : GetResourceSet("");
			}
			if (set == null)
			{
				throw new MissingManifestResourceException("Could not find the resource \"" + path + ".properties\" for the base name \"" + m_baseName + "\".");
			}
			m_sets.put(cultureName, set);
		}
		return set;
	}

	private Properties Load(String path)
	{
		try (InputStream in = m_assembly.GetManifestResourceStream(path))
		{
			if (in == null)
			{
				return null;
			}
			Properties p = new Properties();
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return p;
		}
		catch (IOException e)
		{
			throw new MissingManifestResourceException("Could not read the resource \"" + path + "\": " + e.getMessage());
		}
	}
}
