package Siteview;

import system.Collections.ArrayList;

// A connection to a database: one connection string per provider, in order of preference.
public abstract class DbConnectionDef extends ConnectionDef
{
	private ArrayList m_alConnectionStrings = new ArrayList();

	protected DbConnectionDef()
	{
	}

	// the connection string for the provider, or "" when there is none
	public String GetConnectionString(int nProvider)
	{
		// An index out of range gives "", the same as a null entry.
		if (nProvider < 0 || nProvider >= m_alConnectionStrings.get_Count())
			return "";
		Object value = m_alConnectionStrings.get_Item(nProvider);
		return (value == null) ? "" : value.toString();
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		// A new list, so later changes to one definition's connection strings do not show in the
		// other.
		m_alConnectionStrings = new ArrayList(((DbConnectionDef)def).m_alConnectionStrings);
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		ArrayList[] alStrings = new ArrayList[1];
		serial.GetGeneralStringList("ConnectionStrings", "ConnectionString", alStrings);
		// The list read replaces the whole current list; nothing is merged.
		m_alConnectionStrings = alStrings[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetGeneralStringList("ConnectionStrings", "ConnectionString", m_alConnectionStrings);
		return serial;
	}
}
