// Stand-in for .NET System.IO.MemoryStream: a growable in-memory byte stream with a position.
package system.IO;

import java.util.Arrays;

import system.ObjectDisposedException;

public class MemoryStream
{
	private byte[] m_buffer;
	private int m_length;
	private int m_position;
	private boolean m_closed;

	public MemoryStream(int capacity)
	{
		m_buffer = new byte[capacity];
	}

	public void Write(byte[] buffer, int offset, int count)
	{
		CheckOpen();
		int end = m_position + count;
		if (end > m_buffer.length)
		{
			m_buffer = Arrays.copyOf(m_buffer, java.lang.Math.max(end, m_buffer.length * 2));
		}
		System.arraycopy(buffer, offset, m_buffer, m_position, count);
		m_position = end;
		m_length = java.lang.Math.max(m_length, end);
	}

	// number of bytes read, 0 at the end of the stream
	public int Read(byte[] buffer, int offset, int count)
	{
		CheckOpen();
		int n = java.lang.Math.max(0, java.lang.Math.min(count, m_length - m_position));
		System.arraycopy(m_buffer, m_position, buffer, offset, n);
		m_position += n;
		return n;
	}

	// origin as .NET SeekOrigin: 0 = Begin, 1 = Current, 2 = End
	public long Seek(long offset, int origin)
	{
		CheckOpen();
		// Unknown origins count as Begin here, while .NET throws ArgumentException for them.
		long pos = offset + (origin == 1 ? m_position : origin == 2 ? m_length : 0);
		if (pos < 0 || pos > Integer.MAX_VALUE)
		{
			// This stub throws ArgumentException here, while .NET throws IOException for a
			// position before the start.
			throw new system.ArgumentException("An attempt was made to move the position before the beginning of the stream.", "offset");
		}
		m_position = (int)pos;
		return pos;
	}

	public void Close()
	{
		m_closed = true;
	}

	private void CheckOpen()
	{
		if (m_closed)
		{
			throw new ObjectDisposedException("MemoryStream");
		}
	}
}
