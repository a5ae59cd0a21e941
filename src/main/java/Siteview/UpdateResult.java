package Siteview;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import Siteview.Xml.UpdatePackage;

// The outcome of a change to business objects: success, messages, the updates to store, and the
// transaction in progress (with what to put back if it fails) and the notifications it raises.
public class UpdateResult
{
	/**
	 * Shared by all results so transaction ids are unique in the process. It is atomic so ids stay
	 * unique across threads.
	 */
	private static final AtomicInteger s_nextTransactionId = new AtomicInteger(0);

	private Boolean m_bSuccess = true;
	private final MessageInfoList m_messages = new MessageInfoList();
	private UpdatePackage m_updates = new UpdatePackage();
	private String m_strRootObjectId = "";

	private int m_nTransactionDepth = 0;
	/**
	 * Each result gets its own id at creation, before any transaction begins.
	 */
	private int m_nTransactionId = s_nextTransactionId.incrementAndGet();
	private boolean m_bShouldRollback = false;
	private final java.util.ArrayList<RollbackInfo> m_rollbackInfo = new java.util.ArrayList<RollbackInfo>();

	private boolean m_bDelayNotification = false;
	private Boolean m_bBusObsIgnoreNotifications = false;
	private final java.util.ArrayList<DelayedNotification> m_delayed = new java.util.ArrayList<DelayedNotification>();
	private final Map<String, String> m_notificationsToIgnore = new HashMap<String, String>();

	private final Map<String, Object> m_cargo = new HashMap<String, Object>();

	/**
	 * Lets callers pass null and receive a fresh, successful result.
	 */
	public static UpdateResult NonNull(UpdateResult ur)
	{
		return (ur == null) ? new UpdateResult() : ur;
	}

	// ---- result and messages

	public Boolean get_Success()
	{
		return m_bSuccess;
	}

	public void SetErrorResult(Boolean bSuccess)
	{
		m_bSuccess = bSuccess;
	}

	public MessageInfoList get_MessageList()
	{
		return m_messages;
	}

	public String get_ErrorMessages()
	{
		return m_messages.get_ErrorsAndWarnings().toString();
	}

	public UpdatePackage get_Updates()
	{
		return m_updates;
	}

	public void set_Updates(UpdatePackage value)
	{
		// Never null: a null value is replaced by an empty package.
		m_updates = (value == null) ? new UpdatePackage() : value;
	}

	// id of the business object the change started from
	public String get_RootObjectId()
	{
		return m_strRootObjectId;
	}

	public void set_RootObjectId(String value)
	{
		m_strRootObjectId = (value == null) ? "" : value;
	}

	// takes over the outcome, messages and cargo of another result
	public void AppendFrom(UpdateResult other)
	{
		// Skipping itself avoids adding its own messages a second time.
		if (other == null || other == this)
		{
			return;
		}
		// Success is only ever lowered. A failed result fails this one, while a successful one
		// changes nothing.
		if (!other.get_Success())
		{
			m_bSuccess = false;
		}
		m_messages.Add(other.m_messages);
		// Where names clash, the other result's cargo wins. Its updates are not taken over.
		m_cargo.putAll(other.m_cargo);
	}

	// ---- transactions

	// a transaction may hold nested ones; only the outermost gives a new id and settles the outcome
	public void BeginTransaction()
	{
		// Only the outermost begin clears what an earlier transaction left behind.
		if (m_nTransactionDepth == 0)
		{
			m_nTransactionId = s_nextTransactionId.incrementAndGet();
			m_bShouldRollback = false;
			m_rollbackInfo.clear();
		}
		m_nTransactionDepth++;
	}

	// a failed transaction at any depth fails the whole: its changes are rolled back when the outermost ends
	public void EndTransaction(Boolean bSuccess)
	{
		if (!bSuccess)
		{
			m_bShouldRollback = true;
			m_bSuccess = false;
		}
		// An end without a begin does not take the depth below 0.
		if (m_nTransactionDepth > 0)
		{
			m_nTransactionDepth--;
		}
		// An unmatched end at depth 0 also settles, rolling back if needed and then clearing.
		if (m_nTransactionDepth == 0)
		{
			if (m_bShouldRollback)
			{
				Rollback();
			}
			// Also cleared after success, so the next transaction starts with nothing saved.
			m_rollbackInfo.clear();
			m_bShouldRollback = false;
		}
	}

	public Boolean get_InTransaction()
	{
		return m_nTransactionDepth > 0;
	}

	public int get_TransactionID()
	{
		return m_nTransactionId;
	}

	public Boolean get_ShouldRollback()
	{
		return m_bShouldRollback;
	}

	public void RecordRollbackInfo(IRollback target)
	{
		// target must not be null. Its rollback info is taken at the time of this call.
		m_rollbackInfo.add(target.GetRollbackInfo());
	}

	// puts every recorded object back, the latest change first, so each ends with its earliest saved state
	public void Rollback()
	{
		// Setting the flag lets callers see that a rollback happened, even when Rollback is called
		// outside EndTransaction.
		m_bShouldRollback = true;
		while (!m_rollbackInfo.isEmpty())
		{
			// Taking from the end gives last-in-first-out order: saves A1, B, A2 are undone as A2,
			// B, A1.
			RollbackInfo info = m_rollbackInfo.remove(m_rollbackInfo.size() - 1);
			info.get_Target().Rollback(info, this);
		}
	}

	// ---- notifications

	public void Notify(INotifiable target, Notification notif)
	{
		// While delaying, the target is reached only through FireDelayedNotifications.
		if (m_bDelayNotification)
		{
			m_delayed.add(new DelayedNotification(target, notif));
		}
		else
		{
			target.HandleNotification(notif, this);
		}
	}

	public boolean get_DelayNotification()
	{
		return m_bDelayNotification;
	}

	public void set_DelayNotification(boolean value)
	{
		m_bDelayNotification = value;
	}

	// stops delaying and delivers the held notifications in the order they came
	public void FireDelayedNotifications()
	{
		// Turned off first, so notifications raised while handling are delivered at once instead
		// of queued.
		m_bDelayNotification = false;
		while (!m_delayed.isEmpty())
		{
			DelayedNotification dn = m_delayed.remove(0);
			dn.m_target.HandleNotification(dn.m_notif, this);
		}
	}

	public Boolean get_BusObsIgnoreNotifications()
	{
		return m_bBusObsIgnoreNotifications;
	}

	public void set_BusObsIgnoreNotifications(Boolean value)
	{
		m_bBusObsIgnoreNotifications = value;
	}

	// a notification category not to deliver for a source; sources match without regard to case
	public void AddNotificationToIgnore(String strSource, String strCategory)
	{
		// strSource must not be null. Each source holds one category, and a later call replaces
		// the earlier one.
		m_notificationsToIgnore.put(strSource.trim().toUpperCase(), strCategory);
	}

	public String LookupNotificationToIgnore(String strSource)
	{
		// Returns null when nothing is ignored for the source.
		return m_notificationsToIgnore.get(strSource.trim().toUpperCase());
	}

	// ---- cargo: named values passed along with the change

	public void AddCargo(String strName, Object value)
	{
		// Adding a name again replaces its value. Null values are stored, so HasCargo tells a null
		// value apart from a missing name.
		m_cargo.put(strName, value);
	}

	public Boolean HasCargo(String strName)
	{
		return m_cargo.containsKey(strName);
	}

	public Object GetCargo(String strName)
	{
		return m_cargo.get(strName);
	}

	public void RemoveCargo(String strName)
	{
		m_cargo.remove(strName);
	}

	private static class DelayedNotification
	{
		final INotifiable m_target;
		final Notification m_notif;

		DelayedNotification(INotifiable target, Notification notif)
		{
			m_target = target;
			m_notif = notif;
		}
	}
}
