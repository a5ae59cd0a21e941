/*
 * Builds SystemTableDef objects, either empty or loaded from an XML resource that can hold several
 * schema versions of one table. The resource "SystemTables.Resources.<name>.xml" is read from the
 * executing assembly. If the load fails or returns nothing, a SiteviewException is thrown.
 */
package Siteview.BusinessLogic;

import Siteview.ResourceUtils;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import system.Collections.IEnumerator;
import system.Convert;
import system.Reflection.Assembly;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNodeList;

public class SystemTableDefFactory
{

	public static SystemTableDef Create(BllOrchestrator orch, DataStoreService srvDataStore, Boolean bInitialDbSetup, Integer nAddedInVersion)
	{
		return new SystemTableDef(orch, srvDataStore, bInitialDbSetup, nAddedInVersion);
	}

	/**
	 * Returns null when no entry matches the desired version and none lies below it.
	 */
	public static SystemTableDef Create(String strTableName, Integer nDesiredVersion, Integer nAddedInVersion, BllOrchestrator orch, DataStoreService srvDataStore, Boolean bInitialDbSetup)
	{
		SystemTableDef stabledef = null;
		String xml = GetXmlResourceAsString(strTableName);
		XmlDocument xmlDoc = new XmlDocument();
		xmlDoc.LoadXml(xml);
		XmlNodeList nodeList = xmlDoc.get_DocumentElement().GetElementsByTagName("SystemTableDef");
		Integer nVersion = Integer.valueOf(0);
		Integer nFoundVersion = Integer.valueOf(0);
		XmlElement tableElement = null;
		XmlElement element;
		// Take the exact schema version, otherwise the highest one below it
		for(IEnumerator ienum = nodeList.GetEnumerator(); ienum.MoveNext();)
		{
			element = (XmlElement)ienum.get_Current();
			String strVersion = element.GetAttribute("Schema");
			strVersion = strVersion.trim();
			nVersion = Convert.ToInt32(strVersion);
			if(nVersion.intValue() == nDesiredVersion.intValue())
			{
				tableElement = element;
				break;
			}
			// A fallback must be above 0 and below the desired version: with desired 5 and entries
			// 2, 4 and 7, entry 4 is chosen, while with only entry 7, nothing is.
			if(nVersion.intValue() > nFoundVersion.intValue() && nVersion.intValue() < nDesiredVersion.intValue())
			{
				tableElement = element;
				nFoundVersion = nVersion;
			}
		}

		if(tableElement != null)
		{
			stabledef = Create(orch, srvDataStore, bInitialDbSetup, nAddedInVersion);
			// The chosen element's whole outer XML, including its own tag, is what FromXml parses.
			stabledef.FromXml(tableElement.get_OuterXml());
		}
		return stabledef;
	}

	static String GetXmlResourceAsString(String strResourceName)
	{
		try
		{
			Assembly asmCurrent = Assembly.GetExecutingAssembly();
			String strResource = "SystemTables.Resources." + strResourceName + ".xml";
			String strResult = ResourceUtils.GetResourceFileData(asmCurrent, strResource);
			// A null or empty result counts as a failure to load.
			if(strResult == null || strResult.length() == 0)
				throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SystemTableDefFactory.UnableToLoadResource"), "NAME", strResourceName), "SystemTableDefFactory.GetXmlResourceAsString", null);
			else
				return strResult;
		} catch(system.Exception ex) {
			// Any system.Exception raised while loading is rethrown as a SiteviewException with
			// the same message, keeping the original as its cause.
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SystemTableDefFactory.UnableToLoadResource"), "NAME", strResourceName), "SystemTableDefFactory.GetXmlResourceAsString", ex);
		}
	}
}
