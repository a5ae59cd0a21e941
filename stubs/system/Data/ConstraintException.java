// Stand-in for .NET System.Data.ConstraintException: a row would break a primary key (unique) constraint.
package system.Data;

public class ConstraintException extends system.Exception
{
	public ConstraintException(String message)
	{
		super(message);
	}
}
