// Stand-in for .NET System.ComponentModel.IBindingList: a list that supports data binding.
package system.ComponentModel;

import system.Collections.IList;

/**
 * declares none of .NET's IBindingList members, such as AddNew
 */
public interface IBindingList extends IList
{
}
