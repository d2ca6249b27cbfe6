package com.ibm.license.mgmt.util.system;

import java.util.Arrays;
import java.util.List;

/**
 * These are property key strings plus a few allowed values. Interface fields are implicitly public
 * static final. Code refers to the constant, while stored settings hold the string, so renaming a
 * constant is harmless but changing a string breaks lookup of existing settings.
 */
public interface SlmPropertyNames {

	static final String COPYRIGHT = "(C) Copyright Example Co. 2001, 2014. All rights reserved.";
	
	public static final String DB_MAX_TIME_OFFSET = "dbMaxTimeOffset";
	public static final String FIPS_ENABLED = "fipsEnabled";
	public static final String CORE_ENABLED = "coreEnabled";
	public static final String NODE_TAG = "nodeTag";
// if environment has test tools enabled
	public static final String TEST_ENVIRONMENT_ENABLED = "testEnvironmentEnabled";    
    // How often the list of VM Managers is polled (in milliseconds)
	public static final String VM_MANAGER_POOLING_INTERVAL = "vmManagerPollingInterval";
    // The longest period of VM Manager inactivity (in milliseconds)
	public static final String MAX_VM_MANAGER_INACTIVITY = "maxVMManagerInactivity";
    // How often agent cache for MessageHandler is refreshed.
	public static final String MSGHANDLER_AGENT_CACHE_REFRESH_INTERVAL = "agentCacheRefreshInterval";
	/**
	 * The key string must match stored settings exactly, including case.
	 */
	public static final String CHECK_UNIQUENESS_OF_MANAGERS_IP = "checkUniquenessOfManagersIP";
	/**
	 * The key reads "storeHwDataForAllVMManagerNodes", which does not follow the constant name.
	 * Search by the string when tracing a setting.
	 */
	public static final String STORE_DATA_FOR_ALL_VM_MANAGERS_NODES = "storeHwDataForAllVMManagerNodes";
	/**
	 * The key has no "always" part. Search by the string, not by the constant name.
	 */
	public static final String ALWAYS_INCLUDE_SHARED_PRODUCTS_IN_CALCULATIONS = "includeSharedProductsInCalculations";
	public static final String EXCLUDE_FREE_COMPONENTS_ON_MSI = "excludeFreeComponentsOnMSI";
	public static final String PRIVACY_POLICY_INFO_ALLOWED = "privacyPolicyInfoAllowed";
	
	/**
	 * The value under this key is the separator text for CSV reports, not a key.
	 */
	public static final String CSV_REPORT_SEPARATOR = "csvReportSeparator";
	/**
	 * The key is "csvReportRowCount" (singular "Report"), unlike the constant name.
	 */
	public static final String CSV_REPORTS_ROW_COUNT = "csvReportRowCount";
	
    // How often old usage data is cleaned (value in ms). 
    // Old usage data must be aggregated before it can be cleaned. 
    // Detailed usage data is cleaned in shorter intervals. 
    // If MissingUsageAlarmGenerator is enabled, unalerted usage aging is updated during the task run.
	public static final String CLEAN_USAGE_PERIOD = "cleanUsagePeriod";
	public static final String CLEAN_DETAILED_USAGE_PERIOD = "cleanDetailedUsagePeriod";
    // The longest period (in ms) for which the usage data is kept. 
    // This value must be greater than every other 'max...Age' value. 
    // Possible values: 1d to any number of days, months or years.
	public static final String MAX_USAGE_AGE = "maxUsageAge";
    // If CleanersScheduler is enabled, how often product inventory builder task is run (value in ms).
	public static final String PRODUCT_INV_BUILDER_PERIOD = "productInventoryBuilderPeriod";
    // Aggregate usage job start time
	public static final String AGGREGATE_USAGE_TIME = "aggregateUsageTime";
    // VM Manager merger job start time
	public static final String VMMANAGER_MERGER_TIME = "vmManagerMergerTime";
    // Number of threads for the VM Manager collector
	public static final String NUMBER_OF_VM_COLLECTOR_THREADS = "numberOfVMManagerCollectorThreads";
    // Number of threads for the VM Manager merger
	public static final String NUMBER_OF_VM_MERGER_THREADS = "numberOfVMManagerMergerThreads";
    // Merger thread waits this amount of time (in ms) for the VM data collector thread to produce data.
	public static final String MAX_WAITING_FOR_VM_DATA = "maxWaitingForVMData";
    // The longest period (in ms) for which the aggregate usage data is kept. 
    // Possible values: 1d to any number of days, months or years.
	public static final String MAX_AGGREGATE_USAGE_AGE = "maxAggregateUsageAge";
    // The longest period (in ms) for which the detailed usage data is kept. 
    // Possible values: 1d to any number of days, months or years.
	public static final String MAX_DETAILED_USAGE_AGE = "maxDetailedUsageAge";
	// How often eControl usage per second recalculation job is run (in milliseconds). 
	// This value may also be used for limiting the length of eControl cache (besides MAX_RECALCULABLE_PERIOD).
	public static final String RECALCULATION_PERIOD = "recalculationPeriod";
    // Service information older than this value will be removed (value in ms). Possible values 1h to any number of days, months or years.
	public static final String MAX_SERVICE_AGE = "maxServiceAge";
    // Maximum size of the active report ID list. 
    // If this size is exceeded a warning alarm is raised.
	public static final String MAX_REPORT_ID_LIST_SIZE = "maxReportIdListSize";
    // If AgentCheckerScheduler is enabled, how often agent checker task is run (value in ms).
	public static final String AGENT_CHECK_PERIOD = "agentCheckPeriod";
	/**
	 * Both keys read "inactivateDuplicatedAgent...", not the constant's wording. Keep the strings
	 * as they are when renaming.
	 */
	public static final String INACTIVATED_DUPLICATE_AGENTS_ENABLED = "inactivateDuplicatedAgentEnabled";
	public static final String INACTIVATED_DUPLICATE_AGENTS_PERIOD = "inactivateDuplicatedAgentPeriod";
	public static final String SERVER_INACTIVITY_CHECK_PERIOD = "serverInactivityCheckPeriod";
    // After what period of time (in ms) agents that do not upload processor information will be removed from the database.
	public static final String MAX_AGENT_INACTIVITY = "maxAgentInactivity";
    // After what period of time (in ms) will agents be deleted. This period is counted from the time of inactivation.
    public static final String MAX_AGENT_INACTIVITY_TO_DELETE = "maxAgentInactivityToDelete";
	/**
	 * The key "inventoryScanAllowedClockSkew" is a prefix of the key of
	 * INVENTORY_SCAN_ALLOWED_CLOCK_SKEW_23_AGENT. Match keys exactly, not by prefix.
	 */
	public static final String INVENTORY_SCAN_GRACE_PERIOD = "inventoryScanGracePeriod";
	public static final String INVENTORY_SCAN_ALLOWED_CLOCK_SKEW = "inventoryScanAllowedClockSkew";
    // If CleanersScheduler is enabled, how often the task that removes old "unmounted drives" is started (value in ms)
	public static final String CLEAN_UNMOUNTED_DRIVES_TASK_PERIOD = "cleanUnmountedDrivesPeriod";
	public static final String FS_ASSIGNMENT_INVALID_PERIOD = "fsAssignmentInvalidPeriod";
	public static final String DELTA_REPORT_GENERATION_TIME = "deltaReportGenerationTime";
	public static final String REGEX_OF_FILE_WITH_PVU = "regexOfFileWithPVU";
	public static final String REGEX_OF_FILE_WITH_CATALOG = "regexOfFileWithCatalog";
	public static final String REGEX_OF_FILE_WITH_TIER_TABLE = "regexOfFileWithTierTable";
	public static final String DATE_FORMAT_IN_PVU_FILE = "dateFormatInPVUFile";
	public static final String DATE_FORMAT_IN_CATALOG_FILE = "dateFormatInCatalogFile";
	public static final String DATE_FORMAT_IN_TIER_TABLE_FILE = "dateFormatInTierTableFile";
	public static final String WEBSITE_WITH_PVUS = "websiteWithPVUs";
	public static final String WEBSITE_WITH_CATALOGS = "websiteWithCatalogs";
	public static final String WEBSITE_WITH_TIER_TABLE = "websiteWithTierTable";
	public static final String WEBSITE_PA = "websitePassportAdvantage";
	public static final String CATALOG_INFO_FILE_NAME = "catalogInfoFileName";
	public static final String CATALOG_SUBVERSIONS_NUMBER = "catalogSubversionsNumber";
	/**
	 * The key string is spelled correctly even though the constant name is not. Renaming the
	 * constant is harmless; the string must stay.
	 */
	public static final String DISCOVERY_MIN_CONFINDENCE_LEVEL = "discoveryMinConfidenceLevel";
	public static final String MAX_PDF_ROWS = "maxPdfRows";
	// Size limits for partial aggregation. 
	// These limits group similar data together in chunks in the aggregation job.
    public static final String AGGREGATION_NODE_BUCKET_SIZE = "aggregationNodeBucketSize";
    public static final String AGGREGATION_USAGE_BUCKET_SIZE = "aggregationUsageBucketSize";
    public static final String RECALCULATION_USAGE_BUCKET_SIZE = "recalculationUsageBucketSize";
    /**
     * This is the only entry of LMT_UNSUPPORTED_PARAMTERS. LMTUnsupportedParameters wraps that
     * array via Arrays.asList, so it is fixed-size and reflects writes to the array.
     */
    public static final String SWKBTOOL_URL = "SwKBToolURL";
    /**
     * The three SwKBTool keys start with a capital letter, unlike the other keys. Lookups must use
     * the exact case.
     */
    public static final String SWKBTOOL_CONTEXT_PATH = "SwKBToolContext";
    public static final String SWKBTOOL_CATALOG_VERSION_CONTEXT = "SwKBToolCatVerCtxt";
    // XmlUpload catalog builder parameter
    public static final String CATALOG_MAX_BATCH_SIZE = "catalogMaxBatchSize";
    
	public static final String ADDITIONAL_X86_ARCH_NAMES = "additionalX86ArchNames";

    /** How long to wait before detaching an agent from a VMWare VM Manager.
     *  The millisecond argument should be large enough so a reclaiming operation can be seen.
     */
    public static final String AGENT_VM_MANAGER_DETACHMENT_PERIOD = "agentVmManagerDetachmentPeriod";
  
    /** Maximal number of subsequent credential failures to a machine.
     */
    public static final String MAX_SUBSEQUENT_CREDENTIAL_FAILURES = "maxSubsequentCredentialFailures";
    
    /**
     *  Location of directory where reports generated by multiproduct reports task
     *  are stored after their completion.
     *  
     */
    public static final String PATH_WHERE_REPORT_WILL_BE_GENERATED = "reportPath";
    
    /**
     *  Number of milliseconds for which VMManager collector waits for the response from
     *  the VMManager before timing out.
     *  
     */
    public static final String VM_MANAGER_CONNECTION_TIMEOUT = "vmManagerConnectionTimeout";
    
    public static final String ALLOW_REPORT_SIGNING = "allowReportSigning";
    
    // Time to initialize agent after restart
    public static final String AGENT_INITIALIZATION_TIME = "agentInitializationTime";
    
    public static final String FILTER_NATIVE_SW_PERIOD = "filterNativeSWPeriod";
    
	public static final String SW_SCAN_STATUS_CALCULATION_PERIOD = "softwareScanStatusCalculationPeriod";
	
    /**
     * This is a separate key from INVENTORY_SCAN_ALLOWED_CLOCK_SKEW, whose string is a prefix of
     * this one.
     */
    public static final String INVENTORY_SCAN_ALLOWED_CLOCK_SKEW_23_AGENT = "inventoryScanAllowedClockSkewTLCM23Agent";
    
    public static final String SW_SCAN_DATA_CONSISTENCY_THRESHOLD = "swScanDataConsistencyThreshold";
    
    public static final String AGENT_SCAN_DATA_CONSISTENCY_THRESHOLD = "agentScanDataConsistencyThreshold";
	
	/**
	 * The key uses "2nd" where the constant says SECONDSTAGE.
	 */
	public static final String DEPENDENCY_DISCOVERY_SECONDSTAGE_PERIOD = "dependencyDiscovery2ndStagePeriod";

	public static final String SOFTWARE_INVENTORY_CSV_PACKAGE_SIZE = "softwareInventoryCSVPackageSize";

	public static final String MAX_REST_ROWS_READ = "maxRESTRowsRead";

	public static final String MAX_REST_ROWS_WRITE = "maxRESTRowsWrite";
	
	public static final String VM_MANAGER_POSTPROCESS_GUEST_ENABLED = "vmManagerPostprocessGuestEnabled";
	
	public static final String STORE_USER = "storeUser";

    /** If the image size is lesser than this value, then http analysis is not performed */
    public static final String THRESHOLD_HTTP_CATALOG = "thresholdHttpCatalog";
	public static final String CATALOG_IMAGE_NAME = "catalogImageName";
	public static final String CATALOG_IMAGE_URL = "catalogImageURL";
	/**
	 * The key keeps the spelling "Extention". Stored settings depend on that exact string.
	 */
	public static final String CATALOG_IMAGE_EXTENTION = "catalogImageExtention";
    public static final String CATALOG_AGENT_DIR = "catalogAgentDir";
    public static final String XSL_BASE_PATH = "xslBasePath";
    // If the offset (in miliseconds) between the Server and Agent will be bigger than this value,
    // then the configuration will be updated
	public static final String AGENT_SERVER_MAX_OFFSET = "agentServerMaxOffset";
	public static final String MSG_HANDLER_SERVICES_ENABLED = "msghandlerServicesEnabled";
	public static final String CATALOG_BUILDER_PERIOD = "catalogBuilderPeriod";
    public static final String DIVISION_PLUGIN_LEVEL = "divisionPluginLevel";
	public static final String FORCE_CERT_ON_SELF_UPDATE = "forceCertOnSelfUpdate";
    /**
     * The key reads "agentToServerSecurityLevel", not "Runtime".
     */
    public static final String AGENT_TO_RUNTIME_SECURITY_LEVEL = "agentToServerSecurityLevel";
    public static final String SMTP_SERVER = "smtpServer";
    public static final String MAIL_SENDER = "mailSender";
	/** SLM parameter defining the CLI Web Service URL. */
	public static final String CLI_WEB_SERVICE_URL= "lmt.webservice.url";
	

	/**
	 * the 2 following String can be configured on {@value #FORCE_CERT_ON_SELF_UPDATE} property
	 */
	public static final String NO_SELF_UPDATE = "NO";
	
	/**
	 * This is a setting value, not a property key, like NO_SELF_UPDATE above.
	 */
	public static final String POLL_UPDATE_TYPE = "poll";
	
	/* 
	 * list of parameters which are not supported for LMT.  
	 * */
	public static final String[] LMT_UNSUPPORTED_PARAMTERS = { SWKBTOOL_URL };
	
	/** List of LMT unsupported parameters */		
	public static final List LMTUnsupportedParameters = Arrays.asList(LMT_UNSUPPORTED_PARAMTERS); 

	/**
	 * This is a setting value, not a property key. It belongs with POLL_UPDATE_TYPE.
	 */
	public static final String SCHEDULED_UPDATE_TYPE = "scheduled";

}
