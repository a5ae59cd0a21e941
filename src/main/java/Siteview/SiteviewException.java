/*
 * Carries a source string and a lazily built MessageInfoList on top of system.Exception's message
 * and optional inner cause.
 */
package Siteview;

// The product's own exception: a message, the place it was raised (Source) and any further messages.
public class SiteviewException extends system.Exception
{
	/**
	 * Stays empty, not null, when the one-argument constructor is used.
	 */
	private String m_strSource = "";
	private MessageInfoList m_messages;

	public SiteviewException(String strMessage)
	{
		super(strMessage);
	}

	public SiteviewException(String strMessage, String strSource)
	{
		super(strMessage);
		m_strSource = strSource;
	}

	public SiteviewException(String strMessage, String strSource, Throwable innerException)
	{
		super(strMessage, innerException);
		m_strSource = strSource;
	}

	public String get_Source()
	{
		return m_strSource;
	}

	public void AddMessage(MessageInfo info)
	{
		// The list is created on the first AddMessage, so get_MessageInfoList returns null until a
		// message is added or a list is set.
		if (m_messages == null)
		{
			m_messages = new MessageInfoList();
		}
		m_messages.Add(info);
	}

	public MessageInfoList get_MessageInfoList()
	{
		return m_messages;
	}

	public void set_MessageInfoList(MessageInfoList value)
	{
		m_messages = value;
	}
}
