package Siteview;

/** The data store service: information about the databases behind the data stores. */
public interface IDataStoreService
{
}
