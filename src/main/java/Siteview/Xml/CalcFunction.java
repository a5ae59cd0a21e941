/*
 * Calculation function names: None, arithmetic operations, aggregates and Int.
 */
package Siteview.Xml;

public enum CalcFunction
{
	None,
	Add,
	Average,
	Divide,
	Int,
	Maximum,
	Minimum,
	Multiply,
	Subtract,
	Sum
}
