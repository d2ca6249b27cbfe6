/*
 * Adjusts two guest-merge hooks for Hyper-V. The serial number is used unchanged as the VM
 * identifier, and an agent passes the version check only when its version reaches a fixed minimum.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeGuestStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

public class HyperVGuestStrategy extends MergeGuestStrategy {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. " //$NON-NLS-1$
			+ "2001,2010. All rights reserved."; //$NON-NLS-1$

	private static final String MIN_REQUIRED_VERSION = "7.2.1"; //$NON-NLS-1$

	@Override
	protected String transformUUID(VMBO oldAgentLayer, String serialNumber)
			throws SlmException {
		// The old layer is ignored; no transformation is applied to the serial number.
		return serialNumber;
	}

	@Override
	protected boolean verifyVersion(AgentBO agent) throws SlmException {
		// The agent passes when comparing the minimum "7.2.1" against the agent's version gives
		// zero or less.
		return Version.compareVersion(MIN_REQUIRED_VERSION,
				agent.getVersion()) <= 0;
	}
}
