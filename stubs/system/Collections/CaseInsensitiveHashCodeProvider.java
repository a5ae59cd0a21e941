// Stand-in for .NET System.Collections.CaseInsensitiveHashCodeProvider: hash codes that ignore the case of strings.
package system.Collections;

import java.util.Locale;

public class CaseInsensitiveHashCodeProvider
{
	public int GetHashCode(Object obj)
	{
		if (obj instanceof String)
			return ((String) obj).toLowerCase(Locale.ROOT).hashCode();
		// a null object throws NullPointerException here; .NET throws ArgumentNullException
		return obj.hashCode();
	}
}
