/*
 * Counts the agents of one customer through AgentBO.countByCustomer, passing 2 as the second
 * argument; setCustomerId must be called before doAction.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class CountAgentsByCustomerAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private Integer agentsCount = null;
	private Long customerId = null;

	public void setCustomerId(long customerId) {
		trace.entry("setCustomerId");
		trace.exit("setCustomerId");
		this.customerId = customerId;
	}

	public int getAgentsCount() {
		trace.entry("getAgentsCount");
		trace.exit("getAgentsCount");
		return agentsCount;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// getAgentsCount unboxes the stored Integer, so it must only be called after doAction has
		// run.
		agentsCount = AgentBO.countByCustomer(customerId.longValue(), 2);
		trace.exit("doAction");
	}

}
