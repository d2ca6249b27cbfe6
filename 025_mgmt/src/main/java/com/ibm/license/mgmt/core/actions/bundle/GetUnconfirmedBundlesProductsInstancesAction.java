package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * This action finds list of unconfirmed instances of bundle components.
 *  
 */
public class GetUnconfirmedBundlesProductsInstancesAction extends
		AbstractBundleCatalogImportingCheckingAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Null until doValidatedAction runs; getInstanceList returns null before that.
	 */
	private GroupedProductInstanceBean[] instanceList = null;

	/**
	 * Only the array reference is stored, so the caller's later edits to it are seen when the
	 * action runs.
	 */
	private long[] componentIds = null;

	private GroupedProductInstanceFilters filters = null;

	/**
	 * If validated input data, doValidatedAction is called.
	 * It finds list of unconfirmed instances of bundle components.
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction");

		// Only unconfirmed instances are returned, keyed by component ids and scoped to the
		// inherited customerId.
		List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
				.findUnconfirmedInstancesOfBundleComponents(componentIds, customerId, filters);

		instanceList = createGroupedProductInstanceBeanListFromBOList(boList);

		trace.exit("doAction");
	}

	/**
	 * @return List of instances.
	 */
	public GroupedProductInstanceBean[] getInstanceList() {
		return instanceList;
	}

	public void setComponentIds(long[] componentIds) {
		this.componentIds = componentIds;
	}

	public void setFilters(GroupedProductInstanceFilters filters) {
		this.filters = filters;
	}

}
