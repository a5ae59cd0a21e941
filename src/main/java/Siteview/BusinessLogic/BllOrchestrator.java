/*
 * Acts as the central holder that passes business-layer services to their callers. The constructor
 * takes the externally built services, then builds the notifier, system functions and interaction
 * handler itself, passing `this` to the first two. Every construction also records the new
 * instance as the static one returned by get_Instance. The other members are accessor pairs over
 * these references, and most of the references can be swapped after construction through their
 * setters.
 */
package Siteview.BusinessLogic;

import Siteview.IAuthenticationService;
import Siteview.IBllMdr;
import Siteview.IBllOrchestrator;
import Siteview.IDefinitionLibrary;
import Siteview.IMessageService;
import Siteview.IModuleManager;
import Siteview.ISecurity;
import Siteview.ISettings;

public class BllOrchestrator implements IBllOrchestrator
{
    private BllMdr m_Mdr;
    private QueryResolver m_QueryResolver;
    private CounterService m_CounterService;
    private TokenService m_TokenService;
    private ISecurity m_SecurityService;
    private BusObService m_bos;
    private IAuthenticationService m_authenticationService;
    private DataStoreService m_DataStoreService;
    private SystemFunctions m_SystemFunctions;
    private InteractionHandler m_InteractionHandler;
    private IMessageService m_MessageService;
    private IModuleManager m_moduleManager;
    private ISettings m_settingsService;


    private CounterRangeManagementService m_CounterRangeManagementService;

    /// <summary>
    /// 编码解码相关
    ///</summary>
    private IEncryptionService m_EncryptionService;


    /**
     * Runs inside the constructor before m_CounterRangeManagementService and m_EncryptionService
     * are assigned. So the Notifier and SystemFunctions constructors see both of those fields as
     * null if they read them back through this instance.
     */
    protected void CreateStandardObjects()
    {

        m_Notifier = new Notifier(this);

        m_SystemFunctions = new SystemFunctions(this);


        m_InteractionHandler = new InteractionHandler();

    }

    /// <summary>
    /// The most recently constructed instance, returned by get_Instance.
    /// </summary>
    private static BllOrchestrator s_this;

    /**
     * The assignment order matters here: the first eight services are stored before
     * CreateStandardObjects runs, so the objects built there can already reach them through
     * `this`.
     */
    public BllOrchestrator(BllMdr mdr, QueryResolver qr, CounterService cs, TokenService ts, ISecurity sec, IAuthenticationService authsvc, DataStoreService dss, ISettings settingsService, CounterRangeManagementService crms, IEncryptionService encryptionService)
    {
        // The static reference is overwritten by each new instance, including the copies made by
        // Clone.
        s_this = this;

        m_Mdr = mdr;
        m_QueryResolver = qr;
        m_CounterService = cs;
        m_TokenService = ts;
        m_SecurityService = sec;
        m_authenticationService = authsvc;
        m_DataStoreService = dss;
        m_settingsService = settingsService;

        CreateStandardObjects();
        m_CounterRangeManagementService = crms;
        m_EncryptionService = encryptionService;
    }

    /**
     * Builds a copy through the constructor, so the copy becomes the value get_Instance returns.
     * The copy then shares the original's Notifier, SystemFunctions and InteractionHandler, which
     * replace the fresh ones the constructor made. The Notifier and SystemFunctions were built
     * with the original instance, not the copy.
     */
    public BllOrchestrator Clone()
    {
        BllOrchestrator Clone = new BllOrchestrator(m_Mdr,
            m_QueryResolver,
            m_CounterService,
            m_TokenService,
            m_SecurityService,
            m_authenticationService,
            m_DataStoreService,
            m_settingsService,
            m_CounterRangeManagementService,
            m_EncryptionService
            );

        Clone.m_Notifier = m_Notifier;
        Clone.m_SystemFunctions = m_SystemFunctions;
        // These references are not constructor arguments, so without these copies the clone would
        // leave them null.
        Clone.m_bos = m_bos;
        Clone.m_InteractionHandler = m_InteractionHandler;
        Clone.m_MessageService = m_MessageService;
        Clone.m_moduleManager = m_moduleManager;
        Clone.m_settingsService = m_settingsService;
        Clone.m_EncryptionService = m_EncryptionService;
        return Clone;
    }

    public IAuthenticationService get_AuthenticationService()
    {
        return m_authenticationService;
    }
    public void set_AuthenticationService(IAuthenticationService value)
    {
        m_authenticationService = value;
    }

    public IBllMdr get_BllMdr()
    {
        return m_Mdr;
    }

    public BusObService get_BusObService()
    {
        return m_bos;
    }

    public void set_BusObService(BusObService value)
    {
        m_bos = value;
    }


    public CounterRangeManagementService get_CounterRangeManagementService()
    {
        return m_CounterRangeManagementService;
    }
    public void set_CounterRangeManagementService(CounterRangeManagementService value)
    {
        m_CounterRangeManagementService = value;
    }

    public CounterService get_CounterService()
    {
        return m_CounterService;
    }

    public void set_CounterService(CounterService value)
    {
        m_CounterService = value;
    }


    public DataStoreService get_DataStoreService()
    {
        return m_DataStoreService;
    }

    public void set_DataStoreService(DataStoreService value)
    {
        m_DataStoreService = value;
    }


    /**
     * Delegates to the metadata repository on every call, so it reflects any repository set later
     * through set_MetaDataRepository. It throws NullPointerException if that repository is null.
     */
    public DefinitionLibrary get_DefLibrary()
    {
        return m_Mdr.get_DefLibrary();
    }


    public IEncryptionService get_EncryptionService()
    {
        return m_EncryptionService;
    }
    public void set_EncryptionService(IEncryptionService value)
    {
        m_EncryptionService = value;
    }

    /// <!--the most recently constructed BLL Orchestrator -->
    public static BllOrchestrator get_Instance()
    {
        return s_this;
    }

    public InteractionHandler get_InteractionHandler()
    {
        return m_InteractionHandler;
    }

    /// <!--gets the definitions library-->
    public IDefinitionLibrary get_Library()
    {
        return m_Mdr.get_DefLibrary();
    }


    public IMessageService get_MessageService()
    {
        return m_MessageService;
    }
    public void set_MessageService(IMessageService value)
    {
        m_MessageService = value;
    }


    public BllMdr get_MetaDataRepository()
    {
        return m_Mdr;
    }
    public void set_MetaDataRepository(BllMdr value)
    {
        m_Mdr = value;
    }


    public IModuleManager get_ModuleManager()
    {
        return m_moduleManager;
    }
    public void set_ModuleManager(IModuleManager value)
    {
        m_moduleManager = value;
    }

    /**
     * Assigned in CreateStandardObjects, or replaced by Clone, and has no setter.
     */
    private Notifier m_Notifier;
    public Notifier get_Notifier()
    {
        return m_Notifier;
    }

public QueryResolver get_QueryResolver()
    {
        return m_QueryResolver;
    }
public void set_QueryResolver(QueryResolver value)
{
    m_QueryResolver = value;
}

    public ISecurity get_SecurityService()
    {
        return m_SecurityService;
    }
    public void set_SecurityService(ISecurity value)
    {
        m_SecurityService = value;
    }

    public ISettings get_SettingsService()
    {
        return m_settingsService;
    }
    public void set_SettingsService(ISettings value)
    {
        m_settingsService = value;
    }

    public SystemFunctions get_SystemFunctions()
    {
        return m_SystemFunctions;
    }

    public TokenService get_TokenService()
    {
        return m_TokenService;
    }
public void set_TokenService(TokenService value)
{
    m_TokenService = value;
}

}
