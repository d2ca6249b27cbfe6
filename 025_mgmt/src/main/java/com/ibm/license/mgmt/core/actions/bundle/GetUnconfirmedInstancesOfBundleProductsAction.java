package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * This action finds list of unconfirmed instances of bundle products.
 *  
 */
public class GetUnconfirmedInstancesOfBundleProductsAction extends
		AbstractBundleCatalogImportingCheckingAction {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Null until doValidatedAction runs; getInstanceList returns null before that.
	 */
	private GroupedProductInstanceBean[] instanceList = null;

	/**
	 * This action is keyed by product ids, unlike the component-id lookups beside it. Only the
	 * reference is stored.
	 */
	private long[] productIds = null;

	private GroupedProductInstanceFilters filters = null;

	/**
	 * If validated input data, doValidatedAction is called.
	 * It find list of unconfirmed instances of bundle products.
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction");

		// Only unconfirmed instances of the given bundle products are returned for the inherited
		// customerId.
		List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
				.findUnconfirmedInstancesOfBundleProducts(productIds,
						customerId, filters);

		instanceList = createGroupedProductInstanceBeanListFromBOList(boList);

		trace.exit("doAction");
	}

	/**
	 * @return List of instances.
	 */
	public GroupedProductInstanceBean[] getInstanceList() {
		return instanceList;
	}

	public void setProductIds(long[] productIds) {
		this.productIds = productIds;
	}

	public void setFilters(GroupedProductInstanceFilters filters) {
		this.filters = filters;
	}

}
