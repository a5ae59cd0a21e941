package Siteview.BusinessLogic;

/**
 * Replication backends; SqlServer is the only category defined.
 */
public enum ReplicationDefCategory
{
	SqlServer
}
