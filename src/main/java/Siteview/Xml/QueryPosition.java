/*
 * Position constants; LocalizeHelper.Parse maps display text such as "first" back to "First".
 */
package Siteview.Xml;

public enum QueryPosition
{
	First,
	Next
}
