/*
 * Declares a start and stop lifecycle and four pairs of send overloads, each Asynch form matched
 * by a Synch form with the same parameters; every send returns a Boolean.
 */
package Siteview.BusinessLogic;

import Siteview.AlertNotificationFormatTypes;

import system.Guid;

/**
 * The server side of the alert notification service: builds notifications and sends them
 * now (Synch) or on another thread (Asynch), optionally over a given SMTP configuration.
 */
public interface IAlertNotificationLiaison
{
	void Start();

	void Stop();

	Boolean SendMessageAsynch(String recId, String subjectWithAnnotation);

	/**
	 * The sender is given as an employee record id here and as an address string in the next
	 * overload; recipients go in the to, cc and bcc strings, along with a format type and a
	 * perspective.
	 */
	Boolean SendMessageAsynch(String subject, String body, Guid guidFromEmployeeRecId, String to, String cc, String bcc, AlertNotificationFormatTypes fmtType, String sPerspective);

	Boolean SendMessageAsynch(String subject, String body, String fromAddress, String to, String cc, String bcc, AlertNotificationFormatTypes fmtType, String sPerspective);

	/**
	 * Takes with each call the same seven SMTP settings that SetSMTPServerConfig takes, with the
	 * port as a string.
	 */
	Boolean SendMessageAsynch(String recId, String subjectWithAnnotation, String smtpServer, String smtpPort, String smtpAuthMode, String smtpUid, String smtpPwd, String defaultFromAddress, Boolean bUseInvoker);

	Boolean SendMessageSynch(String recId, String subjectWithAnnotation);

	Boolean SendMessageSynch(String subject, String body, Guid guidFromEmployeeRecId, String to, String cc, String bcc, AlertNotificationFormatTypes fmtType, String sPerspective);

	Boolean SendMessageSynch(String subject, String body, String fromAddress, String to, String cc, String bcc, AlertNotificationFormatTypes fmtType, String sPerspective);

	Boolean SendMessageSynch(String recId, String subjectWithAnnotation, String smtpServer, String smtpPort, String smtpAuthMode, String smtpUid, String smtpPwd, String defaultFromAddress, Boolean bUseInvoker);

	void SetSMTPServerConfig(String smtpServer, String smtpPort, String smtpAuthMode, String smtpUid, String smtpPwd, String defaultFromAddress, Boolean bUseInvoker);
}
