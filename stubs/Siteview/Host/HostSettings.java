// Stand-in for the caller's settings service (Siteview.ISettings): the system settings kept in a map by key.
// A setting that is not there reads as the default given, else as "", 0 or false.
package Siteview.Host;

import java.util.HashMap;
import java.util.Map;

import Siteview.ISettings;

public class HostSettings implements ISettings
{
	private final Map<String, String> m_settings = new HashMap<String, String>();
	private int m_nSystemVersion;

	public void Set(String strKey, Object value)
	{
		m_settings.put(strKey, value == null ? null : value.toString());
	}

	public void SetForScope(String strKey, int scope, String strScopeOwner, Object value)
	{
		Set(ScopedKey(strKey, scope, strScopeOwner), value);
	}

	public void set_CurrentSystemVersion(int nVersion)
	{
		m_nSystemVersion = nVersion;
	}

	public String GetSettingAsString(String strKey)
	{
		return GetSettingAsString(strKey, "");
	}

	public String GetSettingAsString(String strKey, String strDefault)
	{
		String str = m_settings.get(strKey);
		return str == null ? strDefault : str;
	}

	public Integer GetSettingAsInt(String strKey)
	{
		return GetSettingAsInt(strKey, 0);
	}

	public Integer GetSettingAsInt(String strKey, Integer nDefault)
	{
		String str = m_settings.get(strKey);
		return str == null ? nDefault : Integer.valueOf(str.trim());
	}

	public Boolean GetSettingAsBool(String strKey)
	{
		return GetSettingAsBool(strKey, false);
	}

	public Boolean GetSettingAsBool(String strKey, Boolean bDefault)
	{
		String str = m_settings.get(strKey);
		return str == null ? bDefault : Boolean.valueOf(str.trim());
	}

	public Boolean GetSettingAsBoolForScope(String strKey, int scope, String strScopeOwner)
	{
		return GetSettingAsBool(ScopedKey(strKey, scope, strScopeOwner), GetSettingAsBool(strKey));
	}

	public String GetSettingAsStringForScope(String strKey, int scope, String strScopeOwner, String strDefault)
	{
		return GetSettingAsString(ScopedKey(strKey, scope, strScopeOwner), GetSettingAsString(strKey, strDefault));
	}

	public int GetCurrentSystemVersion()
	{
		return m_nSystemVersion;
	}

	private static String ScopedKey(String strKey, int scope, String strScopeOwner)
	{
		return strKey + "@" + scope + "/" + strScopeOwner;
	}
}
