package Siteview;

// Where connection definitions are kept: the system's own, or the external data sources.
public enum ConnectionDefGroup
{
	Internal,
	/**
	 * ParseName assumes this group when the name carries no known group.
	 */
	External
}
