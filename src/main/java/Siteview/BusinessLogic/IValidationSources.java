/*
 * Declares the lookups used during validation: whether definition objects exist for an id or name,
 * and the status of definitions and fields. Lookups can optionally be scoped to an object name or
 * table name.
 */
package Siteview.BusinessLogic;

import Siteview.DefinitionStatus;
import Siteview.SerializableDef;

import system.Collections.IDictionary;

public interface IValidationSources
{
	void AddValidateObject(SerializableDef definition);
	Boolean DefinitionObjectExistsForId(String id, String idFieldName);
	Boolean DefinitionObjectExistsForId(String id, String idFieldName, String objectName);
	Boolean DefinitionObjectExistsForName(String value, String objectName);
	Boolean DefinitionObjectExistsForName(String value, String objectName, String property);
	/**
	 * These variants add an integer type and a useNewIfExists flag to the id and name status
	 * lookups.
	 */
	DefinitionStatus GetAdrDefinitionStatusById(int adrType, String id, String idFieldName, String objectName, Boolean useNewIfExists);
	DefinitionStatus GetAdrDefinitionStatusByName(int adrType, String name, String nameFieldName, String objectName, Boolean useNewIfExists);
	DefinitionStatus GetDefinitionStatusById(String id, String idFieldName);
	DefinitionStatus GetDefinitionStatusById(String id, String idFieldName, String objectName);
	DefinitionStatus GetDefinitionStatusByName(String name, String nameFieldName);
	DefinitionStatus GetDefinitionStatusByName(String name, String nameFieldName, String objectName);
	DefinitionStatus GetFieldStatus(String name);
	DefinitionStatus GetFieldStatus(String name, String tableName);
	/**
	 * Also exposes the key index names of all tables as a dictionary, and the orchestrator.
	 */
	IDictionary get_AllTableKeyIndexNames();
	BllOrchestrator get_Orchestrator();
}
