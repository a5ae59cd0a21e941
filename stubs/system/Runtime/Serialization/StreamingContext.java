// Stand-in for .NET System.Runtime.Serialization.StreamingContext: the context passed to serialization callbacks.
package system.Runtime.Serialization;

public class StreamingContext
{
}
