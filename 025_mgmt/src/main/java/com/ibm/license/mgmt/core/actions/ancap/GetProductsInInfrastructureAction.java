package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityProductsFilters;

/**
 * This action should be used to get all products.
 * <p>
 * Contains the following members:
 * <ul>
 * <li> customer id
 * <li> filters
 * <li> products in infrastructure
 * <li> flag to specify if only the number of rows of the select are needed
 * </ul>
 * <p>
 * A set of AuditReportSummaryProductBeans is returned, each of them 
 * containing the information about a product.
 */
public class GetProductsInInfrastructureAction extends
		AbstractCustomerSpecificAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Stays null until doAction runs with countOnly false. A count-only run leaves it as it was.
	 */
	private AuditReportSummaryProductBean[] productsInInfrastructure;

	/**
	 * Passed unchanged to both BO queries, so it must be set before doAction for filtering to take
	 * effect.
	 */
	private AnalyzeCapacityProductsFilters filters = null;

	/**
	 * The total result rows in the database.
	 */
	private int rowCount = -1;

	/**
	 * If set to true, the action will only compute the number of rows of
	 * the selection.
	 */
	private boolean countOnly = false;

	/**
	 * Constructor
	 * 
	 * @param customerId
	 */
	public GetProductsInInfrastructureAction(long customerId) {

		// Set the CUSTOMER_ID
		this.setCustomerId(customerId);
	}

	/**
	 * Method that performs the product find action.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Each run fills only one result. A list run leaves rowCount at -1, so -1 means no count
		// was taken.
		if (countOnly) {
			// Retrieve and store the number of total rows
			rowCount = AnalyzeCapacityProductBO.getProducts_count(customerId,
					filters);
		} else {

			AnalyzeCapacityProductBO[] bos = AnalyzeCapacityProductBO
					.getProducts(customerId, filters);

			// Transform the bo objects in beans and store them
			productsInInfrastructure = new AuditReportSummaryProductBean[bos.length];
			// Beans keep the order the BO returned. An empty result gives an empty array, not
			// null.
			for (int i = 0; i < bos.length; i++) {
				productsInInfrastructure[i] = translateBoToBean(bos[i]);
			}
		}

		trace.exit("doAction");

	}

	/**
	 * Method that transforms a AnalyzeCapacityProductBO
	 * object into a AuditReportSummaryProductBean object.
	 * 
	 * @param bo
	 * @return AuditReportSummaryProductBean
	 * 
	 */
	private AuditReportSummaryProductBean translateBoToBean(
			AnalyzeCapacityProductBO bo) {

		AuditReportSummaryProductBean bean = new AuditReportSummaryProductBean();

		bean.setProductId(bo.getProductId());
		bean.setProductName(bo.getProductName());
		bean.setProductVersion(bo.getProductVersion());
		bean.setCpuCoreFullCapacity(bo.getCpuCoreFullCapacity());
		bean.setCpuCoreSubCapacity(bo.getCpuCoreSubCapacity());
		bean.setPvuFullCapacity(bo.getPvuFullCapacity());
		bean.setPvuSubCapacity(bo.getPvuSubCapacity());
		bean.setDefaultRuleSavingFull(bo.getDefaultRuleSavingFull());
		bean.setDefaultRuleSavingSub(bo.getDefaultRuleSavingSub());
		// The bean's default-bundling flag is taken from the BO's unconfirmed-instances flag.
		bean.setHasInstancesAssignedByDefaultBundling(bo
				.hasUnconfirmedInstances());
		bean.setHasInstancesOnSharedDisks(bo.hasInstancesOnSharedDisks());
		bean.setAllInstancesExcluded(bo.areAllInstancesExcluded());
		bean.setAggregationPending(bo.isAggregationPending());

		return bean;
	}

	/**
	 * Getter method that returns the products in infrastructure.
	 * 
	 * @return productsInInfrastructure
	 * 
	 */
	public AuditReportSummaryProductBean[] getProductsInInfrastructure() {
		return productsInInfrastructure;
	}

	/**
	 * Setter for the filters.
	 * 
	 * @param filters
	 */
	public void setFilters(AnalyzeCapacityProductsFilters filters) {
		this.filters = filters;
	}

	/**
	 * Getter method for the total rows.
	 * 
	 * @return rowCount for database result
	 */
	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Setter for the countOnly flag.
	 * 
	 * @param countOnly
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

}
