// Stand-in for .NET System.Threading.Thread: the principal a thread runs for, kept per thread and inherited by threads it starts.
package system.Threading;

import system.Security.Principal.IPrincipal;

public final class Thread
{
	private static final InheritableThreadLocal<IPrincipal> s_principal = new InheritableThreadLocal<IPrincipal>();

	private Thread()
	{
	}

	public static IPrincipal get_CurrentPrincipal()
	{
		return s_principal.get();
	}

	public static void set_CurrentPrincipal(IPrincipal value)
	{
		s_principal.set(value);
	}
}
