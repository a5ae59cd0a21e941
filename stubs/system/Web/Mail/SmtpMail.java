// Stand-in for .NET System.Web.Mail.SmtpMail: sends messages over SMTP with javax.mail to the server set
// (a host name, or host:port).
package system.Web.Mail;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import system.Collections.DictionaryEntry;
import system.Collections.IEnumerator;

public class SmtpMail
{
	private static String s_strSmtpServer = "";

	public static String get_SmtpServer()
	{
		return s_strSmtpServer;
	}

	public static void set_SmtpServer(String value)
	{
		s_strSmtpServer = (value != null) ? value : "";
	}

	public static void Send(String from, String to, String subject, String messageText)
	{
		MailMessage message = new MailMessage();
		message.set_From(from);
		message.set_To(to);
		message.set_Subject(subject);
		message.set_Body(messageText);
		Send(message);
	}

	public static void Send(MailMessage message)
	{
		Properties props = new Properties();
		String server = s_strSmtpServer.trim();
		if (server.length() == 0)
		{
			// An empty server falls back to SMTP on localhost; .NET hands the message to the local
			// SMTP service instead.
			server = "localhost";
		}
		int colon = server.lastIndexOf(':');
		if (colon > 0)
		{
			// A host:port value sets the port; .NET's SmtpServer takes only a server name.
			props.put("mail.smtp.port", server.substring(colon + 1));
			server = server.substring(0, colon);
		}
		props.put("mail.smtp.host", server);
		Session session = Session.getInstance(props);
		try
		{
			MimeMessage mime = new MimeMessage(session);
			if (message.get_From() != null && message.get_From().trim().length() > 0)
			{
				mime.setFrom(new InternetAddress(message.get_From().trim()));
			}
			SetRecipients(mime, Message.RecipientType.TO, message.get_To());
			SetRecipients(mime, Message.RecipientType.CC, message.get_Cc());
			SetRecipients(mime, Message.RecipientType.BCC, message.get_Bcc());
			mime.setSubject(message.get_Subject(), "UTF-8");
			String body = (message.get_Body() != null) ? message.get_Body() : "";
			String subtype = (message.get_BodyFormat() == 1) ? "html" : "plain";
			if (message.get_Attachments().get_Count() == 0)
			{
				mime.setText(body, "UTF-8", subtype);
			}
			else
			{
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				text.setText(body, "UTF-8", subtype);
				multipart.addBodyPart(text);
				for (IEnumerator e = message.get_Attachments().GetEnumerator(); e.MoveNext();)
				{
					MimeBodyPart file = new MimeBodyPart();
					file.attachFile(new File(e.get_Current().toString()));
					multipart.addBodyPart(file);
				}
				mime.setContent(multipart);
			}
			// Low 1, High 2, else Normal
			int priority = message.get_Priority();
			mime.setHeader("X-Priority", (priority == 2) ? "1" : (priority == 1) ? "5" : "3");
			mime.setHeader("Importance", (priority == 2) ? "high" : (priority == 1) ? "low" : "normal");
			for (IEnumerator e = message.get_Headers().GetEnumerator(); e.MoveNext();)
			{
				DictionaryEntry header = (DictionaryEntry)e.get_Current();
				mime.setHeader(header.get_Key().toString(), String.valueOf(header.get_Value()));
			}
			Transport.send(mime);
		}
		catch (MessagingException | IOException e)
		{
			// Failures surface as system.Exception wrapping the javax.mail error; .NET's
			// SmtpMail.Send throws HttpException.
			throw new system.Exception("Could not send the mail through the SMTP server '" + s_strSmtpServer + "': " + e.getMessage(), e);
		}
	}

	// ';' or ',' separated addresses
	private static void SetRecipients(MimeMessage mime, Message.RecipientType type, String addresses) throws AddressException, MessagingException
	{
		if (addresses != null && addresses.trim().length() > 0)
		{
			mime.setRecipients(type, InternetAddress.parse(addresses.replace(';', ','), false));
		}
	}
}
