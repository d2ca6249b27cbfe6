/*
 * Action that asks the bundle business object how many of the set instance ids would be wrongly
 * removed as duplicates, for the customer the base action supplies, and keeps that number for
 * getNumberOfWrongInstallations. Set the ids before the action runs, and read the count only after
 * it has run.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Counts, before duplicated instances are removed, how many of the given instances are the only
 * open instance of their installation, so that removing them would be wrong.
 */
public class CheckDuplicatedInstancesBeforeRemoveAction extends AbstractBundleAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Passed on unchanged; doAction does not check it for null or empty.
	 */
	private long[] instancesIds;

	/**
	 * Stays 0 until doAction runs.
	 */
	private int numberOfWrongInstallations;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The customer's first not signed day bounds the instances looked at.
		numberOfWrongInstallations = ProductInventoryDetailsBO.checkDuplicatedInstancesBeforeRemove(
				instancesIds, getCustomerId());
		trace.exit("doAction");
	}

	/**
	 * @param instancesIds the product inventory ids that are to be removed as duplicates
	 */
	public void setInstancesIds(long[] instancesIds) {
		this.instancesIds = instancesIds;
	}

	public int getNumberOfWrongInstallations() {
		return numberOfWrongInstallations;
	}
}
