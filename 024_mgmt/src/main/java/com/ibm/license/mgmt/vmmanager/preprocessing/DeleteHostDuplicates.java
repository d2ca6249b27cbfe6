/*
 * Keeps the first host visited for each external id and removes later hosts of the types in
 * typesToDelete from their cluster or from the root. Because the walk visits clustered hosts
 * before standalone ones, a clustered copy is kept over a standalone one.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.List;

public class DeleteHostDuplicates extends AbstractPreprocessor {
	
	private List<String> hostsUUIDs = new ArrayList<String>();	
	
	private List<VirtualizationType> typesToDelete = new ArrayList<VirtualizationType>();

	public DeleteHostDuplicates() {
		typesToDelete.add(VirtualizationType.VMWARE_V_SPHERE);
		typesToDelete.add(VirtualizationType.WCA_V_SPHERE);
		typesToDelete.add(VirtualizationType.KVM_RHEVM);
		
	}
	
	protected boolean processHost(Host host, Cluster parentCluster) {
			// Ids are recorded for hosts of every type. A later host of a listed type is therefore
			// removed even when the first host with that id was of another type.
			if (hostsUUIDs.contains(host.getExtId()) && typesToDelete.contains(host.getType())) {
				if (parentCluster == null) {
					root.remove(host);
					trace.jdebug("processHost", "removing host " +host.getExtId());
				}
				else {
					parentCluster.remove(host);
					trace.jdebug("processHost", "removing host " +host.getExtId()+", parent: "+parentCluster.getExtId());
				}
				return false;
			}
			else {
				// Re-adding an id that is already in the list, as happens for a repeated host of
				// an unlisted type, only makes the list longer.
				hostsUUIDs.add(host.getExtId());
				return true;
			}
	}
}
