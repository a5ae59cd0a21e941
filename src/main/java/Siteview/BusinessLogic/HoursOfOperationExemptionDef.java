package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.SerializableDef;

/**
 * An exemption of an hours of operation: days (with their own hours) on which the
 * hours of operation are closed (status 1) or additionally open (status 0).
 */
public class HoursOfOperationExemptionDef extends HoursOfOperationBaseDef
{
	/**
	 * Adds no fields. All state, copying and serialization come from HoursOfOperationBaseDef, and
	 * only the class names differ.
	 */
	public HoursOfOperationExemptionDef()
	{
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		HoursOfOperationExemptionDef def = new HoursOfOperationExemptionDef();
		def.Deserialize(serial);
		return def;
	}

	public static String get_ClassName()
	{
		return "HoursOfOperationExemptionDef";
	}

	public String get_SerializeClassName()
	{
		return "HoursOfOperationExemptionDef";
	}
}
