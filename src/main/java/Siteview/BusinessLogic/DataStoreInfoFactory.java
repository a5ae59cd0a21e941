/*
 * Static helpers that build DataStoreInfo instances: Create returns an empty one, and the
 * CreateFromXml overloads fill a new one from an XML string or element.
 */
package Siteview.BusinessLogic;

import system.Xml.XmlElement;

public class DataStoreInfoFactory
{

	public DataStoreInfoFactory()
	{
	}

	public static DataStoreInfo Create()
	{
		DataStoreInfo dsi = new DataStoreInfo();
		return dsi;
	}

	public static DataStoreInfo CreateFromXml(String strXml)
	{
		DataStoreInfo dsi = new DataStoreInfo();
		
		if (dsi != null)
			dsi.SerializeFromXml(strXml);
		
		return dsi;
	}

	public static DataStoreInfo CreateFromXml(XmlElement xeData)
	{
		DataStoreInfo dsi = new DataStoreInfo();
		
		if (dsi != null)
			dsi.SerializeFromXml(xeData);
		
		return dsi;
	}

}
