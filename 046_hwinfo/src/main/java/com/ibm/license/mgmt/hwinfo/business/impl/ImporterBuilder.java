package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;

/**
 * This object stores one part of a built computer. The build method compares that part with what
 * the database holds for the computer and creates, updates or deletes rows to match.
 */
abstract class ImporterBuilder {

    /**
     * Stores the part of the computer that this importer handles.
     * @param agentState state of the agent that sent the scan
     * @param computer computer built from the scan
     * @throws HardwareInventoryManagerException if a problem occurs while interacting with the database
     */
    abstract void build(AgentStateProperties agentState, HeavyComputerProperties computer)
            throws HardwareInventoryManagerException;

}
