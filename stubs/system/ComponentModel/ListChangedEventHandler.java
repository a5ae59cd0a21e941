// Stand-in for .NET System.ComponentModel.ListChangedEventHandler: the delegate of list-changed events.
package system.ComponentModel;

import clr.compiler.ITypeableImplementable;

import system.MulticastDelegate;
import system.Reflection.MethodInfo;

public class ListChangedEventHandler extends MulticastDelegate implements Cloneable, ITypeableImplementable
{
	public ListChangedEventHandler(MethodInfo method)
	{
		super(method);
	}

	public ListChangedEventHandler(Object target, MethodInfo method)
	{
		super(target, method);
	}
}
