/*
 * Business object categories; Standard is the only value declared.
 */
package Siteview.Xml;

public enum BusinessObjectCategory
{
	Standard
}
