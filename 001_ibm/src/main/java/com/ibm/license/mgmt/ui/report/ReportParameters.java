package com.ibm.license.mgmt.ui.report;

/**
 * Keys for the report parameter map. Table names and parameter names share one map, so the values
 * must not collide unless meant to.
 */
public interface ReportParameters {

	// :: tables
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
	String AGENT_SUMMARY_TABLE = "agents";
	String PRODUCTS_TABLE = "products";
	String PRODUCT_DETAILS_TABLE = "productDetails";  // products in category
	String COMPONENT_TABLE = "components";  // combined components for all agents
	String COMPONENT_INSTANCES_TABLE = "componentInstances";  // product instances with a specific component
	String COMPONENT_ON_AGENT_TABLE = "componentsOnAgent";  // components on specific agent
	String UNRECOGNIZED_SW_ON_AGENT_TABLE = "unrecSwOnAgent"; // unrecognized software on agent
	String UNRECOGNIZED_SW_TABLE = "unrecSw"; // unrecognized software
	String SWSCAN_DETAILS_TABLE = "softwareScanDetails";
	String MISSING_AGENTS_TABLE = "missingAgents";
	String SHARED_FILE_SYSTEM_TABLE = "sharedFileSystems"; // fs list
	String SHARED_FS_DETAILS_TABLE = "fsDetails"; // fs details
	String OFFERINGS_TABLE = "offerings"; // offerings
	/**
	 * Same value as OFFERINGS_TABLE, so both names address one map entry, and putting both
	 * overwrites.
	 */
	String RVU_OFFERINGS_TABLE = "offerings"; // offerings rvu report
	String ANALYZE_PRODUCT_CAPACITY_TABLE = "capacityBeans"; // product capacity
	String ANALYZE_PRODUCT_CAPACITY_INSTANCES_TABLE = "capacityInstances"; // product capacity instances
	String SERVERS_WITH_OFFERING_TABLE = "srvofferingTable"; // servers using this offering
	String INSTANCES_TABLE = "instancesTable";
	String SYSTEMS_CAPACITY_TABLE = "stgCapacityBeans";
	String DELTA_SUMMARY_TABLE = "deltaSummary";

	String SCAN_GROUPS_TABLE = "softwareScans";

	String STG_PRODUCTS_TABLE = "stgProducts";

	// :: parameters
	String REPORT_ID = "rptid";
	/**
	 * ReportLink reads this key as the literal "rptgrname", so changing the value here does not
	 * change that lookup.
	 */
	String REPORT_GROUP_NAME = "rptgrname";
	String PRODUCT_ID = "prodid";
	String PRODUCT_NAME = "prdnam";
	String COMPONENT_ID = "compid";
	String COMPONENT_NAME = "compnam";
	String AGENT_ID = "agntid";
	String SERVER_ID = "servid";
	String NETWORK_ADDRES = "netwrk";
	String CATALOG_VERSION = "catalogVersion";
	String TOTAL_AGENTS = "totalAgents";
	String AGENTS_WITH_OLD_CATALOG = "agentsWithOldCatalog";
	String REPORT_START_DATE = "startDate";
	String REPORT_END_DATE = "endDate";
	String SHARED_FILE_SYSTEM_ID = "shrdfsid";
    String FAILED_AGENTS = "failagnt";
    String DIVISION_ID = "divid";
    String NEXT_SW_SCAN = "nxtswscn";
    String LAST_EXPECTED_SW_SCAN = "lastExpectedSwScan";
    String NEXT_HW_SCAN = "nxthwscn";

	String OFFERING_NAME = "offname";
	String PVU_CORE = "pvcr";
	String PROCESSOR_TYPE = "proctp";
	String SERVER_NAME = "svrnam";

	// filters table (user pesentation table filters)
	String FILTERS_TABLE = "filters";

	String PROCESSORS = "processors";

	// report version
	String REPORT_VERSION = "reportVersion";

	String OPERTING_SYSTEM = "osver"; // operating system for stg
	String HOST_NAME = "host";
	String LAST_CONNECTED_IP_ADDRESS = "lastConnIp";

	String IS_PVU = "isPVU"; // is hardcap
	String CPU_CORE_CAPACITY = "coreCap"; // hardcap core number

	// custom client signs:
	String IS_FULL_CAP = "isFullCap"; // relates to all offerings on a pvu server
	/**
	 * The value "hasUnconf" is the map key.
	 */
	String HAS_UNCONFIRMED = "hasUnconf"; // true when there are unconfirmed instances
	String IS_AGGREGATION_PROCESSED = "isAggrProcessed";

}
