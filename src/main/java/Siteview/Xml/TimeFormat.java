/*
 * XmlTimeFormat reads these ignoring case; unknown or empty text gives SystemShortTime.
 */
package Siteview.Xml;

public enum TimeFormat
{
	SystemShortTime,
	Custom
}
