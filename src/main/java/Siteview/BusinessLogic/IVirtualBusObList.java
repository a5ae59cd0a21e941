/*
 * Declares a list of business objects that combines list and collection behavior with alert
 * raising. It adds reset and state-change events, and tracks which objects are new, modified or
 * deleted.
 */
package Siteview.BusinessLogic;

import Siteview.IRaisesAlerts;
import Siteview.IVirtualList;

import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IList;

public interface IVirtualBusObList extends IVirtualList, IList, ICollection, IEnumerable, IRaisesAlerts
{
	/**
	 * Reset and state-change subscriptions come as add and remove pairs that use handler types
	 * nested in VirtualBusObList.
	 */
	void add_BusObListReset(VirtualBusObList.BusObListResetHandler value);
	void remove_BusObListReset(VirtualBusObList.BusObListResetHandler value);
	void add_BusObStateChanged(VirtualBusObList.BusObStateChangedHandler value);
	void remove_BusObStateChanged(VirtualBusObList.BusObStateChangedHandler value);

	/**
	 * Most operations below identify a business object by its string id; ReplaceObject works on
	 * object instances instead.
	 */
	void BusObDeleted(String busObId);
	void BusObSaved(String busObId);
	Boolean Contains(String busObId);
	BusinessObject GetBusObById(String busObId);
	BusinessObject GetOLDModifiedBusObById(String busObId);
	Boolean IsBusObDeletedFromDB(String busObId);
	Boolean IsDeleted(String busObId);
	Boolean IsModified(String busObId);
	Boolean IsNew(String busObId);
	Boolean ReplaceObject(BusinessObject oldObject, BusinessObject[] newObject);
	void RestoreDeletedObject(String busObId);
	void SetBusObId(String iid, BusinessObject busObInCollc);

	// Properties
	BusinessObjectDef get_BusinessObjectDef();
	/**
	 * Deleted and new objects are returned as collections, but modified objects are returned as an
	 * array.
	 */
	ICollection get_DeletedBusinessObjects();
	Boolean get_IsListEmpty();
	BusinessObject[] get_ModifiedBusinessObjects();
	ICollection get_NewBusinessObjects();
}
