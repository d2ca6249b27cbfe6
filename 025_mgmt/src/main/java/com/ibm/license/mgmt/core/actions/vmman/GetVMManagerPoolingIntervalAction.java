/*
 * Reads the vmManagerPollingInterval system property and exposes it as an int through
 * getPoolingInterval after execution.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetVMManagerPoolingIntervalAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private int poolingInterval;

	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		String poolingIntervalString;
		poolingIntervalString = SlmSystem.getInstance().getProperty("vmManagerPollingInterval");
		// There is no default or range check: a missing or non-numeric value makes Integer.valueOf
		// throw NumberFormatException, which is not an SlmException.
		poolingInterval = Integer.valueOf(poolingIntervalString);
		
		trace.exit("doAction");
	}

	public int getPoolingInterval() {
		return poolingInterval;
	}
	
}
