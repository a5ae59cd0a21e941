/*
 * Caches a business object's query results in a DataTable keyed by record id and answers later
 * queries from that cache. The constructor adopts the first result's table as the cache. It also
 * looks up the business object definition through the orchestrator's metadata repository and makes
 * the qualified id column the primary key. AddResult merges more results by id, and GetFieldValue
 * and RemoveRecord look up rows by id. ResolveQuery has the query language creator turn the
 * query's criteria and ordering into a filter and sort. It then copies the matching cached rows
 * into a new table inside a fresh QueryResult.
 */
package Siteview.BusinessLogic;

import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataTable;

class DataTableDataHolder extends QueryDataHolder
{
	private Boolean m_FullTable;
	private BllOrchestrator m_orch;
	private IQueryLanguageCreator m_queryCreator;
	private String m_strBusObDefName;
	private String m_strRecIdFieldName;
	private DataTable m_tableCachedData;


	public DataTableDataHolder(QueryResult qr, BllOrchestrator orch, IQueryLanguageCreator queryCreator)
	{
		m_FullTable = false;
		m_strBusObDefName = "";
		m_strRecIdFieldName = "";

		m_orch = orch;
		m_queryCreator = queryCreator;

		InitializeCache(qr);
	}

	public void AddResult(QueryResult result)
	{
		IEnumerator enmerator = result.get_BusObDataTable().get_Rows().GetEnumerator();

		while(enmerator.MoveNext())
		{
			DataRow rowToImport = (DataRow)(enmerator.get_Current());
				// Need to import it if it's not a row we already have
			if (get_CachedTable().get_Rows().Contains(rowToImport.get_Item(get_RecordIdFieldName())) == false)
			{
				get_CachedTable().ImportRow(rowToImport);
			}
		}
	}

	public Boolean GetFieldValue(String strRecId, String strField, SiteviewValue[] fv)
	{
		// Find searches the primary key column set up in InitializeCache.
		DataRow rowFound = get_CachedTable().get_Rows().Find(strRecId);

		if (rowFound == null)
		{
			// A missing record yields an empty value and false, so callers can tell an absent
			// record from an empty field.
			fv[0] = new SiteviewValue("");
		}
		else
		{
			// The stored value is converted to text and trimmed.
			fv[0] = new SiteviewValue(rowFound.get_Item(strField).toString().trim());
		}

		return (rowFound != null);
	}

	private void InitializeCache(QueryResult qr)
	{
		m_strBusObDefName = qr.get_BusinessObjectName();
		// The definition lookup depends on m_strBusObDefName, so the name must be assigned first.
		// The result's table is adopted as the cache, not copied.
		set_RecordIdFieldName(get_BusObDef().get_IdField().get_QualifiedName());
		set_CachedTable(qr.get_BusObDataTable());

		// A primary key is set only when an id field name exists; without one, the Find and
		// Contains calls above have no key to search.
		if (get_RecordIdFieldName().equals("") == false)
		{
			get_CachedTable().set_PrimaryKey(new DataColumn[] {get_CachedTable().get_Columns().get_Item(get_RecordIdFieldName())});
		}
	}

	public Boolean RemoveRecord(String strRecId)
	{
		DataRow rowFound = get_CachedTable().get_Rows().Find(strRecId);

		if (rowFound != null)
		{
			get_CachedTable().get_Rows().Remove(rowFound);
		}

		return (rowFound != null);
	}

	public QueryResult ResolveQuery(SiteviewQuery query)
	{
		// Need to build and return a finished QueryResult    
		String qualifiedName = query.get_BusinessObjectName();
		String idField = get_BusObDef().get_IdField().get_QualifiedName();
		QueryResult qrToReturn = new QueryResult(qualifiedName, idField, "BusObName");
		try
		{
			ArrayList alQueryParmInfo = new ArrayList();
			ArrayList queryparminfoout[] = {null};
			queryparminfoout[0] = alQueryParmInfo;
			// Filters are built against the cached table, whose columns use qualified names; the
			// one-element array receives parameter info from the builder.
			String filter = m_queryCreator.BuildWhereClauseFromSearchCriteria(get_BusObDef(), query.get_CriteriaBuilder(), query.get_BusObSearchCriteria(), true, queryparminfoout);
			alQueryParmInfo = queryparminfoout[0];
			// the cached table's columns are qualified, as the filter is: so are the order-by fields
			ArrayList alOrderBy = new ArrayList();
			// With no order list, the still-empty alOrderBy supplies an enumerator that yields
			// nothing, so the order clause is built from an empty list.
			IEnumerator orderByEnumerator = (query.get_OrderByList() != null) ? query.get_OrderByList().GetEnumerator() : alOrderBy.GetEnumerator();
			while (orderByEnumerator.MoveNext())
			{
				SiteviewQueryOrderByField field = (SiteviewQueryOrderByField)orderByEnumerator.get_Current();
				alOrderBy.Add(new SiteviewQueryOrderByField(m_queryCreator.GetQualifiedName(m_queryCreator.GetFieldDef(get_BusObDef(), field.get_Name())), field.get_Ascending()));
			}
			String order = m_queryCreator.BuildOrderByClause(alOrderBy);
			DataRow foundrows[] = get_CachedTable().Select(filter, order);
			// The matching count is given for both arguments, so the result reports every matching
			// row as retrieved.
			qrToReturn.SetPartialDataRetrieved(foundrows.length, foundrows.length);
			// Clone copies only the schema, so matches are added as value arrays and the cache
			// keeps its own rows.
			DataTable tableToUse = get_CachedTable().Clone();
			DataRow rows[] = foundrows;
			int rowCount = rows.length;
			for(int i = 0; i < rowCount; i++)
			{
				DataRow row = rows[i];
				tableToUse.get_Rows().Add(row.get_ItemArray());
			}

			qrToReturn.get_BusObDataSet().get_Tables().Add(tableToUse);
			return qrToReturn;
		}
		catch (system.Exception exception)
		{
			// Any failure while filtering or copying is wrapped in a SiteviewException that keeps
			// the original as its cause.
			throw new SiteviewException(Res.get_Default().GetString("DataTableDataHolder.ErrorDuringQuery"), "DataTableDataHolder.ResolveQuery", exception);
		}
	}

	protected BusinessObjectDef get_BusObDef()
	{
		// No name means no definition and a null result, which the id-field lookups in this class
		// then dereference.
		if (m_strBusObDefName.equals(""))
			return null;
		else
			return m_orch.get_MetaDataRepository().GetBusObDef(m_strBusObDefName);
	}

	protected DataTable get_CachedTable()
	{
		return m_tableCachedData;
	}

	protected void set_CachedTable(DataTable Value)
	{
		m_tableCachedData = Value;
	}


	public Boolean get_FullTable()
	{
		return m_FullTable;
	}

	public void set_FullTable(Boolean Value)
	{
		m_FullTable = Value;
	}


	protected String get_RecordIdFieldName()
	{
		return m_strRecIdFieldName;
	}

	protected void set_RecordIdFieldName(String Value)
	{
		m_strRecIdFieldName = Value;
	}

}
