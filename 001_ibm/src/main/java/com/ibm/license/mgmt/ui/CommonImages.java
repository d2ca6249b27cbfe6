/*
 * Holds relative image paths for the user interface, each built by prefixing a file name with the
 * shared images folder. Each is a static final String made only from literals, so it is a
 * compile-time constant that the compiler copies into every class that reads it. A changed path
 * therefore takes effect only in classes that are recompiled. Several constants resolve to the
 * same file and cannot be told apart by path.
 */
package com.ibm.license.mgmt.ui;

public interface CommonImages {
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
    
    /**
     * Prefix for every ICON_ constant; for example, ICON_COLLAPSED becomes
     * images/arrow_collapsed.gif. It has no leading slash, so where these paths are used as URLs
     * in markup, a browser resolves them against the URL of the referencing page.
     */
    static final String IMAGE_PATH="images/";
    
    static final String ICON_COLLAPSED=IMAGE_PATH+"arrow_collapsed.gif";
    static final String ICON_EXPANDED=IMAGE_PATH+"arrow_expanded.gif";
    
    static final String ICON_TASK_COMPLETED=IMAGE_PATH+"taskCompleted_obj.gif";
    static final String ICON_TASK_NOT_COMPLETED=IMAGE_PATH+"taskNotCompleted_obj.gif";
    static final String ICON_TASK_UNKNOWN_STATUS=IMAGE_PATH+"taskUnknownStatus_obj.gif";
    
    static final String ICON_DASHBOARD_CONTEXT_HELP = IMAGE_PATH + "contextHelp_obj.gif";

    /**
     * The four section status icons are PNG files while most others here are GIF, so callers must
     * take the extension from the constant and not assume one.
     */
    static final String ICON_SECTION_STATUS_RED = IMAGE_PATH
            + "statusCritical.png";

    static final String ICON_SECTION_STATUS_YELLOW = IMAGE_PATH
            + "statusWarning.png";

    static final String ICON_SECTION_STATUS_GREEN = IMAGE_PATH
            + "statusSuccess.png";

    static final String ICON_SECTION_STATUS_UNKNOWN = IMAGE_PATH
            + "statusUnknown.png";
    
    /**
     * Report status file names differ in case: most start with rptstatus, but the waiting and
     * being-signed icons use rptStatus. The exact case matters wherever file names are
     * case-sensitive.
     */
    static final String ICON_STATUS_RUNNING =IMAGE_PATH 
        + "rptstatusRunning_obj.gif";
    
    static final String ICON_STATUS_SIGNED=IMAGE_PATH 
        + "rptstatusSigned_obj.gif";
    
    static final String ICON_STATUS_SIGNING_AVAILABLE =IMAGE_PATH 
        + "rptstatusReadySigned_obj.gif";
    
    static final String ICON_STATUS_UNAVAILABLE_OVERLAPPING =IMAGE_PATH
        + "rptstatusUnavailPeriodOverlap_obj.gif";
    
    static final String ICON_STATUS_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED =IMAGE_PATH
        + "rptstatusUnavailPeriodRptNotsign_obj.gif";
    
    static final String ICON_STATUS_UNAVAILABLE_NON_CONTINUOUS =IMAGE_PATH
        + "rptstatusUnavailNotContinuos_obj.gif";
    
    static final String ICON_STATUS_WAITING = IMAGE_PATH
        + "rptStatus_pending_obj.gif";
    
    static final String ICON_STATUS_BEING_SIGNED = IMAGE_PATH
        + "rptStatusBeingSigned_obj.gif";
    
    static final String ICON_AGENT_DELETED = IMAGE_PATH
        + "agentDeleted_obj.gif";
    
    static final String ICON_STG_REPORTING_NOT_SUPPORTED = IMAGE_PATH
        + "stgReportingNotSupported_obj.gif";

    static final String ICON_AGENT_NOT_IN_CORE_PEAK_DATE = IMAGE_PATH
    + "agentNotInPeakDate_obj.gif";

    static final String ICON_UNCONFIRMED_AGENT_NOT_IN_CORE_PEAK_DATE = IMAGE_PATH
    + "agentNotInPeakDateUnconfirmed_obj.gif";

    static final String ICON_HARDWARE_SCAN_ENABLED = IMAGE_PATH
        + "hardwarescanEnabled_obj.gif";

    static final String ICON_HARDWARE_SCAN_DISABLED = IMAGE_PATH + "hardwarescanDisabled_obj.gif";

    /**
     * Five agent status states each name a separate file with the agentstatus prefix.
     */
    static final String ICON_AGENT_STATUS_OK = IMAGE_PATH + "agentstatusOk_obj.gif";

    static final String ICON_AGENT_STATUS_INITIALIZING = IMAGE_PATH + "agentstatusInitializing_obj.gif";
    
    static final String ICON_AGENT_STATUS_NOT_CONNECTING = IMAGE_PATH + "agentstatusNotConnecting_obj.gif";

    static final String ICON_AGENT_STATUS_FAILED = IMAGE_PATH + "agentstatusFailed_obj.gif";

    static final String ICON_AGENT_STATUS_UNKNOWN = IMAGE_PATH + "agentstatusUnknown_obj.gif";

    /**
     * One of six constants pointing at stateWarning_obj.gif, along with ICON_UNCONFIRMED,
     * ICON_WARNING_SUBCAP_INELIGIBLE, ICON_WARNING_NOTIFICATION_NOT_SET,
     * ICON_WARNING_VMMANAGER_PROBLEM and ICON_WARNING_UNSCANNED_SYSTEMS. Replacing that one file
     * changes all six icons at once.
     */
    static final String ICON_WARNING_AGENT_INELIGIBLE = IMAGE_PATH + "stateWarning_obj.gif";
    
    static final String ICON_AGENT_UNKNOWN_NETWORK_ADDRESS = IMAGE_PATH + "unknownNetworkAddress_obj.gif";
    
    static final String ICON_AGENT_MISSING_HW_SCAN = IMAGE_PATH + "agentstatusMissingHwScan_obj.gif";

    static final String ICON_AGENT_MISSING_SW_SCAN = IMAGE_PATH + "agentMissingScan_obj.gif";
    
    //note that status pending results in an incomplete HW Scan.
    static final String ICON_INCOMPLETE_PENDING_HW_SCAN = IMAGE_PATH + "agentstatusPending_obj.gif";

    static final String ICON_SHARED_FILE_SYSTEM_STATUS_OK = IMAGE_PATH
            + "shrdfilesysOk_obj.gif";

    static final String ICON_SHARED_FILE_SYSTEM_STATUS_OVERSCANNING = IMAGE_PATH
            + "shrdfilesysOverscanned_obj.gif";

    static final String ICON_SHARED_FILE_SYSTEM_STATUS_UNDERSCANNING = IMAGE_PATH
            + "shrdfilesysUnderscanned_obj.gif";

    static final String ICON_AGENT_SCAN_STATUS_OK = IMAGE_PATH
            + "softwarescanOk_obj.gif";

    static final String ICON_AGENT_SCAN_STATUS_FAILED = IMAGE_PATH
            + "softwarescanFailed_obj.gif";

    static final String ICON_AGENT_SCAN_STATUS_PENDING = IMAGE_PATH
            + "softwarescanPending_obj.gif";

    /**
     * Same file as the warning icons around it, so an unconfirmed state cannot be told apart from
     * those warnings by its image path alone.
     */
    static final String ICON_UNCONFIRMED = IMAGE_PATH
    + "stateWarning_obj.gif";

    /**
     * A different file from ICON_AGGR_PENDING_LOADING, which names aggregationPendingLoading.gif.
     */
    static final String ICON_AGGREGATION_PENDING = IMAGE_PATH
    + "aggregationPending.gif";

    static final String ICON_WARNING_SUBCAP_INELIGIBLE = IMAGE_PATH
    + "stateWarning_obj.gif";
    
    static final String ICON_FULL_CAPACITY_PRODUCT = IMAGE_PATH
        + "fullCapacityProduct_obj.gif";
    
    static final String ICON_PART_NUMBER_IMPORTED = IMAGE_PATH
        + "partNumberImported_obj.gif";
    
    static final String ICON_WARNING_NOTIFICATION_NOT_SET = IMAGE_PATH
        + "stateWarning_obj.gif";

    static final String ICON_WARNING_VMMANAGER_PROBLEM = IMAGE_PATH
    + "stateWarning_obj.gif";

    static final String ICON_WARNING_UNSCANNED_SYSTEMS = IMAGE_PATH
        + "stateWarning_obj.gif";

    /**
     * Paths are used exactly as spelled, so a renamed image file must be matched here letter for
     * letter.
     */
    static final String ICON_LAUNCH_TO_SWKBT = IMAGE_PATH
	+ "externaLink.gif";
    
    /**
     * The seven VM manager status constants each name a separate file with the vmManager prefix.
     */
    static final String ICON_VM_MANAGER_STATUS_CONNECTION_FAILED = IMAGE_PATH
        + "vmManagerConnectionFailed_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_INVALID_CREDENTIALS_ATTEMPTING = IMAGE_PATH
        + "vmManagerInvalidCredentialsAttempting_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_INVALID_CREDENTIALS_SUSPENDED = IMAGE_PATH
        + "vmManagerInvalidCredentialsSuspended_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_OK = IMAGE_PATH
        + "vmManagerOk_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_PENDING = IMAGE_PATH
    + "vmManagerPending_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_DUPLICATED_IP = IMAGE_PATH
        + "vmManagerDuplicatedIP_obj.gif";

    static final String ICON_VM_MANAGER_STATUS_UNKNOWN_PROBLEM = IMAGE_PATH
            + "vmManagerUnknownProblem_obj.gif";

    /**
     * Cluster and server each have a plain variant and a with-unconfirmed-instances variant,
     * giving four separate files.
     */
    static final String ICON_CLUSTER = IMAGE_PATH
    + "cluster_obj.gif";
    
    static final String ICON_CLUSTER_WITH_UNCONFIRMED_INSTANCES = IMAGE_PATH
    + "clusterUnconfirmedInstances_obj.gif";

    static final String ICON_SERVER = IMAGE_PATH
    + "server_obj.gif";

    static final String ICON_SERVER_WITH_UNCONFIRMED_INSTANCES = IMAGE_PATH
    + "serverUnconfirmedInstances_obj.gif";

    static final String ICON_CHECKBOX_MIXED = IMAGE_PATH
        + "chboxMixed.gif";
    
    /**
     * A PNG file, like ICON_CLASSIFY_INSTANCES and ICON_FREE_INSTANCE, unlike the GIF icons around
     * it.
     */
    static final String ICON_BUNDLE_MANAGEMENT= IMAGE_PATH
        + "ManageOfferings_obj.png";

    static final String ICON_CLASSIFY_INSTANCES = IMAGE_PATH
        + "ClassifyInstances_obj.png";

    static final String ICON_UNKNOWN_SOFTWARE = IMAGE_PATH
    + "unknownSoftware_obj.gif";
    
    /**
     * Five usage collection states follow, each with its own file: ineligible, disabled, last
     * used, summary and trend, and detailed.
     */
    static final String ICON_USAGE_INELIGIBLE = IMAGE_PATH
        + "usageCollectionIneligible_obj.gif";

    static final String ICON_USAGE_DISABLED = IMAGE_PATH
        + "usageCollectionDisabled_obj.gif";

    static final String ICON_USAGE_LAST_USED = IMAGE_PATH
        + "usageCollectionLastUsed_obj.gif";

    static final String ICON_USAGE_SUMMARY_AND_TREND = IMAGE_PATH
        + "usageCollectionSummaryAndTrend_obj.gif";

    static final String ICON_USAGE_DETAILED = IMAGE_PATH
        + "usageCollectionDetailed_obj.gif";
    
    static final String ICON_MULTI_INSTANCE_IDENTIFICATION_ENABLED = IMAGE_PATH
        + "multiInstanceEnabled_obj.gif";

    static final String ICON_MULTI_INSTANCE_IDENTIFICATION_DISABLED = IMAGE_PATH
        + "multiInstanceDisabled_obj.gif";

    static final String ICON_AGENT_TIME = IMAGE_PATH +
			"agentTime_obj.gif";
    
    static final String ICON_AGGR_PENDING_LOADING = IMAGE_PATH +
    "aggregationPendingLoading.gif";
    
    static final String ICON_AGGR_OUTPUT_UNAVAILABLE = IMAGE_PATH +
    "aggregationOutputUnavailable.gif";
    
    static final String ICON_EXCLUDED_INSTANCE = IMAGE_PATH +
    "excludedInstance.gif";
    
    static final String ICON_INSTANCE_ON_SHARED_DISK = IMAGE_PATH +
    "instanceOnSharedDisk.gif";

    static final String ICON_FREE_INSTANCE = IMAGE_PATH +
    "freeInstance.png";

    /**
     * Every field of an interface is implicitly public, static and final, so the explicit public
     * here and on ICON_INFO changes nothing.
     */
    public static final String ICON_WARNING = IMAGE_PATH
	+ "messageWarning_misc.gif";

    public static final String ICON_INFO =  IMAGE_PATH
	+ "messageInfo_misc.gif";

    /**
     * Uses agentstatusIncomplete_obj.gif, a file no other constant names.
     */
    static final String ICON_HOST_OR_VM_MANAGER_MISSING = IMAGE_PATH + "agentstatusIncomplete_obj.gif";
}
