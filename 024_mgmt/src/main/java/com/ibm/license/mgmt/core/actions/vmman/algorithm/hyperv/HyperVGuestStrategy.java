/*
 * Adjusts guest merging for Hyper-V: a guest is matched to its agent relationship by its external
 * id used unchanged, and only agents whose version is at least 7.2.1 pass the version check.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeGuestStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.license.mgmt.vmmanager.model.Guest;

public class HyperVGuestStrategy extends MergeGuestStrategy {

	final static String COPYRIGHT = "(C) Copyright Northwind Software 2001,2010. All rights reserved.";

	@Override
	protected AgentVmRelBO findAgentVMRelationship(Guest guest) throws SlmException {
		String uid = guest.getExtId();
		// Because transformUUID below returns its input, both lookup arguments are the same
		// external id.
		return AgentVmRelBO.findLayerNameEndsWith(uid, transformUUID(null, uid));
	}

	@Override
	protected String transformUUID(VMBO vmbo, String uid) throws SlmException {
		return uid;
	}

	@Override
	protected boolean verifyVersion(AgentBO agent) throws SlmException {
		// Under the usual comparator convention, a result of zero or less means 7.2.1 is not above
		// the agent's version.
		return Version.compareVersion("7.2.1", agent
		        .getVersion()) <= 0;
	}

}
