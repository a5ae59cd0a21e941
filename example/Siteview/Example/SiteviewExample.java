package Siteview.Example;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.AlertNotificationServer;
import Siteview.BusinessLogic.AlertNotificationService;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllMdrFactory;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObService;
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

		w.Mdr = new MetaDataRepository();
		w.DefLib = new LiveDefinitionLibrary(w.Mdr, null, null);
		w.BllMdr = new BllMdr(w.DefLib);
		w.BusinessServicesMdr = new BusinessServicesMdr(w.BllMdr);
		w.Server = new ApplicationServer(w.DefLib);
		w.SystemTablesServer = new SystemTablesServer();

		CounterService cs = new CounterService(w.BusinessServicesMdr, w.Server);
		TokenService ts = new TokenService(w.BusinessServicesMdr);
		DataStoreService dss = new DataStoreService(new DataStoreServer(w.Server, w.SystemTablesServer, w.Authentication));
		CounterRangeManagementService crms = new CounterRangeManagementService(new HostCounterRanges());
		w.Orchestrator = new BllOrchestrator(w.BllMdr, null, cs, ts, w.Security, w.Authentication, dss, settings, crms,
				new HostEncryption("siteview"));
		w.Orchestrator.set_MessageService(new HostMessages());
		w.Server.SetOrchestrator(w.Orchestrator);

		w.DefLib.SetOrchestrator(w.Orchestrator);
		w.DefLib.SetAdr(new ApplicationDefinitionRepository(w.Orchestrator));
		new BllMdrFactory(w.Orchestrator);
		new BusinessServicesMdrFactory(w.BusinessServicesMdr);

		w.ChangeMonitor = new ChangeMonitor();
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

	public static void main(String[] args)
	{
		Wiring w = Wire(new HostSettings());
	}
}
