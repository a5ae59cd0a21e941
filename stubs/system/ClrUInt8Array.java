// Stand-in for a .NET byte[] (System.Byte[]) passed as an object: wraps a Java byte array.
package system;

public class ClrUInt8Array
{
	private final byte[] m_array;

	public ClrUInt8Array(byte[] array)
	{
		m_array = array;
	}

	public byte[] getArray()
	{
		return m_array;
	}
}
