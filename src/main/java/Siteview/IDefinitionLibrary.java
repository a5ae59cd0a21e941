package Siteview;

// Gives out definitions by request.
public interface IDefinitionLibrary
{
	/**
	 * Looks up the definition described by the request.
	 */
	IDefinition GetDefinition(DefRequest req);
}
