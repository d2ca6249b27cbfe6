/*
 * Removes every host whose connection state is DISCONNECTED, from its cluster or, for a standalone
 * host, from the root. It returns false so that batched processors after it skip that host.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;

public class DeleteDisconnectedHosts extends AbstractPreprocessor {

	protected boolean processHost(Host host, Cluster parentCluster) {
		if (host.getConnectionState().equals(Host.ConnectionState.DISCONNECTED)) {
			if (parentCluster != null) {
				parentCluster.remove(host);
				trace.jdebug("processHost", "removing host " +host.getExtId() +" from cluster: " + parentCluster.getExtId());
			}
			else {
				root.remove(host);
				trace.jdebug("processHost", "removing host " +host.getExtId());
			}
			return false;
		}
		return true;
	}
}
