package Siteview.ChangeManager;

import system.DateTime;

/** A service whose caches the change monitor keeps up to date. */
public interface IMonitoredService
{
	/**
	 * This drops all cached data; the overload drops only what the change names.
	 */
	void InvalidateCache();
	void InvalidateCache(Object o);
	DateTime get_LastUpdate();
	void set_LastUpdate(DateTime value);
	String get_ServiceName();
}
