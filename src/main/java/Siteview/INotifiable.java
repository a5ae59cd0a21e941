package Siteview;

// A primary target of notifications, delivered through an UpdateResult.
public interface INotifiable extends INotifiableOnly
{
}
