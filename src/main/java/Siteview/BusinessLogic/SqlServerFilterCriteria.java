/*
 * Holds one join filter as plain properties. Setters store whatever they get, null included, and
 * nothing here checks or combines the values.
 */
package Siteview.BusinessLogic;

import Siteview.ISqlServerFilterCriteria;

/**
 * A join filter of a SQL Server merge publication: the article filtered, the filter's name, the article joined and the join clause.
 */
public class SqlServerFilterCriteria implements ISqlServerFilterCriteria
{
	/**
	 * The names start as empty text rather than null.
	 */
	private String m_ArticleName = "";
	private String m_FilterName = "";
	private String m_JoinArticleName = "";
	private String m_JoinFilterClause = "";
	/**
	 * The boxed flags start false. A setter can store null, and unboxing that getter result would
	 * then throw NullPointerException.
	 */
	private Boolean m_JoinOnUniqueKey = false;
	private Boolean m_ForceInvalidateSnapshot = false;
	private Boolean m_ForceReinitSubscription = false;

	public SqlServerFilterCriteria()
	{
	}

	public String get_ArticleName()
	{
		return m_ArticleName;
	}

	public void set_ArticleName(String value)
	{
		m_ArticleName = value;
	}

	public String get_FilterName()
	{
		return m_FilterName;
	}

	public void set_FilterName(String value)
	{
		m_FilterName = value;
	}

	public String get_JoinArticleName()
	{
		return m_JoinArticleName;
	}

	public void set_JoinArticleName(String value)
	{
		m_JoinArticleName = value;
	}

	public String get_JoinFilterClause()
	{
		return m_JoinFilterClause;
	}

	public void set_JoinFilterClause(String value)
	{
		m_JoinFilterClause = value;
	}

	public Boolean get_JoinOnUniqueKey()
	{
		return m_JoinOnUniqueKey;
	}

	public void set_JoinOnUniqueKey(Boolean value)
	{
		m_JoinOnUniqueKey = value;
	}

	public Boolean get_ForceInvalidateSnapshot()
	{
		return m_ForceInvalidateSnapshot;
	}

	public void set_ForceInvalidateSnapshot(Boolean value)
	{
		m_ForceInvalidateSnapshot = value;
	}

	public Boolean get_ForceReinitSubscription()
	{
		return m_ForceReinitSubscription;
	}

	public void set_ForceReinitSubscription(Boolean value)
	{
		m_ForceReinitSubscription = value;
	}
}
