/*
 * Three categories: date and time, date only, time only.
 */
package Siteview;

public enum DateTimeCategory
{
	DateTime,
	Date,
	Time
}
