/*
 * The operator kinds that Operator converts to and from text.
 */
package Siteview;

public enum Operators
{
	None,
	Equals,
	NotEqual,
	GreaterThan,
	GreaterThanOrEqual,
	LessThan,
	LessThanOrEqual,
	Like,
	NotLike,
	Match,
	Null,
	NotNull,
	Empty,
	NotEmpty,
	And,
	Or,
	Between
}
