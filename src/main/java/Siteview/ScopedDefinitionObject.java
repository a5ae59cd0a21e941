/*
 * Adds a scope number and an owner name to a definition. Both setters require edit mode and mark
 * the definition dirty. The two values are copied by CopyContents and round-tripped through the
 * Scope and ScopeOwner core properties.
 */
package Siteview;

// A definition kept in a scope (global, role, team, user...) under an owner, rather than per perspective.
public abstract class ScopedDefinitionObject extends DefinitionObject
{
	private int m_nScope = 16;
	private String m_strScopeOwner = "";

	protected ScopedDefinitionObject()
	{
	}

	public int get_Scope()
	{
		return m_nScope;
	}

	public void set_Scope(int value)
	{
		ConfirmEditMode();
		m_nScope = value;
		SetDefDirty(true);
	}

	public String get_ScopeOwner()
	{
		return m_strScopeOwner;
	}

	public void set_ScopeOwner(String value)
	{
		ConfirmEditMode();
		// Null becomes empty and surrounding blanks are dropped, as Deserialize also trims.
		m_strScopeOwner = (value == null) ? "" : value.trim();
		SetDefDirty(true);
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		ScopedDefinitionObject other = (ScopedDefinitionObject)def;
		m_nScope = other.m_nScope;
		m_strScopeOwner = other.m_strScopeOwner;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		Integer[] nScope = new Integer[1];
		// When the property is absent, the scope keeps its current value.
		if (serial.GetCoreProperty("Scope", nScope))
			m_nScope = nScope[0];
		String[] strOwner = new String[1];
		serial.GetCoreProperty("ScopeOwner", strOwner);
		m_strScopeOwner = strOwner[0].trim();
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Scope", m_nScope);
		serial.SetCoreProperty("ScopeOwner", m_strScopeOwner);
		return serial;
	}
}
