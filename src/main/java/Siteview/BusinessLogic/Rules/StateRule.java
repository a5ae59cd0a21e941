package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.ExceptionUtils;
import Siteview.NotificationCategories;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

/**
 * A catalog of state rules keyed by the string value of the field that controls state.
 * "__DefaultState__" is the fallback key.
 */
public class StateRule extends RuleCatalog
{
	//**********************************************************************************************
	//*	Tag helper class
	//**********************************************************************************************

	private class Tags
	{
		/** @member */
		public String State = "State";
	}



	//**********************************************************************************************
	//*	Constructors
	//**********************************************************************************************

	public StateRule(BllOrchestrator orch)
	{
		super(orch);
		// The category is set after the base constructor, so this assignment is the one that
		// remains.
		super.set_SetCategory(RuleCategory.State);

	}	//	public StateRule(BllOrchestrator orch)

	public StateRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);
		super.set_SetCategory(RuleCategory.State);

	}	//	public StateRule(BllOrchestrator orch, Boolean bInLine)



	//**********************************************************************************************
	//*	public void AddDefaultState(RuleDef)
	//**********************************************************************************************

	public void AddDefaultState(RuleDef ruleNew)
	{
		//	Register new rule
		super.AddDefault(ruleNew);

	}	//	public void AddDefaultState(RuleDef ruleNew)



	//**********************************************************************************************
	//*	protected void CopyContents(SerializableDef, SerializableDef)
	//**********************************************************************************************

	protected void CopyContents(SerializableDef ad, SerializableDef defOwner)
	{
		super.CopyContents(ad, defOwner);

		//Convert to a StateRule
		StateRule ruleThat = (StateRule)ad;
		ExceptionUtils.ThrowIfNullArgument
		(
				ruleThat,
				"def",
				"StateRule.CopyContents"
		);

	}	//	protected void CopyContents(SerializableDef, SerializableDef)



	//**********************************************************************************************
	//*	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	//**********************************************************************************************

	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		//	No evaluation can occur on a Null business object
		SiteviewValue value = new SiteviewValue("");
		// The result starts as an empty-string value and is returned unchanged when no rule
		// applies. A null business object or one without state uses only the default rule.
		if ((evalBundle.get_CurrentBusinessObject() != null) && 
				evalBundle.get_CurrentBusinessObject().get_Def().get_HasState())
		{
			//	First, get the value of the field that is controlling state
			String strStateController = evalBundle.get_CurrentBusinessObject().
					get_Def().get_FieldNameThatControlsState();
			Field field = evalBundle.get_CurrentBusinessObject().
					GetField(strStateController);
			// If the controlling field is missing, the default rule is not consulted, and the
			// empty-string value is returned.
			if (field != null)
			{
				// Rules are matched against the field's string form, so the catalog keys must
				// equal those strings.
				RuleDef rule = Lookup(field.GetString());
				if (rule == null)
					rule = Lookup("__DefaultState__");
				if (rule != null)		//	This would indicate a Nothing state
					value = rule.EvaluateToSiteviewValue(evalBundle);
			}
		}
		else // This business object has no state (a user object or a rule/util object)
		{
			RuleDef ruleState = Lookup("__DefaultState__");
			if (ruleState != null)	//	This would indicate a Nothing state
				value = ruleState.EvaluateToSiteviewValue(evalBundle);
		}

		return value;

	}	//	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)



	//**********************************************************************************************
	//*	public RuleDef GetRuleDefByCategory(RuleCategory, BusinessObject)
	//**********************************************************************************************

	public RuleDef GetRuleDefByCategory(RuleCategory cat, BusinessObject busOb)
	{
		RuleDef ruleReturn = null;

		//	No evaluation can occur on a Null business object
		if ((busOb != null) && busOb.get_Def().get_HasState())
		{
			RuleDef rule = null;

			//	First, get the value of the field that is controlling state
			String strStateController = busOb.get_Def().get_FieldNameThatControlsState();
			Field field = busOb.GetField(strStateController);
			if (field != null)
			{
				rule = Lookup(field.GetString());
			}
			// Unlike Evaluate, there is no fallback to the default rule for an object with state.
			// An unmatched state returns null.
			if (rule != null)		//	This would indicate a Nothing state
			{
				ruleReturn = rule.GetRuleDefByCategory(cat, busOb);
			}
		}
		else // This business object has no state (a user object or a rule/util object)
		{
			if (get_DefaultStateRule() != null)
			{
				ruleReturn = get_DefaultStateRule().GetRuleDefByCategory(cat, busOb);
			}
		}

		return ruleReturn;

	}	//	GetRuleDefByCategory



	//**********************************************************************************************
	//*	public void RegisterNotifications(String, String, String, BllDefinitionObject)
	//**********************************************************************************************

	public void RegisterNotifications
	(
		String strCategory,
		String strTarget,
		String strDetails,
		BllDefinitionObject sourceDef
	)
	{
		super.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);

		//	Get business object
		BusinessObjectDef defBusiness = null;
		// Any non-null source other than a BusinessObjectDef fails the cast with
		// ClassCastException.
		if (sourceDef != null)
			defBusiness = (BusinessObjectDef)sourceDef;

		//	Need to register on the field this object is waiting on - the one that tells state
		if (defBusiness != null)
		{
			String strFieldName = defBusiness.get_FieldNameThatControlsState();
			// An extra notification is registered only when the object names a controlling field.
			// Its source is "Field:" plus that field's qualified name.
			if (! StringUtils.IsEmpty(strFieldName))
			{
				FieldDef field = defBusiness.GetField(strFieldName);
				super.get_Orchestrator().get_Notifier().RegisterNotification
				(
						strCategory,
						strTarget,
						NotificationCategories.BuildSource("Field:", field.get_QualifiedName()),
						strDetails
				);
			}
		}

	}	//	public void RegisterNotifications(String, String, String, BllDefinitionObject)



	//**********************************************************************************************
	//*	public void RemoveDefaultState()
	//**********************************************************************************************

	public void RemoveDefaultState()
	{
		super.RemoveDefault();

	}	//	public void RemoveDefaultState()



	//**********************************************************************************************
	//*	public RuleDef get_DefaultStateRule()
	//**********************************************************************************************

	public RuleDef get_DefaultStateRule()
	{
		//	Looks up a state rule by _default
		return Lookup("__DefaultState__");

	}	//	public RuleDef get_DefaultStateRule()



	//**********************************************************************************************
	//*	public String get_SerializeSpecificPropertyRoot()
	//**********************************************************************************************

	public String get_SerializeSpecificPropertyRoot()
	{
		//	Return tag
		return this.new Tags().State;

	}	//	public String get_SerializeSpecificPropertyRoot()


}	//	public class StateRule
