/*
 * Mutable pair of a business object's record ID and its type name, stored exactly as given with no
 * trimming or checks.
 */
package Siteview.BusinessLogic;

import Siteview.IBusObKey;

public class BusObKey implements IBusObKey {

	private String m_strId;

	private String m_strName;

	public BusObKey() {		
	}

	public BusObKey(String strId, String strName) {
		m_strId = strId;
		m_strName = strName;
	}

	public String get_Id() {
		return m_strId;
	}

	public void set_Id(String value) {
		m_strId = value;
	}

	public String get_Name() {
		return m_strName;
	}

	public void set_Name(String value) {
		m_strName = value;
	}
}
