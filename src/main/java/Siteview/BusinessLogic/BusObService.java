package Siteview.BusinessLogic;

import Siteview.Xml.UpdatePackage;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRowCollection;
import system.DateTime;
import system.Diagnostics.Trace;
import system.TimeZone;
import system.Xml.XmlDeclaration;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public class BusObService {

	private IBusObServiceLiaison m_iLiaison;
	private MultiCurrencyService m_MultiCurrency;
	/**
	 * Fields and values are written in this namespace with prefix m_sFNS; the xsi namespace
	 * carries only the type attribute.
	 */
	private String m_nsSiteview = "http://localhost/SiteviewBOWS/Siteview.xsd";
	private String m_nsW3 = "http://www.w3.org/2001/XMLSchema";
	private String m_nsXSI = "http://www.w3.org/2001/XMLSchema-instance";
	private BllOrchestrator m_orch;
	private String m_sBOT = "BusinessObjectType";
	private String m_sFNS = "siteview";
		
	public BusObService(BllOrchestrator orch, IBusObServiceLiaison iLiaison) {
		m_iLiaison = iLiaison;
		m_orch = orch;
		// The service registers itself with the orchestrator, so orch must not be null and the
		// service built last is the one the orchestrator holds.
		m_orch.set_BusObService(this);
	}
	
	public void AddObjectsToGroup(BusObKeyList businessObjects, String groupName) {
		
	}
	
	public void AddObjectToGroup(String recID, String businessObjectName, String groupName) {
		
	}
	
	public XmlDocument BO2XML(BusinessObject bo) {
	
		// A null object gives a null document, not an empty one.
		if (bo == null)
			return null;
		
		XmlDocument xmlDoc = new XmlDocument();
		XmlDeclaration xd;
		XmlElement el;
		
		try {
			
			xd = xmlDoc.CreateXmlDeclaration("1.0", "UTF-8", null);
			xmlDoc.AppendChild(xd);
					   
			el = xmlDoc.CreateElement(m_sFNS,"BusinessObject", m_nsSiteview);
		    xmlDoc.AppendChild(el);
		    // For a business object named "Asset" this writes xsi:type="siteview:AssetType".
		    el.SetAttribute("type",
		    				m_nsXSI, 
		    				m_sFNS + ":" + bo.get_Name() + "Type");
		    
		    ProcessObject(xmlDoc, el, bo);
		    
			return xmlDoc;
		} catch (system.Exception ex) {
			// The exception is traced and then rethrown unchanged.
			Trace.WriteLine(ex.toString());
		    throw ex; 
		}
	}

	public void DeleteBusinessObject(String strBusObName, String strBusObId) {
		m_iLiaison.DeleteBusinessObject(strBusObName, strBusObId);
	}
	
	public void GatherAggregateData(String aggregateBusObName, Integer purgeDataOlderThanDays) {
		m_iLiaison.GatherAggregateData(aggregateBusObName, purgeDataOlderThanDays);
	} 
	
	/**  
	 * For a passed in HoursOfOperation definition and a pair of dates,
	 * returns the duration between the dates.
	 * 
	 * @param defHOP - HoursOfOperation definition to be used
	 * @param StartDateTime - starting date\time
	 * @param EndDateTime - ending date
	 * @return The duration in the period derived from the hours of operation
	 */
	public double GetDuration(HoursOfOperationDef defHOP, DateTime StartDateTime, DateTime EndDateTime) {
		
		// A new HoursOfOperationService is built on every call, so nothing is cached between
		// calls.
		HoursOfOperationService hsv = new HoursOfOperationService(m_orch, m_iLiaison);
		return hsv.GetDuration(defHOP, StartDateTime, EndDateTime);
	}
	
	/**  
	 * For a passed in HoursOfOperation BO ID or BO Name and a pair of dates,
	 * returns the duration between the dates.
	 * 
	 * @param strHopIDOrName - HoursOfOperation BO ID or BO Name
	 * @param StartDateTime - starting date\time
	 * @param EndDateTime - ending date
	 * @return The duration in the period derived from the hours of operation
	 */  
	public double GetDuration(String strHopIDOrName, DateTime StartDateTime, DateTime EndDateTime) {
		
		HoursOfOperationService hsv = new HoursOfOperationService(m_orch, m_iLiaison);
		return hsv.GetDuration(strHopIDOrName, StartDateTime, EndDateTime);
	}
	
	/**  
	 * Returns the DateTime reached by applying the offset to the supplied date
	 * according to the given hours of operation.
	 *  
	 * @param strHopIDOrName - HoursOfOperation BO ID or BO Name
	 * @param StartDateTime - DateTime to begin with
	 * @param OffSet - offset to apply
	 * @return the resulting DateTime
	 */
	public DateTime GetTargetDateTime(String strHopIDOrName, DateTime StartDateTime, Integer OffSet) {
		
		HoursOfOperationService hsv = new HoursOfOperationService(m_orch, m_iLiaison);
		DateTime time = hsv.GetTargetDateTime(strHopIDOrName, StartDateTime, OffSet);
		return time;
	}
	
	public void InitializeHierarchicalData(String strHierarchicalBusOb) {
		m_iLiaison.InitializeHierarchicalData(strHierarchicalBusOb);
	}
	
	/**
	 * Writes one element per non-virtual field that has a definition. A non-empty value goes into
	 * a child "v" element, and empty values are left out. Sub-fields with values are nested under
	 * their parent field.
	 */
	protected void ProcessObject(XmlDocument xmlDoc, XmlElement el, BusinessObject bo) {
		
		IEnumerator ias;
		Field field;
		ArrayList subFieldNames;		
		ICollection subFields;
		String fieldValue;
		Boolean flag;
		XmlElement textElement;
		XmlElement subFElement;
		XmlElement valueElement;
		
		for (ias = bo.GetFields().GetEnumerator(); ias.MoveNext();) {

			field = (Field) ias.get_Current();
			
			// 2 is only the starting capacity; the list grows as needed.
			subFieldNames = new ArrayList(2);		
			
			if (field.get_Def() != null && !field.get_Def().get_IsVirtual()) {
		    	
				subFields = field.GetSubFields();
				fieldValue = field.GetString();				
	    		textElement = null;
	    		subFElement = null;
	    		valueElement = null;

				if (!("".equals(fieldValue))) {
					textElement = xmlDoc.CreateElement(m_sFNS, field.get_Name(), m_nsSiteview);
		    		el.AppendChild(textElement);
		    		valueElement = xmlDoc.CreateElement(m_sFNS, "v", m_nsSiteview);
		    		textElement.AppendChild(valueElement);
		    		valueElement.set_InnerText(fieldValue);
		    	} 
				
		    	if (subFields != null && subFields.get_Count() > 0) {

		    		IEnumerator fi;
		    		String fn;
		    		
		    		for (fi = subFields.GetEnumerator(); fi.MoveNext();) {
			    		
			    		Field subfield = (Field) fi.get_Current();
			    		// The names are gathered first and each sub-field is then fetched again by
			    		// name.
			    		subFieldNames.Add(subfield.get_Name());
		    		}
		    		
		    		flag = false;
		    		
		    		// field without own value: element is only attached when it gets sub-field children
		    		if (textElement == null) {
		    			textElement = xmlDoc.CreateElement(m_sFNS, field.get_Name(), m_nsSiteview);
		    			flag = true;
		    		}
		    		
		    		for (fi = subFieldNames.GetEnumerator(); fi.MoveNext();) {
		    			
		    			fn = (String)fi.get_Current();
		    			Field subField = field.GetSubFieldByName(fn);
		    			String s = subField.GetString();

		    			if (!("".equals(s))) {
		    				subFElement = xmlDoc.CreateElement(m_sFNS, subField.get_Name(), m_nsSiteview);
		    				textElement.AppendChild(subFElement);
		    				valueElement = xmlDoc.CreateElement(m_sFNS, "v", m_nsSiteview);
		    				subFElement.AppendChild(valueElement);
		    				valueElement.set_InnerText(s);
		    			}
		    		}

		    		// A field with no value of its own is attached only when at least one
		    		// sub-field was written. It then gets an empty "v" after its sub-fields,
		    		// whereas a field with a value has its "v" first.
		    		if (flag && textElement.get_HasChildNodes()) {

		    			valueElement = xmlDoc.CreateElement(m_sFNS, "v", m_nsSiteview);
		    			textElement.AppendChild(valueElement);
		    			el.AppendChild(textElement);
		    		}
		    	}
			}
		}				    			
	}
	
	public ICollection SerializeFromDataRows(String busObName, DataRowCollection dataRowSet) {
		
		// A fresh BusObBuilderSimple is used for each call.
		return new BusinessObjectCollection(busObName, dataRowSet, new BusObBuilderSimple(m_orch));
	}
	
	public void UpdateBusinessObjects(UpdatePackage updatePackage) {
		// The current time zone of the host is passed with every update.
		m_iLiaison.UpdateBusinessObjects(updatePackage, TimeZone.get_CurrentTimeZone());
	}
	
	private IBusObServiceLiaison get_BusObServiceLiaison() {
		return m_iLiaison;
	}
	
	public MultiCurrencyService get_MultiCurrency() {
		// Created on first use. Two threads calling at once can each create one.
		if (m_MultiCurrency == null) {
			m_MultiCurrency = new MultiCurrencyService(m_orch);
		}
		return m_MultiCurrency;
	}
}
