// Stand-in for .NET System.EventHandler: the delegate of events with (sender, EventArgs).
package system;

import system.Reflection.MethodInfo;

public class EventHandler extends MulticastDelegate
{
	public EventHandler(Object target, MethodInfo method)
	{
		super(target, method);
	}
}
