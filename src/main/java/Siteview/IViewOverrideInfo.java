package Siteview;

import Siteview.Xml.ViewBehavior;

// How a perspective shows one definition: the definition, the behaviour, and for a link the definition linked to.
public interface IViewOverrideInfo
{
	String get_Perspective();

	String get_DefName();

	void set_DefName(String value);

	String get_DefId();

	String get_DefType();

	ViewBehavior get_ViewBehavior();

	/**
	 * The Link* getters matter only when the definition links to another.
	 */
	String get_LinkDefName();

	String get_LinkDefId();

	/**
	 * Copy of this override information.
	 */
	IViewOverrideInfo Clone();
}
