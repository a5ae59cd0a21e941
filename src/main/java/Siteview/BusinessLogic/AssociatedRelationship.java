package Siteview.BusinessLogic;

/** A link-based relationship encapsulates a link to another underlying busOb.
 */
public class AssociatedRelationship extends Relationship
{
	/**  Override base property to return false.
*/
	@Override
	public Boolean get_DefaultToDeepQuery()
	{
		// This is a constant; no state of the relationship turns deep queries on by default.
		return false;
	}

	/**  Are all keys in the owner and this based on the same keys? If so, I can update them automatically.
   */
	@Override
	protected Boolean get_ShouldUpdateConstraintFields()
	{
		// If a Link-based relationship, then there are no constraint fields.
		return !super.get_LinkBased();
	}
}
