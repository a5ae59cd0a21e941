// Stand-in for .NET System.Collections.Specialized.HybridDictionary, over java.util.HashMap.
package system.Collections.Specialized;

import java.util.HashMap;
import java.util.Map;

public class HybridDictionary
{
	private final Map<Object, Object> m_map = new HashMap<Object, Object>();

	public void Clear()
	{
		m_map.clear();
	}

	public Object get_Item(Object key)
	{
		return m_map.get(key);
	}

	public void set_Item(Object key, Object value)
	{
		// Accepts a null key, where .NET throws ArgumentNullException.
		m_map.put(key, value);
	}
}
