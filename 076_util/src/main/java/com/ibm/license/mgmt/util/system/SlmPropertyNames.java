/*
 * Names the keys under which configuration settings are looked up, one String constant per
 * setting; nothing here reads, parses or checks the values. Every constant holds a distinct
 * string. As interface fields they are implicitly public, static and final compile-time constants,
 * copied into the classes that use them, so an edited value takes effect there only after
 * recompiling. The key text is what matches a setting, while the Java name can change freely. The
 * two differ in several places, so searches should use the text.
 */
package com.ibm.license.mgmt.util.system;

/**
 * 
 * Class containing the names of properties to be used in the properties files.
 * 
 */
public interface SlmPropertyNames
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /**
     * The usual pattern here, as with this key and FIPS_ENABLED below, is the name in upper case
     * with underscores and the text in lower camel case.
     */
    static final String DB_MAX_TIME_OFFSET = "dbMaxTimeOffset"; /*
                                                                  * NOTRANS
                                                                  */

    static final String FIPS_ENABLED = "fipsEnabled"; /* NOTRANS */

    /**
     * CORE_ENABLED, FIPS_ENABLED and TEST_ENVIRONMENT_ENABLED share the Enabled suffix in both
     * name and text. A search for that suffix also finds MSG_HANDLER_SERVICES_ENABLED and
     * INACTIVATED_DUPLICATE_AGENTS_ENABLED.
     */
    static final String CORE_ENABLED = "coreEnabled"; /* NOTRANS */

    static final String NODE_TAG = "nodeTag"; /* NOTRANS */

    /**
     * Of the keys that follow, VM_MANAGER_POOLING_INTERVAL has Polling in its text, and
     * CSV_REPORTS_ROW_COUNT has the singular csvReportRowCount. A search on those constant names
     * therefore does not find their text.
     */
    static final String TEST_ENVIRONMENT_ENABLED = "testEnvironmentEnabled"; /*
                                                                              * NOTRANS
                                                                              */

    static final String VM_MANAGER_POOLING_INTERVAL = "vmManagerPollingInterval"; /*
                                                                                    * NOTRANS
                                                                                    */

    static final String PRIVACY_POLICY_INFO_ALLOWED = "privacyPolicyInfoAllowed"; /*
                                                                                    * NOTRANS
                                                                                    */

    static final String CSV_REPORT_SEPARATOR = "csvReportSeparator"; /*
                                                                      * NOTRANS
                                                                      */

    static final String CSV_REPORTS_ROW_COUNT = "csvReportRowCount"; /*
                                                                       * NOTRANS
                                                                       */

    static final String CLEAN_USAGE_PERIOD = "cleanUsagePeriod"; /* NOTRANS */

    /**
     * MAX_USAGE_AGE below and the MAX_AGGREGATE_USAGE_AGE and MAX_DETAILED_USAGE_AGE keys after it
     * each hold their own text, so the plain, aggregate and detailed variants are separate
     * entries.
     */
    static final String CLEAN_DETAILED_USAGE_PERIOD = "cleanDetailedUsagePeriod"; /*
                                                                                   * NOTRANS
                                                                                   */

    static final String MAX_USAGE_AGE = "maxUsageAge"; /* NOTRANS */

    /**
     * The name shortens to INV while the text spells productInventoryBuilderPeriod out in full.
     */
    static final String PRODUCT_INV_BUILDER_PERIOD = "productInventoryBuilderPeriod"; /*
                                                                                       * NOTRANS
                                                                                       */

    static final String AGGREGATE_USAGE_TIME = "aggregateUsageTime"; /*
                                                                      * NOTRANS
                                                                      */

    static final String MAX_AGGREGATE_USAGE_AGE = "maxAggregateUsageAge"; /*
                                                                           * NOTRANS
                                                                           */

    static final String MAX_DETAILED_USAGE_AGE = "maxDetailedUsageAge"; /*
                                                                         * NOTRANS
                                                                         */

    static final String RECALCULATION_PERIOD = "recalculationPeriod"; /* NOTRANS */

    static final String MAX_SERVICE_AGE = "maxServiceAge"; /* NOTRANS */

    static final String SERVER_INACTIVITY_CHECK_PERIOD = "serverInactivityCheckPeriod"; /*
                                                                                         * NOTRANS
                                                                                         */

    static final String MAX_REPORT_ID_LIST_SIZE = "maxReportIdListSize"; /*
                                                                          * NOTRANS
                                                                          */

    static final String AGENT_CHECK_PERIOD = "agentCheckPeriod"; /* NOTRANS */

    /**
     * The name says INACTIVATED_DUPLICATE_AGENTS while the text starts inactivateDuplicatedAgent,
     * for this key and the PERIOD one after it. Below, maxAgentInactivity is a prefix of
     * maxAgentInactivityToDelete, so only an exact match separates MAX_AGENT_INACTIVITY from
     * MAX_AGENT_INACTIVITY_TO_DELETE.
     */
    static final String INACTIVATED_DUPLICATE_AGENTS_ENABLED = "inactivateDuplicatedAgentEnabled"; /*
                                                                                                    * NOTRANS
                                                                                                    */

    static final String INACTIVATED_DUPLICATE_AGENTS_PERIOD = "inactivateDuplicatedAgentPeriod"; /*
                                                                                                 * NOTRANS
                                                                                                 */

    static final String MAX_AGENT_INACTIVITY = "maxAgentInactivity"; /*
                                                                      * NOTRANS
                                                                      */

    static final String MAX_AGENT_INACTIVITY_TO_DELETE = "maxAgentInactivityToDelete"; /*
                                                                                        * NOTRANS
                                                                                        */

    static final String INVENTORY_SCAN_GRACE_PERIOD = "inventoryScanGracePeriod"; /*
                                                                                   * NOTRANS
                                                                                   */

    static final String INVENTORY_SCAN_ALLOWED_CLOCK_SKEW = "inventoryScanAllowedClockSkew"; /*
                                                                                              * NOTRANS
                                                                                              */

    static final String CLEAN_UNMOUNTED_DRIVES_TASK_PERIOD = "cleanUnmountedDrivesPeriod"; /*
                                                                                            * NOTRANS
                                                                                            */

    static final String FS_ASSIGNMENT_INVALID_PERIOD = "fsAssignmentInvalidPeriod"; /*
                                                                                     * NOTRANS
                                                                                     */

    static final String DELTA_REPORT_GENERATION_TIME = "deltaReportGenerationTime"; /*
                                                                                     * NOTRANS
                                                                                     */

    static final String REGEX_OF_FILE_WITH_PVU = "regexOfFileWithPVU"; /*
                                                                        * NOTRANS
                                                                        */

    static final String REGEX_OF_FILE_WITH_CATALOG = "regexOfFileWithCatalog"; /*
                                                                                * NOTRANS
                                                                                */

    static final String REGEX_OF_FILE_WITH_TIER_TABLE = "regexOfFileWithTierTable"; /*
                                                                                     * NOTRANS
                                                                                     */

    static final String DATE_FORMAT_IN_PVU_FILE = "dateFormatInPVUFile"; /*
                                                                          * NOTRANS
                                                                          */

    static final String DATE_FORMAT_IN_CATALOG_FILE = "dateFormatInCatalogFile"; /*
                                                                                  * NOTRANS
                                                                                  */

    static final String DATE_FORMAT_IN_TIER_TABLE_FILE = "dateFormatInTierTableFile"; /*
                                                                                       * NOTRANS
                                                                                       */

    static final String WEBSITE_WITH_PVUS = "websiteWithPVUs"; /* NOTRANS */

    /**
     * Together with the REGEX_OF_FILE_WITH_ and DATE_FORMAT_IN_ keys above, the WEBSITE_WITH_ keys
     * give one key of each kind for PVU, catalog and tier-table files. The PVU website text ends
     * in PVUs with a lower-case s, while the regex text ends in PVU. WEBSITE_PA below abbreviates
     * its name, but its text is spelled out.
     */
    static final String WEBSITE_WITH_CATALOGS = "websiteWithCatalogs"; /*
                                                                        * NOTRANS
                                                                        */

    static final String WEBSITE_WITH_TIER_TABLE = "websiteWithTierTable"; /*
                                                                           * NOTRANS
                                                                           */

    static final String WEBSITE_PA = "websitePassportAdvantage"; /* NOTRANS */

    /**
     * DISCOVERY_MIN_CONFINDENCE_LEVEL below keeps that spelling in its name only; its text reads
     * discoveryMinConfidenceLevel.
     */
    static final String CATALOG_INFO_FILE_NAME = "catalogInfoFileName"; /*
                                                                         * NOTRANS
                                                                         */

    static final String CATALOG_SUBVERSIONS_NUMBER = "catalogSubversionsNumber"; /*
                                                                                  * NOTRANS
                                                                                  */

    static final String DISCOVERY_MIN_CONFINDENCE_LEVEL = "discoveryMinConfidenceLevel"; /*
                                                                                          * NOTRANS
                                                                                          */

    static final String MAX_PDF_ROWS = "maxPdfRows"; /* NOTRANS */

    /**
     * The three BUCKET_SIZE keys are separate: aggregation has a node size and a usage size, and
     * recalculation only a usage size.
     */
    static final String AGGREGATION_NODE_BUCKET_SIZE = "aggregationNodeBucketSize"; /*
                                                                                     * NOTRANS
                                                                                     */

    static final String AGGREGATION_USAGE_BUCKET_SIZE = "aggregationUsageBucketSize"; /*
                                                                                       * NOTRANS
                                                                                       */

    static final String RECALCULATION_USAGE_BUCKET_SIZE = "recalculationUsageBucketSize"; /*
                                                                                           * NOTRANS
                                                                                           */

    static final String SWKBTOOL_URL = "SwKBToolURL"; /* NOTRANS */

    /**
     * The SwKBTool keys start with upper-case letters, unlike the lower camel case elsewhere, so a
     * case-sensitive match needs them exactly as written. This one's text ends in Context, without
     * Path.
     */
    static final String SWKBTOOL_CONTEXT_PATH = "SwKBToolContext"; /* NOTRANS */

    /**
     * The text here is abbreviated to CatVerCtxt. Further down,
     * PATH_WHERE_REPORT_WILL_BE_GENERATED reads just reportPath.
     */
    static final String SWKBTOOL_CATALOG_VERSION_CONTEXT = "SwKBToolCatVerCtxt"; /*
                                                                                  * NOTRANS
                                                                                  */

    static final String CATALOG_MAX_BATCH_SIZE = "catalogMaxBatchSize"; /*
                                                                         * NOTRANS
                                                                         */

    static final String ADDITIONAL_X86_ARCH_NAMES = "additionalX86ArchNames"; /*
                                                                               * NOTRANS
                                                                               */

    static final String AGENT_VM_MANAGER_DETACHMENT_PERIOD = "agentVmManagerDetachmentPeriod"; /*
                                                                                                * NOTRANS
                                                                                                */

    static final String MAX_SUBSEQUENT_CREDENTIAL_FAILURES = "maxSubsequentCredentialFailures"; /*
                                                                                                * NOTRANS
                                                                                                */

    static final String PATH_WHERE_REPORT_WILL_BE_GENERATED = "reportPath"; /*
                                                                             * NOTRANS
                                                                             */

    static final String VM_MANAGER_CONNECTION_TIMEOUT = "vmManagerConnectionTimeout"; /*
                                                                                       * NOTRANS
                                                                                       */

    static final String ALLOW_REPORT_SIGNING = "allowReportSigning";

    /**
     * From ALLOW_REPORT_SIGNING onward, no key carries a NOTRANS marker.
     */
    static final String AGENT_INITIALIZATION_TIME = "agentInitializationTime";

    static final String FILTER_NATIVE_SW_PERIOD = "filterNativeSWPeriod";

    /**
     * The name abbreviates to SW while the text spells software out.
     */
    static final String SW_SCAN_STATUS_CALCULATION_PERIOD = "softwareScanStatusCalculationPeriod";

    /**
     * The text of INVENTORY_SCAN_ALLOWED_CLOCK_SKEW is a prefix of this key's text, so a prefix
     * lookup for the first would also return this one.
     */
    static final String INVENTORY_SCAN_ALLOWED_CLOCK_SKEW_23_AGENT = "inventoryScanAllowedClockSkewTLCM23Agent";

    /**
     * This key and AGENT_SCAN_DATA_CONSISTENCY_THRESHOLD differ only in their first word, sw
     * against agent.
     */
    static final String SW_SCAN_DATA_CONSISTENCY_THRESHOLD = "swScanDataConsistencyThreshold";

    static final String AGENT_SCAN_DATA_CONSISTENCY_THRESHOLD = "agentScanDataConsistencyThreshold";

    /**
     * The text writes the stage as 2nd where the name has SECONDSTAGE.
     */
    static final String DEPENDENCY_DISCOVERY_SECONDSTAGE_PERIOD = "dependencyDiscovery2ndStagePeriod";

    /**
     * CSV is upper case in this text but lower case in csvReportSeparator and csvReportRowCount,
     * so case-sensitive matching treats the two forms differently.
     */
    static final String SOFTWARE_INVENTORY_CSV_PACKAGE_SIZE = "softwareInventoryCSVPackageSize";

    static final String STORE_USER = "storeUser";

    static final String THRESHOLD_HTTP_CATALOG = "thresholdHttpCatalog";

    /**
     * The three CATALOG_IMAGE_ keys share the catalogImage prefix, and URL is upper case in its
     * text.
     */
    static final String CATALOG_IMAGE_NAME = "catalogImageName";

    static final String CATALOG_IMAGE_URL = "catalogImageURL";

    /**
     * Name and text both spell Extention this way; changing the text would make it a different
     * key.
     */
    static final String CATALOG_IMAGE_EXTENTION = "catalogImageExtention";

    static final String CATALOG_AGENT_DIR = "catalogAgentDir";

    static final String XSL_BASE_PATH = "xslBasePath";

    static final String AGENT_SERVER_MAX_OFFSET = "agentServerMaxOffset";

    /**
     * The text runs msghandler together in lower case, where the name splits MSG_HANDLER.
     */
    static final String MSG_HANDLER_SERVICES_ENABLED = "msghandlerServicesEnabled";

    static final String CATALOG_BUILDER_PERIOD = "catalogBuilderPeriod";

    static final String DIVISION_PLUGIN_LEVEL = "divisionPluginLevel";

    /**
     * The name says RUNTIME but the text says Server.
     */
    static final String AGENT_TO_RUNTIME_SECURITY_LEVEL = "agentToServerSecurityLevel";
    
    static final String SMTP_SERVER = "smtpServer";

    static final String MAIL_SENDER = "mailSender";
    
    /**
     * This is the only dotted, all-lower-case key here; the others are camel-case words without
     * dots.
     */
    static final String CLI_WEB_SERVICE_URL = "lmt.webservice.url";
    
    /**
     * These three hold short words rather than camel-case key names. String.equals is case
     * sensitive, so NO_SELF_UPDATE matches "NO" but not "no", and POLL_UPDATE_TYPE matches "poll"
     * but not "Poll". A comparison that must ignore case needs equalsIgnoreCase.
     */
    static final String NO_SELF_UPDATE = "NO";
    
    static final String POLL_UPDATE_TYPE = "poll";
    
    static final String SCHEDULED_UPDATE_TYPE = "scheduled";
}
