package Siteview;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import system.Collections.ArrayList;

// An ArrayList guarded by a reader/writer lock: readers lock around reading the collection, writers around a check and add, SafeAdd writes under the lock.
public class RWArrayList
{
	private final ArrayList m_coll = new ArrayList();
	private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

	public ArrayList get_Coll()
	{
		// The list itself is handed out. Hold the reader lock to read it and the writer lock to
		// change it other than through SafeAdd.
		return m_coll;
	}

	public void AcquireReaderLock()
	{
		m_lock.readLock().lock();
	}

	public void ReleaseReaderLock()
	{
		// Release on the thread that acquired; otherwise IllegalMonitorStateException is thrown.
		m_lock.readLock().unlock();
	}

	public void AcquireWriterLock()
	{
		m_lock.writeLock().lock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.writeLock().unlock();
	}

	public void SafeAdd(Object value)
	{
		m_lock.writeLock().lock();
		try
		{
			m_coll.Add(value);
		}
		finally
		{
			m_lock.writeLock().unlock();
		}
	}
}
