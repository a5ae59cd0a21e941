package Siteview;

import java.io.File;

import Siteview.IO.IsolateStoreFile.IsolatedStorageFileStream;

import system.IDisposable;
import system.ObjectDisposedException;

/** A cache that keeps its data in files of a directory of the user's isolated storage. */
public abstract class IsolatedStorageCache implements IDisposable
{
	/**
	 * All caches live under one folder in the JVM temp directory.
	 */
	private static final File s_root = new File(System.getProperty("java.io.tmpdir"), "SiteviewIsolatedStorage");

	private String m_strDirectoryName = "";
	private boolean m_bDisposed = false;

	public void set_DirectoryName(String value)
	{
		m_strDirectoryName = (value == null) ? "" : value;
	}

	private File GetDirectory()
	{
		// Every file operation checks this, so a disposed cache throws instead of touching files.
		if (m_bDisposed)
		{
			throw new ObjectDisposedException(getClass().getName());
		}
		// An empty directory name means the root folder itself.
		File dir = (m_strDirectoryName.length() == 0) ? s_root : new File(s_root, m_strDirectoryName);
		// The folder is created on demand at each access, and a folder that cannot be created is
		// an error.
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new system.Exception("Cannot create the cache directory " + dir);
		}
		return dir;
	}

	/** Opens a file of the cache directory; nMode as .NET FileMode (2 Create, 3 Open...). */
	protected IsolatedStorageFileStream GetFile(String strFileName, int nMode)
	{
		return new IsolatedStorageFileStream(new File(GetDirectory(), strFileName), nMode);
	}

	protected void DeleteFile(String strFileName)
	{
		File file = new File(GetDirectory(), strFileName);
		// A file that does not exist is no error.
		if (file.exists() && !file.delete())
		{
			throw new system.Exception("Cannot delete the cache file " + file);
		}
	}

	/** Bytes still free where the cache files are kept. */
	protected long GetRemainingStorageSpace()
	{
		return GetDirectory().getUsableSpace();
	}

	public void Dispose()
	{
		Dispose(true);
	}

	protected void Dispose(Boolean isDisposing)
	{
		// Only marks the cache disposed; files already written stay on disk.
		m_bDisposed = true;
	}
}
