/*
 * Picks the merge strategy for data collected from a virtual machine manager, based on the
 * manager's type. Each strategy is a root strategy built from separate cluster, host and guest
 * strategies. Each call builds new instances and shares no state between calls. A null type fails
 * the switch with a NullPointerException.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVClusterStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVHostStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.kvm.rhevm.RhevMGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCAGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCAHostStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCARootStrategy;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

/**
 * Simple factory that based on type of vm manager decides which strategy
 * for results marshalling should be used.
 */
public class StrategyFactory {
    
    /**
     * Copyright.
     */
    static final String COPYRIGHT =
            "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    
    /**
     * Trace.
     */
    protected TraceHandler.TraceFeeder trace =
            new TraceHandler.TraceFeeder(getClass());
    
    /**
     * Creates strategy for merging data collected from manager, based on 
     * given type.
     * @param type Type of virtual machine manager
     * @return MergeRootStrategy
     */
    public static MergeRootStrategy createStrategy(VMManagerConstants.VMManagerType type) {
        switch (type) {
        case VMWARE_V_SPHERE:
            // vSphere uses the generic merge strategy at all three levels.
            return new MergeRootStrategy(new MergeClusterStrategy(),
                    new MergeHostStrategy(), new MergeGuestStrategy());
        case MICROSOFT_HYPER_V:
            // Hyper-V replaces the strategies at all three levels.
            return new MergeRootStrategy(new HyperVClusterStrategy(), 
                    new HyperVHostStrategy(), new HyperVGuestStrategy());
        case WCA:
            // WCA uses its own root subclass and keeps only the generic cluster strategy.
            return new WCARootStrategy(new MergeClusterStrategy(),
                    new WCAHostStrategy(), new WCAGuestStrategy());
        case KVM_RHEV_M:
            // RHEV-M differs from the generic set only at the guest level.
            return new MergeRootStrategy(new MergeClusterStrategy(),
                    new MergeHostStrategy(), new RhevMGuestStrategy());
        default:
            // The assert fires only when assertions are enabled, so the throw below still stops
            // any unlisted type and gives the method a result on every path.
            assert false : "One of the strategies is not handled";
            throw new AssertionError("One of the strategies is not handled properly");
        }
    }   
}
