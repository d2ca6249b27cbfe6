package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.SwProductForComponentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;

import java.util.List;

/**
 * This action loads the list of products in the catalog on which can be installed
 * the specified component
 *
 */
public class GetProductForComponentAction extends AbstractAction {
    
    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";
	// component id
	private long componentId;
	// customerId
	private long customerId;
	// beans holding the data to be displayed
	private ProductForComponentBean[] beans;
	//	 should only count the number of rows specified by the filter
	private boolean countOnly;
	//	 for count only action: the number of retrieved rows
	private int rowNumber;
	//	 the filters of the data to be retrieved
	private ProductForComponentFilters filters;

    /**
     * Execute the business logic of this action.
     *
     * @throws SlmException exception occured during operation
     */
    protected void doAction() throws SlmException {
    	// Exactly one result is filled per run: count mode sets only rowNumber and leaves beans
    	// untouched (null on a fresh action). List mode sets only beans and leaves rowNumber as it
    	// was.
    	if (this.countOnly) {
    		this.rowNumber = SwProductForComponentBO.countProductInstancesForCustomer(
                    this.componentId, this.customerId, this.filters);    		
    	}
    	else {
    		List dbData = SwProductForComponentBO.getProductInstancesForCustomer(
                    this.componentId, this.customerId, this.filters);
    		// The array is sized from the list, so an empty result gives a zero-length array, not
    		// null. The beans keep the order of the BO list.
    		this.beans = new ProductForComponentBean[dbData.size()];
    		for (int i = 0; i < dbData.size(); i++) {
    			SwProductForComponentBO bo = (SwProductForComponentBO) dbData.get(i);
    			this.beans[i] = convertBoToBean(bo);
    		}    		
    	}
    }

    /**
     * Convert a business object into a bean
     * @param bo business object holding the data retrieved from DB
     * @return ProductForComponentBean the bean holding the data for response
     */
    private ProductForComponentBean convertBoToBean(SwProductForComponentBO bo) {
    	// Only these seven fields reach the response. Any other data held by the BO is not passed
    	// on.
    	ProductForComponentBean bean = new ProductForComponentBean();
    	bean.setAgentId(bo.getAgentId());
    	bean.setComment(bo.getComment());
    	bean.setExclusionReason(bo.getExclusionReason());
    	bean.setHostName(bo.getHostName());
    	bean.setInstallPath(bo.getInstallPath());
    	bean.setOsNameVersion(bo.getOsNameVersion());
    	bean.setProductNameVersion(bo.getProductNameVersion());
    	return bean;
    }

	/**
	 * @return Returns the filters.
	 */
	public ProductForComponentFilters getFilters() {
		return this.filters;
	}

	/**
	 * @param filters The filters to set.
	 */
	public void setFilters(ProductForComponentFilters filters) {
		this.filters = filters;
	}

	/**
	 * @return Returns the beans.
	 */
	public ProductForComponentBean[] getBeans() {
		return this.beans;
	}

	/**
	 * @return Returns the rowNumber.
	 */
	public int getRowNumber() {
		return this.rowNumber;
	}

	/**
	 * @param customerId The customerId to set.
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param componentId The componentId to set.
	 */
	public void setComponentId(long componentId) {
		this.componentId = componentId;
	}

	/**
	 * @param countOnly The countOnly to set.
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
