/*
 * Action that passes a list of discovered systems and a customer id to
 * SystemDiscoveredBO.updateScan and keeps the boolean it returns. Both setters must be called
 * before execution: an unset customer id is 0 and an unset list is null.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Stores one burst of systems read from a discovery scan for a customer.
 */
public class UpdateDiscoveredSystemsAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long customerId;
	private List<SystemDiscoveredBO> discoveredSystems;

	/**
	 * Set by doAction when a stored field had to be cut to its column length.
	 */
	private boolean anyTruncated;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		anyTruncated = SystemDiscoveredBO.updateScan(discoveredSystems, customerId);
		trace.exit("doAction");
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setDiscoveredSystems(List<SystemDiscoveredBO> discoveredSystems) {
		this.discoveredSystems = discoveredSystems;
	}

	/**
	 * False until doAction has run; after that it is whatever updateScan returned.
	 */
	public boolean isAnyTruncated() {
		return anyTruncated;
	}
}
