/*
 * Builds topology data for a business object from its records and their related records. At
 * construction the service resolves a database connection string once. The first refresh that
 * finds a non-empty string creates a TopologyCore and keeps it for later calls. Each refresh
 * clears the single TopoInstance this service owns. It then adds one server node per main record,
 * and each node carries a list of child entries. Those entries are parsed from the XML values of
 * related records whose parent category matches a configured relationship. get_TopoInstance hands
 * out that same object, so a later refresh empties and refills it in place.
 */
package Siteview.BusinessLogic;

import Siteview.DbConnectionDef;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.Specialized.NameValueCollection;
import system.Xml.XmlDocument;

/// <summary>
/// 拓扑图绘制核心类
///</summary>
public class BllTopoService implements IBllTopoService
{
    private DbConnectionDef m_ConectionDef;
    private String m_DbConnectionString;
    private TopologyCore m_TopologyCore = null;
    private TopoInstance m_TopoInstance = new TopoInstance();
    private Object m_LockObject = new Object();

    /// <summary>
    /// 带链接参数的构造函数,解析链接参数得到链接字符串
    /// </summary>
    /// <param name="connectionDef"></param>
    public BllTopoService(DbConnectionDef connectionDef)
    {
        m_ConectionDef = connectionDef;
        AnalysisConnString();
    }




    /**
     * If the definition is null, the field keeps its default null, and GetOrRefreshTopoInstance
     * treats null like an empty string, creating no core. A failure while reading either provider
     * leaves the string empty instead of propagating.
     */
    private void AnalysisConnString()
    {
        //将链接参数解析成string格式，赋给变量(先取提供者0,为空再取提供者1)
        if (m_ConectionDef != null && m_ConectionDef instanceof DbConnectionDef )
        {
            try
            {
                String connstr = m_ConectionDef.GetConnectionString(0);
                if (!StringStaticWrapper.IsNullOrEmpty(connstr))
                {
                    m_DbConnectionString = connstr;
                }
                else
                {
                    connstr = m_ConectionDef.GetConnectionString(1);
                    if (!StringStaticWrapper.IsNullOrEmpty(connstr))
                    {
                        m_DbConnectionString = connstr;
                    }
                    else
                    {
                        m_DbConnectionString = "";
                    }
                }
            }
            catch (Exception exc)
            {
                m_DbConnectionString = "";
            }
        }
    }

    // 根据拓扑业务对象的定义,重新获取拓扑图数据并填充拓扑实例
    @Override
    public void GetOrRefreshTopoInstance(TopoBusObject topoBusObject)
    {
        // Clearing comes first, so a refresh without a usable connection leaves the instance empty
        // rather than stale.
        m_TopoInstance.Clear();
        if (m_TopologyCore == null)
        {
            if (!StringStaticWrapper.IsNullOrEmpty(m_DbConnectionString))
            {
                m_TopologyCore = new TopologyCore(m_DbConnectionString);
            }
        }
        if (m_TopologyCore != null)
        {
            Hashtable htSERVICECATELOG = null;
            // The result is read by integer position from 0 to Count-1, and each entry is cast to
            // a NameValueCollection holding one record's columns.
            htSERVICECATELOG = m_TopologyCore.GetBusObRecords(topoBusObject.get_TopoBusObName());
            NameValueCollection resultcoll = null;
            //设置主Bus对象的名称
            m_TopologyCore.set_ObjectName(topoBusObject.get_TopoBusObName());
            for (int sernum = 0; sernum < htSERVICECATELOG.get_Count(); ++sernum)
            {
                String servicename = ((NameValueCollection)htSERVICECATELOG.get_Item(sernum)).get_Item(topoBusObject.get_MainBusObTopText());
                String serviceimportant = ((NameValueCollection)htSERVICECATELOG.get_Item(sernum)).get_Item(topoBusObject.get_MainBusObTipText());

                String recid = ((NameValueCollection)htSERVICECATELOG.get_Item(sernum)).get_Item("RecId");
                //设置RecId
                m_TopologyCore.set_RowGuid(recid);
                resultcoll = m_TopologyCore.GetResut();

                ArrayList templist = new ArrayList();
                //获取关系集合的列表
                //分解总的关系，以&为分隔符对总的关系依次分解(去掉空项)
                ArrayList TopoRelationShipList = new ArrayList(StringStaticWrapper.Split(topoBusObject.get_TopoRelationShipListString(),new String[] {"&"},1 ));
                for (int resnum = 0; resnum < resultcoll.get_Count(); ++resnum)
                {
                    // The key must contain at least one comma, or reading index 1 throws. For key
                    // "a,Srv.Child", obcategory is "Srv.Child" and obcategory1 is "Srv", the text
                    // before the first dot.
                    String[] categoryArr = StringStaticWrapper.Split(resultcoll.GetKey(resnum),new String[] { "," }, 0);
                    //业务对象的父节点名称
                    String obcategory = categoryArr[1];
                    String obcategory1 = StringStaticWrapper.Split(obcategory, new String[] { "." }, 1)[0];
                    for (int relShipCount = 0; relShipCount < TopoRelationShipList.get_Count(); ++relShipCount)
                    {
                        String temprelationship = TopoRelationShipList.get_Item(relShipCount).toString();
                        // Each relationship has the form parent|titleTag|tipTag. Only the parent
                        // is compared, and the two tags pick the XML elements read for the child's
                        // title and tip. If two relationships share a parent, every matching value
                        // is added once per relationship.
                        ArrayList arrtemprelship = new ArrayList(StringStaticWrapper.Split(temprelationship, new String[] { "|" }, 0));
                        {
                            if (obcategory1.equals(arrtemprelship.get_Item(0).toString()))
                            {
                                String[] xmlstrarr = resultcoll.GetValues(resnum);
                                for (int valuenum = 0; valuenum < xmlstrarr.length; ++valuenum)
                                {
                                    String xmlstr = xmlstrarr[valuenum];
                                    // Only this exact declaration text is removed before parsing,
                                    // and any value that fails to parse is skipped.
                                    xmlstr = xmlstr.replace("<?xml version=\"1.0\"?>", "");
                                    XmlDocument xmldocment = new XmlDocument();
                                    // 不解析外部实体
                                    xmldocment.set_XmlResolver(null);
                                    try
                                    {
                                        xmldocment.LoadXml(xmlstr);
                                    }
                                    catch (Exception exc)
                                    {
                                        continue;
                                    }
                                    String childnodetitle = "";
                                    String childnodetip = "";
                                    try
                                    {
                                        // A missing tag, or a relationship without this part,
                                        // throws inside the try, and the field stays empty.
                                        childnodetitle = xmldocment.GetElementsByTagName(arrtemprelship.get_Item(1).toString()).Item(0).get_InnerText();
                                    }
                                    catch (Exception exc)  { }
                                    try
                                    {
                                        childnodetip = xmldocment.GetElementsByTagName(arrtemprelship.get_Item(2).toString()).Item(0).get_InnerText();
                                    }
                                    catch (Exception exc)  { }
                                    String temprecid = "";
                                    try
                                    {
                                        temprecid = xmldocment.GetElementsByTagName("RecId").Item(0).get_InnerText();
                                    }
                                    catch (Exception exc)  { }
                                    // Each child entry is stored as title|tip|recid|fullCategory.
                                    // The category is the unsplit second key part, for example
                                    // "Srv.Child".
                                    templist.Add(childnodetitle + "|" + childnodetip + "|" + temprecid + "|" + categoryArr[1]);
                                }
                            }
                        }
                    }
                }
                // A node is added even when no child matched, in which case its list is empty.
                m_TopoInstance.AddServerRefNode(recid + "|" + servicename + "|" + serviceimportant +"|" + topoBusObject.get_TopoBusObName(), templist);
            }
        }
    }

    @Override
    public TopoInstance get_TopoInstance()
    {
        return m_TopoInstance;
    }
}
