// Stand-in for .NET System.Collections.Generic.SortedDictionary<TKey,TValue>, over java.util.TreeMap.
package system.Collections.Generic;

import java.util.TreeMap;

import system.ArgumentException;
import system.Collections.IComparer;

public class SortedDictionary_2
{
	private final TreeMap<Object, Object> m_map;

	public SortedDictionary_2(IComparer comparer)
	{
		m_map = comparer == null ? new TreeMap<Object, Object>() : new TreeMap<Object, Object>((a, b) -> comparer.Compare(a, b));
	}

	public void Add(Object key, Object value)
	{
		// A null key throws NullPointerException under natural order, where .NET throws
		// ArgumentNullException.
		if (m_map.containsKey(key))
		{
			throw new ArgumentException("An item with the same key has already been added.");
		}
		m_map.put(key, value);
	}

	public void Clear()
	{
		m_map.clear();
	}
}
