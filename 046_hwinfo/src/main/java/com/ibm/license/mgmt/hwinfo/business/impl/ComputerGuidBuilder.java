package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.business.impl.guid.GuidCalculator;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;

/**
 * 
 * Computer guid builder object
 */
class ComputerGuidBuilder extends Builder
{
	private GuidCalculator guidCalculator = null;
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Only the calculator is kept. The GUID is derived from the computer fields set by the
	 * builders that run before this one.
	 */
	ComputerGuidBuilder (AgentStateProperties agentState, DocumentRoot root, GuidCalculator guidCalculator)
	{
		this.guidCalculator = guidCalculator;
	}

	/**
	 * Builds this specific object through parser and returns the computer object updated
	 * @param computer computer object
	 * @return updated computer object
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer)
	{
		// The GUID and its type are set together, so the stored type always matches the rule that
		// produced the value.
		computer.setGuid(guidCalculator.calculateGuid(computer));
		computer.setGuidType(guidCalculator.getGuidType());
		
        return computer;
	}
}
