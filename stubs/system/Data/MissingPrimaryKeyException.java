// Stand-in for .NET System.Data.MissingPrimaryKeyException: Find/Contains on a table without a primary key.
package system.Data;

/**
 * Derives from system.Exception, not from DataException as in .NET.
 */
public class MissingPrimaryKeyException extends system.Exception
{
	public MissingPrimaryKeyException(String message)
	{
		super(message);
	}
}
