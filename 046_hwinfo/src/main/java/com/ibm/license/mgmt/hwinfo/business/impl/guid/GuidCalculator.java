package com.ibm.license.mgmt.hwinfo.business.impl.guid;

import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;

/**
 * Interface for objects that actually compute
 * a GUID for a heavy-weight computer system
 */
public interface GuidCalculator {

	/**
	 * Computes a GUID based on the rule implemented by this object 
	 * @param heavy properties of the computer for which we compute GUID
	 * @return the hex String of resulting GUID value, or null if error
	 */
	public String calculateGuid(HeavyComputerProperties heavy);
	
	/**
	 * @return type of the GUID rule this class is implementing
	 */
	public Integer getGuidType();
}
