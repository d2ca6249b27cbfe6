/*
 * Re-includes the targets behind a set of product inventory entries for the customer. Each
 * inventory id is loaded to find its agent and product, turned into an ExcludedTargetsBO of target
 * type 1, collected without duplicates and passed in one includeAll call with customerId.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.actions.AbstractReportSigningCheckingAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class IncludeMultipleTargetsAction extends
		AbstractReportSigningCheckingAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long[] prodInvIds;

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		List<ExcludedTargetsBO> listBO = new ArrayList<ExcludedTargetsBO>();
		// prodInvIds must be set before the action runs.
		for (int i = 0; i < prodInvIds.length; i++) {
			ProductInventoryBO piBO = new ProductInventoryBO();
			piBO.load(prodInvIds[i]);
			ExcludedTargetsBO bo = new ExcludedTargetsBO();
			bo.setTargetId(piBO.getAgentId());
			bo.setTargetType((short) 1);
			bo.setProdId(piBO.getProductId());
			// contains relies on ExcludedTargetsBO.equals, so that method decides which entries
			// count as duplicates.
			if (!listBO.contains(bo)) {
				listBO.add(bo);
			}
		}
		ExcludedTargetsBO.includeAll(listBO, customerId);

		trace.exit("doValidatedAction");
	}

	public void setCustomerId(long customerId) {
		// customerId is an inherited field that includeAll reads, so it must be set before the
		// action runs.
		this.customerId = customerId;
	}

	public void setProdInvIds(long[] prodInvIds) {
		this.prodInvIds = prodInvIds;
	}

}
