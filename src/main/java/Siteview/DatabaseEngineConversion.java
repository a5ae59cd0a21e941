/*
 * Converts between DatabaseEngine values and upper-case engine names. Each named engine converts
 * to its name and back, and Unknown maps to "" and back.
 */
package Siteview;

/** Converts database engines to and from the engine names kept in data store information. */
public final class DatabaseEngineConversion
{
	private DatabaseEngineConversion()
	{
	}

	public static String DatabaseEngineToString(DatabaseEngine eEngine)
	{
		switch (eEngine)
		{
			case SqlServer: return "SQLSERVER";
			case Oracle: return "ORACLE";
			case DB2: return "DB2";
			default: return "";
		}
	}

	public static DatabaseEngine StringToDatabaseEngine(String strEngine)
	{
		// Null is read as "", and "MSSQL" is also accepted for SQL Server.
		String str = (strEngine == null) ? "" : strEngine.trim().toUpperCase();
		if (str.equals("SQLSERVER") || str.equals("MSSQL"))
		{
			return DatabaseEngine.SqlServer;
		}
		if (str.equals("ORACLE"))
		{
			return DatabaseEngine.Oracle;
		}
		if (str.equals("DB2"))
		{
			return DatabaseEngine.DB2;
		}
		return DatabaseEngine.Unknown;
	}
}
