/*
 * Finds or creates the stored cluster record for a Hyper-V cluster, keyed by a combined name, and
 * ties any new record to the current VM manager before saving it.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv;

import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeClusterStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;

public class HyperVClusterStrategy extends MergeClusterStrategy {

	final static String COPYRIGHT = 
        "(C) Copyright Northwind Software 2001,2010. All rights reserved.";

	@Override
	protected ClusterBO retrieveCluster(Cluster cluster)
	        throws SlmException {
		// The key joins external id and name with a bar, so ext id "c1" and name "Prod" give
		// "c1|Prod"; changing either part yields a different key and so a new record.
		String name = cluster.getExtId() + Character.valueOf('|') + cluster.getName();
		ClusterBO clusterBO = ClusterBO.findByName(name);
		if (clusterBO == null) {
			clusterBO = new ClusterBO();
			clusterBO.setName(name);
			clusterBO.setVmManagerId(manager.getOid());
			clusterBO.save();
		}
		return clusterBO;
	}
}
