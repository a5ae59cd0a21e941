package Siteview.Xml;

/**
 * XmlValueFromCategory reads empty text as None and rejects unknown text.
 */
public enum ValueFrom
{
	None,
	Blank,
	Counter,
	CurrentField,
	DateTime,
	False,
	Field,
	FieldRelationship,
	FormatString,
	Function,
	Guid,
	Literal,
	Null,
	RuleRef,
	SiteviewQuery,
	Token,
	True
}
