/*
 * Commit action categories; AddData is the only value declared.
 */
package Siteview.Xml;

public enum CommitActionCategory
{
	AddData
}
