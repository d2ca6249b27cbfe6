/*
 * Removes a standalone host of a type in typesToDelete when a clustered host with the same
 * external id has already been seen. It depends on the base walk visiting all clustered hosts
 * before root-level ones, so the id list is complete by the time standalone hosts are checked.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.List;

public class DeleteStandaloneIncompleteHierarchies extends AbstractPreprocessor {

	private List<String> hostsUUIDs = new ArrayList<String>();	
	
	private List<VirtualizationType> typesToDelete = new ArrayList<VirtualizationType>();
	
	public DeleteStandaloneIncompleteHierarchies() {
		typesToDelete.add(VirtualizationType.VMWARE_V_SPHERE);
		typesToDelete.add(VirtualizationType.WCA_V_SPHERE);
		typesToDelete.add(VirtualizationType.MICROSOFT_HYPER_V);
		typesToDelete.add(VirtualizationType.KVM_RHEVM);
	}

	protected boolean processHost(Host host, Cluster parentCluster) {
		if (parentCluster != null) {
			// Clustered hosts of any type are recorded here and are never removed by this class.
			hostsUUIDs.add(host.getExtId());
			return true;
		}
		else {
			if (hostsUUIDs.contains(host.getExtId()) && typesToDelete.contains(host.getType())) {
				root.remove(host);
				trace.jdebug("processHost", "removing host " +host.getExtId());
				return false;
			}
			return true;
		}
	}
}
