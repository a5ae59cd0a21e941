/*
 * Carries import or export progress to event handlers as the current row number and the total row
 * count.
 */
package Siteview.BusinessLogic;

import system.EventArgs;

public class ExportImportRowEventArgs extends EventArgs
{
    private Integer m_nRowNumber;
    private Integer m_nTotalRows;

    public ExportImportRowEventArgs(Integer nRowNumber, Integer nTotalRows)
    {
        m_nRowNumber = nRowNumber;
        m_nTotalRows = nTotalRows;
    }

    public Integer get_CurrentRow()
    {
        return m_nRowNumber;
    }

    public Integer get_TotalRows()
    {
        return m_nTotalRows;
    }
}
