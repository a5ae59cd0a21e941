package Siteview.Xml;

/**
 * XmlViewBehavior reads unknown or empty text as Base.
 */
public enum ViewBehavior
{
	Base,
	LinkToAnotherDef
}
