/*
 * Holds page node identifiers for the task manager as string constants, each of the form
 * com.ibm.license.mgmt.ui.<area>.<name>.node. Because they are interface fields, they are
 * implicitly public, static and final.
 */
package com.ibm.license.mgmt.ui;

/**
 * Pages names used in task manager
 *
 */
public interface UIPageNames {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	public final String MANAGE_BUNDLES = "com.ibm.license.mgmt.ui.admin.bundleManagement.node";

	public final String CLASSIFY_BUNDLES = "com.ibm.license.mgmt.ui.admin.classification.node";

	public final String MANAGE_REPORTS = "com.ibm.license.mgmt.ui.reports.ManageReports.node";

	public final String MANAGE_SOFTWARE_SCANS = "com.ibm.license.mgmt.ui.admin.manageSoftwareScans.node";

	public final String MANAGE_NOTIFICATIONS = "com.ibm.license.mgmt.ui.admin.manageNotifications.node";
	
	public final String AGENTS = "com.ibm.license.mgmt.ui.inventory.agentsReport.node";
	
	/**
	 * MANAGE_OFFERINGS holds the same node id as MANAGE_BUNDLES, so both constants name one page
	 * and cannot be told apart by value.
	 */
	public final String MANAGE_OFFERINGS = "com.ibm.license.mgmt.ui.admin.bundleManagement.node";
	
	public final String MISSING_AGENTS = "com.ibm.license.mgmt.ui.agent.missing.node";
	
	public final String MANAGE_SHARED_FILESYSTEMS = "com.ibm.license.mgmt.ui.admin.manageSharedFileSystems.node";
	
	public final String IMPORT_SOFTWARE_CATALOG = "com.ibm.license.mgmt.ui.admin.importSoftwareCatalog.node";
	
	/**
	 * Unlike the admin, reports and agent entries, DASHBOARD points at the start node directly
	 * under the ui package.
	 */
	public final String DASHBOARD = "com.ibm.license.mgmt.ui.start.node";
	

	public final String ANALYZE_CAPACITY = "com.ibm.license.mgmt.ui.reports.capacity.node";
	
	public final String VM_MANAGERS = "com.ibm.license.mgmt.ui.vmmanager.node";
	
	public final String MANAGE_AGENT_MOBILITY = "com.ibm.license.mgmt.ui.agent.mobility.manageAgentMobility.node";
	
	public final String SWCAT_IMPORT_PROGESS = "com.ibm.license.mgmt.ui.admin.swcatImportProgess.node";
	
	public final String REPORT_SIGNING_STATUS = "com.ibm.license.mgmt.ui.reports.signingStatus.node";
	
	public final String REPORTING_OPTIONS = "com.ibm.license.mgmt.ui.reports.reportingPeriod.node";
	
	public final String STG_CURRENT_CAPACITY = "com.ibm.license.mgmt.ui.reports.syscapacity.node";
	
	public final String SOFTWARE_INVENTORY = "com.ibm.license.mgmt.ui.admin.softwareInventory.node";
}
