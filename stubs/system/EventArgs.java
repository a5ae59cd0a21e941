// Stand-in for .NET System.EventArgs: base class of event data.
package system;

public class EventArgs
{
	public static final EventArgs Empty = new EventArgs();
}
