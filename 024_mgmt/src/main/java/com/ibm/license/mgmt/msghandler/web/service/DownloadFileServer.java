/*
 * Serves a single file download. It collects all request lines, checks the end of the request, and
 * lets DownloadFileHandler process them together with the common parameters and the file version
 * and hash from the request header. On success it puts the handler's file version and hash into
 * the response header. It then redirects to a URL, skips the body when the service code is 3, or
 * sends the file bytes, and closes the response. SlmException error codes and IOExceptions are
 * mapped to SCP and service return codes.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.handler.DownloadFileHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Download File Server
 */
public class DownloadFileServer extends ServiceSkeleton {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Standard constructor
	 */
	public DownloadFileServer() {
		super("26");
	}

	/**
	 * 
	 * @return SCP Service return code
	 */
	@Override
	public int doProcess() {
		int scpReturnCode = 0;
		int serviceReturnCode = 0;

		trace.entry("doProcess()");

		try {
			List<String> lines = new ArrayList<String>();

			String line = "";

			// Every line up to the first null is gathered before the end of the request is
			// checked.
			while ((line = getLineInternal(true)) != null) {
				lines.add(line);
			}

			// check for the end of request

			if (!isWellEndedRequest()) {
				trace.jlog("doProcess()", "Wrong end request : value ="
						+ getLastString());
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, serviceReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			// common service parameters, requested file version and hash
			DownloadFileHandler handler = new DownloadFileHandler(
					getVersionInUse(), getCommonParameters(),
					scpRequest.getFileVersion(), scpRequest.getFileHash());

			handler.setLines(lines);

			handler.handleInput();

			// do some the received data processing
			boolean status = handler.getStatus();
			// Read before the status check so that the failure reply carries the handler's code.
			serviceReturnCode = handler.getReturnCode();

			if (!status) {
				trace.jdebug("doProcess",
						"Error in business service execution...");
				closeResponseContent(scpReturnCode, serviceReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			} else {
				// The header is filled before either a redirect or a body is sent.
				scpResponse.setFileVersionInHeader(handler.getFileVersion());
				scpResponse.setFileHashInHeader(handler.getFileHash());
				if (handler.isRedirect()) {
					String fileUrl = handler.getFileURL(getContextPath());
					trace
							.jdata(
									"doProcess()",
									"The file to download is too large. The redirection location is: {0}",
									fileUrl);
					// A redirect returns without calling closeResponseContent.
					setTemporanyMoved(fileUrl);
					return scpReturnCode;
				} else {
					// return code 3: the file is already there, nothing to send
					if (serviceReturnCode != 3) {
						byte[] content = handler.getFileContent();
						// Null content is only logged; the response is still closed below.
						if (content != null) {
							sendBytes(content);
						} else {
							trace.jlog("doProcess()",
									"There is nothing to send");
						}
					}
				}
			}
			// closing communication
			closeResponseContent(scpReturnCode, serviceReturnCode,
					SCPerror.getMessage(scpReturnCode));

			trace.jtrace("doProcess()",
					"Download File executed with scp return code={0} service return code={1}",
					new Object[] { Integer.toString(scpReturnCode),
							Integer.toString(serviceReturnCode) });

		} catch (SlmException slme) {
			// Error codes match case-insensitively: "CODIF8150E" gives 10 and -803, "CODDB2002E"
			// gives 3 and -999, and any other gives 2 and -999. Only SlmException and IOException
			// are mapped here; other exceptions propagate.
			if (slme.getErrorCode().equalsIgnoreCase("CODIF8150E")) {
				scpReturnCode = 10;
				serviceReturnCode = -803;
			} else if (slme.getErrorCode().equalsIgnoreCase("CODDB2002E")) {
				scpReturnCode = 3;
				serviceReturnCode = -999;
			} else {
				scpReturnCode = 2;
				serviceReturnCode = -999;
			}
			trace.error(slme);
			closeResponseContent(scpReturnCode, serviceReturnCode,
					SCPerror.getMessage(scpReturnCode) + "/" + slme);
			return scpReturnCode;
		} catch (IOException e) {
			// The service code keeps its last value, such as the handler's code when the failure
			// happened after handleInput.
			scpReturnCode = 2;
			trace.error(e);
			closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror
					.getMessage(scpReturnCode)
					+ "/" + e);
			return scpReturnCode;
		}
		// Reached only on the normal path; the early returns skip this exit trace.
		trace.exit("doProcess");
		return scpReturnCode;
	}

}
