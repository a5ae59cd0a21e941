package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.SiteviewQuery;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.RuleCategory;

import system.Type;

/** 
 Rule that returns the result of a query.
*/
public class SiteviewQueryRule extends RuleDef
{
	public SiteviewQueryRule(BllOrchestrator orch)
	{
		super(orch);
	
		super.set_SetCategory(RuleCategory.SiteviewQuery);
	
		// A new rule always starts with an empty query source. Copying a rule with a null source,
		// or calling set_QuerySource with null, can leave it null.
		m_querySource = new SiteviewQueryValue(orch);
	}

	public SiteviewQueryRule(BllOrchestrator orch, Boolean bInLine)
	{
		super(orch, bInLine);
	
		super.set_SetCategory(RuleCategory.SiteviewQuery);
	
		m_querySource = new SiteviewQueryValue(orch);
	}

	/** 
	 Copy the contents of the passed object into this one.
	 
	 
	 @param def Object to be copied
	 
	 @param defOwner Parent of the new object
	*/
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		// make sure base is copied before its added objects
		super.CopyContents(def, defOwner);
	
		SiteviewQueryRule o = (SiteviewQueryRule)def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "SiteviewQueryRule.CopyContents");
	
		// Cloned with this rule's orchestrator rather than shared. A null source stays null.
		m_querySource = (o.m_querySource == null) ? null : (SiteviewQueryValue)(o.m_querySource.Clone(super.get_Orchestrator())); 
	}

	
	/** 
	 Unmarshall the settings and data from the passed serializer (which
	 represents this object in a file or stream).
	 
	 
	 @param serial Serializer containing required reading functions for this object 
	*/
	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
	
		// Reads the child directly under the "SiteviewQueryRule" tag, which Serialize writes
		// through a sub-serializer of the same name. Both must use the same tag.
		m_querySource = (SiteviewQueryValue)serial.GetGeneralChildProperty("SiteviewQueryRule", Type.GetType(SiteviewQueryValue.class.getName()), this);
	}

	
	/** 
	 Evaluate the object by evaluating its query source.
	 
	 @param evalBundle Bundle for passing evaluation parameters
	*/
	@Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
		// There is no null check here. A null query source is reported by Validate with High
		// severity.
		return m_querySource.GetSiteviewValue(evalBundle);
	}
	
	
	
	private class Tags
	{
		public String SiteviewQueryRule = "SiteviewQueryRule";
	}
	

	/** 
	 Marshall the settings and data of this rule to the passed serializer
	 (which represents this object in a file or stream).
	 
	 @param serial Serializer containing required writing functions for this
	 object
	 
	 @return The passed serializer
	*/
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);

		DefSerializer serializer = null;
		DefSerializer[] queryHolder = new DefSerializer[1];
		// Nothing is written for the query when the serializer supplies no sub-serializer.
		Boolean hasQuery = serial.GetGeneralSubSerializer("SiteviewQueryRule",queryHolder);
		serializer = queryHolder[0];
		if (hasQuery)
		{
			serializer.SetGeneralChildProperty(m_querySource, Type.GetType(SiteviewQueryValue.class.getName()));
		}
	
		return serial;
	}

	
	/** 
	 Validate that a query source is defined.
	 */
	@Override
	protected Boolean Validate(IDefinition parentDef)
	{
		super.Validate(parentDef);
	
		String strMsg = "";
		if (m_querySource == null)
		{
			// A null parentDef means a standalone rule, which gets the plain message; an inline
			// rule gets the InLine variant.
			strMsg = (parentDef == null ? (Res.get_Default()).GetString("ValidationErrors.SiteviewQueryRule.NoQueryDefined") : (Res.get_Default()).GetString("ValidationErrors.SiteviewQueryRule.InLine.NoQueryDefined")); 
			AddValidationMessage(false, "SiteviewQueryRule.Validate", ErrorSeverity.High, strMsg
				, parentDef);
		}
	
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	
	
	/** 
	 Validate the object and all values it references.
	 
	 @param parentDef Parent of this object (NULL for no parent)
	 
	 @param valSource Preferences/settings for the validation process
	*/
	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		
		// An unnamed rule reports query messages against its parent, tagged with the rule-type
		// cargo only for the duration of that check.
		IDefinition definition = StringUtils.IsEmpty(get_Name()) ? parentDef : this;
		definition.SetCargo(RuleTypeCargo, (Res.get_Default()).GetString("ValidationErrors.SiteviewQueryRule.Name")); 
	
		super.Validate(m_querySource, definition, valSource);
		definition.ClearCargo(RuleTypeCargo);
	
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	
	
	
	/** 
	 General flag for whether object is in edit mode or not (useful to simplify
	 calls to ConfirmEditMode() method. Setting this flag has the additional
	 function of also extending edit mode to subordinate objects.
	*/
	@Override
	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}
	@Override
	public void set_EditMode(Boolean value)
	{
		super.set_EditMode(value);
	
		if (m_querySource != null)
		{
			m_querySource.set_EditMode(value);
		}
	}


	/** 
	 Readonly query obtained from the m_querySource value
	*/
	public SiteviewQuery get_Query()
	{
		// Delegates to the query source without a null check.
		return m_querySource.get_Query();
	}


	/** 
	 Updatable SiteviewQueryValue representing an end point element
	*/
	public SiteviewQueryValue get_QuerySource()
	{
		return m_querySource;
	}
	public void set_QuerySource(SiteviewQueryValue value)
	{
		// Edit mode is required before the source is replaced, and the definition is then marked
		// dirty. Passing null is allowed here and is reported later by Validate.
		ConfirmEditMode();
		m_querySource = value;
		SetDefDirty(true);
	}

	
	/** 
	 Tag used for serialization of this object
	*/
	@Override
	public String get_SerializeSpecificPropertyRoot()
	{
		return "SiteviewQueryRule";
	}


	/** 
	 Source for elements within the query to be processed.
	*/
	private SiteviewQueryValue m_querySource;

}
