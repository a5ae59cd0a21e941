// Stand-in for .NET System.Data.DataTable: an in-memory table (columns, rows, primary key, Select filters and sorts, Compute).
package system.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import system.DBNull;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;

public class DataTable
{
	private String m_strTableName;
	private final DataColumnCollection m_columns = new DataColumnCollection(this);
	private final DataRowCollection m_rows = new DataRowCollection(this);
	private DataColumn[] m_primaryKey = new DataColumn[0];
	private Map<Object, DataRow> m_index;
	private final Hashtable m_extendedProperties = new Hashtable();
	private String m_strDisplayExpression = "";
	private int m_remotingFormat;
	DataSet m_dataSet;

	public DataTable()
	{
		this("");
	}

	public DataTable(String tableName)
	{
		m_strTableName = (tableName != null) ? tableName : "";
	}

	public String get_TableName()
	{
		return m_strTableName;
	}

	public void set_TableName(String value)
	{
		m_strTableName = (value != null) ? value : "";
	}

	public DataColumnCollection get_Columns()
	{
		return m_columns;
	}

	public DataRowCollection get_Rows()
	{
		return m_rows;
	}

	public DataSet get_DataSet()
	{
		return m_dataSet;
	}

	public Hashtable get_ExtendedProperties()
	{
		return m_extendedProperties;
	}

	public void set_DisplayExpression(String value)
	{
		m_strDisplayExpression = (value != null) ? value : "";
	}

	// binary or XML serialization of the table: only kept, the table is never remoted here
	public void set_RemotingFormat(int value)
	{
		m_remotingFormat = value;
	}

	public void set_PrimaryKey(DataColumn[] columns)
	{
		DataColumn[] old = m_primaryKey;
		// Key columns keep their AllowDBNull and get no UniqueConstraint here, unlike .NET, which
		// sets AllowDBNull to false and adds a UniqueConstraint; uniqueness is still checked
		// through the index.
		m_primaryKey = (columns != null) ? columns.clone() : new DataColumn[0];
		m_index = null;
		try
		{
			Index();
		}
		catch (ConstraintException e)
		{
			m_primaryKey = old;
			m_index = null;
			throw e;
		}
	}

	public DataRow NewRow()
	{
		return new DataRow(this);
	}

	// copies the values of a row of any table into a new row of this one, matching the columns by name
	public void ImportRow(DataRow row)
	{
		DataRow copy = CopyValues(row);
		// A detached row is added as an Added row here, unlike .NET, whose ImportRow leaves a
		// detached row out; only the current values are copied, not the original ones.
		m_rows.Insert(copy, (row.m_state == DataRow.Detached) ? DataRow.Added : row.m_state);
	}

	private DataRow CopyValues(DataRow row)
	{
		DataRow copy = NewRow();
		DataColumnCollection sourceColumns = row.get_Table().get_Columns();
		for (int i = 0; i < m_columns.get_Count(); i++)
		{
			DataColumn column = m_columns.get_Item(i);
			DataColumn source = sourceColumns.get_Item(column.get_ColumnName());
			if (source != null)
			{
				copy.set_Item(column, row.get_Item(source));
			}
		}
		return copy;
	}

	// same name, columns, primary key and extended properties; no rows
	public DataTable Clone()
	{
		DataTable table = new DataTable(m_strTableName);
		for (int i = 0; i < m_columns.get_Count(); i++)
		{
			DataColumn column = m_columns.get_Item(i);
			// Only the name, data type and caption of each column are copied, unlike .NET's Clone,
			// which also copies properties such as AllowDBNull, DefaultValue and Expression.
			DataColumn copy = new DataColumn(column.get_ColumnName(), column.get_DataType());
			copy.set_Caption(column.get_Caption());
			table.m_columns.Add(copy);
		}
		DataColumn[] key = new DataColumn[m_primaryKey.length];
		for (int i = 0; i < key.length; i++)
		{
			key[i] = table.m_columns.get_Item(m_columns.IndexOf(m_primaryKey[i]));
		}
		table.m_primaryKey = key;
		table.m_strDisplayExpression = m_strDisplayExpression;
		table.m_remotingFormat = m_remotingFormat;
		for (IEnumerator e = m_extendedProperties.GetEnumerator(); e.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)e.get_Current();
			table.m_extendedProperties.set_Item(entry.get_Key(), entry.get_Value());
		}
		return table;
	}

	public DataTable Copy()
	{
		DataTable table = Clone();
		for (DataRow row : m_rows.m_rows)
		{
			table.m_rows.Insert(table.CopyValues(row), row.m_state);
		}
		return table;
	}

	public void AcceptChanges()
	{
		for (DataRow row : new ArrayList<DataRow>(m_rows.m_rows))
		{
			row.AcceptChanges();
		}
	}

	public DataRow[] Select()
	{
		return Select(null, null);
	}

	public DataRow[] Select(String filterExpression)
	{
		return Select(filterExpression, null);
	}

	// the current (not deleted) rows the filter holds for, in the order of the sort or else of the table
	public DataRow[] Select(String filterExpression, String sort)
	{
		List<DataRow> current = CurrentRows();
		List<DataRow> selected = Filter(current, filterExpression);
		final List<DataExpression.SortKey> keys = DataExpression.ParseSort(sort, this);
		if (!keys.isEmpty())
		{
			selected.sort((a, b) ->
			{
				for (DataExpression.SortKey key : keys)
				{
					int cmp = DataExpression.CompareForSort(a.get_Item(key.column), b.get_Item(key.column));
					if (cmp != 0)
					{
						return key.descending ? -cmp : cmp;
					}
				}
				return 0;
			});
		}
		return selected.toArray(new DataRow[selected.size()]);
	}

	// evaluates the expression (aggregates over the rows the filter selects); DBNull.Value when it gives no value
	public Object Compute(String expression, String filter)
	{
		List<DataRow> rows = Filter(CurrentRows(), filter);
		DataExpression.Node node = DataExpression.Parse(expression, this);
		Object result = node.Eval(rows.isEmpty() ? null : rows.get(0), rows);
		return (result != null) ? result : DBNull.Value;
	}

	private List<DataRow> CurrentRows()
	{
		List<DataRow> rows = new ArrayList<DataRow>();
		for (DataRow row : m_rows.m_rows)
		{
			if (row.m_state != DataRow.Deleted)
			{
				rows.add(row);
			}
		}
		return rows;
	}

	private List<DataRow> Filter(List<DataRow> rows, String filterExpression)
	{
		if (filterExpression == null || filterExpression.trim().length() == 0)
		{
			return rows;
		}
		DataExpression.Node filter = DataExpression.Parse(filterExpression, this);
		List<DataRow> selected = new ArrayList<DataRow>();
		for (DataRow row : rows)
		{
			if (DataExpression.IsTrue(filter, row, rows, filterExpression))
			{
				selected.add(row);
			}
		}
		return selected;
	}

	// ---------------------------------------------------------------- primary key

	boolean IsKeyColumn(DataColumn column)
	{
		for (DataColumn key : m_primaryKey)
		{
			if (key == column)
			{
				return true;
			}
		}
		return false;
	}

	void InvalidateIndex()
	{
		m_index = null;
	}

	void Indexed(DataRow row)
	{
		if (m_index != null && m_primaryKey.length > 0)
		{
			m_index.put(KeyOf(row), row);
		}
	}

	private Map<Object, DataRow> Index()
	{
		if (m_index == null)
		{
			Map<Object, DataRow> index = new HashMap<Object, DataRow>();
			if (m_primaryKey.length > 0)
			{
				for (DataRow row : m_rows.m_rows)
				{
					if (row.m_state != DataRow.Deleted && index.put(KeyOf(row), row) != null)
					{
						throw Violation(row);
					}
				}
			}
			m_index = index;
		}
		return m_index;
	}

	// throws when another current row has the same primary key
	void CheckUnique(DataRow row)
	{
		if (m_primaryKey.length == 0)
		{
			return;
		}
		DataRow other = Index().get(KeyOf(row));
		if (other != null && other != row)
		{
			throw Violation(row);
		}
	}

	private ConstraintException Violation(DataRow row)
	{
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (DataColumn column : m_primaryKey)
		{
			if (names.length() > 0)
			{
				names.append(", ");
				values.append(", ");
			}
			names.append(column.get_ColumnName());
			values.append(row.get_Item(column));
		}
		return new ConstraintException("Column '" + names + "' is constrained to be unique.  Value '" + values + "' is already present.");
	}

	DataRow FindByKey(Object[] keys)
	{
		if (m_primaryKey.length == 0)
		{
			throw new MissingPrimaryKeyException("Table doesn't have a primary key.");
		}
		if (keys.length != m_primaryKey.length)
		{
			throw new system.ArgumentException("Expecting " + m_primaryKey.length + " value(s) for the key being indexed, but received " + keys.length + " value(s).");
		}
		Object[] converted = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			converted[i] = DataRow.Convert(m_primaryKey[i], keys[i]);
		}
		return Index().get(Key(converted));
	}

	private Object KeyOf(DataRow row)
	{
		Object[] values = new Object[m_primaryKey.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = row.get_Item(m_primaryKey[i]);
		}
		return Key(values);
	}

	// text keys ignore case as the table's default comparison does; numbers compare by value
	private static Object Key(Object[] values)
	{
		Object[] key = new Object[values.length];
		for (int i = 0; i < values.length; i++)
		{
			Object v = values[i];
			if (v instanceof String)
			{
				v = ((String)v).toUpperCase(Locale.ROOT);
			}
			else if (v instanceof Number && !(v instanceof Double) && !(v instanceof Float))
			{
				v = new BigDecimal(v.toString()).stripTrailingZeros();
			}
			key[i] = v;
		}
		return (key.length == 1) ? key[0] : Arrays.asList(key);
	}

	@Override
	public String toString()
	{
		return m_strTableName;
	}
}
