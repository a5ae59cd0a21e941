/*
 * Base class for named database hints. Serialization uses the concrete class's simple name as the
 * element name, and DeserializeCreate reads that name back to pick the subclass.
 */
package Siteview;

import clr.System.StringStaticWrapper;

// A hint for the database engine about a table or column: a meta hint (a named setting), an index or a key.
public abstract class DbHint extends SerializableDef
{
	private String m_strName = "";

	protected DbHint()
	{
	}

	public String get_Name()
	{
		return m_strName;
	}

	protected void set_HintName(String value)
	{
		// Null becomes "" and surrounding spaces are removed, the same way Deserialize treats a
		// name it reads.
		m_strName = (value == null) ? "" : value.trim();
	}

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		m_strName = ((DbHint)def).m_strName;
	}

	public DbHint CloneHint()
	{
		// The copy's type is chosen by an instanceof test: anything that is neither a MetaDbHint
		// nor a KeyDbHint is built as an IndexDbHint. CopyContents then fills in the copy.
		DbHint clone = (this instanceof MetaDbHint) ? new MetaDbHint() : (this instanceof KeyDbHint) ? new KeyDbHint() : new IndexDbHint();
		clone.CopyContents(this, null);
		return clone;
	}

	// the hint is created by the kind its element names
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		String strKind = serial.GetElementName();
		DbHint hint;
		// Element names are matched without regard to case, and any name other than these two
		// gives a MetaDbHint.
		if (StringStaticWrapper.Compare(strKind, "IndexDbHint", true) == 0)
			hint = new IndexDbHint();
		else if (StringStaticWrapper.Compare(strKind, "KeyDbHint", true) == 0)
			hint = new KeyDbHint();
		else
			hint = new MetaDbHint();
		hint.Deserialize(serial);
		return hint;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strName = new String[1];
		serial.GetCoreProperty("Name", strName);
		m_strName = strName[0].trim();
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Name", m_strName);
		return serial;
	}

	public String get_SerializeClassName()
	{
		return getClass().getSimpleName();
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "";
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "";
	}
}
