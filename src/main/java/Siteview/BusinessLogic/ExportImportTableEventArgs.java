/*
 * Carries import or export progress to event handlers per table: the table's name, its number and
 * the total number of tables.
 */
package Siteview.BusinessLogic;

import system.EventArgs;

public class ExportImportTableEventArgs extends EventArgs
{
    private Integer m_nTableNumber;
    private Integer m_nTotalTables;
    private String m_strTableName = "";

    public ExportImportTableEventArgs(String strTableName, Integer nTableNumber, Integer nTotalTables)
    {
        m_strTableName = strTableName;
        m_nTableNumber = nTableNumber;
        m_nTotalTables = nTotalTables;
    }

    public String get_TableName()
    {
        return m_strTableName;
    }

    public Integer get_TableNumber()
    {
        return m_nTableNumber;
    }

    public Integer get_TotalNumberOfTables()
    {
        return m_nTotalTables;
    }
}
