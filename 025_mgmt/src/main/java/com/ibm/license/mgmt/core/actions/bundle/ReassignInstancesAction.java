package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

/**
 * Reassigning instances to other bundle action.
 * 
 */
public class ReassignInstancesAction extends
		AbstractBundleReportSigningCheckingAction {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * A primitive field, so it is 0 if setBundleId is never called.
	 */
	private long bundleId;

	private GroupedProductInstanceBean[] instancesBeans;

	/**
	 * On valid input data, doValidatedAction is called.
	 * It moves instances to other bundle.
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");
		
		// The reassignment receives ids and times taken from the beans, not the beans themselves.
		BundleBO.reassignInstances(bundleId, getIdsAndTimes(instancesBeans),
				customerId, true);

		trace.exit("doValidatedAction");
	}

	public void setBundleId(long bundleId) {
		this.bundleId = bundleId;
	}

	public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans) {
		this.instancesBeans = instancesBeans;
	}

}
