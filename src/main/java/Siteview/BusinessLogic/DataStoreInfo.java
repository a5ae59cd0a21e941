/*
 * Keeps data-store metadata as name/value strings in an RWHashtable and round-trips it through
 * XML. SerializeFromXml reads Name and Content attributes from Meta elements under a DataStoreInfo
 * element into the table. SerializeToXml writes each entry back as a Meta element while holding
 * the table's reader lock. Named properties such as Engine and Version read and write fixed keys
 * through GetInfo and SetInfo.
 */
package Siteview.BusinessLogic;

import Siteview.RWHashtable;
import Siteview.StringUtils;
import Siteview.Xml.XmlWrapper;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.DictionaryEntry;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

public class DataStoreInfo
{
	private RWHashtable m_Info;


	public DataStoreInfo()
	{
        m_Info = new RWHashtable();
	}


	public String GetInfo(String strInfo)
	{
		return (String)(m_Info.Item(strInfo));
	}


	public void SerializeFromXml(String strXml)
	{
        XmlDocument doc = new XmlDocument();

		doc.LoadXml(strXml);
		// The element found under the document root is handed on as is; the element overload
		// rejects it if it is null or not named DataStoreInfo.
		XmlElement xeDataStroeInfo = XmlUtils.GetElementAsElement(doc.get_DocumentElement(), "DataStoreInfo");
		SerializeFromXml(xeDataStroeInfo);
	}


	public void SerializeFromXml(XmlElement xeInfoDataStore)
	{
		// The tag check ignores case, so "datastoreinfo" is accepted as well.
		if (xeInfoDataStore == null || StringStaticWrapper.Compare(xeInfoDataStore.get_Name(), "DataStoreInfo", true) != 0)
		{
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "DataStoreInfo"), "xeInfoDataStore");
		}
		else
		{
			// Now we can process the child nodes
			if (xeInfoDataStore != null)
			{
                XmlElement xeMeta = null;
				String strName;
				String strVal;
				
				// GetElementsByTagName returns Meta elements at any depth below this element, in
				// document order, not just direct children.
				IEnumerator enmerator = xeInfoDataStore.GetElementsByTagName("Meta").GetEnumerator();
				
				while(enmerator.MoveNext())
				{
					XmlNode xn = (XmlNode)(enmerator.get_Current());
					
					if (xn instanceof XmlElement)
					{
						xeMeta = (XmlElement)xn;
						
						strName = xeMeta.GetAttribute("Name");
						strVal = xeMeta.GetAttribute("Content");
						m_Info.set(strName, strVal);
					}
				}
			}
		}
	}

	public void SerializeToXml(XmlWrapper wrapperXml)
	{
		// Output is positioned at DataStoreInfo depth inside Siteview before the entries are
		// written, and returned to Siteview depth afterwards.
		wrapperXml.SetTagDepth(new Object[] {"DataStoreInfo", "Siteview"});
		
		// The reader lock keeps the table stable while it is enumerated. The finally block
		// releases the lock even if writing an entry throws.
		m_Info.AcquireReaderLock();
		
		try
		{
			IEnumerator enmerator = m_Info.get_Coll().GetEnumerator();
			
			while(enmerator.MoveNext())
			{
				DictionaryEntry ds = (DictionaryEntry)(enmerator.get_Current());
				wrapperXml.get_XmlWriter().WriteStartElement("Meta");
				wrapperXml.get_XmlWriter().WriteAttributeString("Name", (String)(ds.get_Key()));
				wrapperXml.get_XmlWriter().WriteAttributeString("Content", (String)(ds.get_Value()));
				wrapperXml.get_XmlWriter().WriteEndElement();
			}
		}
		finally
		{
			m_Info.ReleaseReaderLock();
		}
		
		wrapperXml.SetTagDepth(new Object[] {"Siteview"});
	}


	public void SetInfo(String strName, String strValue)
	{
		m_Info.set(strName, strValue);
	}


	public String ToXml()
	{
        // A fresh wrapper means the returned text holds only this object's DataStoreInfo section.
        XmlWrapper wrapperXml = new XmlWrapper();
		SerializeToXml(wrapperXml);
		return wrapperXml.GetXml();
	}


	public String get_Engine()
	{
		return GetInfo("Engine");
	}

	public void set_Engine(String Value)
	{
		SetInfo("Engine", Value);
	}


	public String get_Name()
	{
		return GetInfo("Name");
	}
	public void set_Name(String Value)
	{
		SetInfo("Name", Value);
	}


	public String get_OwnerName()
	{
		// The owner name is stored under the key "Owner", so its Meta element carries
		// Name="Owner".
		return GetInfo("Owner");
	}

	public void set_OwnerName(String Value)
	{
		SetInfo("Owner", Value);
	}


	public String get_ServerName()
	{
		return GetInfo("ServerName");
	}

	public void set_ServerName(String Value)
	{
		SetInfo("ServerName", Value);
	}


	public String get_Version()
	{
		return GetInfo("Version");
	}

	public void set_Version(String Value)
	{
		SetInfo("Version", Value);
	}

}
