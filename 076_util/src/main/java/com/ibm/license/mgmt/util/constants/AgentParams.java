package com.ibm.license.mgmt.util.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Represents agent related configuration parameters.
 */
public interface AgentParams {
	
	/**
	 * Date for the first software inventory scan.
	 */ 
	String INV_START_DATE = "inv_start_date"; 


	/**
	 * Timer frequency type for software inventory scan.
	 */ 
	String INV_RATE_TYPE = "inv_rate_type";
	
	/**
	 * Timer value for software inventory scan (hours).
	 */
	String INV_RATE_VALUE = "inv_rate_value";
	
	/**
	 * Is automatic agent update enabled.
	 */
	String UPDATE_ENABLED = "update_enabled";
	
	/**
	 * Ping period in hours.
	 */
	String PINGPERIOD = "ping_period";
	
	/**
	 * Down parms period in hours.
	 */
	String DOWN_PARMS_PERIOD = "down_parms_period";

	/**
	 * Upload period in hours.
	 */
	String UPLOAD_USAGE_PERIOD = "upload_usage_period";
	
	/**
	 * Upload unknown usage period in hours.
	 */
	String UPLOAD_UNK_PERIOD = "upload_unk_period";
		
	/**
	 * Update period in hours.
	 */
	String UPDATE_PERIOD = "update_period";
	
	/**
	 * Number of resend attempts.
	 */
	String RESEND_TIMES = "resend_times";
	
	/**
	 * Process list update period in hours.
	 */
	String PROC_LIST_PERIOD = "proc_list_period";
	
	/**
	 * System properties update period in hours.
	 */
	String SYS_UPDATE_PERIOD = "sys_update_period";
	
	/**
	 * How often are WebSphere properties updates performed in hours.
	 */
	String WAS_CHECK_PERIOD = "was_check_period";
	
	/**
	 * Is automatic hardware scan enabled.
	 */
	String HW_SCAN_ENABLED = "hw_scan_enabled";
	

	/**
	 * virtual HW scan disabled
	 */
	String VIRTUAL_HW_SCAN_DISABLED = "virtual_hw_scan_disabled";
	
	/**
	 * Date for the first hardware inventory scan.
	 */ 
	String HW_INV_START_DATE = "hw_inv_start_date";

	/**
	 * Timer frequency type for hardware inventory scan.
	 */ 
	String HW_INV_RATE_TYPE = "hw_inv_rate_type";
	
	/**
	 * Timer value for hardware inventory scan (hours).
	 */
	String HW_INV_RATE_VALUE = "hw_inv_rate_value";
	
	/**
	 * Date for the first configuration scan.
	 */
	String UPDATE_START = "update_start";
	
	/**
	 * Timer frequency for configuration scan (hours).
	 */
	String UPDATE_INTERVAL = "update_interval";
	
	/**
	 * Is remote scanning enabled?
	 */
	String REMOTE_SCAN_ENABLED = "remote_scan_enabled";
	
	/**
	 * Is native j9 scanning enabled?
	 */
	String NATIVE_SCAN_ENABLED = "native_scan_enabled";
	
	/**
	 * Timeout for software scan operation.
	 */
	String SW_SCAN_TIMEOUT = "sw_scan_timeout";
	
	/**
	 * Use scan enabled?
	 */
	String USE_SCAN_ENABLED = "use_scan_enabled";
	
	/**
	 * Timeout for webservices call from Agent to LMT Server.
	 */
	String SERVICE_TIMEOUT = "service_timeout";
	
	/**
	 * Period for performing use snapshot.
	 */
	String USE_SNAPSHOT_PERIOD = "use_snapshot_period";
	
	/**
	 * Period for performing use report generation.
	 */
	String USE_REPORT_PERIOD = "use_report_period";
	
	/**
	 * Period between successive J9 dependency scans (hours).
	 */
	String DEPENDENCY_SCAN_PERIOD = "dependency_scan_period";
	
	/**
	 * Number of dependency scans to perform each <code>DEPENDENCY_SCAN_PERIOD</code> hours. 
	 */
	String DEPENDENCY_SCAN_COUNT = "dependency_scan_count";
	
	/**
	 * Period between successive dependency report generations (minutes).
	 */
	String DEPENDENCY_REPORT_PERIOD = "dependency_report_period";

	/**
	 * Software scan process priority to use.
	 */
	String SCAN_PRIORITY = "scan_priority";

	/**
	 * CPU threshold to use during software scan.
	 */
	String CPU_THRESHOLD = "cpu_threshold";
	
	/**
	 * Names of agent configuration parameter that are stored on LMT database.
	 */
	String[] AGT_DEFAULT_PARAMETERS_ON_DB = {
			PINGPERIOD, 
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
	 * Names of agent configuration parameters that should not be modified in LMT.
	 */
	String LMT_UNSUPPORTED_PARAMTERS[] = {
			HW_SCAN_ENABLED,
			HW_INV_RATE_TYPE,
			HW_INV_RATE_VALUE,
			HW_INV_START_DATE, 
			NATIVE_SCAN_ENABLED,
			VIRTUAL_HW_SCAN_DISABLED
	};
	

	/**
	 * Names of agent configuration parameters that change SW scanning time when changed.
	 */
	String SW_SCAN_TIME_CHANGE_PARAMETERS[] = {
			NATIVE_SCAN_ENABLED,
			SW_SCAN_TIMEOUT,	
			SCAN_PRIORITY,	
			CPU_THRESHOLD
	};

	/**
	 * Names of agent configuration parameters that change remote SW scanning time when changed.
	 */
	String REMOTE_SW_SCAN_TIME_CHANGE_PARAMETERS[] = {
			REMOTE_SCAN_ENABLED,
			SW_SCAN_TIMEOUT,	
			SCAN_PRIORITY,	
			CPU_THRESHOLD
	};
	
	
	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
	 * UnsupportedOperationException, and contains() compares keys with String equals. The arrays
	 * must be declared above these fields, because a field initializer may not refer forward to a
	 * field declared later.
	 */
	List LMTUnsupportedParameters = Arrays.asList(LMT_UNSUPPORTED_PARAMTERS);
	
	/**
	 * NATIVE_SCAN_ENABLED is in both this list and LMTUnsupportedParameters, so that one key
	 * matches both checks.
	 */
	List SwScanTimeChangeParameters = Arrays.asList(SW_SCAN_TIME_CHANGE_PARAMETERS);
	/**
	 * This list shares SW_SCAN_TIMEOUT, SCAN_PRIORITY and CPU_THRESHOLD with the list above and
	 * differs only in REMOTE_SCAN_ENABLED. A change to a shared key therefore matches both lists,
	 * and a change to either scan-enabled flag matches only one.
	 */
	List RemoteSwScanTimeChangeParameters = Arrays.asList(REMOTE_SW_SCAN_TIME_CHANGE_PARAMETERS);
	
	/**
	 * Names of agent configuration parameters that change the hardware scan configuration (the
	 * CPU threshold is written into it) when changed.
	 */
	String HW_SCAN_TIME_CHANGE_PARAMETERS[] = {
			CPU_THRESHOLD
	};
	
	/**
	 * Names of agent configuration parameters that change the use scan configuration (the CPU
	 * threshold is written into it) when changed.
	 */
	String USE_SCAN_TIME_CHANGE_PARAMETERS[] = {
			CPU_THRESHOLD
	};
	
	List HwScanTimeChangeParameters = Arrays.asList(HW_SCAN_TIME_CHANGE_PARAMETERS);
	
	List UseScanTimeChangeParameters = Arrays.asList(USE_SCAN_TIME_CHANGE_PARAMETERS);
	
	/** supported HLAgent versions */
	String [] SUPPORTED_AGENT_VERSIONS = {"7.1", "7.2", "2.3.0.40", "7.2.1", "7.2.2", "7.5"};
}
