// Stand-in for .NET System.Data.DataColumnCollection: the ordered columns of a DataTable.
package system.Data;

import java.util.ArrayList;
import java.util.List;

import system.ArgumentException;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class DataColumnCollection implements ICollection
{
	private final DataTable m_table;
	private final List<DataColumn> m_columns = new ArrayList<DataColumn>();

	DataColumnCollection(DataTable table)
	{
		m_table = table;
	}

	public DataColumn Add(String columnName)
	{
		return Add(columnName, null);
	}

	public DataColumn Add(String columnName, Type type)
	{
		DataColumn column = new DataColumn(columnName, type);
		Add(column);
		return column;
	}

	public void Add(DataColumn column)
	{
		if (column.m_table != null)
		{
			throw new ArgumentException("Column '" + column.get_ColumnName() + "' already belongs to another DataTable.");
		}
		if (column.get_ColumnName().length() == 0)
		{
			int n = 1;
			while (IndexOf("Column" + n) >= 0)
			{
				n++;
			}
			column.set_ColumnName("Column" + n);
		}
		else if (Find(column.get_ColumnName(), false) != null)
		{
			// A second column with the same name, compared ignoring case, raises ArgumentException
			// here; .NET throws DuplicateNameException.
			throw new ArgumentException("A column named '" + column.get_ColumnName() + "' already belongs to this DataTable.");
		}
		column.m_table = m_table;
		m_columns.add(column);
	}

	public boolean Contains(String name)
	{
		return get_Item(name) != null;
	}

	public int IndexOf(String name)
	{
		DataColumn column = get_Item(name);
		return (column != null) ? m_columns.indexOf(column) : -1;
	}

	public int IndexOf(DataColumn column)
	{
		return m_columns.indexOf(column);
	}

	public int get_Count()
	{
		return m_columns.size();
	}

	public DataColumn get_Item(int index)
	{
		if (index < 0 || index >= m_columns.size())
		{
			throw new IndexOutOfBoundsException("Cannot find column " + index + ".");
		}
		return m_columns.get(index);
	}

	// null when the table has no such column; the exact name first, then ignoring case
	public DataColumn get_Item(String name)
	{
		DataColumn column = Find(name, true);
		return (column != null) ? column : Find(name, false);
	}

	private DataColumn Find(String name, boolean exact)
	{
		if (name == null)
		{
			return null;
		}
		for (DataColumn column : m_columns)
		{
			if (exact ? column.get_ColumnName().equals(name) : column.get_ColumnName().equalsIgnoreCase(name))
			{
				return column;
			}
		}
		return null;
	}

	public IEnumerator GetEnumerator()
	{
		return new system.Collections.ListEnumerator(m_columns);
	}
}
