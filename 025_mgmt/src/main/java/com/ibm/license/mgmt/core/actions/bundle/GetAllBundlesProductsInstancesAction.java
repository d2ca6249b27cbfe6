package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * This action should be used to find all of the bundles instances.
 * <p>
 * The grouped instances of the given bundle products are retrieved in an
 * array.
 */
public class GetAllBundlesProductsInstancesAction extends
		AbstractBundleCatalogImportingCheckingAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private GroupedProductInstanceBean[] instanceList = null;

	private long[] productIds = null;

	private GroupedProductInstanceFilters filters = null;

	/**
	 * Method that performs the bundle instance find action.
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction");

		// Reads the inherited customerId field directly, so a customer set only by name arrives as
		// null. productIds stays null unless setProductIds was called.
		List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
				.findAllInstancesOfBundleProducts(productIds, customerId,
						filters);
		// Rows with equal grouped beans are merged. Each resulting bean carries all of its
		// inventory ids and modification times in matching order.
		instanceList = createGroupedProductInstanceBeanListFromBOList(boList);

		trace.exit("doAction");

	}

	/**
	 * 
	 * Getter method that returns a instanceList
	 * 
	 * @return instanceList
	 */
	public GroupedProductInstanceBean[] getInstanceList() {
		return instanceList;
	}

	/**
	 * 
	 * Setter method for productIds.
	 * 
	 * @param productIds
	 */
	public void setProductIds(long[] productIds) {
		this.productIds = productIds;
	}

	/**
	 * 
	 * Setter method for the filters.
	 * 
	 * @param filters
	 * 
	 */
	public void setFilters(GroupedProductInstanceFilters filters) {
		this.filters = filters;
	}

}
