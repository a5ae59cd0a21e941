// Stand-in for .NET System.Data.DataRowCollection: the rows of a DataTable, with lookup by primary key.
package system.Data;

import java.util.ArrayList;
import java.util.List;

import system.ArgumentException;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

public class DataRowCollection implements ICollection
{
	private final DataTable m_table;
	final List<DataRow> m_rows = new ArrayList<DataRow>();

	DataRowCollection(DataTable table)
	{
		m_table = table;
	}

	public void Add(DataRow row)
	{
		if (row.get_Table() != m_table)
		{
			throw new ArgumentException("This row already belongs to another table.");
		}
		if (row.m_state != DataRow.Detached)
		{
			throw new ArgumentException("This row already belongs to this table.");
		}
		Insert(row, DataRow.Added);
	}

	public DataRow Add(Object[] values)
	{
		DataRow row = m_table.NewRow();
		row.set_ItemArray(values);
		Add(row);
		return row;
	}

	void Insert(DataRow row, int state)
	{
		m_table.CheckUnique(row);
		m_rows.add(row);
		row.m_state = state;
		m_table.Indexed(row);
	}

	public void Remove(DataRow row)
	{
		// A row that is not in the collection is silently ignored here, unlike .NET, which throws
		// IndexOutOfRangeException.
		if (m_rows.remove(row))
		{
			row.m_state = DataRow.Detached;
			m_table.InvalidateIndex();
		}
	}

	public void RemoveAt(int index)
	{
		Remove(get_Item(index));
	}

	public void Clear()
	{
		for (DataRow row : m_rows)
		{
			row.m_state = DataRow.Detached;
		}
		m_rows.clear();
		m_table.InvalidateIndex();
	}

	public DataRow Find(Object key)
	{
		return m_table.FindByKey(new Object[] { key });
	}

	public boolean Contains(Object key)
	{
		return Find(key) != null;
	}

	public int IndexOf(DataRow row)
	{
		return m_rows.indexOf(row);
	}

	public void CopyTo(DataRow[] array, int index)
	{
		for (int i = 0; i < m_rows.size(); i++)
		{
			array[index + i] = m_rows.get(i);
		}
	}

	public int get_Count()
	{
		return m_rows.size();
	}

	public DataRow get_Item(int index)
	{
		if (index < 0 || index >= m_rows.size())
		{
			throw new IndexOutOfBoundsException("There is no row at position " + index + ".");
		}
		return m_rows.get(index);
	}

	public IEnumerator GetEnumerator()
	{
		return new system.Collections.ListEnumerator(m_rows);
	}
}
