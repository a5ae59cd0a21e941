/*
 * Deletes business objects, updates them from a package with an optional time zone override, and
 * prepares aggregate or hierarchical store data.
 */
package Siteview.BusinessLogic;

import Siteview.Xml.UpdatePackage;

import system.TimeZone;

public interface IBusObServiceLiaison {
	public void DeleteBusinessObject(String busObjectName, String busObId);
	public void GatherAggregateData(String dataStoreName, Integer ageLimit);
	public void InitializeHierarchicalData(String dataStoreName);
	public void UpdateBusinessObjects(UpdatePackage updatePackage, TimeZone timeZoneOverride);
}
