// Stand-in for .NET System.Resources.MissingManifestResourceException: a resource file that cannot be found.
package system.Resources;

public class MissingManifestResourceException extends system.Exception
{
	public MissingManifestResourceException(String message)
	{
		super(message);
	}
}
