// Stand-in for .NET System.Type, over java.lang.Class; a type is looked up by its Java class name.
package system;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import system.Reflection.Assembly;
import system.Reflection.MethodInfo;
import system.Reflection.PropertyInfo;

public final class Type
{
	// .NET BindingFlags
	private static final int Instance = 4;
	private static final int Static = 8;
	private static final int Public = 16;
	private static final int NonPublic = 32;

	private static final ConcurrentHashMap<Class<?>, Type> s_types = new ConcurrentHashMap<Class<?>, Type>();

	private final Class<?> m_class;

	private Type(Class<?> cls)
	{
		m_class = cls;
	}

	// one instance per class
	private static Type Of(Class<?> cls)
	{
		return s_types.computeIfAbsent(cls, Type::new);
	}

	// null when no such class exists, as in .NET
	public static Type GetType(String typeName)
	{
		try
		{
			return Of(Class.forName(typeName, true, Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : Type.class.getClassLoader()));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public Class<?> get_JavaClass()
	{
		return m_class;
	}

	public String get_Name()
	{
		return m_class.getSimpleName();
	}

	public Assembly get_Assembly()
	{
		return new Assembly(m_class.getClassLoader());
	}

	// all overloads named name that fit the binding flags (Instance 4, Static 8, Public 16, NonPublic 32), or null
	public MethodInfo GetMethod(String name, int bindingAttr)
	{
		List<Method> found = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		for (Class<?> c = m_class; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (!m.getName().equals(name) || m.isSynthetic() || !seen.add(java.util.Arrays.toString(m.getParameterTypes())))
				{
					continue;
				}
				int mod = m.getModifiers();
				boolean access = Modifier.isPublic(mod) ? (bindingAttr & Public) != 0 : (bindingAttr & NonPublic) != 0 && c == m_class;
				// Public static methods of superclasses are found here; .NET needs
				// FlattenHierarchy for them.
				boolean kind = Modifier.isStatic(mod) ? (bindingAttr & Static) != 0 : (bindingAttr & Instance) != 0;
				if (access && kind)
				{
					found.add(m);
				}
			}
		}
		// Several matching overloads give one MethodInfo that holds them all; .NET throws
		// AmbiguousMatchException.
		return found.isEmpty() ? null : new MethodInfo(name, found);
	}

	// the public property name, i.e. a public get_name() method; null if there is none
	public PropertyInfo GetProperty(String name)
	{
		try
		{
			return new PropertyInfo(m_class.getMethod("get_" + name));
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	public PropertyInfo[] GetProperties()
	{
		List<PropertyInfo> list = new ArrayList<PropertyInfo>();
		for (Method m : m_class.getMethods())
		{
			if (m.getName().startsWith("get_") && m.getParameterCount() == 0 && !m.isSynthetic())
			{
				list.add(new PropertyInfo(m));
			}
		}
		return list.toArray(new PropertyInfo[0]);
	}

	@Override
	public String toString()
	{
		return m_class.getName();
	}
}
