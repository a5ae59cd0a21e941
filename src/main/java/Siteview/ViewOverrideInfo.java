/*
 * Holds how one perspective shows a definition: its name, id and type, the view behavior, and the
 * perspective, name and id of a linked definition. Everything except the definition name is fixed
 * at construction, and Clone copies all eight stored values into a new instance.
 */
package Siteview;

import Siteview.Xml.ViewBehavior;

// How a perspective shows one definition (see IViewOverrideInfo).
public class ViewOverrideInfo implements IViewOverrideInfo
{
	private final String m_strPerspective;
	private String m_strDefName;
	private final String m_strDefId;
	private final String m_strDefType;
	private final ViewBehavior m_behavior;
	private final String m_strLinkPerspective;
	private final String m_strLinkDefName;
	private final String m_strLinkDefId;

	public ViewOverrideInfo(String strPerspective, String strDefName, String strDefId, String strDefType, ViewBehavior behavior, String strLinkPerspective, String strLinkDefName, String strLinkDefId)
	{
		m_strPerspective = strPerspective;
		m_strDefName = strDefName;
		m_strDefId = strDefId;
		m_strDefType = strDefType;
		m_behavior = behavior;
		m_strLinkPerspective = strLinkPerspective;
		m_strLinkDefName = strLinkDefName;
		m_strLinkDefId = strLinkDefId;
	}

	// for a link the perspective that holds the definition linked to, otherwise the perspective of the override
	public String get_Perspective()
	{
		// Example: with LinkToAnotherDef and link perspective "P2" this returns "P2"; with a null
		// or empty link perspective, or any other behavior, it returns the override's own
		// perspective.
		return (m_behavior == ViewBehavior.LinkToAnotherDef && m_strLinkPerspective != null && m_strLinkPerspective.length() > 0) ? m_strLinkPerspective : m_strPerspective;
	}

	public String get_DefName()
	{
		return m_strDefName;
	}

	/**
	 * The only field that can change after construction; Clone copies its current value.
	 */
	public void set_DefName(String value)
	{
		m_strDefName = value;
	}

	public String get_DefId()
	{
		return m_strDefId;
	}

	public String get_DefType()
	{
		return m_strDefType;
	}

	public ViewBehavior get_ViewBehavior()
	{
		return m_behavior;
	}

	public String get_LinkDefName()
	{
		return m_strLinkDefName;
	}

	public String get_LinkDefId()
	{
		return m_strLinkDefId;
	}

	public IViewOverrideInfo Clone()
	{
		// Passes the stored perspective rather than the get_Perspective result, so the copy
		// resolves links the same way as this instance.
		return new ViewOverrideInfo(m_strPerspective, m_strDefName, m_strDefId, m_strDefType, m_behavior, m_strLinkPerspective, m_strLinkDefName, m_strLinkDefId);
	}
}
