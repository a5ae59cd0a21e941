/*
 * Holds one query request as mutable state and converts it to and from XML. Callers fill it
 * through AddBusObQuery, the criteria builder, the order-by, group-by and function methods, and
 * AddRelationship, which stores a nested RelationshipQuery under each relationship name. For
 * paging, GetPageQueryForRelationship clones a query and marks one relationship as the paged one,
 * and get_ActiveQuery then returns that relationship query. CopyQueryResultsIfVirtualMode feeds
 * the row position of a result back in, so the next run fetches the following rows. Clone and
 * ReadXml build independent copies of the lists and XML nodes rather than sharing them with the
 * source.
 */
package Siteview;

import java.util.List;
import java.util.Vector;

import Siteview.Xml.QueryPosition;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataTable;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

/**
 * A query of a business object: what to get (InfoToGet: 1 all fields, 2 the requested fields, 4 keys only,
 * 8 counts), the search criteria, ordering, grouping, query functions, paging (virtual mode) and the queries
 * of related business objects read with it.
 */
public class SiteviewQuery
{
	/** Which record and relationship a page of related business objects is asked for. */
	public static class RelationshipPageInfo
	{
		/**
		 * The key of the record whose related objects are paged, followed by the relationship name
		 * used as the key into m_htRelationshipQueries.
		 */
		private String m_strMainBOID;
		private String m_strRelToPage;

		public RelationshipPageInfo(String strMainBOID, String strRelToPage)
		{
			m_strMainBOID = strMainBOID;
			m_strRelToPage = strRelToPage;
		}

		public String get_MainBOID()
		{
			return m_strMainBOID;
		}

		public String get_RelToPage()
		{
			return m_strRelToPage;
		}
	}

	/**
	 * Owns the imported criteria and function nodes. It is declared before m_criteriaBuilder
	 * because field initializers run in textual order and the builder is created over this
	 * document.
	 */
	private XmlDocument m_xd = new XmlDocument();
	private SearchCriteria m_criteriaBuilder = new SearchCriteria(m_xd);
	private XmlElement m_xeSearchCriteria = null;
	private String m_strBusinessObjectName = "";
	/**
	 * Defaults to 1 (all fields); ReadXml also falls back to 1 when the attribute is missing.
	 */
	private int m_nInfoToGet = 1;
	/**
	 * Defaults to -1, which is also what ReadXml uses when the attribute is missing;
	 * GetPageQueryForRelationship overrides it only with a positive count.
	 */
	private Integer m_nMaximumRecords = -1;
	private Boolean m_bVirtualMode = false;
	/**
	 * Set to Next by CopyQueryResultsIfVirtualMode, so a virtual query continues after the rows
	 * already read.
	 */
	private QueryPosition m_ePositionToGet = QueryPosition.First;
	private ArrayList m_alOrderByList = null;
	private ArrayList m_alRequestedFields = null;
	private List<QueryRequestField> m_listFunctionFields = null;
	private ArrayList m_alGroupBy = null;
	/**
	 * Keyed by relationship name; a second query added under the same name replaces the first.
	 */
	private Hashtable m_htRelationshipQueries = new Hashtable();
	/**
	 * When set, its RelToPage names the entry in m_htRelationshipQueries that is being paged.
	 */
	private RelationshipPageInfo m_relPageInfo = null;
	private DataTable m_dtMainBO = null;
	private Boolean m_bCacheRequested = false;
	private Boolean m_bGetAllMembersOfGroup = false;
	private PagingRequest m_pagingRequest = null;

	public SiteviewQuery()
	{
	}

	// business object and requested fields

	public void AddBusObQuery(String strBusObName, int nInfoToGet)
	{
		m_strBusinessObjectName = strBusObName;
		m_nInfoToGet = nInfoToGet;
	}

	public void AddBusObQuery(String strBusObName, int nInfoToGet, String[] astrFields)
	{
		// A null array stays null, so the query then keeps no requested-field list.
		AddBusObQuery(strBusObName, nInfoToGet, (astrFields == null) ? null : new ArrayList(astrFields));
	}

	public void AddBusObQuery(String strBusObName, int nInfoToGet, ICollection colFields)
	{
		// Sets the name and InfoToGet first, then replaces the requested fields with a new list
		// built from colFields, or with null.
		AddBusObQuery(strBusObName, nInfoToGet);
		m_alRequestedFields = (colFields == null) ? null : new ArrayList(colFields);
	}

	/** Adds the query of the business objects related through a relationship. */
	public void AddRelationship(String strRelationship, String strBusObName, XmlElement xeCriteria, int nInfoToGet, String[] astrFields)
	{
		// The relationship query has its own criteria builder, and criteria passed in are imported
		// through that builder, not through this query's.
		RelationshipQuery rq = new RelationshipQuery(strRelationship);
		rq.AddBusObQuery(strBusObName, nInfoToGet, astrFields);
		if (xeCriteria != null)
		{
			rq.set_BusObSearchCriteria(rq.get_CriteriaBuilder().ImportSearchCriteria(xeCriteria));
		}
		// set_Item overwrites any query already stored under strRelationship.
		m_htRelationshipQueries.set_Item(strRelationship, rq);
	}

	public String get_BusinessObjectName()
	{
		return m_strBusinessObjectName;
	}

	public int get_InfoToGet()
	{
		return m_nInfoToGet;
	}

	public void set_InfoToGet(int value)
	{
		m_nInfoToGet = value;
	}

	public ArrayList get_RequestedFields()
	{
		return m_alRequestedFields;
	}

	public void set_RequestedFields(ArrayList value)
	{
		m_alRequestedFields = value;
	}

	public Boolean get_GetAllMembersOfGroup()
	{
		return m_bGetAllMembersOfGroup;
	}

	public void set_GetAllMembersOfGroup(Boolean value)
	{
		m_bGetAllMembersOfGroup = value;
	}

	// criteria

	public SearchCriteria get_CriteriaBuilder()
	{
		return m_criteriaBuilder;
	}

	public XmlElement get_BusObSearchCriteria()
	{
		return m_xeSearchCriteria;
	}

	public void set_BusObSearchCriteria(XmlElement value)
	{
		m_xeSearchCriteria = value;
	}

	// query functions and grouping

	public QueryFunction get_QueryFunction()
	{
		// HasAggregateFunctions uses this to classify each function field by its function's name.
		return m_criteriaBuilder.get_QueryFunction();
	}

	public List<QueryRequestField> get_QueryRequestFunctionFields()
	{
		return m_listFunctionFields;
	}

	public void AddQueryFunction(QueryRequestField requestField)
	{
		// The list is created when the first function is added, so get_QueryRequestFunctionFields
		// returns null until then.
		if (m_listFunctionFields == null)
		{
			m_listFunctionFields = new Vector<QueryRequestField>();
		}
		m_listFunctionFields.add(requestField);
	}

	public void AddQueryFunction(XmlElement xeFunction)
	{
		AddQueryFunction(new QueryRequestField(xeFunction));
	}

	public Boolean HasAggregateFunctions()
	{
		// Returns true at the first field whose function name the query function reports as
		// aggregate. Fields without a function are skipped, and a null or empty list gives false.
		if (m_listFunctionFields != null)
		{
			for (QueryRequestField field : m_listFunctionFields)
			{
				if (field.get_Function() != null && get_QueryFunction().IsAggregateFunction(field.get_Function().get_Name()))
				{
					return true;
				}
			}
		}
		return false;
	}

	public ArrayList get_GroupByItemList()
	{
		return m_alGroupBy;
	}

	public void AddGroupBy(String strField)
	{
		// Created lazily; HasGroupBy treats both a null list and an empty list as no grouping.
		if (m_alGroupBy == null)
		{
			m_alGroupBy = new ArrayList();
		}
		m_alGroupBy.Add(strField);
	}

	public Boolean HasGroupBy()
	{
		return m_alGroupBy != null && m_alGroupBy.get_Count() > 0;
	}

	// ordering

	public ICollection get_OrderByList()
	{
		return m_alOrderByList;
	}

	/** The list is copied: later changes to the caller's list (a virtual list's own order-by fields) are not the query's. */
	public void set_OrderByList(ICollection value)
	{
		if (value == null)
		{
			// value is null here, so the cast just stores null and clears the ordering.
			m_alOrderByList = (ArrayList)value;
		}
		else
		{
			m_alOrderByList = new ArrayList(value);
		}
	}

	public void AddOrderBy(String strField)
	{
		AddOrderBy(strField, true);
	}

	public void AddOrderByDesc(String strField)
	{
		AddOrderBy(strField, false);
	}

	private void AddOrderBy(String strField, Boolean bAscending)
	{
		// The list is built on first use and appended to, so fields keep the order they were added
		// in; a name added twice appears twice.
		if (m_alOrderByList == null)
		{
			m_alOrderByList = new ArrayList();
		}
		m_alOrderByList.Add(new SiteviewQueryOrderByField(strField, bAscending));
	}

	/** The position of the field in the order-by list, -1 when the query does not order by it. */
	public Integer HasOrderBy(String strField)
	{
		// Names are compared case-sensitively with equals, and only the first match counts.
		// Example: with [Name, Date], HasOrderBy("Date") gives 1 and HasOrderBy("date") gives -1.
		if (m_alOrderByList != null)
		{
			for (int i = 0; i < m_alOrderByList.get_Count(); i++)
			{
				if (((SiteviewQueryOrderByField)m_alOrderByList.get_Item(i)).get_Name().equals(strField))
				{
					return i;
				}
			}
		}
		return -1;
	}

	public void RemoveOrderBy(String[] astrFields)
	{
		// astrFields must not be null. Each name removes only its first occurrence. For a name
		// that is not in the list, or when the list is null, HasOrderBy gives -1 and nothing is
		// removed.
		for (String strField : astrFields)
		{
			int nIndex = HasOrderBy(strField);
			if (nIndex >= 0)
			{
				m_alOrderByList.RemoveAt(nIndex);
			}
		}
	}

	public void RemoveOrderByFields()
	{
		// Sets the list to null rather than to an empty list, so get_OrderByList and WriteXml then
		// see no ordering at all.
		m_alOrderByList = null;
	}

	// paging

	public Integer get_MaximumRecords()
	{
		return m_nMaximumRecords;
	}

	public void set_MaximumRecords(Integer value)
	{
		m_nMaximumRecords = value;
	}

	public Boolean get_VirtualMode()
	{
		return m_bVirtualMode;
	}

	public void set_VirtualMode(Boolean value)
	{
		m_bVirtualMode = value;
	}

	public QueryPosition get_PositionToGet()
	{
		return m_ePositionToGet;
	}

	public void set_PositionToGet(QueryPosition value)
	{
		m_ePositionToGet = value;
	}

	public PagingRequest get_PagingRequest()
	{
		return m_pagingRequest;
	}

	public void set_PagingRequest(PagingRequest value)
	{
		m_pagingRequest = value;
	}

	/**
	 * In virtual mode the next run continues after the rows of this result: the order-by fields take the
	 * values of the row position the result reached.
	 */
	public void CopyQueryResultsIfVirtualMode(IQueryResult qr)
	{
		// Nothing changes unless virtual mode is on, a result is given and that result carries a
		// non-empty row position.
		if (!m_bVirtualMode || qr == null)
		{
			return;
		}
		String strRowPositionXml = qr.get_RowPositionXml();
		if (strRowPositionXml == null || strRowPositionXml.length() == 0)
		{
			return;
		}
		XmlDocument xd = new XmlDocument();
		xd.LoadXml(strRowPositionXml);
		ArrayList list = new ArrayList();
		// GetElementsByTagName finds OrderByField elements at any depth of the row-position
		// document, in document order.
		for (IEnumerator e = xd.GetElementsByTagName("OrderByField").GetEnumerator(); e.MoveNext(); )
		{
			SiteviewQueryOrderByField field = new SiteviewQueryOrderByField();
			field.FromXml((XmlElement)e.get_Current());
			list.Add(field);
		}
		// The old order-by list is replaced outright, so the field names, directions and boundary
		// values all come from the result's row position.
		m_alOrderByList = list;
		m_ePositionToGet = QueryPosition.Next;
	}

	// caching

	public Boolean get_CacheRequested()
	{
		return m_bCacheRequested;
	}

	public void set_CacheRequested(Boolean value)
	{
		m_bCacheRequested = value;
	}

	// relationship queries

	public Hashtable get_RelationshipQueriesDict()
	{
		return m_htRelationshipQueries;
	}

	public ICollection get_RelationshipQueries()
	{
		return m_htRelationshipQueries.get_Values();
	}

	public Boolean get_ContainsRelationships()
	{
		return m_htRelationshipQueries.get_Count() > 0;
	}

	public RelationshipPageInfo get_RelPageInfo()
	{
		return m_relPageInfo;
	}

	public void set_RelPageInfo(RelationshipPageInfo value)
	{
		m_relPageInfo = value;
	}

	/** True when a page of the business objects related to one record is asked for. */
	public Boolean get_IsPagingRelationships()
	{
		// True only when page info is set and its RelToPage names a stored relationship query.
		return get_PagingRelationshipQuery() != null;
	}

	public RelationshipQuery get_PagingRelationshipQuery()
	{
		// Without page info nothing is paged, and a RelToPage that names no stored relationship
		// also yields null.
		if (m_relPageInfo == null)
		{
			return null;
		}
		return (RelationshipQuery)m_htRelationshipQueries.get_Item(m_relPageInfo.get_RelToPage());
	}

	/** The query that is paged: the relationship query when paging relationships, else this one. */
	public SiteviewQuery get_ActiveQuery()
	{
		RelationshipQuery rq = get_PagingRelationshipQuery();
		return (rq != null) ? rq : this;
	}

	public DataTable get_MainBODataTable()
	{
		return m_dtMainBO;
	}

	public void set_MainBODataTable(DataTable value)
	{
		m_dtMainBO = value;
	}

	/**
	 * A copy of the query that pages the business objects related to strMainBOId through strRelationship;
	 * the relationship query is added when the query does not have it yet.
	 */
	public static SiteviewQuery GetPageQueryForRelationship(SiteviewQuery query, String strMainBOId, String strMainBusOb,
			String strRelationship, String strRelatedBusOb, ICollection colOrderBy, int nMaximumRecords, String[] astrFields)
	{
		// A null query or an empty relationship name gives null. Otherwise every change goes to a
		// clone, so the caller's query is left as it was.
		if (query == null || strRelationship == null || strRelationship.length() == 0)
		{
			return null;
		}
		SiteviewQuery q = query.Clone();
		if (q.get_BusinessObjectName().length() == 0)
		{
			// A clone with no business object is given the main one with InfoToGet 4 (keys only).
			q.AddBusObQuery(strMainBusOb, 4);
		}
		RelationshipQuery rq = (RelationshipQuery)q.m_htRelationshipQueries.get_Item(strRelationship);
		if (rq == null)
		{
			// Added without criteria. Example: a null astrFields gives InfoToGet 1 (all fields),
			// while {"Title","Status"} gives 2 (the requested fields).
			q.AddRelationship(strRelationship, strRelatedBusOb, null, (astrFields == null) ? 1 : 2, astrFields);
			// rq is read back from the table so that the order-by list and maximum set below apply
			// to the stored entry.
			rq = (RelationshipQuery)q.m_htRelationshipQueries.get_Item(strRelationship);
		}
		// A null order-by list keeps the relationship's existing ordering, and a zero or negative
		// maximum keeps its existing maximum.
		if (colOrderBy != null)
		{
			rq.set_OrderByList(colOrderBy);
		}
		if (nMaximumRecords > 0)
		{
			rq.set_MaximumRecords(nMaximumRecords);
		}
		// Setting the page info is what makes get_IsPagingRelationships true and makes
		// get_ActiveQuery return rq.
		q.set_RelPageInfo(new RelationshipPageInfo(strMainBOId, strRelationship));
		return q;
	}

	// copy and XML

	public SiteviewQuery Clone()
	{
		SiteviewQuery q = new SiteviewQuery();
		CopyTo(q);
		return q;
	}

	protected void CopyTo(SiteviewQuery q)
	{
		// Scalars, the paging request, the page info and the main-object table are assigned, so
		// the original and the copy share those objects. Lists are rebuilt, order-by fields are
		// cloned one by one, and criteria and function elements are imported into the copy's own
		// document.
		q.m_strBusinessObjectName = m_strBusinessObjectName;
		q.m_nInfoToGet = m_nInfoToGet;
		q.m_nMaximumRecords = m_nMaximumRecords;
		q.m_bVirtualMode = m_bVirtualMode;
		q.m_ePositionToGet = m_ePositionToGet;
		q.m_bCacheRequested = m_bCacheRequested;
		q.m_bGetAllMembersOfGroup = m_bGetAllMembersOfGroup;
		q.m_pagingRequest = m_pagingRequest;
		q.m_relPageInfo = m_relPageInfo;
		q.m_dtMainBO = m_dtMainBO;
		// ImportNode with deep set to true copies the whole criteria subtree into q.m_xd, so edits
		// to the copy's criteria leave this query's nodes alone.
		q.m_xeSearchCriteria = (m_xeSearchCriteria == null) ? null : (XmlElement)q.m_xd.ImportNode(m_xeSearchCriteria, true);
		q.m_alRequestedFields = (m_alRequestedFields == null) ? null : new ArrayList(m_alRequestedFields);
		q.m_alGroupBy = (m_alGroupBy == null) ? null : new ArrayList(m_alGroupBy);
		if (m_alOrderByList != null)
		{
			q.m_alOrderByList = new ArrayList();
			for (IEnumerator e = m_alOrderByList.GetEnumerator(); e.MoveNext(); )
			{
				q.m_alOrderByList.Add(((SiteviewQueryOrderByField)e.get_Current()).Clone());
			}
		}
		if (m_listFunctionFields != null)
		{
			for (QueryRequestField field : m_listFunctionFields)
			{
				QueryRequestField copy = field.Copy();
				if (copy.get_Function() != null)
				{
					// The copied field's function element is replaced by a deep import owned by
					// q.m_xd before AddQueryFunction stores it.
					copy.set_Function((XmlElement)q.m_xd.ImportNode(copy.get_Function(), true));
				}
				q.AddQueryFunction(copy);
			}
		}
		for (IEnumerator e = m_htRelationshipQueries.get_Values().GetEnumerator(); e.MoveNext(); )
		{
			// Each relationship query is cloned and stored under its own relationship name.
			RelationshipQuery rq = (RelationshipQuery)((RelationshipQuery)e.get_Current()).Clone();
			q.m_htRelationshipQueries.set_Item(rq.get_RelationshipName(), rq);
		}
	}

	public String ToXml()
	{
		XmlDocument xd = new XmlDocument();
		XmlElement xe = xd.CreateElement("SiteviewQuery");
		xd.AppendChild(xe);
		WriteXml(xd, xe);
		// Returns only the root element's XML, without an XML declaration.
		return xe.get_OuterXml();
	}

	public static SiteviewQuery FromXml(String strXml)
	{
		XmlDocument xd = new XmlDocument();
		// The root element's name is not checked; ReadXml reads whatever element the document
		// starts with.
		xd.LoadXml(strXml);
		SiteviewQuery q = new SiteviewQuery();
		q.ReadXml(xd.get_DocumentElement());
		return q;
	}

	private static XmlElement AddListElement(XmlDocument xd, XmlElement xeParent, String strName, ICollection col)
	{
		XmlElement xeList = xd.CreateElement(strName);
		xeParent.AppendChild(xeList);
		// Each item is cast to String, so the list must hold strings; each one becomes a Field
		// child holding its text.
		for (IEnumerator e = col.GetEnumerator(); e.MoveNext(); )
		{
			XmlElement xeField = xd.CreateElement("Field");
			xeField.set_InnerText((String)e.get_Current());
			xeList.AppendChild(xeField);
		}
		return xeList;
	}

	private static ArrayList ReadListElement(XmlElement xeList)
	{
		ArrayList list = new ArrayList();
		// Matches Field elements at any depth below the list element, in document order.
		for (IEnumerator e = xeList.GetElementsByTagName("Field").GetEnumerator(); e.MoveNext(); )
		{
			list.Add(((XmlElement)e.get_Current()).get_InnerText());
		}
		return list;
	}

	protected void WriteXml(XmlDocument xd, XmlElement xe)
	{
		// Writes the attributes first, then optional RequestedFields, QueryFunctions, GroupBy,
		// OrderBy and Criteria children, then one RelationshipQuery child per relationship. Null
		// lists are left out and empty lists are written as empty elements. The paging request,
		// page info and main-object table are not written.
		xe.SetAttribute("BusinessObject", m_strBusinessObjectName);
		xe.SetAttribute("InfoToGet", String.valueOf(m_nInfoToGet));
		xe.SetAttribute("MaximumRecords", String.valueOf(m_nMaximumRecords));
		// Booleans are written as "True" or "False", and ReadXml matches "True" ignoring case.
		xe.SetAttribute("VirtualMode", m_bVirtualMode ? "True" : "False");
		// Writes the enum constant's name, which ReadXml turns back into a value with
		// QueryPosition.valueOf.
		xe.SetAttribute("PositionToGet", m_ePositionToGet.name());
		xe.SetAttribute("CacheRequested", m_bCacheRequested ? "True" : "False");
		xe.SetAttribute("GetAllMembersOfGroup", m_bGetAllMembersOfGroup ? "True" : "False");
		if (m_alRequestedFields != null)
		{
			AddListElement(xd, xe, "RequestedFields", m_alRequestedFields);
		}
		if (m_listFunctionFields != null)
		{
			XmlElement xeFunctions = xd.CreateElement("QueryFunctions");
			xe.AppendChild(xeFunctions);
			for (QueryRequestField field : m_listFunctionFields)
			{
				XmlElement xeFunction = xd.CreateElement("QueryFunction");
				xeFunction.SetAttribute("Alias", field.get_Alias());
				// Each function is wrapped in a QueryFunction element whose Alias attribute
				// ReadXml reads back; the function node itself is copied in with a deep
				// ImportNode.
				xeFunction.AppendChild(xd.ImportNode(field.get_Function(), true));
				xeFunctions.AppendChild(xeFunction);
			}
		}
		if (m_alGroupBy != null)
		{
			AddListElement(xd, xe, "GroupBy", m_alGroupBy);
		}
		if (m_alOrderByList != null)
		{
			XmlElement xeOrderBy = xd.CreateElement("OrderBy");
			xe.AppendChild(xeOrderBy);
			for (IEnumerator e = m_alOrderByList.GetEnumerator(); e.MoveNext(); )
			{
				xeOrderBy.AppendChild(((SiteviewQueryOrderByField)e.get_Current()).ToXml(xd));
			}
		}
		if (m_xeSearchCriteria != null)
		{
			XmlElement xeCriteria = xd.CreateElement("Criteria");
			// Wraps the criteria in a Criteria element; ReadXml takes its first element child back
			// out.
			xeCriteria.AppendChild(xd.ImportNode(m_xeSearchCriteria, true));
			xe.AppendChild(xeCriteria);
		}
		for (IEnumerator e = m_htRelationshipQueries.get_Values().GetEnumerator(); e.MoveNext(); )
		{
			RelationshipQuery rq = (RelationshipQuery)e.get_Current();
			XmlElement xeRel = xd.CreateElement("RelationshipQuery");
			// The Relationship attribute names the query, and the relationship query writes its
			// own settings into the same element.
			xeRel.SetAttribute("Relationship", rq.get_RelationshipName());
			rq.WriteXml(xd, xeRel);
			xe.AppendChild(xeRel);
		}
	}

	protected void ReadXml(XmlElement xe)
	{
		// Missing attributes give defaults: InfoToGet 1, MaximumRecords -1, PositionToGet First
		// and false flags. A non-numeric count throws NumberFormatException, and an unknown
		// position name throws IllegalArgumentException.
		m_strBusinessObjectName = xe.GetAttribute("BusinessObject");
		String str = xe.GetAttribute("InfoToGet");
		m_nInfoToGet = (str.length() == 0) ? 1 : Integer.parseInt(str);
		str = xe.GetAttribute("MaximumRecords");
		m_nMaximumRecords = (str.length() == 0) ? -1 : Integer.parseInt(str);
		// Only "True", in any case, sets a flag; any other text, including a missing attribute,
		// leaves it false.
		m_bVirtualMode = "True".equalsIgnoreCase(xe.GetAttribute("VirtualMode"));
		str = xe.GetAttribute("PositionToGet");
		m_ePositionToGet = (str.length() == 0) ? QueryPosition.First : QueryPosition.valueOf(str);
		m_bCacheRequested = "True".equalsIgnoreCase(xe.GetAttribute("CacheRequested"));
		m_bGetAllMembersOfGroup = "True".equalsIgnoreCase(xe.GetAttribute("GetAllMembersOfGroup"));
		// Child elements are matched by name and unknown ones are ignored, while text and comment
		// nodes are skipped. A repeated list element replaces the one read before it, whereas
		// QueryFunctions entries are added to any already read.
		for (IEnumerator e = xe.get_ChildNodes().GetEnumerator(); e.MoveNext(); )
		{
			XmlNode node = (XmlNode)e.get_Current();
			if (!(node instanceof XmlElement))
			{
				continue;
			}
			XmlElement xeChild = (XmlElement)node;
			String strName = xeChild.get_Name();
			if (strName.equals("RequestedFields"))
			{
				m_alRequestedFields = ReadListElement(xeChild);
			}
			else if (strName.equals("GroupBy"))
			{
				m_alGroupBy = ReadListElement(xeChild);
			}
			else if (strName.equals("QueryFunctions"))
			{
				for (IEnumerator ef = xeChild.get_ChildNodes().GetEnumerator(); ef.MoveNext(); )
				{
					XmlNode nodeFunction = (XmlNode)ef.get_Current();
					if (nodeFunction instanceof XmlElement)
					{
						XmlElement xeFunction = (XmlElement)nodeFunction;
						// The first element inside each QueryFunction is imported through this
						// query's criteria builder. The Alias attribute sets the alias, which is
						// an empty string when the attribute is missing.
						QueryRequestField field = new QueryRequestField(m_criteriaBuilder.ImportSearchCriteria(FirstElement(xeFunction)));
						field.set_Alias(xeFunction.GetAttribute("Alias"));
						AddQueryFunction(field);
					}
				}
			}
			else if (strName.equals("OrderBy"))
			{
				// Any ordering read earlier is replaced, and OrderByField elements are found at
				// any depth.
				m_alOrderByList = new ArrayList();
				for (IEnumerator eo = xeChild.GetElementsByTagName("OrderByField").GetEnumerator(); eo.MoveNext(); )
				{
					SiteviewQueryOrderByField field = new SiteviewQueryOrderByField();
					field.FromXml((XmlElement)eo.get_Current());
					m_alOrderByList.Add(field);
				}
			}
			else if (strName.equals("Criteria"))
			{
				XmlElement xeExpression = FirstElement(xeChild);
				// A Criteria element with no element child leaves the query without criteria.
				m_xeSearchCriteria = (xeExpression == null) ? null : m_criteriaBuilder.ImportSearchCriteria(xeExpression);
			}
			else if (strName.equals("RelationshipQuery"))
			{
				// The name comes from the Relationship attribute, and the child reads its own
				// settings from the same element through ReadXml.
				RelationshipQuery rq = new RelationshipQuery(xeChild.GetAttribute("Relationship"));
				rq.ReadXml(xeChild);
				m_htRelationshipQueries.set_Item(rq.get_RelationshipName(), rq);
			}
		}
	}

	private static XmlElement FirstElement(XmlElement xe)
	{
		// Returns the first child that is an element, skipping text, whitespace and comments, or
		// null when there is none.
		for (IEnumerator e = xe.get_ChildNodes().GetEnumerator(); e.MoveNext(); )
		{
			XmlNode node = (XmlNode)e.get_Current();
			if (node instanceof XmlElement)
			{
				return (XmlElement)node;
			}
		}
		return null;
	}
}
