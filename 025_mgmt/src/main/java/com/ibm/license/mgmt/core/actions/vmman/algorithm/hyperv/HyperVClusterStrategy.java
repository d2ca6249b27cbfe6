/*
 * Finds or creates the stored cluster record for a Hyper-V cluster by a key built from its
 * external id and name.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.hyperv;

import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeClusterStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;

public class HyperVClusterStrategy extends MergeClusterStrategy {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. " //$NON-NLS-1$
			+ "2001,2010. All rights reserved."; //$NON-NLS-1$

	@Override
	protected ClusterBO retrieveCluster(Cluster cluster) throws SlmException {
		// The key joins external id and name with '|', so extId "c1" and name "Prod" give
		// "c1|Prod"; renaming the cluster yields a new key and a new record.
		String clusterName = cluster.getExtId()
				+ String.valueOf('|')
				+ cluster.getName();
		ClusterBO bo = ClusterBO.findByName(clusterName);
		if (bo == null) {
			bo = new ClusterBO();
			bo.setName(clusterName);
			// A new record is linked to the current manager.
			bo.setVmManagerId(manager.getOid());
			bo.save();
		}
		return bo;
	}
}
