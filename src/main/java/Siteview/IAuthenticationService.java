package Siteview;

/**
 * The logged-in user and the default user of the system.
 */
public interface IAuthenticationService
{
	/**
	 * The Current* getters describe the logged-in user.
	 */
	String get_CurrentLoginId();

	String get_CurrentSecurityGroup();

	String get_CurrentSecurityGroupId();

	String get_CurrentUserName();

	String get_CurrentUserRecId();

	String get_CurrentUserTeam();

	String get_CurrentUserType();

	String get_CurrentUserEmailAddress();

	String get_CurrentUserBusUnit();

	String get_CurrentUserDefaultCurrency();

	/**
	 * The Default* getters describe the system's default user, not the logged-in one.
	 */
	String get_DefaultUserName();

	String get_DefaultUserRecId();

	String get_DefaultUserTeam();

	String get_DefaultUserType();

	/**
	 * Returns the presence status id of the user with the given login id ("" when unknown).
	 */
	String GetUserStatusId(String strLoginId);
}
