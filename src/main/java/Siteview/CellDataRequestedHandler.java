package Siteview;

import clr.compiler.ITypeableImplementable;

import system.MulticastDelegate;
import system.Reflection.MethodInfo;

// Delegate called with (row index, column name) when a list needs the data of a cell.
public class CellDataRequestedHandler extends MulticastDelegate implements Cloneable, ITypeableImplementable
{
	/**
	 * This form takes no target object; the other constructor binds the method to a target.
	 */
	public CellDataRequestedHandler(MethodInfo method)
	{
		super(method);
	}

	public CellDataRequestedHandler(Object target, MethodInfo method)
	{
		super(target, method);
	}
}
