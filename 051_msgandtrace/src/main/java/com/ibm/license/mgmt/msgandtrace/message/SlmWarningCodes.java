/*
 * Holds warning message ids, each ending in W, grouped by prefix: one CODUI, four CODBL and six
 * CODCL ids.
 */
package com.ibm.license.mgmt.msgandtrace.message;

public interface SlmWarningCodes {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	public static final String SWKBT_URL_NOT_SET = "CODUI4013W";
	
	public static final String AGGR_REC_BLOCKED_WRN = "CODBL0001W";
	public static final String BL_INVALID_DATABASE_INSTANCE_ID = "CODBL0002W";
	public static final String BL_OLD_VERSION_IN_CATALOG_FILE = "CODBL0003W";
    public static final String AGGREGATION_BEHIND_SCHEDULE = "CODBL0004W";

    public static final String DIRECTORY_ALREADY_EXCLUDED_PLATFORM = "CODCL7265W";
    public static final String DIRECTORY_ALREADY_EXCLUDED_AGENT = "CODCL7266W";
    public static final String DIRECTORY_NOT_EXCLUDED_PLATFORM = "CODCL7267W";
    public static final String DIRECTORY_NOT_EXCLUDED_AGENT = "CODCL7268W";
    /**
     * These mirror the names of the CODBL0002W and CODBL0003W constants but have separate ids, so
     * each keeps its own text.
     */
    public static final String CLI_INVALID_DATABASE_INSTANCE_ID = "CODCL7269W";
    public static final String CLI_OLD_VERSION_IN_CATALOG_FILE = "CODCL7270W";
}
