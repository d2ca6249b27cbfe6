/*
 * Counts a customer's processors: doAction first lets setMinPvuValue extend the filters, then
 * stores ServerCoretypeBO's count for customerId in rowCount, which reads 0 until doAction has
 * run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ServerCoretypeBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetProcessorsCountAction extends GetProcessorsAbstractAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2012. All rights reserved.";

	int rowCount = 0;

	public int getRowCount() {
		return rowCount;
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		setMinPvuValue();

		rowCount = ServerCoretypeBO.countByCustomer(customerId, asf);

		trace.exit("doAction");
	}

}
