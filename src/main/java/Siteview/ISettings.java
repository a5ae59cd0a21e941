package Siteview;

/**
 * Access to the system settings by key.
 */
public interface ISettings
{
	String GetSettingAsString(String strKey);

	/**
	 * The overloads with a default return it when the key has no value.
	 */
	String GetSettingAsString(String strKey, String strDefault);

	Integer GetSettingAsInt(String strKey);

	Integer GetSettingAsInt(String strKey, Integer nDefault);

	Boolean GetSettingAsBool(String strKey);

	Boolean GetSettingAsBool(String strKey, Boolean bDefault);

	/**
	 * Reads a setting stored for a scope (e.g. 1 = user) and its owner.
	 */
	Boolean GetSettingAsBoolForScope(String strKey, int scope, String strScopeOwner);

	String GetSettingAsStringForScope(String strKey, int scope, String strScopeOwner, String strDefault);

	int GetCurrentSystemVersion();
}
