/*
 * Exposes system export and data import over FAD files by passing the calls on to an
 * IExportImportLiaison supplied at construction, and reads a FAD file's header details through
 * FadFileUtils. The aggregate is built once on demand and then cached.
 */
package Siteview.BusinessLogic;

import Siteview.AggregateBase;
import Siteview.FadFileUtils;
import Siteview.IAggregate;
import Siteview.IAggregateFactory;
import Siteview.MessageInfoList;

import system.Type;

public class ExportImportManager implements IAggregate
{
    private AggregateBase m_aggregate;
    private IExportImportLiaison m_liaison;

    public ExportImportManager(IExportImportLiaison liaison)
    {
        m_liaison = liaison;
    }

    /**
     * The factory is consulted only while no aggregate is cached; after that, including after
     * set_Aggregate, it is ignored.
     */
    public AggregateBase CreateAggregate(IAggregateFactory factory)
    {
        if (m_aggregate == null)
        {
            m_aggregate = factory.Create(this);
        }
        return m_aggregate;
    }

    public void ExportSystem(String strFadFile)
    {
        m_liaison.ExportSystem(strFadFile);
    }

    /**
     * Each out parameter is a one-element array: the results are gathered in local arrays, then
     * copied to slot 0 of the caller's arrays, which must each have at least one element.
     */
    public void GetNameDescVersionFromFadFile(String strFadFile, String[] strName, String[] strVersion, String[] strDesc, Boolean[] bUseUnicode, String[] strCulture)
    {
        String[] name = new String[1];
        String[] version = new String[1];
        String[] desc = new String[1];
        Boolean[] useUnicode = new Boolean[1];
        String[] culture = new String[1];
        FadFileUtils.GetNameDescVersionFromFadFile(strFadFile, name, version, desc, useUnicode, culture);
        strName[0] = name[0];
        strVersion[0] = version[0];
        strDesc[0] = desc[0];
        bUseUnicode[0] = useUnicode[0];
        strCulture[0] = culture[0];
    }

    public void ImportData(String strFadFile, Boolean bOverwrite, Boolean bCreateTables, MessageInfoList[] errList)
    {
        // The caller's current list goes in through a copy array, and whatever the liaison leaves
        // there, possibly a new list, is copied back to errList[0].
        MessageInfoList[] errListCopy = new MessageInfoList[] {errList[0]};
        m_liaison.ImportData(strFadFile, bOverwrite, bCreateTables, errListCopy);
        errList[0] = errListCopy[0];
    }

    public AggregateBase get_Aggregate()
    {
        return m_aggregate;
    }

    public void set_Aggregate(AggregateBase value)
    {
        m_aggregate = value;
    }

    public String get_AggregateClassName()
    {
        // getClass returns the runtime class, so a subclass reports its own name.
        return Type.GetType(super.getClass().getName()).get_Name();
    }
}
