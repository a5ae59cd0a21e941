package Siteview;

import system.Collections.ICollection;

// Creates the definitions of the types it supports for a meta data repository.
public interface IMdrFactory
{
	Boolean CanCreateDefinition(String strType);

	/**
	 * Builds one definition of the type from its xml; CreateDefinitions builds several.
	 */
	IDefinition CreateDefinition(String strType, String strXml);

	ICollection CreateDefinitions(String strType, String strXml);

	IDefinition CreateNewInstance(String strType, String strCategory, Object oCargo);

	IDefinition CustomCreateDefinition(String strType, String strName, String strPerspective);

	ICollection GetSupportedDefinitionTypes();

	/**
	 * Tells whether CustomCreateDefinition should build definitions of this type.
	 */
	Boolean ShouldCustomCreateDefinition(String strType);

	Boolean ShouldLoadAllForType(String strType);

	Boolean UsesPerspectives(String strType);
}
