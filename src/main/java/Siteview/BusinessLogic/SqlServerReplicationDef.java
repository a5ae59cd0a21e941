/*
 * Holds the SQL Server settings of a replication definition on top of ReplicationDef: distributor,
 * publisher, publication, subscribers, article, snapshot and filters. The constructor seeds
 * private fields with -1, empty strings, a few true flags and the minimum date, and every setter
 * and Add method marks the definition dirty. Serialize writes the fields through a DefSerializer
 * into nested sections named by the Tags strings, and Deserialize reads them back in the same
 * order. Passwords are encoded on save and decoded on load. Clone and CloneForEdit copy state
 * through CopyContents, and Validate reports each required setting left blank.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DateTimeUtil;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.ISqlServerFilterCriteria;
import Siteview.ISqlServerReplicationDef;
import Siteview.ISqlServerSubscriberInfo;
import Siteview.PasswordObfuscator;
import Siteview.SerializableDef;
import Siteview.StringUtils;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.DateTime;

public class SqlServerReplicationDef extends ReplicationDef implements ISqlServerReplicationDef
{
	
	/**
	 * Holds the element and property names that Serialize and Deserialize pass to DefSerializer,
	 * one string per name, so both directions use the same spelling. A single instance lives in
	 * m_sTags. Changing any value here changes the stored layout, and definitions saved earlier
	 * would then no longer match on that name.
	 */
	private class Tags
	{
		public String ActiveDirectory = "ActiveDirectory";
		public String ActiveEndDateTime = "ActiveEndDateTime";
		public String ActiveStartDateTime = "ActiveStartDateTime";
		public String Add = "Add";
		public String Address = "Address";
		public String AdminLogin = "AdminLogin";
		public String AllowAnonymous = "AllowAnonymous";
		public String AllowInteractiveResolver = "AllowInteractiveResolver";
		public String AllowPull = "AllowPull";
		public String AllowPush = "AllowPush";
		public String AllowSubscriptionCopy = "AllowSubscriptionCopy";
		public String AlternateFolder = "AlternateFolder";
		public String AlternateSyncPartner = "AlternateSyncPartner";
		public String Article = "Article";
		public String ArticleAutoIdentityRange = "ArticleAutoIdentityRange";
		public String ArticleName = "ArticleName";
		public String ArticleOwner = "ArticleOwner";
		public String ArticleSchemaOption = "ArticleSchemaOption";
		public String ArticleStatus = "ArticleStatus";
		public String ArticleThreshold = "ArticleThreshold";
		public String AuthMode = "AuthMode";
		public String CheckPermissions = "CheckPermissions";
		public String ColumnTracking = "ColumnTracking";
		public String Command = "Command";
		public String Compress = "Compress";
		public String Conflicts = "Conflicts";
		public String CreateMode = "CreateMode";
		public String DataFile = "DataFile";
		public String DataFileSize = "DataFileSize";
		public String DataFolder = "DataFolder";
		public String Description = "Description";
		public String Destination = "Destination";
		public String DistributionAgent = "DistributionAgent";
		public String DistributionDb = "DistributionDb";
		public String Distributor = "Distributor";
		public String DistSecurity = "DistSecurity";
		public String Enable = "Enable";
		public String Enabled = "Enabled";
		public String EncryptedPwd = "EncryptedPwd";
		public String EndDateTime = "EndDateTime";
		public String FastMulticolumnUpdate = "FastMulticolumnUpdate";
		public String File = "File";
		public String FilterName = "FilterName";
		public String Filters = "Filters";
		public String Folder = "Folder";
		public String ForceInvalidate = "ForceInvalidate";
		public String ForceInvalidateSnapshot = "ForceInvalidateSnapshot";
		public String ForceReinitSubscription = "ForceReinitSubscription";
		public String FtpService = "FtpService";
		public String Heartbeat = "Heartbeat";
		public String History = "History";
		/**
		 * The field is called Id, but the stored name is the upper-case ID. Each LoginIdList entry
		 * is written and read under this name.
		 */
		public String Id = "ID";
		public String Info = "Info";
		public String Internet = "Internet";
		public String Interval = "Interval";
		public String JoinArticleName = "JoinArticleName";
		public String JoinFilter = "JoinFilter";
		public String JoinFilterList = "JoinFilterList";
		public String JoinOnUniqueKey = "JoinOnUniqueKey";
		public String KeepPartitionChanges = "KeepPartitionChanges";
		public String Log = "Log";
		public String LogFileSize = "LogFileSize";
		public String Login = "Login";
		public String LoginId = "LoginId";
		public String LoginIdList = "LoginIdList";
		public String Max = "Max";
		public String MaxConcurrent = "MaxConcurrent";
		public String MaxConcurrentMerge = "MaxConcurrentMerge";
		public String MergeAgent = "MergeAgent";
		public String Min = "Min";
		public String Name = "Name";
		public String Port = "Port";
		public String Post = "Post";
		public String Pre = "Pre";
		public String PreCreation = "PreCreation";
		public String Publication = "Publication";
		public String Publisher = "Publisher";
		public String PublisherDb = "PublisherDb";
		public String PublisherIdentityRange = "PublisherIdentityRange";
		public String PubSecurity = "PubSecurity";
		public String Pwd = "Pwd";
		public String RecurrenceFactor = "RecurrenceFactor";
		public String RelativeInterval = "RelativeInterval";
		public String Resolver = "Resolver";
		public String Retention = "Retention";
		public String RetentionDays = "RetentionDays";
		public String Script = "Script";
		public String Scripts = "Scripts";
		public String ServerName = "ServerName";
		public String Snapshot = "Snapshot";
		public String SnapshotAgent = "SnapshotAgent";
		public String SnapshotFiles = "SnapshotFiles";
		public String SnapshotFrequency = "SnapshotFrequency";
		public String Snapshots = "Snapshots";
		public String Source = "Source";
		public String SqlServerDetails = "SqlServerDetails";
		public String StartDateTime = "StartDateTime";
		public String StoredOnlyOnPublisher = "StoredOnlyOnPublisher";
		public String Subday = "Subday";
		public String SubdayInterval = "SubdayInterval";
		public String Subdirectory = "Subdirectory";
		public String Subscriber = "Subscriber";
		public String SubscriberFrequency = "SubscriberFrequency";
		public String SubscriberIdentityRange = "SubscriberIdentityRange";
		public String SubscriberInfo = "SubscriberInfo";
		public String SubscriberInfoFunctions = "SubscriberInfoFunctions";
		public String SubscriberInfoList = "SubscriberInfoList";
		public String SubscriberSecurity = "SubscriberSecurity";
		public String Subscriptions = "Subscriptions";
		public String SubsetFilter = "SubsetFilter";
		public String SubsetFilterList = "SubsetFilterList";
		public String SyncMode = "SyncMode";
		public String Trusted = "Trusted";
		public String Type = "Type";
		public String UseDefaultFolder = "UseDefaultFolder";
		public String UseDynamic = "UseDynamic";
		public String Value = "Value";
		public String VerifySignature = "VerifySignature";
		public String WorkingDirectory = "WorkingDirectory";
	}

	/**
	 * Boolean flags start false here. The constructor then turns five of them to true: conflicts
	 * stored on the publisher only, push subscriptions, pull subscriptions, fast multicolumn
	 * update and snapshot files in the default folder.
	 */
	private Boolean m_bAddPublicationInfoToActiveDirectory = false;
	private Boolean m_bAllowAlternateSynchronizationPartner = false;
	private Boolean m_bAllowAnonymousSubscriptions = false;
	private Boolean m_bAllowPullSubscriptions = false;
	private Boolean m_bAllowPushSubscriptions = false;
	private Boolean m_bAllowSubscriptionCopy = false;
	private Boolean m_bArticleAllowInteractiveResolver = false;
	private Boolean m_bArticleAutoIdentityRange = false;
	private Boolean m_bArticleFastMulticolUpdateProc = false;
	private Boolean m_bArticleForceInvalidateSnapshot = false;
	private Boolean m_bArticleVerifyResolverSignature = false;
	private Boolean m_bCompressSnapshot = false;
	private Boolean m_bConflictsStoredOnPublisherOnly = false;
	private Boolean m_bKeepPartitionChanges = false;
	private Boolean m_bPublicationEnabledForInternet = false;
	private Boolean m_bPublisherEncryptedPassword = false;
	private Boolean m_bSnapshotFilesInDefaultFolder = false;
	private Boolean m_bTableArticleColumnTracking = false;
	private Boolean m_bUseDynamicFilters = false;
	/**
	 * Snapshot agent active window. The constructor sets both ends to DateTimeUtil.MinValue(), and
	 * Serialize writes them as ISO text even when they were never changed.
	 */
	private DateTime m_dtPubSnapshotActiveEndDateTime;
	private DateTime m_dtPubSnapshotActiveStartDateTime;
	/**
	 * Maps an article name to its subset filter clause, one clause per article. It stays null
	 * until the first AddSubsetArticleFilter, a non-null set_SubsetFilters, or a load whose
	 * Filters section carries a SubsetFilterList.
	 */
	private Hashtable m_htSubsetFilters;
	/**
	 * Most integer settings get -1 from the constructor to mean not set.
	 * m_nDistributionDbSecurityMode and m_nPublisherSecurityMode get no constructor value and stay
	 * null until they are set, copied or loaded. Validate treats null the same as 0 for both.
	 */
	private Integer m_nArticleCheckPermissions;
	private Integer m_nArticlePubIdentityRange;
	private Integer m_nArticleSchemaOption;
	private Integer m_nArticleSubIdentityRange;
	private Integer m_nArticleThreshold;
	private Integer m_nConflictRetentionDays;
	private Integer m_nDistributionDbDataFileSize;
	private Integer m_nDistributionDbSecurityMode;
	private Integer m_nDistributorCreateMode;
	private Integer m_nDistributorFtpServicePort;
	private Integer m_nDistributorHeartbeatInterval;
	private Integer m_nDistributorHistoryRetention;
	private Integer m_nDistributorLogFileSize;
	private Integer m_nDistributorMaxRetention;
	private Integer m_nDistributorMinRetention;
	private Integer m_nMaxConcurrentDynamicSnapshots;
	private Integer m_nMaxConcurrentMerge;
	private Integer m_nPublicationRetention;
	private Integer m_nPublisherSecurityMode;
	private Integer m_nPubSnapshotFrequencyInterval;
	private Integer m_nPubSnapshotFrequencyRecurrenceFactor;
	private Integer m_nPubSnapshotFrequencyRelativeInterval;
	private Integer m_nPubSnapshotFrequencySubday;
	private Integer m_nPubSnapshotFrequencySubdayInterval;
	private Integer m_nPubSnapshotFrequencyType;
	/**
	 * Login IDs granted access to the publication; null until first added, set or loaded.
	 * AddPublicationAccessLoginId keeps entries distinct, but set_PublicationAccessLoginIds and
	 * Deserialize add whatever they are given, duplicates included.
	 */
	private ArrayList m_alPublicationAccessLoginIds;
	/**
	 * Ordered list of SqlServerFilterCriteria. While it is null, Serialize writes no
	 * JoinFilterList section.
	 */
	private ArrayList m_alJoinArticleFilters;
	/**
	 * Ordered list of SqlServerSubscriberInfo. Validate reports an error when it is null or empty.
	 */
	private ArrayList m_alSubscribers;
	private String m_strAlternateSnapshotFolder;
	private String m_strArticleCreationScript;
	private String m_strArticleDestinationOwner;
	private String m_strArticlePreCreationCmd;
	private String m_strArticleResolver;
	private String m_strArticleResolverInfo;
	private String m_strArticleSourceOwner;
	private String m_strArticleStatus;
	private String m_strDistributionDb;
	private String m_strDistributionDbDataFile;
	private String m_strDistributionDbDataFolder;
	private String m_strDistributorAdminPassword;
	private String m_strDistributorDbLogin;
	private String m_strDistributorDbPassword;
	private String m_strDistributorFtpServiceAddress;
	private String m_strDistributorFtpServiceLogin;
	private String m_strDistributorFtpServicePassword;
	private String m_strDistributorFtpServiceSubdirectory;
	private String m_strDistributorLogFile;
	private String m_strDistributorLogFolder;
	/**
	 * Initialised in its declaration rather than in the constructor. It must stay non-null,
	 * because Validate calls trim() on it.
	 */
	private String m_strDistributorServerName = "";
	private String m_strPostSnapshotScript;
	private String m_strPreSnapshotScript;
	private String m_strPublicationDesc;
	private String m_strPublisherDbLogin;
	private String m_strPublisherDbPassword;
	private String m_strPublisherServerName;
	private String m_strPublisherTrusted;
	private String m_strPublisherWorkingDirectory;
	private String m_strReplicationDatabase;
	private String m_strSubscriberSyncMode;
	/**
	 * Kept as raw inner XML under SubscriberInfoFunctions rather than as a simple property value.
	 */
	private String m_strValidateSubscriberInfo;

	/**
	 * Seeds every string setting with an empty string, so that Validate's trim() and length()
	 * calls have text to work on. Integer settings start at -1 and both snapshot dates at the
	 * minimum date. The category is set while edit mode is on, and edit mode is switched off
	 * again, so a new definition leaves the constructor with edit mode off.
	 */
	public SqlServerReplicationDef(BllOrchestrator orch)
	{
		super(orch);

		m_nDistributorHeartbeatInterval = -1;
		m_strDistributorAdminPassword = "";
		m_strDistributionDb = "";
		m_strDistributionDbDataFolder = "";
		m_strDistributionDbDataFile = "";
		m_nDistributionDbDataFileSize = -1;

		m_strDistributorLogFolder = "";
		m_strDistributorLogFile = "";
		m_nDistributorLogFileSize = -1;
		m_nDistributorMinRetention = -1;
		m_nDistributorMaxRetention = -1;
		m_nDistributorHistoryRetention = -1;

		m_strDistributorDbLogin = "";
		m_strDistributorDbPassword = "";

		m_nDistributorCreateMode = -1;
		m_strDistributorFtpServiceAddress = "";
		m_nDistributorFtpServicePort = -1;
		m_strDistributorFtpServiceSubdirectory = "";
		m_strDistributorFtpServiceLogin = "";
		m_strDistributorFtpServicePassword = "";

		m_strPublisherServerName = "";
		m_nMaxConcurrentMerge = -1;

		m_strPublisherDbLogin = "";
		m_strPublisherDbPassword = "";
		m_strPublisherWorkingDirectory = "";
		m_strPublisherTrusted = "";

		m_strPublicationDesc = "";
		m_nPublicationRetention = -1;
		// One of the defaults that start true rather than false. The others are push and pull
		// subscriptions, fast multicolumn update and default snapshot folder below.
		m_bConflictsStoredOnPublisherOnly = true;
		m_nConflictRetentionDays = -1;

		m_strSubscriberSyncMode = "";

		m_bAllowPushSubscriptions = true;
		m_bAllowPullSubscriptions = true;

		m_strValidateSubscriberInfo = "";

		m_strArticleStatus = "";
		m_strArticlePreCreationCmd = "";
		m_strArticleCreationScript = "";
		m_nArticleSchemaOption = -1;
		m_strArticleResolver = "";
		m_strArticleResolverInfo = "";
		m_strArticleSourceOwner = "";
		m_strArticleDestinationOwner = "";

		m_nArticlePubIdentityRange = -1;
		m_nArticleSubIdentityRange = -1;
		m_nArticleThreshold = -1;
		m_bArticleFastMulticolUpdateProc = true;
		m_nArticleCheckPermissions = -1;

		m_bSnapshotFilesInDefaultFolder = true;
		m_strAlternateSnapshotFolder = "";
		m_strPreSnapshotScript = "";
		m_strPostSnapshotScript = "";
		m_nMaxConcurrentDynamicSnapshots = -1;

		m_nPubSnapshotFrequencyType = -1;
		m_nPubSnapshotFrequencyInterval = -1;
		m_nPubSnapshotFrequencySubday = -1;
		m_nPubSnapshotFrequencySubdayInterval = -1;
		m_nPubSnapshotFrequencyRelativeInterval = -1;
		m_nPubSnapshotFrequencyRecurrenceFactor = -1;

		// Both ends of the window default to the minimum date rather than null, so Serialize
		// always has a DateTime to format.
		m_dtPubSnapshotActiveStartDateTime = DateTimeUtil.MinValue();
		m_dtPubSnapshotActiveEndDateTime = DateTimeUtil.MinValue();

		m_strReplicationDatabase = "";

		set_EditMode(true);
		set_CategoryAsString("SQLSERVER");
		set_EditMode(false);
	}

	/**
	 * Builds a SqlServerFilterCriteria from the arguments and appends it to the join filter list,
	 * which is created on first use. It returns the new filter so the caller can adjust it
	 * further. No search for an equal filter is made, so two calls with the same arguments store
	 * two entries. Serialize writes one JoinFilter child per entry, in list order.
	 */
	public ISqlServerFilterCriteria AddJoinArticleFilter(String strArticleName, String strFilterName, String strJoinArticleName, String strJoinFilterClause, Boolean bJoinOnUniqueKey, Boolean bForceInvalidateSnapshot, Boolean bForceReinitSubscription)
	{
		if (m_alJoinArticleFilters == null)
			m_alJoinArticleFilters = new ArrayList();

		SqlServerFilterCriteria filter = new SqlServerFilterCriteria();
		filter.set_ArticleName(strArticleName);
		filter.set_FilterName(strFilterName);
		filter.set_JoinArticleName(strJoinArticleName);
		filter.set_JoinFilterClause(strJoinFilterClause);
		filter.set_JoinOnUniqueKey(bJoinOnUniqueKey);
		filter.set_ForceInvalidateSnapshot(bForceInvalidateSnapshot);
		filter.set_ForceReinitSubscription(bForceReinitSubscription);

		m_alJoinArticleFilters.Add(filter);

		SetDefDirty(true);

		return filter;
	}

	/**
	 * Adds a login ID at most once, using the list's Contains test. Adding the same ID twice
	 * leaves a count of 1. The definition is marked dirty even when nothing was added.
	 */
	public void AddPublicationAccessLoginId(String strLoginId)
	{
		if (m_alPublicationAccessLoginIds == null)
			m_alPublicationAccessLoginIds = new ArrayList();

		// Only new IDs are appended, so IDs added through this method stay distinct and keep the
		// order of their first addition.
		if (!m_alPublicationAccessLoginIds.Contains(strLoginId))
		{
			m_alPublicationAccessLoginIds.Add(strLoginId);
		}

		SetDefDirty(true);
	}

	/**
	 * Builds a SqlServerSubscriberInfo from the thirteen arguments, appends it to the subscriber
	 * list (created on first use), marks the definition dirty and returns the new entry. Repeated
	 * server names are not detected. The password is stored as passed and is encoded only when
	 * Serialize writes this subscriber.
	 */
	public ISqlServerSubscriberInfo AddSubscriber(String strSubscriberServerName,
		 String strSubscriberDescription,
		 Integer nSubscriberSecurityMode,
		 String strSubscriberLoginForPublisher,
		 String strSubscriberPwdForPublisher,
		 Integer nSubscriberFrequencyType,
		 Integer nSubscriberFrequencyInterval,
		 Integer nSubscriberFrequencyRelativeInterval,
		 Integer nSubscriberFrequencyRecurrenceFactor,
		 Integer nSubscriberFrequencySubday,
		 Integer nSubscriberFrequencySubdayInterval,
		 DateTime dtSubscriberActiveStartDateTime,
		 DateTime dtSubscriberActiveEndDateTime)
	{
		if (m_alSubscribers == null)
			m_alSubscribers = new ArrayList();

		SqlServerSubscriberInfo subscriber = new SqlServerSubscriberInfo();
		subscriber.set_SubscriberServerName(strSubscriberServerName);
		subscriber.set_SubscriberDescription(strSubscriberDescription);
		subscriber.set_SubscriberSecurityMode(nSubscriberSecurityMode);
		subscriber.set_SubscriberLoginForPublisher(strSubscriberLoginForPublisher);
		subscriber.set_SubscriberPasswordForPublisher(strSubscriberPwdForPublisher);
		subscriber.set_SubscriberFrequencyType(nSubscriberFrequencyType);
		subscriber.set_SubscriberFrequencyInterval(nSubscriberFrequencyInterval);
		subscriber.set_SubscriberFrequencyRelativeInterval(
			nSubscriberFrequencyRelativeInterval);
		subscriber.set_SubscriberFrequencyRecurrenceFactor(
			nSubscriberFrequencyRecurrenceFactor);
		subscriber.set_SubscriberFrequencySubday(nSubscriberFrequencySubday);
		subscriber.set_SubscriberFrequencySubdayInterval(
			nSubscriberFrequencySubdayInterval);
		subscriber.set_SubscriberActiveStartDateTime(dtSubscriberActiveStartDateTime);
		subscriber.set_SubscriberActiveEndDateTime(dtSubscriberActiveEndDateTime);

		// Appended at the end, so subscribers are serialized in the order they were added.
		m_alSubscribers.Add(subscriber);

		SetDefDirty(true);

		return subscriber;
	}

	/**
	 * Records the subset filter clause for one article, creating the table on first use.
	 */
	public void AddSubsetArticleFilter(String strArticleName, String strSubsetFilterClause)
	{
		if (m_htSubsetFilters == null)
		{
			m_htSubsetFilters = new Hashtable();
		}

		// set_Item overwrites any clause already stored under the same article name. For example,
		// two calls for article Orders leave one entry holding the second clause.
		m_htSubsetFilters.set_Item(strArticleName, strSubsetFilterClause);

		SetDefDirty(true);
	}

	/**
	 * Builds a new definition on the same orchestrator and copies this one's state into it through
	 * CopyContents. The copy's containers are new, but as CopyContents shows, its subscriber and
	 * join filter entries are the same element objects as here.
	 */
	@Override
	public IDefinition Clone()
	{
		IDefinition def = new SqlServerReplicationDef(super.get_Orchestrator());
		if (def != null)
		{
			((SqlServerReplicationDef)def).CopyContents(this);
		}
		return def;
	}

	/**
	 * Does the same as Clone, then switches the copy into edit mode. The edit mode of this
	 * definition is left unchanged.
	 */
	@Override
	public IDefinition CloneForEdit()
	{
		IDefinition def = (SqlServerReplicationDef) Clone();
		if (def != null)
		{
			((SqlServerReplicationDef)def).set_EditMode(true);
		}
		return def;
	}
/**
 * Copies every SQL Server setting from def after the base class has copied its own part. Scalars
 * are assigned directly. The four collections are rebuilt as new containers that are never null,
 * and are empty when the source's is null. As a result a copy always serializes its LoginIdList,
 * SubscriberInfoList, JoinFilterList and SubsetFilterList sections, even when they are empty.
 */
@Override
protected void  CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);

		// The cast throws ClassCastException if def is any other SerializableDef type. defOwner is
		// only passed on to the base class.
		SqlServerReplicationDef sSrcDef = (SqlServerReplicationDef) def;

		ExceptionUtils.ThrowIfNullArgument(def, "def",
			"SqlServerReplicationDef.CopyContents");

		m_strDistributorServerName = sSrcDef.m_strDistributorServerName;
		m_nDistributorHeartbeatInterval = sSrcDef.m_nDistributorHeartbeatInterval;
		m_strDistributorAdminPassword = sSrcDef.m_strDistributorAdminPassword;
		m_strDistributionDb = sSrcDef.m_strDistributionDb;
		m_strDistributionDbDataFolder = sSrcDef.m_strDistributionDbDataFolder;
		m_strDistributionDbDataFile = sSrcDef.m_strDistributionDbDataFile;
		m_nDistributionDbDataFileSize = sSrcDef.m_nDistributionDbDataFileSize;

		m_strDistributorLogFolder = sSrcDef.m_strDistributorLogFolder;
		m_strDistributorLogFile = sSrcDef.m_strDistributorLogFile;
		m_nDistributorLogFileSize = sSrcDef.m_nDistributorLogFileSize;
		m_nDistributorMinRetention = sSrcDef.m_nDistributorMinRetention;
		m_nDistributorMaxRetention = sSrcDef.m_nDistributorMaxRetention;
		m_nDistributorHistoryRetention = sSrcDef.m_nDistributorHistoryRetention;

		m_nDistributionDbSecurityMode = sSrcDef.m_nDistributionDbSecurityMode;
		m_strDistributorDbLogin = sSrcDef.m_strDistributorDbLogin;
		m_strDistributorDbPassword = sSrcDef.m_strDistributorDbPassword;

		m_nDistributorCreateMode = sSrcDef.m_nDistributorCreateMode;
		m_strDistributorFtpServiceAddress = sSrcDef.m_strDistributorFtpServiceAddress;
		m_nDistributorFtpServicePort = sSrcDef.m_nDistributorFtpServicePort;
		m_strDistributorFtpServiceSubdirectory = sSrcDef.m_strDistributorFtpServiceSubdirectory;
		m_strDistributorFtpServiceLogin = sSrcDef.m_strDistributorFtpServiceLogin;
		m_strDistributorFtpServicePassword = sSrcDef.m_strDistributorFtpServicePassword;

		m_strPublisherServerName = sSrcDef.m_strPublisherServerName;
		m_bKeepPartitionChanges = sSrcDef.m_bKeepPartitionChanges;
		m_nMaxConcurrentMerge = sSrcDef.m_nMaxConcurrentMerge;
		m_nPublisherSecurityMode = sSrcDef.m_nPublisherSecurityMode;
		m_strPublisherDbLogin = sSrcDef.m_strPublisherDbLogin;
		m_strPublisherDbPassword = sSrcDef.m_strPublisherDbPassword;
		m_strPublisherWorkingDirectory = sSrcDef.m_strPublisherWorkingDirectory;
		m_strPublisherTrusted = sSrcDef.m_strPublisherTrusted;
		m_bPublisherEncryptedPassword = sSrcDef.m_bPublisherEncryptedPassword;

		m_strPublicationDesc = sSrcDef.m_strPublicationDesc;
		m_nPublicationRetention = sSrcDef.m_nPublicationRetention;
		m_bPublicationEnabledForInternet = sSrcDef.m_bPublicationEnabledForInternet;
		m_bConflictsStoredOnPublisherOnly = sSrcDef.m_bConflictsStoredOnPublisherOnly;
		m_nConflictRetentionDays = sSrcDef.m_nConflictRetentionDays;
		m_bAddPublicationInfoToActiveDirectory = sSrcDef.m_bAddPublicationInfoToActiveDirectory;

		// Rebuilt rather than shared, so adding or removing login IDs on one definition does not
		// change the other's list. The strings themselves are immutable, so copying the references
		// is enough.
		m_alPublicationAccessLoginIds = new ArrayList();
		if (sSrcDef.m_alPublicationAccessLoginIds != null)
		{
			IEnumerator enumerator = sSrcDef.m_alPublicationAccessLoginIds.GetEnumerator();
			while (enumerator.MoveNext())
			{
				String strItem = (String) enumerator.get_Current();
				m_alPublicationAccessLoginIds.Add(strItem);
			}
		}

		m_strSubscriberSyncMode = sSrcDef.m_strSubscriberSyncMode;
		m_bAllowPushSubscriptions = sSrcDef.m_bAllowPushSubscriptions;
		m_bAllowPullSubscriptions = sSrcDef.m_bAllowPullSubscriptions;
		m_bAllowAnonymousSubscriptions = sSrcDef.m_bAllowAnonymousSubscriptions;
		m_bAllowSubscriptionCopy = sSrcDef.m_bAllowSubscriptionCopy;
		m_bAllowAlternateSynchronizationPartner = sSrcDef.m_bAllowAlternateSynchronizationPartner;

		m_strValidateSubscriberInfo = sSrcDef.m_strValidateSubscriberInfo;

		// A new list, but each element added is the source's own SqlServerSubscriberInfo object.
		// Changing a subscriber through either definition is therefore seen by both.
		m_alSubscribers = new ArrayList();
		if (sSrcDef.m_alSubscribers != null)
		{
			IEnumerator enumerator = sSrcDef.m_alSubscribers.GetEnumerator();
			while (enumerator.MoveNext())
			{
				SqlServerSubscriberInfo srcInfo = (SqlServerSubscriberInfo) enumerator.get_Current();
				m_alSubscribers.Add(srcInfo);
			}
		}

		m_bTableArticleColumnTracking = sSrcDef.m_bTableArticleColumnTracking;

		m_strArticleStatus = sSrcDef.m_strArticleStatus;
		m_strArticlePreCreationCmd = sSrcDef.m_strArticlePreCreationCmd;
		m_strArticleCreationScript = sSrcDef.m_strArticleCreationScript;
		m_nArticleSchemaOption = sSrcDef.m_nArticleSchemaOption;
		m_strArticleResolver = sSrcDef.m_strArticleResolver;
		m_strArticleResolverInfo = sSrcDef.m_strArticleResolverInfo;
		m_strArticleSourceOwner = sSrcDef.m_strArticleSourceOwner;
		m_strArticleDestinationOwner = sSrcDef.m_strArticleDestinationOwner;

		m_bArticleAutoIdentityRange = sSrcDef.m_bArticleAutoIdentityRange;
		m_nArticlePubIdentityRange = sSrcDef.m_nArticlePubIdentityRange;
		m_nArticleSubIdentityRange = sSrcDef.m_nArticleSubIdentityRange;
		m_nArticleThreshold = sSrcDef.m_nArticleThreshold;
		m_bArticleVerifyResolverSignature = sSrcDef.m_bArticleVerifyResolverSignature;
		m_bArticleAllowInteractiveResolver = sSrcDef.m_bArticleAllowInteractiveResolver;
		m_bArticleFastMulticolUpdateProc = sSrcDef.m_bArticleFastMulticolUpdateProc;
		m_nArticleCheckPermissions = sSrcDef.m_nArticleCheckPermissions;
		m_bArticleForceInvalidateSnapshot = sSrcDef.m_bArticleForceInvalidateSnapshot;

		m_bSnapshotFilesInDefaultFolder = sSrcDef.m_bSnapshotFilesInDefaultFolder;
		m_strAlternateSnapshotFolder = sSrcDef.m_strAlternateSnapshotFolder;
		m_strPreSnapshotScript = sSrcDef.m_strPreSnapshotScript;
		m_strPostSnapshotScript = sSrcDef.m_strPostSnapshotScript;
		m_nMaxConcurrentDynamicSnapshots = sSrcDef.m_nMaxConcurrentDynamicSnapshots;
		m_bCompressSnapshot = sSrcDef.m_bCompressSnapshot;

		m_nPubSnapshotFrequencyType = sSrcDef.m_nPubSnapshotFrequencyType;
		m_nPubSnapshotFrequencyInterval = sSrcDef.m_nPubSnapshotFrequencyInterval;
		m_nPubSnapshotFrequencySubday = sSrcDef.m_nPubSnapshotFrequencySubday;
		m_nPubSnapshotFrequencySubdayInterval = sSrcDef.m_nPubSnapshotFrequencySubdayInterval;
		m_nPubSnapshotFrequencyRelativeInterval = sSrcDef.m_nPubSnapshotFrequencyRelativeInterval;
		m_nPubSnapshotFrequencyRecurrenceFactor = sSrcDef.m_nPubSnapshotFrequencyRecurrenceFactor;
		m_dtPubSnapshotActiveStartDateTime = sSrcDef.m_dtPubSnapshotActiveStartDateTime;
		m_dtPubSnapshotActiveEndDateTime = sSrcDef.m_dtPubSnapshotActiveEndDateTime;

		m_strReplicationDatabase = sSrcDef.m_strReplicationDatabase;
		m_bUseDynamicFilters = sSrcDef.m_bUseDynamicFilters;

		// A new list holding the source's own SqlServerFilterCriteria objects, so edits to one
		// filter show in both definitions.
		m_alJoinArticleFilters = new ArrayList();
		if (sSrcDef.m_alJoinArticleFilters != null)
		{
			IEnumerator enumerator = sSrcDef.m_alJoinArticleFilters.GetEnumerator();
			while (enumerator.MoveNext())
			{
				SqlServerFilterCriteria srcFilter = (SqlServerFilterCriteria) enumerator.get_Current();
				m_alJoinArticleFilters.Add(srcFilter);
			}
		}

		// Copied entry by entry into a new Hashtable, keeping each pair of article name and
		// clause.
		m_htSubsetFilters = new Hashtable();
		if (sSrcDef.m_htSubsetFilters != null)
		{
			IEnumerator enumerator = sSrcDef.m_htSubsetFilters.GetEnumerator();
			while (enumerator.MoveNext())
			{
				DictionaryEntry entry = (DictionaryEntry) enumerator.get_Current();
				m_htSubsetFilters.Add(entry.get_Key(), entry.get_Value());
			}
		}
	}

	/**
	 * Loads this definition from serial in the section order Serialize writes: base part,
	 * Distributor, Publisher, Subscriber, Article, Snapshot, Filters. Values come back through
	 * one-element arrays, and each call's result is read right after the call. Edit mode is on for
	 * the whole load. A stored password is decoded only when its text is non-empty; otherwise the
	 * field keeps the value it had before the call.
	 */
	@Override
	public void Deserialize(DefSerializer serial)
	{
		// Scratch values reused across all sections; strValue is reassigned before each use.
		String strValue = "";
		Integer nValue = 0;
		Boolean bValue = false;

		set_EditMode(true);

		super.Deserialize(serial);

		DefSerializer sDistributorDetails = null;
		DefSerializer sSecurityOrLogin = null;

		// Out-parameter arrays. Each Get call writes its result into slot 0, which has to be
		// copied into the field before the next call reuses the array.
		String [] strBack = new String[1];
		serial.GetSpecificProperty(m_sTags.Distributor, m_sTags.ServerName, strBack);
		m_strDistributorServerName = strBack[0];

		Integer[] nBack = new Integer[1];
		Boolean[] bBack = new Boolean[1];

		// The field's current value is passed in with nBack, and whatever ends up in nBack[0]
		// replaces the field. The same pattern is used for every definition-level integer and
		// boolean below.
		serial.GetSpecificProperty(m_sTags.Distributor, m_sTags.CreateMode, m_nDistributorCreateMode, nBack);
		m_nDistributorCreateMode = nBack[0];

		serial.GetSpecificProperty(m_sTags.Distributor, m_sTags.Heartbeat, m_nDistributorHeartbeatInterval, nBack);
		m_nDistributorHeartbeatInterval = nBack[0];

		DefSerializer[] sBack = new DefSerializer[1];
		// The DistributionDb, Log, Retention and FtpService groups are read from this Distributor
		// sub-serializer, not from serial.
		serial.GetSpecificSubSerializer(m_sTags.Distributor, sBack);
		sDistributorDetails = sBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.DistributionDb, m_sTags.Name, strBack);
		m_strDistributionDb = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFolder, strBack);
		m_strDistributionDbDataFolder = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFile, strBack);
		m_strDistributionDbDataFile = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFileSize, m_nDistributionDbDataFileSize, nBack);
		m_nDistributionDbDataFileSize = nBack[0];

		// The DistributionDb group has its own sub-serializer, which holds both the DistSecurity
		// values and the AdminLogin password. Serialize writes them to the same place.
		sDistributorDetails.GetGeneralSubSerializer(m_sTags.DistributionDb, sBack);
		sSecurityOrLogin = sBack[0];

		sSecurityOrLogin.GetGeneralProperty(m_sTags.DistSecurity, m_sTags.AuthMode, m_nDistributionDbSecurityMode, nBack);
		m_nDistributionDbSecurityMode = nBack[0];

		sSecurityOrLogin.GetGeneralProperty(m_sTags.DistSecurity, m_sTags.Login, strBack);
		m_strDistributorDbLogin = strBack[0];

		sSecurityOrLogin.GetGeneralProperty(m_sTags.DistSecurity, m_sTags.Pwd, strBack);
		strValue = strBack[0];
		if (strValue.length() > 0)
		{
			m_strDistributorDbPassword = PasswordObfuscator.DeObfuscate(ConversionUtils.StringToBinary(strValue));
		}
		// The admin password sits under AdminLogin in the same DistributionDb sub-serializer and
		// is decoded the same way.
		sSecurityOrLogin.GetGeneralProperty(m_sTags.AdminLogin, m_sTags.Pwd, strBack);
		strValue = strBack[0];
		if (strValue.length() > 0)
		{
			m_strDistributorAdminPassword = PasswordObfuscator.DeObfuscate(ConversionUtils.StringToBinary(strValue));
		}

		sDistributorDetails.GetGeneralProperty(m_sTags.Log, m_sTags.Folder, strBack);
		m_strDistributorLogFolder = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.Log, m_sTags.File, strBack);
		m_strDistributorLogFile = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.Log, m_sTags.LogFileSize, m_nDistributorLogFileSize, nBack);
		m_nDistributorLogFileSize = nBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.Retention, m_sTags.Min, m_nDistributorMinRetention, nBack);
		m_nDistributorMinRetention = nBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.Retention, m_sTags.Max, m_nDistributorMaxRetention, nBack);
		m_nDistributorMaxRetention = nBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.Retention, m_sTags.History, m_nDistributorHistoryRetention, nBack);
		m_nDistributorHistoryRetention = nBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.FtpService, m_sTags.Address, strBack);
		m_strDistributorFtpServiceAddress = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.FtpService, m_sTags.Port, m_nDistributorFtpServicePort, nBack);
		m_nDistributorFtpServicePort = nBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.FtpService, m_sTags.Subdirectory, strBack);
		m_strDistributorFtpServiceSubdirectory = strBack[0];

		sDistributorDetails.GetGeneralProperty(m_sTags.FtpService, m_sTags.Login, strBack);
		m_strDistributorFtpServiceLogin = strBack[0];

		// FTP service password, decoded like the others. Empty text keeps the current value.
		sDistributorDetails.GetGeneralProperty(m_sTags.FtpService, m_sTags.Pwd, strBack);
		strValue = strBack[0];
		if (strValue.length() > 0)
		{
			m_strDistributorFtpServicePassword = PasswordObfuscator.DeObfuscate(ConversionUtils.StringToBinary(strValue));
		}

		DefSerializer sPublisherDetails = null;
		DefSerializer sPublicationAccessLoginId = null;

		// Server name, partition flag and merge limit are direct properties of the Publisher
		// section. The rest come from its sub-serializer.
		serial.GetSpecificProperty(m_sTags.Publisher, m_sTags.ServerName, strBack);
		m_strPublisherServerName = strBack[0];

		serial.GetSpecificProperty(m_sTags.Publisher, m_sTags.KeepPartitionChanges, m_bKeepPartitionChanges, bBack);
		m_bKeepPartitionChanges = bBack[0];

		serial.GetSpecificProperty(m_sTags.Publisher, m_sTags.MaxConcurrentMerge, m_nMaxConcurrentMerge, nBack);
		m_nMaxConcurrentMerge = nBack[0];

		serial.GetSpecificSubSerializer(m_sTags.Publisher, sBack);
		sPublisherDetails = sBack[0];

		// Read only when the Publisher sub-serializer exists. Otherwise the publication name,
		// credentials, conflict settings and login IDs keep their earlier values.
		if (sPublisherDetails != null)
		{
			sPublisherDetails.GetGeneralProperty(m_sTags.Publication, m_sTags.Name, strBack);
			strValue = strBack[0];
			// The publication name belongs to the base ReplicationDef, so it is set through super
			// rather than kept in a field here.
			super.set_PublicationName(strValue);

			sPublisherDetails.GetGeneralProperty(m_sTags.Publication, m_sTags.Description, strBack);
			m_strPublicationDesc = strBack[0];

			sPublisherDetails.GetGeneralProperty(m_sTags.Publication, m_sTags.Retention, m_nPublicationRetention, nBack);
			m_nPublicationRetention = nBack[0];

			sPublisherDetails.GetGeneralProperty(m_sTags.Publication, m_sTags.WorkingDirectory, strBack);
			m_strPublisherWorkingDirectory = strBack[0];

			// sSecurityOrLogin is reused for the PublisherDb sub-serializer. Its core Name is the
			// replication database, and its PubSecurity group holds the publisher credentials.
			sPublisherDetails.GetGeneralSubSerializer(m_sTags.PublisherDb, sBack);
			sSecurityOrLogin = sBack[0];

			sSecurityOrLogin.GetCoreProperty(m_sTags.Name, strBack);
			m_strReplicationDatabase = strBack[0];

			sSecurityOrLogin.GetGeneralProperty(m_sTags.PubSecurity, m_sTags.Trusted, strBack);
			m_strPublisherTrusted = strBack[0];

			sSecurityOrLogin.GetGeneralProperty(m_sTags.PubSecurity, m_sTags.EncryptedPwd, m_bPublisherEncryptedPassword, bBack);
			m_bPublisherEncryptedPassword = bBack[0];

			sSecurityOrLogin.GetGeneralProperty(m_sTags.PubSecurity, m_sTags.AuthMode, m_nPublisherSecurityMode, nBack);
			m_nPublisherSecurityMode = nBack[0];

			sSecurityOrLogin.GetGeneralProperty(m_sTags.PubSecurity, m_sTags.Login, strBack);
			m_strPublisherDbLogin = strBack[0];

			sSecurityOrLogin.GetGeneralProperty(m_sTags.PubSecurity, m_sTags.Pwd, strBack);
			strValue = strBack[0];
			if (strValue.length() > 0)
			{
				m_strPublisherDbPassword = PasswordObfuscator.DeObfuscate(ConversionUtils.StringToBinary(strValue));
			}

			sPublisherDetails.GetGeneralProperty(m_sTags.Conflicts, m_sTags.StoredOnlyOnPublisher, m_bConflictsStoredOnPublisherOnly, bBack);
			m_bConflictsStoredOnPublisherOnly = bBack[0];

			sPublisherDetails.GetGeneralProperty(m_sTags.Conflicts, m_sTags.RetentionDays, m_nConflictRetentionDays, nBack);
			m_nConflictRetentionDays = nBack[0];

			sPublisherDetails.GetGeneralProperty(m_sTags.Internet, m_sTags.Enabled, m_bPublicationEnabledForInternet, bBack);
			m_bPublicationEnabledForInternet = bBack[0];

			sPublisherDetails.GetGeneralProperty(m_sTags.ActiveDirectory, m_sTags.Add, m_bAddPublicationInfoToActiveDirectory, bBack);
			m_bAddPublicationInfoToActiveDirectory = bBack[0];

			// The list is cleared first, so a missing LoginIdList leaves it null instead of
			// keeping stale entries. NextChild then steps through each LoginId child and reads its
			// ID.
			strValue = "";
			m_alPublicationAccessLoginIds = null;
			sPublisherDetails.GetGeneralListSubSerializer(m_sTags.LoginIdList, sBack);
			sPublicationAccessLoginId = sBack[0];
			if (sPublicationAccessLoginId != null)
			{
				m_alPublicationAccessLoginIds = new ArrayList();
				while (sPublicationAccessLoginId.NextChild())
				{
					sPublicationAccessLoginId.GetCoreProperty(m_sTags.Id, strBack);
					strValue = strBack[0];
					m_alPublicationAccessLoginIds.Add(strValue);
				}
			}

		}

		DefSerializer sSubscriberDetails = null;
		DefSerializer sSubscriberInfo = null;
		SqlServerSubscriberInfo subscriber = null;

		// Sync mode is a direct Subscriber property and is read even when no Subscriber
		// sub-serializer follows.
		serial.GetSpecificProperty(m_sTags.Subscriber, m_sTags.SyncMode, strBack);
		m_strSubscriberSyncMode = strBack[0];

		serial.GetSpecificSubSerializer(m_sTags.Subscriber, sBack);
		sSubscriberDetails = sBack[0];

		// Only when this sub-serializer exists are the subscription flags, functions and
		// subscriber list reloaded; otherwise the earlier values stay.
		if (sSubscriberDetails != null)
		{
			sSubscriberDetails.GetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowPush, m_bAllowPushSubscriptions, bBack);
			m_bAllowPushSubscriptions = bBack[0];

			sSubscriberDetails.GetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowPull, m_bAllowPullSubscriptions, bBack);
			m_bAllowPullSubscriptions = bBack[0];

			sSubscriberDetails.GetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowAnonymous, m_bAllowAnonymousSubscriptions, bBack);
			m_bAllowAnonymousSubscriptions = bBack[0];

			sSubscriberDetails.GetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowSubscriptionCopy, m_bAllowSubscriptionCopy, bBack);
			m_bAllowSubscriptionCopy = bBack[0];

			sSubscriberDetails.GetGeneralProperty(m_sTags.Subscriptions, m_sTags.AlternateSyncPartner, m_bAllowAlternateSynchronizationPartner, bBack);
			m_bAllowAlternateSynchronizationPartner = bBack[0];


			// The subscriber info functions are read as raw inner XML, matching SetGeneralInnerXml
			// in Serialize.
			sSubscriberDetails.GetGeneralInnerXml(m_sTags.SubscriberInfoFunctions, strBack);
			m_strValidateSubscriberInfo = strBack[0];

			// Reset before the list is looked up. When no SubscriberInfoList is present the list
			// ends up null, which Validate reports as missing subscribers.
			m_alSubscribers = null;

			sSubscriberDetails.GetGeneralListSubSerializer(m_sTags.SubscriberInfoList, sBack);
			sSubscriberInfo = sBack[0];

			if (sSubscriberInfo != null)
			{
				m_alSubscribers = new ArrayList();
				// Builds one SqlServerSubscriberInfo per child in stored order. Its integer reads
				// use the overload that takes no current value.
				while (sSubscriberInfo.NextChild())
				{
					subscriber = new SqlServerSubscriberInfo();

					sSubscriberInfo.GetCoreProperty(m_sTags.ServerName, strBack);
					strValue = strBack[0];
					subscriber.set_SubscriberServerName(strValue);

					sSubscriberInfo.GetCoreProperty(m_sTags.Description, strBack);
					strValue = strBack[0];
					subscriber.set_SubscriberDescription(strValue);

					// The security mode comes from the SubscriberSecurity group of the current
					// child, next to its login and encoded password.
					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.AuthMode, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberSecurityMode(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.Login, strBack);
					strValue = strBack[0];
					subscriber.set_SubscriberLoginForPublisher(strValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.Pwd, strBack);
					strValue = strBack[0];
					// When a child's stored password is empty, no password is set on that
					// subscriber at all.
					if (strValue.length() > 0)
					{
						subscriber.set_SubscriberPasswordForPublisher(PasswordObfuscator.DeObfuscate(ConversionUtils.StringToBinary(strValue)));
					}

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Type, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencyType(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Interval, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencyInterval(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.RelativeInterval, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencyRelativeInterval(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.RecurrenceFactor, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencyRecurrenceFactor(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Subday, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencySubday(nValue);

					sSubscriberInfo.GetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.SubdayInterval, nBack);
					nValue = nBack[0];
					subscriber.set_SubscriberFrequencySubdayInterval(nValue);

					// Agent activity dates are stored as ISO text and parsed with
					// ConversionUtils.StringToDateTime.
					sSubscriberInfo.GetGeneralProperty(m_sTags.DistributionAgent, m_sTags.ActiveStartDateTime, strBack);
					strValue = strBack[0];
					subscriber.set_SubscriberActiveStartDateTime(ConversionUtils.StringToDateTime(strValue));

					sSubscriberInfo.GetGeneralProperty(m_sTags.DistributionAgent, m_sTags.ActiveEndDateTime, strBack);
					strValue = strBack[0];
					subscriber.set_SubscriberActiveEndDateTime(ConversionUtils.StringToDateTime(strValue));

					m_alSubscribers.Add(subscriber);
				}
			}

		}

		// Article status and column tracking are direct Article properties. Resolver, owner,
		// pre-creation, identity range, schema option, merge agent and snapshot invalidation
		// settings come from the Article sub-serializer.
		DefSerializer sArticleDetails = null;

		serial.GetSpecificProperty(m_sTags.Article, m_sTags.ArticleStatus, strBack);
		m_strArticleStatus = strBack[0];

		serial.GetSpecificProperty(m_sTags.Article, m_sTags.ColumnTracking, m_bTableArticleColumnTracking, bBack);
		m_bTableArticleColumnTracking = bBack[0];

		serial.GetSpecificSubSerializer(m_sTags.Article, sBack);
		sArticleDetails = sBack[0];

		// Article details are reloaded only when the sub-serializer exists; otherwise the earlier
		// values remain.
		if (sArticleDetails != null)
		{
			sArticleDetails.GetGeneralProperty(m_sTags.Resolver, m_sTags.Name, strBack);
			m_strArticleResolver = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.Resolver, m_sTags.Info, strBack);
			m_strArticleResolverInfo = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.Resolver, m_sTags.VerifySignature, m_bArticleVerifyResolverSignature, bBack);
			m_bArticleVerifyResolverSignature = bBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.Resolver, m_sTags.AllowInteractiveResolver, m_bArticleAllowInteractiveResolver, bBack);
			m_bArticleAllowInteractiveResolver = bBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleOwner, m_sTags.Source, strBack);
			m_strArticleSourceOwner = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleOwner, m_sTags.Destination, strBack);
			m_strArticleDestinationOwner = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.PreCreation, m_sTags.Command, strBack);
			m_strArticlePreCreationCmd = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.PreCreation, m_sTags.Script, strBack);
			m_strArticleCreationScript = strBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.Enable, m_bArticleAutoIdentityRange, bBack);
			m_bArticleAutoIdentityRange = bBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.PublisherIdentityRange, m_nArticlePubIdentityRange, nBack);
			m_nArticlePubIdentityRange = nBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.SubscriberIdentityRange, m_nArticleSubIdentityRange, nBack);
			m_nArticleSubIdentityRange = nBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.ArticleThreshold, m_nArticleThreshold, nBack);
			m_nArticleThreshold = nBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.ArticleSchemaOption, m_sTags.Value, m_nArticleSchemaOption, nBack);
			m_nArticleSchemaOption = nBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.MergeAgent, m_sTags.FastMulticolumnUpdate, m_bArticleFastMulticolUpdateProc, bBack);
			m_bArticleFastMulticolUpdateProc = bBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.MergeAgent, m_sTags.CheckPermissions, m_nArticleCheckPermissions, nBack);
			m_nArticleCheckPermissions = nBack[0];

			sArticleDetails.GetGeneralProperty(m_sTags.Snapshots, m_sTags.ForceInvalidate, m_bArticleForceInvalidateSnapshot, bBack);
			m_bArticleForceInvalidateSnapshot = bBack[0];
		}

		// Compression and the dynamic snapshot limit are direct Snapshot properties. Folders,
		// scripts, frequency and the agent window come from its sub-serializer.
		DefSerializer sSnapshotDetails = null;

		serial.GetSpecificProperty(m_sTags.Snapshot, m_sTags.Compress, m_bCompressSnapshot, bBack);
		m_bCompressSnapshot = bBack[0];

		serial.GetSpecificProperty(m_sTags.Snapshot, m_sTags.MaxConcurrent, m_nMaxConcurrentDynamicSnapshots, nBack);
		m_nMaxConcurrentDynamicSnapshots = nBack[0];

		serial.GetSpecificSubSerializer(m_sTags.Snapshot, sBack);
		sSnapshotDetails = sBack[0];

		// Without a Snapshot sub-serializer, the folder, script, frequency and window fields keep
		// their earlier values.
		if (sSnapshotDetails != null)
		{
			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFiles, m_sTags.UseDefaultFolder, m_bSnapshotFilesInDefaultFolder, bBack);
			m_bSnapshotFilesInDefaultFolder = bBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFiles, m_sTags.AlternateFolder, strBack);
			m_strAlternateSnapshotFolder = strBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.Scripts, m_sTags.Pre, strBack);
			m_strPreSnapshotScript = strBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.Scripts, m_sTags.Post, strBack);
			m_strPostSnapshotScript = strBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Type, m_nPubSnapshotFrequencyType, nBack);
			m_nPubSnapshotFrequencyType = nBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Interval, m_nPubSnapshotFrequencyInterval, nBack);
			m_nPubSnapshotFrequencyInterval = nBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Subday, m_nPubSnapshotFrequencySubday, nBack);
			m_nPubSnapshotFrequencySubday = nBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.SubdayInterval, m_nPubSnapshotFrequencySubdayInterval, nBack);
			m_nPubSnapshotFrequencySubdayInterval = nBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.RelativeInterval, m_nPubSnapshotFrequencyRelativeInterval, nBack);
			m_nPubSnapshotFrequencyRelativeInterval = nBack[0];

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.RecurrenceFactor, m_nPubSnapshotFrequencyRecurrenceFactor, nBack);
			m_nPubSnapshotFrequencyRecurrenceFactor = nBack[0];

			// The agent window is stored as text, so both ends go through StringToDateTime.
			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotAgent, m_sTags.StartDateTime, strBack);
			strValue = strBack[0];
			m_dtPubSnapshotActiveStartDateTime = ConversionUtils.StringToDateTime(strValue);

			sSnapshotDetails.GetGeneralProperty(m_sTags.SnapshotAgent, m_sTags.EndDateTime, strBack);
			strValue = strBack[0];
			m_dtPubSnapshotActiveEndDateTime = ConversionUtils.StringToDateTime(strValue);
		}

		DefSerializer sFilterDetails = null;
		DefSerializer sJoinFilterDetails = null;
		DefSerializer sSubsetFilterDetails = null;
		SqlServerFilterCriteria sqlServerFilter = null;

		// UseDynamic is read first. The join filter list is then cleared before the Filters
		// sub-serializer is fetched, so it ends null whenever no JoinFilterList is found.
		serial.GetSpecificProperty(m_sTags.Filters, m_sTags.UseDynamic, m_bUseDynamicFilters, bBack);
		m_bUseDynamicFilters = bBack[0];

		m_alJoinArticleFilters = null;
		serial.GetSpecificSubSerializer(m_sTags.Filters, sBack);
		sFilterDetails = sBack[0];
		// Both filter lists live under the Filters sub-serializer.
		if (sFilterDetails != null)
		{
			sFilterDetails.GetGeneralListSubSerializer(m_sTags.JoinFilterList, sBack);
			sJoinFilterDetails = sBack[0];

			if (sJoinFilterDetails != null)
			{
				m_alJoinArticleFilters = new ArrayList();
				while (sJoinFilterDetails.NextChild())
				{
					sqlServerFilter = new SqlServerFilterCriteria();

					sJoinFilterDetails.GetCoreProperty(m_sTags.ArticleName, strBack);
					strValue = strBack[0];
					sqlServerFilter.set_ArticleName(strValue);

					sJoinFilterDetails.GetCoreProperty(m_sTags.FilterName, strBack);
					strValue = strBack[0];
					sqlServerFilter.set_FilterName(strValue);

					sJoinFilterDetails.GetCoreProperty(m_sTags.JoinArticleName, strBack);
					strValue = strBack[0];
					sqlServerFilter.set_JoinArticleName(strValue);

					// Boolean flags of each join filter are read with the core-property overload
					// that takes a name and bBack only.
					sJoinFilterDetails.GetCoreProperty(m_sTags.JoinOnUniqueKey, bBack);
					bValue = bBack[0];
					sqlServerFilter.set_JoinOnUniqueKey(bValue);

					sJoinFilterDetails.GetCoreProperty(m_sTags.ForceInvalidateSnapshot, bBack);
					bValue = bBack[0];
					sqlServerFilter.set_ForceInvalidateSnapshot(bValue);

					sJoinFilterDetails.GetCoreProperty(m_sTags.ForceReinitSubscription, bBack);
					bValue = bBack[0];
					sqlServerFilter.set_ForceReinitSubscription(bValue);

					// The overload without a name reads the child's own value, which holds the
					// join clause. Serialize writes it with the matching one-argument
					// SetCoreProperty.
					sJoinFilterDetails.GetCoreProperty(strBack);
					strValue = strBack[0];
					sqlServerFilter.set_JoinFilterClause(strValue);

					m_alJoinArticleFilters.Add(sqlServerFilter);
				}
			}

			// Reset only inside the Filters branch. If the Filters sub-serializer is absent, the
			// subset table from before the load is kept.
			m_htSubsetFilters = null;
			sFilterDetails.GetGeneralListSubSerializer(m_sTags.SubsetFilterList, sBack);
			sSubsetFilterDetails = sBack[0];
			if (sSubsetFilterDetails != null)
			{
				m_htSubsetFilters = new Hashtable();
				while (sSubsetFilterDetails.NextChild())
				{
					sSubsetFilterDetails.GetCoreProperty(m_sTags.ArticleName, strBack);
					strValue = strBack[0];
					// Each SubsetFilter child carries the article name as a core property and the
					// clause as its inner XML.
					sSubsetFilterDetails.GetCoreInnerXml(strBack);
					String strFilter = strBack[0];
					m_htSubsetFilters.Add(strValue, strFilter);
				}
			}
		}

		// Edit mode is switched off only after every section has been read.
		set_EditMode(false);
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// All later writes go to the serializer the base returns, not necessarily the one passed
		// in.
		serial = super.Serialize(serial);

		DefSerializer sDistributorDetails = null;
		DefSerializer sSecurityOrLogin = null;
		
		serial.SetSpecificProperty(m_sTags.Distributor, m_sTags.ServerName, m_strDistributorServerName);
		serial.SetSpecificProperty(m_sTags.Distributor, m_sTags.CreateMode, m_nDistributorCreateMode);
		serial.SetSpecificProperty(m_sTags.Distributor, m_sTags.Heartbeat, m_nDistributorHeartbeatInterval);

		// One out slot is reused for every Get*SubSerializer call. It is reallocated before each
		// list sub-serializer below.
		DefSerializer[] sBack = new DefSerializer[1];
		
		// The Distributor sub-serializer is fetched after its direct properties are set, and then
		// receives the grouped values.
		serial.GetSpecificSubSerializer(m_sTags.Distributor, sBack);
		sDistributorDetails = sBack[0];
		sDistributorDetails.SetGeneralProperty(m_sTags.DistributionDb, m_sTags.Name, m_strDistributionDb);
		sDistributorDetails.SetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFolder, m_strDistributionDbDataFolder);
		sDistributorDetails.SetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFile, m_strDistributionDbDataFile);
		sDistributorDetails.SetGeneralProperty(m_sTags.DistributionDb, m_sTags.DataFileSize, m_nDistributionDbDataFileSize);

		sDistributorDetails.GetGeneralSubSerializer(m_sTags.DistributionDb, sBack);
		sSecurityOrLogin = sBack[0];

		sSecurityOrLogin.SetGeneralProperty(m_sTags.DistSecurity, m_sTags.AuthMode, m_nDistributionDbSecurityMode);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.DistSecurity, m_sTags.Login, m_strDistributorDbLogin);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.DistSecurity, m_sTags.Pwd, ConversionUtils.BinaryToString(PasswordObfuscator.Obfuscate(m_strDistributorDbPassword)));
		sSecurityOrLogin.SetGeneralProperty(m_sTags.AdminLogin, m_sTags.Pwd, ConversionUtils.BinaryToString(PasswordObfuscator.Obfuscate(m_strDistributorAdminPassword)));

		sDistributorDetails.SetGeneralProperty(m_sTags.Log, m_sTags.Folder, m_strDistributorLogFolder);
		sDistributorDetails.SetGeneralProperty(m_sTags.Log, m_sTags.File, m_strDistributorLogFile);
		sDistributorDetails.SetGeneralProperty(m_sTags.Log, m_sTags.LogFileSize, m_nDistributorLogFileSize);
		sDistributorDetails.SetGeneralProperty(m_sTags.Retention, m_sTags.Min, m_nDistributorMinRetention);
		sDistributorDetails.SetGeneralProperty(m_sTags.Retention, m_sTags.Max, m_nDistributorMaxRetention);
		sDistributorDetails.SetGeneralProperty(m_sTags.Retention, m_sTags.History, m_nDistributorHistoryRetention);
		sDistributorDetails.SetGeneralProperty(m_sTags.FtpService, m_sTags.Address, m_strDistributorFtpServiceAddress);
		sDistributorDetails.SetGeneralProperty(m_sTags.FtpService, m_sTags.Port, m_nDistributorFtpServicePort);
		sDistributorDetails.SetGeneralProperty(m_sTags.FtpService, m_sTags.Subdirectory, m_strDistributorFtpServiceSubdirectory);
		sDistributorDetails.SetGeneralProperty(m_sTags.FtpService, m_sTags.Login, m_strDistributorFtpServiceLogin);
		sDistributorDetails.SetGeneralProperty(m_sTags.FtpService, m_sTags.Pwd, ConversionUtils.BinaryToString(PasswordObfuscator.Obfuscate(m_strDistributorFtpServicePassword)));

		DefSerializer sPublisherDetails = null;
		DefSerializer sPublicationAccessLoginId = null;
		
		serial.SetSpecificProperty(m_sTags.Publisher, m_sTags.ServerName, m_strPublisherServerName);
		serial.SetSpecificProperty(m_sTags.Publisher, m_sTags.KeepPartitionChanges, m_bKeepPartitionChanges);
		serial.SetSpecificProperty(m_sTags.Publisher, m_sTags.MaxConcurrentMerge, m_nMaxConcurrentMerge);

		serial.GetSpecificSubSerializer(m_sTags.Publisher, sBack);
		sPublisherDetails = sBack[0];
		// The publication name comes from the base class; Deserialize restores it with
		// super.set_PublicationName.
		sPublisherDetails.SetGeneralProperty(m_sTags.Publication, m_sTags.Name, super.get_PublicationName());
		sPublisherDetails.SetGeneralProperty(m_sTags.Publication, m_sTags.Description, m_strPublicationDesc);
		sPublisherDetails.SetGeneralProperty(m_sTags.Publication, m_sTags.Retention, m_nPublicationRetention);
		sPublisherDetails.SetGeneralProperty(m_sTags.Publication, m_sTags.WorkingDirectory, m_strPublisherWorkingDirectory);

		sPublisherDetails.GetGeneralSubSerializer(m_sTags.PublisherDb, sBack);
		sSecurityOrLogin = sBack[0];

		// The replication database is saved as the PublisherDb section's core Name, beside the
		// PubSecurity credentials.
		sSecurityOrLogin.SetCoreProperty(m_sTags.Name, m_strReplicationDatabase);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.PubSecurity, m_sTags.Trusted, m_strPublisherTrusted);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.PubSecurity, m_sTags.EncryptedPwd, m_bPublisherEncryptedPassword);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.PubSecurity, m_sTags.AuthMode, m_nPublisherSecurityMode);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.PubSecurity, m_sTags.Login, m_strPublisherDbLogin);
		sSecurityOrLogin.SetGeneralProperty(m_sTags.PubSecurity, m_sTags.Pwd, ConversionUtils.BinaryToString(PasswordObfuscator.Obfuscate(m_strPublisherDbPassword)));

		sPublisherDetails.SetGeneralProperty(m_sTags.Conflicts, m_sTags.StoredOnlyOnPublisher, m_bConflictsStoredOnPublisherOnly);
		sPublisherDetails.SetGeneralProperty(m_sTags.Conflicts, m_sTags.RetentionDays, m_nConflictRetentionDays);
		sPublisherDetails.SetGeneralProperty(m_sTags.Internet, m_sTags.Enabled, m_bPublicationEnabledForInternet);
		sPublisherDetails.SetGeneralProperty(m_sTags.ActiveDirectory, m_sTags.Add, m_bAddPublicationInfoToActiveDirectory);

		// LoginIdList is written only when the list exists. When it does not, Deserialize leaves
		// the list null if no list sub-serializer comes back.
		if (m_alPublicationAccessLoginIds != null)
		{
			sBack = new DefSerializer[1];
			sPublisherDetails.GetGeneralListSubSerializer(m_sTags.LoginIdList, sBack);
			sPublicationAccessLoginId = sBack[0];
			IEnumerator enumerator = m_alPublicationAccessLoginIds.GetEnumerator();
			while (enumerator.MoveNext())
			{
				String strStringItem = (String)enumerator.get_Current();

				// CreateNewChild starts a LoginId child, and the following SetCoreProperty writes
				// that child's ID, so the two calls must stay in this order.
				sPublicationAccessLoginId.CreateNewChild(m_sTags.LoginId);
				sPublicationAccessLoginId.SetCoreProperty(m_sTags.Id, strStringItem);
			}
		}



		DefSerializer sSubscriberDetails = null;
		DefSerializer sSubscriberInfo = null;

		serial.SetSpecificProperty(m_sTags.Subscriber, m_sTags.SyncMode, m_strSubscriberSyncMode);

		serial.GetSpecificSubSerializer(m_sTags.Subscriber, sBack);
		sSubscriberDetails = sBack[0];
		sSubscriberDetails.SetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowPush, m_bAllowPushSubscriptions);
		sSubscriberDetails.SetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowPull, m_bAllowPullSubscriptions);
		sSubscriberDetails.SetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowAnonymous, m_bAllowAnonymousSubscriptions);
		sSubscriberDetails.SetGeneralProperty(m_sTags.Subscriptions, m_sTags.AllowSubscriptionCopy, m_bAllowSubscriptionCopy);
		sSubscriberDetails.SetGeneralProperty(m_sTags.Subscriptions, m_sTags.AlternateSyncPartner, m_bAllowAlternateSynchronizationPartner);
		// Written as inner XML, matching GetGeneralInnerXml in Deserialize.
		sSubscriberDetails.SetGeneralInnerXml(m_sTags.SubscriberInfoFunctions, m_strValidateSubscriberInfo);

		// Subscribers are written only when the list exists, one SubscriberInfo child per entry in
		// list order.
		if (m_alSubscribers != null)
		{
			sBack = new DefSerializer[1];
			sSubscriberDetails.GetGeneralListSubSerializer(m_sTags.SubscriberInfoList, sBack);
			sSubscriberInfo = sBack[0];
			IEnumerator enumerator = m_alSubscribers.GetEnumerator();
			while (enumerator.MoveNext())
			{
				SqlServerSubscriberInfo item = (SqlServerSubscriberInfo) enumerator.get_Current();
				// Every Set call that follows writes into this current child, so the child has to
				// be created first.
				sSubscriberInfo.CreateNewChild(m_sTags.SubscriberInfo);

				sSubscriberInfo.SetCoreProperty(m_sTags.ServerName, item.get_SubscriberServerName());
				sSubscriberInfo.SetCoreProperty(m_sTags.Description, item.get_SubscriberDescription());

				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.AuthMode, item.get_SubscriberSecurityMode());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.Login, item.get_SubscriberLoginForPublisher());
				// The subscriber password is encoded only here, so SqlServerSubscriberInfo keeps
				// it in the form it was given.
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberSecurity, m_sTags.Pwd, ConversionUtils.BinaryToString(PasswordObfuscator.Obfuscate(item.get_SubscriberPasswordForPublisher())));

				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Type, item.get_SubscriberFrequencyType());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Interval, item.get_SubscriberFrequencyInterval());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.RelativeInterval, item.get_SubscriberFrequencyRelativeInterval());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.RecurrenceFactor, item.get_SubscriberFrequencyRecurrenceFactor());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.Subday, item.get_SubscriberFrequencySubday());
				sSubscriberInfo.SetGeneralProperty(m_sTags.SubscriberFrequency, m_sTags.SubdayInterval, item.get_SubscriberFrequencySubdayInterval());

				// Dates are formatted in ISO form, to be parsed by StringToDateTime on load.
				sSubscriberInfo.SetGeneralProperty(m_sTags.DistributionAgent, m_sTags.ActiveStartDateTime, ConversionUtils.DateTimeToString(item.get_SubscriberActiveStartDateTime(), ConversionUtils.DateTimeFormat.ISOFormat));
				sSubscriberInfo.SetGeneralProperty(m_sTags.DistributionAgent, m_sTags.ActiveEndDateTime, ConversionUtils.DateTimeToString(item.get_SubscriberActiveEndDateTime(), ConversionUtils.DateTimeFormat.ISOFormat));
			}
		}


		DefSerializer sArticleDetails = null;

		// Article status and column tracking go directly under Article. The remaining article
		// settings go into its sub-serializer.
		serial.SetSpecificProperty(m_sTags.Article, m_sTags.ArticleStatus, m_strArticleStatus);
		serial.SetSpecificProperty(m_sTags.Article, m_sTags.ColumnTracking, m_bTableArticleColumnTracking);

		serial.GetSpecificSubSerializer(m_sTags.Article, sBack);
		sArticleDetails = sBack[0];
		sArticleDetails.SetGeneralProperty(m_sTags.Resolver, m_sTags.Name, m_strArticleResolver);
		sArticleDetails.SetGeneralProperty(m_sTags.Resolver, m_sTags.Info, m_strArticleResolverInfo);
		sArticleDetails.SetGeneralProperty(m_sTags.Resolver, m_sTags.VerifySignature, m_bArticleVerifyResolverSignature);
		sArticleDetails.SetGeneralProperty(m_sTags.Resolver, m_sTags.AllowInteractiveResolver, m_bArticleAllowInteractiveResolver);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleOwner, m_sTags.Source, m_strArticleSourceOwner);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleOwner, m_sTags.Destination, m_strArticleDestinationOwner);
		sArticleDetails.SetGeneralProperty(m_sTags.PreCreation, m_sTags.Command, m_strArticlePreCreationCmd);
		sArticleDetails.SetGeneralProperty(m_sTags.PreCreation, m_sTags.Script, m_strArticleCreationScript);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.Enable, m_bArticleAutoIdentityRange);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.PublisherIdentityRange, m_nArticlePubIdentityRange);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.SubscriberIdentityRange, m_nArticleSubIdentityRange);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleAutoIdentityRange, m_sTags.ArticleThreshold, m_nArticleThreshold);
		sArticleDetails.SetGeneralProperty(m_sTags.ArticleSchemaOption, m_sTags.Value, m_nArticleSchemaOption);
		sArticleDetails.SetGeneralProperty(m_sTags.MergeAgent, m_sTags.FastMulticolumnUpdate, m_bArticleFastMulticolUpdateProc);
		sArticleDetails.SetGeneralProperty(m_sTags.MergeAgent, m_sTags.CheckPermissions, m_nArticleCheckPermissions);
		sArticleDetails.SetGeneralProperty(m_sTags.Snapshots, m_sTags.ForceInvalidate, m_bArticleForceInvalidateSnapshot);

		DefSerializer sSnapshotDetails = null;

		serial.SetSpecificProperty(m_sTags.Snapshot, m_sTags.Compress, m_bCompressSnapshot);
		serial.SetSpecificProperty(m_sTags.Snapshot, m_sTags.MaxConcurrent, m_nMaxConcurrentDynamicSnapshots);

		// Snapshot details go into the Snapshot sub-serializer, after its two direct properties.
		serial.GetSpecificSubSerializer(m_sTags.Snapshot, sBack);
		sSnapshotDetails = sBack[0];
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFiles, m_sTags.UseDefaultFolder, m_bSnapshotFilesInDefaultFolder);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFiles, m_sTags.AlternateFolder, m_strAlternateSnapshotFolder);
		sSnapshotDetails.SetGeneralProperty(m_sTags.Scripts, m_sTags.Pre, m_strPreSnapshotScript);
		sSnapshotDetails.SetGeneralProperty(m_sTags.Scripts, m_sTags.Post, m_strPostSnapshotScript);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Type, m_nPubSnapshotFrequencyType);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Interval, m_nPubSnapshotFrequencyInterval);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.Subday, m_nPubSnapshotFrequencySubday);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.SubdayInterval, m_nPubSnapshotFrequencySubdayInterval);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.RelativeInterval, m_nPubSnapshotFrequencyRelativeInterval);
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotFrequency, m_sTags.RecurrenceFactor, m_nPubSnapshotFrequencyRecurrenceFactor);
		// Snapshot agent window in ISO text. With the constructor defaults this is
		// DateTimeUtil.MinValue() formatted.
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotAgent, m_sTags.StartDateTime, ConversionUtils.DateTimeToString(m_dtPubSnapshotActiveStartDateTime, ConversionUtils.DateTimeFormat.ISOFormat));
		sSnapshotDetails.SetGeneralProperty(m_sTags.SnapshotAgent, m_sTags.EndDateTime, ConversionUtils.DateTimeToString(m_dtPubSnapshotActiveEndDateTime, ConversionUtils.DateTimeFormat.ISOFormat));


		DefSerializer sFilterDetails = null;
		DefSerializer sJoinFilterDetails = null;
		DefSerializer sSubsetFilterDetails = null;

		serial.SetSpecificProperty(m_sTags.Filters, m_sTags.UseDynamic, m_bUseDynamicFilters);

		serial.GetSpecificSubSerializer(m_sTags.Filters, sBack);
		sFilterDetails = sBack[0];
		// Join filters are written only when the list exists. Each JoinFilter child receives its
		// names and flags as core properties.
		if (m_alJoinArticleFilters != null)
		{
			sBack = new DefSerializer[1];
			sFilterDetails.GetGeneralListSubSerializer(m_sTags.JoinFilterList, sBack);
			sJoinFilterDetails = sBack[0];
			IEnumerator enumerator = m_alJoinArticleFilters.GetEnumerator();
			while (enumerator.MoveNext())
			{
				SqlServerFilterCriteria filter = (SqlServerFilterCriteria) enumerator.get_Current();
				// A new JoinFilter child must exist before its properties are set.
				sJoinFilterDetails.CreateNewChild(m_sTags.JoinFilter);

				sJoinFilterDetails.SetCoreProperty(m_sTags.ArticleName, filter.get_ArticleName());
				sJoinFilterDetails.SetCoreProperty(m_sTags.FilterName, filter.get_FilterName());
				sJoinFilterDetails.SetCoreProperty(m_sTags.JoinArticleName, filter.get_JoinArticleName());
				sJoinFilterDetails.SetCoreProperty(m_sTags.JoinOnUniqueKey, filter.get_JoinOnUniqueKey());
				sJoinFilterDetails.SetCoreProperty(m_sTags.ForceInvalidateSnapshot, filter.get_ForceInvalidateSnapshot());
				sJoinFilterDetails.SetCoreProperty(m_sTags.ForceReinitSubscription, filter.get_ForceReinitSubscription());

				// The clause becomes the child's own value, which the nameless GetCoreProperty
				// reads back in Deserialize.
				sJoinFilterDetails.SetCoreProperty(filter.get_JoinFilterClause());
			}
		}
		// Subset filters are written in the Hashtable's enumeration order, which need not match
		// the order they were added. The table is keyed by article name, so that order carries no
		// meaning.
		if (m_htSubsetFilters != null)
		{
			sBack = new DefSerializer[1];
			sFilterDetails.GetGeneralListSubSerializer(m_sTags.SubsetFilterList, sBack);
			sSubsetFilterDetails = sBack[0];
			IEnumerator enumerator = m_htSubsetFilters.GetEnumerator();
			while (enumerator.MoveNext())
			{
				DictionaryEntry items = (DictionaryEntry) enumerator.get_Current();
				// Key and value are cast to String, so a table filled through set_SubsetFilters
				// with other types fails here.
				sSubsetFilterDetails.CreateNewChild(m_sTags.SubsetFilter);

				sSubsetFilterDetails.SetCoreProperty(m_sTags.ArticleName, (String)items.get_Key());

				// The clause is written as inner XML, matching GetCoreInnerXml on load.
				sSubsetFilterDetails.SetCoreInnerXml((String)items.get_Value());
			}
		}

		// Returns the serializer from super.Serialize, now holding every section.
		return serial;
	}
/**
 * Runs the base validation, then checks the required SQL Server settings: distributor server,
 * distribution database, publisher server, working directory, at least one access login ID,
 * replication database and at least one subscriber. A login and password are also required when a
 * security mode is null or 0. It also asks the data store whether subscriptions exist for this
 * publication. Returns true when none of these checks produced message text.
 */
@Override
protected Boolean  Validate(IDefinition parentDef)
	{
		String strMsg = "";

		// The base result is not combined into this method's return value.
		super.Validate(parentDef);

		//
		// Distributor
		//
		if (this.get_DistributorServerName().trim().length() == 0)
		{
			// Each missing value adds a High severity message with false as the first argument and
			// the method name as source. Only the existing-subscriptions message below passes
			// true.
			strMsg = Res.get_Default().GetString("SqlServerReplicationDef.DistributorServerNameMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		if (this.get_DistributionDb().trim().length() == 0)
		{
			strMsg = Res.get_Default().GetString("SqlServerReplicationDef.DistributionDbMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		// A distributor security mode of null or 0 requires both a login and a password; any other
		// value skips both checks. For example, mode 1 with an empty login adds nothing here.
		if (this.get_DistributionDbSecurityMode() == null || this.get_DistributionDbSecurityMode().intValue() == 0)
		{
			if (this.get_DistributorDbLogin().trim().length() == 0)
			{
				strMsg = Res.get_Default().GetString(
					"SqlServerReplicationDef.DistributorDbLoginMissing");
				AddValidationMessage(false, "SqlServerReplicationDef.Validate",
					ErrorSeverity.High, strMsg, parentDef);
			}

			if (this.get_DistributorDbPassword().trim().length() == 0)
			{
				strMsg = Res.get_Default().GetString(
					"SqlServerReplicationDef.DistributorDbPasswordMissing");
				AddValidationMessage(false, "SqlServerReplicationDef.Validate",
					ErrorSeverity.High, strMsg, parentDef);
			}
		}

		//
		// Publisher
		//
		if (this.get_PublisherServerName().trim().length() == 0)
		{
			strMsg = Res.get_Default().GetString("SqlServerReplicationDef.PublisherServerNameMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		// The same rule applies to the publisher: null or 0 requires login and password, and any
		// other mode skips them.
		if (this.get_PublisherSecurityMode() == null || this.get_PublisherSecurityMode().intValue() == 0)
		{
			if (this.get_PublisherDbLogin().trim().length() == 0)
			{
				strMsg = Res.get_Default().GetString("SqlServerReplicationDef.PublisherDbLoginMissing");
				AddValidationMessage(false, "SqlServerReplicationDef.Validate",
					ErrorSeverity.High, strMsg, parentDef);
			}

			if (this.get_PublisherDbPassword().trim().length() == 0)
			{
				strMsg = Res.get_Default().GetString("SqlServerReplicationDef.PublisherDbPasswordMissing");
				AddValidationMessage(false, "SqlServerReplicationDef.Validate",
					ErrorSeverity.High, strMsg, parentDef);
			}
		}

		// This check uses the raw length without trim, so a working directory of only spaces
		// counts as present.
		if (this.get_PublisherWorkingDirectory().length() == 0)
		{
			strMsg = Res.get_Default().GetString(
				"SqlServerReplicationDef.PublisherWorkingDirMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		// Null and empty lists are both reported. The list is only read here, never created.
		if (this.get_PublicationAccessLoginIds() == null || this.get_PublicationAccessLoginIds().get_Count() == 0)
		{
			strMsg = Res.get_Default().GetString(
					"SqlServerReplicationDef.PublicationAccessLoginIdsMissing");
				AddValidationMessage(false, "SqlServerReplicationDef.Validate",
					ErrorSeverity.High, strMsg, parentDef);
			}

		//
		// Publication
		//
		if (this.get_ReplicationDatabase().trim().length() == 0)
		{
			// A blank or spaces-only replication database name is reported as missing.
			strMsg = Res.get_Default().GetString(
				"SqlServerReplicationDef.ReplicationDatabaseMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		//
		// Subscribers
		//
		if (this.get_Subscribers() == null || this.get_Subscribers().get_Count() == 0)
		{
			// Null and empty subscriber lists both produce this message.
			strMsg = Res.get_Default().GetString("SqlServerReplicationDef.SubscribersMissing");
			AddValidationMessage(false, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		// Check to see if there are any subscriptions for "this" publication and alert the user.
		if (super.get_Orchestrator().get_DataStoreService().CheckForReplicationSubscriptions(super.get_PublicationName()))
		{
			// SetToken replaces the PUBLICATION token in the resource text with the publication
			// name. This message also sets strMsg, so existing subscriptions alone make the method
			// return false.
			strMsg = StringUtils.SetToken(Res.get_Default().GetString("SqlServerReplicationDef.SubscriptionsExist"), "PUBLICATION", super.get_PublicationName());
			AddValidationMessage(true, "SqlServerReplicationDef.Validate",
				ErrorSeverity.High, strMsg, parentDef);
		}

		// strMsg holds the text of the last message set, so any check that fired with non-empty
		// text makes the result false.
		if (strMsg.length() == 0)
			return true;
		else
			return false;
	}
/**
 * Returns the flag saved under ActiveDirectory Add.
 */
public Boolean get_AddPublicationInfoToActiveDirectory()
	{
		return m_bAddPublicationInfoToActiveDirectory;
	}
/**
 * Stores the value without checks and marks the definition dirty, even if the value did not
 * change. The other scalar setters work the same way.
 */
public void  set_AddPublicationInfoToActiveDirectory(Boolean value)
	{
		m_bAddPublicationInfoToActiveDirectory = value;
		SetDefDirty(true);
	}
/**
 * Returns the same text as the static get_ClassName, through the instance override.
 */
@Override
public String get_AggregateClassName()
	{
		return "SqlServerReplicationDef";
	}
/**
 * The property name differs from the field name and from the stored AlternateSyncPartner tag; all
 * three refer to the same flag.
 */
public Boolean get_AllowAlternatePublisherSynchronizationPartner()
	{
		return m_bAllowAlternateSynchronizationPartner;
	}
public void  set_AllowAlternatePublisherSynchronizationPartner(Boolean value)
	{
		m_bAllowAlternateSynchronizationPartner = value;
		SetDefDirty(true);
	}
public Boolean get_AllowAnonymousSubscriptions()
	{
		return m_bAllowAnonymousSubscriptions;
	}
public void  set_AllowAnonymousSubscriptions(Boolean value)
	{
		m_bAllowAnonymousSubscriptions = value;
		SetDefDirty(true);
	}
public Boolean get_AllowPullSubscriptions()
	{
		return m_bAllowPullSubscriptions;
	}
public void  set_AllowPullSubscriptions(Boolean value)
	{
		m_bAllowPullSubscriptions = value;
		SetDefDirty(true);
	}
public Boolean get_AllowPushSubscriptions()
	{
		return m_bAllowPushSubscriptions;
	}
public void  set_AllowPushSubscriptions(Boolean value)
	{
		m_bAllowPushSubscriptions = value;
		SetDefDirty(true);
	}
public Boolean get_AllowSubscriptionCopy()
	{
		return m_bAllowSubscriptionCopy;
	}
public void  set_AllowSubscriptionCopy(Boolean value)
	{
		m_bAllowSubscriptionCopy = value;
		SetDefDirty(true);
	}
public String get_AlternateSnapshotFolder()
	{
		return m_strAlternateSnapshotFolder;
	}
public void  set_AlternateSnapshotFolder(String value)
	{
		m_strAlternateSnapshotFolder = value;
		SetDefDirty(true);
	}
public Boolean get_ArticleAllowInteractiveResolver()
	{
		return m_bArticleAllowInteractiveResolver;
	}
public void  set_ArticleAllowInteractiveResolver(Boolean value)
	{
		m_bArticleAllowInteractiveResolver = value;
		SetDefDirty(true);
	}
public Boolean get_ArticleAutoIdentityRange()
	{
		return m_bArticleAutoIdentityRange;
	}
public void  set_ArticleAutoIdentityRange(Boolean value)
	{
		m_bArticleAutoIdentityRange = value;
		SetDefDirty(true);
	}
/**
 * May hold -1 (the constructor default), or null if null was set or loaded. No range check is
 * made.
 */
public Integer get_ArticleCheckPermissions()
	{
		return m_nArticleCheckPermissions;
	}
public void  set_ArticleCheckPermissions(Integer value)
	{
		m_nArticleCheckPermissions = value;
		SetDefDirty(true);
	}
public String get_ArticleCreationScript()
	{
		return m_strArticleCreationScript;
	}
public void  set_ArticleCreationScript(String value)
	{
		m_strArticleCreationScript = value;
		SetDefDirty(true);
	}
public String get_ArticleDestinationOwner()
	{
		return m_strArticleDestinationOwner;
	}
public void  set_ArticleDestinationOwner(String value)
	{
		m_strArticleDestinationOwner = value;
		SetDefDirty(true);
	}
public Boolean get_ArticleFastMulticolUpdateProc()
	{
		return m_bArticleFastMulticolUpdateProc;
	}
public void  set_ArticleFastMulticolUpdateProc(Boolean value)
	{
		m_bArticleFastMulticolUpdateProc = value;
		SetDefDirty(true);
	}
public Boolean get_ArticleForceInvalidateSnapshot()
	{
		return m_bArticleForceInvalidateSnapshot;
	}
public void  set_ArticleForceInvalidateSnapshot(Boolean value)
	{
		m_bArticleForceInvalidateSnapshot = value;
		SetDefDirty(true);
	}
public String get_ArticlePreCreationCmd()
	{
		return m_strArticlePreCreationCmd;
	}
public void  set_ArticlePreCreationCmd(String value)
	{
		m_strArticlePreCreationCmd = value;
		SetDefDirty(true);
	}
public Integer get_ArticlePubIdentityRange()
	{
		return m_nArticlePubIdentityRange;
	}
public void  set_ArticlePubIdentityRange(Integer value)
	{
		m_nArticlePubIdentityRange = value;
		SetDefDirty(true);
	}
public String get_ArticleResolver()
	{
		return m_strArticleResolver;
	}
public void  set_ArticleResolver(String value)
	{
		m_strArticleResolver = value;
		SetDefDirty(true);
	}
public String get_ArticleResolverInfo()
	{
		return m_strArticleResolverInfo;
	}
public void  set_ArticleResolverInfo(String value)
	{
		m_strArticleResolverInfo = value;
		SetDefDirty(true);
	}
public Integer get_ArticleSchemaOption()
	{
		return m_nArticleSchemaOption;
	}
public void  set_ArticleSchemaOption(Integer value)
	{
		m_nArticleSchemaOption = value;
		SetDefDirty(true);
	}
public String get_ArticleSourceOwner()
	{
		return m_strArticleSourceOwner;
	}
public void  set_ArticleSourceOwner(String value)
	{
		m_strArticleSourceOwner = value;
		SetDefDirty(true);
	}
public String get_ArticleStatus()
	{
		return m_strArticleStatus;
	}
public void  set_ArticleStatus(String value)
	{
		m_strArticleStatus = value;
		SetDefDirty(true);
	}
public Integer get_ArticleSubIdentityRange()
	{
		return m_nArticleSubIdentityRange;
	}
public void  set_ArticleSubIdentityRange(Integer value)
	{
		m_nArticleSubIdentityRange = value;
		SetDefDirty(true);
	}
public Integer get_ArticleThreshold()
	{
		return m_nArticleThreshold;
	}
public void  set_ArticleThreshold(Integer value)
	{
		m_nArticleThreshold = value;
		SetDefDirty(true);
	}
public Boolean get_ArticleVerifyResolverSignature()
	{
		return m_bArticleVerifyResolverSignature;
	}
public void  set_ArticleVerifyResolverSignature(Boolean value)
	{
		m_bArticleVerifyResolverSignature = value;
		SetDefDirty(true);
	}
/**
 * Static counterpart of get_AggregateClassName, usable without an instance.
 */
public static String get_ClassName()
	{
		return "SqlServerReplicationDef";
	}
public Boolean get_CompressSnapshot()
	{
		return m_bCompressSnapshot;
	}
public void  set_CompressSnapshot(Boolean value)
	{
		m_bCompressSnapshot = value;
		SetDefDirty(true);
	}
public Integer get_ConflictRetentionDays()
	{
		return m_nConflictRetentionDays;
	}
public void  set_ConflictRetentionDays(Integer value)
	{
		m_nConflictRetentionDays = value;
		SetDefDirty(true);
	}
public Boolean get_ConflictsStoredOnPublisherOnly()
	{
		return m_bConflictsStoredOnPublisherOnly;
	}
public void  set_ConflictsStoredOnPublisherOnly(Boolean value)
	{
		m_bConflictsStoredOnPublisherOnly = value;
		SetDefDirty(true);
	}
public String get_DistributionDb()
	{
		return m_strDistributionDb;
	}
public void  set_DistributionDb(String value)
	{
		m_strDistributionDb = value;
		SetDefDirty(true);
	}
public String get_DistributionDbDataFile()
	{
		return m_strDistributionDbDataFile;
	}
public void  set_DistributionDbDataFile(String value)
	{
		m_strDistributionDbDataFile = value;
		SetDefDirty(true);
	}
public Integer get_DistributionDbDataFileSize()
	{
		return m_nDistributionDbDataFileSize;
	}
public void  set_DistributionDbDataFileSize(Integer value)
	{
		m_nDistributionDbDataFileSize = value;
		SetDefDirty(true);
	}
public String get_DistributionDbDataFolder()
	{
		return m_strDistributionDbDataFolder;
	}
public void  set_DistributionDbDataFolder(String value)
	{
		m_strDistributionDbDataFolder = value;
		SetDefDirty(true);
	}
/**
 * May be null, because the constructor leaves this field unset. Validate treats null like 0 and
 * then requires a distributor login and password.
 */
public Integer get_DistributionDbSecurityMode()
	{
		return m_nDistributionDbSecurityMode;
	}
public void  set_DistributionDbSecurityMode(Integer value)
	{
		m_nDistributionDbSecurityMode = value;
		SetDefDirty(true);
	}
/**
 * Returns the password as held in memory; it is encoded only when serialized.
 */
public String get_DistributorAdminPassword()
	{
		return m_strDistributorAdminPassword;
	}
public void  set_DistributorAdminPassword(String value)
	{
		m_strDistributorAdminPassword = value;
		SetDefDirty(true);
	}
public Integer get_DistributorCreateMode()
	{
		return m_nDistributorCreateMode;
	}
public void  set_DistributorCreateMode(Integer value)
	{
		m_nDistributorCreateMode = value;
		SetDefDirty(true);
	}
public String get_DistributorDbLogin()
	{
		return m_strDistributorDbLogin;
	}
public void  set_DistributorDbLogin(String value)
	{
		m_strDistributorDbLogin = value;
		SetDefDirty(true);
	}
public String get_DistributorDbPassword()
	{
		return m_strDistributorDbPassword;
	}
public void  set_DistributorDbPassword(String value)
	{
		m_strDistributorDbPassword = value;
		SetDefDirty(true);
	}
public String get_DistributorFtpServiceAddress()
	{
		return m_strDistributorFtpServiceAddress;
	}
public void  set_DistributorFtpServiceAddress(String value)
	{
		m_strDistributorFtpServiceAddress = value;
		SetDefDirty(true);
	}
public String get_DistributorFtpServiceLogin()
	{
		return m_strDistributorFtpServiceLogin;
	}
public void  set_DistributorFtpServiceLogin(String value)
	{
		m_strDistributorFtpServiceLogin = value;
		SetDefDirty(true);
	}
public String get_DistributorFtpServicePassword()
	{
		return m_strDistributorFtpServicePassword;
	}
public void  set_DistributorFtpServicePassword(String value)
	{
		m_strDistributorFtpServicePassword = value;
		SetDefDirty(true);
	}
public Integer get_DistributorFtpServicePort()
	{
		return m_nDistributorFtpServicePort;
	}
public void  set_DistributorFtpServicePort(Integer value)
	{
		m_nDistributorFtpServicePort = value;
		SetDefDirty(true);
	}
public String get_DistributorFtpServiceSubdirectory()
	{
		return m_strDistributorFtpServiceSubdirectory;
	}
public void  set_DistributorFtpServiceSubdirectory(String value)
	{
		m_strDistributorFtpServiceSubdirectory = value;
		SetDefDirty(true);
	}
public Integer get_DistributorHeartbeatInterval()
	{
		return m_nDistributorHeartbeatInterval;
	}
public void  set_DistributorHeartbeatInterval(Integer value)
	{
		m_nDistributorHeartbeatInterval = value;
		SetDefDirty(true);
	}
public Integer get_DistributorHistoryRetention()
	{
		return m_nDistributorHistoryRetention;
	}
public void  set_DistributorHistoryRetention(Integer value)
	{
		m_nDistributorHistoryRetention = value;
		SetDefDirty(true);
	}
public String get_DistributorLogFile()
	{
		return m_strDistributorLogFile;
	}
public void  set_DistributorLogFile(String value)
	{
		m_strDistributorLogFile = value;
		SetDefDirty(true);
	}
public Integer get_DistributorLogFileSize()
	{
		return m_nDistributorLogFileSize;
	}
public void  set_DistributorLogFileSize(Integer value)
	{
		m_nDistributorLogFileSize = value;
		SetDefDirty(true);
	}
public String get_DistributorLogFolder()
	{
		return m_strDistributorLogFolder;
	}
public void  set_DistributorLogFolder(String value)
	{
		m_strDistributorLogFolder = value;
		SetDefDirty(true);
	}
public Integer get_DistributorMaxRetention()
	{
		return m_nDistributorMaxRetention;
	}
public void  set_DistributorMaxRetention(Integer value)
	{
		m_nDistributorMaxRetention = value;
		SetDefDirty(true);
	}
public Integer get_DistributorMinRetention()
	{
		return m_nDistributorMinRetention;
	}
public void  set_DistributorMinRetention(Integer value)
	{
		m_nDistributorMinRetention = value;
		SetDefDirty(true);
	}
/**
 * Must stay non-null, because Validate calls trim() on it.
 */
public String get_DistributorServerName()
	{
		return m_strDistributorServerName;
	}
public void  set_DistributorServerName(String value)
	{
		m_strDistributorServerName = value;
		SetDefDirty(true);
	}
/**
 * Returns the internal list itself, not a copy, or null when no join filters exist.
 */
public ICollection get_JoinArticleFilters()
	{
		return m_alJoinArticleFilters;
	}
/**
 * Copies the elements of value into a new list in order, and null sets the list to null. Each
 * element is cast to SqlServerFilterCriteria, so any other ISqlServerFilterCriteria implementation
 * throws ClassCastException. The element objects are shared with the caller.
 */
public void  set_JoinArticleFilters(ICollection value)
	{
		if (value != null)
		{
			m_alJoinArticleFilters = new ArrayList();
			IEnumerator it = value.GetEnumerator();
			while (it.MoveNext())
			{
				ISqlServerFilterCriteria filter = (SqlServerFilterCriteria)(ISqlServerFilterCriteria) it.get_Current();
				m_alJoinArticleFilters.Add(filter);
			}
		}
		else
		{
			m_alJoinArticleFilters = null;
		}
		SetDefDirty(true);
	}
public Boolean get_KeepPartitionChanges()
	{
		return m_bKeepPartitionChanges;
	}
public void  set_KeepPartitionChanges(Boolean value)
	{
		m_bKeepPartitionChanges = value;
		SetDefDirty(true);
	}
public Integer get_MaxConcurrentDynamicSnapshots()
	{
		return m_nMaxConcurrentDynamicSnapshots;
	}
public void  set_MaxConcurrentDynamicSnapshots(Integer value)
	{
		m_nMaxConcurrentDynamicSnapshots = value;
		SetDefDirty(true);
	}
public Integer get_MaxConcurrentMergeProcesses()
	{
		return m_nMaxConcurrentMerge;
	}
public void  set_MaxConcurrentMergeProcesses(Integer value)
	{
		m_nMaxConcurrentMerge = value;
		SetDefDirty(true);
	}
public String get_PostSnapshotScript()
	{
		return m_strPostSnapshotScript;
	}
public void  set_PostSnapshotScript(String value)
	{
		m_strPostSnapshotScript = value;
		SetDefDirty(true);
	}
public String get_PreSnapshotScript()
	{
		return m_strPreSnapshotScript;
	}
public void  set_PreSnapshotScript(String value)
	{
		m_strPreSnapshotScript = value;
		SetDefDirty(true);
	}
/**
 * Returns the internal list, or null. Validate treats null and empty alike.
 */
public ICollection get_PublicationAccessLoginIds()
	{
		return m_alPublicationAccessLoginIds;
	}
/**
 * Copies the strings of value into a new list without removing duplicates, unlike
 * AddPublicationAccessLoginId. Null sets the list to null, which Validate reports.
 */
public void  set_PublicationAccessLoginIds(ICollection value)
	{
		if (value != null)
		{
			m_alPublicationAccessLoginIds = new ArrayList();
			IEnumerator it = value.GetEnumerator();
			while (it.MoveNext())
			{
				String item = (String) it.get_Current();
				m_alPublicationAccessLoginIds.Add(item);
			}
		}
		else
			m_alPublicationAccessLoginIds = null;

		SetDefDirty(true);
	}
public String get_PublicationDescription()
	{
		return m_strPublicationDesc;
	}
public void  set_PublicationDescription(String value)
	{
		m_strPublicationDesc = value;
		SetDefDirty(true);
	}
public Boolean get_PublicationEnabledForInternet()
	{
		return m_bPublicationEnabledForInternet;
	}
public void  set_PublicationEnabledForInternet(Boolean value)
	{
		m_bPublicationEnabledForInternet = value;
		SetDefDirty(true);
	}
public Integer get_PublicationRetention()
	{
		return m_nPublicationRetention;
	}
public void  set_PublicationRetention(Integer value)
	{
		m_nPublicationRetention = value;
		SetDefDirty(true);
	}
public String get_PublisherDbLogin()
	{
		return m_strPublisherDbLogin;
	}
public void  set_PublisherDbLogin(String value)
	{
		m_strPublisherDbLogin = value;
		SetDefDirty(true);
	}
public String get_PublisherDbPassword()
	{
		return m_strPublisherDbPassword;
	}
public void  set_PublisherDbPassword(String value)
	{
		m_strPublisherDbPassword = value;
		SetDefDirty(true);
	}
/**
 * Stored and loaded as a flag only. The publisher password is encoded on save whatever its value.
 */
public Boolean get_PublisherEncryptedPassword()
	{
		return m_bPublisherEncryptedPassword;
	}
public void  set_PublisherEncryptedPassword(Boolean value)
	{
		m_bPublisherEncryptedPassword = value;
		SetDefDirty(true);
	}
/**
 * May be null. Null or 0 makes Validate require the publisher login and password.
 */
public Integer get_PublisherSecurityMode()
	{
		return m_nPublisherSecurityMode;
	}
public void  set_PublisherSecurityMode(Integer value)
	{
		m_nPublisherSecurityMode = value;
		SetDefDirty(true);
	}
public String get_PublisherServerName()
	{
		return m_strPublisherServerName;
	}
public void  set_PublisherServerName(String value)
	{
		m_strPublisherServerName = value;
		SetDefDirty(true);
	}
public String get_PublisherTrusted()
	{
		return m_strPublisherTrusted;
	}
public void  set_PublisherTrusted(String value)
	{
		m_strPublisherTrusted = value;
		SetDefDirty(true);
	}
public String get_PublisherWorkingDirectory()
	{
		return m_strPublisherWorkingDirectory;
	}
public void  set_PublisherWorkingDirectory(String value)
	{
		m_strPublisherWorkingDirectory = value;
		SetDefDirty(true);
	}
/**
 * Defaults to DateTimeUtil.MinValue() and is saved as ISO text under SnapshotAgent EndDateTime.
 */
public DateTime get_PubSnapshotActiveEndDateTime()
	{
		return m_dtPubSnapshotActiveEndDateTime;
	}
public void  set_PubSnapshotActiveEndDateTime(DateTime value)
	{
		m_dtPubSnapshotActiveEndDateTime = value;
		SetDefDirty(true);
	}
public DateTime get_PubSnapshotActiveStartDateTime()
	{
		return m_dtPubSnapshotActiveStartDateTime;
	}
public void  set_PubSnapshotActiveStartDateTime(DateTime value)
	{
		m_dtPubSnapshotActiveStartDateTime = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencyInterval()
	{
		return m_nPubSnapshotFrequencyInterval;
	}
public void  set_PubSnapshotFrequencyInterval(Integer value)
	{
		m_nPubSnapshotFrequencyInterval = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencyRecurrenceFactor()
	{
		return m_nPubSnapshotFrequencyRecurrenceFactor;
	}
public void  set_PubSnapshotFrequencyRecurrenceFactor(Integer value)
	{
		m_nPubSnapshotFrequencyRecurrenceFactor = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencyRelativeInterval()
	{
		return m_nPubSnapshotFrequencyRelativeInterval;
	}
public void  set_PubSnapshotFrequencyRelativeInterval(Integer value)
	{
		m_nPubSnapshotFrequencyRelativeInterval = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencySubday()
	{
		return m_nPubSnapshotFrequencySubday;
	}
public void  set_PubSnapshotFrequencySubday(Integer value)
	{
		m_nPubSnapshotFrequencySubday = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencySubdayInterval()
	{
		return m_nPubSnapshotFrequencySubdayInterval;
	}
public void  set_PubSnapshotFrequencySubdayInterval(Integer value)
	{
		m_nPubSnapshotFrequencySubdayInterval = value;
		SetDefDirty(true);
	}
public Integer get_PubSnapshotFrequencyType()
	{
		return m_nPubSnapshotFrequencyType;
	}
public void  set_PubSnapshotFrequencyType(Integer value)
	{
		m_nPubSnapshotFrequencyType = value;
		SetDefDirty(true);
	}
/**
 * Saved as the core Name of the PublisherDb section. Validate requires non-blank text.
 */
public String get_ReplicationDatabase()
	{
		return m_strReplicationDatabase;
	}
public void  set_ReplicationDatabase(String value)
	{
		m_strReplicationDatabase = value;
		SetDefDirty(true);
	}
/**
 * Overrides the base root name; the returned text equals the SqlServerDetails value in Tags.
 */
@Override
public String get_SerializeSpecificPropertyRoot()
	{
		return "SqlServerDetails";
	}
public Boolean get_SnapshotFilesInDefaultFolder()
	{
		return m_bSnapshotFilesInDefaultFolder;
	}
public void  set_SnapshotFilesInDefaultFolder(Boolean value)
	{
		m_bSnapshotFilesInDefaultFolder = value;
		SetDefDirty(true);
	}
/**
 * Returns the internal list, not a copy. It is null when no subscribers have been added, set or
 * loaded.
 */
public ICollection get_Subscribers()
	{
		return m_alSubscribers;
	}
/**
 * Rebuilds the list from value in order, casting each element to SqlServerSubscriberInfo, so
 * another ISqlServerSubscriberInfo type throws ClassCastException. Null sets the list to null.
 */
public void  set_Subscribers(ICollection value)
	{
		if (value != null)
		{
			m_alSubscribers = new ArrayList();
			IEnumerator it = value.GetEnumerator();
			while (it.MoveNext())
			{
				ISqlServerSubscriberInfo subscriber = (SqlServerSubscriberInfo)(ISqlServerSubscriberInfo) it.get_Current();
				m_alSubscribers.Add(subscriber);
			}
		}
		else
		{
			m_alSubscribers = null;
		}
		SetDefDirty(true);
	}
public String get_SubscriberSyncMode()
	{
		return m_strSubscriberSyncMode;
	}
public void  set_SubscriberSyncMode(String value)
	{
		m_strSubscriberSyncMode = value;
		SetDefDirty(true);
	}
/**
 * Returns the internal table keyed by article name, or null when no subset filters exist.
 */
public IDictionary get_SubsetFilters()
	{
		return m_htSubsetFilters;
	}
/**
 * Copies each key and value pair into a new Hashtable, and null clears it. Serialize casts keys
 * and values to String, so they must be the article name and its clause as strings.
 */
public void  set_SubsetFilters(IDictionary value)
	{
		if (value != null)
		{
			m_htSubsetFilters = new Hashtable();
			IEnumerator it = value.GetEnumerator();
			while (it.MoveNext())
			{
				DictionaryEntry item = (DictionaryEntry) it.get_Current();
				m_htSubsetFilters.Add(item.get_Key(), item.get_Value());
			}
		}
		else
			m_htSubsetFilters = null;

		SetDefDirty(true);
	}
public Boolean get_TableArticleColumnTracking()
	{
		return m_bTableArticleColumnTracking;
	}
public void  set_TableArticleColumnTracking(Boolean value)
	{
		m_bTableArticleColumnTracking = value;
		SetDefDirty(true);
	}
public Boolean get_UseDynamicFilters()
	{
		return m_bUseDynamicFilters;
	}
public void  set_UseDynamicFilters(Boolean value)
	{
		m_bUseDynamicFilters = value;
		SetDefDirty(true);
	}
/**
 * Raw text, written and read as inner XML under SubscriberInfoFunctions.
 */
public String get_ValidateSubscriberInfoFunctions()
	{
		return m_strValidateSubscriberInfo;
	}
public void  set_ValidateSubscriberInfoFunctions(String value)
	{
		m_strValidateSubscriberInfo = value;
		SetDefDirty(true);
	}
/**
 * The one set of tag names this definition uses. It is declared last, but like the other field
 * initialisers it runs before the constructor body.
 */
private Tags m_sTags = new Tags();
}
