/*
 * Front for counter operations: placeholder listing goes to BusinessServicesMdr, while reading,
 * advancing and resetting named counters are handed to the liaison. Both collaborators come only
 * from the constructor.
 */
package Siteview.BusinessLogic;

import system.Collections.ICollection;

public class CounterService {

	private ICounterServiceLiaison m_iCounterSrvLiaison;
	private BusinessServicesMdr m_Mdr;

	public CounterService(BusinessServicesMdr mdr,
			ICounterServiceLiaison iCounterSrvLiaison) {
		this.m_Mdr = mdr;
		this.m_iCounterSrvLiaison = iCounterSrvLiaison;
	}

	public ICollection GetCounterPlaceHolderList() {
		// Looks up placeholders under "CounterDef", the same string that CounterDef.get_ClassName
		// returns.
		return m_Mdr.GetPlaceHolderList("CounterDef");
	}

	public String GetCounterValue(String strName) {
		return m_iCounterSrvLiaison.GetCounterValue(strName);
	}

	/**
	 * Passes the counter name straight to the liaison and returns its string result without
	 * changes.
	 */
	public String GetNextCounterValue(String strName) {
		return m_iCounterSrvLiaison.GetNextCounterValue(strName);
	}

	public String ResetCounter(String strName) {
		return m_iCounterSrvLiaison.ResetCounter(strName);
	}
}
