/*
 * Fetches, for one component and one customer, either the number of product instances or the
 * instances themselves, depending on the countOnly flag. Callers set the ids, filters and flag,
 * run doAction, then read getRowNumber or getBeans. Only the field that matches the flag is
 * written, so the other keeps whatever an earlier run left in it.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.SwProductForComponentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;

import java.util.List;

/*
 *	Action for fetching list of products for component resource
 */
public class GetProductForComponentAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private long customerId;
	private long componentId;
	private ProductForComponentBean []beans;
	private boolean countOnly;
	private int rowNumber;
	private ProductForComponentFilters filters;
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		
		
		// In count mode, the same component, customer and filters go to the count query and no
		// beans are built.
		if(countOnly){
			rowNumber=SwProductForComponentBO.countProductInstancesForCustomer(componentId, customerId,filters);
		}else{
		List<SwProductForComponentBO> list=SwProductForComponentBO.getProductInstancesForCustomer(componentId, customerId,filters);
		// The array is sized to the list, so an empty result gives an empty array rather than
		// null, and the beans keep the order of the BO list.
		beans=new ProductForComponentBean[list.size()];
		for(int i=0; i<list.size(); i++){
			SwProductForComponentBO bo=list.get(i);
			beans[i]=convertBoToBean(bo);	
		}
		}
	}
	
	/**
	 * Copies seven display fields one to one from the BO. Any bean field not set here keeps the
	 * bean's default.
	 */
	private ProductForComponentBean convertBoToBean(SwProductForComponentBO bo){
		ProductForComponentBean bean=new ProductForComponentBean();
		bean.setAgentId(bo.getAgentId());
		bean.setComment(bo.getComment());
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setHostName(bo.getHostName());
		bean.setInstallPath(bo.getInstallPath());
		bean.setOsNameVersion(bo.getOsNameVersion());
		bean.setProductNameVersion(bo.getProductNameVersion());
		
		return bean;
	}


	public ProductForComponentFilters getFilters() {
		return filters;
	}



	public void setFilters(ProductForComponentFilters filters) {
		this.filters = filters;
	}



	public ProductForComponentBean[] getBeans() {
		return beans;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

}
