/*
 * Holds a folder name and query XML as definition data, copied, written and read along with the
 * DefinitionObject base; the query object is built from the XML on each get_SiteviewQuery call,
 * not kept.
 */
package Siteview;

/** A stored (named) query: its folder and the XML of its SiteviewQuery. */
public class QueryGroupDef extends DefinitionObject
{
	private String m_strFolder = "";
	private String m_strSiteviewQueryXml = "";

	public QueryGroupDef()
	{
	}

	public static String get_ClassName()
	{
		return "QueryGroupDef";
	}

	@Override
	public String get_SerializeClassName()
	{
		return "QueryGroup";
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		QueryGroupDef o = (QueryGroupDef)def;
		m_strFolder = o.m_strFolder;
		m_strSiteviewQueryXml = o.m_strSiteviewQueryXml;
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] str = new String[1];
		serial.GetCoreProperty("Folder", str);
		// Null becomes empty, so the getters return text after reading.
		m_strFolder = (str[0] == null) ? "" : str[0];
		// Cleared so that if GetGeneralProperty leaves the array untouched, the folder text is not
		// taken as the query XML.
		str[0] = null;
		serial.GetGeneralProperty("SiteviewQuery", str);
		m_strSiteviewQueryXml = (str[0] == null) ? "" : str[0];
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		QueryGroupDef def = new QueryGroupDef();
		def.Deserialize(serial);
		return def;
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Folder", m_strFolder);
		serial.SetGeneralProperty("SiteviewQuery", m_strSiteviewQueryXml);
		return serial;
	}

	public String get_Folder()
	{
		return m_strFolder;
	}

	public String get_SiteviewQueryAsXml()
	{
		return m_strSiteviewQueryXml;
	}

	public void set_SiteviewQueryAsXml(String value)
	{
		// ConfirmEditMode is called before the change, and the dirty flag is set after it.
		ConfirmEditMode();
		m_strSiteviewQueryXml = value;
		SetDefDirty(true);
	}

	/** A new query read from the stored XML; null when there is none. */
	public SiteviewQuery get_SiteviewQuery()
	{
		if (m_strSiteviewQueryXml == null || m_strSiteviewQueryXml.length() == 0)
		{
			return null;
		}
		// Changes to the returned query leave the stored XML as it is; write them back through
		// set_SiteviewQueryAsXml.
		return SiteviewQuery.FromXml(m_strSiteviewQueryXml);
	}
}
