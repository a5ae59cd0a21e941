package Siteview.ChangeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import system.DateTime;

/**
 * Collects the changes reported for the monitored services; a service checks for them before using its
 * cache, and each change reported since is passed to the service to invalidate what it cached of it.
 */
public class ChangeMonitor
{
	private final Map<String, IMonitoredService> m_mapServices = new HashMap<String, IMonitoredService>();
	private final Map<String, List<Object>> m_mapPendingUpdates = new HashMap<String, List<Object>>();

	public synchronized void AddMonitoredService(String strServiceName, IMonitoredService service)
	{
		m_mapServices.put(strServiceName, service);
		// Registering a name again replaces the service and drops the changes still pending for
		// it.
		m_mapPendingUpdates.put(strServiceName, new ArrayList<Object>());
	}

	/** Records a change for the service; oUpdate tells the service what changed. */
	public synchronized void SetUpdate(String strServiceName, Object oUpdate)
	{
		List<Object> list = m_mapPendingUpdates.get(strServiceName);
		// Changes for a service that was never registered are dropped.
		if (list != null)
		{
			list.add(oUpdate);
		}
	}

	/** Passes the changes recorded since the last check to the service. */
	public void Check(String strServiceName)
	{
		IMonitoredService service;
		List<Object> list;
		synchronized (this)
		{
			service = m_mapServices.get(strServiceName);
			list = m_mapPendingUpdates.get(strServiceName);
			// Service and list are registered together, so a non-null service always has a list.
			if (service == null || list.isEmpty())
			{
				return;
			}
			// The list is swapped out under the lock, so changes reported while the service
			// invalidates go to the next check.
			m_mapPendingUpdates.put(strServiceName, new ArrayList<Object>());
		}
		for (Object oUpdate : list)
		{
			// A null change invalidates the whole cache.
			if (oUpdate == null)
			{
				service.InvalidateCache();
			}
			else
			{
				service.InvalidateCache(oUpdate);
			}
		}
		service.set_LastUpdate(DateTime.get_Now());
	}
}
