// Stand-in for .NET System.Runtime.Serialization.IFormatter: writes an object graph to a stream and reads it back.
package system.Runtime.Serialization;

import system.IO.MemoryStream;

public interface IFormatter
{
	/**
	 * Takes a MemoryStream here; .NET takes any Stream.
	 */
	void Serialize(MemoryStream serializationStream, Object graph);

	Object Deserialize(MemoryStream serializationStream);
}
