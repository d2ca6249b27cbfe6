/*
 * Defines lowercase string keys for agent settings and groups them into string arrays and list
 * views, so callers can check whether a key belongs to a given set. There are no methods. Every
 * field is implicitly public, static and final because it is declared in an interface, so classes
 * that implement the interface, and static imports, can reach the fields directly.
 */
package com.ibm.license.mgmt.util.constants;

import java.util.Arrays;
import java.util.List;

public interface AgentParams {

	/**
	 * Each value in this block is the constant's name in lowercase, except PINGPERIOD, whose value
	 * "ping_period" adds an underscore.
	 */
	public static final String INV_START_DATE = "inv_start_date";
	public static final String INV_RATE_TYPE = "inv_rate_type";
	public static final String INV_RATE_VALUE = "inv_rate_value";
	public static final String UPDATE_ENABLED = "update_enabled";
	public static final String PINGPERIOD = "ping_period";
	public static final String DOWN_PARMS_PERIOD = "down_parms_period";
	public static final String UPLOAD_USAGE_PERIOD = "upload_usage_period";
	public static final String UPLOAD_UNK_PERIOD = "upload_unk_period";
	public static final String UPDATE_PERIOD = "update_period";
	public static final String RESEND_TIMES = "resend_times";
	public static final String PROC_LIST_PERIOD = "proc_list_period";
	public static final String SYS_UPDATE_PERIOD = "sys_update_period";
	public static final String WAS_CHECK_PERIOD = "was_check_period";
	public static final String HW_SCAN_ENABLED = "hw_scan_enabled";
	public static final String VIRTUAL_HW_SCAN_DISABLED  = "virtual_hw_scan_disabled";
	public static final String HW_INV_START_DATE = "hw_inv_start_date";
	public static final String HW_INV_RATE_TYPE = "hw_inv_rate_type";
	public static final String HW_INV_RATE_VALUE = "hw_inv_rate_value";
	public static final String UPDATE_START = "update_start";
	public static final String UPDATE_INTERVAL = "update_interval";
	public static final String REMOTE_SCAN_ENABLED = "remote_scan_enabled";
	public static final String NATIVE_SCAN_ENABLED = "native_scan_enabled";
	public static final String SW_SCAN_TIMEOUT = "sw_scan_timeout";
	public static final String USE_SCAN_ENABLED = "use_scan_enabled";
	public static final String SERVICE_TIMEOUT = "service_timeout";
	public static final String USE_SNAPSHOT_PERIOD = "use_snapshot_period";
	public static final String USE_REPORT_PERIOD = "use_report_period";
	public static final String CPU_THRESHOLD = "cpu_threshold";
	
	/**
	 * Nine keys, all taken from the block above and listed in a different order from their
	 * declarations.
	 */
	public static final String[] AGT_DEFAULT_PARAMETERS_ON_DB = 
	{		PINGPERIOD,         
		DOWN_PARMS_PERIOD, 
		UPLOAD_USAGE_PERIOD,
		PROC_LIST_PERIOD,   
		SYS_UPDATE_PERIOD,    
		WAS_CHECK_PERIOD,   
		UPLOAD_UNK_PERIOD,   
		UPDATE_ENABLED,
		UPDATE_PERIOD
	};

	/**
	 * Six hardware and native scan keys. NATIVE_SCAN_ENABLED also appears in
	 * SW_SCAN_TIME_CHANGE_PARAMTERS, so one key can belong to more than one group.
	 */
	public static final String[] LMT_UNSUPPORTED_PARAMTERS = 
	{	HW_SCAN_ENABLED,
		HW_INV_RATE_TYPE,
		HW_INV_RATE_VALUE,
		HW_INV_START_DATE,
		NATIVE_SCAN_ENABLED,
		VIRTUAL_HW_SCAN_DISABLED
	};

	public static final String[] SW_SCAN_TIME_CHANGE_PARAMTERS = 
	{	NATIVE_SCAN_ENABLED,
		SW_SCAN_TIMEOUT,
		CPU_THRESHOLD
	};
	
	/**
	 * Matches the array above except for the first entry, which is REMOTE_SCAN_ENABLED instead of
	 * NATIVE_SCAN_ENABLED.
	 */
	public static final String[] REMOTE_SW_SCAN_TIME_CHANGE_PARAMTERS = 
	{	REMOTE_SCAN_ENABLED,
		SW_SCAN_TIMEOUT,
		CPU_THRESHOLD
	};

	/**
	 * Arrays.asList wraps each array in a fixed-size list backed by that array, so add or remove
	 * throws UnsupportedOperationException. Its contains uses equals, so a key must match exactly,
	 * including case.
	 */
	public static final List LMTUnsupportedParameters = Arrays.asList(LMT_UNSUPPORTED_PARAMTERS);
	public static final List SwScanTimeChangeParameters = Arrays.asList(SW_SCAN_TIME_CHANGE_PARAMTERS);
	public static final List RemoteSwScanTimeChangeParameters = Arrays.asList(REMOTE_SW_SCAN_TIME_CHANGE_PARAMTERS);
	public static final String[] SUPPORTED_AGENT_VERSIONS = {"7.1", "7.2", "2.3.0.40", "7.2.1","7.2.2","7.2.2.1","7.2.2.2" };


}
