package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacitySimpleProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: the ID of
 * the product from which a given release derives. Type: READ
 */
public class GetProductForReleaseAction extends AbstractCustomerSpecificAction {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String releaseName;

	/**
	 * Null until doAction has run.
	 */
	private Long productId;

	/**
	 * @return the ID of the release's product
	 */
	public Long getProductId() {
		return productId;
	}

	/**
	 * @param aReleaseName
	 *			the name of the release
	 */
	public GetProductForReleaseAction(String aReleaseName) {
		// No customer id is set here. The lookup uses only the release name.
		this.releaseName = aReleaseName;
	}

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		productId = AnalyzeCapacitySimpleProductBO.getProductForRelease(releaseName);
		trace.exit("doAction");
	}
}
