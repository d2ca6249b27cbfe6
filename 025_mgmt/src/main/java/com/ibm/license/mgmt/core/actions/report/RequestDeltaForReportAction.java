/*
 * Requests a delta for one report: once validateSignedComparableReportExists passes, the
 * regeneration flag is raised only if none is stored yet.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class RequestDeltaForReportAction extends AbstractReportDeltaAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	public RequestDeltaForReportAction(long reportId) {
		this.reportId = reportId;
	}

	@Override
	protected void doValidatedAction() throws SlmException {
		validateSignedComparableReportExists();
		
		// A null flag means none is recorded; any stored value, whatever it is, is left unchanged,
		// so repeated requests do not raise it again.
		Integer flag = IBMReportBO.selectRegenerationFlag(reportId);
		if (flag == null) {
			IBMReportBO.raiseRegenerationFlag(reportId);
		}
	}	
}
