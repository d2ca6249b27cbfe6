/*
 * Looks up the COMPUTER_GUID_RULE value from ControlHandlerBO for a named customer and returns it
 * through getGuidRule after doAction runs. The customer name must be set first. If
 * CustomerBO.findByName returns null for that name, doAction fails with CODDB2002E. It fails with
 * CODIF0668E when SlmSystem.isHSId() is false.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/*
 * Action for retrieving GUID rule
 */
public class GetHardwareScanGuidRuleAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String guidRule;

	private String customerName;

	public String getGuidRule() {
		return guidRule;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		if (null == CustomerBO.findByName(customerName)) {
			throw new SlmException("CODDB2002E");
		}
		if (!SlmSystem.getInstance().isHSId()) {
			throw new SlmException("CODIF0668E");
		}
		
		ControlHandlerBO chBO = new ControlHandlerBO();
		// guidRule is written only here. getGuidRule therefore returns null before doAction runs,
		// or after either check above throws.
		guidRule = chBO.getValue("COMPUTER_GUID_RULE");

		trace.exit("doAction");
	}
}
