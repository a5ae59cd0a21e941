// Stand-in for .NET System.ComponentModel.ITypedList: a list that describes the properties of its items.
package system.ComponentModel;

/**
 * declares none of .NET's members, such as GetItemProperties
 */
public interface ITypedList
{
}
