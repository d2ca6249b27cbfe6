package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Set;

/**
 * Bean which gives information about agents having an inconsistent software scan
 */
public class AgentsWithInconsistentSwScanBean {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private Set<Long> agentsWithInconsistentSwScan;

    /**
     * The set is kept as given, so later changes by the caller change the results. A null set
     * makes both checks throw NullPointerException.
     */
    public AgentsWithInconsistentSwScanBean(Set<Long> agentsWithInconsistentSwScan) {
        this.agentsWithInconsistentSwScan = agentsWithInconsistentSwScan;
    }

    /**
     * Checks if the instance is linked to an agent without an inconsistent software scan.
     * @param instance an instance bean of a report
     * @return true if the agent of the instance has no inconsistent software scan
     */
    public boolean hasInstanceConsistentData(AuditReportDetailsInstanceBean instance) {
        // True when the instance's agent id is not in the set. An empty set makes every instance
        // consistent.
        return !agentsWithInconsistentSwScan.contains(instance.getAgentId());
    }

    /**
     * Checks if the partition is linked to an agent without an inconsistent software scan.
     * @param partition a partition bean of a report
     * @return true if the agent of the partition has no inconsistent software scan
     */
    public boolean hasInstanceConsistentData(STGAuditReportPartitionBean partition) {
        // Same rule for report partitions, using the partition's agent id.
        return !agentsWithInconsistentSwScan.contains(partition.getAgentId());
    }
}
