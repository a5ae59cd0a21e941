// Stand-in for .NET System.Data.SqlClient.SqlCommand: runs its SQL text over the JDBC connection of its SqlConnection.
package system.Data.SqlClient;

import java.sql.SQLException;
import java.sql.Statement;

public class SqlCommand
{
	private final SqlConnection m_connection;
	private String m_strCommandText = "";

	SqlCommand(SqlConnection connection)
	{
		m_connection = connection;
	}

	public void set_CommandText(String value)
	{
		m_strCommandText = (value != null) ? value : "";
	}

	public SqlDataReader ExecuteReader()
	{
		Statement statement = null;
		try
		{
			statement = m_connection.JdbcConnection().createStatement();
			// executeQuery rejects SQL that returns no rows, which .NET runs.
			return new SqlDataReader(statement, statement.executeQuery(m_strCommandText));
		}
		catch (SQLException e)
		{
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException ignored)
				{
					// the query error is the one reported
				}
			}
			throw new SqlException(e.getMessage(), e);
		}
	}
}
