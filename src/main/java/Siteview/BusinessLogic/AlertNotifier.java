/*
 * Sends a notification business object as an email over SMTP and records the outcome on that
 * object. SendMessage checks its argument and calls SendEmail with either the given configuration
 * or the default one built from settings. SendEmail resolves the sender, gathers TO addresses from
 * related objects, nested contact groups and an address-list field, adds CC and BCC from fields,
 * then sets the subject, body, headers and file attachments before sending. After a successful
 * send the STATUS field becomes Sent. A failure other than SiteviewException marks it Failed with
 * an error description, and both cases save the object and push its updates through the
 * orchestrator. The m_htContactGroup table is shared state, reset by ResolveToAddress so that each
 * contact group is visited once per notification.
 */
package Siteview.BusinessLogic;

import Siteview.AlertNotificationFormatTypes;
import Siteview.EMail.BodyPartFormat;
import Siteview.EMail.EMailMsg;
import Siteview.EMail.EMailSender;
import Siteview.EMail.EMailService;
import Siteview.ExceptionUtils;
import Siteview.ISettings;
import Siteview.MessageInfo;
import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import java.io.UnsupportedEncodingException;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Diagnostics.Trace;
import system.Exception;
import system.Security.Principal.IPrincipal;
import system.Type;
import system.Xml.XmlElement;

public class AlertNotifier
{
	// c'tor
	public AlertNotifier(ISettings settingsService, BllOrchestrator borch)
	{
		// Both dependencies are required; a null one is reported through ExceptionUtils with the
		// source tagged as this type plus ".AlertNotifier".
		ExceptionUtils.ThrowIfNullArgument(settingsService,"settingsService",Type.GetType(super.getClass().getName()).toString() + ".AlertNotifier");
		ExceptionUtils.ThrowIfNullArgument(borch,"borch",Type.GetType(super.getClass().getName()).toString() + ".AlertNotifier");
		m_SettingsService = settingsService;
		m_borch = borch;
		// The default configuration is built once. SetSMTPServerConfig later mutates this same
		// instance, and SendEmail falls back to it whenever no configuration is passed.
		m_DefaultSmtpConfig = new SmtpConfiguration(m_SettingsService);
	}
	/**
	 * The one-element array lets every caller work on the same message. Null or blank entries are
	 * skipped, and an address that fails to parse is only printed, so the remaining addresses are
	 * still added.
	 */
	private void AddRecipients(EMailMsg[] em, 
							   ArrayList al, 
							   Message.RecipientType rectype)
	{
		if(em[0] == null || al == null)
			return;
		String str;
		for (IEnumerator ienum = (IEnumerator)(al.GetEnumerator()); ienum.MoveNext();)
		{
			str = (String)(ienum.get_Current());
			if(str != null && !str.trim().equals(""))
			{
				try {
					em[0].addRecipient(rectype, new InternetAddress(str));
				} catch (AddressException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Wraps the mail exception's text as a single MessageInfo item on a new SiteviewException,
	 * which the caller then throws.
	 */
	private SiteviewException CreateSiteviewException(String strMsg, String strSource, javax.mail.MessagingException ex)
	{
		SiteviewException sex = new SiteviewException(strMsg, strSource);
		MessageInfo msginfo = new MessageInfo();
		msginfo.AddItem(ex.toString());
		sex.AddMessage(msginfo);
		return sex;
	}
	private SiteviewException CreateSiteviewException(String strMsg, String strSource, system.Exception ex)
	{
		SiteviewException sex = new SiteviewException(strMsg, strSource);
		MessageInfo msginfo = new MessageInfo();
		msginfo.AddItem(ex.toString());
		sex.AddMessage(msginfo);
		return sex;
	}
	/**
	 * Returns Plain when notif or the BODYFORMAT field is missing or empty. A recognised value
	 * outside RTF, HTML and XML also keeps Plain. Any RuntimeException while reading or matching
	 * the value is caught and likewise yields Plain.
	 */
	private BodyPartFormat GetBodyFormat(BusinessObject notif)
	{
		BodyPartFormat bpf = BodyPartFormat.Plain;
		if(notif != null)
		{
			try
			{
				Field bodyFormatField = notif.GetAnnotatedField("BODYFORMAT");
				if(bodyFormatField == null)
					return bpf;
				String strFormat = bodyFormatField.GetString();
				if(strFormat == null || strFormat.equals(""))
					return bpf;
				if(AlertNotificationFormatTypes.valueOf(strFormat) == AlertNotificationFormatTypes.RTF)
				{
					bpf = BodyPartFormat.RTF;
				}
				else if(AlertNotificationFormatTypes.valueOf(strFormat) == AlertNotificationFormatTypes.HTML)
				{
					bpf = BodyPartFormat.HTML;
				}
				else if(AlertNotificationFormatTypes.valueOf(strFormat) == AlertNotificationFormatTypes.XML)
				{
					bpf = BodyPartFormat.XML;
				}
			}
			catch(RuntimeException ex)
			{
				bpf = BodyPartFormat.Plain;
			}
		}
		return bpf;
	}
	/**
	 * Follows the NotificationAssociatedManyEmployee relationship and returns the object its
	 * Notification.FromLink points to. The result is null if notif or the relationship is absent.
	 */
	private BusinessObject GetFromAddressEmployee(BusinessObject notif)
	{
		Relationship rel = null;
		BusinessObject fromAddressEmployee = null;
		if(notif == null)
			return fromAddressEmployee;
		rel = notif.GetRelationship("NotificationAssociatedManyEmployee");
		if(rel != null)
			fromAddressEmployee = rel.GetCurrentObject("Notification.FromLink");
		return fromAddressEmployee;
	}
	/**
	 * Queries for at most one Profile.Employee whose RecId equals sRecid. A null or empty id
	 * returns null without running a query.
	 */
	private BusinessObject GetFromAddressEmployee(String sRecid)
	{
		if(sRecid == null || sRecid.equals(""))
			return null;
		SiteviewQuery q = new SiteviewQuery();
		q.AddBusObQuery("Profile.Employee",1);
		XmlElement criteria = q.get_CriteriaBuilder().FieldAndValueExpression("RecId",Operators.Equals,sRecid);
		q.set_BusObSearchCriteria(criteria);
		BusObBuilder bb = new BusObBuilder(get_BllOrch());
		BusinessObject bo = bb.GetBusinessObject(q);
		return bo;
	}
	/**
	 * With an EmailAddressLink field, the address lives on a related object, so the method locates
	 * that object and recurses on it. Without that field, it reads EmailAddress directly. The
	 * result is an empty string when nothing is found, though the EmailAddress value itself may be
	 * null.
	 */
	private String GetPrimaryEmail(BusinessObject busOb)
	{
		String email = "";
		if(busOb != null)
		{
			Field f = busOb.GetAnnotatedField("EmailAddressLink");
			if(f != null)
			{
				BusinessObject bo = null;
				String strCategory = f.get_Def().GetAnnotationValue("LinkCategory");
				String strRelationship = f.get_Def().GetAnnotationValue("LinkRelationship");
				// The link field is qualified by the definition name, e.g. definition Employee and
				// field Email give "Employee.Email".
				String strLinkField = busOb.get_Def().get_Name() + "." + f.get_Name();
				bo = busOb.FindRelatedBusinessObject(strCategory, strRelationship, strLinkField, "");
				if(bo != null)
					email = GetPrimaryEmail(bo);
			}
			else
			{
				//busOb has the required Email Address.
				f = busOb.GetAnnotatedField("EmailAddress");
				if(f != null)
					email = f.GetString();
			}
		}
		return email;
	}
	/**
	 * The text comes from the resources, keyed by prefix plus enum name, e.g. Sent looks up
	 * "BusinessService.NotificationStatus.Sent".
	 */
	private String GetStatusString(AlertNotificationServer.NotificationStatus status)
	{
		String strKey = "BusinessService.NotificationStatus." + status.toString();
		return Res.get_Default().GetString(strKey);
	}
	/**
	 * Splits on semicolons and commas, so "a@x;b@y,c@z" gives three entries. Entries are not
	 * trimmed here. Null or empty input returns null, so callers must handle a null list.
	 */
	private ArrayList ParseEmailAddress(String sEMailAddr)
	{
		if(sEMailAddr == null || sEMailAddr.equals(""))
			return null;
		char[] chrArray = new char[]{';', ','};
		String []strArray = StringStaticWrapper.Split(sEMailAddr,chrArray);
		ArrayList addrList=null;
		if(strArray == null)
			return null;
		addrList = new ArrayList(strArray);
		return addrList;
	}
	/**
	 * m_htContactGroup records visited RecIds, so a group reached a second time, including through
	 * a cycle, contributes an empty list. ResolveToAddress must reset the table before the first
	 * call.
	 */
	private ArrayList ResolveAddressFromContactGroup(BusinessObject contactGroup, Transport transport)
	{
		ArrayList retArray = new ArrayList();
		if(contactGroup == null)
			return retArray;
		Relationship rel = null;
		if(m_htContactGroup.get_Item(contactGroup.get_RecId()) != null)
			return retArray;
		else
		{
			m_htContactGroup.Add(contactGroup.get_RecId(), contactGroup);
			rel = contactGroup.GetRelationship("ContactGroupAssociatesEmployee");
			BusinessObject empl = null;
			if(rel != null)
			{
				ICollection objCollection = rel.GetObjects();
				for (IEnumerator i = (objCollection.GetEnumerator()); i.MoveNext();)
				{
					empl = (BusinessObject)(i.get_Current());
					if((transport == Transport.Email))
					{
						String addr = GetPrimaryEmail(empl);
						if(!(addr == null || addr.equals("")))
						retArray.Add(addr);
					}
				}
			}
		}
		// Only reached for a group seen for the first time, because a visited group returned
		// above. Nested groups are then resolved recursively and their addresses appended.
		rel = contactGroup.GetRelationship("ContactGroupAssociatedContactGroup");
		if(rel == null)
			return retArray;
		ICollection objCol = rel.GetObjects();
		for (IEnumerator i = objCol.GetEnumerator(); i.MoveNext();)
		{
			BusinessObject bo = (BusinessObject)(i.get_Current());
			ArrayList lst = ResolveAddressFromContactGroup(bo,transport);
			if(lst.get_Count() > 0)
				retArray.AddRange(lst);
		}
		return retArray;
	}
	/**
	 * Returns an empty list when notif or the field is missing. It returns null when the field
	 * exists but its text is empty, because ParseEmailAddress returns null for that.
	 */
	private ArrayList ResolveEmailAddress(BusinessObject notif, String sFieldAnnotation)
	{
		ArrayList retLst = new ArrayList();
		if(notif != null)
		{
			Field f = notif.GetAnnotatedField(sFieldAnnotation);
			if(f != null)
			{
				String sEMailAddr = f.GetString();
				if(sEMailAddr != null)
					retLst = ParseEmailAddress(sEMailAddr);
			}
		}
		return retLst;
	}
	/**
	 * The sender is chosen in this order: a non-empty FROMADDRESS field, then the employee whose
	 * RecId is in FROMEMPLOYEERECID, then the employee linked through the notification's from
	 * relationship. An empty result makes SendEmail use the configured default sender.
	 */
	private String ResolveFromAddress(BusinessObject notif, Transport transport)
	{
		if(notif == null)
			return "";
		String sFromAddress = "";
		String sEmployeeRecid = "";
		Boolean bEmployeeBO = false;
		BusinessObject fromAddressEmployee = null;
		Field f= null;
		if((transport == Transport.Email))
		{
			f = notif.GetAnnotatedField("FROMADDRESS");
			if(f != null)
			{
				sFromAddress = f.GetString();
				if(sFromAddress != null && !sFromAddress.equals(""))
					return sFromAddress;
			}
		}
		f = notif.GetAnnotatedField("FROMEMPLOYEERECID");
		if(f != null)
		{
			sEmployeeRecid = f.GetString();
			if(sEmployeeRecid != null && !sEmployeeRecid.equals(""))
			{
				fromAddressEmployee = GetFromAddressEmployee(sEmployeeRecid);
				if(fromAddressEmployee != null)
					bEmployeeBO = true;
			}
		}
		// The relationship is consulted only when the RecId lookup produced no employee.
		if(!bEmployeeBO)
			fromAddressEmployee = GetFromAddressEmployee(notif);
		sFromAddress = "";
		if(fromAddressEmployee != null)
		{
			if((transport == Transport.Email))
				sFromAddress = GetPrimaryEmail(fromAddressEmployee);
		}
		return sFromAddress;
	}
	/**
	 * TO addresses are appended in order from three sources: objects of every relationship other
	 * than the contact-group one, the resolved contact groups, and the EMAILADDRESSLIST field.
	 * Duplicates across these sources are kept.
	 */
	private ArrayList ResolveToAddress(BusinessObject notif, Transport transport)
	{
		ArrayList retLst = new ArrayList();
		if(notif == null)
			return retLst;
		Relationship rel = null;
		if((transport == Transport.Email))
		{
			String toAddr = "";
			ICollection relationships = notif.GetRelationships();
			if(relationships != null)
			{
				BusinessObject fromAddressEmployee = GetFromAddressEmployee(notif);
				for (IEnumerator iRel = (relationships.GetEnumerator()); iRel.MoveNext();)
				{
					rel = (Relationship)(iRel.get_Current());
					if("NotificationAssociatedContactGroup".equals(rel.get_Name()))
					{
						// contact groups are resolved separately below
					}
					else
					{
						for (IEnumerator j = (rel.GetObjects().GetEnumerator()); j.MoveNext();)
						{
							BusinessObject bo = (BusinessObject)(j.get_Current());
							// The sender employee is skipped so it is not also listed as a TO
							// recipient.
							if((bo.equals(fromAddressEmployee)))
								continue;
							toAddr = GetPrimaryEmail(bo);
							if(!(toAddr == null || toAddr.equals("")))
								retLst.Add(toAddr);
						}
					}
				}
			}
			// A fresh table per call means groups visited for an earlier notification are resolved
			// again for this one.
			m_htContactGroup = new Hashtable();
			rel = notif.GetRelationship("NotificationAssociatedContactGroup");
			if(rel != null)
			{
				ArrayList addrLst = null;
				for (IEnumerator ig = (rel.GetObjects().GetEnumerator()); ig.MoveNext();)
				{
					BusinessObject contactGroup = (BusinessObject)(ig.get_Current());
					addrLst = ResolveAddressFromContactGroup(contactGroup,transport);
					if((addrLst == null) || (addrLst.get_Count() <= 0))
						continue;
					retLst.AddRange(addrLst);
				}
			}
			ArrayList ret = ResolveEmailAddress(notif,"EMAILADDRESSLIST");
			// A null list here means the address-list field was empty; the addresses gathered so
			// far are still returned.
			if(ret == null)
				return retLst;
			String strAddr;
			for (IEnumerator ie = (ret.GetEnumerator()); ie.MoveNext();)
			{
				strAddr = (String)(ie.get_Current());
				if(!strAddr.equals(""))
					retLst.Add(strAddr);
			}
		}
		return retLst;
	}
	/**
	 * Every call yields Email, whatever the userId.
	 */
	private Transport ResolveTransport(String userId)
	{
		//Hardcoding the notification transport
		return Transport.Email;
	}
	private Boolean SendEmail(BusinessObject notif)
	{
		return SendEmail(notif,null);
	}
	/**
	 * Recipients are resolved first. With none, a SiteviewException is thrown and nothing is sent.
	 * A MessagingException raised while building or sending is rethrown as a SiteviewException
	 * carrying the SMTP-connection message, so the caller receives that in place of the mail
	 * exception.
	 */
	private Boolean SendEmail(BusinessObject notif, SmtpConfiguration smtpConfig)
	{
		Boolean sent = false;
		Siteview.EMail.EMailMsg[] em = null;
		try
		{
			if(smtpConfig == null)
				smtpConfig = m_DefaultSmtpConfig;
			EMailSender es = EMailService.GetEMailSender(smtpConfig.get_SmtpServer()
									   ,smtpConfig.get_SmtpPort()
									   ,smtpConfig.get_AuthMode()
									   ,smtpConfig.get_SmtpUserId()
									   ,smtpConfig.get_SmtpPassword()
									   ,smtpConfig.get_UseInvoker());
			em = new EMailMsg[]{new EMailMsg(es.server)};
			String fromAddr = ResolveFromAddress(notif, Transport.Email);
			ArrayList recipient = ResolveToAddress(notif,Transport.Email);
			AddRecipients(em, recipient, MimeMessage.RecipientType.TO);
			ArrayList ccRecipient = ResolveEmailAddress(notif,"EMAILADDR_CC");
			AddRecipients(em, ccRecipient, MimeMessage.RecipientType.CC);
			ArrayList bccRecipient = ResolveEmailAddress(notif,"EMAILADDR_BCC");
			AddRecipients(em, bccRecipient, MimeMessage.RecipientType.BCC);
			// Both a null recipient array and an empty one count as having no recipients.
			if((em[0].getAllRecipients() != null) && (em[0].getAllRecipients().length > 0))
			{
				// A blank resolved sender falls back to the configuration's default from address.
				if("".equals(fromAddr.trim()) || "".equals(fromAddr.trim()))
					em[0].addFrom(new Address[]{new InternetAddress(smtpConfig.get_DefaultFromAddress())});
				else
					em[0].addFrom(new Address[]{new InternetAddress(fromAddr.trim())});
				Field f = notif.GetAnnotatedField("SUBJECT");
				if(f != null){
					String subject = "";
					try {
						// The subject is encoded as a UTF-8 MIME encoded-word. If the charset were
						// reported unsupported, the raw subject text is used instead.
						subject = MimeUtility.encodeText(f.GetString(), "utf-8", null);
					} catch (UnsupportedEncodingException e) {
						subject = f.GetString();
						e.printStackTrace();
					}
					em[0].setSubject(subject, "utf-8");
				}
				BodyPartFormat format = GetBodyFormat(notif);
				f = notif.GetAnnotatedField("BODY");
	
				if(f != null){
					String conent="";
					
					try {
						conent = new String(f.GetString().getBytes("UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						conent = f.GetString();
						e1.printStackTrace();
					}
					em[0].setText(conent, "UTF-8");
				}
				// Content-Type is set after setText so that the body is labelled with the
				// BODYFORMAT value's MIME type plus "; charset=UTF-8".
				em[0].setHeader("Content-Type", format.value__ + "; charset=UTF-8");
				em[0].setHeader("Content-Transfer-Encoding", "base64");
				
				ICollection iRel = notif.GetRelationships();
				Relationship withBOfile = null;
				// Only the first relationship annotated ATTACHMENTRELATIONSHIP supplies
				// attachments.
				for (IEnumerator j = (iRel.GetEnumerator()); j.MoveNext();)
				{
					Relationship ifiles = (Relationship)(j.get_Current());
					if((ifiles.get_Def().HasAnnotation("ATTACHMENTRELATIONSHIP")))
					{
						withBOfile = ifiles;
						break;
					}
				}
				if(!(withBOfile == null))
				{
					String boObjName = withBOfile.get_Def().get_TargetName();
					ICollection withBOfileObjects = withBOfile.GetObjectsOfCategory(boObjName);
					if(!(withBOfileObjects == null) && (withBOfileObjects.get_Count() > 0))
					{
						ArrayList attachments = (ArrayList)withBOfileObjects;
						String filename="";
						
						for (Integer i = 0; i < attachments.get_Count(); i = i + 1)
						{
							BusinessObject bo = (BusinessObject)(attachments.get_Item(i));
							if(!(bo == null))
							{
								filename="";
								// The path is the AttachmentPath setting, a backslash, the object
								// id, a backslash and the ATTACHMENTNAME value. For example,
								// setting "files", id 7 and name "r.txt" give files\7\r.txt. With
								// the setting unset, the path starts with a backslash.
								filename = m_SettingsService.GetSettingAsString("Siteview.SystemStartUp.AttachmentPath", "") + "\\" + bo.get_Id() + "\\"+ bo.GetAnnotatedField("ATTACHMENTNAME").GetValue().toString();
								Trace.WriteLine("Attachment found, Attaching: " + filename);
								em[0].addFile(filename);
							}
						}
					}
				}
				es.Send(em[0]);
				// Set only after Send returns without throwing.
				sent = true;
			}
			else
				throw new SiteviewException(Res.get_Default().GetString("BusinessService.AlertNotificationService.NoEMailRecepients"),Type.GetType(super.getClass().getName()) + ".SendEmail");
		}
		catch(MessagingException e_smtp)
		{
			String iMsg = Res.get_Default().GetString("BusinessService.AlertNotificationService.SmtpConnectionException") + "\n" 
				+ e_smtp.getMessage();
			throw CreateSiteviewException(iMsg,Type.GetType(super.getClass().getName()) + ".SendEmail",e_smtp);
		}
		return sent;
	}
	public Boolean SendMessage(BusinessObject notif)
	{
		return SendMessage(notif, null);
	}
	/**
	 * A SiteviewException, including the no-recipients case, is rethrown without changing the
	 * status. Any other system.Exception marks the notification Failed with its text and is
	 * rethrown wrapped. A non-null transportconfig is cast straight to SmtpConfiguration.
	 */
	public Boolean SendMessage(BusinessObject notif, TransportConfig transportconfig)
	{
		Boolean sent = false;
		ExceptionUtils.ThrowIfNullArgument(notif,"notif",Type.GetType(super.getClass().getName()).toString() + ".SendMessage");
		String userId = "";
		ResolveTransport(userId);
		try
		{
			if(transportconfig == null)
				sent = SendEmail(notif);
			else
				sent = SendEmail(notif, (SmtpConfiguration)transportconfig);
			if(sent)
				SetStatus(notif, AlertNotificationServer.NotificationStatus.Sent);
		}
		catch(SiteviewException nex)
		{
			throw (SiteviewException)nex;
		}
		catch(system.Exception ex)
		{
			SetStatus(notif, AlertNotificationServer.NotificationStatus.Failed, ex);
			SiteviewException el = CreateSiteviewException(ex.getMessage(),Type.GetType(super.getClass().getName()) + ".SendMessage",ex);
			throw el;
		}
		return sent;
	}
	/**
	 * Overwrites each field of the shared default configuration, which affects every later send
	 * that passes no configuration of its own.
	 */
	public void SetSMTPServerConfig(String smtpServer
								  		 ,String smtpPort
								  		 ,String authMode
								  		 ,String smtpUid
								  		 ,String smtpPwd
								  		 ,String defaultFromAddr
								  		 ,Boolean bUseInvoker)
	{
		m_DefaultSmtpConfig.set_SmtpServer(smtpServer);
		m_DefaultSmtpConfig.set_SmtpPort(smtpPort);
		m_DefaultSmtpConfig.set_AuthMode(authMode);
		m_DefaultSmtpConfig.set_SmtpUserId(smtpUid);
		m_DefaultSmtpConfig.set_SmtpPassword(smtpPwd);
		m_DefaultSmtpConfig.set_DefaultFromAddress(defaultFromAddr);
		m_DefaultSmtpConfig.set_UseInvoker(bUseInvoker);
	}
	private void SetStatus(BusinessObject notif, AlertNotificationServer.NotificationStatus status)
	{
		SetStatus(notif,status,null);
	}
	/**
	 * Sent writes the localized status to STATUS. Failed also writes ERRORDESC as the default
	 * message, ". " and the exception text. Either way the object is saved and its updates are
	 * pushed through the orchestrator's BusObService. Nothing happens when STATUS is absent or the
	 * status is neither Sent nor Failed.
	 */
	private void SetStatus(BusinessObject notif, AlertNotificationServer.NotificationStatus status, Exception ex)
	{
		if(notif == null)
			return;
		Field f = null;
		Field fErrDesc = null;
		if(status == AlertNotificationServer.NotificationStatus.Sent)
		{
			UpdateResult uRes = null;
			f = notif.GetAnnotatedField("STATUS");
			if(f != null)
			{
				f.SetData(new SiteviewValue(GetStatusString(status)));
				uRes = notif.SaveObject(true,true);
				if(uRes == null)
					return;
				if(get_BllOrch() == null)
					return;
				get_BllOrch().get_BusObService().UpdateBusinessObjects(uRes.get_Updates());
			}
		}
		else if(status == AlertNotificationServer.NotificationStatus.Failed)
		{
			UpdateResult uRes = null;
			f = notif.GetAnnotatedField("STATUS");
			if(f != null)
			{
				f.SetData(new SiteviewValue(GetStatusString(status)));
				fErrDesc = notif.GetAnnotatedField("ERRORDESC");
				if(fErrDesc != null)
				{
					String iMsg = m_cDefaultErrMsg;
					if(ex != null)
						iMsg = m_cDefaultErrMsg + ". " + ex.toString();
					// Keeps ERRORDESC within the limit; a 300-character message keeps its first
					// 255 characters.
					if(iMsg.length() > m_cErrDescMaxLen)
						iMsg = iMsg.substring(0, m_cErrDescMaxLen);
					fErrDesc.SetData(new SiteviewValue(iMsg));
				}
				uRes = notif.SaveObject(true,true);
				if(uRes == null)
					return;
				if(get_BllOrch() == null)
					return ;
				get_BllOrch().get_BusObService().UpdateBusinessObjects(uRes.get_Updates());
			}                                            
		}
		return;
	}
	public BllOrchestrator get_BllOrch()
	{
		return m_borch;
	}
	private Integer get_SleepInterval()
	{
		// A cached value of 0 triggers reading the ThreadSleepInterval setting, with 1000 as the
		// default.
		if(m_SleepInterval == 0)
			m_SleepInterval = m_SettingsService.GetSettingAsInt(m_cThreadSleepInterval,1000);
		return m_SleepInterval;
	}
	private void set_SleepInterval(Integer value)
	{
		// Zero and negative values are ignored, leaving the previous interval.
		if(value > 0)
			m_SleepInterval = value;
	}
	public IPrincipal get_ThreadPrincipalIdentity()
	{
		return m_principal;
	}
	public void set_ThreadPrincipalIdentity(IPrincipal value)
	{
		// The write happens under the instance lock.
		synchronized (this)
		{
			m_principal = value;
		}
	}
	public enum Transport
	{
		Email;
	}
	private BllOrchestrator m_borch;
	private String m_cContactGroupRel = "NotificationAssociatedContactGroup";
	private String m_cDefaultErrMsg = "Error sending Notification";
	/**
	 * Upper bound on the ERRORDESC text length, applied in SetStatus.
	 */
	private Integer m_cErrDescMaxLen = 255;
	private String m_cThreadSleepInterval = "Siteview.AlertNotificationService.ThreadSleepInterval";
	private SmtpConfiguration m_DefaultSmtpConfig;
	/**
	 * Visited contact groups keyed by RecId, replaced on each ResolveToAddress call.
	 */
	private Hashtable m_htContactGroup;
	private IPrincipal m_principal;
	private ISettings m_SettingsService;
	private Integer m_SleepInterval;
}
