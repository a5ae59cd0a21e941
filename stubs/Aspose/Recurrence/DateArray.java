// Stand-in for Aspose.Recurrence.DateArray: an ordered list of DateTime values, over java.util.ArrayList.
package Aspose.Recurrence;

import java.util.ArrayList;
import java.util.List;

import system.DateTime;
import system.Collections.IEnumerator;

public class DateArray
{
	private final List<DateTime> m_dates = new ArrayList<DateTime>();

	public DateArray()
	{
	}

	public void Add(DateTime date)
	{
		m_dates.add(date);
	}

	public boolean Contains(DateTime date)
	{
		return m_dates.contains(date);
	}

	public int get_Count()
	{
		return m_dates.size();
	}

	public DateTime get_Item(int index)
	{
		return m_dates.get(index);
	}

	// ascending
	public void Sort()
	{
		m_dates.sort((a, b) -> a.CompareTo(b));
	}

	public IEnumerator GetEnumerator()
	{
		return new IEnumerator()
		{
			private int m_index = -1;

			@Override
			public boolean MoveNext()
			{
				if (m_index < m_dates.size())
				{
					m_index++;
				}
				return m_index < m_dates.size();
			}

			@Override
			public Object get_Current()
			{
				if (m_index < 0 || m_index >= m_dates.size())
				{
					throw new system.InvalidOperationException("Enumeration has either not started or has already finished.");
				}
				return m_dates.get(m_index);
			}

			@Override
			public void Reset()
			{
				m_index = -1;
			}
		};
	}
}
