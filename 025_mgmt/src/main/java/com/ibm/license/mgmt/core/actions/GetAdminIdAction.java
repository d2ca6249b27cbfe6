/*
 * Reads the ADMIN_ID control value into adminId when the action runs; getAdminId returns null
 * until then.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action for retrieving the admin ID from DB.
 */
public class GetAdminIdAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String adminId;

	public String getAdminId(){
		return adminId;
	}

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		ControlHandlerBO controlHandler = new ControlHandlerBO();

		// Uses the value lookup with no customer ID, unlike the per-customer lookup used when a
		// customer ID is given.
		adminId = controlHandler.getValue("ADMIN_ID");

		trace.exit("doAction");
	}
}
