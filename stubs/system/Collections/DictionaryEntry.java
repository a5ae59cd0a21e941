// Stand-in for .NET System.Collections.DictionaryEntry: a key/value pair of a dictionary.
package system.Collections;

public class DictionaryEntry
{
	private final Object m_key;
	private final Object m_value;

	public DictionaryEntry(Object key, Object value)
	{
		m_key = key;
		m_value = value;
	}

	public Object get_Key()
	{
		return m_key;
	}

	public Object get_Value()
	{
		return m_value;
	}
}
