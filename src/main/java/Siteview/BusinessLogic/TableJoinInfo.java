/*
 * Describes a join between a source and a target table as a join category and an ordered list of
 * field join entries. It starts as a Natural join between two empty table names, and field joins
 * are appended with AddFieldJoinInfo.
 */
package Siteview.BusinessLogic;

import Siteview.Xml.QueryJoinCategory;

import system.Collections.ArrayList;
import system.Type;

public class TableJoinInfo
{
    private ArrayList m_alFieldJoinInfos = new ArrayList();
    private QueryJoinCategory m_QueryJoinCategory = QueryJoinCategory.Natural;
    private String m_strSourceTable = "";
    private String m_strTargetTable = "";

    public void AddFieldJoinInfo(FieldJoinInfo fieldJoinInfo)
    {
        this.m_alFieldJoinInfos.Add(fieldJoinInfo);
    }

    /**
     * Returns the field joins in the order they were added, as a typed array built on each call.
     */
    public FieldJoinInfo[] get_FieldJoinInfos()
    {
        return (FieldJoinInfo[]) (FieldJoinInfo[]) this.m_alFieldJoinInfos.ToArray(Type.GetType(FieldJoinInfo.class.getName()));
    }

    public QueryJoinCategory get_JoinType()
    {
        return this.m_QueryJoinCategory;
    }

    public void set_JoinType(QueryJoinCategory value)
    {
        this.m_QueryJoinCategory = value;
    }

    public String get_SourceTable()
    {
        return this.m_strSourceTable;
    }

    public void set_SourceTable(String value)
    {
        this.m_strSourceTable = value;
    }

    public String get_TargetTable()
    {
        return this.m_strTargetTable;
    }

    public void set_TargetTable(String value)
    {
        this.m_strTargetTable = value;
    }
}
