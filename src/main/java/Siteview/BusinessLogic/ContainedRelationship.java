package Siteview.BusinessLogic;

/** 
A relationship whose current business object is the owning business object itself.
*/
public class ContainedRelationship extends Relationship
{
	/**
	 * There is nothing to load, because the current business object is always the owner.
	 */
	@Override
	protected void ConfirmLoaded() {}

	/**
	 Returns the owning business object of this relationship.
	 @return BusinessObject
	*/
	@Override
	public BusinessObject get_CurrentBusinessObject()
	{
		return super.get_OwningBO();
	}
}
