// Stand-in for .NET System.Data.SqlClient.SqlDataReader, over a JDBC ResultSet (0-based columns; SQL NULL reads as DBNull.Value).
package system.Data.SqlClient;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import system.DBNull;
import system.DateTime;

public class SqlDataReader
{
	private final Statement m_statement;
	private final ResultSet m_resultSet;
	private boolean m_bClosed;

	SqlDataReader(Statement statement, ResultSet resultSet)
	{
		m_statement = statement;
		m_resultSet = resultSet;
	}

	public boolean Read()
	{
		try
		{
			return m_resultSet.next();
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public int get_FieldCount()
	{
		try
		{
			return m_resultSet.getMetaData().getColumnCount();
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public String GetName(int ordinal)
	{
		try
		{
			return m_resultSet.getMetaData().getColumnLabel(ordinal + 1);
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public String GetString(int ordinal)
	{
		Object value = get_Item(ordinal);
		if (value instanceof DBNull)
		{
			throw new system.InvalidCastException("Data is Null. This method or property cannot be called on Null values.");
		}
		// Any non-null value is turned into text here, unlike .NET, whose GetString throws
		// InvalidCastException when the column does not hold a string.
		return value.toString();
	}

	public Object get_Item(int ordinal)
	{
		try
		{
			return ToValue(m_resultSet.getObject(ordinal + 1));
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public Object get_Item(String name)
	{
		try
		{
			// An unknown column name ends in SqlException here, unlike .NET, which throws
			// IndexOutOfRangeException.
			return ToValue(m_resultSet.getObject(name));
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	// JDBC values as the .NET reader gives them: DBNull for NULL, DateTime for dates, text for character LOBs
	private static Object ToValue(Object value) throws SQLException
	{
		if (value == null)
		{
			return DBNull.Value;
		}
		if (value instanceof java.sql.Timestamp)
		{
			return DateTime.Parse(((java.sql.Timestamp)value).toLocalDateTime().toString());
		}
		if (value instanceof java.sql.Date)
		{
			return DateTime.Parse(((java.sql.Date)value).toLocalDate().toString());
		}
		if (value instanceof java.time.LocalDateTime || value instanceof java.time.LocalDate)
		{
			return DateTime.Parse(value.toString());
		}
		if (value instanceof Clob)
		{
			Clob clob = (Clob)value;
			return clob.getSubString(1, (int)clob.length());
		}
		return value;
	}

	public void Close()
	{
		if (m_bClosed)
		{
			return;
		}
		m_bClosed = true;
		try
		{
			m_resultSet.close();
			m_statement.close();
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public void Dispose()
	{
		Close();
	}
}
