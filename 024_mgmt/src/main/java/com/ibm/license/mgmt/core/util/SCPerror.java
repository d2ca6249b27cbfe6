/*
 * Maps the integer result codes of the SCP services to fixed message texts, each code being the
 * index of its message in one array, so getMessage and getCode invert each other.
 */
package com.ibm.license.mgmt.core.util;

/**
 * Error codes and messages of the SCP services.
 */
public class SCPerror {
	
	public static final int SUCCESSFULL = 0;
	public static final int SERVICEUNKNOW = 1;
	public static final int RUNTIMERROR = 2;
	public static final int DATAERROR = 3;
	public static final int SERVICE_VERSION_ERROR = 4;
	public static final int PROTOCOL_VERSION_ERROR = 5;
    public static final int TIMESTAMP_MISALIGNMENT = 6;
	public static final int CONNECT_ERROR = 7;
	
	public static final int WRONG_FILENAME = 9;
	public static final int WRONG_FILETYPE = 10;
	
	
	/**
	 * Order must match the code constants: index 8 holds the entry with no constant, and indexes 9
	 * and 10 hold the file errors; eleven entries make codes 0 to 10 valid.
	 */
	private static final String [ ] ERRORMESSAGES = {"OK. Service successfull", 
											  "Service unknow", 
											  "Runtime error", 
											  "Data error", 
											  "Unsupported service version", 
											  "Unsupported protocol version",
                                              "Unacceptable remote/local server timestamps misalignment",
											  "Connection refused",
											  "Reserved",
												"Unsupported file",
												"Unsupported filetype"};

	private SCPerror () {	
	}

	public static final String getMessage (int code) {
		// Expects a code of zero or more; codes of 11 or more yield null.
		if (ERRORMESSAGES.length > code)
			return ERRORMESSAGES [code];
		else 
			return null;
	}
	
	public static final int getCode (String message) {
		int i;
		// Linear, case-sensitive exact match; a null message matches no entry, so the result is
		// -1.
		for (i = 0; (ERRORMESSAGES.length > i ) && (! ERRORMESSAGES[i].equals(message)); i++) {
			;
		}
		if (i < ERRORMESSAGES.length) {
			return i;
		} else {
			return -1;
		}
		
	}
	
	public static final int maxErrorCode () {
		// Codes are zero-based indexes, so with eleven messages this returns 10.
		return ERRORMESSAGES.length - 1;
	}
	
	public static final int getSuccessfullCode () {
		return SUCCESSFULL;
	}
	
	public static final boolean isSuccessfull (int res) {
		return (res == SUCCESSFULL); 
	}
	
	public static final boolean isRuntimeError (int res) {
		return (res == RUNTIMERROR); 
	}
	
	public static final boolean isDataError (int res) {
		return (res == DATAERROR); 
	}
	
	public static final boolean isTimeMisalignment (int res) {
		return res == TIMESTAMP_MISALIGNMENT;
	}
	
	
}
