// Stand-in for .NET System.Reflection.PropertyInfo: a converted property, read through its get_X method.
package system.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyInfo
{
	private final Method m_getter;

	public PropertyInfo(Method getter)
	{
		m_getter = getter;
		Reflect.MakeAccessible(getter);
	}

	public String get_Name()
	{
		return m_getter.getName().substring("get_".length());
	}

	public Object GetValue(Object obj, Object[] index)
	{
		try
		{
			return m_getter.invoke(obj, index == null ? new Object[0] : index);
		}
		catch (InvocationTargetException e)
		{
			// The getter's exception is rethrown unwrapped here, while .NET wraps it in
			// TargetInvocationException.
			throw Reflect.Unwrap(e);
		}
		catch (IllegalAccessException e)
		{
			throw new system.Exception("Property " + get_Name() + " cannot be accessed.", e);
		}
	}
}
