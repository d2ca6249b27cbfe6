/*
 * Converts errors from a VM manager into stored status values and prints a status report for each
 * configured VM manager on the console. convertExceptionToStatus maps the error code of a
 * VmManagerException to a Status, using the failure count held in VMStatus and the configured
 * limit on subsequent login failures. printStatus(Configuration) loads each manager's persisted
 * status and prints labelled lines for it. The status text and comment shown in those lines come
 * from the key constants of VMManagerElement, resolved to text through CLILogger.
 */
package com.ibm.license.mgmt.datacollector.status;

import com.ibm.license.mgmt.datacollector.configuration.Configuration;
import com.ibm.license.mgmt.datacollector.configuration.ConfigurationManager;
import com.ibm.license.mgmt.datacollector.configuration.VMConfiguration;
import com.ibm.license.mgmt.datacollector.dto.model.Status;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.status.fromUI.VMManagerElement;
import com.ibm.license.mgmt.datacollector.status.impl.XmlPersistenceStatusManager;
import com.ibm.license.mgmt.datacollector.status.model.DateAdapter;
import com.ibm.license.mgmt.datacollector.status.model.VMStatus;
import com.ibm.license.mgmt.datacollector.util.CLILogger;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

/**
 * Implementing VMManagerElement lets getStatusComment use the hint-text key constants without
 * qualifying them.
 */
public class StatusUtils implements VMManagerElement{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	/** TraceFeeder */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(StatusUtils.class);
	
	/**
	 * Reads vmStatus but does not change it. Any error code other than the three checked ones
	 * leaves the result at UNKNOWN_PROBLEM.
	 */
	public static Status convertExceptionToStatus(VmManagerException e,
			VMStatus vmStatus) throws DataCollectorException {
		Status status = Status.UNKNOWN_PROBLEM;
		if (e.getErrorCode().equals("CODVM0003E")) {
			
			// check if the number of failures exceeds the maximum number of subsequent login failures
			int attempt = vmStatus.getFailuresNumber();
			// The +1 counts the current failure, which is not yet in the stored count. With a
			// limit of 3, two stored failures give 3 >= 3 and the status becomes
			// INVALID_CREDENTIALS_SUSPENDED, while one stored failure gives 2 < 3 and the status
			// becomes INVALID_CREDENTIALS_ATTEMPTING.
			if (attempt + 1 >= ConfigurationManager.getConfiguration().getMainConfiguration().getMaxSubsequentLoginFailures()) {
				status = Status.INVALID_CREDENTIALS_SUSPENDED;
				trace.jlog("convertToStatusCode", String.format("Number of failures exceeded for manager: %s", vmStatus.getFileName()));
			} else {
				status = Status.INVALID_CREDENTIALS_ATTEMPTING;
			}
		} else if (e.getErrorCode().equals("CODVM0002E")) {
			//connection error
			status = Status.CONNECTION_FAILED;
		} else if(e.getErrorCode().equals("CODVM0006E")) {
			status = Status.HARD_TIMEOUT_SUSPENDED;
		}
		trace.jlog("convertErrorCodeToStatus", String.format("Resolved status: %s", status.value()));
		return status;
	}

	/**
	 * Prints one block for each VM configuration, in the order the configuration returns them.
	 */
	public static void printStatus(Configuration configuration) {

		for (VMConfiguration conf : configuration.getVmConfiguraions()) {
			VMStatus status = null;
			status = XmlPersistenceStatusManager.getVMStatus(conf.getFileName());
			// A manager with no persisted status is shown as PENDING. The fallback VMStatus exists
			// only for printing and is not saved here.
			if (status == null) {
				status = new VMStatus();
				status.setFileName(conf.getFileName());
				status.setStatus(Status.PENDING);
			}
			printStatus(status, conf);
		}
		// Adds a trailing blank line after the last manager block.
		System.out.println();
	}

	/**
	 * Prints a blank separator line, then eight labelled lines in a fixed order, all taken from
	 * the "commands" bundle. The three dates are formatted through DateAdapter.
	 */
	private static void printStatus(VMStatus status, VMConfiguration conf) {
		System.out.println();
		CLILogger.printLabelString("vmman.status.vmmanager",
				new Object[] { status.getFileName() }, "commands");
		CLILogger.printLabelString("vmman.status.status",
				new Object[] { getStatusText(status.getStatus()) }, "commands");
		CLILogger.printLabelString("vmman.status.URL",
				new Object[] { conf.getUrl() }, "commands");
		CLILogger.printLabelString("vmman.status.login",
				new Object[] { conf.getLogin() }, "commands");
		CLILogger.printLabelString(
				"vmman.status.lastSuccessfullScan",
				new Object[] { DateAdapter.dataToString(status
						.getLastSuccessfullScan()) }, "commands");
		CLILogger.printLabelString(
				"vmman.status.lastScanAttempt",
				new Object[] { DateAdapter.dataToString(status
						.getLastScanAttempt()) }, "commands");
		CLILogger.printLabelString(
				"vmman.status.lastTransferDate",
				new Object[] { DateAdapter.dataToString(status
						.getLastDataTransfer()) }, "commands");
		CLILogger.printLabelString("vmman.status.comment",
				new Object[] { getStatusComment(status) }, "commands");
	}

	/**
	 * Returns the status as a text (same as in GUI).
	 * 
	 * @param status
	 *            The status code
	 * @return The status
	 */
	private static String getStatusText(Status status) {
		String textKey = "";

		// Each case picks a label key from the "VMManager" bundle. The exceptions are
		// DUPLICATED_ID, which returns message text directly, and any value not listed, which
		// yields an empty string.
		switch (status) {
			case INVALID_CREDENTIALS_ATTEMPTING: {
				textKey = VMManagerElement.STATUS_INVALID_CREDENTIALS_ATTEMPTING_TEXT;
			}
			break;
			case INVALID_CREDENTIALS_SUSPENDED: {
				textKey = VMManagerElement.STATUS_INVALID_CREDENTIALS_SUSPENDED_TEXT;
			}
			break;
			case CONNECTION_FAILED: {
				textKey = VMManagerElement.STATUS_CONNECTION_FAILED_TEXT;
			}
			break;
			case OK: {
				textKey = VMManagerElement.STATUS_OK_TEXT;
			}
			break;
			case DUPLICATED_ADDRESS: {
				textKey = VMManagerElement.STATUS_DUPLICATED_IP_TEXT;
			}
			break;
			case DUPLICATED_ID: {
				// Returns the text of message CODSV0017I, built with no parameters, in place of a
				// label key.
				return CLILogger.getMessage("CODSV0017I", null).getText();
			}
			case HARD_TIMEOUT_SUSPENDED: {
				textKey = VMManagerElement.STATUS_HARD_TIMEOUT_ERROR_TEXT;
			}
			break;
			case PENDING: {
				textKey = VMManagerElement.STATUS_PENDING_TEXT;
			}
			break;
			case UNKNOWN_PROBLEM: {
				textKey = VMManagerElement.STATUS_UNKNOWN_PROBLEM_TEXT;
			}
			break;
			default: {
				return "";
			}
		}
		return CLILogger.getLabelString(textKey, "VMManager");
	}

	/**
	 * Returns the comment for status
	 * 
	 * @param status
	 *            The status
	 * @return The comment
	 */
	private static String getStatusComment(VMStatus status) {
		String textKey = "";
		Object params[] = null;
		// The case structure matches getStatusText but uses the hint keys. DUPLICATED_ID is handed
		// to its own message builder, and unlisted values give an empty string.
		switch (status.getStatus()) {
			case OK: {
				textKey = STATUS_OK_HINT_TEXT;
			}
			break;
			case PENDING: {
				textKey = STATUS_PENDING_HINT_TEXT;
			}
			break;
			case INVALID_CREDENTIALS_ATTEMPTING: {
				textKey = STATUS_INVALID_CREDENTIALS_ATTEMPTING_HINT_TEXT;
			}
			break;
			case INVALID_CREDENTIALS_SUSPENDED: {
				textKey = STATUS_INVALID_CREDENTIALS_SUSPENDED_HINT_TEXT;
			}
			break;
			case CONNECTION_FAILED: {
				textKey = STATUS_CONNECTION_FAILED_HINT_TEXT;
			}
			break;
			case DUPLICATED_ADDRESS: {
				textKey = STATUS_DUPLICATED_IP_HINT_TEXT;
			}
			break;
			case DUPLICATED_ID: {
				return getDuplicatedIDStatusComment(status);
			}
			case HARD_TIMEOUT_SUSPENDED: {
				textKey = STATUS_HARD_TIMEOUT_ERROR_HINT_TEXT;
			}
			break;
			case UNKNOWN_PROBLEM: {
				textKey = STATUS_UNKNOWN_PROBLEM_HINT_TEXT;
			}
			break;
			default: {
				return "";
			}
		}
		// Parameters are passed only when the status carries them, and otherwise stay null. For a
		// suspended status the failure count comes first, so 3 failures with params "p" gives {3,
		// "p"}. Every other status gets {"p"}.
		if (status.getParams() != null) {
			if (status.getStatus().equals(
					Status.INVALID_CREDENTIALS_SUSPENDED)) {
				params = new Object[] { status.getFailuresNumber(), status.getParams() };
			} else {
				params = new Object[] { status.getParams() };
			}
		}
		return CLILogger.getLabelString(textKey, params, "VMManager");
	}

	/**
	 * Builds message CODSV0018I with the status params as its single argument.
	 */
	private static String getDuplicatedIDStatusComment(VMStatus status) {
		return CLILogger.getMessage("CODSV0018I", new Object[]{status.getParams()}).getText();
	}
}
