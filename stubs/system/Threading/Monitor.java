// Stand-in for .NET System.Threading.Monitor: Enter/Exit on an object's lock outside a synchronized block, over ReentrantLock.
package system.Threading;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class Monitor
{
	private static final class Entry
	{
		final ReentrantLock m_lock = new ReentrantLock();
		int m_users;
	}

	// the lock of each object currently entered or waited for
	private static final Map<Object, Entry> s_locks = new IdentityHashMap<Object, Entry>();

	private Monitor()
	{
	}

	public static void Enter(Object obj)
	{
		Entry e;
		synchronized (s_locks)
		{
			// A null obj is accepted here; .NET throws ArgumentNullException.
			e = s_locks.computeIfAbsent(obj, k -> new Entry());
			e.m_users++;
		}
		e.m_lock.lock();
	}

	public static void Exit(Object obj)
	{
		synchronized (s_locks)
		{
			Entry e = s_locks.get(obj);
			if (e == null || !e.m_lock.isHeldByCurrentThread())
			{
				// Plain system.Exception here; .NET throws SynchronizationLockException.
				throw new system.Exception("Object synchronization method was called from an unsynchronized block of code.");
			}
			e.m_lock.unlock();
			if (--e.m_users == 0)
			{
				s_locks.remove(obj);
			}
		}
	}
}
