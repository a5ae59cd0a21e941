/*
 * Tests that the alert notification service mails a notification to a GreenMail SMTP server
 * running in the test and keeps a Notification record of it. Before each test a fresh server
 * starts, the host settings' mail-server keys are pointed at it, the example is wired with those
 * settings, and a Notification business object is defined whose fields carry the annotations the
 * service reads. Each test calls SendMessageSynch, then checks GreenMail's received messages and
 * the stored record, read back through a query. The server is stopped after each test.
 */
package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import Siteview.AlertNotificationFormatTypes;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.Host.HostSettings;

import system.Guid;

/** Alert e-mail: a notification record made and sent to a local SMTP server named in the settings. */
class AlertTest
{
	private GreenMail m_server;
	private SiteviewExample.Wiring m_w;

	@BeforeEach
	void StartServer() throws Exception
	{
		// Port 0 with dynamicPort() lets GreenMail choose a free port at start, so the real number
		// is only known after start() and must be read back before the settings are filled.
		m_server = new GreenMail(new ServerSetup(0, "localhost", "smtp").dynamicPort());
		m_server.start();
		int nPort = m_server.getSmtp().getPort();
		HostSettings settings = new HostSettings();
		settings.Set("Siteview.MailServer.SMTPServer", "localhost");
		settings.Set("Siteview.MailServer.SMTPPort", nPort);
		// The RTF test sends without a sender address and expects its messages to come from this
		// address.
		settings.Set("Siteview.MailServer.DefaultFromAddress", "alerts@example.com");
		m_w = SiteviewExample.Wire(settings);
		// the notification record: its fields found by their annotations
		ServicesTest.Define(m_w, "0a1e", "Notification", "<Annotations><Annotation Name=\"NOTIFICATION\"/></Annotations>",
				(ServicesTest.Field("Text", "Subject", "SUBJECT") + ServicesTest.Field("Text", "Body", "BODY")
				+ ServicesTest.Field("Text", "FromAddress", "FROMADDRESS") + ServicesTest.Field("Text", "SendTo", "EMAILADDRESSLIST")
				+ ServicesTest.Field("Text", "CopyTo", "EMAILADDR_CC") + ServicesTest.Field("Text", "BodyFormat", "BODYFORMAT")
				+ ServicesTest.Field("Text", "Status", "STATUS")).replace("Length=\"20\"", "Length=\"200\""));
	}

	@AfterEach
	void StopServer()
	{
		// Stopping after every test frees the port and drops the received messages, so each test
		// counts its own mail from zero.
		m_server.stop();
	}

	// the notification record on the server
	private BusinessObject Notification()
	{
		// Queries the Notification business object and returns the one object the builder finds;
		// each test reads it right after its first send.
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Notification", 1);
		return new BusObBuilder(m_w.Orchestrator).GetBusinessObject(query);
	}

	@Test
	void htmlAlertGoesToEachRecipientAndTheRecordIsMarkedSent() throws Exception
	{
		// The recipient list is split on the semicolon, and GreenMail keeps one copy per delivered
		// recipient, so two To addresses plus one Cc give the three messages counted below.
		assertTrue(m_w.AlertNotificationService.SendMessageSynch("Incident 1001", "<b>Printer on fire</b>", "desk@example.com",
				"jane@example.com;joe@example.com", "boss@example.com", null, AlertNotificationFormatTypes.HTML, null));

		MimeMessage[] received = m_server.getReceivedMessages();
		assertEquals(3, received.length);
		assertEquals("Incident 1001", received[0].getSubject());
		assertEquals("desk@example.com", received[0].getFrom()[0].toString());
		assertEquals("jane@example.com, joe@example.com", received[0].getHeader("To", ", "));
		assertEquals("boss@example.com", received[0].getHeader("Cc", ", "));
		assertTrue(received[0].getContentType().startsWith("text/html"), received[0].getContentType());
		assertEquals("<b>Printer on fire</b>", received[0].getContent());
		BusinessObject notification = Notification();
		// The record keeps the format by its enum name, and its status becomes Sent once the mail
		// has gone out.
		assertEquals("HTML", notification.GetField("BodyFormat").GetString());
		assertEquals("Sent", notification.GetField("Status").GetString());
	}

	@Test
	void rtfAlertGoesOutAsRtfFromTheDefaultAddressAndAgainFromItsRecord() throws Exception
	{
		// The sender argument here is Guid.Empty, and the From header checked below is the
		// DefaultFromAddress set in StartServer.
		assertTrue(m_w.AlertNotificationService.SendMessageSynch("Disk full", "{\\rtf1 Disk {\\b full}}", Guid.Empty, "ops@example.com", null, null,
				AlertNotificationFormatTypes.RTF, null));
		BusinessObject notification = Notification();
		// the stored record, looked up by its id, is sent again
		assertTrue(m_w.AlertNotificationService.SendMessageSynch(notification.get_RecId(), "Notification"));

		MimeMessage[] received = m_server.getReceivedMessages();
		// One message comes from the first send and one from resending the stored record; each has
		// a single recipient.
		assertEquals(2, received.length);
		for (MimeMessage mail : received)
		{
			assertTrue(mail.getContentType().startsWith("text/rtf"), mail.getContentType());
			assertEquals("alerts@example.com", mail.getFrom()[0].toString());
			// With a null delimiter getHeader returns only the first To value, which is the single
			// address.
			assertEquals("ops@example.com", mail.getHeader("To", null));
			assertEquals("Disk full", mail.getSubject());
		}
	}

	@Test
	void alertWithoutRecipientsIsRefused()
	{
		// An empty To and a blank Cc both count as no recipient, so the service throws and no mail
		// reaches the server.
		SiteviewException e = assertThrows(SiteviewException.class, () -> m_w.AlertNotificationService.SendMessageSynch("Nobody", "Text", "desk@example.com",
				"", " ", null, AlertNotificationFormatTypes.PlainText, null));
		assertEquals("The notification has no e-mail recipients.", e.getMessage());
		assertEquals(0, m_server.getReceivedMessages().length);
		// Status reads empty, so nothing marks the record sent when the send is refused.
		assertEquals("", Notification().GetField("Status").GetString());
	}
}
