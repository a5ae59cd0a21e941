/*
 * Date format choices: the system short date, or a custom one.
 */
package Siteview.Xml;

public enum DateFormat
{
	SystemShortDate,
	Custom
}
