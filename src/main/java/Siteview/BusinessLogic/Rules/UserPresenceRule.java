/*
 * Turns a login id into a user's presence shown as text. Evaluate gets the login id string from
 * m_LoginId and asks the orchestrator's authentication service for that user's status id.
 * GetStatusIdToDisplayValue then loads the record with that RecId from the business object type
 * flagged USERPRESENCE and returns its DISPLAYFIELD field, or the raw status id when that lookup
 * yields nothing. The type name is found through the metadata placeholders once and cached in
 * m_sUserPresenceBusObName. The login id is stored as the Value property of a LoginId
 * sub-serializer.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.Operators;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

import system.Collections.IEnumerator;
import system.Type;
import system.Xml.XmlElement;

public class UserPresenceRule extends RuleDef {

	private LiteralValue m_LoginId;
	private String m_sUserPresenceBusObName = "";

	public UserPresenceRule(BllOrchestrator orch) {
		super(orch);
		super.set_SetCategory(RuleCategory.UserPresence);
	}

	public UserPresenceRule(BllOrchestrator orch, Boolean bInLine) {
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.UserPresence);
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner) {
		super.CopyContents(def, defOwner);
		UserPresenceRule o = (UserPresenceRule)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "UserPresenceRule.CopyContents");
		// The same LiteralValue instance is assigned, so after copying both rules refer to one
		// login id object.
		this.m_LoginId = o.m_LoginId;
	}

	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect) {
		if (this.m_LoginId != null)
			this.m_LoginId.CorrectNamedReference(correction, bJustCollect);
	}

	@Override
	public void Deserialize(DefSerializer serial) {
		super.Deserialize(serial);
		Tags tags = new Tags();

		DefSerializer serializer = null;
		DefSerializer[] subSerializers = new DefSerializer[1];
		// The sub-serializer comes back through the one-element array. When it is absent,
		// m_LoginId keeps its current value, which is null for a new rule.
		Boolean found = serial.GetSpecificSubSerializer(tags.LoginId, subSerializers);
		serializer = subSerializers[0];
		if (found) {
			this.m_LoginId = (LiteralValue)serializer.GetGeneralChildProperty(
				tags.Value, 
				Type.GetType(LiteralValue.class.getName()), 
				this);
		}
	}

	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle) {
		// Without a login id the rule cannot be evaluated, so it throws the in-line missing-login
		// message with its DEFNAME token set to UserPresenceRule.
		if (this.m_LoginId == null) {
			String strText = "";
			strText = Res.get_Default().GetString("ValidationErrors.UserPresenceRule.InLine.LoginIdMissing");
			strText = StringUtils.SetToken(strText, "DEFNAME", "UserPresenceRule");
			throw new SiteviewException(strText, "UserPresenceRule.Evaluate");
		}

		String strLoginId = this.m_LoginId.GetSiteviewValue(evalBundle).toString();
		String userStatusId = super.get_Orchestrator().get_AuthenticationService().GetUserStatusId(strLoginId);
		// An empty status id gives an empty value and skips the business object query.
		if (userStatusId.equals("")) {
			return new SiteviewValue("");
		}
		return new SiteviewValue(this.GetStatusIdToDisplayValue(userStatusId));
	}

	/**
	 * Returns "" for null or empty input; otherwise returns the display text, or the status id
	 * itself when no matching record or display field is found.
	 */
	protected String GetStatusIdToDisplayValue(String strStatusId) {
		if (strStatusId == null || strStatusId.equals(""))
			return "";

		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery(this.get_UserPresenceBusObName(), 1);
		// Caching is requested so repeated look-ups of the same status record can be served from
		// the query cache.
		query.set_CacheRequested(true);
		XmlElement element = query.get_CriteriaBuilder().FieldAndValueExpression("RecId", Operators.Equals, strStatusId);
		query.set_BusObSearchCriteria(element);

		BusinessObject businessObject = new BusObBuilder(super.get_Orchestrator()).GetBusinessObject(query);
		// No record with this RecId, so the raw id is shown instead of failing.
		if (businessObject == null) {
			return strStatusId;
		}
		
		Field annotatedField = businessObject.GetAnnotatedField("DISPLAYFIELD");
		if (annotatedField == null) {
			return strStatusId;
		}
		return annotatedField.GetValue().toString();
	}
		
	@Override
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef) {
		if (this.m_LoginId != null) {
			this.m_LoginId.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);
		}
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial) {
		super.Serialize(serial);

		Tags tags = new Tags();
		DefSerializer loginSerializer = null;
		DefSerializer[] subSerializers = new DefSerializer[1];
		Boolean found = serial.GetSpecificSubSerializer(tags.LoginId, subSerializers);
		loginSerializer = subSerializers[0];
		// Writes the login id only when the LoginId sub-serializer exists, mirroring Deserialize.
		if (found) {
			loginSerializer.SetGeneralChildProperty(this.m_LoginId, Type.GetType(LiteralValue.class.getName()));
		}

		return serial;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef) {
		super.Validate(parentDef);

		if (this.m_LoginId == null) {
			String strMsg = "";
			// A non-null parent means the rule is validated in-line, which selects the in-line
			// wording of the message.
			if (parentDef != null) {
				strMsg = Res.get_Default().GetString("ValidationErrors.UserPresenceRule.InLine.LoginIdMissing");
			} else {
				strMsg = Res.get_Default().GetString("ValidationErrors.UserPresenceRule.LoginIdMissing");
			}
			
			super.AddValidationMessage(
				false,
				"UserPresenceRule.Validate",
				ErrorSeverity.High,
				strMsg, 
				parentDef);
		}
		// Messages added by super.Validate count too, so the result is false when either check
		// reported an error or warning.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public LiteralValue get_LoginId() {
		return this.m_LoginId;
	}
	
	public void set_LoginId(LiteralValue value) {
		// Changing the login id is only allowed in edit mode, and it marks the definition dirty so
		// the change is saved.
		super.ConfirmEditMode();
		this.m_LoginId = value;
		super.SetDefDirty(true);
	}

	@Override
	public String get_SerializeSpecificPropertyRoot() {
		return "UserPresenceRule";
	}

	protected String get_UserPresenceBusObName() {
		// Lazily takes the first placeholder flagged USERPRESENCE. If none has the flag, the name
		// stays "" and the search runs again on every call.
		if (this.m_sUserPresenceBusObName.equals("")) {
			IEnumerator it = super.get_Orchestrator().get_MetaDataRepository().GetBusObPlaceHolderList().GetEnumerator();
			while (it.MoveNext()) {
				PlaceHolder holder = (PlaceHolder)it.get_Current();
				if (holder.HasFlag("USERPRESENCE")) {
					this.m_sUserPresenceBusObName = holder.get_Name();
					break;
				}
			}
		}
		return this.m_sUserPresenceBusObName;
	}

	private class Tags
	{
		public String LoginId = "LoginId";
		public String UserPresenceRule = "UserPresenceRule";
		public String Value = "Value";
	}
}
