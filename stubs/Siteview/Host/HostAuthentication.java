// Stand-in for the caller's authentication service (Siteview.IAuthenticationService): the one signed-in user and
// the system's default user, each property kept by its name ("CurrentLoginId", "DefaultUserName" ...), and the
// presence status of users by login id.
package Siteview.Host;

import java.util.HashMap;
import java.util.Map;

import Siteview.IAuthenticationService;

public class HostAuthentication implements IAuthenticationService
{
	private final Map<String, String> m_properties = new HashMap<String, String>();
	private final Map<String, String> m_userStatus = new HashMap<String, String>();

	public void Set(String strProperty, String strValue)
	{
		m_properties.put(strProperty, strValue);
	}

	public void SetUserStatusId(String strLoginId, String strStatusId)
	{
		m_userStatus.put(strLoginId, strStatusId);
	}

	private String Get(String strProperty)
	{
		String str = m_properties.get(strProperty);
		return str == null ? "" : str;
	}

	public String get_CurrentLoginId() { return Get("CurrentLoginId"); }
	public String get_CurrentSecurityGroup() { return Get("CurrentSecurityGroup"); }
	public String get_CurrentSecurityGroupId() { return Get("CurrentSecurityGroupId"); }
	public String get_CurrentUserName() { return Get("CurrentUserName"); }
	public String get_CurrentUserRecId() { return Get("CurrentUserRecId"); }
	public String get_CurrentUserTeam() { return Get("CurrentUserTeam"); }
	public String get_CurrentUserType() { return Get("CurrentUserType"); }
	public String get_CurrentUserEmailAddress() { return Get("CurrentUserEmailAddress"); }
	public String get_CurrentUserBusUnit() { return Get("CurrentUserBusUnit"); }
	public String get_CurrentUserDefaultCurrency() { return Get("CurrentUserDefaultCurrency"); }
	public String get_DefaultUserName() { return Get("DefaultUserName"); }
	public String get_DefaultUserRecId() { return Get("DefaultUserRecId"); }
	public String get_DefaultUserTeam() { return Get("DefaultUserTeam"); }
	public String get_DefaultUserType() { return Get("DefaultUserType"); }

	public String GetUserStatusId(String strLoginId)
	{
		String str = m_userStatus.get(strLoginId);
		return str == null ? "" : str;
	}
}
