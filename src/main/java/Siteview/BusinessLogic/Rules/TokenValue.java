package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.BusinessLogic.TokenDef;
import Siteview.BusinessLogic.ValueResolver;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueFrom;

import clr.System.StringStaticWrapper;

/**
 * A literal whose value is a token name. Evaluation resolves the name through the ValueResolver
 * singleton.
 */
public class TokenValue extends LiteralValue
{
	//**********************************************************************************************
	//*	Tag helper class
	//**********************************************************************************************

	private class Tags
	{
		/** @member */
		public String From = "From";
		/** @member */
		public String Token = "TOKEN";
		/** @member */
		public String Value = "Value";
	}



	//**********************************************************************************************
	//*	Constructors
	//**********************************************************************************************

	public TokenValue(BllOrchestrator orch)
	{
		super(orch);

	}	//	public TokenValue(BllOrchestrator orch)

	public TokenValue(BllOrchestrator orch, String strToken)
	{
		// The token name is stored as the base literal value. get_Token reads it back through
		// get_Value.
		super(orch, strToken);

	}	//	public TokenValue(BllOrchestrator orch, String strToken)



	//**********************************************************************************************
	//*	protected void CopyContents(AggregateDef)
	//**********************************************************************************************

	protected void CopyContents(AggregateDef ad)
	{
		//	Copies over TokenValue definitions in supplied TokenValue ad directly into _this_ TokenValue.

		super.CopyContents(ad);

		//	Mark ad ref as type TokenValue
		TokenValue value = (TokenValue)ad;
		ExceptionUtils.ThrowIfNullArgument
		(
				value,
				"def",
				"TokenValue.CopyContents"
		);

	}	//	protected void CopyContents(AggregateDef)



	//**********************************************************************************************
	//*	public void CorrectNamedReference(NamedReferenceCorrection, Boolean)
	//**********************************************************************************************

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);

		// Only Token references match, and names are compared case-insensitively. For example,
		// "MyToken" matches "mytoken".
		if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Token &&
				StringStaticWrapper.Compare(get_Token(), correction.get_OldValue(), true) == 0)
		{
			// The definition is recorded before the bJustCollect check, so a collecting pass lists
			// the same definitions that a correcting pass will change.
			correction.AddReferencedDefinition(this);

			//	If only collecting for now, return
			if (bJustCollect)
				return;

			//	Set new token name
			set_Token(correction.get_NewValue());
		}

	}	//	CorrectNamedReference



	//**********************************************************************************************
	//*	public void Deserialize(DefSerializer)
	//**********************************************************************************************

	public void Deserialize(DefSerializer serial)
	{
		//	Get value
		String strValue = "";
		String[] strValueHolder = new String[1];
		// The token name is read from the element's core text. The From attribute written by
		// Serialize is not checked.
		serial.GetCoreProperty(strValueHolder);
		strValue = strValueHolder[0];
		// SetValue skips the edit-mode check and the dirty flag that set_Token applies, which
		// suits loading from storage.
		SetValue(strValue);

	}	//	Deserialize



	//**********************************************************************************************
	//*	public SiteviewValue GetSiteviewValue(EvaluationBundle)
	//**********************************************************************************************

	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		//	Return value as a SiteviewValue object
		SiteviewValue valSiteview = null;
		SiteviewValue[] valSiteviewHolder = new SiteviewValue[1];
		// Resolution goes through the ValueResolver singleton, not this value's orchestrator. The
		// holder array is its out parameter.
		ValueResolver.get_Singleton().ResolveToken(get_Token(), valSiteviewHolder);
		valSiteview = valSiteviewHolder[0];
		return valSiteview;

	}	//	GetSiteviewValue



	//**********************************************************************************************
	//*	public DefSerializer Serialize(DefSerializer)
	//**********************************************************************************************

	public DefSerializer Serialize(DefSerializer serial)
	{
		//	Add 'From' attribute
		serial.SetCoreProperty(this.new Tags().From, this.new Tags().Token);

		//	Add Value
		serial.SetCoreProperty(get_Token());

		// Output is From="TOKEN" plus the token name as core text. Deserialize reads back only the
		// name.
		return serial;

	}	//	public DefSerializer Serialize(DefSerializer serial)



	//**********************************************************************************************
	//*	void SetValue(String)
	//**********************************************************************************************

	void SetValue(String strValue)
	{
		//	Set value in SiteviewValue object
		super.SetValue(new SiteviewValue(strValue));

	}	//	void SetValue(String)



	//**********************************************************************************************
	//*	public Boolean Validate(IDefinition, IValidationSources)
	//**********************************************************************************************

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		//	First let ancestor validate
		super.Validate(parentDef, valSource);

		//	Check if token really exists in the system
		DefinitionStatus defStatus = valSource.GetDefinitionStatusByName(
				TokenDef.get_ClassName(), get_Value().toString());
		// A deleted token and a missing token produce the same message.
		if (defStatus.get_Status() == DefStatus.Deleted ||
				defStatus.get_Status() == DefStatus.NotFound)
		{
			String strText = Res.get_Default().GetString("ValidationErrors.TokenValue.TokenNotFound");
			// The RULETYPE token is replaced only when the parent carries rule-type cargo.
			String strRuleType = (String)parentDef.GetCargo(RuleDef.RuleTypeCargo);
			if (! StringUtils.IsEmpty(strRuleType))
			{
				strText = StringUtils.SetToken(strText, "RULETYPE", strRuleType);
			}

			this.AddValidationMessage
			(
					Boolean.valueOf(false),
					"TokenValue.Validate",
					ErrorSeverity.High,
					strText,
					parentDef
			);
		}

		// This returns false if any error or warning is present, including those added by the base
		// validation.
		return ! super.get_MessageList().get_HasErrorsOrWarnings();

	}	//	public Boolean Validate(IDefinition, IValidationSources)



	//**********************************************************************************************
	//*	public static String get_ClassName()
	//**********************************************************************************************

	public static String get_ClassName()
	{
		return "TokenValue";

	}	//	public static String get_ClassName()



	//**********************************************************************************************
	//*	public int get_DataType()
	//**********************************************************************************************

	public int get_DataType()
	{
		return 4;

	}	//	public int get_DataType()



	//**********************************************************************************************
	//*	public String get_SerializableValue()
	//**********************************************************************************************

	//	(see get_Token)
	public String get_SerializableValue()
	{
		// The serialized form of this value is the token name itself.
		return get_Token();

	}	//	public String get_SerializableValue()



	//**********************************************************************************************
	//*	public String get_SerializeClassName()
	//**********************************************************************************************

	@Override
	public String get_SerializeClassName()
	{
		//	Return tag
		return this.new Tags().Value;

	}	//	public String get_SerializeClassName()



	//**********************************************************************************************
	//*	public String get_Token()
	//**********************************************************************************************

	public String get_Token()
	{
		return get_Value().toString();

	}	//	public String get_Token()



	//**********************************************************************************************
	//*	public void set_Token(String)
	//**********************************************************************************************

	public void set_Token(String value)
	{
		ConfirmEditMode();

		//	Encapsulate the SiteviewValue object which has the definition of the value
		set_Value(new SiteviewValue(value));

		// The dirty flag is set after the value is replaced, so saving picks up the new token
		// name.
		SetDefDirty(true);

	}	//	public void set_Token(String)



	//**********************************************************************************************
	//*	public ValueFrom get_ValueType()
	//**********************************************************************************************

	@Override
	public ValueFrom get_ValueType()
	{
		return ValueFrom.Token;

	}	//	public ValueFrom get_ValueType()


}	//	public class TokenValue
