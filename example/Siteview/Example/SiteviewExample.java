/*
 * Builds the whole business-logic object graph by hand, loads definitions from an XML file into
 * the live definition library, and then runs it end to end. Wire creates the repositories first
 * and the orchestrator over them. Only then does it give the orchestrator to the application
 * server and the definition library, because both already exist. LoadDefinitions must run after
 * Wire and before any business object is created, because NewBusinessObject looks up object
 * definitions by name. The main method saves two customers and one incident linked to the first,
 * passes each save's updates to the business object service, then reads the customers back by name
 * with their incidents and prints them.
 */
package Siteview.Example;

import Siteview.SiteviewQuery;
import Siteview.UpdateResult;
import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.AlertNotificationServer;
import Siteview.BusinessLogic.AlertNotificationService;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllMdrFactory;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusObService;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessServicesMdr;
import Siteview.BusinessLogic.BusinessServicesMdrFactory;
import Siteview.BusinessLogic.CacheManager;
import Siteview.BusinessLogic.CachingQueryResolver;
import Siteview.BusinessLogic.CounterRangeManagementService;
import Siteview.BusinessLogic.CounterService;
import Siteview.BusinessLogic.DataStoreService;
import Siteview.BusinessLogic.ExportImportManager;
import Siteview.BusinessLogic.HoursOfOperationService;
import Siteview.BusinessLogic.LiveDefinitionLibrary;
import Siteview.BusinessLogic.MailService;
import Siteview.BusinessLogic.MetaDataRepository;
import Siteview.BusinessLogic.QueryLanguageCreator;
import Siteview.BusinessLogic.QueryLanguageType;
import Siteview.BusinessLogic.StatisticsService;
import Siteview.BusinessLogic.SystemDefinitionManager;
import Siteview.BusinessLogic.TokenService;
import Siteview.ChangeManager.ChangeMonitor;
import Siteview.Host.HostAuthentication;
import Siteview.Host.HostCounterRanges;
import Siteview.Host.HostEncryption;
import Siteview.Host.HostMessages;
import Siteview.Host.HostSecurity;
import Siteview.Host.HostSettings;
import Siteview.Server.ApplicationServer;
import Siteview.Server.DataStoreServer;
import Siteview.Server.ExportImportServer;
import Siteview.Server.StatisticsServer;
import Siteview.Server.SystemTablesServer;

import system.TimeZone;
import system.Collections.IEnumerator;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/**
 * Wires the business logic the way its caller (the Siteview host) does, over the stand-ins of the application
 * server and the host services in stubs/.
 */
public class SiteviewExample
{
	/** The wired library: the orchestrator, its repositories and services, and the stand-ins behind them. */
	public static class Wiring
	{
		public HostSettings Settings;
		public HostSecurity Security;
		public HostAuthentication Authentication;
		public ApplicationServer Server;
		public SystemTablesServer SystemTablesServer;
		public MetaDataRepository Mdr;
		public LiveDefinitionLibrary DefLib;
		public BllMdr BllMdr;
		public BusinessServicesMdr BusinessServicesMdr;
		public BllOrchestrator Orchestrator;
		public ChangeMonitor ChangeMonitor;
		public CachingQueryResolver QueryResolver;
		public BusObService BusObService;
		public AlertNotificationService AlertNotificationService;
		public StatisticsService StatisticsService;
		public ExportImportManager ExportImportManager;
		public MailService MailService;
		public SystemDefinitionManager SystemDefinitionManager;
		public HoursOfOperationService HoursOfOperationService;
	}

	/** Builds the wired library over the given settings; the signed-in user may view and edit everything. */
	public static Wiring Wire(HostSettings settings)
	{
		Wiring w = new Wiring();
		w.Settings = settings;
		w.Security = new HostSecurity(-1);
		w.Authentication = new HostAuthentication();
		w.Authentication.Set("CurrentLoginId", "admin");
		w.Authentication.Set("CurrentUserName", "Administrator");

		// The repositories are layered: the live definition library sits on the metadata
		// repository, the business-logic repository on the library, and the business-services
		// repository on that; the application server also reads from the library.
		w.Mdr = new MetaDataRepository();
		w.DefLib = new LiveDefinitionLibrary(w.Mdr, null, null);
		w.BllMdr = new BllMdr(w.DefLib);
		w.BusinessServicesMdr = new BusinessServicesMdr(w.BllMdr);
		w.Server = new ApplicationServer(w.DefLib);
		w.SystemTablesServer = new SystemTablesServer();

		// These services are built from the repositories and servers created above, so this block
		// must follow that setup.
		CounterService cs = new CounterService(w.BusinessServicesMdr, w.Server);
		TokenService ts = new TokenService(w.BusinessServicesMdr);
		DataStoreService dss = new DataStoreService(new DataStoreServer(w.Server, w.SystemTablesServer, w.Authentication));
		CounterRangeManagementService crms = new CounterRangeManagementService(new HostCounterRanges());
		w.Orchestrator = new BllOrchestrator(w.BllMdr, null, cs, ts, w.Security, w.Authentication, dss, settings, crms,
				new HostEncryption("siteview"));
		w.Orchestrator.set_MessageService(new HostMessages());
		// The server and the library were built before the orchestrator, which needs the
		// business-logic repository built on the library, so they receive it through setters here
		// rather than in their constructors.
		w.Server.SetOrchestrator(w.Orchestrator);

		w.DefLib.SetOrchestrator(w.Orchestrator);
		// The scoped definition repository gets the orchestrator so that definitions it creates
		// from XML carry it as cargo.
		w.DefLib.SetAdr(new ApplicationDefinitionRepository(w.Orchestrator));
		// Both factories are constructed only for what their constructors do; neither instance is
		// kept.
		new BllMdrFactory(w.Orchestrator);
		new BusinessServicesMdrFactory(w.BusinessServicesMdr);

		w.ChangeMonitor = new ChangeMonitor();
		// Queries go through a cache, using a query language created for the DataTable type and
		// the machine's current time zone.
		w.QueryResolver = new CachingQueryResolver(w.Orchestrator, w.ChangeMonitor, w.Server,
				QueryLanguageCreator.Create(w.Orchestrator, QueryLanguageType.DataTable, TimeZone.get_CurrentTimeZone()),
				new CacheManager(w.Server));
		w.BusObService = new BusObService(w.Orchestrator, w.Server);

		w.AlertNotificationService = new AlertNotificationService(new AlertNotificationServer(w.Orchestrator, settings));
		w.StatisticsService = new StatisticsService(w.DefLib, w.ChangeMonitor, new StatisticsServer(w.Server), settings);
		w.ExportImportManager = new ExportImportManager(new ExportImportServer(w.DefLib));
		w.MailService = new MailService(settings);
		w.SystemDefinitionManager = new SystemDefinitionManager(w.Orchestrator, w.BllMdr, w.SystemTablesServer, settings);
		w.HoursOfOperationService = new HoursOfOperationService(w.Orchestrator, w.Server);
		return w;
	}

	/** The example's definition file, beside this class (the path is from the project root). */
	public static final String DefinitionsPath = "example/Siteview/Example/SiteviewExample.xml";

	/** Loads the definitions of a file like SiteviewExample.xml: each child of its root in turn, in file order. */
	public static void LoadDefinitions(Wiring w, String strPath) throws java.io.IOException
	{
		XmlDocument xd = new XmlDocument();
		// The whole file is read into memory and decoded as UTF-8 before parsing; a relative path
		// resolves against the working directory, and a missing file surfaces as an IOException.
		xd.LoadXml(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(strPath)), "UTF-8"));
		for (IEnumerator e = xd.get_DocumentElement().get_ChildNodes().GetEnumerator(); e.MoveNext();)
		{
			// Only element children become definitions; comment and whitespace text nodes between
			// them are skipped.
			if (e.get_Current() instanceof XmlElement)
			{
				XmlElement xe = (XmlElement)e.get_Current();
				// The element's tag name is taken as the definition type and its full outer XML as
				// the serialized definition, so every child's tag must name a definition type.
				w.DefLib.UpdateDefinition(w.DefLib.CreateDefFromXml(xe.get_Name(), xe.get_OuterXml()));
			}
		}
	}

	public static void main(String[] args) throws java.io.IOException
	{
		Wiring w = Wire(new HostSettings());
		LoadDefinitions(w, DefinitionsPath);

		BusinessObject acme = NewBusinessObject(w, "Customer", "Name", "Acme Ltd", "Revenue", "125000.50", "Since", "2019-04-01 00:00:00", "Active", "True");
		BusinessObject bolt = NewBusinessObject(w, "Customer", "Name", "Bolt & Co", "Revenue", "8200", "Since", "2023-11-15 00:00:00", "Active", "False");
		// The incident refers to Acme through CustomerRecID, using the id the Acme object already
		// has before it is saved.
		BusinessObject incident = NewBusinessObject(w, "Incident", "Description", "Printer on fire", "Opened", "2024-03-28 16:00:00", "Urgent", "True",
				"CustomerRecID", acme.get_Id());
		// Objects are saved in array order, so both customers are saved before the incident that
		// refers to one of them.
		for (BusinessObject bo : new BusinessObject[] { acme, bolt, incident })
		{
			UpdateResult ur = bo.SaveObject(true, true);
			if (!ur.get_Success())
			{
				// A failed save stops the example at once; objects after it in the array are never
				// saved.
				throw new IllegalStateException("Not saved: " + ur.get_MessageList());
			}
			w.BusObService.UpdateBusinessObjects(ur.get_Updates());
		}

		// read back through the orchestrator's query resolver, each customer with its incidents
		SiteviewQuery query = new SiteviewQuery();
		query.AddBusObQuery("Customer", 1);
		// Ordering by name gives Acme Ltd first and Bolt & Co second.
		query.AddOrderBy("Customer.Name");
		for (IEnumerator e = new BusObBuilder(w.Orchestrator).GetBusinessObjectList(query).GetEnumerator(); e.MoveNext();)
		{
			BusinessObject customer = (BusinessObject)e.get_Current();
			System.out.println(Describe(customer, "Name", "Revenue", "Since", "Active"));
			// Incidents come through the CustomerContainsIncident relationship; Bolt & Co has none
			// here, so only its own line is printed.
			for (IEnumerator i = customer.GetRelationship("CustomerContainsIncident").GetObjects().GetEnumerator(); i.MoveNext();)
			{
				// Incident lines are indented four spaces; IncidentNumber and Priority are printed
				// even though main never sets them.
				System.out.println("    " + Describe((BusinessObject)i.get_Current(), "IncidentNumber", "Description", "Priority", "Opened", "Urgent"));
			}
		}
	}

	// a new business object with the given field values (name, value, name, value...)
	private static BusinessObject NewBusinessObject(Wiring w, String strBusOb, String... astrFieldValues)
	{
		BusinessObject bo = w.BllMdr.GetBusObDef(strBusOb).CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// Names and values alternate, so the index steps by two: for Name, Acme Ltd, Revenue,
		// 125000.50 it sets Name at index 0 and Revenue at index 2. An odd number of arguments
		// makes the last name read past the array and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < astrFieldValues.length; i += 2)
		{
			bo.GetField(astrFieldValues[i]).SetString(astrFieldValues[i + 1]);
		}
		return bo;
	}

	private static String Describe(BusinessObject bo, String... astrFields)
	{
		// The line starts with the object's name and appends two spaces and name=value for each
		// requested field in the order given, such as "  Name=Acme Ltd  Active=True".
		StringBuilder sb = new StringBuilder(bo.get_Name());
		for (String strField : astrFields)
		{
			sb.append("  ").append(strField).append("=").append(bo.GetField(strField).GetString());
		}
		return sb.toString();
	}
}
