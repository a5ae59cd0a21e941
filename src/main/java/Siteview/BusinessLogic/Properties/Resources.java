package Siteview.BusinessLogic.Properties;

import system.Globalization.CultureInfo;
import system.Resources.ResourceManager;
import system.Type;

/** 
 A strongly-typed resource class, for looking up localized strings, etc.
*/
public class Resources
{
	/**
	 * Stays null until set_Culture is called, and is passed unchanged to every lookup.
	 */
	private static CultureInfo resourceCulture;

	private static ResourceManager resourceMan;

	Resources()
	{
	}

	static CultureInfo get_Culture()
	{
		return resourceCulture;
	}
	static void set_Culture(CultureInfo value)
	{
		resourceCulture = value;
	}

	/** 
	 Looks up the localized RelationshipCircularDependency string.
	*/
	public static String get_RelationshipCircularDependency()
	{
		return get_ResourceManager().GetString("RelationshipCircularDependency", resourceCulture);
	}

	/** 
	 Returns the cached ResourceManager instance used by this class.
	*/
	static ResourceManager get_ResourceManager()
	{
		// Created on the first lookup and reused for every later one.
		if (resourceMan == null)
		{
			ResourceManager manager = new ResourceManager("Siteview.BusinessLogic.Properties.Resources", Type.GetType(Resources.class.getName()).get_Assembly());
			resourceMan = manager;
		}
		return resourceMan;
	}
}
