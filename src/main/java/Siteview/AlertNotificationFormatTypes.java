package Siteview;

/**
 * Body formats of a notification, stored by name in the notification's BODYFORMAT field.
 */
public enum AlertNotificationFormatTypes
{
	/**
	 * Stored by name, so renaming a constant makes stored notifications unreadable.
	 */
	PlainText,
	HTML,
	RTF,
	XML;
}
