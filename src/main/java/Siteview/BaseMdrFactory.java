package Siteview;

// Base of the meta data repository factories: a factory registers itself with its repository
// and creates the definitions of its types; custom creation is off unless a factory asks for it.
public abstract class BaseMdrFactory implements IMdrFactory
{
	protected BaseMdrFactory()
	{
	}

	/**
	 * Null means this factory creates no custom definitions.
	 */
	public IDefinition CustomCreateDefinition(String strType, String strName, String strPerspective)
	{
		return null;
	}

	/**
	 * False, so the standard creation path is used for every type.
	 */
	public Boolean ShouldCustomCreateDefinition(String strType)
	{
		return false;
	}
}
