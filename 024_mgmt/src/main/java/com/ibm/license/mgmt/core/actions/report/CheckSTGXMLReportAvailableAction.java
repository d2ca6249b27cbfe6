package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class checks if STG XML report is available but doesn't read the
 * content.
 * 
 * 
 */
public class CheckSTGXMLReportAvailableAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long reportId;

	private boolean available;

	/**
	 * Constructor from customerId and reportId
	 * 
	 * @param customerId
	 *            Customer ID
	 * @param reportId
	 *            Report ID
	 */
	public CheckSTGXMLReportAvailableAction(long customerId, long reportId) {
		trace.entry("CheckSTGReportAvailableAction");
		this.customerId = customerId;
		this.reportId = reportId;
		trace.exit("CheckSTGReportAvailableAction");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction#doAction
	 * ()
	 */
	protected void doAction() throws SlmException {
		// Available only when the report is signed and its signed STG zip is non-null. An unsigned
		// report is reported unavailable without loading any zip.
		trace.entry("doAction()");

		IBMReportBO bo = new IBMReportBO();
		bo.load(this.reportId);
		if (!bo.isSigned()) {
			this.available = false;
			return;
		}

		byte[] reportContent = null;
		if (bo.isSigned()) {
			reportContent = bo.getSignedSTGReportZIP();
			if (reportContent == null) {
				this.available = false;
				return;
			}
		}
		this.available = true;
		trace.exit("doAction()");
	}

	public boolean isAvailable() {
		return available;
	}
}
