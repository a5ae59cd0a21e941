// Stand-in for .NET System.Collections.ICollection.
package system.Collections;

/**
 * .NET's CopyTo, IsSynchronized and SyncRoot are not declared here
 */
public interface ICollection extends IEnumerable
{
	int get_Count();
}
