// Stand-in for .NET System.Collections.Specialized.StringCollection: a list of strings.
package system.Collections.Specialized;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;

public class StringCollection
{
	private final ArrayList m_list = new ArrayList();

	public IEnumerator GetEnumerator()
	{
		return m_list.GetEnumerator();
	}
}
