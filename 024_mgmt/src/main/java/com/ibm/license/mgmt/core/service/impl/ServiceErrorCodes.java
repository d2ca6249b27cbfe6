package com.ibm.license.mgmt.core.service.impl;

/**
 * Error codes used by the service layer.
 */
public interface ServiceErrorCodes {

    String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * Every value here is a compile-time constant, so javac copies the string into each class that
     * reads it. After changing a value, recompile all users of the constant, or they keep the old
     * code. The //$NON-NLS-1$ marker tells Eclipse the literal is not text to externalize for
     * translation; the code is an identifier, not display text.
     */
    String REPORT_NULL_ARGUMENT_NOT_ALLOWED = "CODIF8001E"; //$NON-NLS-1$

    String REPORT_INVALID_PERIOD_SELECTED = "CODIF8002E"; //$NON-NLS-1$

    String REPORT_TOO_LONG_PERIOD_SELECTED = "CODIF8003E"; //$NON-NLS-1$

    String REPORT_START_DATE_BEFORE_SIGNED_REPORT_END_DATE = "CODIF8004E"; //$NON-NLS-1$

    String REPORT_PERIOD_NOT_UNIQUE = "CODIF8005E"; //$NON-NLS-1$

    String REPORT_STILL_RUNNING = "CODIF8010E"; //$NON-NLS-1$

    /**
     * Values are not listed in numeric order: CODIF8046E follows CODIF8010E here, and later groups
     * jump back and forth. Before adding a code, search all values in the interface; the number
     * after the last line is not necessarily free.
     */
    String REPORT_PERIOD_IN_THE_FUTURE = "CODIF8046E"; //$NON-NLS-1$

    String REPORT_CANNOT_DELETE_SIGNED_REPORT = "CODIF8062E"; //$NON-NLS-1$

    /*
     * SIGN A REPORT
     */
    String REPORT_ALREADY_SIGNED = "CODIF8099E"; //$NON-NLS-1$

    String REPORT_CANNOT_BE_SIGNED = "CODIF8100E"; //$NON-NLS-1$

    String REPORT_BEING_SIGNED = "CODIF8107E"; //$NON-NLS-1$

    String REPORT_CANNOT_START_BEFORE_SYSTEM_INSTALLATION_DATE = "CODIF8108E"; //$NON-NLS-1$

    String REPORT_CANNOT_OVERLAP_WITH_MIGRATED_REPORTS = "CODIF8137E"; //$NON-NLS-1$

    String REPORT_CANNOT_OVERLAP_WITH_LAST_SIGNED_71_REPORT = "CODIF8139E"; //$NON-NLS-1$

    String REPORT_SIGNING_SECURITY_ERROR = "CODIF8117E"; //$NON-NLS-1$

    String SYSTEMS_REPORTING_SETTINGS_CHANGED_BEFORE_SIGNING = "CODIF8155E"; //$NON-NLS-1$

    /*
     * REPORT ISSUES
     */

    String CANNOT_RETRIEVE_VUT_VERSION = "CODIF8011E"; //$NON-NLS-1$

    String XML_READ_ERROR = "CODIF8130E"; //$NON-NLS-1$

    /**
     * Separate from REPORT_XML_PARSE_ERROR (CODIF8050E) further down; code that matches one of the
     * two values does not match the other.
     */
    String XML_PARSE_ERROR = "CODIF8134E"; //$NON-NLS-1$

    /**
     * The provided customer does not exist.
     */
    String NOT_EXISTING_CUSTOMER_PROVIDED = "CODIF8034E"; //$NON-NLS-1$

    /*
     * SETTINGS PARAMETERS & ACCESS
     */

    String CANNOT_RETRIEVE_MAX_AGENT_INACTIVITY = "CODIF8026E"; //$NON-NLS-1$

    String CANNOT_PARSE_MAX_AGENT_INACTIVITY = "CODIF8027E"; //$NON-NLS-1$

    String AGENT_HOSTNAME_NOT_FOUND = "CODIF8053E"; //$NON-NLS-1$

    /*
     * MISC
     */
    String ZIP_EXTRACT_IO_ERROR = "CODIF8028E"; //$NON-NLS-1$

    String ZIP_CREATE_IO_ERROR = "CODIF8029E"; //$NON-NLS-1$

    String SECURITY_KEYSTORE_UPDATE_FAILED = "CODIF8030E"; //$NON-NLS-1$

    /*
     * BUNDLES
     */
    String BUNDLE_MAPPING_RULE_NOT_FOUND = "CODIF8031E"; //$NON-NLS-1$

    /*
     * PURGE
     */
    String PURGE_DATABASE_FAILED = "CODIF8033E"; //$NON-NLS-1$

    /**
     * PURGE_DATABASE_TOO_LATE_NOT_FORCED and PURGE_DATABASE_TOO_LATE below are two distinct codes;
     * a check for one value misses the other.
     */
    String PURGE_DATABASE_TOO_LATE_NOT_FORCED = "CODIF8057E"; //$NON-NLS-1$

    String PURGE_DATABASE_TOO_LATE = "CODIF8058E"; //$NON-NLS-1$

    String PURGE_DATABASE_NO_SIGNED_REPORTS = "CODIF8036E"; //$NON-NLS-1$

    String PURGE_DATABASE_AGE_IN_FUTURE = "CODIF8073E"; //$NON-NLS-1$
    
    String PURGE_DATABASE_DISCOVERY_NO_DATE = "CODIF8077E"; //$NON-NLS-1$

    /*
     * DATA MANAGEMENT
     */
    String DATA_IMPORT_NO_FILES_INCLUDED = "CODIF8037E"; //$NON-NLS-1$

    String DATA_IMPORT_FAILED = "CODIF8038E"; //$NON-NLS-1$

    String DATA_IMPORT_ONE_FILE_ALLOWED = "CODIF8039E"; //$NON-NLS-1$

    String DATA_IMPORT_FILTERED_OUT_ENTITIES = "CODIF8123E"; //$NON-NLS-1$

    String EXPORTED_DATA_DONT_EXIST = "CODIF8044E"; //$NON-NLS-1$

    /*
     * MISCELLANEOUS OTHER
     */
    String DATABASE_PASSWORD_INVALID = "CODIF8043E"; //$NON-NLS-1$

    /*
     * RECEIVE REPORTS
     */
    String AGENT_VERSION_NOT_SUPPORTED = "CODIF8047E"; //$NON-NLS-1$

    String REPORT_XML_PARSE_ERROR = "CODIF8050E"; //$NON-NLS-1$

    String REPORT_XML_COULD_NOT_BE_ACCESSED = "CODIF8051E"; //$NON-NLS-1$

    /*
     * SCHEDULE
     */

    String SCHEDULE_INVALID_IN_DB = "CODIF8052E"; //$NON-NLS-1$

    String SCHEDULE_CANNOT_START_IN_PAST = "CODIF8065E"; //$NON-NLS-1$

    String SCHEDULE_INVALID_FREQ_PARAMETERS_PROVIDED = "CODIF8067E"; //$NON-NLS-1$

    /*
     * REMOTE AGENTS SCAN
     */
    String AGENT_INELIGIBLE_FOR_REMOTE_SCAN = "CODIF8071E"; //$NON-NLS-1$

    String AGENT_ALREADY_ASSIGNED_TO_REMOTE_SCAN = "CODIF8072E"; //$NON-NLS-1$

    /**
     * This is the only value in this interface outside the CODIF8nnn series. It sits under the
     * remote-scan heading, though its name does not tie it to remote scans.
     */
    String PARAMETER_NOT_SUPPORTED = "CODIF7564E"; //$NON-NLS-1$

    /*
     * AGENTS
     */

    String DUPLICATE_AGENTS = "CODIF8055E"; //$NON-NLS-1$

    /*
     * LOGS
     */

    String LOG_RELOAD_FAILED = "CODIF8060E"; //$NON-NLS-1$
    
    /*
     * DIVISIONS
     */
    
    String DIVISION_NOT_FOUND = "CODIF8054E"; //$NON-NLS-1$
    
    String DUPLICATE_DIVISION = "CODIF8087E"; //$NON-NLS-1$
    
    String DIVISION_NOT_DELETED = "CODIF8088E"; //$NON-NLS-1$
    
    /**
     * Distinct from DIVISION_NOT_FOUND (CODIF8054E); both names describe a missing division, but
     * each is matched by its own value.
     */
    String SELECTED_DIVISION_NOT_FOUND = "CODIF8207E"; //$NON-NLS-1$
    
    String DIVISION_TYPE_MISMATCH = "CODIF8208E"; //$NON-NLS-1$
    
    /*
     * DELTA REPORTS
     */
    String DELTA_NO_DATA_FOR_CURRENT_REPORT = "CODIF8093E"; //$NON-NLS-1$
    
    String DELTA_NO_DATA_FOR_LAST_SIGNED_REPORT = "CODIF8094E"; //$NON-NLS-1$
    
    String DELTA_NO_SIGNED_REPORTS = "CODIF8095E"; //$NON-NLS-1$
    
    /**
     * Headings group by layout only. DATE_FORMAT_INCORRECT, PURGE_INVALID_ARGUMENT and
     * SEPARATOR_FORMAT_INCORRECT sit below the delta-report heading, and PURGE_INVALID_ARGUMENT is
     * apart from the purge group, so find a code by its name, not its heading.
     */
    String DATE_FORMAT_INCORRECT = "CODIF8086E"; //$NON-NLS-1$
    
    String PURGE_INVALID_ARGUMENT = "CODIF8075E"; //$NON-NLS-1$
    
    String SEPARATOR_FORMAT_INCORRECT = "CODIF8148E"; //$NON-NLS-1$
     
    /**
     * Cannot deliver a report for delta report type
     */
    String REPORT_DELTA_NOT_AVAILABLE = "CODIF8110E"; //$NON-NLS-1$
    
    String REPORT_DATA_NOT_AVAILABLE = "CODIF8118E"; //$NON-NLS-1$
    
    String CATALOG_BEING_IMPORTED  = "CODIF8119E"; //$NON-NLS-1$
    
    String DISCOVERY_XML_PARSE_BL_ERROR = "CODIF8111E"; //$NON-NLS-1$
    
    String DISCOVERY_XML_PARSE_VALIDATION_ERROR = "CODIF8112E"; //$NON-NLS-1$
        
    /**
     * Distinct from DISCOVERY_XML_PARSE_VALIDATION_ERROR above, although the names differ only by
     * the _LINE suffix.
     */
    String DISCOVERY_XML_PARSE_VALIDATION_ERROR_LINE = "CODIF8113E"; //$NON-NLS-1$
    
    /**
     * Below this line many plug-in constants share the value CODIF8225E, which is also
     * PLUGIN_FAILED's value. PLUGIN_UNKNOWN_FILE and PLUGIN_UNKNOWN_FILETYPE share CODIF8242E.
     * Code that compares a received error code with equals treats every constant in such a set as
     * one. A switch with two of them as case labels does not compile.
     */
    String DISCOVERY_XML_PARSE_OTHER_ERROR = "CODIF8114E"; //$NON-NLS-1$
    
    /**
     * Cannot start scan in the past for hardware catalog
     */
    String SCHEDULE_CANNOT_START_IN_PAST_HW = "CODIF8131E"; //$NON-NLS-1$
    
    /**
     * Invalid frequency parameters for hardware catalog
     */
    String SCHEDULE_INVALID_FREQ_PARAMETERS_PROVIDED_HW = "CODIF8132E"; //$NON-NLS-1$
    
    /**
     * Cannot exclude all partitions
     */
    String EXCLUSION_OF_ALL_PARTITIONS = "CODIF8135E"; //$NON-NLS-1$
    
    /**
     * VM Manager Url string is not unique
     */
    String VM_MANAGER_URL_NOT_UNIQUE ="CODIF8136E";
    
    /**
     * VM Manager not found
     */
    String VM_MANAGER_NOT_FOUND ="CODIF8096E";
    
    /**
     * VM Manager malformed URL
     */
    String VM_MANAGER_MALFORMED_URL = "CODIF8197E";
    
    /**
     * Agent with the given ID not found
     */
    String AGENT_ID_NOT_FOUND = "CODIF8032E";
    
    // /////////////////////////////////////
    // Scripts messages
    // /////////////////////////////////////
    
    /**
     * Selected division type is incorrect for catalog export
     */
    String SCRIPTS_DIVISION_TYPE_INCORRECT = "CODIF8209E";
    
    /**
     * Selected division type is incorrect for agent export
     */
    String SCRIPTS_AGT_DIVISION_TYPE_INCORRECT = "CODIF8210E";
    
    /**
     * Could not create catalog template file
     */
    String SCRIPTS_CATALOG_TMPL_CREATE_ERR = "CODIF8211E";
    
    /**
     * Could not write catalog template file
     */
    String SCRIPTS_CATALOG_TMPL_WRITE_ERR = "CODIF8212E";
    
    /**
     * Could not create scripts directory
     */
    String SCRIPTS_DIR_CREATE_ERR = "CODIF8213E";
    
    /**
     * Could not create catalog file
     */
    String SCRIPTS_CATALOG_CREATE_ERR = "CODIF8214E";
    
    /**
     * Catalog export unknown platform error
     */
    String SCRIPTS_CATALOG_UNKNOWN_PLATFORM = "CODIF8215E";
    
    /**
     * Catalog export unknown version error
     */
    String SCRIPTS_CATALOG_UNKNOWN_VER = "CODIF8216E";
    
    /**
     * Error while saving plug-in script template 
     */
    String SCRIPTS_PLUGIN_TMPL_SAVE_ERR = "CODIF8217E";
    
    /**
     * The plug-in scanner was not found 
     */
    String SCRIPTS_SCANNER_MISSING_ERR = "CODIF8218E";
    
    /**
     * The platform could not be determined 
     */
    String SCRIPTS_UNKNOWN_PLATFORM = "CODIF8219E";
    
    /**
     * Error unpacking scripts data
     */
    String SCRIPTS_UNPACK_ERR = "CODIF8220E";
    
    /**
     * Error packing scripts data
     */
    String SCRIPTS_PACK_ERR = "CODIF8221E";
    
    /**
     * The specified server ID is incorrect
     */
    String INCORRECT_SERVER_GUID = "CODIF8222E";
    
    /**
     * The specified scanner version is incorrect
     */
    String INCORRECT_SCANNER_VERSION = "CODIF8223E";
    
    /**
     * The system time is not synchronized
     */
    String TIME_NOT_SYNCHRONIZED = "CODIF8224E";
    
    /**
     * The plug-in request failed
     */
    String PLUGIN_FAILED = "CODIF8225E";
    
    /**
     * The scans were already uploaded
     */
    String SCANS_ALREADY_UPLOADED = "CODIF8226E";
    
    /**
     * Error loading file
     */
    String ERR_LOADING_FILE = "CODIF8227E"; 
    
    /**
     * Error uploading hardware scans
     */
    String HW_UPLOAD_FAILED = "CODIF8228E";
    
    /**
     * Error uploading full hardware scans
     */
    String FULLHW_UPLOAD_FAILED = "CODIF8229E";
    
    /**
     * Error uploading software scans
     */
    String SW_UPLOAD_FAILED = "CODIF8230E";
    
    /**
     * The plug-in request came from a new agent
     */
    String PLUGIN_NEW_AGENT = "CODIF8225E";
    
    /**
     * The catalog is up to date
     */
    String PLUGIN_CATALOG_UP_TO_DATE = "CODIF8231E";
   
    /**
     * The file is up to date
     */
    String PLUGIN_FILE_UP_TO_DATE = "CODIF8232E";
     
    /**
     * The hardware data is to be reset
     */
    String PLUGIN_RESET_HW = "CODIF8233E";
    
    /**
     * The plug-in request came from an unknown agent
     */
    String PLUGIN_UNKNOWN_AGENT = "CODIF8234E";
    
    /**
     * Unknown division
     */
    String PLUGIN_UNKNOWN_DIVISION = "CODIF8235E";
      
    /**
     * Unknown Node ID
     */
    String PLUGIN_UNKNOWN_NODE = "CODIF8225E";

    /**
     * The received scan is obsolete
     */
    String PLUGIN_OBSOLETE_SCAN = "CODIF8225E";

    /**
     * The upgrade is not needed
     */
    String PLUGIN_UPGRADE_NOT_NEEDED = "CODIF8225E";

    /**
     * The upgrade was not found
     */
    String PLUGIN_UPGRADE_NOT_FOUND = "CODIF8225E";

    /**
     * The upgrade is not in time
     */
    String PLUGIN_UPGRADE_NOT_IN_TIME = "CODIF8225E";

    /**
     * The plug-in request came from an unknown server
     */
    String PLUGIN_UNKNOWN_SERVER = "CODIF8225E";

    /**
     * The plug-in request came from an unplugged agent
     */
    String PLUGIN_UNPLUGGED_AGENT = "CODIF8225E";

    /**
     * The plug-in request tried an illegal update
     */
    String PLUGIN_ILLEGAL_UPDATE = "CODIF8236E";

    /**
     * The plug-in request contained an unknown command 
     */
    String PLUGIN_UNKNOWN_COMMAND = "CODIF8225E";
    
    /**
     * The plug-in order was forced
     */
    String PLUGIN_ORDER_FORCED = "CODIF8225E";
    
    /**
     * The plug-in request should be tried again
     */
    String PLUGIN_TRY_AGAIN = "CODIF8237E";
    
    /**
     * The result of the plug-in request is too large
     */
    String PLUGIN_RESULT_TOO_LARGE = "CODIF8225E";
    
    /**
     * The plug-in request failed to authenticate
     */
    String PLUGIN_AUTHENTICATION_FAILED = "CODIF8225E";
    
    /**
     * The plug-in request came from an unknown organization
     */
    String PLUGIN_UNKNOWN_ORG = "CODIF8225E";
    
    /**
     * The plug-in packet has already been received
     */
    String PLUGIN_PACKET_ALREADY_RECEIVED = "CODIF8225E";
    
    /**
     * The catalog hash does not match
     */
    String PLUGIN_CATALOG_HASH_MISMATCH = "CODIF8238E";
    
    /**
     * The catalog time does not match
     */
    String PLUGIN_CATALOG_TIME_MISMATCH = "CODIF8239E";
    
    /**
     * The forced action was denied by the plug-in
     */
    String PLUGIN_FORCE_DENIED_PLUGIN = "CODIF8225E";
    
    /**
     * The plug-in request contained unknown agent parameters
     */
    String PLUGIN_UNKNOWN_AGENT_PARAMETERS = "CODIF8225E";
    
    /**
     * The shared disk was not discovered
     */
    String PLUGIN_SHARED_DISK_NOT_DISCOVERED = "CODIF8240E";
    
    /**
     * The file is not ready
     */
    String PLUGIN_FILE_NOT_READY = "CODIF8241E";
    
    /**
     * Unknown file
     */
    String PLUGIN_UNKNOWN_FILE = "CODIF8242E";
    
    /**
     * Unknown file type
     */
    String PLUGIN_UNKNOWN_FILETYPE = "CODIF8242E";
    
    /**
     * Internal error during a plug-in request processing
     */
    String PLUGIN_INTERNAL_ERROR = "CODIF8225E";
    
    /**
     * The key is not valid for a standalone agent
     */
    String KEY_NOT_VALID_FOR_STANDALONE = "CODIF8244E";
    
    /**
     * Unknown customer
     */
    String PLUGIN_UNKNOWN_CUSTOMER = "CODIF8245E";
    
    /**
     * The file is invalid
     */
    String PLUGIN_INVALID_FILE = "CODIF8246E";
    
    /**
     * The catalog is not ready yet
     */
    String CATALOG_NOT_READY_YET = "CODIF8247E";
    
}
