package Siteview;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.NotSupportedException;

// Base of the managers that keep connection definitions by group; the lists are kept by the
// sub-classes, these helpers find, replace and remove connections in them.
public abstract class ConnectionDefManager
{
	protected ConnectionDefManager()
	{
	}

	// the connection named (a group prefix is ignored), or the one with the id when bById
	protected ConnectionDef LookupConnection(ArrayList list, String strConnection, boolean bById)
	{
		if (list == null)
			return null;
		ConnectionDefGroup[] group = new ConnectionDefGroup[1];
		String[] strName = new String[1];
		ConnectionDef.ParseName(strConnection, group, strName);
		for (int i = 0; i < list.get_Count(); i++)
		{
			ConnectionDef def = (ConnectionDef)list.get_Item(i);
			// Names are compared without their group prefix and ids as whole text; both ignore
			// case, and the first match wins.
			String strKey = bById ? def.get_Id() : def.get_Name();
			if (StringStaticWrapper.Compare(strKey, bById ? strConnection : strName[0], true) == 0)
				return def;
		}
		return null;
	}

	/**
	 * Ids are compared without regard to case, and the result is -1 when nothing matches or the
	 * list or connection is null.
	 */
	private int IndexOfId(ConnectionDef connDef, ArrayList list)
	{
		if (list != null && connDef != null)
			for (int i = 0; i < list.get_Count(); i++)
				if (StringStaticWrapper.Compare(((ConnectionDef)list.get_Item(i)).get_Id(), connDef.get_Id(), true) == 0)
					return i;
		return -1;
	}

	protected Boolean DeleteConnectionDef(ConnectionDef connDef, ArrayList list)
	{
		int nIndex = IndexOfId(connDef, list);
		if (nIndex < 0)
			return false;
		list.RemoveAt(nIndex);
		return true;
	}

	protected Boolean UpdateConnectionDef(ConnectionDef connDef, ArrayList list)
	{
		int nIndex = IndexOfId(connDef, list);
		if (nIndex < 0)
			return false;
		// The connection is replaced in place and keeps its position in the list.
		list.set_Item(nIndex, connDef);
		return true;
	}

	protected void ThrowGroupNotSupportedException(ConnectionDefGroup grp)
	{
		throw new NotSupportedException("Connections of the group " + grp + " are not supported here.");
	}
}
