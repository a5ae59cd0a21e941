/*
 * Produces a new GUID string each time the rule is evaluated or its Generate property is read. It
 * needs no orchestrator, holds no child values, and passes both validation overloads without
 * checking anything. It serializes under the ValueRule root and marks the Value element's From
 * attribute as GUID.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.IValidationSources;
import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.SiteviewValue;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;

/** 
 Dynamically generates GUID string values.
*/
public class GuidRule extends RuleDef
{
    /** Constructor */
    public GuidRule()
    {
        // A null orchestrator is passed; nothing in this class reads one.
        super((Siteview.BusinessLogic.BllOrchestrator)null);
        
        this.set_SetCategory(RuleCategory.Guid);
        super.set_IsInLine(false);
        // The two flags are combined bitwise so that perspective and ID are both left out of the
        // serialized form.
        super.ExcludeSerializeItem(SerializePerspective | SerializeId);
    }
    
    @Override
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
	{
    	return new SiteviewValue(Siteview.GuidUtils.CreateGuid());
	}
    
    @Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		// Base properties are written first, then Value gets From set to GUID.
		serial.SetSpecificProperty(m_tags.Value, m_tags.From, m_tags.Guid);
		return serial;
	}

    @Override
    protected Boolean Validate(IDefinition parentDef)
    {
    	return true;
    }
    
    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSources)
    {
        return true;
    }

    /**
     Returns a newly generated GUID value.
     
      @return the GUID string created by this rule
    */
    public String get_Generate()
    {
        // Each read creates a fresh GUID, unrelated to any value Evaluate returned.
        return Siteview.GuidUtils.CreateGuid();
    }

    @Override
    public Boolean get_IsSingleton()
    {
    	return true;
    }
    
    @Override
    public String get_SerializeSpecificPropertyRoot()
	{
		return m_tags.ValueRule;
	}
	
	@Override
	public String get_ValueFromAsString()
	{
		return m_tags.Guid;
	}
    
    @Override
	public ValueFrom get_ValueType()
	{
		return ValueFrom.Guid;
	}
    
    private class Tags
	{
    	public String From = "From";
    	public String Guid = "GUID";
    	public String Value = "Value";
    	public String ValueRule = "ValueRule";
	}

    private Tags m_tags = new Tags();
}
