// Stand-in for the export/import side of the Siteview application server: the system's definitions written to a
// .fad file, and read back from one.
//
// A .fad file here is <SiteviewExport Name Description Version UseUnicode Culture> holding one
// <Definition Type="..."> per definition of the library, its XML inside, in the library's order. Name and
// Description are the settings Siteview.System.Name and Siteview.System.Description, Version the current system
// version, UseUnicode the setting Siteview.SystemStartup.Database.SupportDoubleByte.
package Siteview.Server;

import java.util.ArrayList;
import java.util.List;

import Siteview.DefRequest;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.ISettings;
import Siteview.MessageInfoList;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.IExportImportLiaison;
import Siteview.BusinessLogic.IValidateDefinition;
import Siteview.Host.HostValidationSources;

import system.NotSupportedException;
import system.Collections.IEnumerator;
import system.Globalization.CultureInfo;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public class ExportImportServer implements IExportImportLiaison
{
	private static final String Source = "ExportImportServer";

	private final DefinitionLibrary m_defLib;

	public ExportImportServer(DefinitionLibrary defLib)
	{
		m_defLib = defLib;
	}

	public void ExportSystem(String destinationFileName)
	{
		ISettings settings = m_defLib.get_Orchestrator().get_SettingsService();
		XmlDocument doc = new XmlDocument();
		XmlElement root = doc.CreateElement("SiteviewExport");
		root.SetAttribute("Name", settings.GetSettingAsString("Siteview.System.Name"));
		root.SetAttribute("Description", settings.GetSettingAsString("Siteview.System.Description"));
		root.SetAttribute("Version", String.valueOf(settings.GetCurrentSystemVersion()));
		root.SetAttribute("UseUnicode", settings.GetSettingAsBool("Siteview.SystemStartup.Database.SupportDoubleByte", false).toString());
		root.SetAttribute("Culture", CultureInfo.get_CurrentCulture().get_Name());
		doc.AppendChild(root);
		for (IEnumerator it = m_defLib.GetAllPlaceHolders().GetEnumerator(); it.MoveNext();)
		{
			PlaceHolder holder = (PlaceHolder)it.get_Current();
			IDefinition def = m_defLib.GetDefinition(DefRequest.ByHolder(holder));
			if (def == null)
			{
				continue;
			}
			XmlElement xeDef = doc.CreateElement("Definition");
			xeDef.SetAttribute("Type", def.get_DefinitionType());
			xeDef.set_InnerXml(((SerializableDef)def).ToXml());
			root.AppendChild(xeDef);
		}
		doc.Save(destinationFileName);
	}

	// every definition of the file is validated against the library and the others of the file, and its messages
	// reported; unless only validating, it is written to the library, an existing one only when overwriting
	public void ImportData(String sourceFileName, Boolean overwriteExisting, Boolean onlyValidate, MessageInfoList[] messages)
	{
		if (messages[0] == null)
		{
			messages[0] = new MessageInfoList();
		}
		XmlDocument doc = new XmlDocument();
		doc.Load(sourceFileName);
		List<IDefinition> defs = new ArrayList<IDefinition>();
		HostValidationSources valSources = new HostValidationSources(m_defLib);
		for (IEnumerator it = doc.get_DocumentElement().GetElementsByTagName("Definition").GetEnumerator(); it.MoveNext();)
		{
			XmlElement xeDef = (XmlElement)it.get_Current();
			IDefinition def = m_defLib.CreateDefFromXml(xeDef.GetAttribute("Type"), xeDef.get_InnerXml());
			defs.add(def);
			valSources.AddValidateObject((SerializableDef)def);
		}
		for (IDefinition def : defs)
		{
			String strWhat = def.get_DefinitionType() + " " + def.get_Name();
			if (!overwriteExisting && m_defLib.GetDefinition(DefRequest.ByHolder(new PlaceHolder(def))) != null)
			{
				messages[0].AddError(def.get_Name(), Source, "The " + strWhat + " exists already and is not imported.", ErrorSeverity.Normal);
				continue;
			}
			if (def instanceof IValidateDefinition && !((IValidateDefinition)def).Validate(null, valSources))
			{
				messages[0].Add(((IValidateDefinition)def).get_MessageList());
			}
			if (!onlyValidate)
			{
				m_defLib.UpdateDefinition(def);
				messages[0].AddError(def.get_Name(), Source, "The " + strWhat + " is imported.", ErrorSeverity.Low);
			}
		}
	}

	public void GetNameDescVersionFromFadFile(String filePath, String[] name, String[] description, String[] version, Boolean[] found, String[] lastError) { throw new NotSupportedException(); }
}
