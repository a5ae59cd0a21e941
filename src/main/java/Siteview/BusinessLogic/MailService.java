/*
 * Sends mail through the platform SmtpMail class. The main SendMessage overload copies each field
 * of the program's own MailMessage into a system.Web.Mail.MailMessage and reads the SMTP server
 * name from settings on every call. IsValidAddress checks an address against the class's pattern
 * and does not touch the settings. The other two overloads pass a prepared platform message, or
 * four strings, straight to SmtpMail.Send without reading the server setting.
 */
package Siteview.BusinessLogic;

import Siteview.ISettings;
import Siteview.MailFormat;
import Siteview.MailMessage;
import Siteview.MailPriority;
import Siteview.SmtpMailConfigurationException;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.IEnumerator;
import system.Text.RegularExpressions.Regex;
import system.Web.Mail.SmtpMail;

/**
 * The MailService class provides methods and properties to send mail messages
 * using the SMTP mail server named in the settings.
 */
public class MailService
{
    private ISettings m_settings;
    private String SmtpMailServerSetting = "Siteview.MailServer.SMTPServer";
    private String ValidEmailRegex = "^[-a-zA-Z0-9][-.a-zA-Z0-9]*@[-.a-zA-Z0-9]+(\\.[-.a-zA-Z0-9]+)*\\."+
		"(com|edu|info|gov|int|mil|net|org|biz|name|museum|coop|aero|pro|[a-zA-Z]{2})$";

    public MailService(ISettings settings)
    {
	m_settings = settings;
    }

    private String GetSmtpMailServerSetting()
    {
	return m_settings.GetSettingAsString(SmtpMailServerSetting);
    }

    public Boolean IsValidAddress(String strEmailAddress)
    {
	// A null address returns false without running the pattern.
	Boolean bRet = false;
	// 32 = ignore pattern whitespace
	if (strEmailAddress != null)
	    bRet = Regex.IsMatch(strEmailAddress, ValidEmailRegex, 32);
	    
	return bRet;
    }

    /**
     * Sends the specified MailMessage instance.
     * @param message
     */
    public void SendMessage(MailMessage	message)
    {
	//Create the ASP.NET MailMessage
	system.Web.Mail.MailMessage	netMessage = new system.Web.Mail.MailMessage();

	// The server name is read and checked before any field is copied, so an empty setting throws
	// SmtpMailConfigurationException and nothing is sent.
	String strSmtpMailServer = GetSmtpMailServerSetting();
	if (strSmtpMailServer.equals(""))
	{
	    throw new SmtpMailConfigurationException();
	}
	    
	// The address fields are passed through unchanged; this method does not run IsValidAddress on
	// them.
	netMessage.set_From(message.get_From());
        
	//Add address collection values to the MessageRef.
	netMessage.set_To(message.get_To());
	netMessage.set_Cc(message.get_CC());
	netMessage.set_Bcc(message.get_BCC());
	    
	netMessage.set_Subject(message.get_Subject());

	//Set Format (1 = Html, 0 = Text)
	if (message.get_MailFormat() == MailFormat.Html)
	    netMessage.set_BodyFormat(1);
	else
	    netMessage.set_BodyFormat(0);
		    
	//Set Body.
	netMessage.set_Body(message.get_Body());

	// Set Priority (1 = Low, 2 = High, 0 = Normal).
	if (message.get_MailPriority() == MailPriority.Low)
	{
	    netMessage.set_Priority(1);
	}
	else if (message.get_MailPriority() == MailPriority.High)
	{
	    netMessage.set_Priority(2);
	}
	else
	{
	    netMessage.set_Priority(0);
	}
		
	// Add the headers.
	IEnumerator headers = message.get_Headers().GetEnumerator();
	DictionaryEntry header;
	// Every key/value pair in the source headers is added to the outgoing message in enumeration
	// order.
	while (headers.MoveNext())
	{
	    header = (DictionaryEntry)headers.get_Current();
	    netMessage.get_Headers().Add(header.get_Key(), header.get_Value());
	}

	//Add attachments.
	IEnumerator attachments = message.get_Attachments().GetEnumerator();
	Object attachment;
	// Attachment objects are added as they are, without conversion.
	while (attachments.MoveNext())
	{
	    attachment = attachments.get_Current();
	    ((ArrayList)(ArrayList)netMessage.get_Attachments()).Add(attachment);
	}

	// SmtpServer is a static property of SmtpMail, so the value set here is still in place for
	// later sends made through any overload.
	SmtpMail.set_SmtpServer(strSmtpMailServer);

	SmtpMail.Send(netMessage);
    }

    /**
     * The message goes out exactly as the caller built it; no field is changed here.
     */
    public void SendMessage(system.Web.Mail.MailMessage    netMessage)
    {
	SmtpMail.Send(netMessage);
    }

    /**
     * The four strings are handed to SmtpMail.Send in the same order: sender, recipients, subject,
     * body.
     */
    public void SendMessage(String  strFrom, 
				String  strTo, 
				String  strSubject, 
				String  strMessageText)
    {
	SmtpMail.Send(strFrom, strTo, strSubject, strMessageText);
    }
}
