package Siteview.EMail;

/**
 * Formats of a mail body; value__ is the MIME type the body is sent as.
 */
public enum BodyPartFormat
{
	Plain("text/plain"),
	/**
	 * Each body is sent with the MIME type named beside it.
	 */
	RTF("text/rtf"),
	HTML("text/html"),
	XML("text/xml");

	public final String value__;

	private BodyPartFormat(String mimeType)
	{
		value__ = mimeType;
	}
}
