// Stand-in for .NET System.Threading.ReaderWriterLock, over java.util.concurrent.locks.ReentrantReadWriteLock.
package system.Threading;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReaderWriterLock
{
	private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

	public ReaderWriterLock()
	{
	}

	// millisecondsTimeout -1 waits for ever
	public void AcquireReaderLock(int millisecondsTimeout)
	{
		Acquire(m_lock.readLock(), millisecondsTimeout);
	}

	public void AcquireWriterLock(int millisecondsTimeout)
	{
		Acquire(m_lock.writeLock(), millisecondsTimeout);
	}

	public void ReleaseReaderLock()
	{
		// Releasing a lock not held throws IllegalMonitorStateException here; .NET throws
		// ApplicationException.
		m_lock.readLock().unlock();
	}

	public void ReleaseWriterLock()
	{
		m_lock.writeLock().unlock();
	}

	private static void Acquire(Lock lock, int millisecondsTimeout)
	{
		if (millisecondsTimeout == -1)
		{
			lock.lock();
			return;
		}
		try
		{
			if (!lock.tryLock(millisecondsTimeout, TimeUnit.MILLISECONDS))
			{
				// Expiry throws a plain system.Exception; .NET throws ApplicationException.
				throw new system.Exception("This operation returned because the timeout period expired.");
			}
		}
		catch (InterruptedException e)
		{
			java.lang.Thread.currentThread().interrupt();
			throw new system.Exception("Thread was interrupted from a waiting state.", e);
		}
	}
}
