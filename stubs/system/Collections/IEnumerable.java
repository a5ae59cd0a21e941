// Stand-in for .NET System.Collections.IEnumerable.
package system.Collections;

public interface IEnumerable
{
	IEnumerator GetEnumerator();
}
