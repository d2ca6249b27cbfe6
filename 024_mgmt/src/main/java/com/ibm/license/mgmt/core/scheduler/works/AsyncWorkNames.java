package com.ibm.license.mgmt.core.scheduler.works;

/**
 * Each value is passed to the AbstractWork constructor and comes back from getName. The strings
 * are plain identifiers whose package prefix differs from this package, so treat them as names
 * rather than classes to load.
 */
public class AsyncWorkNames {

	static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** Work of importing PVU table. */
	public static final String IMPORT_PVU_TABLE_WORK = 
		"com.ibm.license.mgmt.scheduler.works.ImportPVUTableWork";

	/** Work of importing installed software catalog. */
	public static final String IMPORT_SOFTWARE_CATALOG_WORK = 
		"com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork";

	/** Work of importing discovery scan result. */
	public static final String IMPORT_DISCOVERY_SCAN_WORK = 
		"com.ibm.license.mgmt.scheduler.works.ImportDiscoveryScanWork";

	/** Work of signing audit report. */
	public static final String SIGN_AUDIT_REPORT_WORK = 
		"com.ibm.license.mgmt.scheduler.works.SignAuditReportWork";

	/** Work of deleting Agents. */
	public static final String DELETE_AGENTS_WORK = 
		"com.ibm.license.mgmt.scheduler.works.DeleteAgentsWork";

    /** Work of exporting Agent IDs. */
    public static final String EXPORT_AGENT_IDS_WORK = 
        "com.ibm.license.mgmt.scheduler.works.ExportAgentIdsWork";

	/** Work of remapping agents. */
	public static final String REMAP_AGENTS_WORK = 
		"com.ibm.license.mgmt.scheduler.works.RemapAgentsWork";

	/** Work of purging database. */
	public static final String PURGE_DATABASE_WORK = 
		"com.ibm.license.mgmt.scheduler.works.PurgeDatabaseWork";

	/** Work of importing data. */
	public static final String DATA_IMPORT_WORK = 
		"com.ibm.license.mgmt.scheduler.works.DataImportWork";

	/** Work of exporting data. */
	public static final String DATA_EXPORT_WORK = 
		"com.ibm.license.mgmt.scheduler.works.DataExportWork";

	/** Work of importing STDAS scan results. */
	public static final String STDAS_SCAN_IMPORT_WORK = 
		"com.ibm.license.mgmt.scheduler.works.ImportStdasScanResultWork";

}
