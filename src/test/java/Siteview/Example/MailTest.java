/*
 * Checks the wired mail service against an in-process GreenMail SMTP server. Before each test a
 * server starts on a free port and a fresh wiring is built from settings that name that port;
 * after each test the server stops, so no test sees another's mail. The tests cover an HTML
 * message to To and CC recipients with a priority and a custom header, a plain-text message with
 * an attachment followed by the short send form, refusal when the server setting is empty, and
 * checks on the form of addresses.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import Siteview.MailFormat;
import Siteview.MailMessage;
import Siteview.MailPriority;
import Siteview.SmtpMailConfigurationException;
import Siteview.Host.HostSettings;

import system.Collections.Hashtable;

/** The mail service sending to a local SMTP server named in the settings. */
class MailTest
{
	private GreenMail m_server;
	private SiteviewExample.Wiring m_w;

	@BeforeEach
	void StartServer() throws Exception
	{
		// Port 0 with dynamicPort lets the server take any free port, so parallel or repeated runs
		// do not clash.
		m_server = new GreenMail(new ServerSetup(0, "localhost", "smtp").dynamicPort());
		m_server.start();
		// The real port is only known after start, so it is read here and not before.
		int nPort = m_server.getSmtp().getPort();
		HostSettings settings = new HostSettings();
		// The setting takes the host:port form; the service reads it to find the server.
		settings.Set("Siteview.MailServer.SMTPServer", "localhost:" + nPort);
		m_w = SiteviewExample.Wire(settings);
	}

	@AfterEach
	void StopServer()
	{
		m_server.stop();
	}

	@Test
	void sendsAnHtmlMessageToEachRecipient() throws Exception
	{
		MailMessage message = new MailMessage();
		message.set_From("helpdesk@example.com");
		message.set_To("jane@example.com;joe@example.com");
		message.set_CC("boss@example.com");
		message.set_Subject("Incident 1001");
		message.set_Body("<b>Printer on fire</b>");
		message.set_MailFormat(MailFormat.Html);
		message.set_MailPriority(MailPriority.High);
		((Hashtable)message.get_Headers()).Add("X-Incident", "1001");
		m_w.MailService.SendMessage(message);

		MimeMessage[] received = m_server.getReceivedMessages();
		// GreenMail keeps one copy per recipient: the two To addresses split at the semicolon plus
		// the one CC give 3.
		assertEquals(3, received.length);
		MimeMessage mail = received[0];
		assertEquals("Incident 1001", mail.getSubject());
		assertEquals("helpdesk@example.com", mail.getFrom()[0].toString());
		// The semicolon-separated To value arrives as two separate addresses in the header.
		assertEquals("jane@example.com, joe@example.com", mail.getHeader("To", ", "));
		assertEquals("boss@example.com", mail.getHeader("Cc", ", "));
		assertTrue(mail.getContentType().startsWith("text/html"), mail.getContentType());
		assertEquals("<b>Printer on fire</b>", GreenMailUtil.getBody(mail));
		// High priority is written as X-Priority 1.
		assertEquals("1", mail.getHeader("X-Priority", null));
		assertEquals("1001", mail.getHeader("X-Incident", null));
	}

	@Test
	void sendsPlainTextWithAnAttachmentThenAShortMessage(@TempDir Path dir) throws Exception
	{
		Path file = Files.writeString(dir.resolve("log.txt"), "paper jam");
		MailMessage message = new MailMessage();
		message.set_From("helpdesk@example.com");
		message.set_To("jane@example.com");
		message.set_Subject("Log");
		message.set_Body("See the log.");
		message.set_MailPriority(MailPriority.Low);
		message.get_Attachments().Add(file.toString());
		m_w.MailService.SendMessage(message);
		// the short form goes to the server the last message was sent through
		m_w.MailService.SendMessage("helpdesk@example.com", "joe@example.com", "Hello", "Plain words");

		MimeMessage[] received = m_server.getReceivedMessages();
		assertEquals(2, received.length);
		// With an attachment the content is multipart: the body text first, then the file.
		Multipart parts = (Multipart)received[0].getContent();
		assertEquals(2, parts.getCount());
		assertEquals("See the log.", GreenMailUtil.getBody(parts.getBodyPart(0)));
		assertEquals("log.txt", parts.getBodyPart(1).getFileName());
		// Low priority is written as X-Priority 5.
		assertEquals("5", received[0].getHeader("X-Priority", null));
		assertEquals("joe@example.com", received[1].getHeader("To", null));
		assertEquals("Plain words", GreenMailUtil.getBody(received[1]));
		// The short form sends plain text.
		assertTrue(received[1].getContentType().startsWith("text/plain"), received[1].getContentType());
	}

	@Test
	void emptyServerSettingRefusesToSend()
	{
		// The setting is changed after wiring, and the send still fails, so the service reads it
		// when sending, not when wired.
		m_w.Settings.Set("Siteview.MailServer.SMTPServer", "");
		MailMessage message = new MailMessage();
		message.set_To("jane@example.com");
		assertThrows(SmtpMailConfigurationException.class, () -> m_w.MailService.SendMessage(message));
		// The failure happens before anything reaches the server.
		assertEquals(0, m_server.getReceivedMessages().length);
	}

	@Test
	void addressesCheckedByTheirForm()
	{
		assertTrue(m_w.MailService.IsValidAddress("jane.doe@mail.example.com"));
		assertTrue(m_w.MailService.IsValidAddress("jo@example.de"));
		assertFalse(m_w.MailService.IsValidAddress("jane.example.com"));
		// A top-level part of one letter is rejected, while two letters pass as in the line above.
		assertFalse(m_w.MailService.IsValidAddress("jane@example.c"));
		// Null gives false rather than an exception.
		assertFalse(m_w.MailService.IsValidAddress(null));
	}
}
