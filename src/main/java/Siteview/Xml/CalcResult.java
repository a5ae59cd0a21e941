/*
 * Calculation result kinds: None, Number, DateTime or TimeSpan.
 */
package Siteview.Xml;

public enum CalcResult
{
	None,
	Number,
	DateTime,
	TimeSpan
}
