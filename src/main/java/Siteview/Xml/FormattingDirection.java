/*
 * Values read from definition XML by XmlFormattingDirection; unknown or empty text gives None.
 */
package Siteview.Xml;

public enum FormattingDirection
{
	None,
	Left,
	Right
}
