// Stand-in for .NET System.Collections.IList.
package system.Collections;

/**
 * lacks most of .NET's IList members, such as Insert and Contains
 */
public interface IList extends ICollection
{
	int Add(Object value);

	void Clear();

	void Remove(Object value);

	Object get_Item(int index);
}
