package com.ibm.license.mgmt.util.constants;

/**
 * This interface represents all control keys in the system.
 */
public interface ControlConstants {

	/**
	 * TS for the first date to aggregate data in timestamp format.
	 */
	public static final String FIRST_TO_AGGREGATE_DAY = "FIRST_TO_AGGREGATE_DAY";

	/**
	 * TS for the last date to aggregate data in timestamp format.
	 */
	public static final String LAST_AGGREGATE_STEP = "LAST_AGGREGATE_STEP";
	
	/**
	 * Indicates in which Installed Build the DB is scripted,
	 * 20 bytes.
	 */
	public static final String DATABASE_VERSION = "DATABASE_VERSION";

	/**
	 * Indicates the LMT DB Schema version
	 */
	public static final String DATABASE_SCHEMA_VERSION = "DATABASE_SCHEMA_VERSION"; 
	
	/**
	 * Indicates when the database was created and migrated
	 */
	public static final String DB_CREATION = "DB_CREATION";
	
	/**
	 * Day after last 2.3 migrated report.
	 */
	public static final String DAY_AFTER_LAST_23_MIGRATED_REPORT = "DAY_AFTER_LAST_23_MIGRATED_REPORT";
	
	/**
	 * Each key string in this interface equals its constant name, except ADMIN_UUID_CRYPTED,
	 * ADMIN_UUID_CLEAR, HARDWARE_SCAN_GUID_RULE and MAX_WAITING_TIME_FOR_STANDALONE_LATE_DATA, and
	 * the report period values DAYS, WEEKS and MONTHS. Renaming a constant leaves the key it names
	 * unchanged. Changing a string changes which key is looked up.
	 */
	public static final String ADMIN_ID = "ADMIN_ID";
	
	/**
	 * Unique (for the product) identifiers of a software installation:
	 * 2 different kinds of UUIDs are present in the system (<code>CalcAgentUUIDGenerator</code>);
	 * 1 is crypted, while the other (<code>makeCalcAgentId</code>) is in clear.
	 */
	public static final String ADMIN_UUID_CRYPTED = "ID1";
	/**
	 * The key strings are "ID2" here and "ID1" above, so a search by either constant name will not
	 * find them.
	 */
	public static final String ADMIN_UUID_CLEAR = "ID2";
	
	
	/**
	 * Is used to store the migration time. 
	 */
	public static final String MIGRATION_TIME = "MIGRATION_TIME";
	
	public static final String FIRST_AGENT_ID_NOT_ASSIGNED = "FIRST_AGENT_ID_NOT_ASSIGNED";
	
	/**
	 * Last execution time of inventory worker by inventory server.
	 */
	public static final String LAST_INVENTORY_EXEC_TIME = "LAST_INVENTORY_EXEC_TIME"; 
	
	
	public static final String DEFAULT_DIVISION_ID = "DEFAULT_DIVISION_ID";
	public static final String DEFAULT_CUSTOMER_NAME = "DEFAULT_CUSTOMER_NAME";
	
	public static final String CATALOG_FILE_READY = "CATALOG_FILE_READY";
	
	/**
	 * the retention time of the Usage file.
	 */
	public static final String LIC_USAGE_RETENTION_TIME = "LIC_USAGE_RETENTION_TIME";

	public static final String VUT_VERSION = "VUT_VERSION";
	
	/**
	 * The key is COMPUTER_GUID_RULE, not the constant name. Code that reads or writes this entry
	 * by its literal string must use COMPUTER_GUID_RULE.
	 */
	public static final String HARDWARE_SCAN_GUID_RULE = "COMPUTER_GUID_RULE";
	
	public static final String BUILD_VERSION = "BUILD_VERSION";  
	
	public static final String MAX_WAITING_TIME_FOR_LATE_DATA = "MAX_WAITING_TIME_FOR_LATE_DATA";
	
	/**
	 * The key spells STDALONE, unlike the constant name. Because of that, it never equals the
	 * MAX_WAITING_TIME_FOR_LATE_DATA key above, and the two constants always name separate
	 * entries.
	 */
	public static final String MAX_WAITING_TIME_FOR_STANDALONE_LATE_DATA = "MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA";	
	
	public static final String LATEST_PURGED_DATE= "LATEST_PURGED_DATE";
	
	public static final String AGGR_REC_BLOCKED = "AGGR_REC_BLOCKED";
	
	/**
	 * Date of the earliest raw data that should be purged from the database. 
	 */
	public static final String FIRST_TO_CLEAN_USAGE_DAY = "FIRST_TO_CLEAN_USAGE_DAY";
	
	/**
	 * Date and time of the hardware scan configuration change.
	 */
	public static final String HW_SCAN_CONFIG_TIME = "HW_SCAN_CONFIG_TIME"; 
		
	/**
	 * Date and time of the full hardware scan configuration change. 
	 */
	public static final String FULL_HW_SCAN_CONFIG_TIME = "FULL_HW_SCAN_CONFIG_TIME";
	
	/**
	 * The table version used to assign tiers during report generation
	 */
	public static final String TIER_TABLE_VERSION = "TIER_TABLE_VERSION";

	/**
	 * Date and time of the software scan configuration change.
	 */
	public static final String SW_SCAN_CONFIG_TIME = "SW_SCAN_CONFIG_TIME";
	
	/**
	 * Date and time of the remote software scan configuration change.
	 */
	public static final String REMOTE_SW_SCAN_CONFIG_TIME = "REMOTE_SW_SCAN_CONFIG_TIME";
	
	/**
	 * True if catalog is installed and consistency validation was successful.
	 */
	public static final String CATALOG_FILE_CONSISTENT = "CATALOG_FILE_CONSISTENT";
	
	/**
	 * Integer sequence of the highest requested catalog update. 
	 */
	public static final String CATALOG_UPDATE_SEQ_NUMBER = "CATALOG_UPDATE_SEQ_NUMBER";
	
	/**
	 * Parameter controling the number of rows that the query should return. complete data constraint check process 
	 */
	public static final String MAX_SELECTED_ROWS_COUNT = "MAX_SELECTED_ROWS_COUNT";
	
	/**
	 * Reports period. 
	 */
	public static final String REPORT_PERIOD = "REPORT_PERIOD";
	
	/**
	 * Start date of the reports. 
	 */
	public static final String REPORT_START_DATE = "REPORT_START_DATE";
	
	/**
	 * Day of the latest generated report.
	 */
	public static final String LATEST_REPORT_GENERATION_DATE = "LATEST_REPORT_GENERATION_DATE";
	
	/**
	 * Time (days) to delay genreating reports. All reports whose end date was 
	 * more than (LATEST_USAGE_DAY - REPORT_FINALIZATION_DELAY) days ago, 
	 * but less than (LATEST_USAGE_DAY - REPORT_FINALIZATION_DELAY - REPORT_FINALIZATION_GRACE_PERIOD)
	 * days ago, will be reconciled before report finalization.
	 */
	public static final String REPORT_FINALIZATION_DELAY = "REPORT_FINALIZATION_DELAY"; 

	/**
	 * Time (days) to allow for reconciling reports before finalizing them.
	 * See REPORT_FINALIZATION_DELAY for more information.
	 */
	public static final String REPORT_FINALIZATION_GRACE_PERIOD = "REPORT_FINALIZATION_GRACE_PERIOD";
	
	/**
	 * Maximum allowed hostnames to put in the report notification email. 
	 */
	public static final String MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL = "MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL"; 
	
	/**
	 * Time of the last or current report notification.
	 */
	public static final String LAST_NOTIFICATION_TIME = "LAST_NOTIFICATION_TIME";
	
	/**
	 * Value of the flag designating whether the unlimited use for X-Force partners is on or off.
	 * Values are "Y" or "N".
	 */
	public static final String STG_REPORTING_ENABLED = "STG_REPORTING_ENABLED";
	
	/**
	 * Reports generating period is in DAYS.
	 */
	public static final String REPORT_PERIOD_DAY = "DAYS";
	
	/**
	 * Reports generating period is in WEEKS.
	 */
	public static final String REPORT_PERIOD_WEEK = "WEEKS";

	/**
	 * Reports generating period is in calendar MONTHS.
	 */
	public static final String REPORT_PERIOD_MONTH = "MONTHS";

	
	/**
	 * This is a default reports generating period.
	 */
	public static final String REPORT_PERIOD_IBM_DEFAULT = REPORT_PERIOD_MONTH;

	/**
	 * Is a catalog installed.
	 */
	public static final String CATALOG_INSTALL = "CATALOG_INSTALL";

	/**
	 * CATALOG_LAST_MODIFIED, CATALOG_UPDATE below and CATALOG_UPDATE_SEQ_NUMBER above are distinct
	 * strings. Each one names its own entry, even though the last two are both described as
	 * sequence numbers.
	 */
	public static final String CATALOG_LAST_MODIFIED = "CATALOG_LAST_MODIFIED";
	
	/**
	 * Catalog update Sequence Number. 
	 */
	public static final String CATALOG_UPDATE = "CATALOG_UPDATE";
	
	/**
	 * This is an insternal LMT communication field. (Timezone, Timediff, Version)
	 */
	public static final String IBM_USE_ONLY = "IBM_USE_ONLY";
	
	/**
	 * This is a timePoint of ADM_CAT sequence.
	 */
	public static final String ADM_CAT_SEQUENCE_TIME = "ADM_CAT_SEQUENCE_TIME";
	
	/**
	 * This is a timePoint of ADM_CAT sequence.
	 */
	public static final String ADM_CAT_SEQUENCE_TIME_STR = "ADM_CAT_SEQUENCE_TIME_STR";
	
	/**
	 * Data version. Incremented for each Usage upload performed. 
	 */
	public static final String DATA_VERSION = "DATA_VERSION";
	
	public static final String LAST_DATA_MODIFICATION = "LAST_DATA_MODIFICATION";
	
	public static final String DATABASE_INSTANCE_ID = "DATABASE_INSTANCE_ID";
	
	public static final String DATABASE_INSTANCE_NAME = "DATABASE_INSTANCE_NAME";
	
	/**
	 * Define the generation of Calculated agents work.  
	 */
	public static final String CALC_AGENT_INTERNAL_GUID = "CALC_AGENT_INTERNAL_GUID";
	
	public static final String CATALOG_PERIOD = "CATALOG_PERIOD";
	
	/**
	 * Number of milliseconds passed from January 1, 1970.
	 */
	public static final String LAST_SOFT_INV_MQT_UPDATE_TIME = "LAST_SOFT_INV_MQT_UPDATE_TIME";
	
	/**
	 * Number of days the events are kept.
	 */
	public static final String KEEP_EVENTS_DAYS = "KEEP_EVENTS_DAYS";
	
}
