/*
 * Holds the service layer's error codes as string constants, grouped by area: reports and signing,
 * purging, data import, schedules, divisions, delta reports, discovery XML, scripts, subscription,
 * plugin transfers, simplified licensing, VM product names and uploads. Each value is a fixed
 * prefix, a four-digit number and a trailing E. The groups are not in numeric order. Many plugin
 * names are aliases of PLUGIN_FAILED rather than separate literals, so those conditions all
 * surface as one shared code.
 */
package com.ibm.license.mgmt.core.service.impl;

/**
 * Because this is an interface, every field is implicitly public, static and final. A class that
 * implements it can use the names unqualified.
 */
public interface ServiceErrorCodes {
	static final String COPYRIGHT = "(C) Copyright Northwind Systems 2001,2010. All rights reserved.";
	
	/**
	 * Report codes start at 8001 but are not contiguous. Before adding a code, search this whole
	 * file for the number, because the compiler accepts two names that share one literal.
	 */
	static final String REPORT_NULL_ARGUMENT_NOT_ALLOWED="CODIF8001E";
	static final String REPORT_INVALID_PERIOD_SELECTED="CODIF8002E";
	static final String REPORT_TOO_LONG_PERIOD_SELECTED="CODIF8003E";
	static final String REPORT_START_DATE_BEFORE_SIGNED_REPORT_END_DATE="CODIF8004E";
	static final String REPORT_PERIOD_NOT_UNIQUE="CODIF8005E";
	
	/**
	 * Leaves a gap after 8005, so the next free number in this group cannot be inferred from its
	 * neighbours.
	 */
	static final String REPORT_STILL_RUNNING="CODIF8010E";
	
	static final String REPORT_PERIOD_IN_THE_FUTURE="CODIF8046E";
	
	static final String REPORT_CANNOT_DELETE_SIGNED_REPORT="CODIF8062E";
	
	static final String REPORT_ALREADY_SIGNED="CODIF8099E";
	static final String REPORT_CANNOT_BE_SIGNED="CODIF8100E";
	static final String REPORT_BEING_SIGNED="CODIF8107E";
	static final String REPORT_CANNOT_START_BEFORE_SYSTEM_INSTALLATION_DATE="CODIF8108E";
	static final String REPORT_CANNOT_OVERLAP_WITH_MIGRATED_REPORTS = "CODIF8137E";
	static final String REPORT_CANNOT_OVERLAP_WITH_LAST_SIGNED_71_REPORT = "CODIF8139E";
	/**
	 * Listed after 8137 and 8139 although its number is lower, so position in the file says
	 * nothing about which numbers are free.
	 */
	static final String REPORT_SIGNING_SECURITY_ERROR="CODIF8117E";
	static final String SYSTEMS_REPORTING_SETTINGS_CHANGED_BEFORE_SIGNING = "CODIF8155E";
	
	/**
	 * Lies between two report codes numerically but is grouped on its own, as are most codes
	 * below.
	 */
	static final String CANNOT_RETRIEVE_VUT_VERSION = "CODIF8011E";
	
	static final String NOT_EXISTING_CUSTOMER_PROVIDED="CODIF8034E";

	static final String CANNOT_RETRIEVE_MAX_AGENT_INACTIVITY="CODIF8026E";
	
	static final String CANNOT_PARSE_MAX_AGENT_INACTIVITY="CODIF8027E";
	
	static final String AGENT_HOSTNAME_NOT_FOUND="CODIF8053E";

	/**
	 * A general start-versus-end check, numbered apart from the software inventory boundary codes
	 * that follow.
	 */
	static final String START_DATE_AFTER_END_DATE="CODIF8156E";
	
	/**
	 * This code and the next form a pair: one for a start date below the lower boundary, the other
	 * for an end date past the upper one.
	 */
	static final String SOFTWARE_INVENTORY_START_DATE_BEFORE_LEFT_BOUNDARY="CODIF8157E";
	
	static final String SOFTWARE_INVENTORY_END_DATE_AFTER_RIGHT_BOUNDARY="CODIF8158E";
	
	static final String ZIP_EXTRACT_IO_ERROR="CODIF8028E";
	
	static final String ZIP_CREATE_IO_ERROR="CODIF8029E";
	
	static final String SECURITY_KEYSTORE_UPDATE_FAILED="CODIF8030E";
	
	static final String BUNDLE_MAPPING_RULE_NOT_FOUND="CODIF8031E";
	
	static final String PURGE_DATABASE_FAILED="CODIF8033E";

	/**
	 * This is a separate literal from the next constant, so the non-forced case and the plain case
	 * yield different codes.
	 */
	static final String PURGE_DATABASE_TOO_LATE_NOT_FORCED="CODIF8057E";

	static final String PURGE_DATABASE_TOO_LATE="CODIF8058E";

	static final String PURGE_DATABASE_NO_SIGNED_REPORTS="CODIF8036E";

	static final String PURGE_DATABASE_AGE_IN_FUTURE="CODIF8073E";

	static final String PURGE_DATABASE_DISCOVERY_NO_DATE="CODIF8077E";

	static final String DATA_IMPORT_NO_FILES_INCLUDED="CODIF8037E";
	
	static final String DATA_IMPORT_FAILED="CODIF8038E";
	
	static final String DATA_IMPORT_ONE_FILE_ALLOWED="CODIF8039E";

	static final String DATA_IMPORT_FILTERED_OUT_ENTITIES="CODIF8123E";
	
	static final String EXPORTED_DATA_DONT_EXIST="CODIF8044E";
	
	static final String DATABASE_PASSWORD_INVALID="CODIF8043E";
	
	static final String AGENT_VERSION_NOT_SUPPORTED="CODIF8047E";
	
	static final String REPORT_XML_PARSE_ERROR="CODIF8050E";
	
	static final String REPORT_XML_COULD_NOT_BE_ACCESSED="CODIF8051E";
	
	static final String SCHEDULE_INVALID_IN_DB="CODIF8052E";
	
	
	static final String SCHEDULE_CANNOT_START_IN_PAST="CODIF8065E";
	
	static final String SCHEDULE_INVALID_FREQ_PARAMETERS_PROVIDED="CODIF8067E";

	static final String AGENT_INELIGIBLE_FOR_REMOTE_SCAN="CODIF8071E";
	
	static final String AGENT_ALREADY_ASSIGNED_TO_REMOTE_SCAN="CODIF8072E";
	
	/**
	 * The only code here outside the 8000 range; it still uses the same prefix and suffix.
	 */
	static final String PARAMETER_NOT_SUPPORTED="CODIF7564E";
	
	static final String DUPLICATE_AGENTS="CODIF8055E";
	
	static final String LOG_RELOAD_FAILED="CODIF8060E";
	
	static final String DIVISION_NOT_FOUND="CODIF8054E";
	
	static final String DUPLICATE_DIVISION="CODIF8087E";
	
	static final String DIVISION_NOT_DELETED="CODIF8088E";
	
	static final String SELECTED_DIVISION_NOT_FOUND="CODIF8207E";
	
	static final String DIVISION_TYPE_MISMATCH="CODIF8208E";
		
	static final String DELTA_NO_DATA_FOR_CURRENT_REPORT="CODIF8093E";
	
	static final String DELTA_NO_DATA_FOR_LAST_SIGNED_REPORT="CODIF8094E";

	static final String DELTA_NO_SIGNED_REPORTS="CODIF8095E";
	
	static final String DATE_FORMAT_INCORRECT = "CODIF8086E";
	
	static final String PURGE_INVALID_ARGUMENT="CODIF8075E";
	
	static final String SEPARATOR_FORMAT_INCORRECT = "CODIF8148E";
	
	static final String REPORT_DELTA_NOT_AVAILABLE = "CODIF8110E";
	static final String REPORT_DATA_NOT_AVAILABLE = "CODIF8118E";
	static final String CATALOG_BEING_IMPORTED = "CODIF8119E";
	
	static final String DISCOVERY_XML_PARSE_BL_ERROR = "CODIF8111E";
	static final String DISCOVERY_XML_PARSE_VALIDATION_ERROR = "CODIF8112E";
	/**
	 * Has its own number, distinct from 8112, so output that carries a line position can be told
	 * apart from a general validation failure.
	 */
	static final String DISCOVERY_XML_PARSE_VALIDATION_ERROR_LINE = "CODIF8113E";
	static final String DISCOVERY_XML_PARSE_OTHER_ERROR = "CODIF8114E";

	static final String XML_READ_ERROR = "CODIF8130E";
		
	/**
	 * This code and the next are hardware counterparts of 8065 and 8067 above, with separate
	 * numbers so the two schedule kinds report differently.
	 */
	static final String SCHEDULE_CANNOT_START_IN_PAST_HW="CODIF8131E";
	
	static final String SCHEDULE_INVALID_FREQ_PARAMETERS_PROVIDED_HW="CODIF8132E";

	/**
	 * Differs from REPORT_XML_PARSE_ERROR (8050), so a generic XML parse failure is not reported
	 * as a report parse failure.
	 */
	static final String XML_PARSE_ERROR = "CODIF8134E";
	
	static final String EXCLUSION_OF_ALL_PARTITIONS = "CODIF8135E";

	static final String VM_MANAGER_URL_NOT_UNIQUE = "CODIF8136E";
	
	static final String VM_MANAGER_NOT_FOUND = "CODIF8096E";
	
	static final String VM_MANAGER_MALFORMED_URL = "CODIF8197E";

	static final String AGENT_ID_NOT_FOUND="CODIF8032E";


	// SCRIPTS
	static final String SCRIPTS_DIVISION_TYPE_INCORRECT = "CODIF8209E";

	static final String SCRIPTS_AGT_DIVISION_TYPE_INCORRECT = "CODIF8210E";

	static final String SCRIPTS_CATALOG_TMPL_CREATE_ERR = "CODIF8211E";

	static final String SCRIPTS_CATALOG_TMPL_WRITE_ERR = "CODIF8212E";

	static final String SCRIPTS_DIR_CREATE_ERR = "CODIF8213E";

	static final String SCRIPTS_CATALOG_CREATE_ERR = "CODIF8214E";

	static final String SCRIPTS_CATALOG_UNKNOWN_PLATFORM = "CODIF8215E";

	static final String SCRIPTS_CATALOG_UNKNOWN_VER = "CODIF8216E";

	static final String SCRIPTS_PLUGIN_TMPL_SAVE_ERR = "CODIF8217E";

	static final String SCRIPTS_SCANNER_MISSING_ERR = "CODIF8218E";

	static final String SCRIPTS_UNKNOWN_PLATFORM = "CODIF8219E";

	static final String SCRIPTS_UNPACK_ERR = "CODIF8220E";
	
	static final String SCRIPTS_PACK_ERR = "CODIF8221E";

	
	// subscription
	static final String INCORRECT_SERVER_GUID = "CODIF8222E";

	static final String INCORRECT_SCANNER_VERSION = "CODIF8223E";

	static final String TIME_NOT_SYNCHRONIZED = "CODIF8224E";

	
	/**
	 * Base plugin failure code; many constants below are bound to this name instead of a literal,
	 * so they all share its value.
	 */
	static final String PLUGIN_FAILED = "CODIF8225E";

	
	// plugin
	static final String SCANS_ALREADY_UPLOADED = "CODIF8226E";

	static final String ERR_LOADING_FILE = "CODIF8227E";

	static final String HW_UPLOAD_FAILED = "CODIF8228E";

	static final String FULLHW_UPLOAD_FAILED = "CODIF8229E";
	
	static final String SW_UPLOAD_FAILED = "CODIF8230E";

	/**
	 * Every alias like this is a compile-time constant, so its value is inlined into the classes
	 * that use it; those classes must be recompiled if PLUGIN_FAILED changes.
	 */
	static final String PLUGIN_NEW_AGENT = PLUGIN_FAILED;

	/**
	 * Has its own number, unlike the aliases around it, so this outcome stays distinct from a
	 * generic plugin failure.
	 */
	static final String PLUGIN_CATALOG_UP_TO_DATE = "CODIF8231E";

	static final String PLUGIN_FILE_UP_TO_DATE = "CODIF8232E";

	static final String PLUGIN_RESET_HW = "CODIF8233E"; 

	static final String PLUGIN_UNKNOWN_AGENT = "CODIF8234E";

	static final String PLUGIN_UNKNOWN_DIVISION = "CODIF8235E";

	static final String PLUGIN_UNKNOWN_NODE = PLUGIN_FAILED;

	static final String PLUGIN_OBSOLETE_SCAN = PLUGIN_FAILED;

	static final String PLUGIN_UPGRADE_NOT_NEEDED = PLUGIN_FAILED;

	static final String PLUGIN_UPGRADE_NOT_FOUND = PLUGIN_FAILED;

	static final String PLUGIN_UPGRADE_NOT_IN_TIME = PLUGIN_FAILED;

	static final String PLUGIN_UNKNOWN_SERVER = PLUGIN_FAILED;

	static final String PLUGIN_UNPLUGGED_AGENT = PLUGIN_FAILED;

	/**
	 * One of the few plugin conditions with a dedicated number; the aliases on either side
	 * collapse into 8225.
	 */
	static final String PLUGIN_ILLEGAL_UPDATE = "CODIF8236E";

	static final String PLUGIN_UNKNOWN_COMMAND = PLUGIN_FAILED;

	static final String PLUGIN_ORDER_FORCED = PLUGIN_FAILED; 

	/**
	 * A dedicated code, so callers can tell this case apart from the generic plugin failure by
	 * code alone.
	 */
	static final String PLUGIN_TRY_AGAIN = "CODIF8237E"; 

	static final String PLUGIN_RESULT_TOO_LARGE = PLUGIN_FAILED;

	static final String PLUGIN_AUTHENTICATION_FAILED = PLUGIN_FAILED;

	static final String PLUGIN_UNKNOWN_ORG = PLUGIN_FAILED;

	static final String PLUGIN_PACKET_ALREADY_RECEIVED = PLUGIN_FAILED;

	/**
	 * This code and the next give separate numbers to the hash mismatch and the time mismatch.
	 */
	static final String PLUGIN_CATALOG_HASH_MISMATCH = "CODIF8238E";

	static final String PLUGIN_CATALOG_TIME_MISMATCH = "CODIF8239E";

	static final String PLUGIN_FORCE_DENIED_PLUGIN = PLUGIN_FAILED; 

	static final String PLUGIN_UNKNOWN_AGENT_PARAMETERS = PLUGIN_FAILED;
	
	static final String PLUGIN_SHARED_DISK_NOT_DISCOVERED = "CODIF8240E";

	static final String PLUGIN_FILE_NOT_READY = "CODIF8241E";

	static final String PLUGIN_UNKNOWN_FILE = "CODIF8242E";

	/**
	 * Carries the same literal as PLUGIN_UNKNOWN_FILE, so the two conditions produce identical
	 * codes.
	 */
	static final String PLUGIN_UNKNOWN_FILETYPE = "CODIF8242E";

	static final String PLUGIN_INTERNAL_ERROR = PLUGIN_FAILED;
	
	// ---------------------------
	// Simplified licensing
	// ---------------------------
	static final String KEY_NOT_VALID_FOR_STANDALONE = "CODIF8244E";
	/**
	 * Filed under simplified licensing despite its plugin prefix; its number follows on from 8244.
	 */
	static final String PLUGIN_UNKNOWN_CUSTOMER = "CODIF8245E";
	static final String PLUGIN_INVALID_FILE = "CODIF8246E";
	static final String CATALOG_NOT_READY_YET = "CODIF8247E";

	// VM Product Names
	static final String PN_INTERNAL_IMPORT_ERROR = "CODIF8250E";
	/**
	 * Product-name codes run contiguously from 8250 to 8256 in the order listed.
	 */
	static final String PN_TOO_LONG = "CODIF8251E";
	static final String PN_NON_ASCII = "CODIF8252E";
	static final String PN_EMPTY_LIST = "CODIF8253E";
	static final String PN_ZIP_WITH_MORE_THAN_ONE_FILE = "CODIF8254E";
	static final String PN_EMPTY_ZIP = "CODIF8255E";
	static final String PN_NO_PN_COLUMN = "CODIF8256E";
	
	// Upload service
	static final String UP_SIZE_LIMIT_EXCEEDED = "CODIF8260E";
	static final String UP_EMPTY_FILE = "CODIF8261E";
	static final String UP_UPLOAD_FAILED = "CODIF8262E";
	static final String UP_INVALID_FNAME = "CODIF8263E";
	/**
	 * Follows 8263 directly, so 8264 is not used by the upload group.
	 */
	static final String UP_UNSUPPORTED_FEXT = "CODIF8265E";

}
