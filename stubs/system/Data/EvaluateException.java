// Stand-in for .NET System.Data.EvaluateException: a filter, sort or computed expression that cannot be evaluated.
package system.Data;

/**
 * Derives from system.Exception, not from DataException as in .NET.
 */
public class EvaluateException extends system.Exception
{
	public EvaluateException(String message)
	{
		super(message);
	}
}
