package Siteview;

// A join filter of a SQL Server merge publication.
public interface ISqlServerFilterCriteria
{
	String get_ArticleName();

	String get_FilterName();

	String get_JoinArticleName();

	/**
	 * The join clause links the rows of ArticleName to those of JoinArticleName.
	 */
	String get_JoinFilterClause();
}
