/*
 * Holds the named database hints for one engine and version pair; an empty engine and version mean
 * all engines. Hint names are unique without regard to case, because AddHint replaces a hint of
 * the same name. The XML element name is kept in m_strXmlTag, so a set read under one element name
 * is written back under the same name. DbHintManager overwrites the tag with its own.
 */
package Siteview;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

// The hints of a table or column for one database engine and version; no engine means all engines.
public class DbEngineHints extends SerializableDef
{
	private String m_strXmlTag = "DbEngineHints";
	private String m_strEngine = "";
	private String m_strVersion = "";
	private ArrayList m_alHints = new ArrayList();

	public DbEngineHints()
	{
	}

	public DbEngineHints(String strEngine, String strVersion)
	{
		m_strEngine = (strEngine == null) ? "" : strEngine;
		m_strVersion = (strVersion == null) ? "" : strVersion;
	}

	public String get_Engine()
	{
		return m_strEngine;
	}

	public String get_Version()
	{
		return m_strVersion;
	}

	public Boolean IsFor(String strEngine, String strVersion)
	{
		// Both parts must match without regard to case, and null arguments count as "", so
		// IsFor(null, null) matches the set for all engines.
		return StringStaticWrapper.Compare(m_strEngine, (strEngine == null) ? "" : strEngine, true) == 0 && StringStaticWrapper.Compare(m_strVersion, (strVersion == null) ? "" : strVersion, true) == 0;
	}

	void set_XmlTag(String value)
	{
		// Null or empty values are ignored, so the tag never becomes empty.
		if (value != null && value.length() > 0)
			m_strXmlTag = value;
	}

	public ICollection get_DbHintCollection()
	{
		return m_alHints;
	}

	public DbHint GetHintByName(String strName)
	{
		for (IEnumerator it = m_alHints.GetEnumerator(); it.MoveNext();)
		{
			DbHint hint = (DbHint)it.get_Current();
			if (StringStaticWrapper.Compare(hint.get_Name(), strName, true) == 0)
				return hint;
		}
		return null;
	}

	public void AddHint(DbHint hint)
	{
		// The replacement goes to the end of the list rather than taking the old hint's place.
		DbHint existing = GetHintByName(hint.get_Name());
		if (existing != null)
			m_alHints.Remove(existing);
		m_alHints.Add(hint);
	}

	public MetaDbHint GetMetaDbHintByName(String strName)
	{
		DbHint hint = GetHintByName(strName);
		// A hint of that name that is not a MetaDbHint yields null, as if absent.
		return (hint instanceof MetaDbHint) ? (MetaDbHint)hint : null;
	}

	public Boolean GetMetaDbHintContentByNameAsBool(String strName, Boolean bDefault)
	{
		MetaDbHint hint = GetMetaDbHintByName(strName);
		return (hint == null) ? bDefault : hint.get_ContentAsBool(bDefault);
	}

	public DbEngineHints CloneHints()
	{
		DbEngineHints clone = new DbEngineHints(m_strEngine, m_strVersion);
		clone.m_strXmlTag = m_strXmlTag;
		for (IEnumerator it = m_alHints.GetEnumerator(); it.MoveNext();)
			clone.m_alHints.Add(((DbHint)it.get_Current()).CloneHint());
		return clone;
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		DbEngineHints hints = new DbEngineHints();
		hints.m_strXmlTag = serial.GetElementName();
		hints.Deserialize(serial);
		return hints;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] value = new String[1];
		serial.GetCoreProperty("Engine", value);
		// Values are trimmed, so " Oracle " read from a definition matches "Oracle" in IsFor.
		m_strEngine = value[0].trim();
		serial.GetCoreProperty("Version", value);
		m_strVersion = value[0].trim();
		ArrayList[] alHints = new ArrayList[1];
		serial.GetGeneralListProperty("Hints", alHints, Type.GetType(DbHint.class.getName()), this);
		m_alHints = alHints[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);
		serial.SetCoreProperty("Engine", m_strEngine);
		serial.SetCoreProperty("Version", m_strVersion);
		serial.SetGeneralListProperty("Hints", m_alHints, Type.GetType(DbHint.class.getName()));
		return serial;
	}

	public String get_SerializeClassName()
	{
		return m_strXmlTag;
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "";
	}

	public String get_SerializeSpecificPropertyRoot()
	{
		return "";
	}
}
