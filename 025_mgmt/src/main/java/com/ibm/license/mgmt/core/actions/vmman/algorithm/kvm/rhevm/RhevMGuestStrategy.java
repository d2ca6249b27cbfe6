/*
 * Checks guest VM UUIDs and agent versions for guest merging by overriding two MergeGuestStrategy
 * hooks. The UUID hook only checks the format and returns the UUID unchanged.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.kvm.rhevm;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeGuestStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RhevMGuestStrategy extends MergeGuestStrategy {

	/**
	 * The pattern is anchored and accepts only lowercase hex in 8-4-4-4-12 groups, so an uppercase
	 * or brace-wrapped UUID fails.
	 */
	public static final String VM_UUID_REGEX = "^(([0-9a-f]){8}(-([0-9a-f]){4}){3}-([0-9a-f]){12})$";
	
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
	
	@Override
	protected String transformUUID(VMBO oldAgentLayer, String uuid) throws SlmException {
		Pattern pattern = Pattern.compile(VM_UUID_REGEX);
		Matcher matcher = pattern.matcher(uuid);
		// matches() tests the whole string, so a valid UUID followed by extra characters is also
		// rejected.
		if (!matcher.matches()) {
		    throw new SlmException("CODVN0001E");
		}
		return uuid;
	}
	
	@Override
	protected boolean verifyVersion(AgentBO agent) throws SlmException {
	    return Version.compareVersion("7.5.0.10", agent.getVersion()) <= 0;
	}
}
