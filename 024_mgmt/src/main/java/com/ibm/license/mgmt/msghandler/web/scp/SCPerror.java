package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * Each code is its index in ERRORMESSAGES. A new code must take the next index and get a message
 * there, because getMessage, getCode and maxErrorCode all rely on that.
 */
public class SCPerror {
	/**
	 * Successfull return code
	 */
	public static final int SUCCESSFULL = 0;
	/**
	 * Service not found error
	 */
	public static final int SERVICEUNKNOW = 1;
	/**
	 * Server run-time error
	 */
	public static final int RUNTIMERROR = 2;
	/**
	 * Bad request error
	 */
	public static final int DATAERROR = 3;
	/**
	 * Service version not supported
	 */
	public static final int SERVICE_VERSION_ERROR = 4;
	/**
	 * SCP protocol not supported
	 */
	public static final int PROTOCOL_VERSION_ERROR = 5;
	/**
	 * Timestamp misalignment between SLM servers
	 */
	public static final int TIMESTAMP_MISALIGNMENT = 6;
	/**
	 * Connection refused error
	 */
	public static final int CONNECT_ERROR = 7;
	
	/**
	 * Define the array of messages associated at the error code.
	 */
	private static final String ERRORMESSAGES[] = { "OK. Service successfull",
												 	"Service unknow",
												 	"Runtime error",
												 	"Data error",
												 	"Unsupported service version",
												 	"Unsupported protocol version",
												 	"Unacceptable remote/local server timestamps misalignment",
													"Connection refused" };

	
	private SCPerror() {		
	}
	
	/**
	 * Return the String message associated to an error code
	 * 
	 * @param i
	 *            number of the error
	 * @return the message associated, or null for an unknown code
	 */
	public static final String getMessage(int i) {
		// Negative or too-large codes give null instead of throwing.
		if (i >= 0 && ERRORMESSAGES.length > i) {
			return ERRORMESSAGES[i];
		} else {
			return null;
		}
	}

	/**
	 * Return the number code associated to a error message
	 * 
	 * @param errorMessage
	 *            the error message
	 * @return the code associated, or -1 if the message is unknown
	 */
	public static final int getCode(String errorMessage) {
		int i = 0;
		// Exact, case-sensitive match, e.g. "Data error" gives 3.
		while (ERRORMESSAGES.length > i 
				&& !ERRORMESSAGES[i].equals(errorMessage)) {
			++i;
		}
		if (i < ERRORMESSAGES.length) {
			// The value is found
			return i;
		} else {
			return -1;
		}
	}
	
	public static final int maxErrorCode() {
		// Currently 7, the CONNECT_ERROR code.
		return ERRORMESSAGES.length - 1;
	}
	
	
	public static final int getSuccessfullCode() {
		return SUCCESSFULL;
	}

	public static final boolean isSuccessfull(int returnCode)
	{
		return (returnCode == SUCCESSFULL);
	}
	
	public static final boolean isRuntimeError(int returnCode)
	{
		return (returnCode == RUNTIMERROR);
	}
	
	public static final boolean isDataError(int returnCode)
	{
		return (returnCode == DATAERROR);
	}
	
	public static final boolean isTimeMisalignment(int returnCode)
	{
		return (returnCode == TIMESTAMP_MISALIGNMENT);
	}
}
