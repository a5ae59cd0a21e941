package Siteview.EMail;

import java.util.Properties;

import javax.mail.Session;

/**
 * Creates the senders that deliver mail over SMTP.
 */
public class EMailService
{
	private static final int DefaultSmtpPort = 25;

	private EMailService()
	{
	}

	/**
	 * Returns a sender for the given SMTP server and port (25 when empty).
	 * The sender logs in with strUid/strPwd unless strAuthMode is empty, "None" or "Anonymous".
	 * bUseInvoker asks to send under the caller's identity; a JVM has no such identity to
	 * switch to, so the sender always connects with the configured credentials.
	 */
	public static EMailSender GetEMailSender(String strServer, String strPort, String strAuthMode, String strUid, String strPwd, Boolean bUseInvoker)
	{
		// A missing, blank or non-numeric port falls back to 25; any other integer is used as
		// given.
		int nPort = DefaultSmtpPort;
		if (strPort != null && strPort.trim().length() > 0)
		{
			try
			{
				nPort = Integer.parseInt(strPort.trim());
			}
			catch (NumberFormatException e)
			{
				nPort = DefaultSmtpPort;
			}
		}
		// Logging in also needs a non-empty user id. Without one the connection is anonymous,
		// whatever the mode says.
		boolean bAuthenticate = strAuthMode != null
				&& strAuthMode.trim().length() > 0
				&& !strAuthMode.trim().equalsIgnoreCase("None")
				&& !strAuthMode.trim().equalsIgnoreCase("Anonymous")
				&& strUid != null && strUid.length() > 0;

		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		// A null server becomes empty, both here and in the sender.
		props.put("mail.smtp.host", strServer == null ? "" : strServer.trim());
		props.put("mail.smtp.port", String.valueOf(nPort));
		// This flag must agree with the sender's choice of credentials, so both come from
		// bAuthenticate.
		props.put("mail.smtp.auth", String.valueOf(bAuthenticate));
		Session session = Session.getInstance(props);

		return new EMailSender(session, strServer == null ? "" : strServer.trim(), nPort, bAuthenticate, strUid, strPwd);
	}
}
