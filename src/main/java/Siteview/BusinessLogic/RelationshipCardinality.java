package Siteview.BusinessLogic;

/**
 * Defines available relationship cardinalities
 */
public class RelationshipCardinality
{
    /**
     * Cardinality indicating the relationship is constrained to one to many
     */
	public String OneToMany= "OneToMany";
    
	/**
     * Cardinality indicating the relationship is constrained to one to one
     */
	public String OneToOne= "OneToOne";
    
	/**
     * Cardinality indicating the relationship is constrained to one to one or none
     */
	public String OneToZeroOrOne= "OneToZeroOrOne";

}
