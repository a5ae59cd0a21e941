package Siteview;

import system.Collections.ICollection;

// A meta data repository: definitions by type and name or id, and the factories that create them.
public interface IMdr
{
	ICollection GetAllDefObjects(String strType);

	/**
	 * Definitions are found by type together with either a name or an id.
	 */
	IDefinition GetDefinitionObject(String strType, String strName);

	IDefinition GetDefinitionObjectById(String strType, String strId);

	ICollection GetPlaceHolderList(String strType);

	/**
	 * Factories registered here create the definitions of their types.
	 */
	void RegisterFactory(IMdrFactory factory);

	void UnregisterFactory(IMdrFactory factory);
}
