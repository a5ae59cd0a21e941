package Siteview;

/** Database engines a data store can run on. */
public enum DatabaseEngine
{
	/**
	 * Unrecognized engine names convert to Unknown.
	 */
	Unknown,
	SqlServer,
	Oracle,
	DB2
}
