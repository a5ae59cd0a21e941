// Stand-in for .NET System.Text.Encoding, over java.nio.charset.Charset.
package system.Text;

import java.nio.charset.Charset;

import system.ClrUInt8Array;

public abstract class Encoding
{
	private final Charset m_charset;

	protected Encoding(Charset charset)
	{
		m_charset = charset;
	}

	public static Encoding get_UTF8()
	{
		// New each call; .NET returns one shared instance.
		return new UTF8Encoding();
	}

	public ClrUInt8Array GetBytes(String s)
	{
		return new ClrUInt8Array(s.getBytes(m_charset));
	}

	public String GetString(ClrUInt8Array bytes)
	{
		return new String(bytes.getArray(), m_charset);
	}
}
