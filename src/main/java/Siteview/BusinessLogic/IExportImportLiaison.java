/*
 * Exports the system to a file and imports data with overwrite and validate-only options. Also
 * reads a package file's name, description and version.
 */
package Siteview.BusinessLogic;

import Siteview.MessageInfoList;

public interface IExportImportLiaison {
	public void ExportSystem(String destinationFileName);
	public void ImportData(String sourceFileName, Boolean overwriteExisting, Boolean onlyValidate, MessageInfoList[] messages);
	/**
	 * Results come back through the array parameters, with found and lastError reporting the
	 * outcome.
	 */
	public void GetNameDescVersionFromFadFile(String filePath, String[] name, String[] description, String[] version, Boolean[] found, String[] lastError);
}
