package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvComponentCountBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;

import java.util.List;

/**
 * Returns a list of {@link SoftwareInventoryComponentBean components} for a
 * given customer by executing a {@link SWInvComponentCountBO#getComponentCountForCustomer(long, SoftwareInventoryComponentCountFilters) query}
 * <p>
 * Class Design Pattern: Command
 */
public class GetComponentCountForCustomerAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	private long customerId;
	
	/**
	 * Null until doAction runs with countOnly false. A count-only run leaves it unchanged.
	 */
	private SoftwareInventoryComponentBean[] beans;
	
	private SoftwareInventoryComponentCountFilters filters = null;
	
	/**
	 * -1 means no count has been taken. It remains -1 after a list-mode run.
	 */
	private int rowCount = -1;
	
	/**
	 * Selects which query doAction runs. Only one of rowCount or beans is filled per run.
	 */
	private boolean countOnly = false;

	/**
	 * Calls the business {@link SWInvComponentCountBO#getComponentCountForCustomer(long, SoftwareInventoryComponentCountFilters) method} in order to obtain the
	 * list of business objects and it converts them to beans.
	 * If the countOnly flag is set, only the row count is retrieved.
	 */
	@Override
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		
		// In count mode no beans are built, so getBeans returns null or the result of an earlier
		// run.
		if(countOnly) {
			rowCount = SWInvComponentCountBO.getComponentCountForCustomer_count(customerId, filters);
		} else {
		
			List<SWInvComponentCountBO> boList = SWInvComponentCountBO.getComponentCountForCustomer(customerId, filters);
			
			beans = new SoftwareInventoryComponentBean[boList.size()];
			
			for (int i=0; i< boList.size(); i++){	
			
				beans[i] = convertBoToBean(boList.get(i));
			}
		}
		trace.exit("doAction");
	}
	
	/**
	 * Copies only the instance count, component id, full name and vendor.
	 */
	private SoftwareInventoryComponentBean convertBoToBean(SWInvComponentCountBO bo){
		
		SoftwareInventoryComponentBean bean = new SoftwareInventoryComponentBean();
		
		bean.setNumberOfInstances(bo.getNumberOfInstances());
		bean.setComponentId(bo.getComponentId());
		bean.setFullComponentName(bo.getFullComponentName());
		bean.setVendor(bo.getVendor());				
		
		return bean;
		
	}
	
	/**
	 * Retrieves the list of beans.
	 * @return SoftwareInventoryComponentBean[]
	 */
	public SoftwareInventoryComponentBean[] getBeans(){
		return beans;
	}

	/**
	 * Set customer id.
	 * @param customerId	Customer ID.
	 */
	public void setCustomerId(long customerId){
		// There is no constructor, so customerId stays 0 unless this is called before doAction.
		this.customerId = customerId;
	}
	
	/**
	 * Set filters.
	 * @param filters		Query filters.
	 */
	public void setFilters(SoftwareInventoryComponentCountFilters filters) {
		this.filters = filters;
	}
	
	/**
	 * Get the row count, in case of the countOnly flag set to true.
	 * @return int		The number of rows for the given query.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Set the countOnly flag
	 * @param countOnly 	True if only the row count should be returned, false otherwise.
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
