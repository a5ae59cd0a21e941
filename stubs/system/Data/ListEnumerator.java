// Part of the System.Data stand-in: enumerates the columns, rows or tables of a collection by position.
package system.Data;

import java.util.List;

import system.Collections.IEnumerator;
import system.InvalidOperationException;

class ListEnumerator implements IEnumerator
{
	private final List<?> m_list;
	private int m_index = -1;

	ListEnumerator(List<?> list)
	{
		m_list = list;
	}

	public boolean MoveNext()
	{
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
