// Stand-in for .NET System.Web.Mail.MailMessage: an e-mail message handed to SmtpMail.Send.
package system.Web.Mail;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.IList;

public class MailMessage
{
	private String m_strFrom = "";
	private String m_strTo = "";
	private String m_strCc = "";
	private String m_strBcc = "";
	private String m_strSubject = "";
	private String m_strBody = "";
	private int m_nBodyFormat;
	private int m_nPriority;
	private final Hashtable m_headers = new Hashtable();
	private final ArrayList m_attachments = new ArrayList();

	public String get_From()
	{
		return m_strFrom;
	}

	public void set_From(String value)
	{
		m_strFrom = value;
	}

	// addresses separated by ';'
	public String get_To()
	{
		return m_strTo;
	}

	public void set_To(String value)
	{
		m_strTo = value;
	}

	public String get_Cc()
	{
		return m_strCc;
	}

	public void set_Cc(String value)
	{
		m_strCc = value;
	}

	public String get_Bcc()
	{
		return m_strBcc;
	}

	public void set_Bcc(String value)
	{
		m_strBcc = value;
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

	// .NET MailFormat: 0 Text, 1 Html
	public int get_BodyFormat()
	{
		return m_nBodyFormat;
	}

	public void set_BodyFormat(int value)
	{
		m_nBodyFormat = value;
	}

	// .NET MailPriority: 0 Normal, 1 Low, 2 High
	public int get_Priority()
	{
		return m_nPriority;
	}

	public void set_Priority(int value)
	{
		m_nPriority = value;
	}

	// extra header name to value
	public Hashtable get_Headers()
	{
		return m_headers;
	}

	// paths of the files to attach
	public IList get_Attachments()
	{
		// SmtpMail.Send reads each item's toString as a file path; .NET expects MailAttachment
		// objects in this list.
		return m_attachments;
	}
}
