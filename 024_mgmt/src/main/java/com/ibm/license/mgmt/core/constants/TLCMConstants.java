/*
 * Shared constants for period units and their day counts, database and authentication names, and
 * millisecond durations. The millisecond values are multiplied in int arithmetic before widening
 * to long, and each product stays below the int limit (a week is 604,800,000).
 */
package com.ibm.license.mgmt.core.constants;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Class providing TLCMConstants
 */
public class TLCMConstants {

	public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static final String DAYS = "DAYS";

	public static final String MONTHS = "MONTHS";

	public static final String WEEKS = "WEEKS";

	public static final int MAX_PERIOD_IN_DAYS = 90;

	public static final int DAYS_IN_WEEK = 7;

	public static final int DAYS_IN_MONTH = 30;

	public static final String DB_NAME = "TLMA";

	public static final String DB_USER = "tlmsrv";

	public static final String JAAS_AUTH_Alias = "LMT_JAAS_Auth";

	public static final long MILIS_IN_DAY = 1000 * 60 * 60 * 24;

	public static final long MILIS_IN_HOUR = 1000 * 60 * 60;

	public static final long MILIS_IN_MINUTE = 1000 * 60;

	public static final long MILIS_IN_WEEK = 1000 * 60 * 60 * 24 * 7;

}
