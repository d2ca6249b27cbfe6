package com.ibm.license.mgmt.core.actions.syscap;

import com.ibm.license.mgmt.bl.syscap.SystemsCapacityProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityProductFilters;

/**
 * Gets list of the products for systems capacity report
 *
 */
public class GetSystemsCapacityProductsAction extends AbstractCustomerSpecificAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	private SystemsCapacityProductBean[] products;

	private SystemsCapacityProductFilters filters = null;
	
	/**
	 * -1 until a count-only run sets it.
	 */
	private int rowCount = -1;
	
	private boolean countOnly = false;
	
	/**
	 * Constructor for the action with customer id
	 * 
	 * @param customerId customer id
	 */
	public GetSystemsCapacityProductsAction(long customerId) {
		setCustomerId( customerId );
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		// Count and list modes are exclusive: a count run leaves products null, and a list run
		// leaves rowCount at -1.
		if(countOnly) {
			rowCount = SystemsCapacityProductBO.findProducts_count(customerId, filters);
		} else {
			SystemsCapacityProductBO[] bos = SystemsCapacityProductBO.findProducts(customerId, filters);
			// Products keep the business-object order; no rows give an empty array rather than
			// null.
			products = new SystemsCapacityProductBean[bos.length];
			for(int i = 0; i< bos.length; i++) {
				products[i] = translateBoToBean(bos[i]);
			}
		}
		trace.exit("doAction"); //$NON-NLS-1$
	}

	private SystemsCapacityProductBean translateBoToBean(SystemsCapacityProductBO bo) {
		SystemsCapacityProductBean bean = new SystemsCapacityProductBean();
		bean.setProductId(bo.getProductId());
		bean.setProductName(bo.getProductName());
		bean.setProductVersion(bo.getProductVersion());
		bean.setCpuCoreCapacity(bo.getCpuCoreCapacity());
		bean.setSubCapacityEligible(bo.isSubCapacityEligible());
		bean.setHasUnconfirmedInstances(bo.hasUnconfirmedInstances());
		bean.setHasInstancesOnSharedDisks(bo.hasInstancesOnSharedDisks());
		bean.setEveryInstanceExcluded(bo.isEveryInstanceExcluded());
		bean.setAggregationPending(bo.isAggregationPending());
		return bean;
	}
	
	/**
	 * Gets the list of the products
	 * 
	 * @return the array of products
	 */
	public SystemsCapacityProductBean[] getProducts() {
		return products;
	}

	/**
	 * @return number of rows for pagination
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * @param countOnly "true" return only the row count set
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

	/**
	 * @param filters filters
	 */
	public void setFilters(SystemsCapacityProductFilters filters) {
		// Null unless set; it must be set before the action runs to affect either query.
		this.filters = filters;
	}
}
