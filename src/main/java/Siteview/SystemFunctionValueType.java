package Siteview;

// The kind of value a system function gives.
public enum SystemFunctionValueType
{
	/**
	 * SystemFunctionDef.Create stores this when it is given no type.
	 */
	Unknown,
	Text,
	Number,
	Date,
	DateTime,
	Logical
}
