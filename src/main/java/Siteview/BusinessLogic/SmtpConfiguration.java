/*
 * Keeps the SMTP values for sending notifications as text fields plus one flag. Each constructor
 * reads every value from the settings store through LoadSettings, and the long constructor then
 * overwrites each one with its argument. Setters turn null into empty text, or into false for the
 * invoker flag, so they never store null.
 */
package Siteview.BusinessLogic;

import Siteview.ISettings;

/**
 * SMTP settings used to send notifications: server, port, authentication mode and
 * credentials, the from address used when a notification names none, and whether
 * to send under the caller's identity. Defaults come from the mail server settings.
 */
public class SmtpConfiguration extends TransportConfig
{
	/**
	 * Keys looked up in the settings store, one for each field below.
	 */
	private static final String SmtpServerSetting = "Siteview.MailServer.SMTPServer";
	private static final String SmtpPortSetting = "Siteview.MailServer.SMTPPort";
	private static final String AuthModeSetting = "Siteview.MailServer.AuthenticationMode";
	private static final String SmtpUserIdSetting = "Siteview.MailServer.UserId";
	private static final String SmtpPasswordSetting = "Siteview.MailServer.Password";
	private static final String DefaultFromAddressSetting = "Siteview.MailServer.DefaultFromAddress";
	private static final String UseInvokerSetting = "Siteview.MailServer.UseInvoker";

	private ISettings m_settings;
	private String m_strSmtpServer = "";
	/**
	 * Each initial value is passed as the fallback to the settings lookup in LoadSettings, so the
	 * port starts from 25 and the others from empty text or false.
	 */
	private String m_strSmtpPort = "25";
	private String m_strAuthMode = "";
	private String m_strSmtpUserId = "";
	private String m_strSmtpPassword = "";
	private String m_strDefaultFromAddress = "";
	private Boolean m_bUseInvoker = false;

	public SmtpConfiguration(ISettings settings)
	{
		m_settings = settings;
		LoadSettings();
	}

	/**
	 * LoadSettings runs first so that the arguments win over stored settings. A null argument
	 * becomes empty text rather than the loaded value, so passing null for the port gives an empty
	 * port, not 25.
	 */
	public SmtpConfiguration(ISettings settings, String strSmtpServer, String strSmtpPort, String strAuthMode, String strSmtpUserId, String strSmtpPassword, String strDefaultFromAddress, Boolean bUseInvoker)
	{
		m_settings = settings;
		LoadSettings();
		set_SmtpServer(strSmtpServer);
		set_SmtpPort(strSmtpPort);
		set_AuthMode(strAuthMode);
		set_SmtpUserId(strSmtpUserId);
		set_SmtpPassword(strSmtpPassword);
		set_DefaultFromAddress(strDefaultFromAddress);
		set_UseInvoker(bUseInvoker);
	}

	@Override
	public void LoadSettings()
	{
		// Without a settings store the fields keep their current values, but the base class load
		// below still runs.
		if (m_settings != null)
		{
			m_strSmtpServer = m_settings.GetSettingAsString(SmtpServerSetting, m_strSmtpServer);
			m_strSmtpPort = m_settings.GetSettingAsString(SmtpPortSetting, m_strSmtpPort);
			m_strAuthMode = m_settings.GetSettingAsString(AuthModeSetting, m_strAuthMode);
			m_strSmtpUserId = m_settings.GetSettingAsString(SmtpUserIdSetting, m_strSmtpUserId);
			m_strSmtpPassword = m_settings.GetSettingAsString(SmtpPasswordSetting, m_strSmtpPassword);
			m_strDefaultFromAddress = m_settings.GetSettingAsString(DefaultFromAddressSetting, m_strDefaultFromAddress);
			m_bUseInvoker = m_settings.GetSettingAsBool(UseInvokerSetting, m_bUseInvoker);
		}
		// Runs only after this class has read its own fields.
		super.LoadSettings();
	}

	public String get_SmtpServer()
	{
		return m_strSmtpServer;
	}

	public void set_SmtpServer(String value)
	{
		m_strSmtpServer = (value == null) ? "" : value;
	}

	public String get_SmtpPort()
	{
		return m_strSmtpPort;
	}

	public void set_SmtpPort(String value)
	{
		m_strSmtpPort = (value == null) ? "" : value;
	}

	public String get_AuthMode()
	{
		return m_strAuthMode;
	}

	public void set_AuthMode(String value)
	{
		m_strAuthMode = (value == null) ? "" : value;
	}

	public String get_SmtpUserId()
	{
		return m_strSmtpUserId;
	}

	public void set_SmtpUserId(String value)
	{
		m_strSmtpUserId = (value == null) ? "" : value;
	}

	public String get_SmtpPassword()
	{
		return m_strSmtpPassword;
	}

	public void set_SmtpPassword(String value)
	{
		m_strSmtpPassword = (value == null) ? "" : value;
	}

	public String get_DefaultFromAddress()
	{
		return m_strDefaultFromAddress;
	}

	public void set_DefaultFromAddress(String value)
	{
		m_strDefaultFromAddress = (value == null) ? "" : value;
	}

	public Boolean get_UseInvoker()
	{
		return m_bUseInvoker;
	}

	public void set_UseInvoker(Boolean value)
	{
		// Null counts as false here, unlike the text setters, which turn null into empty text.
		m_bUseInvoker = (value == null) ? Boolean.FALSE : value;
	}
}
