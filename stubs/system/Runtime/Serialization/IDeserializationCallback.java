// Stand-in for .NET System.Runtime.Serialization.IDeserializationCallback: notified once a whole object graph is deserialized.
package system.Runtime.Serialization;

public interface IDeserializationCallback
{
	void OnDeserialization(Object sender);
}
