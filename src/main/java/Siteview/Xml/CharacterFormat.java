/*
 * Character format choices: None, or Custom with its own pattern.
 */
package Siteview.Xml;

public enum CharacterFormat
{
	None,
	Custom
}
