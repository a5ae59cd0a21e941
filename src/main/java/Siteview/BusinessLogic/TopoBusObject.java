/*
 * Carries five strings that describe a topology business object: its name, its id, a top text, a
 * tip text and a relationship list kept as one string. The constructor sets all five and plain
 * get_/set_ pairs expose them with no checks. The fields start as empty strings, but the
 * constructor stores whatever it receives, null included. The class extends MarshalByRefObject, so
 * under the .NET remoting model remote callers reach the object by reference rather than by copy.
 */
package Siteview.BusinessLogic;

import system.MarshalByRefObject;

public class TopoBusObject extends MarshalByRefObject {
    private String m_TopoBusObName = "";
    private String m_TopoBusObId = "";
    private String m_MainBusObTopText = "";
    private String m_MainBusObTipText = "";
    private String m_TopoRelationShipListString = "";


    
    //以下是构造函数
    public TopoBusObject(String topoBusObName, String topoBusObId, String mainBusObTopText, String mainBusObTipText, String topoRelationShipListString)
    {
        m_TopoBusObName = topoBusObName;
        m_TopoBusObId = topoBusObId;
        m_MainBusObTopText = mainBusObTopText;
        m_MainBusObTipText = mainBusObTipText;

        m_TopoRelationShipListString = topoRelationShipListString;
        
    }

    public String get_TopoBusObName()
    {
        return m_TopoBusObName;
    }

    public void set_TopoBusObName(String value)
    {
        m_TopoBusObName = value;
    }

    public String get_TopoBusObId()
    {
        return m_TopoBusObId;
    }

    public void set_TopoBusObId(String value)
    {
        m_TopoBusObId = value;
    }

    public String get_MainBusObTopText()
    {
        return m_MainBusObTopText;
    }

    public void set_MainBusObTopText(String value)
    {
        m_MainBusObTopText = value;
    }

    public String get_MainBusObTipText()
    {
        return m_MainBusObTipText;
    }

    public void set_MainBusObTipText(String value)
    {
        m_MainBusObTipText = value;
    }

    public String get_TopoRelationShipListString()
    {
        return m_TopoRelationShipListString;
    }

    public void set_TopoRelationShipListString(String value)
    {
        m_TopoRelationShipListString = value;
    }
}
