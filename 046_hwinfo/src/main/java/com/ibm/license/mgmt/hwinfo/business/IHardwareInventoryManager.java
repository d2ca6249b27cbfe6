package com.ibm.license.mgmt.hwinfo.business;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;

import java.io.InputStream;
import java.util.Date;

/**
 * 
 * This is the main business interface of the Hardware Inventory Manager. It 
 * contains the names and the declarations for methods describing the basic
 * behaviour of this business.
 *  
 */
public interface IHardwareInventoryManager {
	
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	 * The Hardware Inventory Manager Service uses a settable rule
	 * to calculate the GUID property in the Computer table.
	 * This GUID must have a certain precision; an inapropriate rule 
	 * would cause duplication of inventories for the same computer
	 * or, even worse, inventories of two different computers
	 * would have the same GUID value. This method is used for
	 * rule validation.
	 * @param guidRule rule used to calculate the GUID
	 * @return true if the guidRule is valid; false otherwise
	 */
	public boolean validateGuidRule(String guidRule);
	
	/**
	 * Processes the hardware inventory read from the stream for the given agent, with guidRule
	 * deciding how the computer GUID is derived. Any failure reaches the caller as a
	 * HardwareInventoryManagerException.
	 */
	public Date processInventory(AgentStateProperties agentState, InputStream inventory, String guidRule) throws HardwareInventoryManagerException;
}
