/*
 * Asks the software inventory MQT manager to refresh the MQT from a start date. Call setStartDate
 * before the action runs; otherwise the field's null default is passed on.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryMQTManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class RefreshMQTAction extends AbstractCustomerAction {
	
	private Date startDate;

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		// The stored startDate is passed through unchanged.
		SoftwareInventoryMQTManagerBO.refreshMQT(startDate);
		trace.exit("doAction");
	}
	
	

}
