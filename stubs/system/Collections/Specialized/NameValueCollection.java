// Stand-in for .NET System.Collections.Specialized.NameValueCollection: ordered, case-insensitive keys with several string values each.
package system.Collections.Specialized;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NameValueCollection
{
	private final Map<String, Entry> m_entries = new HashMap<String, Entry>();
	private final List<Entry> m_order = new ArrayList<Entry>();

	private static String MapKey(String name)
	{
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}

	public void Add(String name, String value)
	{
		Entry entry = m_entries.get(MapKey(name));
		if (entry == null)
		{
			entry = new Entry(name);
			m_entries.put(MapKey(name), entry);
			m_order.add(entry);
		}
		if (value != null)
		{
			entry.m_values.add(value);
		}
	}

	public String GetKey(int index)
	{
		return m_order.get(index).m_name;
	}

	public String[] GetValues(String name)
	{
		return Values(m_entries.get(MapKey(name)));
	}

	public String[] GetValues(int index)
	{
		return Values(m_order.get(index));
	}

	public int get_Count()
	{
		return m_order.size();
	}

	public String get_Item(String name)
	{
		Entry entry = m_entries.get(MapKey(name));
		if (entry == null || entry.m_values.isEmpty())
			return null;
		return String.join(",", entry.m_values);
	}

	private static String[] Values(Entry entry)
	{
		if (entry == null || entry.m_values.isEmpty())
			return null;
		return entry.m_values.toArray(new String[0]);
	}

	private static final class Entry
	{
		private final String m_name;
		private final List<String> m_values = new ArrayList<String>();

		Entry(String name)
		{
			m_name = name;
		}
	}
}
