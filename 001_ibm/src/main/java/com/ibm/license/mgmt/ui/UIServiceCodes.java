package com.ibm.license.mgmt.ui;

/**
 * All fields of an interface are implicitly public, static and final. Because each one is
 * initialised with a literal, it is a compile-time constant that the Java compiler copies into
 * every class that reads it, so changing a value needs those classes rebuilt, not only this one.
 */
public interface UIServiceCodes {

  public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

  /**
   * UI tasks: Exceptions
   * 
   * code range: 7000-7999
   */

  public static final String ACTION_NOT_FOUND = "CODUI7001E";

  /**
   * Codes in this exception block use the CODUI prefix with four digits in the 7000 range and end
   * in E; the codes with other prefixes further down sit under their own headings.
   */
  public static final String INVALID_REPORT_ID = "CODUI7002E";

  public static final String UNEXPECTED_INTERNAL_ERROR = "CODUI7003E";
  
  public static final String REPORT_CANNOT_BE_DISPLAYED = "CODUI7005E";
  
  /**
   * Declaration order is not numeric order: 7014 sits between 7005 and 7006, and 7013 appears
   * further down. Find a free number by searching the whole interface rather than taking the one
   * after the last line of a block.
   */
  public static final String REPORT_CANNOT_BE_DISPLAYED_DUE_TO_ERRORS_ON_PANEL = "CODUI7014E";
  
  public static final String REPORT_ENGINE_INITIALIZATION_FAILED = "CODUI7006E";
  
  /**
   * Filter and sort failures are paired by operation: 7007 and 7008 for serialization, 7009 and
   * 7010 for extraction. Only filtering has an expression code, 7011.
   */
  public static final String TABLE_FILTER_SERIAZLIATION_FAILED = "CODUI7007E";
  
  public static final String TABLE_SORT_SERIAZLIATION_FAILED = "CODUI7008E";
  
  public static final String TABLE_FILTER_EXTRACTION_FAILED = "CODUI7009E";
  
  public static final String TABLE_SORT_EXTRACTION_FAILED = "CODUI7010E";
  
  public static final String TABLE_FILTER_EXPRESSION_FAILED = "CODUI7011E";

  /**
   * Exceptions codes for problems with notification messages
   */  
  public static final String NOTIFICATION_INVALID_SUBSCRIPTION_TYPE = "CODVS0004E";

  /**
   * UI tasks: Exceptions
   * 
   * code range: 6000-6999
   */
  public static final String DB_SERVER_TIME_MISALIGNEMENT = "CODIF6014E";

  /**
   * VM manager UI code
   */
  public static final String VM_MANAGER_INVALID_TYPE = "CODUI7013E";

  /**
   * Incorrect format of report name on generate or upload report - prefix
   */
  public static final String REPORT_NAME_FORMAT_NOT_SUPPORTED = "CODIF8145E";
  
  
  
  /**
   * Error occurred while generating or uploading report - prefix
   */
  public static final String IO_ERROR = "CODIF1501E";
  
  /**
   * Report parameters not valid - prefix
   */
  public static final String REPORT_PARAMETERS_INVALID = "CODIF8146E";
  
  /**
   * Scan group not found
   */
  public static final String SCAN_GROUP_NOT_FOUND = "CODIF8054E";
  
  /**
   * Difference between reports can not be presented
   */
  public static final String REPORT_DELTA_NOT_AVAILABLE = "CODIF8110E"; 
  
  /**
   * Shared file system hostname not found
   */
  public static final String SHARED_FILE_SYSTEM_HOSTNAME_NOT_FOUND = "CODIF8199E";
  
  /**
   * product name is not found
   */
  public static final String PRODUCT_NAME_NOT_FOUND = "CODIF8200E";
  
  /**
   * report for selected period was not found
   */
  public static final String REPORT_FOR_SELECTED_PERIOD_NOT_FOUND = "CODIF8201E";
  
  /**
   * component is not found
   */
  public static final String COMPONENT_NAME_NOT_FOUND = "CODIF8202E";
  
  /**
   * product name used in delta report is not found in internal db
   */
  public static final String PRODUCT_IN_DELTA_REPORT_NOT_FOUND = "CODIF8203E";
  
  /**
   * pvu product name is not found
   */
  public static final String PVU_PRODUCT_NAME_NOT_FOUND = "CODIF8204E";
  
  /**
   * pvu product release name is not found
   */
  public static final String PVU_RELEASE_NAME_NOT_FOUND = "CODIF8205E";
  
  /**
   * server name is not found
   */
  public static final String SERVER_NAME_NOT_FOUND = "CODIF8206E";
  
  /**
   * the SWKBT url provided has an invalid format
   */
  public static final String SWKBT_INVALID_URL = "CODIF8197E";
  
  /**
   * error refreshing MQT tables
   */
  public static final String REFRESHING_MQT_TABLE_ERROR = "CODIF8264E";
  
  /**
   * could not connect to console database
   */
  public static final String CONSOLE_COULD_NOT_CONNECT = "CODDB3013E";
  
  
  
  
  /**
   * UI tasks: Informational messages
   * 
   * code range: 0000-3999
   */

  public static final String REPORT_SUBMITTED = "CODUI0001I";

  /**
   * Informational codes start here and run upward from CODUI0001I. Every value in this part ends
   * in I, which sets it apart from the error and warning codes that share the CODUI prefix.
   */
  public static final String NO_REPORTS_FOUND = "CODUI0002I";

  public static final String REPORT_HAS_BEEN_DELETED = "CODUI0003I";

  /**
   * 0004 and 0005 form a singular and plural pair for the same state, told apart only by the count
   * in the name.
   */
  public static final String ONE_REPORT_READY_TO_SIGN = "CODUI0004I";

  public static final String MANY_REPORTS_READY_TO_SIGN = "CODUI0005I";

  public static final String NO_AGENTS_FOUND = "CODUI0006I";

  /**
   * No constant in this interface uses 0007 or 0011, so the informational numbers have gaps that
   * are free within this file.
   */
  public static final String REPORTING_PERIOD_SCHEDULE_SETTINGS_SUBMITTED = "CODUI0008I";

  public static final String NO_PRODUCTS_ON_AGENT_FOUND = "CODUI0009I";

  public static final String NO_MISSING_AGENTS_FOUND = "CODUI0010I";

  public static final String REPORTING_PERIOD_GRACE_PERIOD_SETTINGS_SUBMITTED = "CODUI0012I";

  public static final String REPORTING_PERIOD_REPORT_FINALIZATION_TIMEOUT_SETTINGS_SUBMITTED = "CODUI0013I";

  public static final String NO_SHARED_FILE_SYSTEMS_FOUND = "CODUI0014I";

  public static final String NO_DIVISIONS_FOUND = "CODUI0015I";

  public static final String BUNDLE_MANAGEMENT_COMPLETED = "CODUI0016I";

  public static final String NO_PRODUCT_INSTANCES_FOUND = "CODUI0017I";

  public static final String NO_TARGET_BUNDLES_FOUND = "CODUI0018I";
  
  public static final String NO_PRODUCTS_FOUND = "CODUI0021I";

  public static final String NO_SOURCE_BUNDLES_FOUND = "CODUI0022I";

  public static final String NO_SOURCE_BUNDLES_INSTANCES_FOUND = "CODUI0023I";

  public static final String NO_SERVERS_FOUND = "CODUI0024I";
  
  public static final String NO_SERVERS_INSTANCES_FOUND = "CODUI0025I";
  
  public static final String NO_PROCESSORS_FOUND = "CODUI0029I";
  
  public static final String NO_NOTIFICATIONS_FOUND = "CODUI0030I";
  
  public static final String PVU_TABLE_SUCCESSFULLY_IMPORTED = "CODUI0032I";
  
  public static final String NO_OFFERINGS_WITH_PVU_DIFFERENCES = "CODUI0035I";
  
  /**
   * From here the constants are written without blank lines but still follow the CODUI00xxI
   * pattern. They rise from 0036 to 0075 in declaration order, with 0040 skipped because
   * ACTION_SUCCESSFUL below holds it.
   */
  public static final String SCAN_GROUP_OPTIONS_SUCCESSFULLY_CHANGED = "CODUI0036I";
  public static final String SCAN_GROUP_SUCCESSFULLY_ADDED = "CODUI0037I";
  public static final String SCAN_GROUP_RECENT_SW_SCAN_NOT_AVAILABLE = "CODUI0038I";
  public static final String LAST_NOTIFICATION_DELETED = "CODUI0039I";
  public static final String NO_MIGRATED_AGENTS_FOUND = "CODUI0041I";
  public static final String NO_UNRECOGNIZED_SOFTWARE_FOUND = "CODUI0042I";
  public static final String NO_UNRECOGNIZED_SOFTWARE_INSTANECS_FOUND = "CODUI0043I";
  public static final String NO_PID_FOUND_FOR_GIVEN_PRODUCT = "CODUI0044I";
  public static final String NO_VM_MANAGERS_FOUND = "CODUI0045I";
  public static final String TEST_CONNECTION_SUCCESSFUL = "CODUI0046I";
  public static final String OFFERINGS_INELIGIBLE_FOR_USAGE_COLLECTION_SELECTED = "CODUI0047I";
  public static final String NO_RELEASES_FOUND = "CODUI0048I";
  public static final String REPORT_LMT_71_DEPRECATED_PRICING_MODEL = "CODUI0049I";
  public static final String NO_AGENTS_WITH_CLASSIFIABLE_OFFERINGS_FOUND = "CODUI0050I";
  public static final String DELTA_REPORT_SUBMITED = "CODUI0051I";
  public static final String NO_INFO_ABOUT_PROCESSOR = "CODUI0052I";
  public static final String INSTANCE_CLASSIFICATION_COMPLETED = "CODUI0053I";
  public static final String NO_PRODUCTS_FOR_CURRENT_SELECTION = "CODUI0054I";
  public static final String NO_CLASSIFIABLE_OFFERINGS_FOUND = "CODUI0055I";
  public static final String NO_SOURCE_AGENTS_INSTANCES_FOUND = "CODUI0056I";
  public static final String NO_AGGREGATION_YET =  "CODUI0057I";
  public static final String NO_COMPONENTS_FOUND = "CODUI0058I";
  public static final String NO_INSTANCES_OF_COMPONENTS = "CODUI0059I";
  public static final String NO_COMPONENTS_ON_AGENT_FOUND = "CODUI0060I";
  public static final String NO_PVU_PRODUCTS_FOUND = "CODUI0061I";
  public static final String NO_PVU_PRODUCTS_IN_PERIOD_FOUND = "CODUI0062I";
  public static final String NO_UNRECOGNIZED_SW_ON_AGENT_FOUND = "CODUI0063I";
  public static final String NO_PVU_CPU_CHANGES_ON_SERVER = "CODUI0064I";
  public static final String TIER_TABLE_SUCCESSFULLY_IMPORTED = "CODUI0065I";
  public static final String NO_STG_PRODUCTS_IN_PERIOD_FOUND = "CODUI0066I";
  public static final String NO_STG_PRODUCT_PARTITION_FOUND = "CODUI0067I";
  public static final String NO_STG_PRODUCTS_FOUND = "CODUI0068I";
  public static final String STG_REPORTING_ENABLED = "CODUI0069I";
  public static final String STG_REPORTING_DISABLED = "CODUI0070I";
  public static final String WAIT_TILL_NEXT_SOFTWARE_SCAN = "CODUI0071I";
  public static final String AGREGATION_PENDING = "CODUI0072I";
  public static final String PART_NUMBERS_FILE_SUCCESFULLY_IMPORTED = "CODUI0073I";
  public static final String SCAN_GROUP_SUCCESSFULLY_DELETED = "CODUI0074I";
  public static final String INVENTORY_COMPUTING_TASK_PROCESSING = "CODUI0075I";

  /*
   * Task confirm actions
   */
  public static final String ACTION_CONFIRM_SUCCESSFUL = "CODUI0076I";
  /**
   * Confirmation codes continue the informational sequence at 0076 through 0081 after the block
   * above ended at 0075, so 0082 is the next number past the highest informational value here.
   */
  public static final String AGGREGATION_PER_RG_TRIGEGRED_SUCCESSFUL = "CODUI0077I";
  public static final String NO_RVU_PRODUCTS_IN_PERIOD_FOUND = "CODUI0078I";
  public static final String AGGREGATION_TRIGEGRED_SUCCESSFUL = "CODUI0079I";
  public static final String AUTO_BUNDLING_PER_RG_TRIGEGRED_SUCCESSFUL = "CODUI0080I";
  public static final String AUTO_BUNDLING_TRIGEGRED_SUCCESSFUL = "CODUI0081I";

  /*
   * Generic messages to be used when we don't want to display details of action confirmation 
   */
  public static final String ACTION_SUCCESSFUL = "CODUI0040I";
  
  
  /**
   * 
   * UI tasks: Warning messages
   * 
   * code range: 4000-4999
   * 
   */

  public static final String NO_ROWS_SELECTED_TO_PERFORM_ACTION = "CODUI4001W";

  /**
   * Warning codes begin at CODUI4001W and, like the other groups, keep the prefix while the last
   * letter marks severity. A code moved between groups needs both its number range and its letter
   * changed.
   */
  public static final String SHARED_FILE_SYSTEM_OVERSCANNED = "CODUI4002W";

  public static final String SHARED_FILE_SYSTEM_UNDERSCANNED = "CODUI4003W";

  /**
   * 4004 and 4005, like 4007 and 4008 below, are MULTI and SINGLE pairs for the same warning, with
   * the plural form taking the lower number.
   */
  public static final String ALL_COMPONENT_INSTANCES_FOR_REMOVING_ON_THE_SAME_AGENT_SELECTED_MULTI = "CODUI4004W";

  public static final String ALL_COMPONENT_INSTANCES_FOR_REMOVING_ON_THE_SAME_AGENT_SELECTED_SINGLE = "CODUI4005W";

  public static final String CANCEL_WIZARD_CONFIRMATION = "CODUI4006W";

  public static final String AGENTS_SKIPPED_DURING_DESIGNATION_MULTI = "CODUI4007W";

  public static final String AGENTS_SKIPPED_DURING_DESIGNATION_SINGLE = "CODUI4008W";

  public static final String NO_CLASSIFICATION_REASON_SELECTED = "CODUI4009W";

  public static final String LIMIT_NUMBER_ROWS_SELECTION_EXCEEDED = "CODUI4010W";
  
  public static final String LIMIT_NUMBER_ROWS_EXCEEDED_TO_CREATE_PDF = "CODUI4011W";

  public static final String REPORT_TOO_BIG_TO_CREATE_PDF = "CODUI4012W";
  
  public static final String SWKBT_URL_NOT_SET = "CODUI4013W";

  public static final String AGENT_ID_NOT_FOUND_OR_INVALID = "CODUI4014W";
  
  public static final String PRODUCT_GUID_NOT_FOUND_OR_INVALID = "CODUI4015W";
  
  public static final String DELETE_VM_MANAGER_CONFIRMATION = "CODUI4016W";
  
  public static final String NULL_GUIDS_IN_DB = "CODUI4017W";
  
  public static final String NOTIFICATION_SERVICE_NOT_CONFIGURED = "CODUI4018W";

  public static final String SCAN_DATE_SHOULD_BE_AT_LEAST_TOMORROW = "CODUI4019W";

  public static final String AGENT_STATUS_HIDDEN = "CODUI4020W";

  public static final String SCHEDULE_UNRECOMMENDED_START_TOO_LATE = "CODUI4021W";

  public static final String SCHEDULE_UNRECOMMENDED_TOO_BIG_FREQUENCY_SELECTED = "CODUI4022W";

  public static final String NO_PLATFORM_SELECTED = "CODUI4023W";

  public static final String MIXED_TYPE_SELECTION = "CODUI4024W";

  /**
   * 4026 is skipped, so the next declared warning after 4025 is 4027.
   */
  public static final String NO_SW_ASSET_MANAGER_PRIVILEDGES = "CODUI4025W";

  public static final String AGENTS_CANNOT_BE_UNDESIGNATED = "CODUI4027W";
  
  public static final String SOFT_INV_DATA_CHANGED = "CODUI4028W";

  public static final String START_DATE_AFTER_END_DATE = "CODUI4029W";
  
  public static final String SOFTWARE_INVENTORY_START_DATE_BEFORE_LEFT_BOUNDARY = "CODUI4030W";

  public static final String SOFTWARE_INVENTORY_DATE_AFTER_CURRENT_DATE = "CODUI4031W";
  
  public static final String SIMPLE_OR_SHARED_PRODUCTS_SELECTED = "CODUI4032W";
  
  /**
   * 4040 is the highest warning value here, and no constant in this interface uses 4033 through
   * 4039.
   */
  public static final String CANNOT_EDIT_STANDALONE_VMMANAGERS = "CODUI4040W";
  
}
