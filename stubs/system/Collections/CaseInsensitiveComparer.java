// Stand-in for .NET System.Collections.CaseInsensitiveComparer: compares strings ignoring case.
package system.Collections;

import java.util.Locale;

public class CaseInsensitiveComparer implements IComparer
{
	@SuppressWarnings({"rawtypes","unchecked"})
	public int Compare(Object a, Object b)
	{
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;
		if (a instanceof String && b instanceof String)
			return ((String) a).toLowerCase(Locale.ROOT).compareTo(((String) b).toLowerCase(Locale.ROOT));
		return ((Comparable) a).compareTo(b);
	}
}
