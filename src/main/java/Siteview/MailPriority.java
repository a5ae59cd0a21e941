package Siteview;

public enum MailPriority
{
	/**
	 * Normal is the default priority of a MailMessage.
	 */
	Normal,
	Low,
	High;
}
