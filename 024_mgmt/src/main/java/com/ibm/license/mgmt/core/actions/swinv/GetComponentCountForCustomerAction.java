package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvComponentCountBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;

import java.util.List;

/**
 * Get summarized data for the components by the number of instances
 * associated with each component
 * 
 */
public class GetComponentCountForCustomerAction extends AbstractAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private long customerId;
	
	private SoftwareInventoryComponentBean[] beans;
	 
	private SoftwareInventoryComponentCountFilters filters = null;

	/**
	 * -1 until a count-only run sets it, so list runs leave it at -1.
	 */
	private int rowCount = -1; 
	
	private boolean countOnly = false;
	
	/**
	 * Execute action
	 * 
	 * @throws SlmException
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// Count and list modes are exclusive: a count run leaves beans null, and a list run leaves
		// rowCount at -1.
		if(countOnly) {
			rowCount = SWInvComponentCountBO.getComponentCountForCustomer_count(customerId, filters);
		} else {
			
			List beansList = SWInvComponentCountBO.getComponentCountForCustomer(customerId, filters);
			
			// Beans keep the order of the business-object list; an empty list gives an empty
			// array, not null.
			beans = new SoftwareInventoryComponentBean[beansList.size()]; 
			for(int i = 0; i < beansList.size(); i++) {
				beans[i] = convertBoToBean((SWInvComponentCountBO)beansList.get(i));
			}
		}
		trace.exit("doAction");
	}

	private SoftwareInventoryComponentBean convertBoToBean(
			SWInvComponentCountBO bo) {
		SoftwareInventoryComponentBean bean = new SoftwareInventoryComponentBean();
		bean.setNumberOfInstances(bo.getNumberOfInstances());
		bean.setComponentId(bo.getComponentId());
		bean.setFullComponentName(bo.getFullComponentName());
		bean.setVendor(bo.getVendor());
		return bean;
	}
	
	/**
	 * Get array of beans that contain the results
	 * 
	 * @return array of beans that contain the results
	 */
	public SoftwareInventoryComponentBean[] getBeans() {
		return beans;
	}

	/**
	 * @param customerId customerId
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param filters filters
	 */
	public void setFilters(SoftwareInventoryComponentCountFilters filters) {
		this.filters = filters;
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
}
