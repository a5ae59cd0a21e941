/*
 * Join kinds; XmlQueryJoinCategory writes a constant's name as its text and null as "".
 */
package Siteview.Xml;

public enum QueryJoinCategory
{
	None,
	Natural,
	LeftOuterJoin
}
