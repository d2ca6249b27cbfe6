/*
 * Declares the string message identifiers that SlmMessage takes as tmsId, grouped under banner
 * comments by area. Every value here is a five-letter prefix, four digits and a trailing E.
 * SlmMessage treats two messages as equal only when these strings match exactly. It hashes them by
 * the four digits after the prefix times 13, so the shape of a value matters beyond readability.
 * As interface fields they are implicitly public, static and final, and any type implementing this
 * interface also sees the constants of CmnErrorCodes.
 */
package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorCodes;

/**
 * Interface for holding error identifiers for SLM business layer.
 * 
 */
public interface SlmErrorCodes extends CmnErrorCodes {

	/**
	 * Not a message identifier: it does not have the letters, digits and E form of the codes below
	 * and is only a text constant carried by the interface.
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	
	/***************************************************************************************************/
	/*************************                    Agent                         ************************/
	/***************************************************************************************************/
	
	static final String AGENT_HOSTNAME_NOT_SET_ERROR= "CODIN0909E";
	
	
	/***************************************************************************************************/
	/*************************                    DataBase                      ************************/
	/***************************************************************************************************/
	
	static final String INTERNAL_ERROR = "CODDB3013E";	
	/**
	 * Compile-time constants like this are inlined into the classes that use them, so a changed
	 * value reaches those classes only after they are recompiled. Traced through
	 * SlmMessage.hashCode, CODDB2001E skips its five letters, parses 2001 and hashes to 26013.
	 */
	static final String BL_ERROR = "CODDB2001E";
	static final String BL_OBJECT_NOT_FOUND = "CODDB2002E";	
	static final String BL_UNIQUE_ERROR = "CODDB2003E";
	static final String BL_LOCKING_ERROR = "CODDB2004E";
	static final String BL_TRANSACTION_ERROR = "CODDB2005E";
	static final String BL_QUERY_TIMEOUT = "CODDB2009E";
	static final String BL_OBJECT_NOT_PERSISTENT = "CODDB2101E";
	static final String BL_BUSINESS_ERROR = "CODDB2102E";
	/**
	 * Numbers are not in file order: this 3018 code sits among 2xxx codes, so a new code must be
	 * checked against every existing value rather than taken as the next number in its group.
	 */
	static final String BL_TOO_LONG_ARGUMENT_PROVIDED = "CODDB3018E";
	static final String BL_INVALID_EE_FIELDS = "CODDB2113E";
	static final String BL_CANT_DELETE_LAST_INSTANCE_IN_BUNDLE_MANAGEMENT = "CODDB3019E";
	static final String BL_CONCURRENT_ACTIONS_ERROR = "CODDB3020E";
	static final String BL_DEADLOCK_OR_TIMEOUT = "CODDB3021E";
	static final String BL_XML_SIGNATURE_FAIL = "CODDB2135E";
	static final String BL_INVALID_IMPORTED_FILE = "CODDB2130E";
	static final String BL_INVALID_VERSION_IN_VUT_FILE = "CODDB2131E";
	static final String BL_OLD_TABLEVERSION_IN_VUT_FILE = "CODDB2132E";
	static final String BL_INVALID_IMPORTED_CATALOG_FILE = "CODDB2136E";
	static final String BL_INVALID_VERSION_IN_CATALOG_FILE = "CODDB2137E";
	static final String BL_OLD_VERSION_IN_CATALOG_FILE = "CODDB2138E";
	static final String BL_CATALOG_IMPORT_FAILURE = "CODDB2139E";
	static final String BL_UNABLE_TO_DOWNLOAD_CATALOG = "CODDB2140E";
	static final String BL_UNABLE_TO_READ_CATALOG_FILE = "CODDB2141E";
	static final String BL_INVALID_DATABASE_INSTANCE_ID = "CODDB2142E";
	static final String BL_DBIUO_CATALOG_VERSION = "CODDB2143E";
	static final String BL_CATALOG_SHOULD_BE_IMPORTED_VIA_SWKBT = "CODDB2144E";
	/**
	 * Uses the CODCS prefix inside the database group, and its digits 6006 match BL_POOLER_FULL.
	 * The prefix is skipped when hashing, so both give 6006 * 13 = 78078.
	 */
	static final String BL_CUSTOMER_CANNOT_CHANGE = "CODCS6006E";	

	/***************************************************************************************************/
	/*************************                   Pooling                        ************************/
	/***************************************************************************************************/
	
	static final String BL_SERVICE_INTERNAL_ERROR = "CODCS2201E";
	/**
	 * Shares hash 78078 with BL_CUSTOMER_CANNOT_CHANGE, yet the two never compare equal in
	 * SlmMessage because equals compares the whole string, CODIF6006E against CODCS6006E.
	 */
	static final String BL_POOLER_FULL = "CODIF6006E";
	static final String BL_CONNECTION_LOST = "CODIF6007E";	
	static final String BL_POOLER_EMPTY = "CODIF2805E";
	static final String INVALID_DATABASE_VERSION = "CODIF6008E";
	static final String INVALID_DB_TYPE = "CODIF6009E";	
	static final String DB2_POOLER_EXCEPTION = "CODIF2809E";
	static final String INVALID_POOLER_CONFIGURATION = "CODIF6011E";
	static final String INVALID_SMTP_SERVER = "CODIF6012E";
	static final String LOG_INIT_ERROR = "CODIF4000E";
	static final String LOG_OPERATION_ERROR = "CODIF4001E";
	static final String DB_SERVER_TIME_MISALIGNEMENT = "CODIF6014E";
	static final String USER_IS_NOT_ENTITLED = "CODIF7953E";
	static final String CORE_INITIALIZATION_FAILED = "CODIF1514E";
	static final String SECURITY_INITIALIZATION_FAILED = "CODIF6015E";
	static final String AGENT_ID_MAX_EXCEEDED = "CODIF1200E";
	static final String CATALOG_IMPORT_FAILURE = "CODIF6018E";
	/**
	 * Although listed in the pooling group, this code carries the CODDB prefix of the database
	 * group.
	 */
	static final String TRANSACTION_OTHER_ERROR = "CODDB3007E";
	
	/***************************************************************************************************/
	/***********************                Periodic Task                      *************************/
	/***************************************************************************************************/

	
	static final String PERIODIC_TASK_CANNOT_START = "CODIF8021E";	
	/**
	 * The periodic task codes run from 8021 to 8025 without gaps. The work codes below follow the
	 * same pattern at 8081 to 8085.
	 */
	static final String PERIODIC_TASK_EXECUTION_FAILED = "CODIF8022E";
	static final String PERIODIC_TASK_SCHEDULING_FAILED = "CODIF8023E";	
	static final String PERIODIC_TASK_TIMER_MANAGER_FAILED = "CODIF8024E";
	static final String PERIODIC_TASK_DOESNT_EXIST = "CODIF8025E";	
	
	/***************************************************************************************************/
	/***********************                    Work                            *************************/
	/***************************************************************************************************/
	
	static final String WORK_MULTI_EXECUTION_NOT_ALLOWED = "CODIF8081E";	
	static final String WORK_EXECUTION_FAILED = "CODIF8082E";
	static final String WORK_SCHEDULING_FAILED = "CODIF8083E";	
	static final String WORK_TIMER_MANAGER_FAILED = "CODIF8084E";
	static final String WORK_DOESNT_EXIST = "CODIF8085E";	
	/**
	 * Its number, 8142, lies outside the 8081 to 8085 run of the other work codes, so the numeric
	 * range alone does not identify the group.
	 */
	static final String WORK_RESULT_NOT_YET_AVAILABLE = "CODIF8142E";
	
	/***************************************************************************************************/
	/***********************                    Keystore                            *************************/
	/***************************************************************************************************/
	
	static final String KEYSTORE_ERROR = "CODKS8026E";	
	static final String KEYSTORE_ALGORITHM = "CODKS8027E";
	static final String KEYSTORE_CERTIFICATE = "CODKS8028E";	
	static final String KEYSTORE_LOADING = "CODKS8029E";
	static final String KEYSTORE_KEY = "CODKS8030E";	
	static final String KEYSTORE_LABEL_INVALID = "CODKS8031E";
	/**
	 * The keystore codes run from 8026 to 8032 under their own CODKS prefix. They still hash by
	 * number alone, so none of these digits may be reused under another prefix without sharing a
	 * hash bucket.
	 */
	static final String KEYSTORE_CHAIN_TOO_SHORT = "CODKS8032E";

	/**
	 * These JMX codes sit under the keystore banner but use the CODIF prefix.
	 */
	static final String JMX_CANNOT_FIND_AUTH_OBJECT = "CODIF8040E";
	static final String JMX_INITIALIZATION_PROBLEM = "CODIF8041E";
	static final String JMX_CANNOT_SAVE_CHANGES = "CODIF8042E";
	
	/***************************************************************************************************/
	/***********************         Problems related to input data                   ******************/
	/***************************************************************************************************/
	
	static final String REPORTING_FREQUENCY_NULL = "CODIF8006E";
	static final String REPORT_FINALIZATION_DELAY_INVALID = "CODIF8008E";
	static final String REPORT_FINALIZATION_GRACE_PERIOD_INVALID = "CODIF8009E";
	static final String REPORTING_FREQUENCY_INVALID = "CODIF8016E";
	static final String START_DATE_NULL = "CODIF8017E";
	static final String REPORTING_START_DATE_NOT_IN_RANGE = "CODIF8018E";
	static final String REPORTING_FREQUENCY_NEGATIVE = "CODIF8019E";
	static final String REPORTING_FREQUENCY_TOO_LARGE = "CODIF8020E";	
	/**
	 * Listed after the 8006 to 8020 codes, but its number, 8001, is the lowest in this group.
	 */
	static final String REPORT_NULL_ARGUMENT_NOT_ALLOWED = "CODIF8001E";
	static final String REPORT_SIGNING_NEGLECTED = "CODIF8152E";

	/**
	 * Has the same value, CODIF8034E, as NOT_EXISTING_CUSTOMER_PROVIDED further down.
	 */
	static final String NON_EXISTENT_CUSTOMER_PROVIDED = "CODIF8034E";
	static final String NUMBER_OF_IDS_EXCEEDED_RANGE = "CODIF8035E";
	static final String INCORRECT_CHUNK_SIZE = "CODIF8061E";
	
	static final String WRONG_FILENAME= "CODIF8148E";
	static final String WRONG_FILETYPE= "CODIF8159E";
	
	
	/***************************************************************************************************/
	/***********************              Problems related to linked services                      ******************/
	/***************************************************************************************************/

	static final String INVENTORY_BUILDER_ALREADY_RUNNING = "CODIF8048E";	
	static final String CANNOT_RETRIEVE_SWCAT_VERSION = "CODIF8012E";	
	static final String FILESYSTEM_ALREADY_SCANNED = "CODIF8056E";
	static final String SHARED_SYSTEM_NOT_FOUND = "CODIF8059E";	
	static final String NOT_SUBSCRIBED = "CODIF8070E";
	static final String PVU_FILE_FORMAT_ERROR = "CODIF8091E";
	static final String INVALID_PVU_VERSION = "CODIF8097E";
	
	/**
	 * The command-line codes use the CODCL prefix, here 7583 and 7584, with 7585 and 7599 defined
	 * further down.
	 */
	static final String CLI_USER_LOGIN_NOT_AUTHORIZED = "CODCL7583E";
	static final String CLI_USER_NOT_AUTHORIZED = "CODCL7584E";

	/***************************************************************************************************/
	/***********************              Problems related operations with a wrong state         *******/
	/***************************************************************************************************/
	
	static final String DIVISION_NAME_INVALID_FORMAT = "CODVS0001E";
	/**
	 * Its digits are 0001, which Integer.valueOf reads as 1, so the hash is 13.
	 * INVALID_UUID_FORMAT, CODVN0001E, gets the same hash while remaining unequal.
	 */
	static final String DIVISION_DESCRIPTION_INVALID_FORMAT = "CODVS0002E";

	static final String NOTIF_SUBSCR_EMAIL_INVALID_FORMAT = "CODVS0003E";
	static final String NOTIFICATION_INVALID_SUBSCRIPTION_TYPE = "CODVS0004E";
	static final String CLI_RULE_NOT_VALID = "CODCL7585E";

	static final String INVALID_URL = "CODIF8197E";
	static final String VM_MANAGER_IP_NOT_UNIQUE = "CODIF8198E";

	
	
	
	/***************************************************************************************************/
	/***********************              Problems related operations with a wrong state         *******/
	/***************************************************************************************************/

	static final String INCORRECT_PVU_PATH = "CODIF8120E";
	static final String INCORRECT_PVU_ADDRESS = "CODIF8121E";
	static final String CONNECTION_ERROR = "CODIF8122E";
	static final String SSL_CONN_ERROR = "CODIF8126E";
	static final String SSL_HANDSHAKE_ERROR = "CODIF8141E";
	static final String NO_FILE_TO_BE_IMPORTED = "CODIF8127E";
	static final String CATALOG_LOCKED = "CODIF8128E";
	static final String COMPONENT_NOT_FOUND = "CODIF8129E";
	
	static final String DIVISION_NOT_FOUND = "CODIF8133E";
	static final String DIVISION_CHANGE_AGENT_NOT_FOUND = "CODIF8138E";
	static final String NO_AGENT_UPDATED= "CODIF8144E";
	
	/**
	 * Holds CODIF8034E, the same value as NON_EXISTENT_CUSTOMER_PROVIDED. A message built from
	 * either name equals one built from the other, and a Set of SlmMessage objects keeps only one
	 * of them.
	 */
	static final String NOT_EXISTING_CUSTOMER_PROVIDED = "CODIF8034E";
	/**
	 * The purge codes use 8033, 8036, 8049, 8057 and 8058, out of order and spread across the
	 * list.
	 */
	static final String PURGE_DATABASE_TOO_LATE = "CODIF8058E";
	static final String PURGE_DATABASE_NO_SIGNED_REPORTS = "CODIF8036E";
	static final String PURGE_DATABASE_FAILED = "CODIF8033E";
	static final String PURGE_DATABASE_TOO_LATE_NOT_FORCED = "CODIF8057E";
	static final String PURGE_DATABASE_AGGR_RECALC_OR_SIGNING_RUNNING = "CODIF8049E";
	
	// NOTIFICATION
	
	static final String INVALID_FILTERED_COLUMN_NAME = "CODIF8101E";
	static final String NOTIFICATION_NOT_EXISTS = "CODIF8105E";
	static final String NOTIFICATION_NOT_UNIQUE = "CODIF8124E";
	
	
	// Report 
	
	static final String REPORT_ALREADY_LOCKED = "CODIF8106E";
	/**
	 * The report codes are spread across the list: 8106, 8115, 8116, 8125, 8143 and 8109 here, and
	 * 8151 further down.
	 */
	static final String REPORT_UNZIPPING_IO_ERROR = "CODIF8115E";
	static final String REPORT_ZIPPING_ERROR = "CODIF8116E";
	static final String REPORT_DOESNT_EXIST = "CODIF8125E";
	static final String REPORT_SIGNING_PURGE_RUNNING = "CODIF8143E";
	static final String REPORT_DELTA_REGENERATION_FLAG_CONCURRENT_UPDATE = "CODIF8109E";
	
	/**
	 * The CODVN prefix appears only here. Its hash of 13 collides with
	 * DIVISION_NAME_INVALID_FORMAT.
	 */
	static final String INVALID_UUID_FORMAT = "CODVN0001E";
	static final String AGENT_ID_NOT_FOUND = "CODIF8032E";
	
	static final String HANDLER_REQUIRED_PARAM_MISSING = "CODIF8147E";
	static final String HANDLER_WRONG_NUMBER_OF_PARAMS = "CODIF8149E";
	static final String WRONG_FILE_CONTENT = "CODIF8150E";
	
	static final String REPORT_ALREADY_SIGNED = "CODIF8151E";
	
	static final String COMMAND_CANNOT_BE_EXECUTED = "CODCL7599E";
	
	static final String TIER_TABLE_TOO_OLD = "CODIF8153E";
	static final String TIER_TABLE_INCORRECT = "CODIF8154E";
	
	/**
	 * Has the highest number in the file, so its hash is 8243 * 13 = 107159. This stays far inside
	 * int range, as the largest four-digit number would give 9999 * 13 = 129987.
	 */
	static final String INVALID_PLATFORM = "CODIF8243E";
	
	/**
	 * A new entry must keep a letter prefix followed by exactly four digits. SlmMessage.hashCode
	 * advances to the first digit and parses the next four characters, so a value with no digits
	 * or fewer than four characters there throws StringIndexOutOfBoundsException. A letter among
	 * those four characters makes Integer.valueOf throw NumberFormatException.
	 */
	static final String STG_REPORTING_WAS_DISABLED = "CODCL7597E";
	
}
