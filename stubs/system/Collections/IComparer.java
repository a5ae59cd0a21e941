// Stand-in for .NET System.Collections.IComparer.
package system.Collections;

public interface IComparer
{
	int Compare(Object x, Object y);
}
