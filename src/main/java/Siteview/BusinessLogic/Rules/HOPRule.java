/*
 * Computes hours-of-operation results from four child literal values: an hours-of-operation ID or
 * name, a start date/time, and either an offset in minutes or a target date/time. Evaluate
 * resolves each child against the evaluation bundle. It then asks the orchestrator's business
 * object service for a target date/time or a duration. Copying, named-reference correction,
 * notification registration, edit-mode propagation, serialization and validation each walk the
 * same four children and skip any that are null. Setters call ConfirmEditMode and then mark the
 * definition dirty.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

import system.DateTime;
import system.Type;

/** 
 A rule that calculates the duration or finds the target date/time by taking hours of operation into
	account. 
 
 <p/>
 For more details on hours of operation functionality, 
		see the {@link Siteview.BusinessLogic.HoursOfOperationDef} documentation.
*/

public class HOPRule extends RuleDef
{
/**  
@param	Orch	access to Siteview data source
*/
	public HOPRule(BllOrchestrator Orch)
	{
		super(Orch);
		
		this.set_SetCategory(RuleCategory.HoursOfOperation);
	}
	
/**  
@param	orch	access to Siteview data source
@param	IsAttached	defines whether this rule uses in-line or named reference
*/
	public HOPRule(BllOrchestrator orch, Boolean IsAttached)
	{
		super(orch, IsAttached);
		this.set_SetCategory(RuleCategory.HoursOfOperation);
	}
	
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		HOPRule origRule = (HOPRule)def;
		// A null def casts to null, so this check reports it before any field of the original is
		// read.
		ExceptionUtils.ThrowIfNullArgument(origRule, "def", "HOPRule.CopyContents");

        // Each child is cloned through the orchestrator rather than assigned by reference, and a
        // null child stays null.
        m_HoursOfOperationID = (origRule.m_HoursOfOperationID == null) ? null : (LiteralValue)origRule.m_HoursOfOperationID.Clone(super.get_Orchestrator());
        m_StartDateTime = (origRule.m_StartDateTime == null) ? null : (LiteralValue)origRule.m_StartDateTime.Clone(super.get_Orchestrator());
        m_OffsetInMinutes = (origRule.m_OffsetInMinutes == null) ? null : (LiteralValue)origRule.m_OffsetInMinutes.Clone(super.get_Orchestrator());
        m_TargetDateTime = (origRule.m_TargetDateTime == null) ? null : (LiteralValue)origRule.m_TargetDateTime.Clone(super.get_Orchestrator());
	}
	
	/**
	 * The base implementation is not called here; bJustCollect is passed unchanged to each
	 * non-null child.
	 */
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		// update the values in the members extracted from XML
		if (m_HoursOfOperationID != null)
		{
			m_HoursOfOperationID.CorrectNamedReference(correction, bJustCollect);
		}
		if (m_StartDateTime != null)
		{
			m_StartDateTime.CorrectNamedReference(correction, bJustCollect);
		}
		if (m_OffsetInMinutes != null)
		{
			m_OffsetInMinutes.CorrectNamedReference(correction, bJustCollect);
		}
		if (m_TargetDateTime != null)
		{
			m_TargetDateTime.CorrectNamedReference(correction, bJustCollect);
		}
	}
	
	@Override
	public void Deserialize(DefSerializer serial)
	{
		// Base properties are read first. Each of the four sub-serializers is optional, and a
		// missing one leaves its field unchanged, which is null on a new rule.
		super.Deserialize(serial);
		DefSerializer subSerial = null;

        DefSerializer[] OutputParameter = new DefSerializer[1];
        Boolean bFound = serial.GetSpecificSubSerializer(m_tags.HoursOfOperationID, OutputParameter);
        subSerial = OutputParameter[0];
		if (bFound)
		{
			 // The child Value element is read as a LiteralValue, with this rule given as its
			 // owner.
			 m_HoursOfOperationID = (LiteralValue)subSerial.GetGeneralChildProperty(m_tags.Value, Type.GetType(LiteralValue.class.getName()), this);
		}

        OutputParameter = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.StartDateTime, OutputParameter);
        subSerial = OutputParameter[0];
		if (bFound)
		{
			m_StartDateTime = (LiteralValue)subSerial.GetGeneralChildProperty(m_tags.Value, Type.GetType(LiteralValue.class.getName()), this);
		}

        OutputParameter = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.TargetDateTime, OutputParameter);
        subSerial = OutputParameter[0];
		if (bFound)
		{
			m_TargetDateTime = (LiteralValue)subSerial.GetGeneralChildProperty(m_tags.Value, Type.GetType(LiteralValue.class.getName()), this);
		}
        OutputParameter = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.OffsetInMinutes, OutputParameter);
        subSerial = OutputParameter[0];
		if (bFound)
		{
			m_OffsetInMinutes = (LiteralValue)subSerial.GetGeneralChildProperty(m_tags.Value, Type.GetType(LiteralValue.class.getName()), this);
		}		
	}
	
	/**  
	* Evaluate the hours of operation rule. With an offset, returns the target date/time reached
	* from the start date/time; otherwise, with a target date/time, returns the duration between
	* the start and target date/times.
	*/
	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{		
		// A default-constructed DateTime acts as the marker for an unset date in the target-date
		// branch.
		DateTime nullDate = new DateTime();
		SiteviewValue hopID;
        Double duration; 
        DateTime startDate;
        DateTime endDate;
		
        SiteviewValue EmptyValue = new SiteviewValue("");
        
		// A missing ID child, a null ID value, a missing start child, or an ID that is null or
		// empty as a string each return an empty string value instead of throwing.
		if ( m_HoursOfOperationID == null ) return EmptyValue;
		
		// check for null values on the inputs, return an empty value as well
        hopID = m_HoursOfOperationID.GetSiteviewValue(evalBundle);
        if (hopID == null)
        {
			return EmptyValue;
		}

        if ( m_StartDateTime == null ) 
			return EmptyValue;

        // The string is passed to the service as is, whether it holds an ID or a name.
        String strHopIDOrName = hopID.toString();
        if (strHopIDOrName == null)
        {
			return EmptyValue;
		}
		if ( strHopIDOrName.equals("") ) 
			return EmptyValue;
        
		SiteviewValue startDateval = m_StartDateTime.GetSiteviewValue(evalBundle);
        // The original start value is kept because the offset branch returns it unchanged when the
        // offset is not positive.
        startDate = startDateval.ToDateTime();
        
		// The offset is checked before the target, so when both are set the target is never
		// evaluated.
		if ( m_OffsetInMinutes != null )
		{
			SiteviewValue offsetInMinutes = m_OffsetInMinutes.GetSiteviewValue(evalBundle);
            duration = offsetInMinutes.ToNumber();
            // Only a positive offset calls the service. For example, 90 asks for the target
            // date/time 90 minutes from the start, while 0 or -15 returns the start value itself.
            if (duration > 0)
            {
               // The Double is truncated toward zero, so an offset of 90.7 is sent as 90 minutes.
               return new SiteviewValue(super.get_Orchestrator().get_BusObService().GetTargetDateTime(strHopIDOrName, startDate, Integer.valueOf((int)duration.longValue())));
            }

            // return the StartDate.
            return startDateval;
		}
		else if ( m_TargetDateTime != null )
		{
			SiteviewValue targetDate = m_TargetDateTime.GetSiteviewValue(evalBundle);
            endDate = targetDate.ToDateTime();
            // If either date resolved to the default DateTime, the result is an Integer 0 and the
            // service is not called. A real duration comes back as a Double.
            if ( startDate.equals(nullDate) || endDate.equals(nullDate) )
            {
				return new SiteviewValue(Integer.valueOf(0));
			}

            // return the duration value.
			return new SiteviewValue(Double.valueOf(super.get_Orchestrator().get_BusObService().GetDuration(strHopIDOrName, startDate, endDate)));
		}
		else
			//neither set then return an empty value
			return EmptyValue;
	}

	@Override
	public void RegisterNotifications(String strCategory, String Target, String strCargo, BllDefinitionObject sendingDef)
    {
		// The base registers first, then each non-null child receives the same arguments.
		super.RegisterNotifications(strCategory, Target, strCargo, sendingDef);
		if (m_HoursOfOperationID != null)
		{
			 m_HoursOfOperationID.RegisterNotifications(strCategory, Target, strCargo, sendingDef);
		}
        if (m_StartDateTime != null)
		{
			m_StartDateTime.RegisterNotifications(strCategory, Target, strCargo, sendingDef);
		}
        if (m_OffsetInMinutes != null)
		{
			m_OffsetInMinutes.RegisterNotifications(strCategory, Target, strCargo, sendingDef);
		}
        if (m_TargetDateTime != null)
		{
			m_TargetDateTime.RegisterNotifications(strCategory, Target, strCargo, sendingDef);
		}			
	}
	
    /**
    * Write the hours of operation ID, start date/time, target date/time and offset in minutes
    * as sub-properties of the rule.
    */
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
        // After the base properties, each child is written only when the serializer returns its
        // sub-serializer. The tag names must match those read in Deserialize.
        super.Serialize(serial);

        //HoursOfOperationID
  		DefSerializer subChild = null;
  		DefSerializer[] OutParam = new DefSerializer[1];
        Boolean bFound = serial.GetSpecificSubSerializer(m_tags.HoursOfOperationID, OutParam);
        subChild = OutParam[0];
        if (bFound)
        {
            subChild.SetGeneralChildProperty(m_HoursOfOperationID, Type.GetType(LiteralValue.class.getName()));
        }
        
        //StartDateTime
        OutParam = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.StartDateTime, OutParam);
        subChild = OutParam[0];
        if (bFound)
        {
            subChild.SetGeneralChildProperty(m_StartDateTime, Type.GetType(LiteralValue.class.getName()));
        }

        OutParam = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.TargetDateTime, OutParam);
        subChild = OutParam[0];
        if (bFound)
        {
            subChild.SetGeneralChildProperty(m_TargetDateTime, Type.GetType(LiteralValue.class.getName()));
        }
        
        OutParam = new DefSerializer[1];
        bFound = serial.GetSpecificSubSerializer(m_tags.OffsetInMinutes, OutParam);
        subChild = OutParam[0];
        if (bFound)
        {
            subChild.SetGeneralChildProperty(m_OffsetInMinutes, Type.GetType(LiteralValue.class.getName()));
        }

        return serial;
	}

	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		// Base validation adds to the same message list checked at the end, so this returns false
		// if the base found a problem even when both checks below pass.
		super.Validate(parentDef);
		
		String strMsg = "";
		
        // Both checks run independently, so a rule missing its start and both end inputs gets two
        // messages.
        if (m_StartDateTime == null)
		{
			strMsg = Res.get_Default().GetString("ValidationErrors.HOPRule.StartDateNotDefined");
			strMsg = StringUtils.SetToken(strMsg, "DEFNAME", get_Name());
                
          	AddValidationMessage(false, "HOPRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
        }
		// Only one of offset or target is required; a rule that has both passes this check.
		if(m_OffsetInMinutes == null && m_TargetDateTime == null)
        {
        	strMsg = "";
			strMsg = Res.get_Default().GetString("ValidationErrors.HOPRule.OffsetTargetDateNotDefined");
			strMsg = StringUtils.SetToken(strMsg, "DEFNAME", get_Name());
            
          	AddValidationMessage(false, "HOPRule.Validate", ErrorSeverity.Normal, strMsg, parentDef);
        }
		
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSources)
	{
		super.Validate(parentDef, valSources);
		
		IDefinition Target = this;
		// Child messages are attached to this rule, or to the parent when this rule has an empty
		// name.
		if (StringUtils.IsEmpty(this.get_Name()))
		{
			Target = parentDef;
		}
		// The rule-type cargo is set before the children are validated and cleared afterwards, so
		// it applies only while they are checked.
		Target.SetCargo(RuleDef.RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.HOPRule.Name"));

        // validate the HoursOfOperationID
        super.Validate(m_HoursOfOperationID, Target, valSources);

        // validate the StartDateTime
        super.Validate(m_StartDateTime, Target, valSources);
        
        // validate the end expr which is TargetDate or OffsetMinutes
        super.Validate(m_TargetDateTime, Target, valSources);
        // Both end expressions are validated; a null one is passed to the base overload as is.
        super.Validate(m_OffsetInMinutes, Target, valSources);

		Target.ClearCargo(RuleDef.RuleTypeCargo);
        return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	@Override
	public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }
    @Override
    public void set_EditMode(Boolean value)
    {
        // Edit mode is pushed only to the children present at this moment; a child assigned later
        // through a setter keeps its own edit state.
        super.set_EditMode(value);
        if (m_HoursOfOperationID != null)
        {
            m_HoursOfOperationID.set_EditMode(value);
        }
        if (m_StartDateTime != null)
        {
            m_StartDateTime.set_EditMode(value);
        }
        if (m_OffsetInMinutes != null)
        {
            m_OffsetInMinutes.set_EditMode(value);
        }
        if (m_TargetDateTime != null)
        {
            m_TargetDateTime.set_EditMode(value);
        }
    }
	
	public LiteralValue get_HoursOfOperationID()
	{
		return m_HoursOfOperationID;
	}
	public void set_HoursOfOperationID(LiteralValue value)
	{
		ConfirmEditMode();
        // The given literal is stored by reference, not cloned, so later changes to it are seen by
        // this rule.
        m_HoursOfOperationID = value;
        SetDefDirty(true);
	}
	
	public LiteralValue get_OffsetInMinutes()
	{
		return m_OffsetInMinutes;
	}
	public void set_OffsetInMinutes(LiteralValue value)
	{
		ConfirmEditMode();
        m_OffsetInMinutes = value;
        SetDefDirty(true);
	}

	@Override
	public String get_SerializeSpecificPropertyRoot()
	{
		// The specific-property root names the element that holds this rule's four sub-properties.
		return m_tags.HoursOfOperation;
	}
	
	public LiteralValue get_StartDateTime()
	{
		return m_StartDateTime;
	}
	public void set_StartDateTime(LiteralValue value)
	{
		ConfirmEditMode();
        m_StartDateTime = value;
        SetDefDirty(true);
	}
	
	public LiteralValue get_TargetDateTime()
	{
		return m_TargetDateTime;
	}
	public void set_TargetDateTime(LiteralValue value)
	{
		ConfirmEditMode();
        m_TargetDateTime = value;
        SetDefDirty(true);
	}
	
    /**
     * All four children are null until set or deserialized; Evaluate and Validate treat null as
     * absent.
     */
    private LiteralValue m_HoursOfOperationID;
	private LiteralValue m_OffsetInMinutes;
	private LiteralValue m_StartDateTime;
	private LiteralValue m_TargetDateTime;
	
	/**
	 * These names are the element keys used by both Serialize and Deserialize, so renaming one
	 * stops stored definitions from reading back.
	 */
	private class Tags
	{
		public String HoursOfOperation = "HoursOfOperation";
		public String HoursOfOperationID = "HoursOfOperationID";
		public String OffsetInMinutes = "OffsetInMinutes";
		public String StartDateTime = "StartDateTime";
		public String TargetDateTime = "TargetDateTime";
        public String Value = "Value";
	}
	
	private Tags m_tags = new Tags();
}
