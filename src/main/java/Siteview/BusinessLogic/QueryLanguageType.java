/*
 * Lists the kinds of query language a query can use.
 */
package Siteview.BusinessLogic;

public enum QueryLanguageType {
	StandardSql,
	Crystal,
	DataTable
}
