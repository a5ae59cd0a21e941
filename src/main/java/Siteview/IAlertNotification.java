package Siteview;

/**
 * The alert notification service as published to the host.
 */
public interface IAlertNotification
{
}
