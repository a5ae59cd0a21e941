// Stand-in for .NET System.Activator: creates an instance of a type through the constructor that fits the arguments.
package system;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import system.Reflection.Binder;
import system.Reflection.Reflect;

public final class Activator
{
	private Activator()
	{
	}

	public static Object CreateInstance(Type type)
	{
		return CreateInstance(type, new Object[0]);
	}

	public static Object CreateInstance(Type type, Object[] args)
	{
		// Unlike .NET, which uses only public constructors and throws MissingMethodException, this
		// stub also picks non-public constructors and throws a plain system.Exception.
		Constructor<?> ctor = Binder.SelectMethod(Arrays.asList(type.get_JavaClass().getDeclaredConstructors()), args);
		if (ctor == null)
		{
			throw new system.Exception("Constructor on type '" + type + "' not found.");
		}
		Reflect.MakeAccessible(ctor);
		try
		{
			return ctor.newInstance(args == null ? new Object[0] : args);
		}
		catch (InvocationTargetException e)
		{
			throw Reflect.Unwrap(e);
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new system.Exception("Cannot create an instance of " + type + ".", e);
		}
	}
}
