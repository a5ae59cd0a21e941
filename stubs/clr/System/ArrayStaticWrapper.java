// Stand-in for the static members of .NET System.Array, over java.lang.reflect.Array.
package clr.System;

import java.lang.reflect.Array;

public class ArrayStaticWrapper
{
	// array.SetValue(value, index)
	public static void SetValue(Object array, Object value, int index)
	{
		// errors come out as Java exceptions, not .NET's InvalidCastException or
		// IndexOutOfRangeException
		Array.set(array, index, value);
	}
}
