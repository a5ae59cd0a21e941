package Siteview;

import Siteview.Xml.QueryJoinCategory;

/**
 * One step of the relationship path through which a query reaches a field: the relationship, the join
 * wanted, and the link field the join goes through or, written "(Purpose)", the purpose of the link.
 */
public class QueryRelationshipInfo
{
	private QueryJoinCategory m_eJoinType = QueryJoinCategory.None;
	private String m_strRelationshipName = "";
	private String m_strLinkFieldOrPurpose = "";

	public QueryRelationshipInfo()
	{
	}

	public QueryRelationshipInfo(QueryJoinCategory eJoinType, String strRelationshipName, String strLinkFieldOrPurpose)
	{
		// Null arguments become None and "", so toString never writes "null".
		m_eJoinType = (eJoinType == null) ? QueryJoinCategory.None : eJoinType;
		m_strRelationshipName = (strRelationshipName == null) ? "" : strRelationshipName;
		m_strLinkFieldOrPurpose = (strLinkFieldOrPurpose == null) ? "" : strLinkFieldOrPurpose;
	}

	public QueryJoinCategory get_JoinType()
	{
		return m_eJoinType;
	}

	public void set_JoinType(QueryJoinCategory value)
	{
		m_eJoinType = value;
	}

	public String get_RelationshipName()
	{
		return m_strRelationshipName;
	}

	public void set_RelationshipName(String value)
	{
		m_strRelationshipName = value;
	}

	public static Boolean LinkFieldIsPurpose(String strLinkFieldOrPurpose)
	{
		String str = strLinkFieldOrPurpose.trim();
		// A length above 1 keeps a lone "(" from counting. "()" is a purpose with an empty name.
		return str.length() > 1 && str.startsWith("(") && str.endsWith(")");
	}

	public static String GetPurposeFromLinkField(String strLinkFieldOrPurpose)
	{
		String str = strLinkFieldOrPurpose.trim();
		// "(Owner)" gives "Owner"; a plain link field gives "".
		return LinkFieldIsPurpose(str) ? str.substring(1, str.length() - 1).trim() : "";
	}

	public String get_LinkFieldOrPurpose()
	{
		return m_strLinkFieldOrPurpose;
	}

	/** "[Relationship]", "[Relationship,LinkField]" or "[Relationship,LinkField,JoinType]". */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("[").append(m_strRelationshipName);
		// When only the join is set, an empty link is still written, so the join stays in third
		// place: "[Rel,,X]" with X the join name.
		if (m_strLinkFieldOrPurpose.length() > 0 || m_eJoinType != QueryJoinCategory.None)
		{
			sb.append(',').append(m_strLinkFieldOrPurpose);
		}
		if (m_eJoinType != QueryJoinCategory.None)
		{
			sb.append(',').append(m_eJoinType.name());
		}
		return sb.append(']').toString();
	}

	/** Reads the text between the brackets written by toString. */
	static QueryRelationshipInfo Parse(String strInside)
	{
		// A limit of -1 keeps trailing empty parts, so "Rel,," gives three. A non-blank third part
		// must match a join constant exactly, or valueOf throws IllegalArgumentException.
		String[] astr = strInside.split(",", -1);
		QueryJoinCategory eJoin = QueryJoinCategory.None;
		if (astr.length > 2 && astr[2].trim().length() > 0)
		{
			eJoin = QueryJoinCategory.valueOf(astr[2].trim());
		}
		return new QueryRelationshipInfo(eJoin, astr[0].trim(), (astr.length > 1) ? astr[1].trim() : "");
	}
}
