// Stand-in for .NET System.ObjectDisposedException: thrown on use of a disposed object.
package system;

public class ObjectDisposedException extends InvalidOperationException
{
	public ObjectDisposedException(String objectName)
	{
		super("Cannot access a disposed object. Object name: '" + objectName + "'.");
	}
}
