/*
 * Extends the shared recurrence with a time zone switch, a time zone index and a list of exemption
 * definitions, and serializes them after the base fields, the exemptions as a general list
 * property typed to HoursOfOperationExemptionDef.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.IDefinition;
import Siteview.SerializableDef;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

/**
 * Hours of operation: the hours a business is open on the days of a recurrence, with
 * exemptions, optionally in a time zone of its own (by time zone index).
 */
public class HoursOfOperationDef extends HoursOfOperationBaseDef
{
	private Boolean m_bUseTimeZone = false;
	private Integer m_nTimeZoneIndex = 0;
	private ArrayList m_alExemptionDefs = new ArrayList();

	public HoursOfOperationDef()
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		HoursOfOperationDef o = (HoursOfOperationDef)def;
		m_bUseTimeZone = o.m_bUseTimeZone;
		m_nTimeZoneIndex = o.m_nTimeZoneIndex;
		// Builds a new list filled with the CloneForEdit results of the source's exemptions, so
		// adding or removing members on either list does not reach the other; a non-exemption
		// element would throw ClassCastException.
		m_alExemptionDefs = new ArrayList();
		for (IEnumerator it = o.m_alExemptionDefs.GetEnumerator(); it.MoveNext();)
			m_alExemptionDefs.Add(((HoursOfOperationExemptionDef)it.get_Current()).CloneForEdit());
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Boolean[] bOut = new Boolean[1];
		serial.GetGeneralProperty("UseTimeZone", bOut);
		m_bUseTimeZone = bOut[0];
		Integer[] nOut = new Integer[1];
		serial.GetGeneralProperty("TimeZoneIndex", nOut);
		m_nTimeZoneIndex = nOut[0];
		ArrayList[] alOut = new ArrayList[1];
		// Passes this as the parent of each exemption read, and replaces the whole list with the
		// one returned.
		serial.GetGeneralListProperty("HoursOfOperationExemptionList", alOut, Type.GetType(HoursOfOperationExemptionDef.class.getName()), this);
		m_alExemptionDefs = alOut[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		HoursOfOperationDef def = new HoursOfOperationDef();
		def.Deserialize(serial);
		return def;
	}

	/**
	 * strSubType is not used; the definition is only put in edit mode and keeps all defaults, with
	 * an empty exemption list.
	 */
	public static IDefinition DeserializeCreateNewForEditing(String strSubType)
	{
		HoursOfOperationDef def = new HoursOfOperationDef();
		def.set_EditMode(true);
		return def;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetGeneralProperty("UseTimeZone", m_bUseTimeZone);
		serial.SetGeneralProperty("TimeZoneIndex", m_nTimeZoneIndex);
		serial.SetGeneralListProperty("HoursOfOperationExemptionList", m_alExemptionDefs, Type.GetType(HoursOfOperationExemptionDef.class.getName()));
		return serial;
	}

	public static String get_ClassName()
	{
		return "HoursOfOperationDef";
	}

	public String get_SerializeClassName()
	{
		return "HoursOfOperationDef";
	}

	public Boolean get_UseTimeZone()
	{
		return m_bUseTimeZone;
	}

	public Integer get_TimeZoneIndex()
	{
		return m_nTimeZoneIndex;
	}

	/**
	 * Returns the stored list itself, typed as ICollection, so callers see later changes to it.
	 */
	public ICollection get_HoursOfOperationExemptionDefs()
	{
		return m_alExemptionDefs;
	}
}
