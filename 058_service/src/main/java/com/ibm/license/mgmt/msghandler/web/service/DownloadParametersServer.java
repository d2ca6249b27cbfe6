/*
 * Handles service "8": it consumes one trailing line, checks that the request ends correctly, and
 * then builds the list of download parameters. Protocol 7.2.2 or newer uses
 * DownloadParametersHandler with the common parameters, and older protocols use the
 * DownloadParameters action keyed by agent ID; both map the protocol version to a catalog version.
 * On success the response lines are written without encoding and then the response is closed.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.CatalogVersionMappings;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadParameters;
import com.ibm.license.mgmt.msghandler.core.handler.DownloadParametersHandler;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 8. Agent requests the Parameters For Downloading Software Packages for a
 * given offering ID. The server use the AgentID to find the related
 * configuration. Returns a list of software package available for that
 * agent 's profile.
 */

public class DownloadParametersServer extends ServiceSkeleton {

	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

	/**
	 * This is an instance field, so it is reset at the start of each call and does not carry over
	 * between requests.
	 */
	private int returnCode;

	public DownloadParametersServer() {
		super("8");
	}

	@Override
	public int doProcess() {

		trace.entry("doProcess()");

		String protocolVersion = getVersionInUse();

		// Splitting out the boolean lets a caller choose either path directly, whatever version is
		// in use.
		int status = doProcess(Version.compareVersion(protocolVersion, "7.2.2") >= 0);

		trace.exit("doProcess");

		return status;
	}

	public int doProcess(boolean isAtLeast722) {

		trace.entry("doProcess(" + isAtLeast722 + ")");

		trace.data("Agent version: " + getVersionInUse());

		returnCode = 0;
		int logicReturnCode = 0;
		boolean status = false;
		List<String> response = new ArrayList<String>();

		try {

			// get last string...
			getLine();

			if (!isWellEndedRequest()) {
				trace.log("Wrong end request: value ="
						+ getLastString());
				returnCode = 3;
				closeResponseContent(returnCode, logicReturnCode, SCPerror
						.getMessage(returnCode));
				return returnCode;
			}

			if (isAtLeast722) {

				DownloadParametersHandler handlerService = new DownloadParametersHandler(
						getVersionInUse(), getCommonParameters());
				// The same protocol-to-catalog mapping is used on both paths, so both look up the
				// same catalog version for a given agent.
				handlerService.setCatalogVersion(CatalogVersionMappings
						.mapAgentProtocolToCatVersion(getVersionInUse()));

				handlerService.handleInput();

				status = handlerService.getStatus();
				logicReturnCode = handlerService.getReturnCode();
				response = handlerService.getResponse();

			} else {
				// prepare and execute the business service
				DownloadParameters businessAction = new DownloadParameters();
				businessAction.setAgentOid(getAgentID());
				businessAction.setCatalogVersion(CatalogVersionMappings
						.mapAgentProtocolToCatVersion(getVersionInUse()));
				businessAction.setProtocolVersion(getVersionInUse());
				// The older path runs without a transaction and gets its agent from the request's
				// agent ID.
				status = businessAction.executeNoTransaction();
				logicReturnCode = businessAction.getReturnCode();
				response = businessAction.getResponse();
			}
			
			// On failure the SCP code stays 0, nothing from the response list is written, and only
			// the logic code shows the error.
			if (!status) {
				trace.jtrace("doProcess",
						"The businness service execution FAILED");
				closeResponseContent(returnCode, logicReturnCode, SCPerror
						.getMessage(returnCode));
				return returnCode;
			}

			trace.jtrace("doProcess",
					"The businness service has been executed with SUCCESS");

			// The lines must be written before closeResponseContent, which comes after them.
			printResponse(response);

			closeResponseContent(returnCode, logicReturnCode, SCPerror
					.getMessage(returnCode));

			trace
					.trace(
							"Download Parameters successfull - scp return code={0} service return code={1}",
							new Object[] { Integer.toString(returnCode),
									Integer.toString(logicReturnCode) });

		} catch (Exception e) {
			trace.error(e);
			trace.log(
					"Exception during Agent Download Parameters execution...");
			// Any exception becomes code 2, and its text is appended to the message.
			returnCode = 2;
			closeResponseContent(returnCode, logicReturnCode, SCPerror
					.getMessage(returnCode)
					+ "/" + e);
		}

		trace.exit("doProcess()");

		return returnCode;
	}

	/**
	 * Writes the lines in list order; an empty list writes nothing.
	 */
	private void printResponse(List<String> response) throws IOException {
		for (String line : response) {
			putLineWithoutEncoding(line);
		}
	}

}
