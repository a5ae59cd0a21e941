package Siteview;

import Siteview.BusinessLogic.MetaObject;

import system.Collections.ArrayList;

// A registered interest: when Source changes, Target is told with this Category and Details.
// A notification being delivered also carries the objects it came from, the nearest one first.
public class Notification
{
	private final String m_strCategory;
	private final String m_strTarget;
	private final String m_strSource;
	private final String m_strDetails;
	private final ArrayList m_alSourceObjects = new ArrayList();

	public Notification(String strCategory, String strTarget, String strSource, String strDetails)
	{
		m_strCategory = strCategory;
		m_strTarget = strTarget;
		m_strSource = strSource;
		m_strDetails = strDetails;
	}

	/**
	 * Passes a notification one object further along. sourceObject goes at index 0 ahead of the
	 * earlier chain, so the nearest object always comes first.
	 */
	public Notification(Notification notif, MetaObject sourceObject)
	{
		this(notif.m_strCategory, notif.m_strTarget, notif.m_strSource, notif.m_strDetails);
		m_alSourceObjects.Add(sourceObject);
		m_alSourceObjects.AddRange(notif.m_alSourceObjects);
	}

	public String get_Category()
	{
		return m_strCategory;
	}

	public String get_Target()
	{
		return m_strTarget;
	}

	public String get_Source()
	{
		return m_strSource;
	}

	public String get_Details()
	{
		return m_strDetails;
	}

	public ArrayList get_SourceObjects()
	{
		// This is the list itself; changes made through it change this notification.
		return m_alSourceObjects;
	}

	public Object get_FirstSourceObject()
	{
		// Null when the notification was made with the four-string constructor, which adds no
		// source objects.
		return (m_alSourceObjects.get_Count() > 0) ? m_alSourceObjects.get_Item(0) : null;
	}
}
