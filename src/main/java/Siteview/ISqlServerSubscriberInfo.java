package Siteview;

// A subscriber of a SQL Server publication.
public interface ISqlServerSubscriberInfo
{
	/**
	 * Name of the server that subscribes to the publication.
	 */
	String get_SubscriberServerName();
}
