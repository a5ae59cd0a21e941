/*
 * Reports which business objects the given cache entries mark invalid.
 */
package Siteview.BusinessLogic;

import Siteview.Utilities.CacheItemInfoCollection;

public interface ICacheManagerLiaison {
	public String[] GetInvalidBusinessObjectNames(CacheItemInfoCollection cacheItemInfos);
}
