package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.IDefinitionLibrary;
import Siteview.SerializableDef;

/**
 * Criteria a business process trigger checks. Serialized as "CriteriaDef"; the criteria
 * item tells which kind of criteria it is.
 */
public abstract class CriteriaDef extends DefinitionObject
{
	protected CriteriaDef()
	{
	}

	/**
	 * Creates the criteria of the kind named by the serializer's criteria item.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		String[] strOut = new String[1];
		serial.GetCoreProperty("CriteriaItem", strOut);
		CriteriaDef def;
		// Only the query-rule item selects QueryRuleCriteriaDef. Any other value, or none, gives
		// NamedQueryGroupCriteriaDef.
		if (QueryRuleCriteriaDef.get_SCriteriaItem().equals(strOut[0]))
			def = new QueryRuleCriteriaDef();
		else
			def = new NamedQueryGroupCriteriaDef();
		def.Deserialize(serial);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		// Written so DeserializeCreate can pick the concrete class on reading.
		serial.SetCoreProperty("CriteriaItem", get_CriteriaItem());
		return serial;
	}

	public abstract String ToString(IDefinitionLibrary library);

	public abstract String get_CriteriaItem();

	// every kind of criteria is held as a CriteriaDef element
	public String get_DefinitionType()
	{
		// The repository stores every kind of criteria under this one type.
		return "CriteriaDef";
	}

	public String get_SerializeClassName()
	{
		return "CriteriaDef";
	}
}
