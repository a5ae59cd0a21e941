package Siteview;

/** The parts of a SELECT statement, put together by a query language creator. */
public class SqlInfo
{
	/**
	 * Every clause starts as an empty string, not null.
	 */
	public String SelectFields = "";
	public String From = "";
	public String JoinClause = "";
	public String WhereClause = "";
	public String GroupByClause = "";
	public String HavingClause = "";
	public String OrderByClause = "";
	public Boolean UseDistinct = false;
	public Boolean UseTopQuery = false;
	public Integer NumberOfTopItems = 0;
}
