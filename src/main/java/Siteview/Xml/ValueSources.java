package Siteview.Xml;

/**
 * XmlConstraintFieldCategory yields only RecId, ParentRecId, Field or None of these.
 */
public enum ValueSources
{
	None,
	Field,
	Function,
	Literal,
	ParentRecId,
	RecId,
	Rule,
	Token
}
