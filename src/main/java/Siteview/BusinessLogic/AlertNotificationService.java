package Siteview.BusinessLogic;

import Siteview.AlertNotificationFormatTypes;
import Siteview.IAlertNotification;

import system.Guid;

/**
 * Thin facade: every call is forwarded unchanged to the liaison, and its results and exceptions
 * come back as they are.
 */
public class AlertNotificationService implements IAlertNotification
{
    private IAlertNotificationLiaison m_iAlertNotifLiaison;
    /// <summary>
    /// Creates the service on top of the given liaison.
    /// </summary>
    public AlertNotificationService(IAlertNotificationLiaison alertNotifLiaison)
     {
        // The liaison is stored as given, and every method below dereferences it.
        this.m_iAlertNotifLiaison = alertNotifLiaison;
     }


    /**
     * SendMessageAsynch
     * 
     *      Create and send at async a notification with the given properties.
     *  Parameters
     * guidFromEmployeeRecId
     *      From the employee with this RecId, if not empty.
     * to
     *      To list
     * cc
     *      Cc list
     * bcc
     *      Bcc list
     * format
     *      Format type (html or plain text)
     *  Returns
     * 
     */
    public Boolean SendMessageAsynch(String subject, String body,
            Guid guidFromEmployeeRecId, String to, String cc, String bcc,
            AlertNotificationFormatTypes format, String sPerspective)
    {
        // The return value is whatever the liaison reports.
        return this.m_iAlertNotifLiaison.SendMessageAsynch(subject, body, guidFromEmployeeRecId,
            to, cc, bcc, format, sPerspective);
    }
     /**
     * SendMessageAsynch
     * 
     *      Create and send at async a notification with the given properties.
     *  Parameters
     * fromAddress
     *      From address
     * to
     *      To list
     * cc
     *      Cc list
     * bcc
     *      Bcc list
     * fmtType
     *      Format type (html or plain text)
     *  Returns
     * 
     */
    public Boolean SendMessageAsynch(String subject, String body,
            String fromAddress, String to, String cc, String bcc,
            AlertNotificationFormatTypes fmtType, String sPerspective)
   {
        // A null literal as the third argument matches both this overload and the Guid one, and
        // will not compile without a cast.
        return this.m_iAlertNotifLiaison.SendMessageAsynch(subject, body, fromAddress, to, cc,
            bcc, fmtType, sPerspective);
   }
     /**
     * SendMessageAsynch
     * 
     *      Send at async the notification that is looked up by id and name, with the given smtp params.
     *  Parameters
     * recId
     *      Record ID of notification.
     * strInvalidSubject_or_ObjectAnnotation
     *      Name used to look up the notification.
     * strSmtpServer
     *      The smtp server to connect to.
     * strSmtpPort
     *      The smtp port, as a string.
     * strSmtpAuthenticationMode
     *      Control the smtp authentication mode.
     * strSmtpUserIdOrEmpty
     *      Smtp user ID.
     * strSmtpPasswordOrEmpty
     *      Password associated with the User ID above.
     * defaultFromAddress
     *      Use this from address if the notification is not using an employee record id.
     * bUseInvoker
     *      Use the caller's user context, or use the system user context.
     *  Returns
     * 
     */
    public Boolean SendMessageAsynch(String recId, String strInvalidSubject_or_ObjectAnnotation,
            String strSmtpServer, String strSmtpPort,
            String strSmtpAuthenticationMode,
            String strSmtpUserIdOrEmpty, String strSmtpPasswordOrEmpty,
            String defaultFromAddress, Boolean bUseInvoker)
    {
        // All of these arguments are Strings, so swapping two of them still compiles. They must
        // stay in the liaison's parameter order.
        return this.m_iAlertNotifLiaison.SendMessageAsynch(
            recId, strInvalidSubject_or_ObjectAnnotation,
            strSmtpServer, strSmtpPort,
            strSmtpAuthenticationMode, strSmtpUserIdOrEmpty, strSmtpPasswordOrEmpty,
            defaultFromAddress, bUseInvoker);
    }
    /**
     * SendMessageAsynch
     * 
     *      Send at async the notification that is looked up by id and name.
     *  Parameters
     * recId
     *      Record ID of notification.
     * subjectWithAnnotation
     *      Name used to look up the notification.
     *  Returns
     * 
     */
    public Boolean SendMessageAsynch(String recId, String subjectWithAnnotation)
    {
        // The second argument is the name used to look up the notification, not a subject line.
        return this.m_iAlertNotifLiaison.SendMessageAsynch(recId, subjectWithAnnotation);
    }
    /**
     * SendMessageSynch
     * 
     *      Create and send synchronously a notification with the given properties.
     *  Parameters
     * guidFromEmployeeRecId
     *      From the employee with this RecId, if not empty.
     * to
     *      To list
     * cc
     *      Cc list
     * bcc
     *      Bcc list
     * fmtType
     *      Format type (html or plain text)
     * sPerspective
     *      Perspective of the notification definition.
     *  Returns
     * 
     */
    public Boolean SendMessageSynch(String subject, String body,
            Guid guidFromEmployeeRecId, String to, String cc, String bcc,
            AlertNotificationFormatTypes fmtType, String sPerspective)
   {
    // Whether a Guid.Empty RecId is honoured is up to the liaison.
    return this.m_iAlertNotifLiaison.SendMessageSynch(subject, body,
        guidFromEmployeeRecId, to, cc, bcc, fmtType, sPerspective);
   }

    public Boolean SendMessageSynch(String subject, String body,
            String fromAddress, String to, String cc, String bcc,
            AlertNotificationFormatTypes fmtType, String sPerspective)
   {
    return this.m_iAlertNotifLiaison.SendMessageSynch(subject, body, fromAddress,
        to, cc, bcc, fmtType, sPerspective);
   }
     /**
     * SendMessageSynch
     * 
     *      Send the notification synchronously with given smtp parameters.
     *  Parameters
     * recId
     *      Record ID of notification.
     * subjectWithAnnotation
     *      Name used to look up the notification.
     * strSmtpServer
     *      The smtp server to connect to.
     * strSmtpPort
     *      The smtp port, as a string.
     * strSmtpAuthenticationMode
     *      Control the smtp authentication mode.
     * strSmtpUserIdOrEmpty
     *      Smtp user ID.
     * strSmtpPasswordOrEmpty
     *      Password associated with the User ID above.
     * defaultFromAddress
     *      Use this from address if the notification is not using an employee record id.
     * bUseInvoker
     *      Use user context of worker.
     *  Returns
     * 
     */
    public Boolean SendMessageSynch(String recId, String subjectWithAnnotation,
            String strSmtpServer, String strSmtpPort,
            String strSmtpAuthenticationMode,
            String strSmtpUserIdOrEmpty, String strSmtpPasswordOrEmpty,
            String defaultFromAddress, Boolean bUseInvoker)
   {
    // Same all-String order as the async overload: a swap compiles silently.
    return this.m_iAlertNotifLiaison.SendMessageSynch(
        recId, subjectWithAnnotation,
        strSmtpServer, strSmtpPort, strSmtpAuthenticationMode,
        strSmtpUserIdOrEmpty,strSmtpPasswordOrEmpty,
        defaultFromAddress, bUseInvoker);
   }
    /**
     * SendMessageSynch
     * 
     *      Send the notification synchronously.
     *  Parameters
     * recId
     *      Record ID of notification.
     * subjectWithAnnotation
     *      Name used to look up the notification.
     *  Returns
     * 
     */
    public Boolean SendMessageSynch(String recId, String subjectWithAnnotation)
    {
        return this.m_iAlertNotifLiaison.SendMessageSynch(
        recId, subjectWithAnnotation);
    }
     /**
     * SetSMTPServerConfig
     * 
     *      Set the smtp server config params.
     *  Parameters
     * smtpServer
     *      The smtp server to connect to.
     * smtpPort
     *      The smtp port, as a string.
     * smtpAuthMode
     *      Control the smtp authentication mode.
     * smtpUid
     *      Smtp user ID.
     * smtpPwd
     *      Password associated with the User ID above.
     * defaultFromAddress
     *      Use this from address if the notification is not using an employee record id.
     * bUseInvoker
     *      Use user context of worker.
     */
     public void SetSMTPServerConfig(String smtpServer, String smtpPort,
        String smtpAuthMode, String smtpUid, String smtpPwd,
        String defaultFromAddress, Boolean bUseInvoker)
   {
     // The config is stored through the liaison and is not passed with each send.
     this.m_iAlertNotifLiaison.SetSMTPServerConfig (smtpServer, smtpPort,
        smtpAuthMode, smtpUid, smtpPwd, defaultFromAddress, bUseInvoker);
   }
    
     /**
     * Start
     * 
     *      Starts the underlying liaison.
     */
    public void Start()
    {
        // Start and Stop only forward; any lifecycle work is the liaison's.
        this.m_iAlertNotifLiaison.Start();
    }
     /**
     * Stop
     * 
     *      Stops the underlying liaison.
     */
    public void Stop()
    {
        this.m_iAlertNotifLiaison.Stop();
    }
   
}
