/*
 * Counter categories: Numeric, Alpha or Custom.
 */
package Siteview.Xml;

public enum CounterCategory
{
	Numeric,
	Alpha,
	Custom
}
