/*
 * Holds the fields of an outgoing mail through getters and setters. New messages start with empty
 * strings, Text format, Normal priority and empty header and attachment collections. Headers and
 * attachments have no setters, so they are filled through the live collections their getters
 * return.
 */
package Siteview;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.IDictionary;
import system.Collections.IList;

/**
 * A mail message handed to the mail service: addresses (';' separated lists), subject, body,
 * body format, priority, extra headers (name to value) and attachments (file paths).
 */
public class MailMessage
{
	private String m_strFrom = "";
	private String m_strTo = "";
	private String m_strCC = "";
	private String m_strBCC = "";
	private String m_strSubject = "";
	private String m_strBody = "";
	private MailFormat m_format = MailFormat.Text;
	private MailPriority m_priority = MailPriority.Normal;
	private Hashtable m_headers = new Hashtable();
	private ArrayList m_attachments = new ArrayList();

	public MailMessage()
	{
	}

	public String get_From()
	{
		return m_strFrom;
	}

	public void set_From(String value)
	{
		// The string setters store values as given, null included.
		m_strFrom = value;
	}

	public String get_To()
	{
		return m_strTo;
	}

	public void set_To(String value)
	{
		m_strTo = value;
	}

	public String get_CC()
	{
		return m_strCC;
	}

	public void set_CC(String value)
	{
		m_strCC = value;
	}

	public String get_BCC()
	{
		return m_strBCC;
	}

	public void set_BCC(String value)
	{
		m_strBCC = value;
	}

	public String get_Subject()
	{
		return m_strSubject;
	}

	public void set_Subject(String value)
	{
		m_strSubject = value;
	}

	public String get_Body()
	{
		return m_strBody;
	}

	public void set_Body(String value)
	{
		m_strBody = value;
	}

	public MailFormat get_MailFormat()
	{
		return m_format;
	}

	public void set_MailFormat(MailFormat value)
	{
		m_format = value;
	}

	public MailPriority get_MailPriority()
	{
		return m_priority;
	}

	public void set_MailPriority(MailPriority value)
	{
		m_priority = value;
	}

	public IDictionary get_Headers()
	{
		// Returns the live Hashtable, so headers added by callers become part of the message.
		return m_headers;
	}

	public IList get_Attachments()
	{
		// Returns the live list, so attachment paths are added through it.
		return m_attachments;
	}
}
