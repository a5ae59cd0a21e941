package Siteview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import system.Reflection.Assembly;
import system.Resources.MissingManifestResourceException;

/**
 Access to the resources embedded with an assembly (files on its class path).
*/
public final class ResourceUtils
{
	// the named resource sets and the resource files holding them
	private static final String s_strDefaultName = "Default";
	private static final String s_strDefaultBaseName = "Siteview.BusinessLogic.Properties.Resources";

	private ResourceUtils()
	{
	}

	/**
	 The reader of a named resource set: "Default" is the business layer's texts file
	 (Siteview/BusinessLogic/Properties/Resources.properties); other names are taken as the base name.
	*/
	public static ResxReader GetNamedResourceManager(String strName, Assembly assembly)
	{
		// The name is compared case-sensitively. A null name gives a null base name.
		String strBaseName = s_strDefaultName.equals(strName) ? s_strDefaultBaseName : strName;
		return new ResxReader(strBaseName, assembly);
	}

	/**
	 The text (UTF-8) of a resource file named the .NET way, "Folder.Sub.File.ext", which is read from
	 the class path as "Folder/Sub/File.ext"; null when there is no such resource.
	*/
	public static String GetResourceFileData(Assembly assembly, String strResource)
	{
		// A null resource name throws NullPointerException.
		int nExt = strResource.lastIndexOf('.');
		// Only the last dot marks the extension: "Siteview.Xml.Form.xml" is read as
		// "Siteview/Xml/Form.xml". A name with no dot, or only a leading one, is used as is.
		String strPath = (nExt > 0) ? strResource.substring(0, nExt).replace('.', '/') + strResource.substring(nExt) : strResource;
		// A null stream is allowed here; try-with-resources skips closing it.
		try (InputStream in = assembly.GetManifestResourceStream(strPath))
		{
			if (in == null)
			{
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			// A read failure is reported as a missing resource, naming the class path that was
			// tried.
			throw new MissingManifestResourceException("Could not read the resource \"" + strPath + "\": " + e.getMessage());
		}
	}
}
