// Stand-in for .NET System.Data.DataRow: the values of one row of a DataTable (an unset value reads as DBNull.Value).
package system.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import system.ArgumentException;
import system.DBNull;
import system.DateTime;

public class DataRow
{
	// .NET DataRowState
	static final int Detached = 1;
	static final int Unchanged = 2;
	static final int Added = 4;
	static final int Deleted = 8;
	static final int Modified = 16;

	private final DataTable m_table;
	private final List<Object> m_values = new ArrayList<Object>();
	int m_state = Detached;

	DataRow(DataTable table)
	{
		m_table = table;
	}

	public DataTable get_Table()
	{
		return m_table;
	}

	public Object get_Item(String columnName)
	{
		return get_Item(Column(columnName));
	}

	public Object get_Item(int index)
	{
		return get_Item(m_table.get_Columns().get_Item(index));
	}

	/**
	 * A Deleted row's values can still be read and written here; .NET throws
	 * DeletedRowInaccessibleException for both.
	 */
	public Object get_Item(DataColumn column)
	{
		int ordinal = Ordinal(column);
		return (ordinal < m_values.size()) ? m_values.get(ordinal) : DBNull.Value;
	}

	public void set_Item(String columnName, Object value)
	{
		set_Item(Column(columnName), value);
	}

	public void set_Item(int index, Object value)
	{
		set_Item(m_table.get_Columns().get_Item(index), value);
	}

	public void set_Item(DataColumn column, Object value)
	{
		int ordinal = Ordinal(column);
		Object converted = Convert(column, value);
		boolean inKey = (m_state != Detached) && m_table.IsKeyColumn(column);
		if (inKey)
		{
			Object old = get_Item(column);
			Store(ordinal, converted);
			try
			{
				m_table.CheckUnique(this);
			}
			catch (ConstraintException e)
			{
				Store(ordinal, old);
				throw e;
			}
			m_table.InvalidateIndex();
		}
		else
		{
			Store(ordinal, converted);
		}
		if (m_state == Unchanged)
		{
			m_state = Modified;
		}
	}

	public Object[] get_ItemArray()
	{
		int count = m_table.get_Columns().get_Count();
		Object[] values = new Object[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = (i < m_values.size()) ? m_values.get(i) : DBNull.Value;
		}
		return values;
	}

	public void set_ItemArray(Object[] values)
	{
		if (values.length > m_table.get_Columns().get_Count())
		{
			throw new ArgumentException("Input array is longer than the number of columns in this table.");
		}
		for (int i = 0; i < values.length; i++)
		{
			set_Item(i, values[i]);
		}
	}

	// an added row goes away at once, a loaded one is marked deleted until AcceptChanges
	public void Delete()
	{
		if (m_state == Added)
		{
			m_table.get_Rows().Remove(this);
		}
		else if (m_state == Unchanged || m_state == Modified)
		{
			m_state = Deleted;
			m_table.InvalidateIndex();
		}
	}

	void AcceptChanges()
	{
		if (m_state == Deleted)
		{
			m_table.get_Rows().Remove(this);
		}
		else if (m_state == Added || m_state == Modified)
		{
			m_state = Unchanged;
		}
	}

	private DataColumn Column(String columnName)
	{
		DataColumn column = m_table.get_Columns().get_Item(columnName);
		if (column == null)
		{
			throw new ArgumentException("Column '" + columnName + "' does not belong to table " + m_table.get_TableName() + ".");
		}
		return column;
	}

	private int Ordinal(DataColumn column)
	{
		if (column == null || column.m_table != m_table)
		{
			throw new ArgumentException("Column '" + ((column != null) ? column.get_ColumnName() : "") + "' does not belong to table " + m_table.get_TableName() + ".");
		}
		return m_table.get_Columns().IndexOf(column);
	}

	private void Store(int ordinal, Object value)
	{
		while (m_values.size() <= ordinal)
		{
			m_values.add(DBNull.Value);
		}
		m_values.set(ordinal, value);
	}

	// the value as the column's data type holds it, as .NET converts on assignment
	static Object Convert(DataColumn column, Object value)
	{
		if (value == null || value instanceof DBNull)
		{
			return DBNull.Value;
		}
		Class<?> type = column.JavaType();
		if (type == null || type.isInstance(value) || type == Object.class)
		{
			return value;
		}
		try
		{
			if (type == String.class)
			{
				return value.toString();
			}
			if (value instanceof Number || value instanceof String)
			{
				String text = value.toString().trim();
				if (type == Integer.class)
				{
					// A Number is narrowed with intValue, so 2.7 stores 2 and out-of-range values
					// wrap; .NET rounds (2.7 gives 3) and rejects an overflow with an
					// ArgumentException.
					return (value instanceof Number) ? Integer.valueOf(((Number)value).intValue()) : Integer.valueOf(text);
				}
				if (type == Long.class)
				{
					return (value instanceof Number) ? Long.valueOf(((Number)value).longValue()) : Long.valueOf(text);
				}
				if (type == Short.class)
				{
					return (value instanceof Number) ? Short.valueOf(((Number)value).shortValue()) : Short.valueOf(text);
				}
				if (type == Double.class)
				{
					return (value instanceof Number) ? Double.valueOf(((Number)value).doubleValue()) : Double.valueOf(text);
				}
				if (type == Float.class)
				{
					return (value instanceof Number) ? Float.valueOf(((Number)value).floatValue()) : Float.valueOf(text);
				}
				if (type == BigDecimal.class)
				{
					return new BigDecimal(text);
				}
				if (type == Boolean.class)
				{
					if (value instanceof Number)
					{
						return ((Number)value).doubleValue() != 0;
					}
					if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
					{
						return Boolean.valueOf(text);
					}
					throw new NumberFormatException(text);
				}
				if (type == DateTime.class && value instanceof String)
				{
					return DateTime.Parse(text);
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new ArgumentException("Couldn't store <" + value + "> in " + column.get_ColumnName() + " Column.  Expected type is " + type.getSimpleName() + ".");
		}
		return value;
	}
}
