/*
 * Formatting categories; MessageParameterDataCategory's numeric mapping never returns ResourceId.
 */
package Siteview;

public enum ParameterDataCategory
{
	Text,
	Number,
	Logical,
	DateTime,
	Binary,
	ResourceId
}
