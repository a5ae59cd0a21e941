package Siteview;

import system.Guid;

public class GuidUtils
{
	// a new unique id as 32 hex digits
	public static String CreateGuid()
	{
		// The "N" format gives the digits alone, with no hyphens or braces.
		return Guid.NewGuid().ToString("N");
	}
}
