/*
 * Kinds of value change a field event can react to.
 */
package Siteview;

public enum FieldEventDefEventTypes
{
	ValueChanged,
	ValueChangedFrom,
	ValueChangedTo,
	ValueChangedFromTo
}
