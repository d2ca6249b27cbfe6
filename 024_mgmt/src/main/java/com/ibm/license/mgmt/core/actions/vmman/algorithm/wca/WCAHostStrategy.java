/*
 * Resolves nodes for WCA hosts: vSphere hosts use the inherited logic, while other types are only
 * looked up by hash of external id, never created or attached to a cluster.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.wca;

import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeHostStrategy;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.Date;

public class WCAHostStrategy extends MergeHostStrategy {

	@Override
	protected NodeBO retrieveNode(Host host, ClusterBO cluster, Date date)
	        throws SlmException {
		if (host.getType() == VirtualizationType.WCA_V_SPHERE) {
			return super.retrieveNode(host, cluster, date);
		} else {
			String hash = SlmUtility.generateHash(host.getExtId());
			NodeBO nodeBO =  NodeBO.findByHash(hash);
			// A missing node is returned as null; a found node with a changed non-null name is
			// renamed, its tag reset and saved.
			if (nodeBO != null) {
				if (nodeBO.getName() != null && !nodeBO.getName().equals(host.getHostName())) {
					nodeBO.setName(host.getHostName());
					nodeBO.setTag(NodeBO.getNodeTagTemplate());
					nodeBO.save();
				}
			}
			return nodeBO;
		}
	}

}
