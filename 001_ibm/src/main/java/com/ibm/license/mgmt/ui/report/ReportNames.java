/*
 * Declares the string identifiers of the reports as constants. As interface fields, each is
 * implicitly public, static and final, so code can name a report by symbol instead of by its
 * literal value.
 */
package com.ibm.license.mgmt.ui.report;

public interface ReportNames {

	// :: reports
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
	/**
	 * The values follow no single pattern: some end in "Report" and some, such as
	 * AuditReportSummary, do not. Always use the constant rather than building a name.
	 */
	String AGENT_SUMMARY = "AgentsReport";
	String MISSING_AGENTS = "SystemsWithoutAgentsReport";
	String AUDIT_REPORT_SUMMARY = "AuditReportSummary";
	String SOFTWARE = "ProductsReport";
	String SOFTWARE_DETAILS = "ProductDetailsReport";  // products in catergory
	String AUDIT_REPORT_DETAILS = "AuditReportDetails";
	/**
	 * Summary and details identifiers come in pairs for the audit, systems audit, RVU and delta
	 * reports.
	 */
	String STG_AUDIT_REPORT_SUMMARY = "SystemsAuditReportSummary";
	String STG_AUDIT_REPORT_DETAILS = "SystemsAuditReportDetails";
	String RVU_AUDIT_REPORT_SUMMARY = "RVUAuditReportSummary";
	String RVU_AUDIT_REPORT_DETAILS = "RVUAuditReportDetails";
	String AUDIT_REPORT_LMT71_DETAILS = "AuditReportLMT71Details";
	String SOFTWARE_ON_AGENT = "SoftwareOnAgentReport"; // software on agent
	/**
	 * ReportParameters also declares CATALOG_VERSION, with a different value. A class that
	 * implements both interfaces must qualify the name, because the unqualified reference is
	 * ambiguous and will not compile.
	 */
	String CATALOG_VERSION = "SoftwareCatalogVersionsReport"; // catalog
	String SHARED_FILE_SYSTEMS = "SharedFileSystemsReport"; // fs list
	String SOFTWARE_SCANS = "ScanGroupsReport"; // scans of SGs
	String SOFTWARE_SCAN_DETAILS = "ScansDetailsReport"; // scan details
	String PROCESSORS = "ProcessorsReport"; // processors
	String SHARED_FILE_SYSTEM_DETAILS = "SharedFileSystemDetailsReport"; // fs details
	String ANALYZE_PRODUCT_CAPACITY = "ProductCapacityReport"; // product capacity
	String ANALYZE_PRODUCT_CAPACITY_SERVERS = "ProductCapacityServersReport"; // product capacity servers
	String ANALYZE_PRODUCT_CAPACITY_INSTANCES = "ProductCapacityInstancesReport"; // product capacity instances
	String SYSTEMS_CAPACITY_PRODUCTS = "SystemsCapacityProducts";
	String SYSTEMS_CAPACITY_INSTANCES = "SystemsCapacityInstances";
	String DELTA_REPORT_SUMMARY = "AuditReportDeltaSummary";
	String DELTA_REPORT_DETAILS = "AuditReportDeltaDetails";
	String COMPONENT = "SoftwareComponentsReport";
	String COMPONENT_INSTANCES = "ProductsByComponentReport";
	String COMPONENT_ON_AGENT = "ComponentsOnAgentReport";
	String PIDS_AND_PART_NUMBERS = "PidsAndPartNumbersReport";
	String UNRECOGNIZED_SW_ON_AGENT = "UnmatchedRegistryEntriesOnAgentReport";
	String UNRECOGNIZED_SW = "UnmatchedRegistryEntriesReport";

	String SOFTWARE_SCAN_HISTORY = "SoftwareScanHistory"; // software scan history
	String SOFTWARE_INVENTORY = "SoftwareInventoryReport"; // software inventory
}
