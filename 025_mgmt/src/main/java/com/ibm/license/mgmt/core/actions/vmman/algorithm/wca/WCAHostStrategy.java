/*
 * Resolves the stored node for a WCA host. vSphere hosts use the parent's lookup. Other types only
 * look up an existing node by the hash of the host's external id and never create one. A found
 * node is renamed when the reported host name differs.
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
	protected NodeBO retrieveNode(Host host, ClusterBO newCluster, Date scanTime) throws SlmException {
		if (host.getType() == VirtualizationType.WCA_V_SPHERE) {
			return super.retrieveNode(host, newCluster, scanTime);
		} 
		
		String hash = SlmUtility.generateHash(host.getExtId());
		
		NodeBO node = NodeBO.findByHash(hash);
		
		// A null result signals that the host is not known.
		if (node == null) {
			// node doesn't exist in the system
			return null;
		}
		
		// update name
		if ((node.getName() != null) && (node.getName().equals(host.getHostName()) == false)) {
			// Reached only when the stored name is non-null and differs, so a node with a null
			// name keeps it. Renaming also resets the tag to the template before saving.
			node.setName(host.getHostName());
			node.setTag(NodeBO.getNodeTagTemplate());
			node.save();
		}
		
		return node;
	}
}
