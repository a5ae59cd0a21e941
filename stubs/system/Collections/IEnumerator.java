// Stand-in for .NET System.Collections.IEnumerator.
package system.Collections;

public interface IEnumerator
{
	boolean MoveNext();

	Object get_Current();

	void Reset();
}
