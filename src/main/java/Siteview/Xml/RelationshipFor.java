/*
 * A single constant; LocalizeHelper.Parse strips the trailing "()", so "None()" maps to "None".
 */
package Siteview.Xml;

public enum RelationshipFor
{
	None
}
