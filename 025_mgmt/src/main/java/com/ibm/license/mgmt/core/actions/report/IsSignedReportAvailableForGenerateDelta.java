/*
 * Decides whether a delta can be generated from the customer's last signed report. doAction sets
 * available to true only when such a report exists and its version compares at or above 7.2, and
 * isAvailable returns that result.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

public class IsSignedReportAvailableForGenerateDelta extends AbstractReportAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	private boolean available = false;
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		
		// Reset on each run, so a true left from an earlier call cannot survive a later run that
		// finds no report.
		available = false;
		IBMReportBO lastSignedAuditReport = IBMReportBO.getLastSignedReport(customerId);
		// When the customer has no signed report, available stays false.
		if (lastSignedAuditReport != null) {
			if (Version.compareVersion(lastSignedAuditReport.getVersion(), "7.2") >= 0) { //$NON-NLS-1$
				available = true;
			}
		}

		trace.exit("doAction"); //$NON-NLS-1$
	}

	public boolean isAvailable() {
		return available;
	}
}
