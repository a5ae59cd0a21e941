package Siteview.EMail;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail message on a sender's session. Adding a file turns the message into a
 * multipart/mixed message whose first part is the body set so far.
 */
public class EMailMsg extends MimeMessage
{
	private MimeMultipart m_parts;

	public EMailMsg(Session session)
	{
		super(session);
	}

	public void addFile(String strPath) throws MessagingException
	{
		// Only the first attachment converts the message. Later calls just append another part.
		if (m_parts == null)
		{
			m_parts = new MimeMultipart("mixed");
			MimeBodyPart body = new MimeBodyPart();
			Object content;
			try
			{
				content = getContent();
			}
			catch (IOException e)
			{
				throw new MessagingException("Cannot read the message body", e);
			}
			catch (MessagingException e)
			{
				// no body has been set
				content = null;
			}
			// Read before setContent replaces them with multipart/mixed. They are copied onto the
			// body part so it keeps the message's format, e.g. text/html, instead of the
			// text/plain that setText sets.
			String contentType = getHeader("Content-Type", null);
			String transferEncoding = getHeader("Content-Transfer-Encoding", null);
			body.setText(content == null ? "" : content.toString(), "UTF-8");
			if (contentType != null)
				body.setHeader("Content-Type", contentType);
			if (transferEncoding != null)
				body.setHeader("Content-Transfer-Encoding", transferEncoding);
			m_parts.addBodyPart(body);
			setContent(m_parts);
		}
		MimeBodyPart file = new MimeBodyPart();
		try
		{
			// If this fails, the message has already become multipart holding only the body.
			file.attachFile(strPath);
		}
		catch (IOException e)
		{
			throw new MessagingException("Cannot attach " + strPath, e);
		}
		m_parts.addBodyPart(file);
	}
}
