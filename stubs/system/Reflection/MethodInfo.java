// Stand-in for .NET System.Reflection.MethodInfo, over java.lang.reflect.Method; Java overloads of the name are resolved per call from the arguments.
package system.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MethodInfo
{
	private final String m_name;
	private final List<Method> m_overloads;

	public MethodInfo(String name, List<Method> overloads)
	{
		m_name = name;
		m_overloads = overloads;
		for (Method m : overloads)
		{
			Reflect.MakeAccessible(m);
		}
	}

	public String get_Name()
	{
		return m_name;
	}

	public Object Invoke(Object obj, Object[] parameters)
	{
		Method m = Binder.SelectMethod(m_overloads, parameters);
		if (m == null)
		{
			// A wrong argument count also gives ArgumentException here, while .NET throws
			// TargetParameterCountException.
			throw new system.ArgumentException("Parameter count or types do not match method " + m_name + ".", "parameters");
		}
		try
		{
			return m.invoke(obj, parameters == null ? new Object[0] : parameters);
		}
		catch (InvocationTargetException e)
		{
			// The method's exception is rethrown unwrapped here, while .NET wraps it in
			// TargetInvocationException.
			throw Reflect.Unwrap(e);
		}
		catch (IllegalAccessException e)
		{
			throw new system.Exception("Method " + m_name + " cannot be accessed.", e);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof MethodInfo) && ((MethodInfo)o).m_overloads.equals(m_overloads);
	}

	@Override
	public int hashCode()
	{
		return m_overloads.hashCode();
	}
}
