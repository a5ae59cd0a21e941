/*
 * Builds BusinessObject instances either from a data row or from an XML element. Both paths look
 * up a BusinessObjectDef in the supplied builder's metadata repository, create an empty object
 * from that definition, and then have the object fill itself from the source, so the builder must
 * have a working repository.
 */
package Siteview.BusinessLogic;

import Siteview.ExceptionUtils;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Data.DataRow;
import system.Xml.XmlElement;

public class BusObFactory {
	
	protected BusObFactory() {
	}

	public static BusinessObject CreateFromDataRow(String strBusObName, DataRow row, BusObBuilder bob, Boolean bSupressRelatedData) {
		
		BusinessObject businessObject = null;
		String tableName = "";
		// A "BusObName" column in the row's table takes priority over the table name, so one
		// result table can hold rows of several object types; the value is trimmed to drop
		// padding.
		if (row.get_Table().get_Columns().Contains("BusObName")) {
			tableName = row.get_Item("BusObName").toString().trim();
		}
		else {
			tableName = row.get_Table().get_TableName();
		}

		BusinessObjectDef busObDef = bob.get_MetaDataRepository().GetBusObDef(tableName, Boolean.valueOf(true));
		businessObject = BusinessObject.CreateFromDef(busObDef);

		businessObject.SerializeFromDataRow(row, bob, bSupressRelatedData);

		return businessObject;		
	}
	
	public static BusinessObject CreateFromXml(XmlElement element, BusObBuilder bob) {
		
		ExceptionUtils.ThrowIfNullArgument(element, "element", "BusObFactory.CreateFromXml");
		    
		// The third argument makes the tag check case-insensitive, so an element named
		// "businessobject" is also accepted.
		if (0 != StringStaticWrapper.Compare(element.get_Name(), "BusinessObject", true)) {
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "BusinessObject"), "element");
		}
		String attribute = element.GetAttribute("Name");
		// The type name must be known before the repository lookup, so an empty Name attribute is
		// rejected here.
		if (attribute.equals("")) {
			throw new ArgumentException(Res.get_Default().GetString("BusObFactory.NameMissingFromXml"), "element");
		}
		
		BusinessObject businessObject = BusinessObject.CreateFromDef(bob.get_MetaDataRepository().GetBusObDef(attribute, Boolean.valueOf(true)));
		if (businessObject == null) {
			throw new  SiteviewException(Res.get_Default().GetString("BusObFactory.UnableToCreateBusOb"), "BusObFactory.CreateFromXml", null);
		}
		businessObject.SerializeFromXml(element, bob);

		return businessObject;		
	}
	
	
}
