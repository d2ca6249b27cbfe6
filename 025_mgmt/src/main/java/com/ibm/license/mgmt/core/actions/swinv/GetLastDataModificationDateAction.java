/*
 * Picks the later of two dates from the software inventory MQT manager's update info: the MQT's
 * last update and the data's last modification. Stores it for callers to read after the action
 * runs.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryMQTManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class GetLastDataModificationDateAction extends AbstractCustomerAction {

	/**
	 * Stays null until doAction has run.
	 */
	Date lastDataModificationDate ;
	
	public Date getLastDataModificationDate() {
		return lastDataModificationDate;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		SoftwareInventoryMQTManagerBO updateInfo = SoftwareInventoryMQTManagerBO.getUpdateInfo();		
		
		Date date1 = updateInfo.getMqtLastUpdateDate();
		Date date2 = updateInfo.getDataLastModificationDate();
		// after() is false when the dates are equal, so equal dates pick date2, which holds the
		// same instant.
		lastDataModificationDate = date1.after(date2) ? date1 : date2;
		
		trace.exit("doAction");
	}

}
