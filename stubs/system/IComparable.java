// Stand-in for .NET System.IComparable: an object that orders itself against another.
package system;

public interface IComparable
{
	int CompareTo(Object o);
}
