/*
 * Comparison methods: Default, or by date, date/time, logical, number, text or time.
 */
package Siteview.Xml;

public enum CompareMethod
{
	Default,
	Date,
	DateTime,
	Logical,
	Number,
	Text,
	Time
}
