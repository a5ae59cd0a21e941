/*
 * Holds the outcome of one query run: the counts of rows found and returned, whether more rows
 * remain, a DataSetResult classification, and the order-by fields with the first and last values
 * reached. The Set...Retrieved methods and SetNoDataFound each set found, returned, additional
 * rows and result together, so the four stay consistent; the separate setters change one value
 * only. set_OrderByList must run before any SetLastOrderByValues call, because those look fields
 * up by position in the cloned list. get_RowPositionXml then writes that list out.
 */
package Siteview;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/** The counters and state of a query result: rows found and returned, paging and the position reached. */
public class QueryResultInfo implements IQueryResultInfo
{
	/**
	 * Stays Uninitialized until one of the Set...Retrieved methods or SetNoDataFound classifies
	 * the result.
	 */
	private DataSetResult m_eResult = DataSetResult.Uninitialized;
	private Integer m_nFound = 0;
	private Integer m_nReturned = 0;
	private Boolean m_bAdditionalRows = false;
	private ICollection m_colOrderByList = null;
	private PagingInfo m_pagingInfo = null;
	private String m_strBusinessObjectName = "";
	private String m_strBusObNameColumn = "";
	private String m_strRecIdColumn = "";
	private Boolean m_bResultFromLinkBasedRelationship = false;
	private int m_nTypeOfDataHeld = 0;

	public QueryResultInfo()
	{
	}

	/** nNumberRetrieved rows were read and they are all there is. */
	public void SetCountRetrieved(Integer nNumberRetrieved)
	{
		m_nFound = nNumberRetrieved;
		m_nReturned = nNumberRetrieved;
		m_bAdditionalRows = false;
		// Classified by count: 0 gives NotFound, 1 gives Found, and any other count, e.g. 5, gives
		// FoundMultiple.
		m_eResult = (nNumberRetrieved == 0) ? DataSetResult.NotFound : (nNumberRetrieved == 1) ? DataSetResult.Found : DataSetResult.FoundMultiple;
	}

	/** The whole table (no criteria) was read: nTotalRows rows. */
	public void SetEntireTableRetrieved(Integer nTotalRows)
	{
		m_nFound = nTotalRows;
		m_nReturned = nTotalRows;
		m_bAdditionalRows = false;
		// Unconstrained marks a read without criteria, whatever the row count, even 0.
		m_eResult = DataSetResult.Unconstrained;
	}

	public void SetNoDataFound()
	{
		m_nFound = 0;
		m_nReturned = 0;
		m_bAdditionalRows = false;
		m_eResult = DataSetResult.NotFound;
	}

	/** nNumberFound rows match, nNumberRetrieved of them were read. */
	public void SetPartialDataRetrieved(Integer nNumberFound, Integer nNumberRetrieved)
	{
		m_nFound = nNumberFound;
		m_nReturned = nNumberRetrieved;
		// E.g. 120 found and 50 read sets AdditionalRows to true; 50 found and 50 read sets it to
		// false.
		m_bAdditionalRows = nNumberFound > nNumberRetrieved;
		// NotFound follows the rows read, but Found versus FoundMultiple follows the rows matched:
		// 120 found with 1 read gives FoundMultiple, while 1 found with 1 read gives Found.
		m_eResult = (nNumberRetrieved == 0) ? DataSetResult.NotFound : (nNumberFound == 1) ? DataSetResult.Found : DataSetResult.FoundMultiple;
	}

	private SiteviewQueryOrderByField GetOrderByField(Integer nPos)
	{
		// A missing list or a position outside 0..Count-1 throws ArgumentOutOfRangeException
		// before the walk; the message names nPosOfOrderByFields.
		if (m_colOrderByList == null || nPos < 0 || nPos >= m_colOrderByList.get_Count())
		{
			throw new system.ArgumentOutOfRangeException("nPosOfOrderByFields");
		}
		int i = 0;
		// The collection is reached only through its enumerator, so the field is found by counting
		// items up to nPos.
		for (IEnumerator e = m_colOrderByList.GetEnumerator(); e.MoveNext(); i++)
		{
			if (i == nPos)
			{
				return (SiteviewQueryOrderByField)e.get_Current();
			}
		}
		return null;
	}

	/** Takes the first and last values of the order-by field at nPos from fld. */
	public void SetLastOrderByValues(Integer nPos, SiteviewQueryOrderByField fld)
	{
		// Changes the cloned field held by this result, not fld; the ascending flag and both
		// values are copied across.
		SiteviewQueryOrderByField field = GetOrderByField(nPos);
		field.set_Ascending(fld.get_Ascending());
		field.set_FirstValue(fld.get_FirstValue());
		field.set_LastValue(fld.get_LastValue());
	}

	public void SetLastOrderByValues(Integer nPos, Object oStartValue, Object oEndValue)
	{
		// Leaves the field's ascending setting as it was.
		SiteviewQueryOrderByField field = GetOrderByField(nPos);
		field.set_FirstValue(oStartValue);
		field.set_LastValue(oEndValue);
	}

	public void SetLastOrderByValues(Integer nPos, Object oStartValue, Object oEndValue, Boolean bAscendingField)
	{
		SiteviewQueryOrderByField field = GetOrderByField(nPos);
		field.set_Ascending(bAscendingField);
		field.set_FirstValue(oStartValue);
		field.set_LastValue(oEndValue);
	}

	/** The order-by fields with the values reached, as &lt;RowPosition&gt;&lt;OrderByField .../&gt;...&lt;/RowPosition&gt;. */
	public String get_RowPositionXml()
	{
		// Without order-by fields there is no position to record, so an empty string is returned
		// rather than an empty RowPosition element.
		if (m_colOrderByList == null || m_colOrderByList.get_Count() == 0)
		{
			return "";
		}
		XmlDocument xd = new XmlDocument();
		XmlElement xeRoot = xd.CreateElement("RowPosition");
		xd.AppendChild(xeRoot);
		for (IEnumerator e = m_colOrderByList.GetEnumerator(); e.MoveNext(); )
		{
			// Each field writes itself against the same document, in list order.
			xeRoot.AppendChild(((SiteviewQueryOrderByField)e.get_Current()).ToXml(xd));
		}
		return xeRoot.get_OuterXml();
	}

	public DataSetResult get_Result()
	{
		return m_eResult;
	}

	public Integer get_Found()
	{
		return m_nFound;
	}

	/**
	 * Changes only this count; Result and AdditionalRows are not recomputed.
	 */
	public void set_Found(Integer value)
	{
		m_nFound = value;
	}

	public Integer get_Returned()
	{
		return m_nReturned;
	}

	public void set_Returned(Integer value)
	{
		m_nReturned = value;
	}

	public Boolean get_AdditionalRows()
	{
		return m_bAdditionalRows;
	}

	public void set_AdditionalRows(Boolean value)
	{
		m_bAdditionalRows = value;
	}

	public ICollection get_OrderByList()
	{
		return m_colOrderByList;
	}

	/** Keeps copies of the fields, so the values set here do not change the query's own list. */
	public void set_OrderByList(ICollection value)
	{
		// Null clears the list, so later SetLastOrderByValues calls throw
		// ArgumentOutOfRangeException.
		if (value == null)
		{
			m_colOrderByList = null;
			return;
		}
		ArrayList list = new ArrayList();
		for (IEnumerator e = value.GetEnumerator(); e.MoveNext(); )
		{
			// Every item must be a SiteviewQueryOrderByField or the cast throws
			// ClassCastException; the clones keep the given order.
			list.Add(((SiteviewQueryOrderByField)e.get_Current()).Clone());
		}
		m_colOrderByList = list;
	}

	public PagingInfo get_PagingInfo()
	{
		return m_pagingInfo;
	}

	public void set_PagingInfo(PagingInfo value)
	{
		m_pagingInfo = value;
	}

	public String get_BusinessObjectName()
	{
		return m_strBusinessObjectName;
	}

	public void set_BusinessObjectName(String value)
	{
		m_strBusinessObjectName = value;
	}

	public String get_BusObNameColumn()
	{
		return m_strBusObNameColumn;
	}

	public void set_BusObNameColumn(String value)
	{
		m_strBusObNameColumn = value;
	}

	public String get_RecIdColumn()
	{
		return m_strRecIdColumn;
	}

	public void set_RecIdColumn(String value)
	{
		m_strRecIdColumn = value;
	}

	public Boolean get_ResultFromLinkBasedRelationship()
	{
		return m_bResultFromLinkBasedRelationship;
	}

	public void set_ResultFromLinkBasedRelationship(Boolean value)
	{
		m_bResultFromLinkBasedRelationship = value;
	}

	public int get_TypeOfDataHeld()
	{
		return m_nTypeOfDataHeld;
	}

	public void set_TypeOfDataHeld(int value)
	{
		m_nTypeOfDataHeld = value;
	}
}
