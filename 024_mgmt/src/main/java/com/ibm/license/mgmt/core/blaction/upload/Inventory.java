/*
 * Holds the result of building an inventory: the list of per-agent inventory entries and, for each
 * shared-disk mount point, the list of shared-disk inventory entries. The constructor stores both
 * given collections as they are, and the getters return those same references. Changes made
 * through a getter are therefore seen by every holder of this object.
 */
package com.ibm.license.mgmt.core.blaction.upload;

import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;

import java.util.List;
import java.util.Map;

/**
 * Class to store inventory.
 */
public class Inventory {

    /** Variable COPYRIGHT */
    static final String COPYRIGHT =

    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private List<AgentInventoryBO> agentInventory = null;

    /**
     * Keys are the mount-point strings a signature path was matched to, each with the entries
     * collected for that disk.
     */
    private Map<String, List<SharedDiskInvBO>> sharedDiskInventory = null;

    public Inventory(List<AgentInventoryBO> agentInventory,
            Map<String, List<SharedDiskInvBO>> sharedDiskInventory) {
        super();
        this.agentInventory = agentInventory;
        this.sharedDiskInventory = sharedDiskInventory;
    }

    public List<AgentInventoryBO> getAgentInventory() {
        return agentInventory;
    }

    public Map<String, List<SharedDiskInvBO>> getSharedDiskInventory() {
        return sharedDiskInventory;
    }
}
