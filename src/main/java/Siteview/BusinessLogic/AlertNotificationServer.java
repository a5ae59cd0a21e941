package Siteview.BusinessLogic;

import Siteview.AlertNotificationFormatTypes;
import Siteview.ExceptionUtils;
import Siteview.ISettings;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.UpdateResult;

import clr.compiler.ITypeableImplementable;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Environment;
import system.Guid;
import system.MulticastDelegate;
import system.Reflection.MethodInfo;
import system.Type;

/**
 * Builds notification business objects and hands them to an AlertNotifier, either on the calling
 * thread or on another thread.
 */
public class AlertNotificationServer implements IAlertNotificationLiaison
{

   private BllOrchestrator m_borch;
   private ISettings m_SettingsService;

   private AlertNotifier m_AlertNotifier;

   // annotations specific to a particular Notification Object

  public String m_cAnnotateSubject = "SUBJECT";
  public String m_cAnnotateBody = "BODY";
  public String m_cAnnotateFromEmployeeRecId = "FROMEMPLOYEERECID";
  public String m_cAnnotateEmailAddrList = "EMAILADDRESSLIST";
  public String m_cAnnotateEmailAddrCc = "EMAILADDR_CC";
  public String m_cAnnotateEmailAddrBcc = "EMAILADDR_BCC";
  public String m_cAnnotateNotif = "NOTIFICATION";
  public String m_cAnnotateFromAddress = "FROMADDRESS";
  public String m_cAnnotateBodyFormat = "BODYFORMAT";

   /// <summary>
    /// Default constructor.
    /// </summary>
    /// <param name="borch">Orchestrator context in which this service operation is to run.</param>
    /// <param name="settingsService">Reference to hosting server settings service.</param>
    public AlertNotificationServer (BllOrchestrator borch, ISettings settingsService)
    {
        ExceptionUtils.ThrowIfNullArgument(borch, "borch", Type.GetType(super.getClass().getName()).toString() + ".AlertNotificationServer");
        ExceptionUtils.ThrowIfNullArgument(settingsService, "settingsService", Type.GetType(super.getClass().getName()).toString() + ".AlertNotificationServer");
        // The fields must be set before the notifier is created, because get_BllOrch() reads
        // m_borch.
        this.m_borch = borch;
        this.m_SettingsService = settingsService;

        // create the alert notifier
        this.m_AlertNotifier = new AlertNotifier(this.m_SettingsService, get_BllOrch());
    }

    /// <summary>
    /// Create single delimited string from address list.  NOTE: this
    /// routine does NOT check for duplicates.
    /// </summary>
    /// <param name="al">An arraylist containing all to/cc/bcc addresses</param>
    /// <param name="nMaxAllowedLength">Not applied to the result.</param>
    /// <param name="sSeparator">String to use between array elements.</param>
    /// <returns>The non-blank, trimmed addresses joined by the separator.</returns>
    protected String CreateAddressList(ArrayList al, Integer nMaxAllowedLength, String sSeparator)
    {
        if (al == null) return "";

        system.Text.StringBuilder sb = new system.Text.StringBuilder();
        Boolean bFirst = true;

        // Blank entries are skipped and the rest are trimmed; nMaxAllowedLength is not applied.
        // For example, [" a@x ", "", "b@y"] with ";" gives "a@x;b@y".
        for (IEnumerator enm = al.GetEnumerator(); enm.MoveNext(); )
        {
            String s = (String)enm.get_Current();
            if (s.trim().equals("")) continue;
            // The separator goes only between entries that are kept, so skipped blanks leave no
            // doubled separators.
            if (bFirst) bFirst = false;
            else sb.Append(sSeparator);

            sb.Append(s.trim());
        }

        return sb.toString();

    }


    /// <summary>
    /// <para>Create a notification business object using the
    /// default Notification Business Object Definition. (Perspective assumed to be
    /// (Base))</para>
    /// </summary>
    /// <param name="sFromAddr">From address, null if not to be specified</param>
    /// <param name="sTo">To address</param>
    /// <param name="sCc">Cc address</param>
    /// <param name="sBcc">Bcc address</param>
    /// <param name="fmtType">Format type (html or plain text)</param>
    /// <returns>Notification business object with all properties set</returns>
    protected BusinessObject CreateNotificationObject(String subject,
      String body, Guid guidFromEmployeeRecID, String sFromAddr,
      String sTo, String sCc, String sBcc, AlertNotificationFormatTypes fmtType)
     {
        // A null perspective makes the overload fall back to "(Base)".
        return CreateNotificationObject(subject, body, guidFromEmployeeRecID,
           sFromAddr, sTo, sCc, sBcc, fmtType, null);
     }

    /// <summary>
    /// Captures similar snippets of notification object creation/setup that
    /// can be used for sync/async.  Throws an exception on any problems.
    /// </summary>
    /// <param name="sFromAddr">Send as from this address; not set if null.</param>
    /// <param name="fmtType">Format as specified by enum</param>
    /// <param name="sPerspective">If null or empty use "(Base)".</param>
    /// <returns>Notification business object ready to be sent.</returns>
    protected BusinessObject CreateNotificationObject(String sSubject,
       String sBody, Guid guidFromEmployeeRecID, String sFromAddr, String sTo,
       String sCc, String sBcc, AlertNotificationFormatTypes fmtType,
       String sPerspective)
     {

        // get the def of notification
        if (sPerspective == null || sPerspective.equals("")) sPerspective = "(Base)";
        // The definition is found by its NOTIFICATION annotation within the perspective. If none
        // is found, the method throws.
        BusinessObjectDef bod = get_BllOrch().get_MetaDataRepository().
           GetBusObDefByAnnotation("NOTIFICATION", sPerspective);
        if (bod == null) throw new SiteviewException(StringUtils.SetToken(Res.get_Default().
           GetString("BusinessService.NotificationDefNotFound"),
           "NotifAnnotation", "NOTIFICATION"),
           Type.GetType(super.getClass().getName()) + ".CreateNotificationObject");

        // create notification object
        BusinessObject notif = BusinessObject.CreateFromDef(bod);
        if (notif == null)
           throw new SiteviewException(Res.get_Default().
           GetString("BusinessService.NotificationCreateFailed"),
           Type.GetType(super.getClass().getName()) + ".CreateNotificationObject");

        // create new
        UpdateResult update = null;
        // The object must be created as new before its fields are set. On failure, the method
        // throws with the update's error messages.
        update = notif.CreateNew();
        if (!update.get_Success())
            throw new SiteviewException(update.get_ErrorMessages(),
           Type.GetType(super.getClass().getName()) + ".CreateNotificationObject");

        // set properties
        Field fld = null;

        // set subject
        fld = notif.GetAnnotatedField("SUBJECT");
        // Each field is looked up by annotation and is optional: a missing field is skipped, but a
        // failed set throws in SetString.
        if (fld != null) SetString(fld, sSubject);

        // set body
        fld = notif.GetAnnotatedField("BODY");
        if (fld != null) SetString(fld, sBody);

        // set employee id (only if guid is set and the field exists)
        fld = notif.GetAnnotatedField("FROMEMPLOYEERECID");
        // The RecId is written in "N" format, which is 32 hex digits with no hyphens, and only
        // when it is not Guid.Empty.
        if (fld != null && guidFromEmployeeRecID != Guid.Empty)
           SetString(fld, guidFromEmployeeRecID.ToString("N"));

        //set from address
        fld = notif.GetAnnotatedField("FROMADDRESS");
        // A null address leaves the field untouched, but an empty string is still written into it.
        if (fld != null && (null != sFromAddr)) SetString(fld, sFromAddr);


        // set to list
        fld = notif.GetAnnotatedField("EMAILADDRESSLIST");
        if (fld != null && (null != sTo)) SetString(fld, sTo);

        // set cc list
        fld = notif.GetAnnotatedField("EMAILADDR_CC");
        if (fld != null && (null != sCc)) SetString(fld, sCc);

        // set bcc list
        fld = notif.GetAnnotatedField("EMAILADDR_BCC");
        if (fld != null && (null != sBcc)) SetString(fld, sBcc);

        // set the body format
        fld = notif.GetAnnotatedField("BODYFORMAT");
        // The stored text is the localized resource string for the format, not the enum name.
        if (fld != null) SetString(fld, GetNotificationFormatString(fmtType));


        // save
        update = notif.SaveObject(true, true);
        // The save must succeed before its updates are pushed on.
        if (!update.get_Success())
           throw new SiteviewException(update.get_ErrorMessages(),
           Type.GetType(super.getClass().getName()) + ".CreateNotificationObject");

        
        // Hands the saved updates to the business object service.
        get_BllOrch().get_BusObService().UpdateBusinessObjects(update.get_Updates());

        return notif;
    }

      /// <summary>
      /// Reads notification into memory.
      /// </summary>
      /// <param name="recId">Record ID of notification</param>
      /// <param name="recIdShort">Name used to look up the notification</param>
      /// <returns>Notification structure for that notification.</returns>
      protected BusinessObject GetNotification(String recId, String recIdShort)
     {

        BusinessObject bo = null;

        // use the object builder
        BusObBuilder bb = new BusObBuilder(get_BllOrch());

        // turn on deep queries
        bb.set_AllowDeepQueries (true);

        // Deep queries are turned on before this lookup. A null result throws, with the record ID
        // filled into the message.
        bo = bb.GetBusObFromId(recId, recIdShort, true);

        if (bo == null)
           throw new SiteviewException(StringUtils.SetToken(Res.get_Default().
              GetString("BusinessService.AlertNotificationService.BusObNotDefined"),
              "RECID", recId), Type.GetType(super.getClass().getName()) + ".GetNotification");



        return bo;
     }


    /// <summary>
    /// Get notification format (html,plain..) from the resources
    /// so that it can be translated
    /// </summary>
    /// <param name="fmt"></param>
    /// <returns></returns>
    protected String GetNotificationFormatString(AlertNotificationFormatTypes fmt)
    {
        // For a format value X, the resource key is
        // "BusinessService.AlertNotificationFormatTypes.X".
        String str="BusinessService.AlertNotificationFormatTypes." +
                    fmt.toString();
        return Res.get_Default().GetString(str);
    }

    /// <summary>
    /// Sends the notification through the alert notifier on another thread.
    /// </summary>
    /// <param name="notif"></param>
    /// <param name="smtpConfig">Transport configuration, or null.</param>
    protected void SendMessageAsynch(BusinessObject notif, TransportConfig smtpConfig)
     {
        ExceptionUtils.ThrowIfNullArgument(notif, "notif", Type.GetType(super.getClass().getName()) + ".SendMessageAsynch");

        // the send runs on another thread, so
        // grab thread principal identity so that we pass this
        // to the new thread

        this.m_AlertNotifier.set_ThreadPrincipalIdentity (system.Threading.Thread.get_CurrentPrincipal());
        Type alrt = Type.GetType(m_AlertNotifier.getClass().getName());
        // SendMessage is found by name through reflection. Renaming or changing it on
        // AlertNotifier fails only at run time.
        MethodInfo method = alrt.GetMethod("SendMessage", 20);
        SendMessageAsynchWithSmtpDelegate delegate = new
           SendMessageAsynchWithSmtpDelegate(m_AlertNotifier, method);

        // The argument order must match SendMessage's parameters: the notification first, then the
        // config.
        Object[] notfication = {notif, smtpConfig};
        // No callback is given and the result is never awaited. The call returns at once, and
        // errors from the send do not reach this caller.
        delegate.BeginInvoke(notfication, null, null);
     }

    /// <summary>
    /// A delegate for sending the message asynchronously.
    /// </summary>
    public static class SendMessageAsynchWithSmtpDelegate extends MulticastDelegate implements Cloneable,
            ITypeableImplementable
    {
        /**
         * Binds the notifier instance to the reflected SendMessage method.
         */
        public SendMessageAsynchWithSmtpDelegate(Object obj, MethodInfo method)
        {
            super(obj, method);
        }
    }

    //Start IAlertNotificationLiaison

 
    @Override
    public void Start()
     { }

 
    /**
     * Start and Stop do nothing for this class.
     */
    @Override
    public void Stop()
     { }

    /**
     * SetStatusToReady stores the constant's name as text, so renaming a constant changes the
     * stored status value.
     */
    public enum NotificationStatus
     {
        ///<summary>Start state for notifications and default state.</summary>
        New,
        ///<summary>Built successfully and ready for processing.</summary>
        Ready,
        ///<summary>Sent - success.</summary>
        Sent,
        ///<summary>Sent - failure.</summary>
        Failed,
     }

    ///<summary>Send at async the notification that is looked up by id and name.</summary>
    ///<param name="recId">Record ID of notification.</param>
    ///<param name="subjectWithAnnotation">Name used to look up the notification.</param>
    ///<returns>Always true.</returns>
    ///<exception cref="SiteviewException">Any validation failure</exception>
    @Override
    public Boolean SendMessageAsynch(String recId, String subjectWithAnnotation)
     {
        // Lookup failures are thrown on the calling thread. The true result only means the send
        // was queued.
        BusinessObject notif = GetNotification(recId, subjectWithAnnotation);

        SendMessageAsynch(notif, null);
        return true;
     }    
     
    ///<summary>Create and send at async a notification with the given properties.</summary>
    ///<param name="guidFromEmployeeRecID">From the employee with this RecId, if not empty.</param>
    ///<param name="to">To list</param>
    ///<param name="cc">Cc list</param>
    ///<param name="bcc">Bcc list</param>
    ///<param name="fmtType">Format type (html or plain text)</param>
    ///<returns>Always true.</returns>
    ///<exception cref="SiteviewException">Any validation failure</exception>
    @Override
    public Boolean SendMessageAsynch(String subject, String body,
       Guid guidFromEmployeeRecId, String to, String cc, String bcc,
       AlertNotificationFormatTypes fmtType, String sPerspective)
    {
        // create notification structure and send it
        BusinessObject notif = CreateNotificationObject (subject, body,
           guidFromEmployeeRecId,//employee record id to send from
              null, //from address other than employee specified
                to, cc, bcc,
                   fmtType, sPerspective);

        // send it
        SendMessageAsynch(notif, null);

        return true;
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
     *      Always true.
     */
    @Override
    public Boolean SendMessageAsynch(String subject, String body,
       String fromAddress, String to, String cc, String bcc,
       AlertNotificationFormatTypes fmtType, String sPerspective)
    {
        // create notification structure and send it
        BusinessObject opbjNotif = CreateNotificationObject (subject, body,
           Guid.Empty,//no employee record id to send from
                fromAddress, //from address other than employee specified
                to, cc, bcc,
                fmtType, sPerspective);

        // send it
        SendMessageAsynch(opbjNotif, null);

        return true;
    }
     /**
     * SendMessageAsynch
     * 
     *      Send at async the notification that is looked up by id and name, with the given smtp params.
     *  Parameters
     * recId
     *      Record ID of notification.
     * subjectWithAnnotation
     *      Name used to look up the notification.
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
     *      Use the caller's user context, or use the system user context.
     *  Returns
     *      Always true.
     */
    @Override
    public Boolean SendMessageAsynch(String recId, String subjectWithAnnotation, String smtpServer,
       String smtpPort, String smtpAuthMode, String smtpUid, String smtpPwd,
       String defaultFromAddress, Boolean bUseInvoker)
     {
        // This config is passed along with this one send only.
        BusinessObject notif = GetNotification(recId, subjectWithAnnotation);

        // create an smtp config object as holder of config info and send it
        SmtpConfiguration smtpConfig = new SmtpConfiguration(m_SettingsService, smtpServer,
           smtpPort, smtpAuthMode, smtpUid, smtpPwd, defaultFromAddress, bUseInvoker);
        SendMessageAsynch(notif, smtpConfig);

        return true;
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
    @Override
    public Boolean SendMessageSynch(String recId, String subjectWithAnnotation)
     {
        BusinessObject notif = GetNotification(recId, subjectWithAnnotation);
        // Unlike the async overloads, this returns the notifier's own result for the send.
        return m_AlertNotifier.SendMessage(notif);
     }
     
     /**
     * SendMessageSynch
     * 
     *      Create and send synchronously a notification with the given properties.
     *  Parameters
     * guidFromEmployeeRecID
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
     *      Perspective; "(Base)" if null or empty.
     *  Returns
     * 
     */
    @Override
    public Boolean SendMessageSynch(String subject, String body,
       Guid guidFromEmployeeRecID, String to, String cc, String bcc,
       AlertNotificationFormatTypes fmtType, String sPerspective)
   {
        // create notification structure and send it
        BusinessObject notif = CreateNotificationObject (subject, body,
           guidFromEmployeeRecID,//employee record id to send from ...or guid.empty
                "", //from address other than employee specified
                to, cc, bcc,
                fmtType, sPerspective);

        // send it
        Boolean bResult = this.m_AlertNotifier.SendMessage(notif);

        return bResult;
   }

/**
 * No employee RecId is used; the sender comes only from fromAddress.
 */
@Override
public Boolean SendMessageSynch(String subject, String body,
   String fromAddress, String to, String cc, String bcc,
   AlertNotificationFormatTypes fmtType, String sPerspective)
{
    // create notification structure and send it
    BusinessObject notif = CreateNotificationObject (subject, body,
       Guid.Empty,//no employee record id to send from
            fromAddress, //from address other than employee specified
            to, cc, bcc,
            fmtType, sPerspective);

    // send it
    Boolean bResult = this.m_AlertNotifier.SendMessage(notif);

    return bResult;
}
    ///<summary>Send the notification synchronously with given smtp parameters.</summary>
    ///<param name="recId">Record ID of notification.</param>
    ///<param name="subjectWithAnnotation">Name used to look up the notification.</param>
    @Override
    public Boolean SendMessageSynch(String recId, String subjectWithAnnotation,
       String smtpServer, String smtpPort, String smtpAuthMode, String smtpUid,
       String smtpPwd, String defaultFromAddress, Boolean bUseInvoker)
     {
        BusinessObject notif = GetNotification(recId, subjectWithAnnotation);
        SmtpConfiguration smtpConfig = new SmtpConfiguration(m_SettingsService, smtpServer,
           smtpPort, smtpAuthMode, smtpUid, smtpPwd, defaultFromAddress, bUseInvoker);

        Boolean retVal=false;
          retVal=this.m_AlertNotifier.SendMessage(notif, smtpConfig);
        return retVal;
     }

    /**
     * SetSMTPServerConfig
     * 
     *      Set the smtp server config params on the alert notifier.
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
    @Override
    public void SetSMTPServerConfig(String smtpServer, String smtpPort, String smtpAuthMode, String smtpUid,
     String smtpPwd, String defaultFromAddress, Boolean bUseInvoker)
    {
     // Stores the config on the shared notifier.
     this.m_AlertNotifier.SetSMTPServerConfig(smtpServer, smtpPort,
      smtpAuthMode, smtpUid, smtpPwd, defaultFromAddress, bUseInvoker);
    }




//Stop IAlertNotificationLiaison

    private void SetStatusToReady(BusinessObject notif)
    {
       // Does nothing for a null notification or one without a STATUS field. The status is stored
       // as the text "Ready".
       if (notif == null) return;
       UpdateResult update;
       Field fld = null;

       fld = notif.GetAnnotatedField("STATUS");
       if (fld != null)
       {
          fld.SetData(new SiteviewValue(NotificationStatus.Ready.toString()));

          // save
          update = notif.SaveObject(true, true);

          // push the saved updates to the business object service
          if (update != null && this.get_BllOrch() != null)
             this.get_BllOrch().get_BusObService().UpdateBusinessObjects(update.get_Updates());

       }
    }

    /**
     * A failed set throws, with the field name and the update's error messages in the message.
     */
    private void SetString(Field fld, String strVal)
    {
      UpdateResult update = fld.SetString(strVal);
      if (!update.get_Success())
         throw new SiteviewException(StringUtils.SetToken(Res.get_Default().
         GetString("AlertNotification.FieldSetStringFailed"),"FIELDNAME",
         fld.get_Name()) + Environment.get_NewLine() + update.get_ErrorMessages(),
         Type.GetType(super.getClass().getName()) + ".SetString", null);

    }

    //Start Properties
    public BllOrchestrator get_BllOrch()
     {
        return m_borch;
     }

    public ISettings get_SettingsService ()
    {
        return this.m_SettingsService;
    }

}
