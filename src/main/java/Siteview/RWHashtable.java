package Siteview;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import system.Collections.Hashtable;

// A Hashtable guarded by a reader/writer lock; Item and set take the lock themselves,
// callers lock explicitly around enumerating get_Coll() or around a check-then-set.
public class RWHashtable
{
	private final Hashtable m_coll = new Hashtable();
	private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

	public Hashtable get_Coll()
	{
		// The table itself is handed out. Lock around enumerating it or around a check-then-set.
		return m_coll;
	}

	public void AcquireReaderLock()
	{
		m_lock.readLock().lock();
	}

	public void ReleaseReaderLock()
	{
		m_lock.readLock().unlock();
	}

	/**
	 * A thread holding the reader lock blocks forever here: a read lock cannot be upgraded.
	 */
	public void AcquireWriterLock()
	{
		m_lock.writeLock().lock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.writeLock().unlock();
	}

	public Object Item(String key)
	{
		// Readers run together; set waits until they have left.
		m_lock.readLock().lock();
		try
		{
			return m_coll.get_Item(key);
		}
		finally
		{
			m_lock.readLock().unlock();
		}
	}

	public void set(String key, Object value)
	{
		m_lock.writeLock().lock();
		try
		{
			m_coll.set_Item(key, value);
		}
		finally
		{
			m_lock.writeLock().unlock();
		}
	}
}
