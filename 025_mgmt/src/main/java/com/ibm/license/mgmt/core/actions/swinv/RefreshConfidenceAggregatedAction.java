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

		// The refresh takes the first not signed date of each report group as its cutoff.
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForAllInventory();

		trace.exit("doAction");
	}

	/**
	 * Refreshes only the given releases, with the same cutoff as doAction; it is static, so it
	 * runs without the action's trace entry and exit.
	 */
	public static void refreshConfidenceForReleases(List<Long> releaseIds)
			throws SlmException {
		SWInvConfidenceAggregatedBO.refreshConfidenceMeanForReleases(releaseIds);
	}
}
