// Stand-in for the .NET list enumerator: walks a java.util.List by index.
package system.Collections;

import java.util.List;

import system.InvalidOperationException;

public class ListEnumerator implements IEnumerator
{
	private final List<?> m_list;
	private int m_index = -1;

	public ListEnumerator(List<?> list)
	{
		m_list = list;
	}

	public boolean MoveNext()
	{
		// There is no check for changes to the list, while .NET list enumerators throw
		// InvalidOperationException once the list is modified.
		if (m_index < m_list.size())
		{
			m_index++;
		}
		return m_index < m_list.size();
	}

	public Object get_Current()
	{
		if (m_index < 0 || m_index >= m_list.size())
		{
			throw new InvalidOperationException("Enumeration has either not started or has already finished.");
		}
		return m_list.get(m_index);
	}

	public void Reset()
	{
		m_index = -1;
	}
}
