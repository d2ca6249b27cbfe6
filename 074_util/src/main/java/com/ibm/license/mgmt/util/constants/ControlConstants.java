/*
 * Holds string constants, mostly keys whose values equal their own names, plus three period unit
 * words and a default period. Nothing here reads or writes a setting. Any lookup sees only the
 * string value, not the Java name. Renaming a constant therefore leaves the key unchanged, while
 * editing a value changes the key itself. Because every field is a compile-time constant, its
 * value is inlined into the classes that use it, and those classes must be recompiled to pick up a
 * changed value.
 */
package com.ibm.license.mgmt.util.constants;

public interface ControlConstants {
	
	/**
	 * From here through MAX_SELECTED_ROWS_COUNT, each value repeats its constant's name unless a
	 * comment on that field says otherwise.
	 */
	public static final String FIRST_TO_AGGREGATE_DAY = "FIRST_TO_AGGREGATE_DAY";
	public static final String LAST_AGGREGATE_STEP = "LAST_AGGREGATE_STEP";
	public static final String DATABASE_VERSION = "DATABASE_VERSION";
	public static final String DATABASE_SCHEMA_VERSION = "DATABASE_SCHEMA_VERSION";
	public static final String DB_CREATION = "DB_CREATION";
	public static final String DAY_AFTER_LAST_23_MIGRATED_REPORT = "DAY_AFTER_LAST_23_MIGRATED_REPORT";
	public static final String ADMIN_ID = "ADMIN_ID";
	/**
	 * The values "ID1" and "ID2" share no words with their constant names, so searching data for
	 * "ADMIN_UUID" will not find these keys.
	 */
	public static final String ADMIN_UUID_CRYPTED = "ID1";
	public static final String ADMIN_UUID_CLEAR = "ID2";
	public static final String MIGRATION_TIME = "MIGRATION_TIME";
	public static final String FIRST_AGENT_ID_NOT_ASSIGNED = "FIRST_AGENT_ID_NOT_ASSIGNED";
	public static final String LAST_INVENTORY_EXEC_TIME = "LAST_INVENTORY_EXEC_TIME";
	public static final String DEFAULT_DIVISION_ID = "DEFAULT_DIVISION_ID";
	public static final String DEFAULT_CUSTOMER_NAME = "DEFAULT_CUSTOMER_NAME";
	public static final String CATALOG_FILE_READY = "CATALOG_FILE_READY";
	public static final String LIC_USAGE_RETENTION_TIME = "LIC_USAGE_RETENTION_TIME";
	public static final String VUT_VERSION = "VUT_VERSION";
	/**
	 * The value is "COMPUTER_GUID_RULE", which differs from the constant's name.
	 */
	public static final String HARDWARE_SCAN_GUID_RULE = "COMPUTER_GUID_RULE";
	public static final String BUILD_VERSION = "BUILD_VERSION";
	public static final String MAX_WAITING_TIME_FOR_LATE_DATA = "MAX_WAITING_TIME_FOR_LATE_DATA";
	/**
	 * The value shortens STANDALONE to STDALONE, so it must be copied letter for letter wherever
	 * this key is matched.
	 */
	public static final String MAX_WAITING_TIME_FOR_STANDALONE_LATE_DATA = "MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA";
	public static final String LATEST_PURGED_DATE = "LATEST_PURGED_DATE";
	public static final String AGGR_REC_BLOCKED = "AGGR_REC_BLOCKED";
	public static final String FIRST_TO_CLEAN_USAGE_DAY = "FIRST_TO_CLEAN_USAGE_DAY";
	public static final String HW_SCAN_CONFIG_TIME =  "HW_SCAN_CONFIG_TIME" ;
	public static final String FULL_HW_SCAN_CONFIG_TIME =  "FULL_HW_SCAN_CONFIG_TIME" ;
	public static final String TIER_TABLE_VERSION = "TIER_TABLE_VERSION";
	public static final String SW_SCAN_CONFIG_TIME  =  "SW_SCAN_CONFIG_TIME" ;
	public static final String REMOTE_SW_SCAN_CONFIG_TIME = "REMOTE_SW_SCAN_CONFIG_TIME";
	public static final String KEEP_EVENTS_DAYS = "KEEP_EVENTS_DAYS";
	public static final String CATALOG_FILE_CONSISTENT = "CATALOG_FILE_CONSISTENT";
	public static final String CATALOG_UPDATE_SEQ_NUMBER = "CATALOG_UPDATE_SEQ_NUMBER";
	public static final String MAX_SELECTED_ROWS_COUNT = "MAX_SELECTED_ROWS_COUNT";
	
	/**
	 * REPORT_PERIOD follows the name-equals-value pattern. REPORT_PERIOD_DAY, _WEEK and _MONTH
	 * below do not: they hold the plural uppercase words "DAYS", "WEEKS" and "MONTHS".
	 */
	public static final String REPORT_PERIOD = "REPORT_PERIOD";

	public static final String REPORT_START_DATE = "REPORT_START_DATE";
	public static final String LATEST_REPORT_GENERATION_DATE = "LATEST_REPORT_GENERATION_DATE";

	public static final String REPORT_FINALIZATION_DELAY = "REPORT_FINALIZATION_DELAY";
	public static final String REPORT_FINALIZATION_GRACE_PERIOD = "REPORT_FINALIZATION_GRACE_PERIOD";
	public static final String MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL = "MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL";
	public static final String LAST_NOTIFICATION_TIME = "LAST_NOTIFICATION_TIME";
	public static final String STG_REPORTING_ENABLED = "STG_REPORTING_ENABLED";

	


	public static final String REPORT_PERIOD_DAY = "DAYS";
	public static final String REPORT_PERIOD_WEEK = "WEEKS";
	public static final String REPORT_PERIOD_MONTH = "MONTHS";
	
	/**
	 * Aliases REPORT_PERIOD_MONTH, so it resolves to "MONTHS". Changing that constant changes this
	 * default as well.
	 */
	public static final String REPORT_PERIOD_IBM_DEFAULT = REPORT_PERIOD_MONTH;
	

	/**
	 * The four keys in this group again use their own names as values.
	 */
	public static final String CATALOG_INSTALL = "CATALOG_INSTALL";
	public static final String CATALOG_LAST_MODIFIED = "CATALOG_LAST_MODIFIED";
	public static final String CATALOG_UPDATE = "CATALOG_UPDATE";
	public static final String IBM_USE_ONLY = "IBM_USE_ONLY";

	public static final String ADM_CAT_SEQUENCE_TIME = "ADM_CAT_SEQUENCE_TIME";
	public static final String ADM_CAT_SEQUENCE_TIME_STR = "ADM_CAT_SEQUENCE_TIME_STR";
	
	/**
	 * Version number of the data in LMT-db
	 */
	public static final String DATA_VERSION = "DATA_VERSION";
	
	/**
	 * Time stamp of latest modification of data
	 */
	public static final String LAST_DATA_MODIFICATION = "LAST_DATA_MODIFICATION";
		
	/**
	 * unique identifier for the installation of the DB server of LMT  
	 */
	public static final String DATABASE_INSTANCE_ID = "DATABASE_INSTANCE_ID";
	
	public static final String DATABASE_INSTANCE_NAME = "DATABASE_INSTANCE_NAME";
	
	public static final String CALC_AGENT_INTERNAL_GUID = "CALC_AGENT_INTERNAL_GUID";
}
