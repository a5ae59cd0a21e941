package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.SiteviewQueryRule;
import Siteview.DefSerializer;
import Siteview.IDefinitionLibrary;
import Siteview.SerializableDef;

/**
 * A criteria definition that carries a query rule. Its criteria item name is "QueryRule", and its
 * specific properties sit under "QueryRuleCriteriaDetails".
 */
public class QueryRuleCriteriaDef extends CriteriaDef {
    
    /**
     * Query rule to retrieve field information
     */
    private SiteviewQueryRule m_ruleQuery;

    /**
     * Copies contents of class.
     * @param untyped CriteriaDef
     * @param owner Owner definition
     */
    protected void CopyContents(SerializableDef untyped, SerializableDef owner)
    {
        super.CopyContents(untyped, owner);
        // Another definition type makes this cast throw ClassCastException.
        QueryRuleCriteriaDef def= (QueryRuleCriteriaDef)untyped;
        // For a null untyped, the rule is left as is here. Otherwise the copy gets its own
        // CloneForEdit result, or null, instead of sharing the source's rule.
        if (def != null)
            m_ruleQuery= (def.get_QueryRule() != null) ? (SiteviewQueryRule)def.get_QueryRule().CloneForEdit() : null;
    }

    /**
     * Deserializes XML elements into the property values for this object.
     * @param serial SiteviewDefSerializer containing XML
     */
    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize (serial);
    }

    /**
     * Serializes the property values for this object into an XML element.
     * @param serial SiteviewDefSerializer containing XML
     */
    public DefSerializer Serialize(DefSerializer serial)
    {
        serial= super.Serialize (serial);
        return serial;
    }  
    
	public String ToString(IDefinitionLibrary library)
	{
		return String.format("New Criteria: %s", "some criteria");
	}
	
    /**
     * Gets name of criteria item.
     * @return Name of the criteria item that is used for criteria
     */
    public String get_CriteriaItem() {
        return get_SCriteriaItem();
    }
    
    /**
     * Gets CriteriaItem (internal method).
     * @return Name of the criteria item that is used for criteria
     */
    public static String get_SCriteriaItem()
    {
        // This is static so the name is available without an instance, and get_CriteriaItem
        // returns the same value.
        return "QueryRule";
    }
    
    /**
     * Gets serialize specific property root.
     */
    public String get_SerializeSpecificPropertyRoot() {
        return "QueryRuleCriteriaDetails";
    }

    /**
     * Gets query rule used to retrieve field information
     * @return SiteviewQueryRule
     */
    public SiteviewQueryRule get_QueryRule() {
        return m_ruleQuery;
    }
    
    /**
     * Sets query rule to retrieve field information
     * @param rule SiteviewQueryRule
     */
    public void set_QueryRule(SiteviewQueryRule rule) {
        m_ruleQuery= rule;
    }
    
    private class Tags
	{
		public String CriteriaDef = "CriteriaDef";
		public String QueryRule= "QueryRule";
		public String QueryRuleCriteriaDetails= "QueryRuleCriteriaDetails";
		public Tags(){}
	}
}
