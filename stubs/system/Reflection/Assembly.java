// Stand-in for .NET System.Reflection.Assembly: the class loader that holds the code and its resources.
package system.Reflection;

import java.io.InputStream;

public class Assembly
{
	private final ClassLoader m_loader;

	public Assembly(ClassLoader loader)
	{
		m_loader = (loader != null) ? loader : ClassLoader.getSystemClassLoader();
	}

	public static Assembly GetExecutingAssembly()
	{
		return new Assembly(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getClassLoader());
	}

	public static Assembly GetCallingAssembly()
	{
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.walk(s -> s.skip(2).findFirst()).<Class<?>>map(f -> f.getDeclaringClass()).orElse(Assembly.class);
		return new Assembly(caller.getClassLoader());
	}

	// name: a path on the class path, e.g. "Siteview/BusinessLogic/Properties/Resources.properties"; null if absent
	public InputStream GetManifestResourceStream(String name)
	{
		return m_loader.getResourceAsStream(name);
	}
}
