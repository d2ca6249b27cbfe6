package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action for fetching a control value from the database.
 */
public class GetControlValueAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
	"All rights reserved.";

	/* input data */
	private String name = null;
	/**
	 * -1 means read the global value. Any other value, including 0, reads the per-customer value.
	 */
	private long customerId = -1;

	/* output data */
	private String value = null;

	protected void doAction() throws SlmException {
		trace.entry("doAction()");

		ControlHandlerBO controlHandler = new ControlHandlerBO();
		value = customerId == -1 ? controlHandler.getValue(name) :
			controlHandler.getValue(customerId, name);

		trace.exit("doAction()");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
}
