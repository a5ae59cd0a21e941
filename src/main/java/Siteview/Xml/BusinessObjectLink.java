/*
 * Immutable record of one link row: the owner's name, id and VRId, the linked object's name, id
 * and VRId, a reason and the relationship name. All of these are fixed in the constructor and read
 * through getters.
 */
package Siteview.Xml;

/**
 A row of the links table joining an owner business object to a linked one through a link-based relationship.
*/
public class BusinessObjectLink
{
	private final String m_strOwnerName;
	private final String m_strOwnerId;
	private final String m_strOwnerVRId;
	private final String m_strLinkedName;
	private final String m_strLinkedId;
	private final String m_strLinkedVRId;
	private final String m_strReason;
	private final String m_strRelationshipName;

	/**
	 * Arguments come in parallel groups, the owner's three and then the linked object's three;
	 * swapping the groups would silently swap the two sides. Values are stored without checks, so
	 * a null argument comes back as null.
	 */
	public BusinessObjectLink(String strOwnerName, String strOwnerId, String strOwnerVRId, String strLinkedName, String strLinkedId,
			String strLinkedVRId, String strReason, String strRelationshipName)
	{
		m_strOwnerName = strOwnerName;
		m_strOwnerId = strOwnerId;
		m_strOwnerVRId = strOwnerVRId;
		m_strLinkedName = strLinkedName;
		m_strLinkedId = strLinkedId;
		m_strLinkedVRId = strLinkedVRId;
		m_strReason = strReason;
		m_strRelationshipName = strRelationshipName;
	}

	public String get_OwnerName()
	{
		return m_strOwnerName;
	}

	public String get_OwnerId()
	{
		return m_strOwnerId;
	}

	public String get_OwnerVRId()
	{
		return m_strOwnerVRId;
	}

	public String get_LinkedName()
	{
		return m_strLinkedName;
	}

	public String get_LinkedId()
	{
		return m_strLinkedId;
	}

	public String get_LinkedVRId()
	{
		return m_strLinkedVRId;
	}

	public String get_Reason()
	{
		return m_strReason;
	}

	public String get_RelationshipName()
	{
		return m_strRelationshipName;
	}
}
