// Stand-in for .NET System.IO.Path, over java.io.File and the java.io.tmpdir property.
package system.IO;

import java.io.File;

public final class Path
{
	public static final char DirectorySeparatorChar = File.separatorChar;

	private Path()
	{
	}

	// the temporary directory, ending with the separator
	public static String GetTempPath()
	{
		String dir = System.getProperty("java.io.tmpdir");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
