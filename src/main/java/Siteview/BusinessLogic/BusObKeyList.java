/*
 * Keeps an ArrayList of keys together with a cursor position that First, Last, Next, Previous and
 * Jump move and get_Current reads. The list-changing methods (Add, Insert, Remove, RemoveAt,
 * Clear) never adjust the cursor, so after removals it can point past the end.
 */
package Siteview.BusinessLogic;

import Siteview.IBusObKey;
import Siteview.IBusObKeyList;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Collections.IList;
import system.Data.DataRow;

/**
 * BusObKeyList is used as a collection of BusObKey's (Business Object names & ID's).
 * It allows for navigation
 * and is built from a query result.
 */

@SuppressWarnings({"rawtypes","unchecked"})
public class BusObKeyList implements IBusObKeyList, IList, ICollection,IEnumerable {
	
	private ArrayList m_aItems = new ArrayList();
	// The cursor starts at 0 even for an empty list, so get_Current needs at least one item.
	private Integer m_nCurrentPos = 0;
	
    public BusObKeyList() {
    }
    
    public BusObKeyList(BusObKeyList bokl) {
    	
    } 

	public BusObKeyList(QueryResult result) {
		// A null result leaves the list empty rather than failing.
		if (result != null)
			BuildKeyList(result);
	}
	
	public int Add(Object oValue) {
		int nPos = m_aItems.Add(oValue);
		return nPos;
	}

	// Each row of the result's data table becomes one key, with both the type name and the record
	// ID trimmed; the casts require both columns to hold strings.
	protected void BuildKeyList(QueryResult result) {
		BusObKey key = null;
		String recId = "";
		String busObName = ""; 
		// With no data table nothing is added and the list stays empty.
		if (result.get_BusObDataTable() != null) {
			for (IEnumerator rowIterator = result.get_BusObDataTable().get_Rows().GetEnumerator(); rowIterator.MoveNext();) {
				DataRow row = (DataRow) rowIterator.get_Current();
				busObName = (String) row.get_Item(result.get_BusObNameColumn());
				busObName = busObName.trim();
				
				recId = (String) row.get_Item(result.get_RecIdColumn());
				
				key = new BusObKey(recId.trim(), busObName);
				m_aItems.Add(key);
			}
		}
	}

	public void Clear() {
		m_aItems.Clear();
	}

	public boolean Contains(Object oValue) {
		boolean rc = m_aItems.Contains(oValue);
		return rc;
	}

	public void CopyTo(Object array , int nIndex) {
		m_aItems.CopyTo(array, nIndex);
	}
	
	public Boolean First() {
		// It returns true even when the list is empty.
		m_nCurrentPos = 0;
		return true;
	}

	public IEnumerator GetEnumerator() {
		return m_aItems.GetEnumerator();
	}
	
	public int IndexOf(Object oValue) {
		int nReturn = -1;
		nReturn = m_aItems.IndexOf(oValue);
		return nReturn;
	}
	
	public void Insert(int nIndex, Object oValue) {
		m_aItems.Insert(nIndex, oValue);
	}

	public Boolean Jump(Integer iPos) {
		
		Boolean bReturn = false;		
		// An out-of-range position returns false and leaves the cursor where it was.
		if (iPos >= 0 && iPos < m_aItems.get_Count()) {
			m_nCurrentPos = iPos;
			bReturn = true;
		}
		return bReturn;
	}

	public Boolean Last() {
		// On an empty list this sets the cursor to 0 - 1 = -1.
		m_nCurrentPos = m_aItems.get_Count() - 1;
		return true;
	}

	public Boolean Next() {
		
		Boolean bReturn = false;
		
		// With 3 items the cursor stops at index 2, so Next from 2 returns false and the cursor
		// does not move.
		if (m_nCurrentPos < m_aItems.get_Count() -1) {
			m_nCurrentPos++;			
			bReturn = true;
		}
		
		return bReturn;
	}
	
	public Boolean Previous() {
		Boolean blnReturn = false;
		
		// At position 0 the method returns false and the cursor stays at 0.
		if (m_nCurrentPos > 0) {
			m_nCurrentPos--;
			blnReturn = true;
		}
		
		return blnReturn;

	}
	
	public void Remove(Object oValue) {
		m_aItems.Remove(oValue);
	}
	
	public void RemoveAt(int nIndex) {
		m_aItems.RemoveAt(nIndex);
	}

	/** Returns nCount keys of the list starting at position nIndex.
	 */ 
	 
	public ICollection SubsetOfKeyList(Integer nIndex, Integer nCount)
	{
		// For example, nIndex 2 and nCount 3 returns the items at positions 2, 3 and 4; the cursor
		// is not changed.
		return m_aItems.GetRange(nIndex, nCount);
	}
	
	public int get_Count() {
		int nCount = m_aItems.get_Count();
		return nCount;
	}
	
	 /**We retrieve the current item based upon the current index set
	  * 
	  */
	public IBusObKey get_Current() {
		// The cast means any item added through Add, Insert or set_Item that is not a BusObKey
		// fails here when the cursor reaches it.
		return (BusObKey) m_aItems.get_Item(m_nCurrentPos);
	}
	
	public Integer get_CurrentPos() {
		return m_nCurrentPos;
	}
	
	public Boolean get_HasItems() {		
		return m_aItems.get_Count() > 0;
	}

	public boolean get_IsFixedSize() {
		return m_aItems.get_IsFixedSize();
	}
	
	public boolean get_IsReadOnly() {
		return m_aItems.get_IsReadOnly();
	}
	
	public boolean get_IsSynchronized() {
		return m_aItems.get_IsSynchronized();
	}	
	 
	public Object get_Item(int index) {
		return m_aItems.get_Item(index);
	}
	
	public void set_Item(int index, Object value) {
		m_aItems.set_Item(index, value);
	}
	
	public Object get_SyncRoot() {
		return m_aItems.get_SyncRoot();
	}
}
