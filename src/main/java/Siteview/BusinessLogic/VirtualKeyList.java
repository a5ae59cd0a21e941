package Siteview.BusinessLogic;

import Siteview.IQueryResult;
import Siteview.IVirtualBusObKey;
import Siteview.IVirtualKeyList;
import Siteview.Operators;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;

import system.Convert;
import system.Data.DataRow;
import system.Diagnostics.Trace;
import system.IDisposable;
import system.Xml.XmlElement;

/// <summary>
/// A VirtualKeyList is a list of keys for business objects.
/// </summary>
public class VirtualKeyList extends VirtualList implements IVirtualKeyList, IDisposable
{
	// Data members     
	private Boolean m_bAddAboveCurrentRow = false;
	private Boolean m_bSettingFilter = false;
	/**
	 * New keys that are not in the query result, each held with its position in the combined list.
	 */
	private PositionHolderList m_listNewKeys;                        
	private Integer m_nCurrent = 0;               

	// Constructor
	/// <summary>
	/// Constructor for a new key list.
	/// </summary>
	/// <param name="qr">A query resolver</param>
	/// <param name="orch">A business object orchestrator</param>
	public VirtualKeyList(QueryResolver qr, BllOrchestrator orch)
	{
		super(qr, orch);
		// -1 means there is no current row.
		m_nCurrent = -1;
		m_listNewKeys = new PositionHolderList();
	}

	/// <summary>
	/// Constructor for new key list.
	/// </summary>
	/// <param name="qr">A query resolver</param>
	/// <param name="orch">A business object orchestrator</param>
	/// <param name="q">A siteview query</param>
	public VirtualKeyList(QueryResolver qr, BllOrchestrator orch, SiteviewQuery q)
	{
		super(qr, orch, q);
		m_nCurrent = -1;
		m_listNewKeys = new PositionHolderList();
	}

	/// <summary>
	/// Constructor for new key list.
	/// </summary>
	/// <param name="qr">A query resolver</param>
	/// <param name="orch">A business object orchestrator</param>
	/// <param name="q">A siteview query</param>
	/// <param name="result">The result of executing the query</param>
	public VirtualKeyList(QueryResolver qr, BllOrchestrator orch, SiteviewQuery q, IQueryResult result)
	{
		super(qr, orch, q, result);
		m_nCurrent = -1;
		m_listNewKeys = new PositionHolderList();
	}
	
	// Public methods
	/// <summary>
	/// Add a key / name to the list
	/// </summary>
	/// <param name="strId">An id</param>
	/// <param name="strName">A name</param>
	/// <returns>The position where the key was added</returns>
	public Integer AddKey(String strId, String strName)
	{
		Integer nPos = -1;

		if (m_bAddAboveCurrentRow)
		{
			// Example: current position 5 inserts at 4; current 0 or -1 inserts at 0.
			if (get_CurrentPosition().intValue() <= 0)
				nPos = 0;
			else
				nPos = get_CurrentPosition().intValue()-1;
		}
		else
		{
			nPos = get_Count();
		}

		PositionHolder holder = new PositionHolder(nPos, new VirtualBusObKey(strId, strName));
		// The shift starts one slot after the inserted holder, so the new key keeps nPos and the
		// later new keys move down one.
		Integer nFoundAt = m_listNewKeys.AddNewItem(holder);
		m_listNewKeys.IncrementIndices(nFoundAt+1); 

		return nPos;
	}

	protected void Dispose(Boolean bDisposing)
	{
		super.Dispose(bDisposing);
	}

	protected void finalize()
	{
		Dispose(false);
	}


	/// <summary>
	/// Move to the first position in the list.
	/// </summary>
	public void First()
	{
		set_CurrentPosition(0);
	}

	/**
	 * An exact match on a new key's position returns that key. Otherwise the search's out value is
	 * subtracted to turn the list position into a query row index.
	 */
	private IVirtualBusObKey GetVirtualBusObKey(Integer nIndex)
	{
		Integer[] nFoundAtArray = new Integer[1];
		Integer nFoundAt = m_listNewKeys.BinarySearch(nIndex, nFoundAtArray);
		Integer nFoundAtLocal = nFoundAtArray[0];

		if (nFoundAt.intValue() >= 0)
			return (IVirtualBusObKey)((PositionHolder)m_listNewKeys.get_Item(nFoundAt)).get_Object();

		nFoundAt = nFoundAtLocal; 
		return GetVirtualBusObKeyFromIndex(nIndex-nFoundAt);
	}

	private IVirtualBusObKey GetVirtualBusObKeyFromIndex(Integer nIndex)
	{
		// Checked against the full count, new keys included, and throws when out of range.
		VerifyIndex(nIndex, true);
		DataRow row = super.GetRowData(nIndex);
		if (row != null && super.get_CurrentQueryResult() != null)
		{
			String strId = null;

			// A null or DBNull id is logged and gives a null key rather than a key with an empty
			// id.
			if (row.get_Item(super.get_IdColumnName()) != null && !Convert.IsDBNull(row.get_Item(super.get_IdColumnName())))
				strId = row.get_Item(super.get_IdColumnName()).toString().trim();
			else
			{
				Trace.WriteLine("Error - VirtualKeyList - GetVirtualBusObKeyFromIndex() - ID column is null");
				return null;
			}

			return new VirtualBusObKey(strId, (String)row.get_Item("BusObName"));
		}
		else
			return null;
	}
	
	/// <summary>
	/// Move to a position in the list.
	/// </summary>
	/// <param name="nPos">A position</param>
	/// <returns>True if there is a record at this position and it was sucessfull</returns>
	public Boolean Jump(Integer nPos)
	{
		// -1 is accepted and clears the current row.
		if (nPos.intValue() < -1 || nPos.intValue() >= get_Count())
			return false;
			
		set_CurrentPosition(nPos);
		return true;
	}
	
	/// <summary>
	/// Move to the last position in the list.
	/// </summary>
	public void Last()
	{
		set_CurrentPosition(get_Count()-1);
	}

	/// <summary>
	/// Move to the next position in the list.
	/// </summary>
	/// <returns>True if we have succssfully moved to the next position</returns>
	public Boolean Next()
	{
		// At the last row this returns false; on an empty list with position -1 it also returns
		// false.
		if (get_CurrentPosition().intValue() == get_Count()-1)
			return false;

		set_CurrentPosition(get_CurrentPosition().intValue()+1);
		return true;
	}

	/// <summary>
	/// Move to the previous position in the list.
	/// </summary>
	/// <returns>True if we have succssfully moved to the previous position</returns>
	public Boolean Previous()
	{
		if (get_CurrentPosition().intValue() <= 0)
			return false;

		set_CurrentPosition(get_CurrentPosition().intValue()-1);
		return true;
	}

	/// <summary>
	/// Remove a column value from the cache.
	/// </summary>
	/// <param name="strRowIdToUpdate">The id of the row which we have the cached value for</param>
	public void RemoveCachedDataForRow(String strRowIdToUpdate)
	{
		// Do nothing
	}
	
	/// <summary>
	/// Remove the current key
	/// </summary>
	public void RemoveCurrentKey()
	{
		// Nothing is removed when there is no current row.
		if (get_CurrentPosition().intValue() < 0)
			return;

		Integer[] nFoundAtArray = new Integer[1];
		Integer nIndex = m_listNewKeys.BinarySearch(get_CurrentPosition(), nFoundAtArray);
		Integer nFoundAt = nFoundAtArray[0];

		// The current row comes from the query. It is hidden by adding an id NotEqual filter,
		// ANDed onto any filter already set.
		if (nIndex.intValue() < 0)
		{
			String strRowId = get_Current().get_Id();

			// Set the filter so current value is not included
			// Build filter expression
			XmlElement rdfExpr = super.get_Query().get_CriteriaBuilder().FieldAndValueExpression(super.get_IdColumnName(), Operators.NotEqual, strRowId);

			XmlElement rdfPriorExpr = super.GetFilter();
			if (rdfPriorExpr == null)
				rdfPriorExpr = rdfExpr;
			else
				rdfPriorExpr = super.get_Query().get_CriteriaBuilder().AndExpressions(rdfPriorExpr, rdfExpr);

			// Keeps the new keys if SetFilter leads to Reset(bHard), which would otherwise clear
			// them.
			m_bSettingFilter = true;
			super.SetFilter(rdfPriorExpr);
			m_bSettingFilter = false;

			// Now we need to fix up the indices of the new keys
			nIndex = nFoundAt;
			// New keys after the hidden row shift up one position to fill its place.
			if (nIndex.intValue() > -1)
				m_listNewKeys.DecrementIndices(nIndex);

		}
		else
		{
			// Remove from new keys list
			m_listNewKeys.RemoveAt(nIndex);
			// Now we need to fix up the indices of the remaining new keys
			m_listNewKeys.DecrementIndices(nIndex);
		}

		// Need to fix up current position
		if (get_CurrentPosition() == get_Count())
			set_CurrentPosition(get_CurrentPosition()-1);
	}

	/// <summary>
	/// Reset the list, this will clear any current results and reset to a new uninitialised state
	/// </summary>
	public void Reset()
	{
		super.Reset();
	}

	/// <summary>
	/// Reset the list, this will clear any current results and reset to a new uninitialised state
	/// </summary>
	/// <param name="bHard">True if we are to basicly start from scratch</param>
	public void Reset(Boolean bHard)
	{
		super.Reset(bHard);

		// Skipped while RemoveCurrentKey is setting a filter, so added keys survive the requery.
		if (!m_bSettingFilter)
			this.m_listNewKeys.Clear();
	}

	private Boolean VerifyIndex(Integer nIndex)
	{
		return VerifyIndex(nIndex, false);
	}

	private Boolean VerifyIndex(Integer nIndex, Boolean bThrowIfNot)
	{
		// Valid indexes are 0 to count-1, new keys included.
		if (nIndex.intValue() < 0 || nIndex.intValue() > get_Count()-1)
		{
			if (bThrowIfNot)
					throw new SiteviewException( StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("VirtualKeyList.IndexOutOfRange"), "INDEX", nIndex), "MAXINDEX", (get_Count()-1)), "VirtualKeyList.CurrentPosition", null);

			return false;
		}
		else
		{
			return true;
		}
	}

	// Data accessors
	/// <summary>
	/// If the flag is set new keys are added above the current position, otherwise they are added at the end of the list.
	/// </summary>
	public Boolean get_AddAboveCurrentRow()
	{
		return m_bAddAboveCurrentRow;
	}

	public void set_AddAboveCurrentRow( Boolean value )
	{
		m_bAddAboveCurrentRow = value;
	}

	/// <summary>
	/// Count of the records in the list.
	/// </summary>
	public int get_Count()
	{
		Integer nValue = 0;
		// With no query only the new keys are counted.
		if (super.get_Query() != null)
			nValue = super.get_Count();

		nValue += (m_listNewKeys == null ? 0 : m_listNewKeys.get_Count());

		return nValue.intValue();
	}

	/// <summary>
	/// The current row.
	/// </summary>
	public IVirtualBusObKey get_Current()
	{
		// Null when the position is -1 or out of range.
		if (!VerifyIndex(get_CurrentPosition(), false))
			return null;

		return GetVirtualBusObKey(get_CurrentPosition());
	}

	/// <summary>
	/// Current position. Set to jump to a position or read to get the current position.
	/// </summary>
	public Integer get_CurrentPosition()
	{
		return m_nCurrent;
	}

	public void set_CurrentPosition( Integer value )
	{
		Integer nMax = get_Count();
		// Allowed range is -1 to count-1; any other value throws.
		if (value.intValue() < -1 || (value.intValue() >= nMax && nMax.intValue() > -1))
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("VirtualKeyList.IndexOutOfRange"), "INDEX", value), "MAXINDEX", (nMax-1)), "VirtualKeyList.CurrentPosition", null);

		m_nCurrent = value;
	}

	/// <summary>
	/// True if there is at least one item in the list.
	/// </summary>
	public Boolean get_HasItems()
	{
		return (get_Count() > 0);
	}
}
