package Siteview.BusinessLogic;

import Siteview.DefRights;
import Siteview.DefSerializer;
import Siteview.SerializableDef;

/** Base object for all the aggregate rights as previously found in the core.
*/
public class BllDefRights extends DefRights
{
	/**  Creates the rights for the given definition.
   *
   *  @param  parentDef  The definition these rights belong to.
   */
	public BllDefRights(SerializableDef parentDef)
	{
		super(parentDef);
	}
	
	
	
	/**  Provides an override that ensures the actual rights can be properly cloned based on their sub-class definitions.
   */
	public DefRights Clone(SerializableDef defOwner)
	{
		// Create an object of the same sub-class.
		DefRights obClone = Create(defOwner);
		
		// translates if at all possible.
		if (obClone instanceof BllDefRights)
			(((BllDefRights)obClone)).CopyContents(this, defOwner);
		else
			obClone = super.Clone(defOwner);
		
		return obClone;
	}
	
	
	
	/**  This provides the ability to create the appropriate sub-class of a definition rights object,
   *  using this class and the supplied def as parameter. The ownerDef is required and must be the definition that requires this object in order to create the correct aggregated one.
   *  This is injected since the core is expected to create objects without knowing everything about their childs.
   *
   *  @param  parentDef  This is the definition to which we shall apply the created Rights objects.
   */
	public static DefRights Create(SerializableDef parentDef)
	{
		// Decide and create the right one to suit.
		// This requires an update every time we have a new definition to devise a corresponding "rights" object.
		if ((parentDef instanceof BusinessObjectDef))
		{
			return new BusObDefRights(parentDef);
		}
		else if ((parentDef instanceof RelationshipDef))
		{
			return new RelationshipDefRights(parentDef);
		}
		else if ((parentDef instanceof TextFieldDef))
		{
			return new TextFieldDefRights(parentDef);
		}
		else if ((parentDef instanceof BinaryFieldDef))
		{
			return new BinaryFieldDefRights(parentDef);
		}
		else if ((parentDef instanceof FieldDef))
		{
			return new FieldDefRights(parentDef);
		}
		else
		{
			// Not a known definition: plain rights.
			return new DefRights(parentDef);
		}
	}
	
	
	
	/**  This provides a way of creating the appropriate sub-class of rights when deserializing in a standard fashion.
   *  @param  serial  The serializer to read from.
   *  @param  defParent  This is the definition to which we shall apply the created Rights objects.
   */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		DefRights drAggregated = Create(defParent);
		// The subclass is created first, so that its own Deserialize override reads its extra
		// properties.
		drAggregated.Deserialize(serial);
		
		return drAggregated;
	}
	
	
	
}
