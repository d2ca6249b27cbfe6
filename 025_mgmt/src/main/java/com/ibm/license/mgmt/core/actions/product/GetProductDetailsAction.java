package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PIDBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets technical info about product from the DB
 * 
 */
public class GetProductDetailsAction extends AbstractAction {

	/**
	 * Copyright string.
	 */
	static final String COPYRIGHT = //$NON-NLS-1$
	"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Id of the requested product/bundle
	 */
	private long productId;

	/**
	 * filtering parameters
	 */
	private PIDFilters filters;

	/**
	 * technical info about product
	 */
	private PIDBean[] beans;

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		
		// Builds one PIDBean per loaded row, in load order. No matching rows yield an empty array
		// rather than null.
		List<ProductDetailsSimpleBO> bo = ProductDetailsSimpleBO.loadPIDFiltered(productId, filters);
		List<PIDBean> beanList = new ArrayList<PIDBean>();
		for (ProductDetailsSimpleBO simpleBO : bo) {
			beanList.add(convertBoToBean(simpleBO));
		}
		beans = beanList.toArray(new PIDBean[beanList.size()]);
		
		trace.exit("doAction"); //$NON-NLS-1$
		
	}
	
	
	/**
	 * Converts ProductDetailsSimpleBO to PIDBean
	 * @param simpleBO
	 * @return
	 */
	private PIDBean convertBoToBean(ProductDetailsSimpleBO simpleBO) {
		// Only the PID, the part number taken from getPassportAdvantageNumber and the details text
		// are carried over. The details text becomes the bean comment, and other row data is
		// dropped.
		PIDBean bean = new PIDBean();
		bean.setPid(simpleBO.getPid());
		bean.setPartNumber(simpleBO.getPassportAdvantageNumber());
		bean.setComment(simpleBO.getDetails());
		
		return bean;
	}

	/**
	 * @return Returns the beans.
	 */
	public PIDBean[] getBeans() {
		// Null until doAction has run.
		return beans;
	}
	
	/**
	 * @param filters
	 *            Sets parameters used for filtering PIDs.
	 */
	public void setFilters(PIDFilters filters) {
		this.filters = filters;
	}

	/**
	 * @param productId
	 *            Sets the id of the requested product/bundle
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}
}
