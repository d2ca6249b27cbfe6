package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvConfidenceAggregatedBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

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

		// The cutoff of each report group is its first not signed date, which the refresh reads
		// itself.
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForAllInventory();

		trace.exit("doAction");
	}

	/**
	 * Uses the same cutoffs as doAction but refreshes only the given releases; it is static, so it
	 * runs without the action's trace entry and exit.
	 */
	public static void refreshConfidenceForReleases(List<Long> releaseIds)
			throws SlmException {
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForReleases(releaseIds);
	}
}
