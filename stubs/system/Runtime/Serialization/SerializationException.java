// Stand-in for .NET System.Runtime.Serialization.SerializationException: an error while serializing or deserializing.
package system.Runtime.Serialization;

public class SerializationException extends system.Exception
{
	public SerializationException(String message, Throwable innerException)
	{
		super(message, innerException);
	}
}
