/*
 * Collects the string identifiers that asynchronous work classes hand to their base constructor to
 * name their work type; ExportAgentIdsWork, for instance, passes EXPORT_AGENT_IDS_WORK. Each value
 * is written as a fully qualified class name.
 */
package com.ibm.license.mgmt.core.scheduler.works;

public class AsyncWorkNames {

  final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
      + "All rights reserved.";

  /**
   * These are compile-time constants, so classes using them inline the value and must be
   * recompiled if it changes.
   */
  public static final String IMPORT_PVU_TABLE_WORK = "com.ibm.license.mgmt.scheduler.works.ImportPVUTableWork";

  public static final String IMPORT_SOFTWARE_CATALOG_WORK = "com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork";

  public static final String IMPORT_DISCOVERY_SCAN_WORK = "com.ibm.license.mgmt.scheduler.works.ImportDiscoveryScanWork";

  public static final String SIGN_AUDIT_REPORT_WORK = "com.ibm.license.mgmt.scheduler.works.SignAuditReportWork";

  public static final String DELETE_AGENTS_WORK = "com.ibm.license.mgmt.scheduler.works.DeleteAgentsWork";
  
  public static final String EXPORT_AGENT_IDS_WORK = "com.ibm.license.mgmt.scheduler.works.ExportAgentIdsWork";
  
  public static final String REMAP_AGENTS_WORK = "com.ibm.license.mgmt.scheduler.works.RemapAgentsWork";
  
  public static final String PURGE_DATABASE_WORK = "com.ibm.license.mgmt.scheduler.works.PurgeDatabaseWork";

  public static final String DATA_IMPORT_WORK = "com.ibm.license.mgmt.scheduler.works.DataImportWork";
  
  public static final String DATA_EXPORT_WORK = "com.ibm.license.mgmt.scheduler.works.DataExportWork";
  
  /**
   * Its value ends in ImportStdasScanResultWork, not in the constant's own name.
   */
  public static final String STDAS_SCAN_IMPORT_WORK = "com.ibm.license.mgmt.scheduler.works.ImportStdasScanResultWork";
}
