package Siteview.Utilities;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

/** The cached tables whose validity the cache manager is asked about. */
public class CacheItemInfoCollection implements ICollection
{
	private ArrayList m_list = new ArrayList();

	public void Add(CacheItemInfo info)
	{
		// Nothing checks for null or duplicates, so the same table can be listed twice.
		m_list.Add(info);
	}

	public int get_Count()
	{
		return m_list.get_Count();
	}

	public IEnumerator GetEnumerator()
	{
		return m_list.GetEnumerator();
	}
}
