/*
 * Identifies a virtual business object by an id and a name, trimming both when they are set
 * through the constructor or the setters. Two keys match when both parts are equal ignoring case.
 * The key round-trips through XML as one element with one attribute for each part: SerializeTo
 * writes that element, and SerializeFrom reads the attributes at the reader's current position.
 */
package Siteview.BusinessLogic;

import Siteview.IVirtualBusObKey;

import clr.System.StringStaticWrapper;

import system.Xml.XmlTextReader;
import system.Xml.XmlTextWriter;

public class VirtualBusObKey implements IVirtualBusObKey
{
	// Nested Types
	private class Tags
	{
		public String Id;
		public String Key;
		public String Name;

		public Tags()
		{
			Id = "I";
			Key = "K";
			Name = "N";
		}
	}

	// Fields
	private String m_strId = "";
	private String m_strName = "";

	// Methods
	public VirtualBusObKey()
	{
	}

	public VirtualBusObKey(final String strId, final String strName)
	{
		// A null id or name throws here, since trim is called on it.
		m_strId = strId.trim();
		m_strName = strName.trim();
	}

	@Override
	public IVirtualBusObKey Clone()
	{
		final VirtualBusObKey key = new VirtualBusObKey();
		key.CopyContents(this);
		return key;
	}

	public Boolean Compare(final VirtualBusObKey key)
	{
		return ((StringStaticWrapper.Compare(m_strId, key.m_strId, true) == 0) && (StringStaticWrapper.Compare(m_strName, key.m_strName, true) == 0));
	}

	protected void CopyContents(final VirtualBusObKey key)
	{
		m_strId = key.m_strId;
		m_strName = key.m_strName;
	}

	public void SerializeFrom(final XmlTextReader reader)
	{
		// Values read from XML are stored as they are, without the trimming the setters apply.
		m_strId = reader.GetAttribute("I");
		m_strName = reader.GetAttribute("N");
	}

	public void SerializeTo(final XmlTextWriter writer)
	{
		writer.WriteStartElement("K");
		writer.WriteAttributeString("I", m_strId);
		writer.WriteAttributeString("N", m_strName);
		writer.WriteEndElement();
	}

	// Properties
	@Override
	public String get_Id() { return m_strId; }
	public void set_Id(final String value) { m_strId = value.trim(); }
	public String get_Name() { return m_strName; }
	public void set_Name(final String value) { m_strName = value.trim(); }
}
