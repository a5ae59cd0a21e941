/*
 * Calculation method choices: None, Math or DateTime.
 */
package Siteview.Xml;

public enum CalcMethod
{
	None,
	Math,
	DateTime
}
