/*
 * Reads the hardware scan setting from the agent configuration of one division and exposes it as a
 * boolean. doAction resolves the division's name and its customer's name, runs GetAgentConfAction
 * inside the caller's transaction, and reads the first returned value.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

public class CheckHardwareScanEnabledAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Holds false until doAction has run.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	private long divisionId;

	private boolean enabled;

	public void setDivisionId(long divisionId) {
		this.divisionId = divisionId;
	}

	protected void doAction() throws SlmException {
		trace.entry("doAction");

		GetAgentConfAction act = new GetAgentConfAction();
		act.setDivision(DivisionBO.findByDivisionId(divisionId).getName());
		act.setOrganizationName(CustomerBO.findById(DivisionBO
				.findByDivisionId(divisionId).getCustomerOid()).getName());
		act.setRetrievedKeyname("hw_scan_enabled");
		act.executeNoTransaction();
		KeyValueBean[] beans = act.getSupportedAgentConfResults();
		// With no results, enabled is false; only the first result is read.
		if (beans != null && beans.length != 0) {
			enabled = beans[0].getValue().isValueBoolean();
		} else {
			enabled = false;
		}
		trace.exit("doAction");
	}

}
