/*
 * Delivers a finished message over SMTP. Each Send opens a new transport from the stored session
 * and connects to the configured host and port, with or without a login. It sends to every
 * recipient the message lists and closes the transport even when sending fails.
 */
package Siteview.EMail;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Sends messages to one SMTP server. Messages are created on the sender's session (server).
 */
public class EMailSender
{
	public Session server;

	private String m_strHost;
	private int m_nPort;
	private boolean m_bAuthenticate;
	private String m_strUid;
	private String m_strPwd;

	EMailSender(Session session, String strHost, int nPort, boolean bAuthenticate, String strUid, String strPwd)
	{
		server = session;
		m_strHost = strHost;
		m_nPort = nPort;
		m_bAuthenticate = bAuthenticate;
		m_strUid = strUid;
		m_strPwd = strPwd;
	}

	public void Send(EMailMsg msg) throws MessagingException
	{
		// Updates the message headers before delivery.
		msg.saveChanges();
		Transport transport = server.getTransport("smtp");
		try
		{
			if (m_bAuthenticate)
				transport.connect(m_strHost, m_nPort, m_strUid, m_strPwd);
			else
				transport.connect(m_strHost, m_nPort, null, null);
			transport.sendMessage(msg, msg.getAllRecipients());
		}
		finally
		{
			transport.close();
		}
	}
}
