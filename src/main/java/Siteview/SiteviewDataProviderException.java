/*
 * A SiteviewException subtype built from a message and a source.
 */
package Siteview;

public class SiteviewDataProviderException extends SiteviewException
{
	public SiteviewDataProviderException(String strMessage, String strSource)
	{
		super(strMessage, strSource);
	}
}
