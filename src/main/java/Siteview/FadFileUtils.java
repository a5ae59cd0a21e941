/*
 * Each output array's first slot is reset to an empty or false value, then filled from the
 * attributes of the first element a streaming parser meets, so every array needs at least one
 * slot. Read and XML errors become a SiteviewException naming the file.
 */
package Siteview;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

// Reads what a .fad export file says about itself: the attributes of its root element
// (Name, Version, Description, UseUnicode, Culture), without reading the rest of the file.
public class FadFileUtils
{
	public static void GetNameDescVersionFromFadFile(String strFadFile, String[] strName, String[] strVersion, String[] strDesc, Boolean[] bUseUnicode, String[] strCulture)
	{
		ExceptionUtils.ThrowIfNullOrEmptyArgument(strFadFile, "strFadFile", "FadFileUtils.GetNameDescVersionFromFadFile");
		strName[0] = "";
		strVersion[0] = "";
		strDesc[0] = "";
		bUseUnicode[0] = false;
		strCulture[0] = "";
		try (InputStream in = new FileInputStream(strFadFile))
		{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// With DTDs and external entities off, a DOCTYPE in the file cannot pull in outside
			// content.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			try
			{
				// Skips the prolog, comments and whitespace up to the first start element; the
				// condition does all the work.
				while (reader.hasNext() && reader.next() != XMLStreamConstants.START_ELEMENT)
				{
				}
				if (!reader.isStartElement())
					return;
				strName[0] = Attribute(reader, "Name");
				strVersion[0] = Attribute(reader, "Version");
				strDesc[0] = Attribute(reader, "Description");
				// Only "true", in any case, gives true; a missing or other value gives false.
				bUseUnicode[0] = Boolean.parseBoolean(Attribute(reader, "UseUnicode").trim());
				strCulture[0] = Attribute(reader, "Culture");
			}
			finally
			{
				// Closing the reader does not close the file stream; the try-with-resources above
				// does that.
				reader.close();
			}
		}
		catch (IOException | XMLStreamException e)
		{
			throw new SiteviewException("The export file " + strFadFile + " cannot be read: " + e.getMessage(), "FadFileUtils.GetNameDescVersionFromFadFile", null);
		}
	}

	private static String Attribute(XMLStreamReader reader, String strName)
	{
		String strValue = reader.getAttributeValue(null, strName);
		return (strValue == null) ? "" : strValue;
	}
}
