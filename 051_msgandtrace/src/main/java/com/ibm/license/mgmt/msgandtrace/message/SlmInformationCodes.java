/*
 * Holds the string ids of informational messages. Mail notification ids use the CODIF prefix, and
 * catalog, PVU catalog and scan import progress ids use CODIC; every id ends in I. The constants
 * carry no text: SlmMessage looks up an id's text through SlmFormatter in a resource bundle. Ids
 * are not listed in numeric order, so check the whole interface before picking a new one.
 */
package com.ibm.license.mgmt.msgandtrace.message;

public interface SlmInformationCodes {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    //// mail messages started here///////////////////
    public static final String MAIL_FOOTER = "CODIF0001I";

    /**
     * Each mail subject and body is a separate id, given as a _TOPIC and _CONTENT pair with
     * consecutive numbers, here 0004 and 0005.
     */
    public static final String MAIL_SCAN_TOPIC = "CODIF0004I";
    public static final String MAIL_SCAN_CONTENT = "CODIF0005I";

    public static final String MAIL_REPORT_READY_TOPIC = "CODIF0006I";
    public static final String MAIL_REPORT_READY_CONTENT = "CODIF0007I";

    public static final String MAIL_REPORT_GRACE_EXPIRED_TOPIC = "CODIF0008I";
    public static final String MAIL_REPORT_GRACE_EXPIRED_CONTENT = "CODIF0009I";

    public static final String MAIL_REPORT_NOT_SIGNED_FOR_THREE_MONTHS_TOPIC = "CODIF0010I";
    public static final String MAIL_REPORT_NOT_SIGNED_FOR_THREE_MONTHS_CONTENT = "CODIF0011I";

    /**
     * The VM manager mail has one topic id but three content variants, 0026 to 0028, one of which
     * is chosen for the body.
     */
    public static final String MAIL_VM_MANAGER_PROBLEMS_TOPIC = "CODIF0025I";
    public static final String MAIL_VM_MANAGER_PROBLEMS_CONTENT = "CODIF0026I";
    public static final String MAIL_VM_MANAGER_PROBLEMS_SUSPENDED_CONTENT = "CODIF0027I";
    public static final String MAIL_VM_MANAGER_PROBLEMS_NONE_SUSPENDED_CONTENT = "CODIF0028I";

    public static final String MAIL_AGGREGATION_POSTPONED_TOPIC = "CODIF0032I";
    public static final String MAIL_AGGREGATION_POSTPONED_CONTENT = "CODIF0033I";
    
    /**
     * This pair takes 0012 and 0013, numerically between 0011 and 0014, although it is listed
     * after 0033.
     */
    public static final String MAIL_SCANNING_AGENT_UNMOUNTED_TOPIC = "CODIF0012I";    
    public static final String MAIL_SCANNING_AGENT_UNMOUNTED_CONTENT = "CODIF0013I";

    /**
     * This shares the CODIF range with the mail ids although its name has no MAIL_ prefix.
     */
    public static final String DB_MIGRATED_SERVER_NOT = "CODIF0014I";

    //***** Catalog Synchronization *****
    public static final String CATALOG_IMPORT_STARTED = "CODIC0001I";
    /**
     * CODIC digits overlap CODIF ones. SlmMessage.hashCode keeps only the four digits, so
     * CODIC0002I and CODIF0002I both hash to 2*13=26, while equals still tells them apart by the
     * full id.
     */
    public static final String CATALOG_IMPORT_SUCCESSFUL = "CODIC0002I";
    public static final String CATALOG_IMPORT_CANCELLED = "CODIC0003I";

	public static final String CATALOG_IMPORTING_PLATFORMS = "CODIC0004I";
	public static final String CATALOG_IMPORTING_VENDORS = "CODIC0005I";
	public static final String CATALOG_IMPORTING_SIGNATURES = "CODIC0006I";
	public static final String CATALOG_IMPORTING_COMPONENTS = "CODIC0007I";
	public static final String CATALOG_IMPORTING_PIDS = "CODIC0008I";
	public static final String CATALOG_IMPORTING_PART_NUMBERS = "CODIC0009I";
	public static final String CATALOG_IMPORTING_PRODUCTS = "CODIC0010I";

	/**
	 * These take 0019 and 0020 because 0011 to 0018 went to the PVU and delta entries listed
	 * below.
	 */
	public static final String CATALOG_IMPORT_CHECKING4_NEW_VERSION = "CODIC0019I";
	public static final String CATALOG_IMPORT_NO_NEW_VERSION = "CODIC0020I";

    /**
     * Listing order here is 0025, 0026, then 0021 to 0024, not numeric order.
     */
    public static final String CATALOG_IMPORTING_RELATIONSHIPS = "CODIC0025I";
    public static final String CATALOG_COMPARING_VERSION = "CODIC0026I";
    public static final String CATALOG_VALIDATION = "CODIC0021I";
    public static final String CATALOG_TEMP_SCHEMA = "CODIC0022I";
    public static final String CATALOG_IMPORTING_SUPERSEDES = "CODIC0023I";
    public static final String CATALOG_POST_IMPORT = "CODIC0024I";


	//***** Pvu Catalog Synchronization *****
    public static final String PVU_IMPORT_STARTED = "CODIC0011I";
    public static final String PVU_IMPORT_SUCCESSFUL = "CODIC0012I";
    public static final String PVU_IMPORT_CANCELLED = "CODIC0013I";


    public static final String PVU_VERSION_COMPARING = "CODIC0014I";
    public static final String PVU_READING_FILE = "CODIC0015I";
    public static final String PVU_DOWNLOADING_FILE = "CODIC0016I";
    public static final String PVU_IMPORTING_FILE = "CODIC0017I";
    
    /**
     * This takes a CODIC number inside the PVU block although its name is not PVU-related.
     */
    public static final String DELTA_LAST_REPORT_DEPRECATED_PRICING_MODEL = "CODIC0018I";

    //messages for days
    public static final String MAIL_DAYS = "CODIF0017I";
    /**
     * Each time unit has a plural id followed by a singular id with the next number.
     */
    public static final String MAIL_DAY = "CODIF0018I";

    //messages for weeks
    public static final String MAIL_WEEKS = "CODIF0019I";
    public static final String MAIL_WEEK = "CODIF0020I";

    //messages for months
    public static final String MAIL_MONTHS = "CODIF0021I";
    public static final String MAIL_MONTH = "CODIF0022I";


    public static final String MAIL_SCAN_LIST = "CODIF0029I";
    public static final String MAIL_REPORT_READY_DATES_LIST = "CODIF0030I";
    public static final String MAIL_REPORT_LATE_DATES_LIST = "CODIF0031I";

    /**
     * These four consecutive ids, 0027 to 0030, cover the started, canceled, completed and failed
     * outcomes of a scan import.
     */
    public static final String STDAS_SCAN_IMPORT_STARTED = "CODIC0027I";
	public static final String STDAS_SCAN_IMPORT_CANCELED = "CODIC0028I";
	public static final String STDAS_SCAN_IMPORT_COMPLETED = "CODIC0029I";
	public static final String STDAS_SCAN_IMPORT_FAILED = "CODIC0030I";
	
	//messages for reporting disabled

    public static final String STG_REPORTING_DISABLED = "CODIF0034I";
    /**
     * The reporting ids step by two: 0034, 0036, 0038.
     */
    public static final String STG_REPORTING_NOT_SUPPORTED = "CODIF0036I";
    public static final String RVU_REPORTING_NOT_SUPPORTED = "CODIF0038I";

}
