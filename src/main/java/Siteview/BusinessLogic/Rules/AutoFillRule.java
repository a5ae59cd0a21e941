package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Relationship;
import Siteview.BusinessLogic.Res;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.Overwrite;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

import clr.System.StringStaticWrapper;

import system.Convert;
import system.Type;

/** 
 The autofill rule
*/
public class AutoFillRule extends RuleDef
{
	private class Tags
	{
		public String AutoFillRule = "AutoFillRule";
		public String BasedOn = "BasedOn";
		public String FillFrom = "FillFrom";
		public String Value = "Value";
	}

	/**
	 * m_basedOn is the field whose notifications trigger the fill. m_fillFrom is the source. When
	 * the source is a FieldValue, the value is looked up from a record; otherwise it is taken
	 * directly.
	 */
	private FieldValue m_basedOn;
	private LiteralValue m_fillFrom;
	/**
	 * These are the XML names of the Overwrite values. They are matched case-insensitively when
	 * read back.
	 */
	private String defAlways = "Always";
	private String defWhenDefaultValue = "WhenDefaultValue";
	private String defWhenEmpty = "WhenEmpty";
	private String defWhenEmptyOrDefault = "WhenEmptyOrDefault";

	public AutoFillRule(BllOrchestrator orch)
	{
		super(orch);
		super.set_SetCategory(RuleCategory.AutoFill);
		// Both parts start as empty FieldValues, so a fresh rule takes the record-lookup path in
		// Evaluate.
		m_basedOn = new FieldValue(orch);
		m_fillFrom = new FieldValue(orch);
	}

	public AutoFillRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.AutoFill);
		m_basedOn = new FieldValue(orch);
		m_fillFrom = new FieldValue(orch);
	}

	/** 
	 Support for cloning/diffing

	 @param def The other def for object cloning/diffing

	 @param defOwner The originating def for object cloning/diffing
	*/
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		AutoFillRule o = (AutoFillRule)def;
		ExceptionUtils.ThrowIfNullArgument((Object)o, "def", "AutoFillRule.CopyContents");
		// Each child is cloned against this rule's orchestrator, and a null child stays null.
		m_basedOn = o.m_basedOn == null ? null : (FieldValue)o.m_basedOn.Clone(super.get_Orchestrator());
		m_fillFrom = o.m_fillFrom == null ? null : (LiteralValue)o.m_fillFrom.Clone(super.get_Orchestrator());
	}

	/** 
	 CorrectNamedReference - corrects the named element references of its children.

	 @param correction Result of prior rename that is driving corrections

	 @param bJustCollect Passed on to the children's corrections
	*/
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		if (m_basedOn != null)
		{
			m_basedOn.CorrectNamedReference(correction, bJustCollect);
		}
		if (m_fillFrom != null)
		{
			m_fillFrom.CorrectNamedReference(correction, bJustCollect);
		}
	}

	/** 
	 Read the rule details from a sub-serializer

	 @param serial The current serializer instance
	*/
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		DefSerializer serializer = null;

		// The call reports whether the sub-node exists and puts its serializer in element 0. An
		// absent node leaves the current value in place.
		DefSerializer[] serialHolder = new DefSerializer[1];
		Boolean hasBasedOn = serial.GetSpecificSubSerializer("BasedOn", serialHolder);
		serializer = serialHolder[0];
		if (hasBasedOn)
		{
			m_basedOn = (FieldValue)serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
		}

		DefSerializer[] serialHolder2 = new DefSerializer[1];
		Boolean hasFillFrom = serial.GetSpecificSubSerializer("FillFrom", serialHolder2);
		serializer = serialHolder2[0];
		if (hasFillFrom)
		{
			m_fillFrom = (LiteralValue)serializer.GetGeneralChildProperty("Value", Type.GetType(LiteralValue.class.getName()), this);
		}
	}

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// The notifier must be set, because the field-based path below casts it to Field.
		ExceptionUtils.ThrowIfNullArgument(evalBundle.get_Notifier(), "objNotifier", "AutoFillRule.Evaluate");

		SiteviewValue result = null;
		// Literal values and rules are returned directly, with no record lookup.
		if (!(m_fillFrom instanceof FieldValue))
		{
			//nothing else required - simple fill from value or rule
			return m_fillFrom.GetSiteviewValue(evalBundle);
		}

		//if we have a corresponding field in the notifier's bo we will use that value, otherwise we'll go to the db
		Field notifier = (Field)evalBundle.get_Notifier();
		// The record id comes from the notifier itself. If the notifier has sub-fields, it comes
		// from its validation sub-field, or failing that its LinkID sub-field. With no id, the
		// method returns Blank.
		Field subFieldByPurpose = notifier;
		//work out notifying field's linkid
		if (notifier.get_IsSubField())
		{
			String subFieldPurpose = notifier.get_SubFieldPurpose();
			if (!StringStaticWrapper.IsNullOrEmpty(subFieldPurpose))
			{
				switch (subFieldPurpose)
				{
					case "siteview/validation":
					case "LinkID":
						subFieldByPurpose = notifier;
						break;
				}
			}
		}
		else if (notifier.get_HasSubFields())
		{
			subFieldByPurpose = notifier.GetSubFieldByPurpose("siteview/validation");
			if (subFieldByPurpose == null)
			{
				subFieldByPurpose = notifier.GetSubFieldByPurpose("LinkID");
			}
		}
		String recordId = "";
		if (subFieldByPurpose != null)
		{
			recordId = subFieldByPurpose.GetString();
		}

		if (!StringStaticWrapper.IsNullOrEmpty(recordId))
		{
			//derive BO and Field names
			String relationshipName = "";

			//Extract relationship if there is one
			FieldValue fillFrom = (FieldValue)m_fillFrom;
			String strBusOb = "";
			String strField = "";
			String strLinkField = "";

			String[] busObHolder = new String[1];
			String[] fieldHolder = new String[1];
			String[] relationshipHolder = new String[1];
			String[] linkFieldHolder = new String[1];

			// Splits the fill-from reference into business object, field, relationship and
			// link-field parts through the holder arrays.
			Field.SplitBusObField(fillFrom.get_FieldRef(), busObHolder, fieldHolder, relationshipHolder, linkFieldHolder);

			strBusOb = busObHolder[0];
			strField = fieldHolder[0];
			relationshipName = relationshipHolder[0];
			strLinkField = linkFieldHolder[0];

			//we have to look the value up in the DB unless it is the current BO we're on or a field on the
			//target BO of the relationship.
			//get linked bo's record id
			Boolean bLookupValueInDB = true;

			//if notifier field is a link field we need to know what the relationship is
			//it points to, because of logic that follows
			if (notifier.get_Def().get_IsLinkField())
			{
				// For a link-field notifier, the related object is used when it is already loaded
				// and its id equals the notifier's value. Without a link-field part, its field
				// value is returned with no DB call. With one, that field's LinkID becomes the
				// record id, and the lookup continues. The LinkRelationship annotation must not be
				// null.
				String linkRel = notifier.get_Def().GetAnnotationValue("LinkRelationship");
				if (notifier.get_OwningBusOb() != null && !linkRel.equals(""))
				{
					Relationship rel = notifier.get_OwningBusOb().GetRelationship(linkRel);
					if (rel != null)
					{
						String linkFieldName = strField;
						Boolean bLinkFieldProper = false;
						if (strLinkField != null && !strLinkField.equals(""))
						{
							// For example, a link field "Owner" is looked up as "Owner+LinkID".
							linkFieldName = strLinkField + "+LinkID";
							bLinkFieldProper = true;
						}
						BusinessObject targetBO = rel.GetCurrentObject(notifier.get_Def().get_QualifiedName());
						if (targetBO != null && targetBO.get_Id().equals(notifier.GetString()))
						{
							Field field = targetBO.GetField(linkFieldName);
							if (field != null)
							{
								if (field.get_Def().get_IsLinkField())
								{
									// A link field keeps the record id in its LinkID sub-field.
									field = field.GetSubFieldByPurpose("LinkID");
								}
								if (!bLinkFieldProper)
								{
									bLookupValueInDB = false;
									result = field.GetValue();
								}
								else
								{
									bLookupValueInDB = true;
									recordId = field.GetValue().ToText();
								}
							}
						}
					}
				}
			}
			else if (strLinkField != null && !strLinkField.equals(""))
			{
				//try to lookup the default record id for the target bo of the relationship rather than getting field's value and using that
				String busObName = "";
				String fieldName = "";
				String[] busObHolder2 = new String[1];
				String[] fieldHolder2 = new String[1];
				FieldUtils.SplitBusObField(strLinkField, busObHolder2, fieldHolder2);
				busObName = busObHolder2[0];
				fieldName = fieldHolder2[0];
				// For example, "Owner" becomes "Owner_RecID". Its value on the linked record
				// replaces recordId. "RecId" is the id field when the definition is not found.
				fieldName += "_RecID";
				BusinessObjectDef def = (BusinessObjectDef)super.get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName(BusinessObjectDef.get_ClassName(), busObName, "(Role)"));

				String strRecIdField = def != null ? def.get_IdField().get_QualifiedName() : "RecId";
				recordId = super.get_Orchestrator().get_QueryResolver().GetValueFromSpecificRecord(busObName, fieldName, strRecIdField, recordId).ToText();
			}

			// The value was already read from the loaded related object.
			if (!bLookupValueInDB)
			{
				return result;
			}

			//are we on the required field's bo?
			if (evalBundle.get_CurrentBusinessObject().IsThisBO(strBusOb))
			{
				Field fld = evalBundle.get_CurrentBusinessObject().GetField(strField);
				if (fld != null)
				{
					result = fld.GetValue();
				}
				return result;
			}

			if (recordId != null && !recordId.equals(""))
			{
				//normal behaviour - lookup value in db.
				BusinessObjectDef def2 = (BusinessObjectDef)super.get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName(BusinessObjectDef.get_ClassName(), strBusOb, "(Role)"));
				String idFieldName = def2 != null ? def2.get_IdField().get_QualifiedName() : "RecId";

				//Force a reload of the record when the update result asks for the latest record
				Boolean bRenewCacheForRecord = false;
				// The cargo key is matched exactly as spelled here. When present, the record is
				// reloaded instead of served from cache.
				if (evalBundle.get_UpdResult() != null)
				{
					bRenewCacheForRecord = evalBundle.get_UpdResult().HasCargo("EnforceLastestRecordInCache");
				}

				FieldDef field2 = def2 != null ? def2.GetField(strField) : null;
				// For link fields, the LinkID sub-field is read instead of the field itself.
				if (field2 != null && field2.get_IsLinkField())
				{
					strField = field2.GetSubFieldByPurpose("LinkID").get_Name();
				}

				//go to the db, get field value for supplied bo+field.
				return super.get_Orchestrator().get_QueryResolver().GetValueFromSpecificRecord(strBusOb, strField, idFieldName, recordId, bRenewCacheForRecord);
			}
		}

		// Not enough data to jump off
		return SiteviewValue.get_Blank();
	}

	/**
	 * Any value not listed maps to WhenDefaultValue.
	 */
	private String OverwriteToXmlString(Overwrite overwriteValue)
	{
		if (overwriteValue == Overwrite.Always)
		{
			return defAlways;
		}
		else if (overwriteValue == Overwrite.WhenEmpty)
		{
			return defWhenEmpty;
		}
		else if (overwriteValue == Overwrite.WhenDefaultValue)
		{
			return defWhenDefaultValue;
		}
		else if (overwriteValue == Overwrite.WhenEmptyOrDefault)
		{
			return defWhenEmptyOrDefault;
		}
		return defWhenDefaultValue;
	}

	/** 
	 Register notifications

	 @param strCategory Registration category

	 @param strTarget Target of registration (e.g. BO+Field combination name)

	 @param strDetails Detail part of registration

	 @param sourceDef BLL Def that contains this rule.
	*/
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		// m_basedOn must be non-null. The notification source is its field reference prefixed with
		// "Field:".
		super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", m_basedOn.get_FieldRef()), strDetails);
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);

		DefSerializer serializer1 = null;

		DefSerializer[] serialHolder = new DefSerializer[1];
		// Uses the same BasedOn/FillFrom sub-nodes and LiteralValue type as Deserialize, so the
		// two stay symmetric.
		Boolean hasBasedOn = serial.GetSpecificSubSerializer("BasedOn", serialHolder);
		serializer1 = serialHolder[0];
		if (hasBasedOn)
		{
			serializer1.SetGeneralChildProperty(m_basedOn, Type.GetType(LiteralValue.class.getName()));
		}

		DefSerializer[] serialHolder2 = new DefSerializer[1];
		Boolean hasFillFrom = serial.GetSpecificSubSerializer("FillFrom", serialHolder2);
		serializer1 = serialHolder2[0];
		if (hasFillFrom)
		{
			serializer1.SetGeneralChildProperty(m_fillFrom, Type.GetType(LiteralValue.class.getName()));
		}

		return serial;
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		//some validation is done as for a normal definition and for some is done in context
		super.Validate(parentDef);

		//validation required - must have values defined for everything
		String strMsg = "";

		// A non-null parentDef means the rule is in line, which selects the InLine message
		// variants. The result is true only if no errors or warnings were recorded, including any
		// from the base call.
		if (m_basedOn == null)
		{
			if (parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.AutoFillRule.InLine.BasedOnNotDefined");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.AutoFillRule.BasedOnNotDefined");
			}
			AddValidationMessage(false, "AutofillRule.Validate", ErrorSeverity.High, strMsg, parentDef);
		}

		if (m_fillFrom == null)
		{
			if (parentDef != null)
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.AutoFillRule.InLine.FillFromNotDefined");
			}
			else
			{
				strMsg = Res.get_Default().GetString("ValidationErrors.AutoFillRule.FillFromNotDefined");
			}
			AddValidationMessage(false, "AutofillRule.Validate", ErrorSeverity.High, strMsg, parentDef);
		}

		return super.get_MessageList().get_HasErrorsOrWarnings() == false;
	}

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		//an unnamed rule reports against its parent definition
		IDefinition definition = StringUtils.IsEmpty(this.get_Name()).booleanValue() ? parentDef : (IDefinition)this;
		// The rule-type cargo is set while the children validate so their messages can name this
		// rule. It is cleared afterwards.
		definition.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.AutoFillRule.Name"));
		super.Validate(m_basedOn, definition, valSource);
		super.Validate(m_fillFrom, definition, valSource);
		definition.ClearCargo(RuleDef.RuleTypeCargo);
		//return true if there are no errors or warnings
		return super.get_MessageList().get_HasErrorsOrWarnings() == false;
	}

	private Overwrite XmlStringToOverwrite(String strValue)
	{
		// Matching is case-insensitive. An unrecognised string gives Always.
		Overwrite always = Overwrite.Always;
		if (StringStaticWrapper.Compare(defAlways, strValue, true) == 0)
		{
			return Overwrite.Always;
		}
		else if (StringStaticWrapper.Compare(defWhenEmpty, strValue, true) == 0)
		{
			return Overwrite.WhenEmpty;
		}
		else if (StringStaticWrapper.Compare(defWhenDefaultValue, strValue, true) == 0)
		{
			return Overwrite.WhenDefaultValue;
		}
		else if (StringStaticWrapper.Compare(defWhenEmptyOrDefault, strValue, true) == 0)
		{
			always = Overwrite.WhenEmptyOrDefault;
		}
		return always;
	}

	public FieldValue get_BasedOn()
	{
		return m_basedOn;
	}
	public void set_BasedOn(FieldValue value)
	{
		// Setters require edit mode and mark the definition dirty.
		ConfirmEditMode();
		m_basedOn = value;
		SetDefDirty(true);
	}

	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}
	public void set_EditMode(Boolean value)
	{
		// Edit mode is passed on to both children so they can be changed with the rule.
		super.set_EditMode(value);
		if (m_basedOn != null)
		{
			m_basedOn.set_EditMode(value);
		}
		if (m_fillFrom != null)
		{
			m_fillFrom.set_EditMode(value);
		}
	}

	public LiteralValue get_FillFrom()
	{
		return m_fillFrom;
	}
	public void set_FillFrom(LiteralValue value)
	{
		ConfirmEditMode();
		m_fillFrom = value;
		SetDefDirty(true);
	}

	public Boolean get_OnlyWhenDefaultValue()
	{
		try
		{
			// A missing or unparseable OnlyDefault entry reads as false.
			return Convert.ToBoolean(super.get_Behaviors().get_Item("OnlyDefault"));
		}
		catch (system.Exception e)
		{
			return false;
		}
	}
	public void set_OnlyWhenDefaultValue(Boolean value)
	{
		ConfirmEditMode();
		// Replaces any earlier entry, storing Boolean.toString as "true" or "false".
		super.get_Behaviors().Remove("OnlyDefault");
		super.get_Behaviors().Add("OnlyDefault", value.toString());
		SetDefDirty(true);
	}

	public Boolean get_OnlyWhenEmpty()
	{
		try
		{
			// A missing or unparseable OnlyEmpty entry reads as false.
			return Convert.ToBoolean(super.get_Behaviors().get_Item("OnlyEmpty"));
		}
		catch (system.Exception e)
		{
			return false;
		}
	}
	public void set_OnlyWhenEmpty(Boolean value)
	{
		ConfirmEditMode();
		super.get_Behaviors().Remove("OnlyEmpty");
		super.get_Behaviors().Add("OnlyEmpty", value.toString());
		SetDefDirty(true);
	}

	public Overwrite get_OverwriteField()
	{
		try
		{
			Boolean flag = false;
			Boolean flag2 = false;
			try
			{
				flag = Convert.ToBoolean(super.get_Behaviors().get_Item("OnlyEmpty"));
			}
			catch (system.Exception e)
			{
				flag = false;
			}
			try
			{
				flag2 = Convert.ToBoolean(super.get_Behaviors().get_Item("OnlyDefault"));
			}
			catch (system.Exception e)
			{
				flag2 = false;
			}


			// Both flags give WhenEmptyOrDefault. OnlyEmpty "true" with OnlyDefault "false" gives
			// WhenEmpty. Neither flag gives Always.
			if (flag && flag2)
			{
				return Overwrite.WhenEmptyOrDefault;
			}

			if (flag)
			{
				return Overwrite.WhenEmpty;
			}
			if (flag2)
			{
				return Overwrite.WhenDefaultValue;
			}

			return Overwrite.Always;
		}
		catch (system.Exception e)
		{
			return Overwrite.Always;
		}
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "AutoFillRule";
	}
}
