/*
 * Represents a rule used as a value, either by a rule id or by one of the built-in names BLANK,
 * NULL, TRUE, FALSE or GUID. The id or name is kept as the inherited literal value, and m_bIsRefId
 * decides how GetRule resolves it. Ids are resolved through the orchestrator's metadata
 * repository, and names map to RuleDef's fixed rules. Evaluation, invalid-reason lookup,
 * notification registration, validation and the value category all go through that one lookup.
 * Serialize and Deserialize keep a "From" core property that marks whether the value holds an id
 * or a built-in name.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlValueFromCategory;

import clr.System.StringStaticWrapper;

public class RuleRefValue extends LiteralValue
{
	/// <summary>
	/// This is the tags used for the serialization and deserialization
	/// </summary>
	private class Tags
	{
		public String Value = "Value";
		public String From = "From";
		
		/// <summary>
		/// The name of a rule.
		/// </summary>
		public String RuleRef = "RULEREF";
	}
	
    /**
     * True means the value is a rule id looked up in the repository; false means it is a built-in
     * rule name, and get_IsSingleton reports the inverse.
     */
    private Boolean m_bIsRefId = false;
	
	public RuleRefValue(BllOrchestrator orch)
	{
		super(orch);
		
		// With no rule given, the value is still treated as an id.
		m_bIsRefId = true;
	}
	
	public RuleRefValue(BllOrchestrator orch, String strRuleRef)
	{
		super(orch, strRuleRef);
		
		m_bIsRefId = true;
		
		m_bIsRefId = true;
	}
	
	/**
	 * Passing false for bIsRefId makes strRuleRef a built-in name such as "TRUE" rather than an
	 * id.
	 */
	public RuleRefValue(BllOrchestrator orch, String strRuleRef, Boolean bIsRefId)
	{
		super(orch, strRuleRef);
		
		m_bIsRefId = bIsRefId;
	}
	
	@Override
	protected void CopyContents(AggregateDef ad)
	{
		super.CopyContents(ad);
		
		RuleRefValue o = (RuleRefValue)ad;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "RuleRefValue.CopyContents");
		
		// The flag is copied after the base contents, so the copy resolves its value the same way
		// as the source.
		m_bIsRefId = o.m_bIsRefId;
	}
	
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);
		
		//  If this is the type of correction we are doing, do it.
		//
		if ((correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.NamedRule))
		{
			// Only id-based values take part in the rename, and the match ignores case, so an id
			// of "abc" matches an old value of "ABC"; built-in names are never renamed.
			if (this.get_IsRefId() && (StringStaticWrapper.Compare(this.get_RuleRef(), correction.get_OldValue(),true) == 0))
			{				
				correction.AddReferencedDefinition(this); 
				
				// When only collecting, the referencing definition is recorded but the id is left
				// unchanged.
				if (!bJustCollect)
				{
					this.set_RuleRef(correction.get_NewValue());
				}
			}
		}
	}
	
	@Override
	public void Deserialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(this.get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(this.get_SerializeSpecificPropertyRoot());
		
		String strValue = ""; 
		String[] coreValueHolder = new String[1];
		
		// The one-element array works as an out parameter for the core (unnamed) property.
		serial.GetCoreProperty(coreValueHolder);
  
		strValue = coreValueHolder[0];
		
		String[] fromHolder = new String[1];
		serial.GetCoreProperty("From", fromHolder);
		// An empty or "RULEREF" (any case) From means the core value is an id. Any other From is
		// itself the built-in name, so From="TRUE" gives a named value "TRUE" and the core value
		// is ignored.
		m_bIsRefId = StringUtils.IsEmpty(fromHolder[0]) || (StringStaticWrapper.Compare(fromHolder[0], "RULEREF", true) == 0);
		SetValue(m_bIsRefId ? strValue : fromHolder[0]);
	}
	
	@Override
	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		SiteviewValue retVal;
		
		// A rule that cannot be resolved evaluates to an empty string instead of raising an error.
		RuleDef rule = this.GetRule(); 
		if (rule == null)
		{
			// If we can't find a rule, return blank
			retVal = new SiteviewValue("");
		}
		else
		{
			// If we have a rule, evaulate it.
			retVal = rule.EvaluateToSiteviewValue(evalBundle);
		}
		
		return retVal;
	}
	
	@Override
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
	{
		// With no resolvable rule, an empty ErrorInfo is returned.
		ErrorInfo invalidReason = new ErrorInfo();
		
		RuleDef rule = this.GetRule();
		
		if (rule != null)
		{
			invalidReason = rule.GetInvalidReason(evalBundle, reason);
		}
		
		return invalidReason;
	}
	  
    public RuleDef GetRule()
    {
        // Public lookups bind to this object's own orchestrator; validation uses the private
        // overload with the validation sources' orchestrator instead.
        return GetRule(super.get_Orchestrator()); // bind to the current memory version of the meta data repository
    }


    private RuleDef GetRule(BllOrchestrator orch)
    {
        RuleDef guidRule = (RuleDef)null;

        if (m_bIsRefId)
        {
            //  They used a RuleRef
            //
            ExceptionUtils.ThrowIfNullArgument(orch.get_MetaDataRepository(), "orch.MetaDataRepository", "RuleRefValue.GetRule");
            return orch.get_MetaDataRepository().GetRuleById(this.get_RuleRef());
        }
        else
        {			
            //  They used a RuleName, so check to see if it's one of our built-in Rules
            //

            if ((StringStaticWrapper.Compare(this.get_RuleRef(),"BLANK",true) == 0))
            {
                return RuleDef.get_AlwaysBlank();
            }
            else if ((StringStaticWrapper.Compare(this.get_RuleRef(),"NULL",true) == 0))
            {
                return RuleDef.get_AlwaysNull();
            }
            else if ((StringStaticWrapper.Compare(this.get_RuleRef(),"TRUE",true) == 0))
            {
                return RuleDef.get_AlwaysTrue();
            }
            else if ((StringStaticWrapper.Compare(this.get_RuleRef(),"FALSE",true) == 0))
            {
                return RuleDef.get_AlwaysFalse();
            }
            else if ((StringStaticWrapper.Compare(this.get_RuleRef(),"GUID",true) == 0))
            {
                return RuleDef.get_GenerateGuid();	
            }
        }

        return guidRule;
    }

	//----------------------------------------------------------------------------
    //###SUMMARY See if our rule is defined when we are a named rule.
    //###PARAM valSource | The validation sources used to look up the rule.
    //----------------------------------------------------------------------------
    private DefinitionStatus GetRuleStatus(IValidationSources valSource)
    {
    	DefinitionStatus definitionStatusById = null; //As DefinitionStatus	
    	if (m_bIsRefId)
        {
            //  They used a RuleRef
            //
            definitionStatusById = valSource.GetDefinitionStatusById(RuleDef.get_ClassName(), this.get_Value().toString());
        }
        else
        {
            definitionStatusById = valSource.GetDefinitionStatusByName(RuleDef.get_ClassName(), this.get_Value().toString());
        }


        //  If we got back a defintion status, but it didn't have one, build one as
        //  we can't have this none-sense.
        //
        if (definitionStatusById.get_Definition() == null)
        {
        	definitionStatusById.set_Definition(GetRule(valSource.get_Orchestrator()));
        }										   

        return definitionStatusById;
    }
	
	@Override
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
    {
        RuleDef rule = this.GetRule();
        // Rules that report themselves as singletons are not registered for notifications.
        if ((rule != null) && !(rule.get_IsSingleton())) 
        {
            rule.RegisterNotifications(strCategory, strTarget, strDetails, sourceDef);	
        }			
    }
	
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		//  Set our property roots
        //
		serial.set_GeneralPropertyRoot(this.get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(this.get_SerializeSpecificPropertyRoot());
        
        // A named value writes its upper-cased name as From and no core value. An id value writes
        // the value type's upper-cased name as From and the id as the core property, which
        // Deserialize reads back.
        if (this.get_IsSingleton())
        {
        	serial.SetCoreProperty("From", this.get_RuleRef().toUpperCase());
        }
        else
        {
        	serial.SetCoreProperty("From", this.get_ValueType().toString().toUpperCase());
        	
            if (m_bIsRefId)
            {
                serial.SetCoreProperty(this.get_RuleRef());
            }
        }
        
        return serial;
	}
	
	/**
	 * Sets the text and its interpretation together, so an id is never briefly read as a name;
	 * edit mode is required and the definition is marked dirty.
	 */
	public void SetRuleRef(String strRuleRef, Boolean bIsRefId)
	{
		// Make sure we are writing from edit mode
        //
		this.ConfirmEditMode();
		
		this.set_RuleRef(strRuleRef);
        
        m_bIsRefId = bIsRefId;		

		this.SetDefDirty(true);
	}
	
	void SetValue(String strValue)
    {
        super.SetValue(new SiteviewValue(strValue));
    }
	
	@Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource) 
    {
        // Base validation runs first and its messages share the message list, so the result also
        // reflects base errors and warnings.
        super.Validate(parentDef, valSource);			
		
		DefinitionStatus ruleStatus = this.GetRuleStatus(valSource);
        
        String strText = "";
        
        // When the parent carries a rule type, it fills the RULETYPE token of either error
        // message.
        String cargo = (String) parentDef.GetCargo(RuleDef.RuleTypeCargo);
		
		if (ruleStatus.get_Definition() == null)
		{
			// The definition doesn't exist. Most likely we only have a ref id and it isn't
	        //  in our defs collection.
	        //
	        strText = Res.get_Default().GetString("ValidationErrors.RuleRefValue.RefNotDefined");
	        if(!StringUtils.IsEmpty(cargo))
	        {
	        	strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
	        }
	        AddValidationMessage(false, "RuleRefValue.Validate", ErrorSeverity.High, strText, parentDef);
		}
		else if (ruleStatus.get_Status() == DefStatus.Deleted)
		{
			strText = Res.get_Default().GetString("ValidationErrors.RuleRefValue.RuleDeleted");
			if(!StringUtils.IsEmpty(cargo))
	        {
	        	strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
	        }
			AddValidationMessage(false, "RuleRefValue.Validate", ErrorSeverity.High, strText, parentDef);
		}

        return (!super.get_MessageList().get_HasErrorsOrWarnings()); 
    }   
	
	//--------------------------------------------------------------------
	//	Properties for this class.
	//--------------------------------------------------------------------
	
	public static String get_ClassName()
	{
		return "RuleRefValue";	
	}
	
	@Override
    public int get_DataType() 
	{ 
		return 4; 
	}
	
	public Boolean get_IsRefId()
	{
		return m_bIsRefId;
	}
	
	public void set_IsRefId(Boolean value)
	{
		// Make sure we are writing from edit mode
        //
		this.ConfirmEditMode();
		
		m_bIsRefId = value;

		this.SetDefDirty(true);
	}
	
	@Override
    public Boolean get_IsSingleton()
	{
		// Built-in named rules are singletons; id references are not.
		return !this.get_IsRefId();
	}

	
	public String get_RuleRef()
	{
		// The id or name is the string form of the stored literal value, and set_RuleRef stores it
		// back the same way.
		return this.get_Value().toString(); 
	}
	
	public void set_RuleRef(String value)
	{
		// Make sure we are writing from edit mode
        //
		this.ConfirmEditMode();
		
		this.set_Value(new SiteviewValue(value));

		this.SetDefDirty(true);
	}
	
	@Override
	public String get_SerializableValue()
	{
		return this.get_RuleRef();
	}
	
	//--------------------------------------------------------------------
	/// <summary>
	/// Returns the XML node name for this object when serialized.
	/// </summary>
	//--------------------------------------------------------------------
	@Override
	public String get_SerializeClassName()
	{
		return "Value";
	}
	
	@Override
	public ValueFrom get_ValueFromCategory()
	{
		ValueFrom valueFromCategory = ValueFrom.None; 

      // The category comes from the resolved rule; an unresolvable value reports None.
      RuleDef rule = GetRule();
      if (rule == null)
         valueFromCategory = ValueFrom.None;
      else
         valueFromCategory = XmlValueFromCategory.ToValueFrom(rule.get_Category());
      
      return valueFromCategory;
	} 
	
	@Override
    public ValueFrom get_ValueType()
    {
        return ValueFrom.RuleRef;
    }
	
	
}
