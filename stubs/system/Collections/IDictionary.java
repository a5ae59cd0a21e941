// Stand-in for .NET System.Collections.IDictionary.
package system.Collections;

/**
 * declares only Values, none of .NET's other IDictionary members
 */
public interface IDictionary extends ICollection
{
	ICollection get_Values();
}
