// Stand-in for .NET System.DBNull: the single value that marks a database NULL.
package system;

public final class DBNull
{
	public static final DBNull Value = new DBNull();

	private DBNull()
	{
	}

	@Override
	public String toString()
	{
		return "";
	}
}
