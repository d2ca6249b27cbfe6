package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityServerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ServerWithInstancesOfProductFilters;

/**
 * Lists, or only counts when countOnly is set, the servers that have instances of one product for
 * one customer.
 */
public class GetServersWithInstancesOfProductAction extends
		AbstractCustomerSpecificAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long productId;

	private AuditReportDetailsServerBean[] serversWithInstancesOfProduct = null;

	private ServerWithInstancesOfProductFilters filters = null;

	/**
	 * The total result rows in the database.
	 */
	private int rowCount = -1;

	/**
	 * If set to true, the action will only compute the number of rows of the
	 * selection.
	 */
	private boolean countOnly = false;

	public GetServersWithInstancesOfProductAction(long customerId, long productId) {
		trace.entry("GetServersWithInstancesOfProductAction");

		// Assigned directly to the inherited field rather than through a setter. Tracing wraps
		// only this constructor.
		this.customerId = customerId;
		this.productId = productId;

		trace.exit("GetServersWithInstancesOfProductAction");
	}

	/**
	 * Method that performs the server find action.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Each run fills only one result. A list run leaves rowCount at -1, and a count run leaves
		// the server array as it was, null before any list run.
		if (countOnly) {
			// Retrieve and store the number of total rows
			rowCount = AnalyzeCapacityServerBO.getServers_count(customerId,
					productId, filters);
		} else {

			AnalyzeCapacityServerBO[] servers = AnalyzeCapacityServerBO
					.getServers(customerId, productId, filters);

			// Transform bos into beans
			serversWithInstancesOfProduct = new AuditReportDetailsServerBean[servers.length];
			// Beans keep the order the BO returned. An empty result gives an empty array, not
			// null.
			for (int i = 0; i < servers.length; i++) {
				serversWithInstancesOfProduct[i] = translateBoToBean(servers[i]);
			}
		}

		trace.exit("doAction");
	}

	/**
	 * Method that transforms a AnalyzeCapacityServerBO object into a
	 * AuditReportDetailsServerBean object.
	 * 
	 * @param bo
	 * 
	 * @return AuditReportDetailsServerBean
	 */
	private AuditReportDetailsServerBean translateBoToBean(
			AnalyzeCapacityServerBO bo) {
		trace.entry("translateBoToBean");

		AuditReportDetailsServerBean bean = new AuditReportDetailsServerBean();
		bean.setChargedEntityId(bo.getChargedEntityId());
		bean.setChargedEntityDisplayId(bo.getChargedEntityDisplayId());
		bean.setCluster(bo.isCluster());
		bean.setProcessorBrand(bo.getProcessorBrand());
		bean.setProcessorModel(bo.getProcessorModel());
		bean.setProcessorType(bo.getProcessorType());
		bean.setProcessorVendor(bo.getProcessorVendor());
		bean.setCpuCoresSubCapacityLimit(bo.getCpuCoresSubCapacityLimit());
		bean.setCpuCoresSubCapacity(bo.getCpuCoresSubCapacity());
		bean.setPvuSubCapacityLimit(bo.getPvuSubCapacityLimit());
		bean.setPvuSubCapacity(bo.getPvuSubCapacity());
		bean.setNumberOfInstances(bo.getNumberOfInstances());
		// The bean's default-bundling flag is taken from the BO's unconfirmed-instances flag.
		bean.setHasInstancesAssignedByDefaultBundling(bo
				.hasUnconfirmedInstances());
		bean.setAllInstancesExcluded(bo.allInstancesExcluded());
		bean.setHasInstancesOnSharedDisks(bo.hasInstancesOnSharedDisks());
		bean.setPvuPerCore(bo.getPvuPerCore());

		trace.exit("translateBoToBean");

		return bean;
	}

	/**
	 * Getter method for the productId.
	 * 
	 * @return productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * Setter method for the productId.
	 * 
	 * @param productId
	 */
	public void setProductId(long productId) {
		// A change after construction takes effect at the next doAction. Results already computed
		// are not cleared.
		this.productId = productId;
	}

	/**
	 * Getter method for serversWithInstancesOfProduct.
	 * 
	 * @return serversWithInstancesOfProduct
	 */
	public AuditReportDetailsServerBean[] getServersWithInstancesOfProduct() {
		return serversWithInstancesOfProduct;
	}

	/**
	 * Setter for the filters.
	 * 
	 * @param filters
	 */
	public void setFilters(ServerWithInstancesOfProductFilters filters) {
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
