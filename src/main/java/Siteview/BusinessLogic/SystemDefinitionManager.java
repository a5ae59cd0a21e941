/*
 * Creates or upgrades the system database tables through a schema changer. UpgradeSystemTables
 * reads the installed system version from settings: 0 means nothing is installed, so it creates
 * the tables for the current version. Any other value is stepped forward one version at a time up
 * to the software version, upgrading the tables and then dropping the ones removed at each step.
 * Every public method catches system.Exception, adds a critical error to errList[0] and returns
 * false, so errList[0] must not be null. Each call copies errList[0] into a new one-element array,
 * passes that array down and copies the slot back, so a callee may replace the list.
 */
package Siteview.BusinessLogic;

import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.ISettings;
import Siteview.MessageInfoList;

public class SystemDefinitionManager
{

	private BllOrchestrator m_orch;
	private SystemTableVersions m_systemTableVersions;
	private ISystemTablesSchemaChanger m_schemaChgr;
	private ISettings m_svcSettings;
	private BllMdr m_mdr;

	/**
	 * Takes its table definitions from the SystemTableVersions instance built in the constructor.
	 */
	public Boolean CreateSystemTables(MessageInfoList errList[])
	{
		Boolean flag = Boolean.valueOf(true);
		SystemTableDefList lstSystemTableDefs = null;
		try
		{
			lstSystemTableDefs = get_SystemTableVersions().GetSystemInfoForCurrentVersion();
			MessageInfoList msgListArg[] = new MessageInfoList[1];
			msgListArg[0] = errList[0];
			flag = CreateSystemTables(lstSystemTableDefs, msgListArg);
			errList[0] = msgListArg[0];
		} catch(system.Exception e) {
			flag = Boolean.valueOf(false);
			errList[0].AddError("", "SystemDefinitionManager.CreateSystemTables", ExceptionUtils.GetErrorMsgs(e), ErrorSeverity.Critical);
		}
		return flag;
	}

	public Boolean CreateSystemTables(SystemTableDefList lstSystemTableDefs, MessageInfoList errList[])
	{
		Boolean flag = Boolean.valueOf(true);
		try
		{
			MessageInfoList msgListArg[] = new MessageInfoList[1];
			msgListArg[0] = errList[0];
			flag = m_schemaChgr.CreateSystemTables(lstSystemTableDefs, msgListArg);
			errList[0] = msgListArg[0];
		} catch(system.Exception e) {
			flag = Boolean.valueOf(false);
			errList[0].AddError("", "SystemDefinitionManager.CreateSystemTables", ExceptionUtils.GetErrorMsgs(e), ErrorSeverity.Critical);
		}
		return flag;
	}

	public Boolean UpgradeSystemTables(MessageInfoList errList[])
	{
		Boolean flag = Boolean.valueOf(true);
		int nStartVersion = 0;
		try
		{
			nStartVersion = m_svcSettings.GetCurrentSystemVersion();
			// Version 0 means no system tables exist yet, so a full create is done instead of an
			// upgrade.
			if(nStartVersion == 0)
			{
				MessageInfoList msgListArg0[] = new MessageInfoList[1];
				msgListArg0[0] = errList[0];
				Boolean ret = CreateSystemTables(msgListArg0);
				errList[0] = msgListArg0[0];
				return ret;
			}
			MessageInfoList msgListArg[] = new MessageInfoList[1];
			msgListArg[0] = errList[0];
			flag = UpgradeSystemTables(nStartVersion, msgListArg);
			errList[0] = msgListArg[0];
		} catch(system.Exception e) {
			flag = Boolean.valueOf(false);
			errList[0].AddError("", "SystemDefinitionManager.UpgradeSystemTables", ExceptionUtils.GetErrorMsgs(e), ErrorSeverity.Critical);
		}
		return flag;
	}

	private Boolean UpgradeSystemTables(int nStartVersion, MessageInfoList errList[])
	{
		Boolean flag = Boolean.valueOf(true);
		int nVersion = nStartVersion;
		SystemTableDefList lstTables = null;
		String astrRemovedTables[][] = new String[1][];
		// Builds its own SystemTableVersions instead of reusing the one held in the field.
		SystemTableVersions versions = SystemTableVersions.Create(m_orch, m_svcSettings);
		// Already at the current software version, so nothing is changed and true is returned.
		if(nStartVersion == versions.GetCurrentSoftwareVersion().intValue())
			return Boolean.valueOf(true);
		String str[][] = new String[1][];
		// The definitions for the starting version are the baseline that the first step upgrades
		// from.
		SystemTableDefList tables = versions.GetSystemInfoForVersion(Integer.valueOf(nVersion), str);
		astrRemovedTables[0] = str[0];
		int slast = versions.get_SoftwareVersion();
		// Step through each intermediate version until the software version is reached
		while(flag && nVersion < slast) 
		{
			int v[] = new int[1];
			v[0] = nVersion;
			SystemTableDefList stabledeflist[] = new SystemTableDefList[1];
			String snext[][] = new String[1][];
			// Moves v[0] on to the next version and fills in that version's definitions and
			// removed table names; a false result stops the loop. For example, starting at 3 with
			// next versions 4 and 5, the definitions go 3 to 4, then 4 to 5.
			flag = versions.GetSystemInfoForNextVersion(v, stabledeflist, snext);
			nVersion = v[0];
			lstTables = stabledeflist[0];
			astrRemovedTables[0] = snext[0];
			MessageInfoList msgListArg1[] = new MessageInfoList[1];
			msgListArg1[0] = errList[0];
			// The short circuit skips UpgradeTables when fetching the next version failed.
			flag = flag && m_schemaChgr.UpgradeTables(tables, lstTables, m_orch, m_mdr, msgListArg1);
			errList[0] = msgListArg1[0];
			if(flag)
			{
				MessageInfoList msgListArg2[] = new MessageInfoList[1];
				msgListArg2[0] = errList[0];
				// Only the messages from the removal reach errList; its outcome does not change
				// flag.
				m_schemaChgr.RemoveSystemTables(astrRemovedTables[0], msgListArg2);
				errList[0] = msgListArg2[0];
				// The definitions just applied become the "from" side of the next step.
				tables = lstTables;
			}
		}
		return flag;
	}

	public SystemTableVersions get_SystemTableVersions()
	{
		return m_systemTableVersions;
	}

	public SystemDefinitionManager(BllOrchestrator orch, BllMdr mdr, ISystemTablesSchemaChanger schemaChgr, ISettings svcSettings)
	{
		m_orch = orch;
		m_mdr = mdr;
		m_schemaChgr = schemaChgr;
		m_svcSettings = svcSettings;
		m_systemTableVersions = SystemTableVersions.Create(orch, svcSettings);
	}
}
