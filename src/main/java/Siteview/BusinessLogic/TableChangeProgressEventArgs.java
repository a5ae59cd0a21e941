/*
 * Carries a progress message for one named table, both set once by the constructor and exposed
 * read-only; either stays null if passed null.
 */
package Siteview.BusinessLogic;

import system.EventArgs;

public class TableChangeProgressEventArgs extends EventArgs
{
    private String m_strProgressMessage = "";
    private String m_strTableName = "";

    public TableChangeProgressEventArgs(String strTableName, String strProgress)
    {
        this.m_strTableName = strTableName;
        this.m_strProgressMessage = strProgress;
    }

    public String get_ProgressMessage()
    {
        return this.m_strProgressMessage;
    }

    public String get_TableName()
    {
        return this.m_strTableName;
    }
}
