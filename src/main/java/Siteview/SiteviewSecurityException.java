package Siteview;

/**
 * A SiteviewException subtype built only with a message, a source and an inner cause.
 */
public class SiteviewSecurityException extends SiteviewException
{
	public SiteviewSecurityException(String strMessage, String strSource, Throwable innerException)
	{
		super(strMessage, strSource, innerException);
	}
}
