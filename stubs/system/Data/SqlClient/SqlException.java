// Stand-in for .NET System.Data.SqlClient.SqlException: an error reported by the database (over java.sql.SQLException).
package system.Data.SqlClient;

/**
 * Derives from system.Exception, not from DbException as in .NET.
 */
public class SqlException extends system.Exception
{
	public SqlException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
