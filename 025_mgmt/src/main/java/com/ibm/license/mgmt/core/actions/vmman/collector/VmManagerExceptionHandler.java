package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

/** Acts as converter from VMManager exceptions into actual status codes.
 */
public class VmManagerExceptionHandler {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * maxFailures is parsed once, when the class loads. A missing or non-numeric property makes
	 * class initialization fail.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VmManagerExceptionHandler.class);

	/** Maximum number of subsequent failures before a <code>VMManager</code> is regarded unreachable.
	 */
	private static int maxFailures = Integer.parseInt(SlmSystem.getInstance().getProperty("maxSubsequentCredentialFailures"));

	/** Converts the error code of a <code>VmManagerException</code> into a status code.
	 * Credential failures are reported as a broken connection once the number of
	 * subsequent failures of the manager reaches the configured maximum.
	 * @param manager manager the exception was thrown for; used for failure counting
	 * @param e exception to be converted
	 * @return status code of given exception
	 */
	public static int convertToStatusCode(VMManagerBO manager, VmManagerException e){
		// Any error code not listed below maps to 99.
		int errorCode = VMManagerBO.STATUS_UNKNOWN_PROBLEM;
		if(e.getErrorCode().equals("CODVM0003E")){
			// The count excludes the current failure, hence attempt + 1. With maxFailures 3,
			// counts 0 and 1 give 3, and count 2 gives -1.
			int attempt = manager.getNumberOfFailures();
			if(attempt + 1 >= maxFailures){
				errorCode = VMManagerBO.STATUS_INVALID_CREDENTIALS_SUSPENDED;
				trace.jlog("convertToStatusCode", String.format("Number of failures exceeded for manager: %s", manager.getHostName()));
			}else{
				errorCode = VMManagerBO.STATUS_INVALID_CREDENTIALS_ATTEMPTING;
			}
		}else if(e.getErrorCode().equals("CODVM0002E")){
			errorCode = VMManagerBO.STATUS_CONNECTION_FAILED;
		}else if(e.getErrorCode().equals("CODVM0006E")){
			errorCode = 7;
		}
		trace.jlog("convertToStatusCode", String.format("Resolved error status: %d", errorCode));
		return errorCode;
	}

}
