// Stand-in for the Siteview application server behind the library's liaisons: business-object rows kept in
// system.Data tables (one DataTable per business object, columns "BusOb.Field" and "BusObName"), queries answered
// from them, update packages applied to them (the links of link-based relationships kept beside them), counters
// kept per label, and the business objects changed since a cache was filled reported.
package Siteview.Server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import Siteview.ConversionUtils;
import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.Operators;
import Siteview.PagingInfo;
import Siteview.PagingRequest;
import Siteview.QueryInfoToGetConversion;
import Siteview.QueryResultInfo;
import Siteview.RelationshipQuery;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.CounterDef;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.IBusObServiceLiaison;
import Siteview.BusinessLogic.ICacheManagerLiaison;
import Siteview.BusinessLogic.ICounterServiceLiaison;
import Siteview.BusinessLogic.IQueryLanguageCreator;
import Siteview.BusinessLogic.IQueryLiaison;
import Siteview.BusinessLogic.LogicalFieldDef;
import Siteview.BusinessLogic.QueryLanguageCreator;
import Siteview.BusinessLogic.QueryLanguageType;
import Siteview.BusinessLogic.QueryResult;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.Utilities.CacheItemInfo;
import Siteview.Utilities.CacheItemInfoCollection;
import Siteview.Xml.BusinessObjectLink;
import Siteview.Xml.BusinessObjectShell;
import Siteview.Xml.BusinessObjectUpdate;
import Siteview.Xml.CounterCategory;
import Siteview.Xml.FieldUpdate;
import Siteview.Xml.QueryPosition;
import Siteview.Xml.UpdatePackage;

import system.Convert;
import system.DBNull;
import system.DateTime;
import system.NotSupportedException;
import system.TimeZone;
import system.Type;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;
import system.Globalization.CultureInfo;

public class ApplicationServer implements IQueryLiaison, IBusObServiceLiaison, ICacheManagerLiaison, ICounterServiceLiaison
{
	private static final String BusObNameColumn = "BusObName";

	// the rows of one query, ordered, and the part of them a result returns
	private static class Page
	{
		DataRow[] Rows;
		int Start;
		int Count;
		PagingInfo Paging;
		ArrayList OrderBy = new ArrayList();
		String[] Columns;
	}

	private final DefinitionLibrary m_defLib;
	private BllOrchestrator m_orch;
	private final DataSet m_store = new DataSet();
	private final java.util.ArrayList<BusinessObjectLink> m_links = new java.util.ArrayList<BusinessObjectLink>();
	private final Map<String, DateTime> m_lastChange = new HashMap<String, DateTime>();
	private final Map<String, Long> m_counters = new HashMap<String, Long>();

	public ApplicationServer(DefinitionLibrary defLib)
	{
		m_defLib = defLib;
	}

	// The server reads criteria and security through the orchestrator, which is built after the liaisons.
	public void SetOrchestrator(BllOrchestrator orch)
	{
		m_orch = orch;
	}

	// The business-object tables the server holds, one DataTable per business object, named by it.
	public DataSet get_Store()
	{
		return m_store;
	}

	// ---------------------------------------------------------------- tables

	private BusinessObjectDef GetBusObDef(String strBusObName)
	{
		BusinessObjectDef def = m_orch.get_MetaDataRepository().GetBusObDef(strBusObName.trim());
		if (def == null)
		{
			throw new SiteviewException("Unknown business object: " + strBusObName, "ApplicationServer.GetBusObDef");
		}
		return def;
	}

	// the table of a business object, made from its definition when first needed (a typed column for each field,
	// keyed by the id field, and the name of the business object of each row); fields and sub-fields added to the
	// definition since get their columns
	private DataTable GetTable(BusinessObjectDef def)
	{
		DataTable dt = m_store.get_Tables().get_Item(def.get_Name());
		if (dt == null)
		{
			dt = def.DataTableForDef();
			dt.get_Columns().Add(BusObNameColumn, Type.GetType(String.class.getName()));
			m_store.get_Tables().Add(dt);
		}
		for (IEnumerator e = def.get_FieldDefs().GetEnumerator(); e.MoveNext();)
		{
			FieldDef fd = (FieldDef)e.get_Current();
			AddColumn(dt, fd);
			for (IEnumerator s = fd.get_SubFields().GetEnumerator(); s.MoveNext();)
			{
				AddColumn(dt, (FieldDef)s.get_Current());
			}
		}
		return dt;
	}

	private static void AddColumn(DataTable dt, FieldDef fd)
	{
		if (!fd.get_IsVirtual() && !dt.get_Columns().Contains(fd.get_QualifiedName()))
		{
			dt.get_Columns().Add(fd.get_QualifiedName(), fd.get_SystemType());
		}
	}

	private FieldDef GetFieldDef(BusinessObjectDef def, String strName)
	{
		FieldDef fd = def.GetField(strName);
		for (IEnumerator e = def.get_FieldDefs().GetEnumerator(); fd == null && e.MoveNext();)
		{
			for (IEnumerator s = ((FieldDef)e.get_Current()).get_SubFields().GetEnumerator(); s.MoveNext();)
			{
				FieldDef sub = (FieldDef)s.get_Current();
				if (sub.get_Name().equalsIgnoreCase(strName))
				{
					fd = sub;
				}
			}
		}
		if (fd == null)
		{
			throw new SiteviewException("Unknown field " + strName + " of " + def.get_Name(), "ApplicationServer.GetFieldDef");
		}
		return fd;
	}

	// the stored value of a field's text, as the field writes it (a blank date is no date)
	private static Object ToStoredValue(FieldDef fd, String strValue)
	{
		if (strValue == null)
		{
			return DBNull.Value;
		}
		switch (fd.get_Category())
		{
			case 8:
				return (strValue.trim().length() == 0) ? DBNull.Value : Convert.ToDouble(strValue, CultureInfo.get_InvariantCulture());
			case 16:
				LogicalFieldDef lfd = (LogicalFieldDef)fd;
				return strValue.equals(lfd.get_ValueForTrue()) || (!strValue.equals(lfd.get_ValueForFalse()) && ConversionUtils.StringToLogical(strValue));
			case 32:
				DateTime dt = ConversionUtils.StringToDateTime(strValue);
				return dt.equals(DateTimeUtil.MinValue()) ? DBNull.Value : dt;
			case 64:
				return (strValue.length() == 0) ? DBNull.Value : Convert.FromBase64String(strValue).getArray();
			default:
				return strValue;
		}
	}

	private void Touch(String strBusObName)
	{
		m_lastChange.put(strBusObName.trim(), DateTime.get_Now());
	}

	// ---------------------------------------------------------------- updates

	public synchronized void UpdateBusinessObjects(UpdatePackage updatePackage, TimeZone timeZoneOverride)
	{
		for (BusinessObjectUpdate insert : updatePackage.get_BusinessObjectInserts())
		{
			BusinessObjectDef def = GetBusObDef(insert.get_BusObName());
			DataTable dt = GetTable(def);
			DataRow row = dt.NewRow();
			row.set_Item(def.get_IdField().get_QualifiedName(), insert.get_RecId());
			row.set_Item(BusObNameColumn, def.get_Name());
			SetFields(def, row, insert);
			dt.get_Rows().Add(row);
			Touch(def.get_Name());
		}
		for (BusinessObjectUpdate update : updatePackage.get_BusinessObjectUpdates())
		{
			BusinessObjectDef def = GetBusObDef(update.get_BusObName());
			DataRow row = GetTable(def).get_Rows().Find(update.get_RecId());
			if (row == null)
			{
				throw new SiteviewException("No " + def.get_Name() + " with the id " + update.get_RecId(), "ApplicationServer.UpdateBusinessObjects");
			}
			SetFields(def, row, update);
			Touch(def.get_Name());
		}
		for (BusinessObjectShell delete : updatePackage.get_BusinessObjectDeletes())
		{
			DeleteBusinessObject(delete.get_BusObName(), delete.get_RecId());
		}
		for (BusinessObjectLink link : updatePackage.get_BusinessObjectLinkInserts())
		{
			m_links.add(link);
			Touch(link.get_LinkedName());
		}
		for (BusinessObjectLink link : updatePackage.get_BusinessObjectLinkDeletes())
		{
			for (Iterator<BusinessObjectLink> it = m_links.iterator(); it.hasNext();)
			{
				BusinessObjectLink old = it.next();
				if (old.get_OwnerId().equalsIgnoreCase(link.get_OwnerId()) && old.get_LinkedId().equalsIgnoreCase(link.get_LinkedId())
						&& old.get_RelationshipName().equalsIgnoreCase(link.get_RelationshipName()))
				{
					it.remove();
				}
			}
			Touch(link.get_LinkedName());
		}
		for (String strBusObName : updatePackage.get_CachedBusObTypes())
		{
			Touch(strBusObName);
		}
	}

	private void SetFields(BusinessObjectDef def, DataRow row, BusinessObjectUpdate update)
	{
		for (FieldUpdate fieldUpdate : update.get_FieldUpdates())
		{
			FieldDef fd = GetFieldDef(def, fieldUpdate.get_Name());
			row.set_Item(fd.get_QualifiedName(), ToStoredValue(fd, fieldUpdate.get_Value()));
		}
	}

	// the row goes, and so do the links to and from it
	public synchronized void DeleteBusinessObject(String busObjectName, String busObId)
	{
		BusinessObjectDef def = GetBusObDef(busObjectName);
		DataTable dt = GetTable(def);
		DataRow row = dt.get_Rows().Find(busObId);
		if (row != null)
		{
			dt.get_Rows().Remove(row);
		}
		for (Iterator<BusinessObjectLink> it = m_links.iterator(); it.hasNext();)
		{
			BusinessObjectLink link = it.next();
			if (link.get_OwnerId().equalsIgnoreCase(busObId) || link.get_LinkedId().equalsIgnoreCase(busObId))
			{
				it.remove();
			}
		}
		Touch(def.get_Name());
	}

	public void GatherAggregateData(String dataStoreName, Integer ageLimit) { throw new NotSupportedException(); }
	public void InitializeHierarchicalData(String dataStoreName) { throw new NotSupportedException(); }

	// ---------------------------------------------------------------- queries

	public ICollection ResolveQueries(ICollection queryList)
	{
		return ResolveQueries(queryList, false, false);
	}

	public ICollection ResolveQueries(ICollection queryList, Boolean isRegistered)
	{
		return ResolveQueries(queryList, isRegistered, false);
	}

	public ICollection ResolveQueries(ICollection queryList, Boolean isRegistered, Boolean isContinuousQuery)
	{
		ArrayList results = new ArrayList();
		for (IEnumerator e = queryList.GetEnumerator(); e.MoveNext();)
		{
			results.Add(ResolveQuery((SiteviewQuery)e.get_Current(), false));
		}
		return results;
	}

	// The rows of the query's business object that its criteria and the user's security criteria select, in the
	// order of its order-by list (then of the id, so that a row position is unique), as much of them as it asks for,
	// and for the records read, the related business objects its relationship queries ask for.
	public synchronized QueryResult ResolveQuery(SiteviewQuery query, Boolean useCachedData)
	{
		BusinessObjectDef def = GetBusObDef(query.get_BusinessObjectName());
		DataTable dt = GetTable(def);
		String strIdColumn = def.get_IdField().get_QualifiedName();
		QueryResult qr = new QueryResult(def.get_Name(), strIdColumn, BusObNameColumn);
		// a page of related business objects is asked for one record
		Boolean[] unconstrained = { false };
		DataRow[] rows = query.get_IsPagingRelationships()
				? dt.Select(strIdColumn + " = '" + query.get_RelPageInfo().get_MainBOID().replace("'", "''") + "'")
				: Select(def, dt, query, unconstrained);
		Page page = MakePage(def, dt, query, rows);
		qr.set_TypeOfDataHeld(query.get_InfoToGet());
		qr.set_OrderByList((query.get_InfoToGet() == 8) ? new ArrayList() : page.OrderBy); // a count alone has no row position
		SetOrderByValues(page, qr.get_OrderByList());
		qr.set_PagingInfo(page.Paging);
		if (rows.length == 0)
		{
			qr.SetNoDataFound();
		}
		else if (unconstrained[0] && page.Count == rows.length)
		{
			qr.SetEntireTableRetrieved(rows.length);
		}
		else
		{
			qr.SetPartialDataRetrieved(rows.length, page.Count);
			qr.set_AdditionalRows(page.Start + page.Count < rows.length);
		}
		qr.get_BusObDataSet().get_Tables().Add(ResultTable(def.get_Name(), dt, page, query));

		for (IEnumerator e = query.get_RelationshipQueries().GetEnumerator(); e.MoveNext();)
		{
			RelationshipQuery rq = (RelationshipQuery)e.get_Current();
			if (query.get_IsPagingRelationships() && rq != query.get_PagingRelationshipQuery())
			{
				continue;
			}
			for (int i = page.Start; i < page.Start + page.Count; i++)
			{
				ResolveRelationshipQuery(qr, def, page.Rows[i].get_Item(strIdColumn).toString(), rq);
			}
		}
		return qr;
	}

	// the business objects linked to one owner record through a link-based relationship, as the relationship
	// query asks for them
	private void ResolveRelationshipQuery(QueryResult qr, BusinessObjectDef defOwner, String strOwnerId, RelationshipQuery rq)
	{
		RelationshipDef rel = defOwner.GetRelationship(rq.get_RelationshipName());
		if (rel == null || !rel.get_LinkBased())
		{
			throw new NotSupportedException("Relationship queries are answered for link-based relationships: " + rq.get_RelationshipName());
		}
		BusinessObjectDef def = GetBusObDef(rq.get_BusinessObjectName());
		DataTable dt = GetTable(def);
		String strIdColumn = def.get_IdField().get_QualifiedName();
		java.util.HashSet<String> linked = new java.util.HashSet<String>();
		for (BusinessObjectLink link : m_links)
		{
			if (link.get_OwnerId().equalsIgnoreCase(strOwnerId) && link.get_RelationshipName().equalsIgnoreCase(rel.get_Name()))
			{
				linked.add(link.get_LinkedId().toUpperCase());
			}
		}
		java.util.ArrayList<DataRow> related = new java.util.ArrayList<DataRow>();
		for (DataRow row : Select(def, dt, rq, new Boolean[1]))
		{
			if (linked.contains(row.get_Item(strIdColumn).toString().toUpperCase()))
			{
				related.add(row);
			}
		}
		DataRow[] rows = related.toArray(new DataRow[related.size()]);
		Page page = MakePage(def, dt, rq, rows);

		QueryResultInfo info = new QueryResultInfo();
		info.set_BusinessObjectName(def.get_Name());
		info.set_RecIdColumn(strIdColumn);
		info.set_BusObNameColumn(BusObNameColumn);
		info.set_ResultFromLinkBasedRelationship(true);
		info.set_TypeOfDataHeld(rq.get_InfoToGet());
		info.set_OrderByList(page.OrderBy);
		SetOrderByValues(page, info.get_OrderByList());
		info.set_PagingInfo(page.Paging);
		if (rows.length == 0)
		{
			info.SetNoDataFound();
		}
		else
		{
			info.SetPartialDataRetrieved(rows.length, page.Count);
			info.set_AdditionalRows(page.Start + page.Count < rows.length);
		}
		qr.SetRelationshipQueryResultInfo(strOwnerId, rel.get_Name(), info);
		DataTable dtLinked = ResultTable(qr.GetLinkedBusinessObjectTableName(strOwnerId, rel.get_Name(), def.get_Name()), dt, page, rq);
		dtLinked.get_ExtendedProperties().set_Item(qr.PropertyDataHeld, String.valueOf(rq.get_InfoToGet()));
		qr.get_BusObDataSet().get_Tables().Add(dtLinked);
	}

	// the rows the query's criteria and the security criteria select, in the query's order
	private DataRow[] Select(BusinessObjectDef def, DataTable dt, SiteviewQuery query, Boolean[] unconstrained)
	{
		if (query.HasGroupBy() || query.get_QueryRequestFunctionFields() != null)
		{
			throw new NotSupportedException("Query functions and grouping are not answered: " + def.get_Name());
		}
		IQueryLanguageCreator creator = QueryLanguageCreator.Create(m_orch, QueryLanguageType.DataTable, TimeZone.get_CurrentTimeZone());
		ArrayList[] parameters = { new ArrayList() };
		String strFilter = creator.BuildWhereClauseFromSearchCriteria(def, query.get_CriteriaBuilder(), query.get_BusObSearchCriteria(), true, parameters);
		unconstrained[0] = strFilter.trim().length() == 0;
		return dt.Select(strFilter, Sort(def, query.get_OrderByList(), null));
	}

	// the order-by columns, then the id column
	private static String Sort(BusinessObjectDef def, ICollection orderBy, ArrayList columns)
	{
		StringBuilder sb = new StringBuilder();
		String strIdColumn = def.get_IdField().get_QualifiedName();
		boolean bHasId = false;
		for (IEnumerator e = (orderBy == null) ? new ArrayList().GetEnumerator() : orderBy.GetEnumerator(); e.MoveNext();)
		{
			SiteviewQueryOrderByField field = (SiteviewQueryOrderByField)e.get_Current();
			FieldDef fd = def.GetField(field.get_Name());
			String strColumn = (fd == null) ? field.get_Name() : fd.get_QualifiedName();
			bHasId |= strColumn.equalsIgnoreCase(strIdColumn);
			sb.append(sb.length() == 0 ? "" : ", ").append(strColumn).append(field.get_Ascending() ? " ASC" : " DESC");
			if (columns != null)
			{
				columns.Add(strColumn);
			}
		}
		if (!bHasId)
		{
			sb.append(sb.length() == 0 ? "" : ", ").append(strIdColumn).append(" ASC");
			if (columns != null)
			{
				columns.Add(strIdColumn);
			}
		}
		return sb.toString();
	}

	// the part of the ordered rows the query asks for: the page a paging request names, else the rows after the
	// position its order-by values mark (PositionToGet Next), at most MaximumRecords of them
	private Page MakePage(BusinessObjectDef def, DataTable dt, SiteviewQuery query, DataRow[] rows)
	{
		Page page = new Page();
		page.Rows = rows;
		ArrayList columns = new ArrayList();
		Sort(def, query.get_OrderByList(), columns);
		page.Columns = (String[])columns.ToArray(Type.GetType(String.class.getName()));
		if (query.get_OrderByList() != null)
		{
			for (IEnumerator e = query.get_OrderByList().GetEnumerator(); e.MoveNext();)
			{
				page.OrderBy.Add(((SiteviewQueryOrderByField)e.get_Current()).Clone());
			}
		}
		while (page.OrderBy.get_Count() < page.Columns.length)
		{
			page.OrderBy.Add(new SiteviewQueryOrderByField(page.Columns[page.OrderBy.get_Count()], true));
		}
		int nMax = (query.get_MaximumRecords() > 0) ? query.get_MaximumRecords() : rows.length;
		PagingRequest request = query.get_PagingRequest();
		if (request != null)
		{
			PagingInfo pi = request.get_PagingInfo();
			nMax = pi.get_PageSize();
			int nPage = pi.get_RequestedPage();
			if (request.get_SearchCriteria() != null)
			{
				nPage = -1;
				PagingRequest.PagingSearchCriteria search = request.get_SearchCriteria();
				IQueryLanguageCreator creator = QueryLanguageCreator.Create(m_orch, QueryLanguageType.DataTable, TimeZone.get_CurrentTimeZone());
				String strFilter = creator.SpecialBuildWhereClause(search.get_PropertyName(), Operators.Equals, search.get_Key(), search.get_FieldCategory(), false, new ArrayList[] { new ArrayList() });
				java.util.List<DataRow> found = java.util.Arrays.asList(dt.Select(strFilter));
				for (int i = 0; i < rows.length && nPage < 0; i++)
				{
					nPage = found.contains(rows[i]) ? i / nMax : -1;
				}
			}
			String[] posCache = pi.GetPosCache();
			for (int p = 0; p < nPage && posCache != null && p < posCache.length; p++)
			{
				Page passed = new Page();
				passed.Rows = rows;
				passed.Start = p * nMax;
				passed.Count = Math.min(nMax, rows.length - passed.Start);
				passed.Columns = page.Columns;
				QueryResultInfo position = new QueryResultInfo();
				position.set_OrderByList(page.OrderBy);
				SetOrderByValues(passed, position.get_OrderByList());
				posCache[p] = position.get_RowPositionXml();
			}
			page.Start = (nPage < 0) ? rows.length : Math.min(nPage * nMax, rows.length);
			page.Paging = new PagingInfo(posCache, rows.length, nMax, nPage, nPage);
		}
		else if (query.get_PositionToGet() == QueryPosition.Next && query.get_OrderByList() != null)
		{
			page.Start = IndexAfter(dt, rows, query.get_OrderByList(), page.Columns, Sort(def, query.get_OrderByList(), null));
		}
		page.Count = Math.max(0, Math.min(nMax, rows.length - page.Start));
		return page;
	}

	// the index of the first row after the position the order-by fields' last values mark: the position is
	// sorted among the rows as a row of its own
	private static int IndexAfter(DataTable dt, DataRow[] rows, ICollection orderBy, String[] columns, String strSort)
	{
		DataTable dtPosition = dt.Clone();
		dtPosition.set_PrimaryKey(null);
		for (DataRow row : rows)
		{
			dtPosition.ImportRow(row);
		}
		DataRow marker = dtPosition.NewRow();
		int i = 0;
		boolean bHasValues = false;
		for (IEnumerator e = orderBy.GetEnumerator(); e.MoveNext(); i++)
		{
			Object oValue = ((SiteviewQueryOrderByField)e.get_Current()).get_LastValue();
			DataColumn column = dtPosition.get_Columns().get_Item(columns[i]);
			bHasValues |= (oValue != null);
			boolean bBlank = oValue == null || "".equals(oValue) && column.get_DataType() != Type.GetType(String.class.getName());
			marker.set_Item(column, bBlank ? DBNull.Value : oValue);
		}
		if (!bHasValues)
		{
			return 0;
		}
		dtPosition.get_Rows().Add(marker);
		// the sort keeps the order of equal rows, so the row the position was taken from stays before the marker
		return java.util.Arrays.asList(dtPosition.Select(null, strSort)).indexOf(marker);
	}

	// the first and last values of the page's rows for each order-by field
	private static void SetOrderByValues(Page page, ICollection orderBy)
	{
		if (page.Count == 0)
		{
			return;
		}
		int i = 0;
		for (IEnumerator e = orderBy.GetEnumerator(); e.MoveNext(); i++)
		{
			SiteviewQueryOrderByField field = (SiteviewQueryOrderByField)e.get_Current();
			field.set_FirstValue(page.Rows[page.Start].get_Item(page.Columns[i]));
			field.set_LastValue(page.Rows[page.Start + page.Count - 1].get_Item(page.Columns[i]));
		}
	}

	// a table of the page's rows with the columns the query's info-to-get asks for: all fields, the requested ones,
	// or the keys (the id and the business object name); a count alone returns no rows
	private DataTable ResultTable(String strName, DataTable dtStore, Page page, SiteviewQuery query)
	{
		BusinessObjectDef def = GetBusObDef(query.get_BusinessObjectName());
		String strIdColumn = def.get_IdField().get_QualifiedName();
		int nInfo = query.get_InfoToGet();
		java.util.HashSet<String> wanted = new java.util.HashSet<String>();
		wanted.add(strIdColumn.toUpperCase());
		wanted.add(BusObNameColumn.toUpperCase());
		if (QueryInfoToGetConversion.HasQueryInfoToGet(nInfo, 2) && query.get_RequestedFields() != null)
		{
			for (IEnumerator e = query.get_RequestedFields().GetEnumerator(); e.MoveNext();)
			{
				FieldDef fd = def.GetField((String)e.get_Current());
				if (fd != null)
				{
					wanted.add(fd.get_QualifiedName().toUpperCase());
				}
			}
		}
		DataTable dt = new DataTable(strName);
		for (IEnumerator e = dtStore.get_Columns().GetEnumerator(); e.MoveNext();)
		{
			DataColumn column = (DataColumn)e.get_Current();
			if (QueryInfoToGetConversion.HasQueryInfoToGet(nInfo, 1) || wanted.contains(column.get_ColumnName().toUpperCase()))
			{
				dt.get_Columns().Add(column.get_ColumnName(), column.get_DataType());
			}
		}
		dt.set_PrimaryKey(new DataColumn[] { dt.get_Columns().get_Item(strIdColumn) });
		if (QueryInfoToGetConversion.IsQueryInfoToGetValid(nInfo & ~8))
		{
			for (int i = page.Start; i < page.Start + page.Count; i++)
			{
				dt.ImportRow(page.Rows[i]);
			}
		}
		dt.AcceptChanges();
		return dt;
	}

	// ---------------------------------------------------------------- cache manager

	// the cached business objects whose table changed since it was cached
	public synchronized String[] GetInvalidBusinessObjectNames(CacheItemInfoCollection cacheItemInfos)
	{
		java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		for (IEnumerator e = cacheItemInfos.GetEnumerator(); e.MoveNext();)
		{
			CacheItemInfo info = (CacheItemInfo)e.get_Current();
			DateTime changed = m_lastChange.get(info.get_BusinessObjectName().trim());
			if (changed != null && changed.CompareTo(info.get_CachedDateTime()) >= 0)
			{
				names.add(info.get_BusinessObjectName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	// ---------------------------------------------------------------- counters

	// A counter holds its initial value until it is first drawn; each draw adds the increment; a reset puts the
	// initial value back. Values keep the width of an initial value written with leading zeros.
	private CounterDef GetCounterDef(String label)
	{
		CounterDef def = (CounterDef)m_defLib.GetDefinition(DefRequest.ByName(CounterDef.get_ClassName(), label));
		if (def == null)
		{
			throw new SiteviewException("Unknown counter: " + label, "ApplicationServer.GetCounterDef");
		}
		if (def.get_CategoryOfCounter() != CounterCategory.Numeric)
		{
			throw new NotSupportedException("Only numeric counters are counted: " + label);
		}
		return def;
	}

	private long Current(CounterDef def)
	{
		Long value = m_counters.get(def.get_Name());
		return (value != null) ? value : Long.parseLong(def.get_InitialValue().trim());
	}

	private static String Format(CounterDef def, long value)
	{
		String strInitial = def.get_InitialValue().trim();
		return (strInitial.length() > 1 && strInitial.startsWith("0")) ? String.format("%0" + strInitial.length() + "d", value) : Long.toString(value);
	}

	public synchronized String GetCounterValue(String label)
	{
		CounterDef def = GetCounterDef(label);
		return Format(def, Current(def));
	}

	public synchronized String GetNextCounterValue(String label)
	{
		CounterDef def = GetCounterDef(label);
		long value = Current(def) + def.get_AmountToIncrement();
		m_counters.put(def.get_Name(), value);
		return Format(def, value);
	}

	public synchronized String ResetCounter(String label)
	{
		CounterDef def = GetCounterDef(label);
		m_counters.remove(def.get_Name());
		return Format(def, Current(def));
	}
}
