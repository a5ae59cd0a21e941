/*
 * Adds to an index hint a primary flag and the name of a referenced table. These are stored as
 * "Primary" and "References" core properties after the index's own properties. Renames of business
 * object storage names are carried into the referenced table, and column renames are left to the
 * base class.
 */
package Siteview;

// A primary or foreign key on columns of a table; a foreign key names the table it refers to.
public class KeyDbHint extends IndexDbHint
{
	private Boolean m_bPrimary = false;
	private String m_strReferencedTable = "";

	public Boolean get_Primary()
	{
		return m_bPrimary;
	}

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);
		// The table name is compared ignoring case. A rename of a column and a rename of a table
		// reach different branches, because each correction has only one reference type.
		if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObjectStorageName && m_strReferencedTable.equalsIgnoreCase(correction.get_OldValue()))
		{
			correction.AddReferencedDefinition(this);
			if (!bJustCollect)
				m_strReferencedTable = correction.get_NewValue();
		}
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		KeyDbHint other = (KeyDbHint)def;
		m_bPrimary = other.m_bPrimary;
		m_strReferencedTable = other.m_strReferencedTable;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Boolean[] bValue = new Boolean[1];
		serial.GetCoreProperty("Primary", bValue);
		m_bPrimary = bValue[0];
		String[] strTable = new String[1];
		serial.GetCoreProperty("References", strTable);
		// Trimmed so that surrounding whitespace never takes part in the case-insensitive rename
		// match.
		m_strReferencedTable = strTable[0].trim();
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Primary", m_bPrimary);
		// An empty referenced table writes no References property at all.
		if (m_strReferencedTable.length() > 0)
			serial.SetCoreProperty("References", m_strReferencedTable);
		return serial;
	}
}
