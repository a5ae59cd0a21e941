/*
 * Accumulates one save's changes, with a separate list per kind of change. Each Add method appends
 * with no duplicate check, except cached type names, which stay unique ignoring case. The list
 * getters return read-only views over the live lists, so anything added after a getter call still
 * shows through the view it returned. Event items come back as the list itself.
 */
package Siteview.Xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 Everything one save sends to the business object service: records to insert, update and delete,
 links to add and remove, the events raised, and the cacheable business object types whose caches
 the change makes stale.
*/
public class UpdatePackage
{
	private final ArrayList<BusinessObjectUpdate> m_inserts = new ArrayList<BusinessObjectUpdate>();
	private final ArrayList<BusinessObjectUpdate> m_updates = new ArrayList<BusinessObjectUpdate>();
	private final ArrayList<BusinessObjectShell> m_deletes = new ArrayList<BusinessObjectShell>();
	private final ArrayList<BusinessObjectLink> m_linkInserts = new ArrayList<BusinessObjectLink>();
	private final ArrayList<BusinessObjectLink> m_linkDeletes = new ArrayList<BusinessObjectLink>();
	private final ArrayList<String> m_cachedBusObTypes = new ArrayList<String>();
	private final system.Collections.ArrayList m_alEventItems = new system.Collections.ArrayList();

	public void AddBusinessObjectInsert(BusinessObjectUpdate insert)
	{
		m_inserts.add(insert);
	}

	public void AddBusinessObjectUpdate(BusinessObjectUpdate update)
	{
		m_updates.add(update);
	}

	public void AddBusinessObjectDelete(BusinessObjectShell delete)
	{
		m_deletes.add(delete);
	}

	public void AddBusinessObjectLinkInsert(BusinessObjectLink link)
	{
		m_linkInserts.add(link);
	}

	public void AddBusinessObjectLinkDelete(BusinessObjectLink link)
	{
		m_linkDeletes.add(link);
	}

	public void AddEventItem(EventItem item)
	{
		m_alEventItems.Add(item);
	}

	/**
	 * Names differing only in case count as one: adding "INCIDENT" after "Incident" leaves a
	 * single entry, spelled "Incident".
	 */
	public void AddCachedBusObType(String strBusObName)
	{
		if (!HasCachedBusObType(strBusObName))
		{
			m_cachedBusObTypes.add(strBusObName);
		}
	}

	public Boolean HasCachedBusObType(String strBusObName)
	{
		for (String strName : m_cachedBusObTypes)
		{
			// A null strBusObName never matches, since equalsIgnoreCase returns false for null.
			if (strName.equalsIgnoreCase(strBusObName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 Whether the record with this id is already in the package as an insert or an update.
	*/
	public Boolean HasBusObUpdateForBusOb(String strRecId)
	{
		for (BusinessObjectUpdate update : m_inserts)
		{
			// Ids are compared ignoring case, so ids differing only in letter case count as the
			// same record.
			if (update.get_RecId().equalsIgnoreCase(strRecId))
			{
				return true;
			}
		}
		for (BusinessObjectUpdate update : m_updates)
		{
			if (update.get_RecId().equalsIgnoreCase(strRecId))
			{
				return true;
			}
		}
		return false;
	}

	public system.Collections.ArrayList get_EventItems()
	{
		// Returns the live list, not a copy, so items added through it go into the package.
		return m_alEventItems;
	}

	public List<BusinessObjectUpdate> get_BusinessObjectInserts()
	{
		// Read-only view backed by m_inserts, so it reflects inserts added after this call.
		return Collections.unmodifiableList(m_inserts);
	}

	public List<BusinessObjectUpdate> get_BusinessObjectUpdates()
	{
		return Collections.unmodifiableList(m_updates);
	}

	public List<BusinessObjectShell> get_BusinessObjectDeletes()
	{
		return Collections.unmodifiableList(m_deletes);
	}

	public List<BusinessObjectLink> get_BusinessObjectLinkInserts()
	{
		return Collections.unmodifiableList(m_linkInserts);
	}

	public List<BusinessObjectLink> get_BusinessObjectLinkDeletes()
	{
		return Collections.unmodifiableList(m_linkDeletes);
	}

	public List<String> get_CachedBusObTypes()
	{
		return Collections.unmodifiableList(m_cachedBusObTypes);
	}
}
