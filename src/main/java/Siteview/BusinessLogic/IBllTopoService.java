/*
 * Fetches or refreshes a topology instance for a business object.
 */
package Siteview.BusinessLogic;

public interface IBllTopoService {
	public void GetOrRefreshTopoInstance(TopoBusObject targetBusObject);
	public TopoInstance get_TopoInstance();
}
