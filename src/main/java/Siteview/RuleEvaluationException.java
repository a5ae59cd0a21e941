/*
 * Marks rule-evaluation failures, passing message, source and cause straight to SiteviewException.
 */
package Siteview;

public class RuleEvaluationException extends SiteviewException
{
	public RuleEvaluationException(String strMessage, String strSource, Throwable innerException)
	{
		super(strMessage, strSource, innerException);
	}
}
