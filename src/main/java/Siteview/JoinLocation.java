package Siteview;

/** Where a query language places its join conditions. */
public enum JoinLocation
{
	/**
	 * FromClause puts join conditions into FROM; WhereClause puts them among the WHERE conditions.
	 */
	FromClause,
	WhereClause
}
