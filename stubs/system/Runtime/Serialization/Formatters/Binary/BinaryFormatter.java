// Stand-in for .NET System.Runtime.Serialization.Formatters.Binary.BinaryFormatter, over Java object serialization;
// after reading, objects implementing IDeserializationCallback are notified as in .NET.
package system.Runtime.Serialization.Formatters.Binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import system.IO.MemoryStream;
import system.Runtime.Serialization.IDeserializationCallback;
import system.Runtime.Serialization.IFormatter;
import system.Runtime.Serialization.SerializationException;

/**
 * The stream holds Java serialization data, not the .NET binary format, so neither side can read
 * the other's output, and types must implement java.io.Serializable.
 */
public class BinaryFormatter implements IFormatter
{
	public BinaryFormatter()
	{
	}

	@Override
	public void Serialize(MemoryStream serializationStream, Object graph)
	{
		OutputStream out = new OutputStream()
		{
			@Override
			public void write(int b)
			{
				serializationStream.Write(new byte[] { (byte)b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len)
			{
				serializationStream.Write(b, off, len);
			}
		};
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(graph);
			oos.flush();
		}
		catch (IOException e)
		{
			throw new SerializationException("Unable to serialize " + graph.getClass().getName() + ": " + e.getMessage(), e);
		}
	}

	@Override
	public Object Deserialize(MemoryStream serializationStream)
	{
		InputStream in = new InputStream()
		{
			@Override
			public int read()
			{
				byte[] b = new byte[1];
				return serializationStream.Read(b, 0, 1) == 1 ? (b[0] & 0xff) : -1;
			}

			@Override
			public int read(byte[] b, int off, int len)
			{
				if (len == 0)
				{
					return 0;
				}
				int n = serializationStream.Read(b, off, len);
				return n == 0 ? -1 : n;
			}
		};
		List<IDeserializationCallback> callbacks = new ArrayList<IDeserializationCallback>();
		Object graph;
		try
		{
			ObjectInputStream ois = new ObjectInputStream(in)
			{
				{
					enableResolveObject(true);
				}

				@Override
				protected Object resolveObject(Object obj)
				{
					if (obj instanceof IDeserializationCallback)
					{
						callbacks.add((IDeserializationCallback)obj);
					}
					return obj;
				}
			};
			graph = ois.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new SerializationException("Unable to deserialize: " + e.getMessage(), e);
		}
		for (IDeserializationCallback cb : callbacks)
		{
			cb.OnDeserialization(null);
		}
		return graph;
	}
}
