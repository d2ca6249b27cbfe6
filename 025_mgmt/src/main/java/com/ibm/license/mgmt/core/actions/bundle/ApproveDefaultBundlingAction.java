/*
 * Approves default bundling for the selected grouped product instances, then refreshes aggregated
 * confidence for the release of each instance. setInstancesBeans must be called before the action
 * runs.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * This action approves default bundling of the given product instances.
 */
public class ApproveDefaultBundlingAction extends AbstractBundleReportSigningCheckingAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private GroupedProductInstanceBean[] instancesBeans;
	
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");
		BundleBO.approveDefaultBundling(getIdsAndTimes(instancesBeans), customerId);
		// One id is added per bean and duplicates are kept, so the list length equals the number
		// of beans.
		List<Long> releaseIds = new ArrayList<Long>(instancesBeans.length + 1);
		for(GroupedProductInstanceBean gpib : instancesBeans)
		{
			releaseIds.add(gpib.getProductId());
		}
		RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);
		trace.exit("doValidatedAction");
	}
	
	public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans) {
		this.instancesBeans = instancesBeans;
	}
}
