/*
 * XmlRelationshipCategory writes these in upper case, reads them ignoring case and rejects unknown
 * text.
 */
package Siteview.Xml;

public enum RelationshipCategory
{
	Contains,
	Contained,
	Associated,
	ContainsEmbedded,
	AssociatedEmbedded
}
