/*
 * Removes hosts whose external id is null or empty, from their cluster or, when standalone, from
 * the root. It returns false so later batched processors skip the host. Guest hooks have already
 * seen that host's guests, because the walk visits guests first.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;

public class DeleteHostsWithNullUUID extends AbstractPreprocessor {

	protected boolean processHost(Host host, Cluster parentCluster) {
		if (host.getExtId() == null || host.getExtId().isEmpty()) {
			if (parentCluster != null) {
				parentCluster.remove(host);
				trace.jdebug("processHost", "removing host " +host.getExtId() +" from cluster " + parentCluster.getExtId());
			}
			else {
				root.remove(host);
				trace.jdebug("processHost", "removing host " +host.getExtId());
			}
			return false;
		}
		else
			return true;
	}
}
