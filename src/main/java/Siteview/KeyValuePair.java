package Siteview;

// A key and its value, as a dictionary hands them out when enumerated. The getters return the stored
// objects as the type the caller expects (the dictionaries are untyped, like KeyValuePair<TKey,TValue> read raw).
public class KeyValuePair
{
	private final Object m_key;
	private final Object m_value;

	public KeyValuePair(Object key, Object value)
	{
		m_key = key;
		m_value = value;
	}

	@SuppressWarnings("unchecked")
	public <K> K get_Key()
	{
		// Unchecked cast: a wrong K shows up as a ClassCastException where the caller assigns the
		// result, not here.
		return (K)m_key;
	}

	@SuppressWarnings("unchecked")
	public <V> V get_Value()
	{
		return (V)m_value;
	}
}
