package Siteview;

// A replication definition published through SQL Server replication.
public interface ISqlServerReplicationDef extends IReplicationDef
{
}
