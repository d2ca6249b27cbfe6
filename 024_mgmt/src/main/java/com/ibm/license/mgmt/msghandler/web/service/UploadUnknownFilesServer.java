package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * <strong>UploadUnknownFilesServer</strong> Does nothing and returns success.
 */
public class UploadUnknownFilesServer extends ServiceSkeleton {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Constructor :
	// - super(service) where service represents the id for this
	// service in the SCP protocol context.

	/**
	 * Constructor
	 */
	public UploadUnknownFilesServer() {
		// Service id 7 in the SCP protocol context.
		super("7");
	}

	// Service Processing method
	/**
	 * @return SCP Return Code : 0 (zero) if OK
	 */
	@Override
	public int doProcess() {

		this.trace.entry("doProcess()");

		int httpRc = 0;
		int transRc = 0;

		this.trace
				.jtrace(
						"doProcess()",
						"No action performed because information about unknown software is not needed anymore.");

		// Always answers success with code 0 and reads nothing from the request.
		this.closeResponseContent(httpRc, transRc, SCPerror.getMessage(httpRc));
		this.trace.exit("doProcess()");
		return httpRc;
	}
}
