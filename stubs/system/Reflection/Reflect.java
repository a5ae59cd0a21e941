// Helpers shared by the System.Reflection stand-ins: access to non-public members and unwrapping of invocation exceptions.
package system.Reflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;

public final class Reflect
{
	private Reflect()
	{
	}

	public static void MakeAccessible(AccessibleObject member)
	{
		try
		{
			member.setAccessible(true);
		}
		catch (RuntimeException e)
		{
			// left as is; the call fails later if it really is inaccessible
		}
	}

	// the exception thrown by the invoked member itself
	public static RuntimeException Unwrap(InvocationTargetException e)
	{
		Throwable cause = e.getCause();
		if (cause instanceof RuntimeException)
		{
			return (RuntimeException)cause;
		}
		if (cause instanceof Error)
		{
			throw (Error)cause;
		}
		return new system.Exception(cause.getMessage(), cause);
	}
}
