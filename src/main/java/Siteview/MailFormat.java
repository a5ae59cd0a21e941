/*
 * Body format of a MailMessage: plain text or HTML, with Text as the default.
 */
package Siteview;

public enum MailFormat
{
	Text,
	Html;
}
