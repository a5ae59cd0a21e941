package Siteview;

import system.Collections.ArrayList;

// Which relationships a business object writes out with itself when serialized to XML.
public class BusObXmlComposition
{
	private final Boolean m_bAllRelationships;
	private final ArrayList m_alRelationshipNames;

	public BusObXmlComposition(Boolean bAllRelationships, ArrayList alRelationshipNames)
	{
		m_bAllRelationships = bAllRelationships;
		// A null list becomes empty, so get_RelationshipNames never returns null.
		m_alRelationshipNames = (alRelationshipNames == null) ? new ArrayList() : alRelationshipNames;
	}

	// the business object alone, without any relationship
	public static BusObXmlComposition BusObOnly()
	{
		// Not all relationships and an empty name list: no relationship is written.
		return new BusObXmlComposition(false, null);
	}

	public Boolean get_AllRelationships()
	{
		return m_bAllRelationships;
	}

	public ArrayList get_RelationshipNames()
	{
		return m_alRelationshipNames;
	}
}
