// Stand-in for the export/import side of the Siteview application server: the system's definitions written to a
// .fad file, and read back from one.
package Siteview.Server;

import Siteview.MessageInfoList;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.IExportImportLiaison;

import system.NotSupportedException;

public class ExportImportServer implements IExportImportLiaison
{
	private final DefinitionLibrary m_defLib;

	public ExportImportServer(DefinitionLibrary defLib)
	{
		m_defLib = defLib;
	}

	public void ExportSystem(String destinationFileName) { throw new NotSupportedException(); }
	public void ImportData(String sourceFileName, Boolean overwriteExisting, Boolean onlyValidate, MessageInfoList[] messages) { throw new NotSupportedException(); }
	public void GetNameDescVersionFromFadFile(String filePath, String[] name, String[] description, String[] version, Boolean[] found, String[] lastError) { throw new NotSupportedException(); }
}
