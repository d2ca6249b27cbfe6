/*
 * Holds eighteen string constants, each the fully qualified class name of a scheduler task.
 * Nothing else is declared, so the class works only as a shared lookup of names. Sixteen values
 * point into the admin.periodictasks package. Two point into msghandler.web.
 */
package com.ibm.license.mgmt.core.scheduler.tasks;

/**
 * Each field is static final and set from a literal, so each is a compile-time constant. Code
 * compiled against one holds a copy of the value, and changing a value means recompiling that code
 * as well.
 */
public class PeriodicTaskNames {
	/**
	 * This value and CATALOG_BUILDER_TASK are the only two under the msghandler.web package rather
	 * than admin.periodictasks.
	 */
	public static final String REFRESH_AGENTS_PARAMETERS_CACHE_TASK ="com.ibm.license.mgmt.msghandler.web.scheduler.tasks.RefreshAgentsParametersCacheTask";
	public static final String AGENT_CHECK_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.AgentCheckTask";
	public static final String AGGREGATE_USAGE_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.AggregateUsageTask";
	public static final String CATALOG_BUILDER_TASK = "com.ibm.license.mgmt.msghandler.web.scheduler.tasks.CatalogBuilderTask";
	public static final String CLEAN_USAGE_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanUsageTask";
	public static final String CLEAN_AGGREGATED_USAGE_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanAggregatedUsageTask";
	public static final String INACTIVATE_DUPLICATED_AGENTS_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.InactivateDuplicatedAgentsTask";
	public static final String INVENTORY_BUILDER_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.InventoryBuilderTask";
	public static final String FIND_INACTIVE_AGENTS_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.FindInactiveAgentsTask";
	public static final String NOTIFICATION_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.NotificationTask";
	public static final String REPORT_GENERATION_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.ReportGenerationTask";
	public static final String RELOAD_ROOT_ADDRESS_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.ReloadRootAddressTask";
	public static final String RECALCULATION_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.RecalculationTask";
	public static final String CLEAN_UNMOUNTED_SHARED_DISKS_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanUnmountedSharedDisksTask";
	/**
	 * The constant's words come in a different order from the class it names,
	 * GenerateDeltaReportTask, so search by the value when looking for that class.
	 */
	public static final String DELTA_REPORT_GENERATION_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.GenerateDeltaReportTask";
	public static final String VM_MANAGER_CONNECTOR_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerConnectorTask";
	public static final String FILTER_NATIVE_SW_TASK = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.FilterNativeSWTask";
	/**
	 * This name has no _TASK suffix, unlike the other constants, though its value still ends in
	 * Task.
	 */
	public static final String CALCULATE_AGENT_SW_SCAN_STATUS = "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CalculateAgentSWScanStatusTask";
}
