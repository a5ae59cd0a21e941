// Stand-in for .NET System.Data.DataTableCollection: the tables of a DataSet, looked up by name (null when absent).
package system.Data;

import java.util.ArrayList;
import java.util.List;

import system.ArgumentException;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

public class DataTableCollection implements ICollection
{
	private final DataSet m_dataSet;
	final List<DataTable> m_tables = new ArrayList<DataTable>();

	DataTableCollection(DataSet dataSet)
	{
		m_dataSet = dataSet;
	}

	public void Add(DataTable table)
	{
		if (table.m_dataSet == m_dataSet)
		{
			throw new ArgumentException("DataTable already belongs to this DataSet.");
		}
		if (table.m_dataSet != null)
		{
			throw new ArgumentException("DataTable already belongs to another DataSet.");
		}
		if (table.get_TableName().length() == 0)
		{
			int n = 1;
			while (get_Item("Table" + n) != null)
			{
				n++;
			}
			table.set_TableName("Table" + n);
		}
		else if (Find(table.get_TableName(), true) != null)
		{
			throw new ArgumentException("A DataTable named '" + table.get_TableName() + "' already belongs to this DataSet.");
		}
		table.m_dataSet = m_dataSet;
		m_tables.add(table);
	}

	public DataTable Add(String name)
	{
		DataTable table = new DataTable(name);
		Add(table);
		return table;
	}

	public void Remove(String name)
	{
		DataTable table = get_Item(name);
		if (table == null)
		{
			throw new ArgumentException("Cannot remove a table that doesn't belong to this DataSet: " + name + ".");
		}
		Remove(table);
	}

	public void Remove(DataTable table)
	{
		// A table that is not in the collection is silently ignored here, unlike .NET, which
		// throws ArgumentException.
		if (m_tables.remove(table))
		{
			table.m_dataSet = null;
		}
	}

	public boolean Contains(String name)
	{
		return get_Item(name) != null;
	}

	public int get_Count()
	{
		return m_tables.size();
	}

	public DataTable get_Item(int index)
	{
		if (index < 0 || index >= m_tables.size())
		{
			throw new IndexOutOfBoundsException("Cannot find table " + index + ".");
		}
		return m_tables.get(index);
	}

	// null when the DataSet has no such table; the exact name first, then ignoring case
	public DataTable get_Item(String name)
	{
		DataTable table = Find(name, true);
		return (table != null) ? table : Find(name, false);
	}

	private DataTable Find(String name, boolean exact)
	{
		if (name == null)
		{
			return null;
		}
		for (DataTable table : m_tables)
		{
			if (exact ? table.get_TableName().equals(name) : table.get_TableName().equalsIgnoreCase(name))
			{
				return table;
			}
		}
		return null;
	}

	public IEnumerator GetEnumerator()
	{
		return new system.Collections.ListEnumerator(m_tables);
	}
}
