/*
 * Holds the collector's message catalog codes, command line resource keys and exit codes as
 * constants of one interface. Fields declared in an interface are implicitly public, static and
 * final, so these String values cannot be reassigned even though they lack the final keyword.
 * Other classes pass a code, and sometimes arguments, to DataCollectorException. The final letter
 * of each code (E, W or I) matches the section it is listed under.
 */
package com.ibm.license.mgmt.datacollector.common;

/**
 * Collector catalog codes.
 */
public interface CollectorCodes {
	
	public static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	// ERRORS 
    public static String INTERNAL_ERROR = "CODSV0000E";
	/**
	 * The command line parser raises this with the first argument when that argument matches no
	 * command; "-config" on its own also ends here, because the parser skips CONFIG when matching.
	 */
	public static String ERROR_COMMAND_LINE_INVALID_PARAMETER = "CODSV0001E";
	/**
	 * Raised with the first argument and the command when a command that takes an optional -config
	 * gets exactly three arguments but the second is not -config, as in "-status -x file".
	 */
	public static String ERROR_COMMAND_LINE_INVALID_OPTIONAL_PARAMETER = "CODSV0002E";
	/**
	 * Raised with the command when such a command gets two arguments or more than three, as in
	 * "-runonce -config".
	 */
	public static String ERROR_COMMAND_LINE_INVALID_NUMBER_OPTIONAL_PARAMETER = "CODSV0003E";
	public static String ERROR_CONFIG_PROPERTY_NOT_FOUND = "CODSV0004E";
	public static String ERROR_CONFIG_INVALID_PROPERTY_VALUE = "CODSV0005E";
	public static String ERROR_CONFIG_PROPERTY_VALUE_OUT_OF_RANGE = "CODSV0006E";
	/**
	 * In the parser this applies only to -passwd, the one complex command: any argument count
	 * other than four raises it.
	 */
	public static String ERROR_COMMAND_LINE_INVALID_NUMBER_PARAMETER = "CODSV0007E";
	/**
	 * Raised with the third argument and the command when -passwd gets four arguments but the
	 * third is not -config, as in "-passwd secret -x file".
	 */
	public static String ERROR_COMMAND_LINE_INVALID_PARAMETER_FOR_COMMAND = "CODSV0008E";
	public static String INVALID_CONFIG_PATH ="CODSV0009E";
	public static String ERROR_SERVICE_UNSUPPORTED_OPERATING_SYSTEM ="CODSV0010E";
	public static String ERROR_SERVICE_UNEXPECTED ="CODSV0011E";
	public static String ERROR_COMMAND_NOT_ZERO_RETURN_CODE ="CODSV0012E";
	public static String ERROR_SERVICE_HAS_NOT_STARTED_PROPERLY ="CODSV0013E";
	public static String ERROR_SERVICE_ACCESS_DENIED_DELETION ="CODSV0014E";
	public static String ERROR_SERVICE_ACCESS_DENIED_CREATION ="CODSV0015E";
	public static String ERROR_ILMT_TAD4D_AGENT_NOT_FOUND ="CODSV0016E";
	public static String INVALID_KEYSTORE_PATH = "CODSV0020E";
	public static String KEYSTORE_INITIALIZATION_ERROR = "CODSV0021E";
	public static String KEYS_REGENERATION_ERROR = "CODSV0022E";
	public static String VM_MANAGER_PASSWORD_DECRYPOTION_ERROR = "CODSV0023E";

	public static String ERROR_RMI_CAN_NOT_CONNECT_TO_SERVICE = "CODSV0040E";
	public static String ERROR_RMI_COMMAND_FAILED = "CODSV0041E";
	public static String ERROR_RMI_COMMAND_FAILED_WITH_MESSAGE = "CODSV0042E";

	public static String ERROR_WHEN_SAVING_STATUS_FILE ="CODSV0060E";
	public static String  ERROR_WHEN_PREPARING_CAPACITY_REPORT_FILE= "CODSV0061E";
	public static String  ERROR_WHEN_SAVING_CAPACITY_REPORT_FILE= "CODSV0062E";
	public static String  ERROR_WHEN_ACCESSING_SCAN_OUTPUT_DIR= "CODSV0063E";
	public static String ERROR_WHEN_SAVING_CONFIGURATION_FILE = "CODSV0064E";
	
	
	// WARNINGS 
	public static String WARNING_COMMAND_NOT_IMPLEMENTED = "CODSV0001W";
	public static String WARNING_COMMAND_NOT_KNOWN_EXITING = "CODSV0002W";
	
	// INFORMATION 
	public static String DATA_SUCCESSFULLY_RETRIEVED_FROM_VM_MANAGER_URL = "CODSV0001I";
	public static String TEST_CONNECTION_SUCCESSFUL = "CODUI0046I";
	public static String DATA_COLLECTOR_STARTED_WAITING_FOR_TASKS_TO_FINISH = "CODSV0002I";
	public static String INFORMATION_COMMAND_FINISHED_WITH_SUCCESS =  "CODSV0003I";
	public static String INFORMATION_COMMAND_COMMUNICATION_LOCKED = "CODSV0010I";
	public static String INFORMATION_COMMAND_DUPLICATION = "CODSV0015I";
	public static String INFORMATION_COMMAND_ID_DUPLICATION = "CODSV0016I";
	public static String INFORMATION_STATUS_ID_DUPLICATION = "CODSV0017I";
	public static String INFORMATION_STATUS_ID_DUPLICATION_TEXT = "CODSV0018I";
	/**
	 * This code has the same number as INTERNAL_ERROR; only the trailing letter tells the two
	 * apart.
	 */
	public static String INFORMATION_START = "CODSV0000I";
	public static String INFORMATION_SERVICE_NOT_INSTALLED = "CODSV0012I";
	public static String INFORMATION_SERVICE_ALREADY_INSTALLED = "CODSV0013I";
	public static String SCAN_OUTPUT_DIRECTORY_SET = "CODSV0014I";
	
	/////////////////////////////////////////////////////////
	//keys for Command Line Interface
	/////////////////////////////////////////////////////////

 	 public static String CLI_COMMANDS_PROPERTIES_FILENAME = "commands";
 	 /**
 	  * From here on the values are resource keys and file base names, not catalog codes, so they
 	  * use a dotted key style.
 	  */
 	 public static String VMMAN_SYNTAX_MSG = "vmman.cmd.syntax";
	public static String VMMAN_EXIT_WITH_ERROR = "vmman.cmd.error.exit";
	public static String VMMAN_ERROR_CHECK_RUNNING = "vmman.cmd.error.checkrunning";
	public static String VMMAN_EXIT_ALREADY_RUNNING = "vmman.cmd.error.alreadyrunning";
	public static String VMMAN_SERVICE_DESCRIPTION = "vmman.service.description";
	public static String CLI_STATUS_FILENAME = "VMManager";
	public static String CLI_STATUS_VMMANAGER = "vmman.status.vmmanager";
	public static String CLI_STATUS_STATUS = "vmman.status.status";
	public static String CLI_STATUS_URL = "vmman.status.URL";
	public static String CLI_STATUS_LOGIN = "vmman.status.login";
	public static String CLI_STATUS_LAST_SUCCESSFUL_SCAN = "vmman.status.lastSuccessfullScan";
	public static String CLI_STATUS_LAST_SCAN_ATTEMPT = "vmman.status.lastScanAttempt";
	public static String CLI_STATUS_LAST_TRANSFER_DATE = "vmman.status.lastTransferDate";
	public static String CLI_STATUS_COMMENT = "vmman.status.comment";

	/**
	 * Exit codes.
	 */
	enum ExitCode {
		/**
		 * Each trailing number equals the constant's ordinal(), which follows declaration order.
		 * Inserting or reordering constants changes the number of every constant after it, so new
		 * constants belong at the end.
		 */
		OK, // = 0
		LOGGER_INITIALIZATION_FAILED,	// = 1 
		SECURITY_INITIALIZATION_FAILED,	// = 2
		LOCKING_FILE_FAILED,	// = 3
		INCORRECT_COMMAND_LINE_PARAMETERS,	// = 4
		CONFIGURATION_SETTING_FAILED,	// = 5
		EXECUTION_ERROR,	// = 6 
		SERVICE_NOT_INSTALLED,	// = 7
		SERVICE_START_ERROR,	// = 8
		LMT_AGENT_NOT_FOUND	// = 9
	}

}
