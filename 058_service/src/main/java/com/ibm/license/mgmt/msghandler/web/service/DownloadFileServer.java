/*
 * Handles service "26": it collects every remaining request line, checks how the request ends, and
 * passes the lines, together with the request's file version and hash, to DownloadFileHandler.
 * After a successful run it puts the handler's file version and hash into the response header, and
 * then either redirects, sends the raw file bytes, or only closes the response with status codes.
 * Error codes from SlmException are mapped to specific SCP and logic return codes.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.handler.DownloadFileHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 26, Download Service software Package or ES signature
 *
 */
public class DownloadFileServer extends ServiceSkeleton {

	public static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

	public DownloadFileServer() {
		super("26");
	}

	@Override
	public int doProcess() {

		int scpReturnCode = 0;
		boolean status = false;
		int logicReturnCode = 0;

		trace.entry("doProcess()");

		try {

			// get stream
			List<String> lines = new ArrayList<String>();

			String line = "";

			// Reads until null; the lines are stored without parsing, and the handler interprets
			// them.
			while ((line = getLineInternal(true)) != null) {
				lines.add(line);
			}

			if (!isWellEndedRequest()) {
				trace
						.jlog("doProcess()", "Wrong end request : value ="
								+ getLastString());
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
						.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			// prepare and execute the business service
			DownloadFileHandler businessService = new DownloadFileHandler(
					this.getVersionInUse(), this.getCommonParameters(),
					this.scpRequest.getFileVersion(), this.scpRequest
							.getFileHash());

			businessService.setLines(lines);

			businessService.handleInput();

			status = businessService.getStatus();
			logicReturnCode = businessService.getReturnCode();

			// On failure the SCP code stays 0, and the handler's logic code carries the error.
			if (!status) {
				trace
						.jdebug("doProcess", "Error in business service execution...");
				closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
						.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			// set filevesion and hash in scp response header
			this.scpResponse.setFileVersionInHeader(businessService.getFileVersion());
			// These are set before the redirect check, so they run on both the redirect path and
			// the body path.
			this.scpResponse.setFileHashInHeader(businessService.getFileHash());

			// handle a redirect request
			if (businessService.isRedirect()) {
				String fileURL = businessService.getFileURL(getContextPath());
				trace
						.jdata(
								"doProcess()",
								"The file to download is too large. The redirection location is: {0}",
								fileURL);
				
				// The method returns right away without closeResponseContent, so no body or status
				// line follows.
				this.setTemporanyMoved(fileURL);
				return scpReturnCode;
			}

			// Logic code 3 sends no bytes but still closes the response; content that is null only
			// logs a message.
			if (logicReturnCode != 3) {
				// the business service is completed successfully, start to
				// output response
				byte[] fileContent = businessService.getFileContent();
				if (fileContent != null) {
					sendBytes(fileContent);
				} else {
					trace.jlog("doProcess()", "There is nothing to send");
				}
			}

			closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
					.getMessage(scpReturnCode));

			trace
					.jtrace(
							"doProcess()",
							"Download File executed with scp return code={0} service return code={1}",
							new Object[] { Integer.toString(scpReturnCode),
									Integer.toString(logicReturnCode) });
		} catch (SlmException e) {
			
			// CODIF8150E maps to 10/-803, CODDB2002E maps to 3/-999, and any other code maps to
			// 2/-999.
			if(e.getErrorCode().equalsIgnoreCase("CODIF8150E")) {
				scpReturnCode = 10;
				logicReturnCode = -803;
			} else if(e.getErrorCode().equalsIgnoreCase("CODDB2002E")) {
				scpReturnCode = 3;
				logicReturnCode = -999;
			} else {
				scpReturnCode = 2;
				logicReturnCode = -999;
			}

			
			trace.error(e);
			closeResponseContent(scpReturnCode, logicReturnCode,
					SCPerror.getMessage(scpReturnCode) + "/" + e);
			return scpReturnCode;
		} catch (IOException e) {
			// The logic code keeps whatever value it had when the I/O error occurred.
			scpReturnCode = 2;
			trace.error(e);
			closeResponseContent(scpReturnCode, logicReturnCode,
					SCPerror.getMessage(scpReturnCode) + "/" + e);
			return scpReturnCode;
		}

		trace.exit("doProcess");
		return scpReturnCode;
	}

}
