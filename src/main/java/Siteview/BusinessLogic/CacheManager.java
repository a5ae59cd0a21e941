/*
 * Sends requests for invalid business object names straight to the liaison given at construction,
 * and holds no cache state of its own.
 */
package Siteview.BusinessLogic;

import Siteview.Utilities.CacheItemInfoCollection;

public class CacheManager implements ICacheManagerLiaison 
{
	private ICacheManagerLiaison m_cacheMgrLiaison;

	public CacheManager(ICacheManagerLiaison liaison)
	{
		this.m_cacheMgrLiaison = liaison;
	}
	
	public String[] GetInvalidBusinessObjectNames(CacheItemInfoCollection infoList)
	{
		return this.m_cacheMgrLiaison.GetInvalidBusinessObjectNames(infoList);
	}
}
