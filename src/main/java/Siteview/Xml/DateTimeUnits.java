/*
 * Date and time units from Years down to Milliseconds, plus None, DateTime and TimeSpan.
 */
package Siteview.Xml;

public enum DateTimeUnits
{
	None,
	DateTime,
	TimeSpan,
	Years,
	Weeks,
	Days,
	Hours,
	Minutes,
	Seconds,
	Milliseconds
}
