package Siteview;

/** The query of the business objects related, through a relationship, to those of the main query. */
public class RelationshipQuery extends SiteviewQuery
{
	private String m_strRelationshipName;

	public RelationshipQuery(String strRelationshipName)
	{
		m_strRelationshipName = strRelationshipName;
	}

	public String get_RelationshipName()
	{
		return m_strRelationshipName;
	}

	@Override
	public SiteviewQuery Clone()
	{
		// The relationship name goes through the constructor and the rest through CopyTo, so the
		// clone stays a RelationshipQuery.
		RelationshipQuery rq = new RelationshipQuery(m_strRelationshipName);
		CopyTo(rq);
		return rq;
	}
}
