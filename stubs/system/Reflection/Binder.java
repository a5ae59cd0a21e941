// Stand-in for .NET System.Reflection.Binder: picks, among overloads, the one whose parameters accept the given arguments.
package system.Reflection;

import java.lang.reflect.Executable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the abstract .NET Binder, this is a static helper that matches argument values, not
 * types.
 */
public final class Binder
{
	private Binder()
	{
	}

	// the most specific candidate whose parameters accept args (null fits any reference type); null if none
	public static <T extends Executable> T SelectMethod(List<T> candidates, Object[] args)
	{
		int n = (args == null) ? 0 : args.length;
		List<T> fits = new ArrayList<T>();
		for (T c : candidates)
		{
			if (c.getParameterCount() == n && Accepts(c.getParameterTypes(), args))
			{
				fits.add(c);
			}
		}
		T best = null;
		for (T c : fits)
		{
			if (best == null || IsMoreSpecific(c.getParameterTypes(), best.getParameterTypes()))
			{
				best = c;
			}
		}
		for (T c : fits)
		{
			if (c != best && !IsMoreSpecific(best.getParameterTypes(), c.getParameterTypes()))
			{
				// Ambiguity throws a plain system.Exception here, unlike .NET, which throws
				// AmbiguousMatchException.
				throw new system.Exception("Ambiguous match found for " + best.getName() + ".");
			}
		}
		return best;
	}

	private static boolean Accepts(Class<?>[] types, Object[] args)
	{
		for (int i = 0; i < types.length; i++)
		{
			Class<?> t = Box(types[i]);
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean IsMoreSpecific(Class<?>[] a, Class<?>[] b)
	{
		for (int i = 0; i < a.length; i++)
		{
			if (!Box(b[i]).isAssignableFrom(Box(a[i])))
			{
				return false;
			}
		}
		return true;
	}

	private static Class<?> Box(Class<?> c)
	{
		if (!c.isPrimitive())
		{
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return Void.class;
	}
}
