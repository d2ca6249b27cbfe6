/*
 * Resolves the node for a Hyper-V host and keeps its cluster membership current. The node is found
 * by a hash of the host's external id or created and saved if absent. A known node whose name
 * changed gets the new name and a fresh tag. Then the node is detached from, moved to, or attached
 * to a cluster depending on the given cluster and the one it is attached to now.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv;

import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.virt.PreprocessRulesBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeHostStrategy;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.Date;

public class HyperVHostStrategy extends MergeHostStrategy {

	final static String COPYRIGHT = 
        "(C) Copyright Northwind Software 2001,2010. All rights reserved.";

	@Override
	protected NodeBO retrieveNode(Host host, ClusterBO clusterBO,
	        Date processingDate) throws SlmException {

		// Matching by hashed external id means a host rename does not create a second node.
		String hash = SlmUtility.generateHash(host.getExtId());
		NodeBO nodeBO =  NodeBO.findByHash(hash);
		if (nodeBO == null) {
			nodeBO = new NodeBO();
			nodeBO.setCustomerOid(manager.getCustomerId());
			nodeBO.setHardwareManufacturer(host.getVendor());
			nodeBO.setHardwareModel(host.getModel());
			nodeBO.setHash(hash);
			nodeBO.setName(host.getHostName());
			nodeBO.setPlatform("x86");
			nodeBO.setVmManagerId(manager.getOid());
            nodeBO.setCreationTime(nodeBO.getPluginTime());
			nodeBO.save();
		} else {
		    // A stored null name is left alone; only a differing non-null name triggers the rename
		    // and tag reset.
		    if (nodeBO.getName() != null && !nodeBO.getName().equals(host.getHostName())) {
		        nodeBO.setName(host.getHostName());
		        nodeBO.setTag(NodeBO.getNodeTagTemplate());
		        nodeBO.save();
		    }
		}

		ClusterBO attachedClusterBO = ClusterBO.getAttachedCluster(nodeBO);
		String standaloneClusterName = new PreprocessRulesBO().checkIfStandaloneHostAlsoClusteredV(host.getExtId(),
				new String[]{VirtualizationType.MICROSOFT_HYPER_V.getText()});
		// With no current cluster, the node stays attached only when the standalone rule returns a
		// name contained in the attached cluster's name; a null result or no match detaches it at
		// the processing time.
		if (clusterBO == null && attachedClusterBO != null) {
			// Node previously belonged to a cluster, but now it is not a part of an active cluster and need to be detached
			if(standaloneClusterName == null ||
					(standaloneClusterName != null && !attachedClusterBO.getName().contains(standaloneClusterName))){
				attachedClusterBO.detachNode(nodeBO, processingDate.getTime());
			}
		} else if (clusterBO != null && !clusterBO.equals(attachedClusterBO)) {
			// Reached when the host now belongs to a cluster other than the attached one; the old
			// link is closed before the new one opens, both at the same timestamp, and the move is
			// traced.
			if (attachedClusterBO != null) {
				attachedClusterBO.detachNode(nodeBO, processingDate.getTime());
			}
			clusterBO.attachNode(nodeBO, processingDate.getTime());
			trace.jlog("retrieveNode", String.format(
			        "New host %s found in scope of cluster %s in VM manager %s"
			        , host.getHostName(), clusterBO.getName(), manager.getHostName()));
		}
		return nodeBO;
	}
}
