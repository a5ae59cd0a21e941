/*
 * Reads SQL Server data for topology views. GetAllServiceCatalog and GetBusObRecords each open
 * their own connection and return a table's rows as NameValueCollections keyed by row index.
 * GetResut walks the relationship definitions that link to m_ObjectName. GetAssociateList opens
 * the shared m_Conn and creates m_Cmd, which GetLocalObjectNameInfo, InnerTextResolve and the
 * record queries then reuse, so those helpers work only after GetAssociateList has connected.
 * Related records come back as ObjectRecord XML strings grouped under a key of definition id,
 * object name and alias.
 */
package Siteview.BusinessLogic;

import clr.System.StringStaticWrapper;

import java.util.List;
import java.util.Vector;

import system.ClrBoolean;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;
import system.Collections.Specialized.NameValueCollection;
import system.Data.SqlClient.SqlCommand;
import system.Data.SqlClient.SqlConnection;
import system.Data.SqlClient.SqlDataReader;
import system.Xml.XmlDocument;
import system.Xml.XmlNode;
import system.Xml.XmlNodeList;

public class TopologyCore {
    /**
     * This is the record id of the source row; the link and join queries select the records
     * related to it.
     */
    private String m_RowGuid = "";


    private String m_ObjectGuid = "";


    /**
     * Serves both the per-call connections and the shared m_Conn opened by ConnectDB.
     */
    private String m_ConnectionString = "";


    /**
     * Matched against the LinkedTo attribute inside relationship definitions to find the
     * relationships that involve this object.
     */
    private String m_ObjectName = "";


    /**
     * Opened by ConnectDB and closed at the end of GetResut.
     */
    private SqlConnection m_Conn = null;


    /**
     * Created on m_Conn by GetAssociateList and reused for every later query in GetResut by
     * changing CommandText. Each helper closes its reader before returning, so the next
     * ExecuteReader on the same connection can start.
     */
    private SqlCommand m_Cmd = null;


    private NameValueCollection m_ResultColl = new NameValueCollection();


    /**
     * Collects connection errors and XML load errors, each followed by CRLF. Nothing in this class
     * clears it.
     */
    private String m_ErrorMsg = "";


    public TopologyCore(String connectionstring)
    {
        m_ConnectionString= connectionstring;
    }


    public TopologyCore(String rowGuid, String objectGuid, String connectionString, String objectName)
    {
        m_RowGuid = rowGuid;
        m_ObjectGuid = objectGuid;
        m_ConnectionString = connectionString;
        m_ObjectName = objectName;
    }

    //返回所有的ServiceCatalog记录
    public Hashtable GetAllServiceCatalog()
    {
        // Rows are stored under Integer keys 0, 1, 2 and so on, in read order. Each row is a
        // collection that maps column name to the value's string form.
        Hashtable ht = new Hashtable();
        SqlConnection conn = new SqlConnection(m_ConnectionString);
        SqlCommand cmd = null;
        SqlDataReader sqlreader = null;
        try
        {
            conn.Open();
            cmd = (SqlCommand) (Object) conn.CreateCommand();
            String cmdString = "select * from ServiceCatalog";
            cmd.set_CommandText(cmdString);
            
            sqlreader = (SqlDataReader) (Object) cmd.ExecuteReader();
            Integer count = 0;

            while (sqlreader.Read())
            {
                NameValueCollection coll = new NameValueCollection();
                Integer colnum = 0;
                while (colnum < sqlreader.get_FieldCount())
                {
                    String colName = sqlreader.GetName(colnum);
                    String columnValue = sqlreader.get_Item(colnum).toString();
                    coll.Add(colName, columnValue);
                    colnum++;
                }
                ht.Add(count,coll);
                count++;
            }
        }
        catch (Exception ex)
        {
            // Any failure stops reading and returns the rows gathered so far, and the finally
            // block still closes the reader and the connection.
            return ht;
        }
        finally
        {
            // The reader is still null when opening or executing failed, so it is closed only if
            // it was created.
            if (sqlreader != null)
            {
                sqlreader.Close();
                sqlreader.Dispose();
            }
            conn.Close();
        }
        return ht;
    }

    //返回指定登记表的所有记录
    public Hashtable GetBusObRecords(String BusObName)
    {
        Hashtable ht = new Hashtable();

        SqlConnection conn = new SqlConnection(m_ConnectionString);
        SqlCommand cmd = null;
        SqlDataReader sqlreader = null;
        try
        {
            conn.Open();
            cmd = (SqlCommand) (Object) conn.CreateCommand();
            // The table name is concatenated into the SQL, so it must consist only of letters,
            // digits, underscore and dot. A null or any other name returns an empty table, and
            // finally still closes the opened connection.
            if (BusObName == null || !BusObName.matches("[\\p{L}\\p{N}_.]+"))
            {
                return ht;
            }
            String cmdString = "select * from " + BusObName;
            cmd.set_CommandText(cmdString);

            sqlreader = (SqlDataReader) (Object) cmd.ExecuteReader();
            Integer count = 0;

            while (sqlreader.Read())
            {
                NameValueCollection coll = new NameValueCollection();
                Integer colnum = 0;
                while (colnum < sqlreader.get_FieldCount())
                {
                    String colName = sqlreader.GetName(colnum);
                    String columnValue = sqlreader.get_Item(colnum).toString();
                    coll.Add(colName, columnValue);
                    colnum++;
                }
                ht.Add(count, coll);
                count++;
            }

        }
        catch (Exception ex)
        {
            return ht;
        }
        finally
        {
            if (sqlreader != null)
            {
                sqlreader.Close();
                sqlreader.Dispose();
            }
            conn.Close();
        }
        return ht;
    }


    //外部访问用，返回存储需要记录的类
    public NameValueCollection GetResut()
    {
        // Returns the records related to m_RowGuid, gathered from every relationship definition
        // that links to m_ObjectName.
        NameValueCollection nvc = new NameValueCollection();
        List<String> associateList = null;
        associateList = GetAssociateList();
        // An empty list also covers a failed connection, because GetAssociateList returns an empty
        // list in that case.
        if (associateList.size() > 0)
        {
            XmlDocument document = new XmlDocument();
            Integer i = 0;

            while (i < associateList.size())
            {
                try
                {
                    // A definition that is not valid XML is logged to m_ErrorMsg and skipped. i is
                    // advanced before continue because the loop increments only at its end.
                    document.LoadXml(associateList.get(i));
                }
                catch (system.Exception ex)
                {
                    m_ErrorMsg = m_ErrorMsg + ex.getMessage() + "\r\n";
                    i++;
                    continue;
                }
                XmlNode xmlnode = document.GetElementsByTagName("ConstraintList").Item(0);
                XmlNode reversenode = document.GetElementsByTagName("Reverse").Item(0);
                XmlNode derivednode = document.GetElementsByTagName("AllowDerived").Item(0);
                String defaultstring = derivednode.get_Attributes().get_ItemOf("Default").get_Value();
                String reversevalue = null;
                // A missing Reverse element counts as FALSE, which the query builders parse as not
                // reversed.
                if (reversenode == null)
                {
                    reversevalue = "FALSE";
                }
                else
                {
                    reversevalue = reversenode.get_InnerText();
                }

                String associateCategory = ""; //判定关联关系类型，共分为一对多、多对多和嵌套
                // A ConstraintList with child nodes means the relationship is defined by field
                // constraints (CONTAINS). An empty one means it goes through siteviewlink rows
                // (ASSOCIATED).
                if (xmlnode.get_HasChildNodes())
                {
                    associateCategory = "CONTAINS";
                }
                else
                {
                    associateCategory = "ASSOCIATED";
                }

                if (associateCategory == "CONTAINS" || associateCategory == "ASSOCIATEDEMBEDDED")
                {
                    // ConstraintField and ConstraintValue each resolve to an object and a field,
                    // which gives list = [object A, field A, object B, field B] for the join.
                    XmlNode node1 = document.GetElementsByTagName("ConstraintField").Item(0);
                    XmlNode node2 = document.GetElementsByTagName("ConstraintValue").Item(0);
                    String innertext1 = node1.get_InnerText();
                    String innertext2 = node2.get_InnerText();
                    List<String> list = new Vector<String>();
                    list.addAll(InnerTextResolve(innertext1));
                    list.addAll(InnerTextResolve(innertext2));

                    // InnerTextResolve always returns two entries, so the list reaches four
                    // whenever both calls complete.
                    if (list.size() == 4)
                    {
                        String[] arr_objectname_recid = GetLocalObjectNameInfo(list.get(0));
                        // The key is the defrecid, object name and alias of the first object. When
                        // siteviewdefs has no matching row, both ends are null and string
                        // concatenation writes them as null.
                        String nvcFillInKey = (String)arr_objectname_recid[0] + "," + (String)list.get(0) + "," + (String)arr_objectname_recid[1];

                        m_Cmd.set_CommandText(ConstructOneToManyCmdString(list,reversevalue));
                        SqlDataReader sdr = (SqlDataReader) (Object) m_Cmd.ExecuteReader();

                        try
                        {
                            while (sdr.Read())
                            {
                                // Each row becomes one ObjectRecord element with a child element
                                // per column name and the escaped value as its text.
                                system.Text.StringBuilder sber = new system.Text.StringBuilder();
                                sber.Append("<ObjectRecord>");

                                Integer k = 0;
                                while (k < sdr.get_FieldCount())
                                {
                                    String tempColumnname = sdr.GetName(k);
                                    sber.Append("<" + tempColumnname + ">");
                                    sber.Append(escapeXml(sdr.get_Item(k).toString()));
                                    sber.Append("</" + tempColumnname + ">");
                                    k++;
                                }

                                sber.Append("</ObjectRecord>");
                                // NameValueCollection.Add with an existing key appends the value,
                                // so every row from this query shares the one key.
                                nvc.Add(nvcFillInKey, sber.toString());
                            }
                        }
                        finally
                        {
                            // The reader is closed even if reading fails, which frees the shared
                            // connection for the next query.
                            sdr.Close();
                        }
                    }
                }
                else if (associateCategory == "ASSOCIATED")
                {
                    XmlNodeList associatednodelist = document.GetElementsByTagName("Target");
                    // The related object name comes from the Name attribute of the first child of
                    // the first Target element.
                    String associateobjectname = associatednodelist.Item(0).get_FirstChild().get_Attributes().get_ItemOf("Name").get_Value();
                    String[] arr_objectname_recid1 = GetLocalObjectNameInfo(associateobjectname);
                    String nvcFillInKey1 = (String)arr_objectname_recid1[0] + "," +associateobjectname + ","+ (String)arr_objectname_recid1[1];

                    //制定Command语句获取记录
                    m_Cmd.set_CommandText(ConstructManyToManyCmdString(associateobjectname,reversevalue));
                    SqlDataReader sdr1 = (SqlDataReader) (Object) m_Cmd.ExecuteReader();

                    try
                    {
                        while (sdr1.Read())
                        {
                            system.Text.StringBuilder sber1 = new system.Text.StringBuilder();
                            sber1.Append("<ObjectRecord>");

                            Integer k = 0;
                            while (k < sdr1.get_FieldCount())
                            {
                                String tempColumnname = sdr1.GetName(k);
                                sber1.Append("<" + tempColumnname + ">");
                                sber1.Append(escapeXml(sdr1.get_Item(k).toString()));
                                sber1.Append("</" + tempColumnname + ">");
                                k++;
                            }

                            sber1.Append("</ObjectRecord>");
                            nvc.Add(nvcFillInKey1, sber1.toString());
                        }
                    }
                    finally
                    {
                        sdr1.Close();
                    }
                }
                i++;                
            }
        }
        // 0 = ConnectionState.Closed
        if (m_Conn.get_State() != 0)
        {
            m_Conn.Close();
        }

        return nvc;
    }

    //在siteviewdefs表中取出指定对象的Objectname和recid
    String[] GetLocalObjectNameInfo(String objectname)
    {
        // Returns [defrecid, fdalias] of the base-perspective business object definition named
        // objectname. Only the first row is read, and both entries stay null when no row matches.
        // Single quotes in the name are doubled so it stays one SQL literal.
        m_Cmd.set_CommandText("select defrecid,fdalias from siteviewdefs where fdobtype ='BusinessObjectDef' and fdname="+"'" +String.valueOf(objectname).replace("'", "''")+"'" + " and perspective ='(base)'");
        String[] objectnameinfo=new String[2];
        SqlDataReader sdr = (SqlDataReader) (Object) m_Cmd.ExecuteReader();
        try
        {
            if(sdr.Read()) 
            {
                objectnameinfo[0] = sdr.get_Item(0).toString();
                objectnameinfo[1] = sdr.get_Item(1).toString();
            }
        }
        finally
        {
            sdr.Close();
        }
        return objectnameinfo;
    }

    //返回数据集并连表查询相关关联信息
    List<String> GetAssociateList()
    {
        
        // Returns the details XML of every relationship definition whose text contains
        // LinkedTo="name", with quotes in the name doubled.
        List<String> returnlist = new Vector<String>();

        // If ConnectDB failed, it has already logged the error and no command exists, so nothing
        // is queried.
        if (!ConnectDB())
        {
            return returnlist;
        }
        // 1 = ConnectionState.Open
        if (m_Conn.get_State() == 1)
        {
            m_Cmd = (SqlCommand) (Object) m_Conn.CreateCommand();
            m_Cmd.set_CommandText("select fddetails from siteviewdefs where fdobtype='relationshipdef' and fddetails like '%LinkedTo=\"" + String.valueOf(m_ObjectName).replace("'", "''") + "\"%'");
            SqlDataReader sdr = (SqlDataReader) (Object) m_Cmd.ExecuteReader();

            try
            {
                
                while (sdr.Read())
                {
                    returnlist.add(sdr.GetString(0));
                }
            }
            finally
            {
                sdr.Close();
            }
        }
        return returnlist;
    }


    //构造多对多查询命令字符串
    String ConstructManyToManyCmdString(String objectname, String isreverse)
    {
        // The table is the first dot-separated segment of objectname. For example, A.B queries
        // table A, while the full A.B is matched against the link's base column.
        String objecttablename = StringStaticWrapper.Split(objectname, new String[]{"."},1)[0];
        String cmdString = null;

        // When not reversed, this row is the link source and the results are the targets. When
        // reversed, this row is the target and the results are the sources.
        if (!ClrBoolean.Parse(isreverse))
        {
            cmdString = "select * from " + objecttablename + " where recid in (select targetid from siteviewlink where sourceid='" + String.valueOf(m_RowGuid).replace("'", "''") + "' and targetbase='" + String.valueOf(objectname).replace("'", "''") + "')";
        }
        else
        {
            cmdString = "select * from " + objecttablename + " where recid in (select sourceid from siteviewlink where targetid='" + String.valueOf(m_RowGuid).replace("'", "''") + "' and sourcebase='" + String.valueOf(objectname).replace("'", "''") + "')";
        }
        

        return cmdString;
    }

    //构造单向查询命令字符串
    String ConstructOneToManyCmdString(List<String> list, String isreverse)
    {
        // Selects the rows of list[0] whose list[1] field equals list[3] on the list[2] row with
        // recid m_RowGuid. The row id has its quotes doubled.
        String cmdString = null;

        if (!ClrBoolean.Parse(isreverse))
        {
            cmdString = "select * from " + list.get(0) + " as c where c.recid in (select a.recid from " + list.get(0) + " as a inner join " + list.get(2) + " as b on a." + list.get(1) + " = b." + list.get(3) + " where b.recid='" + String.valueOf(m_RowGuid).replace("'", "''") + "')";
        }
        else
        {
            cmdString = "select * from " + list.get(0) + " as c where c.recid in (select a.recid from " + list.get(0) + " as a inner join " + list.get(2) + " as b on a." + list.get(1) + " = b." + list.get(3) + " where b.recid='" + String.valueOf(m_RowGuid).replace("'", "''") + "')";
        }


        return cmdString;
    }


    //解析Constraint节点的inner xml，返回链码和链码链接字段集合
    List<String> InnerTextResolve(String innertext)
    {
        List<String> templist = new Vector<String>();
        // Only the first and last dot-separated segments are kept, and each is cut at its first
        // plus sign if it has one. For example, X+1.Y.Z gives [X, Z].
        String[] temparr = StringStaticWrapper.Split(innertext, new String[]{"."},0);
        String tempstr = "";

        Integer tagint = 0;
        
        tagint = (Integer) temparr[0].indexOf("+");
        if (tagint != -1)
        {
            templist.add(StringStaticWrapper.Remove(temparr[0],tagint));
        }
        else
        {
            templist.add(temparr[0]);
        }

        tagint = (Integer)temparr[temparr.length - 1].indexOf("+");
        if (tagint != -1)
        {
            templist.add(StringStaticWrapper.Remove(temparr[temparr.length - 1],tagint));
        }
        else
        {
            templist.add(temparr[temparr.length - 1]);
        }


        //以下判断字段名是否为外链接
        if (templist.get(1).indexOf("Link") > -1)
        { }


        //查询发起登记表对象的图纸信息
        m_Cmd.set_CommandText("select fddetails from siteviewdefs where fdobtype='BusinessObjectDef' and fdname='"+String.valueOf(templist.get(0)).replace("'", "''")+"' and Perspective='(Base)'");

        //返回结果
        String objectdetails = "";


        SqlDataReader sdrfddetails = null;
        try
        {
            sdrfddetails = (SqlDataReader) (Object) m_Cmd.ExecuteReader();
            if (sdrfddetails.Read())
            {
                // Only the first matching definition is read. If none matches, or the query
                // throws, objectdetails stays empty.
                objectdetails = sdrfddetails.get_Item("fddetails").toString();
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(sdrfddetails != null)
            {
                sdrfddetails.Close();
            }
        }

        XmlDocument document = new XmlDocument();
        document.LoadXml(objectdetails);
        XmlNodeList nodelist = (XmlNodeList) document.GetElementsByTagName("FieldDef");
        XmlNodeList nodelist1 = null;
        Boolean recidFlag = false;
        IEnumerator it1 = nodelist.GetEnumerator();
        m: while (it1.MoveNext())
        {
            XmlNode node = (XmlNode)it1.get_Current();
            // The field being checked is the last segment resolved above, compared with each
            // FieldDef's Name attribute.
            if (templist.get(1).equals(node.get_Attributes().get_ItemOf("Name").get_Value()))
            {
                nodelist1 = (XmlNodeList)node.get_ChildNodes();
                IEnumerator it2 = nodelist1.GetEnumerator();
                while (it2.MoveNext())
                {
                    XmlNode xn = (XmlNode)it2.get_Current();
                    // A LinkField child whose text parses as true marks the field as a link.
                    // Without one, the flag stays false.
                    if ("LinkField".equals(xn.get_LocalName()))
                    {
                        recidFlag = ClrBoolean.Parse(xn.get_InnerText());
                        break m;
                    }
                }
                // only the first matching field is examined
                break m;
            }
        }


        if (recidFlag)
        {
            // Link fields are joined on their companion column; for example, Owner becomes
            // Owner_RecID.
            templist.set(1, templist.get(1) + "_RecID");
        }

        return templist;
    }


    /**
     * Escapes &, < and > so that cell values can sit as element text. The & replacement runs first
     * so that the entities added by the later replacements are not escaped again.
     */
    private static String escapeXml(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    //连接数据库
    Boolean ConnectDB()
    {
        try
        {
            // m_Conn is assigned before Open, so it is non-null even when opening fails, which
            // lets GetResut check its state afterwards.
            m_Conn = new SqlConnection(m_ConnectionString);
            m_Conn.Open();

            return true;
        }
        catch (system.Exception ex)
        {
            m_ErrorMsg = m_ErrorMsg + ex.getMessage() + "\r\n";
            return false;
        }
    }

    //以下为属性字段
    public String get_RowGuid()
    {
        return m_RowGuid;
    }

    public void set_RowGuid(String value)
    {
        m_RowGuid = value;
    }

    public String get_ObjectName()
    {
        return m_ObjectName;
    }

    public void set_ObjectName(String value)
    {
        m_ObjectName = value;
    }
}
