/*
 * Opens a cache file through RandomAccessFile following the FileMode numbers, and exposes input
 * and output streams over the file's channel until Close is called.
 */
package Siteview.IO.IsolateStoreFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/** A file of the isolated storage cache, opened for reading or writing (modes as .NET FileMode). */
public class IsolatedStorageFileStream
{
	private RandomAccessFile m_file;

	/** nMode: 1 CreateNew, 2 Create, 3 Open, 4 OpenOrCreate, 5 Truncate, 6 Append. */
	public IsolatedStorageFileStream(File file, int nMode)
	{
		// Only mode 1 rejects an existing file, and only modes 3 and 5 require the file to exist.
		if ((nMode == 1) && file.exists())
		{
			throw new system.Exception("The file " + file + " already exists");
		}
		if ((nMode == 3 || nMode == 5) && !file.exists())
		{
			throw new system.Exception("The file " + file + " does not exist");
		}
		try
		{
			// Mode 3 opens read-only. Every other value opens read-write, which creates a missing
			// file, so mode 4 needs no branch of its own.
			m_file = new RandomAccessFile(file, (nMode == 3) ? "r" : "rw");
			if (nMode == 2 || nMode == 5)
			{
				m_file.setLength(0);
			}
			else if (nMode == 6)
			{
				// Append moves the shared position to the end of the file, so writes go after the
				// existing bytes.
				m_file.seek(m_file.length());
			}
		}
		catch (IOException e)
		{
			throw new system.Exception(e.getMessage(), e);
		}
	}

	public InputStream get_InputStream()
	{
		// Both streams share the channel and its position. Closing either stream closes the
		// channel.
		return Channels.newInputStream(m_file.getChannel());
	}

	public OutputStream get_OutputStream()
	{
		return Channels.newOutputStream(m_file.getChannel());
	}

	public void Close()
	{
		try
		{
			m_file.close();
		}
		catch (IOException e)
		{
			throw new system.Exception(e.getMessage(), e);
		}
	}
}
