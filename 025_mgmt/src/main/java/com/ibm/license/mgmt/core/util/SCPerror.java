/*
 * Maps numeric service result codes to fixed messages and back. Each code is the index of its
 * message in ERRORMESSAGES, so the constants and the array order must stay aligned; index 8 holds
 * "Reserved" and has no constant.
 */
package com.ibm.license.mgmt.core.util;

public class SCPerror {
  public static final int SUCCESSFULL           = 0;
  public static final int SERVICEUNKNOW         = 1;
  public static final int RUNTIMERROR           = 2;
  public static final int DATAERROR             = 3;
  public static final int SERVICE_VERSION_ERROR = 4;
  public static final int PROTOCOL_VERSION_ERROR = 5;
  public static final int TIMESTAMP_MISALIGNMENT = 6;
  public static final int CONNECT_ERROR          = 7;
  public static final int WRONG_FILENAME         = 9;
  public static final int WRONG_FILETYPE         = 10;

  private static final String[] ERRORMESSAGES =
  { "OK. Service successfull",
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

  private SCPerror() {}

  public static final String getMessage(int errorcode) {
	// Only codes below the array length, 0 to 10, have a message; 11 or more gives null.
	if (ERRORMESSAGES.length>errorcode)
		return ERRORMESSAGES[errorcode];
	else
		return null;
  }

  public static final int getCode(String message) {
  	// Linear search for the first entry equal to message; e.g. "Data error" stops at index 3. A
  	// null or unknown message runs index up to the length, so -1 is returned.
  	int index=0;
  	while (ERRORMESSAGES.length>index && !ERRORMESSAGES[index].equals(message))
		index++;
  	if (index<ERRORMESSAGES.length)
		return index;
  	else
		return -1;
  }

  public static final int maxErrorCode() {
	// This is the highest index that has a message, 10 for the eleven entries.
	return ERRORMESSAGES.length-1;
  }

  public static final int getSuccessfullCode() {
	return SUCCESSFULL;
  }

  /**
   * These checks compare against the constants only and do not consult ERRORMESSAGES.
   */
  public static final boolean isSuccessfull(int errorcode) {
  	return errorcode==SUCCESSFULL;
  }

  public static final boolean isRuntimeError(int errorcode) {
  	return errorcode==RUNTIMERROR;
  }

  public static final boolean isDataError(int errorcode) {
  	return errorcode==DATAERROR;
  }

  public static final boolean isTimeMisalignment(int errorcode){
	return errorcode==TIMESTAMP_MISALIGNMENT;
  }


}
