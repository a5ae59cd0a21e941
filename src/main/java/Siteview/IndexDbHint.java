/*
 * Describes a database index as a list of column storage names plus a unique flag. DefSerializer
 * stores these as a comma-joined "Columns" string and a "Unique" core property. Renamed field
 * storage names are carried into the column list by CorrectNamedReference. KeyDbHint extends this
 * class for keys.
 */
package Siteview;

import clr.System.StringStaticWrapper;

// An index on columns of a table.
public class IndexDbHint extends DbHint
{
	private String[] m_astrColumns = new String[0];
	private Boolean m_bUnique = false;

	/**
	 * Returns the internal array itself, so changing its entries changes the hint.
	 */
	public String[] get_Columns()
	{
		return m_astrColumns;
	}

	public String get_ColumnsAsString()
	{
		return String.join(",", m_astrColumns);
	}

	/**
	 * Splits on commas, trims each part and drops blank parts. For example, " A, ,B " gives
	 * ["A","B"], and null gives an empty list.
	 */
	protected void set_ColumnsAsString(String value)
	{
		java.util.List<String> list = new java.util.ArrayList<String>();
		if (value != null)
			for (String str : value.split(","))
				if (str.trim().length() > 0)
					list.add(str.trim());
		m_astrColumns = list.toArray(new String[0]);
	}

	// columns are named by the storage names of the fields
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		// Only field storage name renames can match a column here.
		if (correction.get_TypeOfReference() != NamedReferenceCorrection.ReferenceType.FieldStorageName)
			return;
		for (int i = 0; i < m_astrColumns.length; i++)
		{
			// The match ignores case. Every matching column is reported, and is renamed unless
			// bJustCollect is set.
			if (StringStaticWrapper.Compare(m_astrColumns[i], correction.get_OldValue(), true) == 0)
			{
				correction.AddReferencedDefinition(this);
				if (!bJustCollect)
					m_astrColumns[i] = correction.get_NewValue();
			}
		}
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		IndexDbHint other = (IndexDbHint)def;
		// The cloned array keeps later renames on this copy from reaching the source hint.
		m_astrColumns = other.m_astrColumns.clone();
		m_bUnique = other.m_bUnique;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strColumns = new String[1];
		serial.GetCoreProperty("Columns", strColumns);
		set_ColumnsAsString(strColumns[0]);
		Boolean[] bValue = new Boolean[1];
		serial.GetCoreProperty("Unique", bValue);
		m_bUnique = bValue[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Columns", get_ColumnsAsString());
		serial.SetCoreProperty("Unique", m_bUnique);
		return serial;
	}
}
