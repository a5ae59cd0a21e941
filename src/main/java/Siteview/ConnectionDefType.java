package Siteview;

// The kinds of connection definitions.
public enum ConnectionDefType
{
	/**
	 * This is the only type ConnectionDef.Create accepts.
	 */
	ExternalDatabase
}
