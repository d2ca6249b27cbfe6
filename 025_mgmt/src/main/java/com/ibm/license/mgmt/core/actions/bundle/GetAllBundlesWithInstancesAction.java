package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * This action should be used to find all bundles with instances.
 * <p>
 * Contains an array of ProductBeans, each of which is a bundle 
 * product.
 */
public class GetAllBundlesWithInstancesAction extends
		AbstractBundleCatalogImportingCheckingAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * List of all bundle products with instances
	 */
	private ProductBean[] bundleList = null;

	/**
	 * ProductFilters object
	 */
	private ProductFilters filters = null;

	/**
	 * Method that transforms a ProductInventoryDetailsBO object into a
	 * ProductBean object.
	 * 
	 * @param bo
	 * 
	 * @return bean
	 */
	private ProductBean createBeanFromBO(ProductInventoryDetailsBO bo) {
		// Only id, name, version, full name and vendor are copied from the BO.
		ProductBean bean = new ProductBean();
		bean.setProductId(bo.getProductId());
		bean.setProductName(bo.getProductName());
		bean.setProductVersion(bo.getProductVersion());

		bean.setFullProductName(bo.getFullProductName());
		bean.setVendor(bo.getVendor());

		return bean;
	}

	/**
	 * Method that performs the bundle find action.
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction");

		// Reads the inherited customerId field directly, not getCustomerId. After setCustomerName
		// that field is null. Filters stay null unless set.
		List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
				.findAllBundlesWithInstances(customerId, filters);

		// Transform bos into beans
		List<ProductBean> beanList = new ArrayList<ProductBean>();

		// Beans keep the order the query returned.
		for (ProductInventoryDetailsBO bo : boList) {

			beanList.add(createBeanFromBO(bo));
		}

		// An empty result gives an empty array. The getter returns null until doValidatedAction
		// has run.
		bundleList = beanList.toArray(new ProductBean[beanList.size()]);

		trace.exit("doAction");

	}

	/**
	 * Getter method for the bundleList field.
	 * 
	 * @return bundleList
	 */
	public ProductBean[] getBundleList() {
		return bundleList;
	}

	/**
	 * Method that sets the ProductFilters object.
	 * 
	 * @param filters
	 * 
	 */
	public void setFilters(ProductFilters filters) {
		this.filters = filters;
	}

}
