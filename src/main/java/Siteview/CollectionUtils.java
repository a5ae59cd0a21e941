/*
 * Returns the first element a collection enumerates, or null when the collection is null or empty.
 */
package Siteview;

import system.Collections.ICollection;
import system.Collections.IEnumerator;

public class CollectionUtils
{
	public static Object GetFirstItem(ICollection collection)
	{
		if (collection == null)
		{
			return null;
		}
		IEnumerator it = collection.GetEnumerator();
		return it.MoveNext() ? it.get_Current() : null;
	}
}
