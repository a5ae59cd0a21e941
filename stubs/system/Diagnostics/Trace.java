// Stand-in for .NET System.Diagnostics.Trace, over java.util.logging.
package system.Diagnostics;

import java.util.logging.Logger;

public final class Trace
{
	private static final Logger LOG = Logger.getLogger("Trace");

	private Trace()
	{
	}

	public static void WriteLine(String message)
	{
		// Always logs at INFO; .NET writes to the registered Trace listeners instead.
		LOG.info(message);
	}
}
