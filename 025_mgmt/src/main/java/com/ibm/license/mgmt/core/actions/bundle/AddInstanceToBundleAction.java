/*
 * Adds the selected grouped product instances to one bundle, then refreshes aggregated confidence
 * for the bundle and for each release the instances came from. Both setters must be called before
 * the action runs, since doValidatedAction reads both fields.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * This action add the product instance to the bundle
 *
 */
public class AddInstanceToBundleAction extends AbstractBundleReportSigningCheckingAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long bundleId;
	private GroupedProductInstanceBean[] instancesBeans;
	
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");
		BundleBO.addInstanceToBundle(bundleId, getIdsAndTimes(instancesBeans), customerId);
		// Capacity is one slot for the bundle plus one per instance. Product ids are not
		// de-duplicated, so a release shared by several instances is listed once per instance.
		List<Long> releaseIds = new ArrayList<Long>(instancesBeans.length + 1);
		releaseIds.add(bundleId);
		for(GroupedProductInstanceBean gpib : instancesBeans)
		{
			releaseIds.add(gpib.getProductId());
		}
		RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);
		
		trace.exit("doValidatedAction");
	}

	public void setBundleId(long bundleId) {
		this.bundleId = bundleId;
	}

	public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans) {
		this.instancesBeans = instancesBeans;
	}

}
