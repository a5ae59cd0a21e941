package Siteview;

import java.util.concurrent.CopyOnWriteArrayList;

// The objects that subscribed to hear of the notifications an object receives.
public class SubscriberList
{
	/**
	 * The list is copy-on-write, so the loop in HandleNotification runs over a snapshot and
	 * subscribers may add or remove themselves during it.
	 */
	private final CopyOnWriteArrayList<INotifiableOnly> m_subscribers = new CopyOnWriteArrayList<INotifiableOnly>();
	private Boolean m_bIgnoreUINotifications = false;

	public void AddSubscriber(INotifiableOnly target)
	{
		// A subscriber already present is not added twice, so it hears each notification only
		// once.
		m_subscribers.addIfAbsent(target);
	}

	public void RemoveSubscriber(INotifiableOnly target)
	{
		m_subscribers.remove(target);
	}

	public void RemoveAllSubscribers()
	{
		m_subscribers.clear();
	}

	public void set_IgnoreUINotifications(Boolean value)
	{
		m_bIgnoreUINotifications = value;
	}

	// passes the notification on to every subscriber; true when any of them handled it
	public Boolean HandleNotification(Notification notif, UpdateResult ur)
	{
		if (m_bIgnoreUINotifications)
		{
			return false;
		}
		boolean handled = false;
		// Every subscriber is asked, even after one of them has handled it.
		for (INotifiableOnly subscriber : m_subscribers)
		{
			if (subscriber.HandleNotification(notif, ur))
			{
				handled = true;
			}
		}
		return handled;
	}
}
