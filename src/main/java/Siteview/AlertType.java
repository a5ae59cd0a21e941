/*
 * The three severity levels of an alert: information, warning, error.
 */
package Siteview;

public enum AlertType
{
	Information,
	Warning,
	Error
}
