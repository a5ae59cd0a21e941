package Siteview;

// A list that reports problems met while loading data through its AlertRaised event.
public interface IRaisesAlerts
{
}
