// Stand-in for .NET System.Collections.Hashtable, over java.util.LinkedHashMap (keys optionally case-insensitive).
package system.Collections;

import java.util.LinkedHashMap;
import java.util.Map;

import system.ArgumentException;

public class Hashtable implements IDictionary
{
	private final Map<Object, DictionaryEntry> m_map;
	private final CaseInsensitiveHashCodeProvider m_hcp;
	private final CaseInsensitiveComparer m_comparer;

	public Hashtable()
	{
		this(0, null, null);
	}

	public Hashtable(int capacity)
	{
		this(capacity, null, null);
	}

	public Hashtable(CaseInsensitiveHashCodeProvider hcp, CaseInsensitiveComparer comparer)
	{
		this(0, hcp, comparer);
	}

	public Hashtable(int capacity, CaseInsensitiveHashCodeProvider hcp, CaseInsensitiveComparer comparer)
	{
		m_map = new LinkedHashMap<Object, DictionaryEntry>(capacity);
		m_hcp = hcp;
		m_comparer = comparer;
	}

	// key as stored in the map: wrapped so that the hash code provider and comparer decide equality
	private Object MapKey(Object key)
	{
		// Without a provider or comparer, a null key is stored as it is, and with one,
		// Key.hashCode throws NullPointerException, while .NET Hashtable throws
		// ArgumentNullException for any null key.
		return (m_hcp == null && m_comparer == null) ? key : new Key(key);
	}

	public void Add(Object key, Object value)
	{
		Object k = MapKey(key);
		if (m_map.containsKey(k))
		{
			throw new ArgumentException("Item has already been added. Key in dictionary: '" + m_map.get(k).get_Key() + "'  Key being added: '" + key + "'");
		}
		m_map.put(k, new DictionaryEntry(key, value));
	}

	public void Clear()
	{
		m_map.clear();
	}

	public boolean Contains(Object key)
	{
		return m_map.containsKey(MapKey(key));
	}

	public boolean ContainsKey(Object key)
	{
		return Contains(key);
	}

	public IEnumerator GetEnumerator()
	{
		// Enumerates a snapshot in insertion order, so changing the table while enumerating never
		// throws, unlike .NET, whose enumerator throws InvalidOperationException and follows hash
		// order.
		return new ArrayList(m_map.values().toArray()).GetEnumerator();
	}

	public void Remove(Object key)
	{
		m_map.remove(MapKey(key));
	}

	public int get_Count()
	{
		return m_map.size();
	}

	public Object get_Item(Object key)
	{
		DictionaryEntry entry = m_map.get(MapKey(key));
		return entry == null ? null : entry.get_Value();
	}

	public void set_Item(Object key, Object value)
	{
		Object k = MapKey(key);
		DictionaryEntry old = m_map.get(k);
		m_map.put(k, new DictionaryEntry(old == null ? key : old.get_Key(), value));
	}

	public ICollection get_Keys()
	{
		ArrayList keys = new ArrayList(m_map.size());
		for (DictionaryEntry entry : m_map.values())
		{
			keys.Add(entry.get_Key());
		}
		return keys;
	}

	public ICollection get_Values()
	{
		ArrayList values = new ArrayList(m_map.size());
		for (DictionaryEntry entry : m_map.values())
		{
			values.Add(entry.get_Value());
		}
		return values;
	}

	public Object get_SyncRoot()
	{
		return this;
	}

	private final class Key
	{
		private final Object m_key;

		Key(Object key)
		{
			m_key = key;
		}

		@Override
		public int hashCode()
		{
			return m_hcp != null ? m_hcp.GetHashCode(m_key) : m_key.hashCode();
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof Key))
				return false;
			Object other = ((Key) o).m_key;
			return m_comparer != null ? m_comparer.Compare(m_key, other) == 0 : m_key.equals(other);
		}
	}
}
