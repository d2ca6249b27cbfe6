package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvConfidenceAggregatedBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * Action will update confidence aggregated table.
 */
public class RefreshConfidenceAggregatedAction extends AbstractAction {

	/**
	 * Refreshes the aggregated confidence for all inventory.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The date is whatever getFirstNotSignedDate returns for the argument 1L; the refresh
		// below uses it as its cutoff.
		Date lastSignedReportDate = IBMReportBO
				.getFirstNotSignedDate(1L);
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForAllInventory(lastSignedReportDate);

		trace.exit("doAction");
	}

	/**
	 * Uses the same date as doAction but refreshes only the given releases; it is static, so it
	 * runs without the action's trace entry and exit.
	 */
	public static void refreshConfidenceForReleases(List<Long> releaseIds)
			throws SlmException {
		Date lastSignedReportDate = IBMReportBO
				.getFirstNotSignedDate(1L);
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForReleases(lastSignedReportDate, releaseIds);
	}
}
