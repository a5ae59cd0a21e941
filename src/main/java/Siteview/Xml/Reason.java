/*
 * Reason constants; LocalizeHelper.Parse drops the spaces, so "Read Only" maps to "ReadOnly".
 */
package Siteview.Xml;

public enum Reason
{
	AddAllowed,
	AutoFill,
	ReadOnly,
	Required,
	Validation
}
