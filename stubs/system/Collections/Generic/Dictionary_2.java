// Stand-in for .NET System.Collections.Generic.Dictionary<TKey,TValue>, over java.util.LinkedHashMap.
package system.Collections.Generic;

import java.util.LinkedHashMap;
import java.util.Map;

import Siteview.KeyValuePair;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;

public class Dictionary_2
{
	private final Map<Object, Object> m_map = new LinkedHashMap<Object, Object>();

	public Dictionary_2(IDictionary dictionary)
	{
		// A null dictionary gives an empty map here, where .NET throws ArgumentNullException.
		if (dictionary != null)
		{
			for (IEnumerator e = dictionary.GetEnumerator(); e.MoveNext();)
			{
				DictionaryEntry entry = (DictionaryEntry) e.get_Current();
				m_map.put(entry.get_Key(), entry.get_Value());
			}
		}
	}

	public void Clear()
	{
		m_map.clear();
	}

	public boolean ContainsKey(Object key)
	{
		return m_map.containsKey(key);
	}

	public boolean ContainsValue(Object value)
	{
		return m_map.containsValue(value);
	}

	public IEnumerator GetEnumerator()
	{
		ArrayList pairs = new ArrayList(m_map.size());
		for (Map.Entry<Object, Object> entry : m_map.entrySet())
		{
			pairs.Add(new KeyValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs.GetEnumerator();
	}

	public Object get_Item(Object key)
	{
		// A missing key gives null here, where .NET throws KeyNotFoundException.
		return m_map.get(key);
	}

	public void set_Item(Object key, Object value)
	{
		m_map.put(key, value);
	}
}
