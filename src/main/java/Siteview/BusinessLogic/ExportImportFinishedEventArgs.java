/*
 * Carries the outcome of an export or import to event handlers: a success flag plus the message
 * list supplied by the caller.
 */
package Siteview.BusinessLogic;

import Siteview.MessageInfoList;

import system.EventArgs;

public class ExportImportFinishedEventArgs extends EventArgs
{
    private Boolean m_bSuccess = false;
    private MessageInfoList m_errList;

    public ExportImportFinishedEventArgs(Boolean bSuccess, MessageInfoList errHolder)
    {
        m_bSuccess = bSuccess;
        m_errList = errHolder;
    }

    public MessageInfoList get_ErrorList()
    {
        return m_errList;
    }

    public Boolean get_Successful()
    {
        return m_bSuccess;
    }
}
