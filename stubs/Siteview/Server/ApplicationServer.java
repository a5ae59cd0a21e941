// Stand-in for the Siteview application server behind the library's liaisons: business-object rows kept in
// system.Data tables (one DataTable per business object, columns "BusOb.Field" and "BusObName"), queries answered
// from them, update packages applied to them, counters kept per label, and the business objects changed since a
// cache was filled reported.
package Siteview.Server;

import Siteview.SiteviewQuery;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.IBusObServiceLiaison;
import Siteview.BusinessLogic.ICacheManagerLiaison;
import Siteview.BusinessLogic.ICounterServiceLiaison;
import Siteview.BusinessLogic.IQueryLiaison;
import Siteview.BusinessLogic.QueryResult;
import Siteview.Utilities.CacheItemInfoCollection;
import Siteview.Xml.UpdatePackage;

import system.NotSupportedException;
import system.TimeZone;
import system.Collections.ICollection;
import system.Data.DataSet;

public class ApplicationServer implements IQueryLiaison, IBusObServiceLiaison, ICacheManagerLiaison, ICounterServiceLiaison
{
	private final DefinitionLibrary m_defLib;
	private BllOrchestrator m_orch;
	private final DataSet m_store = new DataSet();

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

	public ICollection ResolveQueries(ICollection queryList) { throw new NotSupportedException(); }
	public ICollection ResolveQueries(ICollection queryList, Boolean isRegistered) { throw new NotSupportedException(); }
	public ICollection ResolveQueries(ICollection queryList, Boolean isRegistered, Boolean isContinuousQuery) { throw new NotSupportedException(); }
	public QueryResult ResolveQuery(SiteviewQuery query, Boolean useCachedData) { throw new NotSupportedException(); }

	public void DeleteBusinessObject(String busObjectName, String busObId) { throw new NotSupportedException(); }
	public void GatherAggregateData(String dataStoreName, Integer ageLimit) { throw new NotSupportedException(); }
	public void InitializeHierarchicalData(String dataStoreName) { throw new NotSupportedException(); }
	public void UpdateBusinessObjects(UpdatePackage updatePackage, TimeZone timeZoneOverride) { throw new NotSupportedException(); }

	public String[] GetInvalidBusinessObjectNames(CacheItemInfoCollection cacheItemInfos) { throw new NotSupportedException(); }

	public String GetCounterValue(String label) { throw new NotSupportedException(); }
	public String GetNextCounterValue(String label) { throw new NotSupportedException(); }
	public String ResetCounter(String label) { throw new NotSupportedException(); }
}
