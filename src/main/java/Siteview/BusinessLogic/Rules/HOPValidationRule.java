package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.HoursOfOperationDef;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.ValidationEventArgs;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;

import clr.System.StringStaticWrapper;

import system.Collections.ICollection;
import system.Collections.IEnumerator;

/** 
 Validates the Hours of Operation ID according to the list of hours of operation placeholders 
    available in the definition library.
 
 <p/>
 For more details on hours of operation calculations, 
		see the {@link HOPRule} documentation.
*/

public class HOPValidationRule extends RuleDef
{
	public HOPValidationRule(BllOrchestrator Orch)
	{
		super(Orch);
		
		this.set_SetCategory(RuleCategory.HoursOfOperationValidation);
	}
	
	public HOPValidationRule(BllOrchestrator orch, Boolean IsAttached)
	{
		super(orch, IsAttached);
		
		this.set_SetCategory(RuleCategory.HoursOfOperationValidation);
	}	
	
	/**
	 * This rule has no fields of its own, so only the base contents are copied.
	 */
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		//  no contents to copy
		super.CopyContents(def, defOwner);
	}
	
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
	}

/**  
* Validate the current field value against the hours of operation placeholder list.
*
* An empty value is valid. A non-empty value is valid if it matches the name of a placeholder.
* Otherwise the table validation failed event is fired on the interaction handler; if the handler
* sets TryAgain, the corrected field value is checked again.
 
 @param	evalBundle	the evaluation context holding the current field
 @return true if the field value is valid; false if it is not valid
*/  
	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		Boolean bValid = false;
		
		// retrieve the entered value of the current field
		SiteviewValue curValue = evalBundle.get_CurrentField().GetValue();

		// A null field value leaves bValid false, so it fails validation, while an empty string
		// passes.
		if (curValue != null)
		{
			String strValue = curValue.toString();
			
			// a non-empty value must match a placeholder name
			if ( strValue.equals("") == false )
			{
				// retrieve hours of operation placeholder defs
				while (bValid == false)
				{
					// The placeholder list is fetched again on every pass, so each retry checks
					// against the current library.
					ICollection phList = this.GetHoursOfOperationPlacheHolders();
					IEnumerator iEnum = phList.GetEnumerator();
					
					while (iEnum.MoveNext())
					{
						// retrieve the hours of operation placeholder
						PlaceHolder hop = (PlaceHolder)iEnum.get_Current();
						
						// if value exists then return true, value is valid
						if ( StringStaticWrapper.Compare(hop.get_Name(), strValue) == 0)
						{
							bValid = true;
							break;
						}
					}
					
	                if ( bValid == false )
	                {
	                	//HOP not found so raise an event for the interaction handler to use.
	                    ValidationEventArgs eventArgs = new ValidationEventArgs(evalBundle.get_CurrentBusinessObject(),
	                        evalBundle.get_CurrentField(), evalBundle.get_CurrentField().GetValue(), this);
	                    
						// The update result is attached only when the evaluation bundle carries
						// one.
						if (evalBundle.get_UpdResult() != null)
						{
							eventArgs.set_UpdateResult(evalBundle.get_UpdResult());
						}

	                    BllOrchestrator orchestrator = super.get_Orchestrator();
	                    // The handler may replace the value in the event args and set TryAgain to
	                    // ask for a re-check.
	                    orchestrator.get_InteractionHandler().FireTableValidationFailedEvent(eventArgs);
	                    
	                    //if handler has corrected the table value and set the TryAgain property to true
	                    //do the loop again to re-validate the new table value.
	                    if (eventArgs.get_TryAgain() == false)
	                    {
	                        // Without TryAgain, the value stays invalid and the method returns
	                        // false.
	                        break;
	                    }
	                    
	                    //check the new table value
	                    evalBundle.get_CurrentField().InternalSetDataDirectly(eventArgs.get_Value());
	                    SiteviewValue newValue = evalBundle.get_CurrentField().GetValue();
	                    // A null value after correction counts as empty, and so it is valid.
	                    strValue = (newValue == null) ? "" : newValue.toString();
	                    // an empty value is valid
	                    if ( strValue.equals("") )
	                    	bValid = true;
	                }
	            }
			}
			else
				// an empty value is valid
				bValid = true;			
		}
		
		// The outcome is returned as a boolean SiteviewValue rather than a Java Boolean.
		if ( bValid == false )
			return SiteviewValue.get_False();
		else
			return SiteviewValue.get_True();
	}
	
	private ICollection GetHoursOfOperationPlacheHolders()
	{
        BllOrchestrator orchestrator = super.get_Orchestrator();
        // Only placeholders in the hours of operation category are listed, and they are matched by
        // name.
        DefRequest req = DefRequest.ByCategory(HoursOfOperationDef.get_ClassName());
        ICollection placeHolders = orchestrator.get_DefLibrary().GetPlaceHolderList(req);

        return placeHolders;
	}

	@Override
	public void RegisterNotifications(String strCategory, String Target, String strCargo, BllDefinitionObject notify)
	{
		super.RegisterNotifications(strCategory, Target, strCargo, notify);
	}
	
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		return serial;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		super.Validate(parentDef);
		
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	@Override
	public String get_SerializeSpecificPropertyRoot()
	{
		return m_tags.HOPValidationRule;
	}
	
	private class Tags
	{
		public String HOPValidationRule = "HOPValidationRule";
	}

	private Tags m_tags = new Tags();
}
