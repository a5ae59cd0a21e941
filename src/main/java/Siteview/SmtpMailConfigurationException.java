package Siteview;

// Raised when no usable SMTP mail server is configured.
public class SmtpMailConfigurationException extends SiteviewException
{
	/**
	 * Takes no arguments, so the message is always the same fixed text.
	 */
	public SmtpMailConfigurationException()
	{
		super("The SMTP mail server is not configured.", "SmtpMailConfiguration");
	}
}
