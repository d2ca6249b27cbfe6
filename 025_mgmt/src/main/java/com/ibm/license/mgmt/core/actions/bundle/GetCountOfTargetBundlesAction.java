package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Action used to get a count of Target Bundles for the given instances and
 * filters.
 */
public class GetCountOfTargetBundlesAction extends AbstractBundleCatalogImportingCheckingAction {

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
		bundlesCount = ProductInventoryDetailsBO.countTargetBundles(instancesId, filters);	
		trace.exit("doAction"); //$NON-NLS-1$
	}


	/**
	 * Set the instancesId
	 * @param instancesId The instancesId to set.
	 */
	public void setInstancesId(long[] instancesId) {
		// The array is stored by reference and is not copied.
		this.instancesId = instancesId;
	}


	/**
	 * Gets the number of target bundles
	 * @return The bundlesCount.
	 */
	public int getBundlesCount() {
		return bundlesCount;
	}

	public void setFilters(ProductFilters filters) {
		this.filters = filters;
	}

}
