package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * This action should be used to find all bundles.
 * <p>
 * Contains an array of ProductBeans, each of which is a bundle 
 * product.
 */
public class GetAllBundlesForClassifyInstancesAction extends
		AbstractBundleAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * List of all bundle products
	 */
	private ProductBean[] bundleList = null;

	/**
	 * ProductFilters object
	 */
	private ProductFilters filters = null;

	/**
	 * boolean value indicating whether only the charged products should be
	 * returned
	 */
	private boolean onlyChargedProducts;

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
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Reads the inherited customerId field directly, not getCustomerId. After setCustomerName
		// that field is null. onlyChargedProducts is false unless set.
		List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
				.findAllBundlesForClassifyInstances(customerId,
						onlyChargedProducts, filters);

		// Transform bos into beans
		List<ProductBean> beanList = new ArrayList<ProductBean>();

		// Beans keep the order the query returned.
		for (ProductInventoryDetailsBO bo : boList) {

			beanList.add(createBeanFromBO(bo));
		}

		// An empty result gives an empty array. The getter returns null until doAction has run.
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

	/**
	 * Setter for the onlyChargedProducts property
	 * 
	 * @param onlyChargedProducts
	 * 
	 */
	public void setOnlyChargedProducts(boolean onlyChargedProducts) {
		this.onlyChargedProducts = onlyChargedProducts;
	}

}
