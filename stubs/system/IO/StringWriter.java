// Stand-in for .NET System.IO.StringWriter: a java.io.Writer that appends to a System.Text.StringBuilder.
package system.IO;

import java.io.Writer;

import system.Text.StringBuilder;

public class StringWriter extends Writer
{
	private final StringBuilder m_sb;

	public StringWriter(StringBuilder sb)
	{
		m_sb = sb;
	}

	@Override
	public void write(char[] cbuf, int off, int len)
	{
		m_sb.Append(new String(cbuf, off, len));
	}

	@Override
	public void flush()
	{
	}

	/**
	 * Writes still succeed after close; .NET throws ObjectDisposedException.
	 */
	@Override
	public void close()
	{
	}

	@Override
	public String toString()
	{
		return m_sb.toString();
	}
}
