package com.ibm.license.mgmt.core.blaction.upload;

import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;

import java.util.List;
import java.util.Map;

/**
 * This class is used in the process of upload use signatures .
 */
public class Inventory {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * Entries built in Util.getInventory, one per agent-side signature that passed the platform
	 * and scope check.
	 */
	private List<AgentInventoryBO> agentInventory=null;
	
	/**
	 * Keyed by the shared disk mount point that getMountPoint returned, always ending with a
	 * slash.
	 */
	private Map<String, List<SharedDiskInvBO>> sharedDiskInventory=null;
	
	/**
	 * Constructor. Creates a new Inventory object with inventory which agent
	 * verified with signatures and shared disk inventory list.
	 * @param agentInventory list with inventory which agent verified with signatures.
	 * @param sharedDiskInventory list with inventory which agent verified with signatures
	 * over a shared disk.
	 */
	public Inventory(List<AgentInventoryBO> agentInventory, Map<String, List<SharedDiskInvBO>> sharedDiskInventory) {
		super();
		// Both collections are stored and returned as passed, not copied, so callers share them.
		this.agentInventory = agentInventory;
		this.sharedDiskInventory = sharedDiskInventory;
	}

	/**
	 * Gets the inventory which agent verified with signatures.
	 * @return the inventory which agent verified with signatures.
	 */
	public List<AgentInventoryBO> getAgentInventory() {
		return agentInventory;
	}

	/**
	 * Gets the inventory list which agent verified with signatures over a shared disk.
	 * @return the inventory list which agent verified with signatures over a shared disk.
	 */
	public Map<String, List<SharedDiskInvBO>> getSharedDiskInventory() {
		return sharedDiskInventory;
	}

}
