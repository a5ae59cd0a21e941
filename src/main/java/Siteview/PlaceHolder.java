/*
 * Copies identifying values out of a definition at construction: name, id, type and perspective
 * from any IDefinition, alias, link and flags from a DefinitionObject, and scope from a
 * ScopedDefinitionObject. Values that a definition's type lacks keep their empty defaults and
 * scope 0.
 */
package Siteview;

import clr.System.StringStaticWrapper;

// A light reference to a definition: enough to list it and to fetch it again from the library.
public class PlaceHolder
{
	private String m_strName = "";
	private String m_strId = "";
	private String m_strAlias = "";
	private String m_strDefClassName = "";
	private String m_strPerspective = "";
	private int m_nScope = 0;
	private String m_strScopeOwner = "";
	private String m_strLinkedTo = "";
	private String m_strFlags = "";

	public PlaceHolder(IDefinition def)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "PlaceHolder");
		m_strName = def.get_Name();
		m_strId = def.get_Id();
		m_strDefClassName = def.get_DefinitionType();
		m_strPerspective = def.get_Perspective();
		if (def instanceof DefinitionObject)
		{
			DefinitionObject defObject = (DefinitionObject)def;
			m_strAlias = defObject.get_Alias();
			m_strLinkedTo = defObject.get_LinkedTo();
			m_strFlags = defObject.get_Flags();
		}
		// Checked separately rather than with else, so a definition of both types fills both sets
		// of fields.
		if (def instanceof ScopedDefinitionObject)
		{
			m_nScope = ((ScopedDefinitionObject)def).get_Scope();
			m_strScopeOwner = ((ScopedDefinitionObject)def).get_ScopeOwner();
		}
	}

	public String get_Name()
	{
		return m_strName;
	}

	public String get_Id()
	{
		return m_strId;
	}

	public String get_Alias()
	{
		return m_strAlias;
	}

	public String get_DefClassName()
	{
		return m_strDefClassName;
	}

	public String get_Perspective()
	{
		return m_strPerspective;
	}

	public int get_Scope()
	{
		return m_nScope;
	}

	public String get_ScopeOwner()
	{
		return m_strScopeOwner;
	}

	public String get_LinkedTo()
	{
		return m_strLinkedTo;
	}

	public Boolean HasFlag(String strFlag)
	{
		// Flags may be null if the definition returned null for them.
		if (strFlag == null || m_strFlags == null)
			return false;
		// Each comma-separated item is trimmed and compared with strFlag ignoring case, e.g.
		// "hidden" matches in "System, Hidden".
		for (String strItem : m_strFlags.split(","))
			if (StringStaticWrapper.Compare(strItem.trim(), strFlag.trim(), true) == 0)
				return true;
		return false;
	}

	public String toString()
	{
		return m_strName;
	}
}
