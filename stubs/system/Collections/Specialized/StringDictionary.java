// Stand-in for .NET System.Collections.Specialized.StringDictionary: string values under case-insensitive string keys.
package system.Collections.Specialized;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import system.ArgumentException;

public class StringDictionary
{
	private final Map<String, String> m_map = new HashMap<String, String>();

	public void Add(String key, String value)
	{
		// A null key throws NullPointerException, where .NET throws ArgumentNullException.
		String k = key.toLowerCase(Locale.ROOT);
		if (m_map.containsKey(k))
		{
			throw new ArgumentException("Item has already been added. Key in dictionary: '" + k + "'  Key being added: '" + k + "'");
		}
		m_map.put(k, value);
	}

	public String get_Item(String key)
	{
		return m_map.get(key.toLowerCase(Locale.ROOT));
	}
}
