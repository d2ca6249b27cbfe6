/*
 * Reports whether the report identified by reportId has a signed STG ZIP ready: doAction loads the
 * report and sets available to false when it is unsigned or its signed STG ZIP is null, otherwise
 * to true. Callers execute the action, then read isAvailable.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class CheckSTGXMLReportAvailableAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private long reportId;
	private boolean available;
	
	public CheckSTGXMLReportAvailableAction(long customerId, long reportId) {
		trace.entry("CheckSTGReportAvailableAction");

		this.customerId = customerId;
		this.reportId = reportId;
		
		trace.exit("CheckSTGReportAvailableAction");
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction()");

		IBMReportBO reportBO = new IBMReportBO();
		reportBO.load(reportId);
		
		if(!reportBO.isSigned()){
			available = false;
			return;
		}
		
		// The unsigned case has already returned, so only the missing STG ZIP decides here.
		if(reportBO.isSigned() && (reportBO.getSignedSTGReportZIP() == null)) {
			available = false;
			return;
		}
		
		available = true;
		
		trace.exit("doAction()");
	}

	public boolean isAvailable() {
		return available;
	}

}
