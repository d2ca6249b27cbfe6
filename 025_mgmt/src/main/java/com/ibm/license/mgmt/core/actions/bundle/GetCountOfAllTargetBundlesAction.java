package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Action used to return a count of all Target Bundles available for the given
 * set of Product Inventory Ids.
 */
public class GetCountOfAllTargetBundlesAction extends AbstractBundleCatalogImportingCheckingAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private ProductFilters filters = null;
	private long[] instancesId = null;
	/**
	 * This stays 0 until the action has run.
	 */
	private int bundlesCount;

	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		// instancesId and filters are passed exactly as set. Either is still null if its setter
		// was not called.
		bundlesCount = ProductInventoryDetailsBO.countAllTargetBundles(instancesId, filters);	
		trace.exit("doAction"); //$NON-NLS-1$
	}

	
	/**
	 * Set the instancesId
	 * @param instancesId The instancesId to set.
	 */
	public void setInstancesId(long[] instancesId) {
		// The array is stored by reference, so later changes by the caller affect the count.
		this.instancesId = instancesId;
	}

	
	/**
	 * Gets the count of all target bundles
	 * @return The bundlesCount.
	 */
	public int getBundlesCount() {
		return bundlesCount;
	}
	
	public void setFilters(ProductFilters filters) {
		this.filters = filters;
	}
}
