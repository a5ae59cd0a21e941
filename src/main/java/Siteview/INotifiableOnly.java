package Siteview;

// Something that can be told of a notification.
public interface INotifiableOnly
{
	/**
	 * Receives notif together with the UpdateResult it was delivered through.
	 */
	Boolean HandleNotification(Notification notif, UpdateResult ur);
}
