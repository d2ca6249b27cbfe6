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
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. " //$NON-NLS-1$
			+ "2001,2010. All rights reserved."; //$NON-NLS-1$

	@Override
	protected NodeBO retrieveNode(Host host, ClusterBO newCluster, Date scanTime) throws SlmException {	
		// Nodes are keyed by a hash of the host ext id, not by host name, so a renamed host still
		// finds its existing node.
		String hash = SlmUtility.generateHash(host.getExtId());
		
		NodeBO node = NodeBO.findByHash(hash);
		
		// Create a node only if no node with this hash exists yet
		if (node == null) {
			node = new NodeBO();
			node.setCustomerOid(manager.getCustomerId());
			node.setHardwareManufacturer(host.getVendor());
			node.setHardwareModel(host.getModel());
			node.setHash(hash);
			node.setName(host.getHostName());
			node.setPlatform("x86"); //$NON-NLS-1$
			node.setVmManagerId(manager.getOid());
			node.setCreationTime(node.getPluginTime());
			node.save();
		} else {
			// Update name
			if ((node.getName() != null) && (node.getName().equals(host.getHostName()) == false)) {
				node.setName(host.getHostName());
				node.setTag(NodeBO.getNodeTagTemplate());
				node.save();
			}
		}
		
		// Cluster the node is currently attached to
		ClusterBO oldClusterAttached = ClusterBO.getAttachedCluster(node);

		// Try to find cluster based on preprocess rules (standalone host also clustered)
		PreprocessRulesBO rule = new PreprocessRulesBO();
		// A non-null result means a preprocess rule puts this standalone Hyper-V host into the
		// named cluster.
		String clusterName = rule.checkIfStandaloneHostAlsoClusteredV(host.getExtId(), new String[] {VirtualizationType.MICROSOFT_HYPER_V.getText()});

		// A host reported without a cluster stays attached only when the old cluster's name
		// contains the rule's cluster name. For example, old "c1|Prod" with rule name "Prod" is
		// kept.
		if (newCluster == null && oldClusterAttached != null) {
			// Keep the attachment if the standalone host is also clustered under the old cluster
			if (clusterName == null || (clusterName != null && !oldClusterAttached.getName().contains(clusterName))) {
				// Host no longer belongs to any cluster
				oldClusterAttached.detachNode(node, scanTime.getTime());
			}
		} else {
			// Attachment changes only when the cluster differs. The node is detached from the old
			// cluster before it is attached to the new one, and both steps use the scan time. When
			// both clusters are null, nothing changes.
			if ((newCluster != null) && (newCluster.equals(oldClusterAttached) == false)) {
				if (oldClusterAttached != null) {
					oldClusterAttached.detachNode(node, scanTime.getTime());
				}
				newCluster.attachNode(node, scanTime.getTime());
				trace.jlog("retrieveNode", String.format("New host %s found in scope of cluster %s in VM manager %s", host.getHostName(), newCluster.getName(), manager.getHostName())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return node;
	}
}
