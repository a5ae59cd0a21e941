// Stand-in for .NET System.Data.SqlClient.SqlConnection, over a JDBC connection: the connection string is a JDBC URL.
package system.Data.SqlClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SqlConnection
{
	private final String m_strConnectionString;
	private Connection m_connection;

	public SqlConnection(String connectionString)
	{
		m_strConnectionString = connectionString;
	}

	public void Open()
	{
		if (m_connection != null)
		{
			throw new system.InvalidOperationException("The connection was not closed. The connection's current state is open.");
		}
		try
		{
			m_connection = DriverManager.getConnection(m_strConnectionString);
		}
		catch (SQLException e)
		{
			throw new SqlException(e.getMessage(), e);
		}
	}

	public void Close()
	{
		if (m_connection != null)
		{
			try
			{
				m_connection.close();
			}
			catch (SQLException e)
			{
				throw new SqlException(e.getMessage(), e);
			}
			finally
			{
				m_connection = null;
			}
		}
	}

	// .NET ConnectionState: 0 Closed, 1 Open
	public int get_State()
	{
		return (m_connection != null) ? 1 : 0;
	}

	public SqlCommand CreateCommand()
	{
		return new SqlCommand(this);
	}

	Connection JdbcConnection()
	{
		if (m_connection == null)
		{
			throw new system.InvalidOperationException("ExecuteReader requires an open and available Connection. The connection's current state is closed.");
		}
		return m_connection;
	}
}
