/*
 * Maps a VM manager type to a root strategy wired with cluster, host and guest strategies. vSphere
 * uses the base merge classes, Hyper-V its own three, and WCA a WCA root with the base cluster
 * strategy. Each call builds new instances, so no strategy state is shared between calls.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVClusterStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv.HyperVHostStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCAGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCAHostStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.wca.WCARootStrategy;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * Creates the merging strategy required for a given VM manager type.
 */
public class StrategyFactory {

	static final String COPYRIGHT   = "(C) Copyright Example Corp 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * @param type
	 *            VM manager type
	 * @return matching strategy
	 */
	public static MergeRootStrategy createStrategy(VMManagerBO.VMManagerType type) {
		switch (type) {
		case VMWARE_V_SPHERE:
			return new MergeRootStrategy(new MergeClusterStrategy(), new MergeHostStrategy(), new MergeGuestStrategy());
        case MICROSOFT_HYPER_V:
            return new MergeRootStrategy(new HyperVClusterStrategy(), new HyperVHostStrategy(), new HyperVGuestStrategy());
		case WCA:
			// WCA keeps the base cluster strategy but swaps in its own root, host and guest
			// strategies.
			return new WCARootStrategy(new MergeClusterStrategy(), new WCAHostStrategy(), new WCAGuestStrategy());
		// A type with no case fails here; the assert only fires when assertions are enabled, so
		// the throw makes sure an AssertionError is raised either way.
		default:
			assert false : "One of the strategies is not handled";
			throw new AssertionError("One of the strategies is not handled properly");
		}
	}
}
