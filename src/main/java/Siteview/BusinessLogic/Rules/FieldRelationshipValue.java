/*
 * Treats its stored text as a field name and, at evaluation time, yields that field's current
 * value on the bundle's business object, looked up through the bundle's associated relationship.
 * The name alone is serialized, as the core property under the FieldRelationship and
 * FieldRelationshipDetails roots. Validation asks the validation sources for the status of the
 * field and of its parent. It reports a parent that was not found, renamed or deleted, and
 * otherwise a field that is missing. Notifications are registered with a source built from
 * "Field:" and the field name.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueFrom;

import system.ArgumentException;

public class FieldRelationshipValue extends LiteralValue
{
	public FieldRelationshipValue(BllOrchestrator orch) 
	{
		super(orch);
	}

	public FieldRelationshipValue(BllOrchestrator orch, String strValue) 
	{
		super(orch, strValue);
	}

	protected void CopyContents( AggregateDef ad )
	{
		// Adds no state of its own; only the cast to this type is checked.
		super.CopyContents( ad );
		FieldRelationshipValue o = (FieldRelationshipValue)ad;
		ExceptionUtils.ThrowIfNullArgument( o, "def", "FieldRelationshipValue.CopyContents" );
	}

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);
	}

	private class Tags
	{
		public String FieldRelationship = "FieldRelationship";
		public String FieldRelationshipDetails = "FieldRelationshipDetails";
	}

	public void Deserialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
		String strValue = "";
		String temp[]=new String[1];
		// Reads the core property without a key, matching Serialize, which writes it without one.
		serial.GetCoreProperty(temp);
		strValue = temp[0];
		SetValue(strValue);
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
		if (orch == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
		}
		FieldRelationshipValue value2 = new FieldRelationshipValue(orch);
		value2.Deserialize(serial);
		return value2;
	}

	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		// Yields an empty string when the bundle has no business object or no field matches. A
		// missing field therefore evaluates to "" instead of failing.
		SiteviewValue value2 = new SiteviewValue("");
		if (evalBundle.get_CurrentBusinessObject() != null)
		{
			Field field = evalBundle.get_CurrentBusinessObject().GetField(get_Value().toString(), evalBundle.get_AssociatedRelationship());
			if (field != null)
			{
				value2 = field.GetValue();
			}
		}
		return value2;
	}

	public static String get_ClassName()
	{
		return "FieldRelationshipValue";
	}

	public int get_DataType()
	{
		return 4;
	}

	public String get_SerializeClassName()
	{
		return "FieldRelationship";
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "FieldRelationship";
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "FieldRelationshipDetails";
	}

	public ValueFrom get_ValueType()
	{
		return ValueFrom.Field;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
		// Writes the stored name as the core property and nothing else.
		serial.SetCoreProperty(get_Value().toString());
		return serial;
	}

	void SetValue(String strValue)
	{
		// Wraps the text in a SiteviewValue for the base setter. Deserialize relies on this to
		// restore the name.
		super.SetValue(new SiteviewValue(strValue));
	}

	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
		// sourceDef is not used. The source is always built from "Field:" plus this value's field
		// name.
		super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", get_Value().toString()), strDetails);
	}

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		
		DefinitionStatus fieldStatus = valSource.GetFieldStatus(get_Value().toString());
		String strText="";
		// A parent in any state other than Existing, Modified or New is reported as a parent
		// problem. The field's own NotFound status is checked only when the parent is in one of
		// those three states.
		if (((fieldStatus.get_ParentStatus().get_Status() != DefStatus.Existing) && (fieldStatus.get_ParentStatus().get_Status() != DefStatus.Modified)) && (fieldStatus.get_ParentStatus().get_Status() != DefStatus.New))
		{
			// NotFound, Renamed and Deleted each pick their own message. Any other unexpected
			// parent state picks no message text here.
			if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.NotFound)
			{
				strText = Res.get_Default().GetString("ValidationErrors.FieldRelationshipValue.ParentNotFound");
			}
			else if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.Renamed)
			{
				strText = Res.get_Default().GetString("ValidationErrors.FieldRelationshipValue.ParentRenamed");
			}
			else if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.Deleted)
			{
				strText = Res.get_Default().GetString("ValidationErrors.FieldRelationshipValue.ParentDeleted");
			}
			String strBusOb = "";
			// The parent's name comes from its definition when there is one. Otherwise it is the
			// business-object part split from the stored field name.
			if (fieldStatus.get_ParentStatus().get_Definition() != null)
			{
				strBusOb = fieldStatus.get_ParentStatus().get_Definition().get_Name();
			}
			else
			{
				String strField = "";
				String temp1[]=new String[1];
				String temp2[]=new String[1];
				Field.SplitBusObField(get_Value().toString(), temp1, temp2);
				strBusOb=temp1[0];
				strField=temp2[0];
			}
			strText = StringUtils.SetToken(strText, "FIELDPARENTNAME", strBusOb);
		}
		else if (fieldStatus.get_Status() == DefStatus.NotFound)
		{
			strText = Res.get_Default().GetString("ValidationErrors.FieldRelationshipValue.FieldMissing");
		}
		// Builds a message only when a case above chose one. It fills NAME with the field name
		// and, when the parent carries rule-type cargo, fills RULETYPE too.
		if (!StringUtils.IsEmpty(strText))
		{
			strText = StringUtils.SetToken(strText, "NAME", get_Value().toString());
			String cargo=(String) parentDef.GetCargo(RuleDef.RuleTypeCargo);
			if (!StringUtils.IsEmpty(cargo))
			{
				strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
			}
			AddValidationMessage(Boolean.valueOf(false), "FieldRelationshipValue.Validate", ErrorSeverity.High, strText, parentDef);
		}
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
}
