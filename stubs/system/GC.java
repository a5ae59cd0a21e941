// Stand-in for .NET System.GC. The JVM has no per-object finalizer suppression: finalize() is not relied on, so there is nothing to do.
package system;

public final class GC
{
	private GC()
	{
	}

	/**
	 * A null obj is accepted here; .NET throws ArgumentNullException.
	 */
	public static void SuppressFinalize(Object obj)
	{
	}
}
