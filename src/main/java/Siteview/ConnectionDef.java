/*
 * Base of connection definitions, with two factories and a name parser. Create by type builds an
 * external database connection and throws for any other type. Create by element builds one only
 * when the element's name matches, ignoring case, and loads it from the element's XML.
 */
package Siteview;

import clr.System.StringStaticWrapper;

import system.Xml.XmlElement;

// A connection to a data source. Connection names may carry their group: "External:Name".
public abstract class ConnectionDef extends DefinitionObject
{
	protected ConnectionDef()
	{
	}

	public abstract ConnectionDefGroup get_ConnectionGroup();

	public static ConnectionDef Create(ConnectionDefType type)
	{
		if (type == ConnectionDefType.ExternalDatabase)
			return new ExternalDbConnectionDef();
		throw new SiteviewException("Unknown connection type: " + type, "ConnectionDef.Create");
	}

	// the connection held by the element, by the element's name
	public static ConnectionDef Create(XmlElement element)
	{
		ExceptionUtils.ThrowIfNullArgument(element, "element", "ConnectionDef.Create");
		// Any other element name gives null rather than an exception.
		if (StringStaticWrapper.Compare(element.get_Name(), ExternalDbConnectionDef.get_ClassName(), true) != 0)
			return null;
		ConnectionDef def = Create(ConnectionDefType.ExternalDatabase);
		def.FromXml(element.get_OuterXml());
		return def;
	}

	public static void ParseName(String strConnectionName, ConnectionDefGroup[] group, String[] strName)
	{
		String str = (strConnectionName == null) ? "" : strConnectionName.trim();
		group[0] = ConnectionDefGroup.External;
		strName[0] = str;
		int nColon = str.indexOf(':');
		// Only a colon after the first character splits the name, and only when the prefix names a
		// group in any case. For example, "internal : Db1" gives Internal and "Db1". Both
		// "Other:Db1" and ":Db1" stay External and keep the whole trimmed text.
		if (nColon > 0)
		{
			for (ConnectionDefGroup grp : ConnectionDefGroup.values())
			{
				if (grp.name().equalsIgnoreCase(str.substring(0, nColon).trim()))
				{
					group[0] = grp;
					strName[0] = str.substring(nColon + 1).trim();
				}
			}
		}
	}
}
