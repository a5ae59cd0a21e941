/*
 * A single shared resolver that turns a value and its source kind into text or a SiteviewValue.
 * The text path handles literal, token, function and rule in turn and sends every other source to
 * the business object. The value path handles token, function and rule itself and otherwise wraps
 * the text result. Token, function and rule lookups fetch their service from the orchestrator on
 * each call, and that lookup throws when no orchestrator exists. Results go out through
 * one-element arrays whose slot is cleared first.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.ConversionUtils;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.SystemFunctionValueType;
import Siteview.Xml.ValueSources;

import system.DateTime;
import system.TimeSpan;
import system.TimeZone;

/**
 * Resolves a value by where it comes from: a literal, a field (or the record id or parent
 * record id) of a business object, a token, a system function or a rule. Tokens and system
 * functions are resolved through the services of the current orchestrator.
 */
public class ValueResolver
{
	/**
	 * The private constructor leaves this as the only instance.
	 */
	private static ValueResolver s_singleton = new ValueResolver();

	private ValueResolver()
	{
	}

	public static ValueResolver get_Singleton()
	{
		return s_singleton;
	}

	public Boolean ResolveValueAsString(String strValue, ValueSources eValueType, String[] strResult)
	{
		return ResolveValueAsString(strValue, eValueType, null, false, null, strResult);
	}

	public Boolean ResolveValueAsString(String strValue, ValueSources eValueType, BusinessObject busOb, String[] strResult)
	{
		return ResolveValueAsString(strValue, eValueType, busOb, false, null, strResult);
	}

	/**
	 * Resolves the value as text. When bDateTime is set, system functions are evaluated at the
	 * current time of the client's time zone and dates come back in ISO format.
	 */
	public Boolean ResolveValueAsString(String strValue, ValueSources eValueType, BusinessObject busOb, Boolean bDateTime, TimeZone clientTimeZone, String[] strResult)
	{
		strResult[0] = "";
		if (strValue == null)
			strValue = "";
		// A null source counts as a literal. For example, a null source with value "abc" returns
		// true with "abc". Null values have already become empty text, so literals never fail.
		if (eValueType == null || eValueType == ValueSources.Literal || eValueType == ValueSources.None)
		{
			strResult[0] = strValue;
			return true;
		}
		if (eValueType == ValueSources.Token)
			return ResolveTokenAsString(strValue, strResult);
		if (eValueType == ValueSources.Function)
		{
			// A null bDateTime counts as false.
			if (bDateTime != null && bDateTime)
				return ResolveDateTimeFunctionAsString(strValue, clientTimeZone, strResult);
			return ResolveSystemFunctionAsString(strValue, strResult);
		}
		if (eValueType == ValueSources.Rule)
		{
			SiteviewValue val = EvaluateRule(strValue, busOb);
			if (val == null)
				return false;
			strResult[0] = val.ToText();
			return true;
		}
		// Field, RecId, ParentRecId and any other source end up here. Without a business object
		// the result is false.
		return ResolveFromBusinessObject(strValue, eValueType, busOb, strResult);
	}

	public Boolean ResolveValue(String strValue, ValueSources eValueType, SiteviewValue[] valResult)
	{
		valResult[0] = null;
		// A null source skips these branches and reaches the text path, which treats it as a
		// literal.
		if (eValueType == ValueSources.Token)
			return ResolveToken(strValue, valResult);
		if (eValueType == ValueSources.Function)
		{
			SystemFunctions functions = get_Orchestrator().get_SystemFunctions();
			valResult[0] = functions.GetSystemValue(strValue);
			return valResult[0] != null;
		}
		if (eValueType == ValueSources.Rule)
		{
			// Rules on this path are evaluated without a business object.
			valResult[0] = EvaluateRule(strValue, null);
			return valResult[0] != null;
		}
		// A resolved empty text still yields a SiteviewValue, not null.
		String[] strResult = new String[1];
		Boolean bResolved = ResolveValueAsString(strValue, eValueType, strResult);
		if (bResolved)
			valResult[0] = new SiteviewValue(strResult[0]);
		return bResolved;
	}

	/**
	 * Resolves the value for a business object that is known only by its id and name:
	 * record ids resolve to that id, fields are read from the object once it is loaded.
	 */
	public Boolean ResolveValue(String strValue, BusObBuilder bob, String strParentId, String strParentName, ValueSources eValueType, String[] strResult)
	{
		strResult[0] = "";
		// Both record-id kinds skip loading any object. A null or empty id gives empty text and
		// false.
		if (eValueType == ValueSources.RecId || eValueType == ValueSources.ParentRecId)
		{
			strResult[0] = (strParentId == null) ? "" : strParentId;
			return strParentId != null && strParentId.length() > 0;
		}
		if (eValueType == ValueSources.Field)
		{
			BusinessObject parent = null;
			// The object is loaded only when there is a builder and a non-empty id. Otherwise
			// parent stays null and the field resolves to false.
			if (bob != null && strParentId != null && strParentId.length() > 0)
				parent = bob.GetBusObFromId(strParentId, strParentName, false);
			return ResolveFromBusinessObject(strValue, eValueType, parent, strResult);
		}
		return ResolveValueAsString(strValue, eValueType, strResult);
	}

	public Boolean ResolveToken(String strToken, SiteviewValue[] valResult)
	{
		String[] strResult = new String[1];
		Boolean bResolved = ResolveTokenAsString(strToken, strResult);
		// A value is built even when the token is unknown, holding empty text, so callers must
		// check the returned flag.
		valResult[0] = new SiteviewValue(strResult[0]);
		return bResolved;
	}

	public Boolean ResolveTokenAsString(String strToken, String[] strResult)
	{
		strResult[0] = "";
		TokenService tokens = get_Orchestrator().get_TokenService();
		// Returns false with empty text when there is no token service, no token, or a token the
		// service does not know.
		if (tokens == null || strToken == null || !tokens.TokenExists(strToken))
			return false;
		strResult[0] = tokens.GetTokenValue(strToken);
		if (strResult[0] == null)
			strResult[0] = "";
		return true;
	}

	public Boolean ResolveSystemFunctionAsString(String strFunction, String[] strResult)
	{
		strResult[0] = "";
		SystemFunctions functions = get_Orchestrator().get_SystemFunctions();
		SiteviewValue val = (functions == null || strFunction == null) ? null : functions.GetSystemValue(strFunction);
		if (val == null)
			return false;
		strResult[0] = val.ToText();
		return true;
	}

	private Boolean ResolveDateTimeFunctionAsString(String strFunction, TimeZone clientTimeZone, String[] strResult)
	{
		strResult[0] = "";
		SystemFunctions functions = get_Orchestrator().get_SystemFunctions();
		if (functions == null)
			return false;
		// The function is evaluated with the client's whole-hour offset from GetHourDifference.
		SiteviewValue val = functions.GetSystemValue(strFunction, GetHourDifference(clientTimeZone));
		if (val == null)
			return false;
		SystemFunctionValueType valueType = functions.GetSystemFunctionDataType(strFunction);
		// Only date and date-time results are reformatted. Every other type uses the value's own
		// text.
		if (valueType == SystemFunctionValueType.Date || valueType == SystemFunctionValueType.DateTime)
			strResult[0] = ConversionUtils.DateTimeToString(val.ToDateTime(), ConversionUtils.DateTimeFormat.ISOFormat);
		else
			strResult[0] = val.ToText();
		return true;
	}

	// hours the client's time zone is ahead of the time zone of this machine
	private Integer GetHourDifference(TimeZone clientTimeZone)
	{
		if (clientTimeZone == null)
			return 0;
		DateTime now = DateTime.get_Now();
		// Subtracts the two UTC offsets taken at the same instant, so any daylight saving in
		// effect now is included. For example, a client at UTC+5:30 against a machine at UTC+1
		// gives 4.5 hours of ticks, and the integer division truncates that to 4. A half-hour
		// difference becomes 0.
		long lTicks = clientTimeZone.GetUtcOffset(now).get_Ticks() - TimeZone.get_CurrentTimeZone().GetUtcOffset(now).get_Ticks();
		return (int)(lTicks / TimeSpan.TicksPerHour);
	}

	private Boolean ResolveFromBusinessObject(String strValue, ValueSources eValueType, BusinessObject busOb, String[] strResult)
	{
		strResult[0] = "";
		if (busOb == null)
			return false;
		Field field = null;
		// RecId needs no field, and the value text is ignored.
		if (eValueType == ValueSources.RecId)
		{
			strResult[0] = busOb.get_RecId();
			return true;
		}
		if (eValueType == ValueSources.ParentRecId)
		{
			// Reads whichever field the definition marks as the parent id. A definition without
			// one gives false.
			FieldDef defParentId = busOb.get_Def().get_ParentIdField();
			if (defParentId != null)
				field = busOb.GetField(defParentId);
		}
		else
		{
			// Any other source is taken as a field name looked up on the object.
			field = busOb.GetField(strValue);
		}
		if (field == null)
			return false;
		strResult[0] = field.GetString();
		if (strResult[0] == null)
			strResult[0] = "";
		return true;
	}

	// the rule is named by id or by name
	private SiteviewValue EvaluateRule(String strRule, BusinessObject busOb)
	{
		BllMdr mdr = get_Orchestrator().get_MetaDataRepository();
		if (mdr == null || strRule == null || strRule.length() == 0)
			return null;
		// The id lookup comes first, so text that matches one rule's id and another rule's name
		// picks the id match.
		RuleDef rule = mdr.GetRuleById(strRule);
		if (rule == null)
			rule = mdr.GetRule(strRule);
		if (rule == null)
			return null;
		return rule.EvaluateToSiteviewValue(busOb, null);
	}

	private BllOrchestrator get_Orchestrator()
	{
		BllOrchestrator orch = BllOrchestrator.get_Instance();
		// Throws rather than returning null, so the token, function and rule paths fail loudly
		// without an orchestrator. The literal and business-object paths never call this.
		if (orch == null)
			throw new SiteviewException("No business logic orchestrator has been created", "ValueResolver", null);
		return orch;
	}
}
