package Siteview;

// When an auto-fill writes a value into a field.
public enum Overwrite
{
	Always,
	WhenEmpty,
	WhenDefaultValue,
	/**
	 * By its name, this covers both of the previous two cases.
	 */
	WhenEmptyOrDefault
}
