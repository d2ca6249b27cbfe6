/*
 * Counts the product detail records for one product id that match a set of PID filters, passing
 * the query to ProductDetailsSimpleBO. Callers set the product id and the filters, and read
 * getCount after doAction has run.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;

public class GetProductDetailsCountAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

	private PIDFilters filters;

	private long productId;

	/**
	 * Stays 0 until doAction runs; after that it holds the last query result until the next run
	 * overwrites it.
	 */
	private int count;

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		count = ProductDetailsSimpleBO.loadPIDFiltered_count(productId, filters);
		
		trace.exit("doAction");
	}

	public int getCount() {
		return count;
	}

	public void setFilters(PIDFilters value) {
		filters = value;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

}
