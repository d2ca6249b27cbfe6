/*
 * Looks up the PID string for one product id through ProductDetailsSimpleBO.loadPIDForSTGProduct.
 * Set the product id first; getPid returns null until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetSTGProductPIDsAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

	private long productId;

	private String pid;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		pid = ProductDetailsSimpleBO.loadPIDForSTGProduct(productId);
		trace.exit("doAction");
	}

	public void setProductId(long value) {
		productId = value;
	}

	public String getPid() {
		return pid;
	}

}
