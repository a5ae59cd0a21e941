/*
 * Counter reset frequencies: Never, Day, Week, the month variants, Quarter, Year or ResetValue.
 */
package Siteview.Xml;

public enum CounterResetFrequency
{
	Never,
	Day,
	Week,
	BeginMonth,
	EndMonth,
	Month,
	Quarter,
	Year,
	ResetValue
}
