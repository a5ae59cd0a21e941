package Siteview;

// A replication definition: whether replication is on and the publication it makes.
public interface IReplicationDef
{
	Boolean get_EnableReplication();

	/**
	 * The publication this replication definition makes.
	 */
	String get_PublicationName();
}
