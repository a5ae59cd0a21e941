/*
 * Keeps two Hashtables keyed by service name: one holds node lists added through AddServerRefNode
 * and the other holds server info. Both are exposed directly by their getters and emptied together
 * by Clear.
 */
package Siteview.BusinessLogic;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.MarshalByRefObject;

public class TopoInstance extends MarshalByRefObject {
    private Hashtable m_HtServerRefInfo = new Hashtable();
    private Hashtable m_HtServerRefNode = new Hashtable();

    public void AddServerInfo(String servicename, String serviceimportant)
    {
    }

    public void AddServerRefNode(String servicename, ArrayList nodelist)
    {
        try
        {
            // Any exception from Add is discarded, such as Hashtable's duplicate-key error, so the
            // first list stored for a service name stays.
            m_HtServerRefNode.Add(servicename,nodelist);
        }
        catch(Exception nodenodeerror)
        {
        }
    }


    public void Clear()
    {
        m_HtServerRefInfo.Clear();
        m_HtServerRefNode.Clear();
    }

    public Hashtable get_HtServerRefNode()
    {
        return m_HtServerRefNode;
    }


    public Hashtable get_HtServerRefInfo()
    {
        return m_HtServerRefInfo;
    }

}
