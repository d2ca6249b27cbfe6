/*
 * Cleans up MICROSOFT_HYPER_V hosts in two walks over the same root. The first walk groups those
 * hosts by external id and, once the walk ends, keeps one host per id and removes the others from
 * their cluster or the root. The second walk moves each such host from any later cluster that
 * shares an external id with an earlier cluster into that earlier cluster, then removes the later
 * clusters from the root.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreprocessHyperV extends AbstractPreprocessor {
	
	/**
	 * New inner instances are created on each call, so no collected state carries over. Deletion
	 * must finish before reattachment so that removed hosts are not moved.
	 */
	@Override
    public void preprocess(Root root){
		new DeleteIncompleteAndDuplicatedHosts().preprocess(root);
		new ReattachAllHosts().preprocess(root);
	}

	private class DeleteIncompleteAndDuplicatedHosts extends AbstractPreprocessor {
		/**
		 * Records the parent cluster of each clustered host so preprocessFinished knows where to
		 * detach it from. Standalone hosts are absent and look up as null.
		 */
		private Map<Host, Cluster> hostsParents = new HashMap<Host, Cluster>();
		private Map<String, List<Host>> hostsWithSameExtId = new HashMap<String, List<Host>>();
		
		@Override
		protected boolean processHost(Host host, Cluster parentCluster) {
			if(host.getType().equals(VirtualizationType.MICROSOFT_HYPER_V)){
				// The group list for an id is created on the first host seen with that id.
				if (hostsWithSameExtId.get(host.getExtId()) == null) hostsWithSameExtId.put(host.getExtId(), new ArrayList<Host>());
				if (parentCluster != null) hostsParents.put(host, parentCluster);
				// hosts without a host name go first, so the last one kept is a complete one
				if (host.getHostName() != null && !host.getHostName().isEmpty()) hostsWithSameExtId.get(host.getExtId()).add(host);
				else hostsWithSameExtId.get(host.getExtId()).add(0, host);
			}
			return true;
		}
		
		@Override
		protected void preprocessFinished() {
			for (List<Host> similarHosts: hostsWithSameExtId.values()) {
				if(similarHosts.size() > 1){
					// Every element except the last is removed. For example, visiting named1, then
					// an unnamed host, then named2 builds the list [unnamed, named1, named2], so
					// named2 is kept.
					for(int i = 0; i < similarHosts.size()-1; ++i) {
						Host host = similarHosts.get(i);
						// A null parent means the host hangs directly off the root.
						Cluster parent = hostsParents.get(host);
						if (parent != null) {
							parent.remove(host);
							trace.jdebug("preprocessFinished", "found and removed " + host.getExtId()
									   + ", parent cluster was: " + parent.getExtId());
						} else {
							root.remove(host);
							trace.jdebug("preprocessFinished", "found and removed " + host.getExtId());
						}
					}		
				}	
			}
		}
	}

	private class ReattachAllHosts extends AbstractPreprocessor {
		/**
		 * Maps a cluster external id to the distinct cluster objects seen with it, in visit order.
		 * The first entry is the target that hosts are moved into.
		 */
		Map<String, List<Cluster>> duplicatedClusters = new HashMap<String, List<Cluster>>();
		@Override
		protected boolean processHost(Host host, Cluster parentCluster) {
			if (host.getType().equals(VirtualizationType.MICROSOFT_HYPER_V) &&
				parentCluster != null) {
				List<Cluster> clustersWithSameUUID = duplicatedClusters.get(parentCluster.getExtId());
				// A host inside the first cluster with a given id finds an empty or missing list
				// and stays where it is. Hosts inside later clusters with that id are moved into
				// the first cluster.
				if (clustersWithSameUUID != null && clustersWithSameUUID.size() > 0) {
					parentCluster.remove(host);
					clustersWithSameUUID.get(0).add(host);
				}
				

				// The current cluster is registered after the move check, so the first cluster
				// with an id is always at index 0.
				if (duplicatedClusters.get(parentCluster.getExtId()) == null)
					duplicatedClusters.put(parentCluster.getExtId(), new ArrayList<Cluster>());
				if (!duplicatedClusters.get(parentCluster.getExtId()).contains(parentCluster))
					duplicatedClusters.get(parentCluster.getExtId()).add(parentCluster);
			}
			return true;
		}
		
		@Override
		protected void preprocessFinished() {
			for (List<Cluster> duplicates : duplicatedClusters.values()) {
				if (duplicates.size() > 1) {
					// Index 0 is the cluster that received the hosts. Every later entry is
					// detached from the root.
					for (int i = 1; i < duplicates.size(); i++) {
						root.remove(duplicates.get(i));
						trace.jdebug("preprocessFinished", "removed duplicated cluster "
								+ duplicates.get(i).getExtId() +", it contained "+ 
								duplicates.get(i).getHosts().size() +" hosts (should be 0)" );
					}
				}
			}
		}
	}	
}
