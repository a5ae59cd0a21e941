// Stand-in for .NET System.ComponentModel.ListChangedEventArgs: data of a list-changed event (change type as its .NET ListChangedType value).
package system.ComponentModel;

import system.EventArgs;

public class ListChangedEventArgs extends EventArgs
{
	private final int m_listChangedType;
	private final int m_newIndex;

	public ListChangedEventArgs(int listChangedType, int newIndex)
	{
		m_listChangedType = listChangedType;
		m_newIndex = newIndex;
	}

	public int get_ListChangedType()
	{
		return m_listChangedType;
	}

	public int get_NewIndex()
	{
		return m_newIndex;
	}
}
