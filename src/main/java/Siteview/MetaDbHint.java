/*
 * Adds text content to the DbHint base: it is copied with the base data, written after the base
 * data by Serialize and read back in that same order by Deserialize.
 */
package Siteview;

// A named database setting for a table or column (FixedWidth, NullAllowed, Unique, UseUnicode, DefaultValue...).
public class MetaDbHint extends DbHint
{
	private String m_strContent = "";

	public String get_Content()
	{
		return m_strContent;
	}

	/**
	 * Words match in any case, so "Yes" gives true and "NO" gives false; anything else, such as ""
	 * or "2", gives bDefault.
	 */
	public Boolean get_ContentAsBool(Boolean bDefault)
	{
		String str = m_strContent.trim();
		if (str.equalsIgnoreCase("true") || str.equals("1") || str.equalsIgnoreCase("yes"))
			return true;
		if (str.equalsIgnoreCase("false") || str.equals("0") || str.equalsIgnoreCase("no"))
			return false;
		return bDefault;
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		m_strContent = ((MetaDbHint)def).m_strContent;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] strContent = new String[1];
		serial.GetCoreProperty(strContent);
		m_strContent = strContent[0].trim();
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty(m_strContent);
		return serial;
	}
}
