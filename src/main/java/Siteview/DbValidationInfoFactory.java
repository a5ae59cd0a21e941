/*
 * Builds the naming rules and limits of one database engine as a DbValidationInfo, or combines
 * those of SqlServer, Oracle and DB2 into one. Create(DatabaseEngine) passes a fixed row of
 * numeric limits and a reserved-word array to the DbValidationInfo constructor. The word array is
 * the common list followed by the engine's own list, put together by Join. Create(String) converts
 * the name first and then takes the same path. CreateForAllEngines calls Create for each of the
 * three engines and folds the results together with Intersect.
 */
package Siteview;

/** Creates the naming rules and limits of the database engines. */
public final class DbValidationInfoFactory
{
	/**
	 * Reserved on every engine; Create joins each engine's own array after this one, so these
	 * words are not repeated in the engine arrays.
	 */
	private static final String[] s_astrCommonReservedWords = {
		"ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "CONSTRAINT",
		"CREATE", "CURRENT", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOR",
		"FOREIGN", "FROM", "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INSERT", "INTO", "IS", "JOIN", "KEY", "LIKE",
		"NOT", "NULL", "OF", "ON", "OR", "ORDER", "PRIMARY", "REFERENCES", "SELECT", "SET", "TABLE", "THEN", "TO",
		"UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHEN", "WHERE", "WITH" };

	private static final String[] s_astrSqlServerReservedWords = {
		"BACKUP", "BEGIN", "BREAK", "BROWSE", "BULK", "CLUSTERED", "COMMIT", "COMPUTE", "CONTAINS", "CONTINUE",
		"CURSOR", "DATABASE", "DBCC", "DENY", "DISK", "DUMP", "EXEC", "EXECUTE", "FETCH", "FILE", "FUNCTION", "GOTO",
		"IDENTITY", "IF", "KILL", "LOAD", "NOCHECK", "NONCLUSTERED", "OPEN", "PERCENT", "PLAN", "PRINT", "PROC",
		"PROCEDURE", "PUBLIC", "RAISERROR", "READ", "RESTORE", "RETURN", "REVOKE", "ROLLBACK", "RULE", "SAVE",
		"SCHEMA", "SHUTDOWN", "STATISTICS", "TOP", "TRAN", "TRANSACTION", "TRIGGER", "TRUNCATE", "USE", "WHILE" };

	private static final String[] s_astrOracleReservedWords = {
		"ACCESS", "AUDIT", "CHAR", "CLUSTER", "COMMENT", "COMPRESS", "CONNECT", "DATE", "DECIMAL", "EXCLUSIVE",
		"FILE", "FLOAT", "IDENTIFIED", "IMMEDIATE", "INCREMENT", "INITIAL", "INTEGER", "INTERSECT", "LEVEL", "LOCK",
		"LONG", "MAXEXTENTS", "MINUS", "MODE", "MODIFY", "NOAUDIT", "NOCOMPRESS", "NOWAIT", "NUMBER", "OFFLINE",
		"ONLINE", "OPTION", "PCTFREE", "PRIOR", "PRIVILEGES", "PUBLIC", "RAW", "RENAME", "RESOURCE", "REVOKE", "ROW",
		"ROWID", "ROWNUM", "ROWS", "SESSION", "SHARE", "SIZE", "SMALLINT", "START", "SUCCESSFUL", "SYNONYM",
		"SYSDATE", "TRIGGER", "UID", "VALIDATE", "VARCHAR", "VARCHAR2", "WHENEVER" };

	private static final String[] s_astrDb2ReservedWords = {
		"BEGIN", "CALL", "COLLECTION", "CURSOR", "DATABASE", "DAY", "DAYS", "EXECUTE", "FETCH", "FUNCTION", "HOUR",
		"HOURS", "IF", "IMMEDIATE", "LOCK", "MINUTE", "MINUTES", "MONTH", "MONTHS", "OPEN", "PACKAGE", "PROCEDURE",
		"RELEASE", "RESULT", "RETURN", "SCHEMA", "SECOND", "SECONDS", "SEQUENCE", "TRIGGER", "YEAR", "YEARS" };

	/**
	 * Private so the class cannot be instantiated from outside; every member is static.
	 */
	private DbValidationInfoFactory()
	{
	}

	/**
	 * The numeric arguments are positional, so their order must match the DbValidationInfo
	 * constructor; the values differ per engine, while each word array starts with the common
	 * list.
	 */
	public static DbValidationInfo Create(DatabaseEngine eEngine)
	{
		switch (eEngine)
		{
			case SqlServer:
				return new DbValidationInfo(eEngine, 128, 128, 128, 128, 900, 900, 900, 8060, 16, 16, 16, 1024, 2100,
						Integer.MAX_VALUE, 8000, Integer.MAX_VALUE, 38, Join(s_astrCommonReservedWords, s_astrSqlServerReservedWords));
			case Oracle:
				return new DbValidationInfo(eEngine, 30, 30, 30, 30, 6398, 6398, 6398, 2000000, 32, 32, 32, 1000, 1000,
						Integer.MAX_VALUE, 4000, Integer.MAX_VALUE, 38, Join(s_astrCommonReservedWords, s_astrOracleReservedWords));
			case DB2:
				return new DbValidationInfo(eEngine, 128, 30, 128, 18, 1024, 1024, 1024, 32677, 64, 64, 64, 1012, 1000,
						Integer.MAX_VALUE, 32672, Integer.MAX_VALUE, 31, Join(s_astrCommonReservedWords, s_astrDb2ReservedWords));
			// Any other engine value ends here with a SiteviewException rather than a null result;
			// a null eEngine already throws NullPointerException at the switch.
			default:
				throw new SiteviewException("No validation information for database engine " + eEngine, "DbValidationInfoFactory.Create");
		}
	}

	public static DbValidationInfo Create(String strEngine)
	{
		// The conversion handles the name; whatever engine it returns goes through the same
		// switch, so an engine without a case still throws.
		return Create(DatabaseEngineConversion.StringToDatabaseEngine(strEngine));
	}

	/** Rules that hold on every engine: the smallest of the limits and all reserved words. */
	public static DbValidationInfo CreateForAllEngines()
	{
		// Starts null so the first engine's info is taken as it is and each later one is merged
		// into the running result: SqlServer is kept, then intersected with Oracle, then that
		// result with DB2.
		DbValidationInfo info = null;
		for (DatabaseEngine eEngine : new DatabaseEngine[] { DatabaseEngine.SqlServer, DatabaseEngine.Oracle, DatabaseEngine.DB2 })
		{
			DbValidationInfo infoEngine = Create(eEngine);
			info = (info == null) ? infoEngine : info.Intersect(infoEngine);
		}
		return info;
	}

	/**
	 * Concatenates two arrays without changing either: with lengths 3 and 2 the result has 5
	 * entries, with b starting at index 3; a null input throws NullPointerException when its
	 * length is read.
	 */
	private static String[] Join(String[] a, String[] b)
	{
		String[] result = new String[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
