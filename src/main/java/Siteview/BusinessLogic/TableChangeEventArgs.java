/*
 * Carries event data for a change to one table: the table name, the kind of change, its position
 * among the tables being processed and whether it is a system table. Values are fixed by the
 * constructor and only read afterwards.
 */
package Siteview.BusinessLogic;

import Siteview.TableChangeEventType;

import system.EventArgs;

public class TableChangeEventArgs extends EventArgs
{
    private Boolean m_bSystemTable = false;
    private TableChangeEventType m_chgType;
    private Integer m_nTableNumber;
    private Integer m_nTotalTables;
    private String m_strTableName = "";

    /**
     * The table name defaults to empty text only until this constructor assigns it, so a null
     * argument stays null.
     */
    public TableChangeEventArgs(String strTableName, TableChangeEventType chgType, Integer nTableNumber, Integer nTotalTables, Boolean bSystemTable)
    {
        this.m_strTableName = strTableName;
        this.m_chgType = chgType;
        this.m_nTableNumber = nTableNumber;
        this.m_nTotalTables = nTotalTables;
        this.m_bSystemTable = bSystemTable;
    }

    public TableChangeEventType get_ChangeType()
    {
        return this.m_chgType;
    }

    public Boolean get_SystemTable()
    {
        return this.m_bSystemTable;
    }

    public String get_TableName()
    {
        return this.m_strTableName;
    }

    public Integer get_TableNumber()
    {
        return this.m_nTableNumber;
    }

    public Integer get_TotalNumberOfTables()
    {
        return this.m_nTotalTables;
    }
}
