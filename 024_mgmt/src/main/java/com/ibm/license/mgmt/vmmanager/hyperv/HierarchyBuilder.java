package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for containing the Hyper-V hierarchy. It contains only
 * methods for model objects creation and composition and Hyper-V specific processing.
 * Such filtering is required because in case of clusters Hyper-V returns all guest's,
 * independent of their host location. Due to this, GUID's returned during cluster request
 * should be filtered.
 * 
 */
public class HierarchyBuilder {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	
	private Root root;
	/**
	 * Null until set; while null every guest goes to disconnectHost.
	 */
	private Set<String> clusterGuestsIds;


	public HierarchyBuilder(Root root) {

		this.root = root;
		root.setType(VirtualizationType.MICROSOFT_HYPER_V);
	}

	/*
	 * Adds the cluster to the root of the hierarchy and sets the root as its
	 * parent.
	 */
	public void addCluster(Cluster cluster) {
		root.add(cluster);
		cluster.setParent(root);
	}

	public void addClusterHost(Cluster cluster, Host host) {
		cluster.add(host);
	}

	/*
	 * Adds a cluster host known only by its id, used when traversing the
	 * cluster hosts is not allowed.
	 */
	public void addClusterHost(Cluster cluster, String hostExtId) {
		
		trace.entry("addClusterHost");

		Host hypervHost = new Host();
		hypervHost.setExtId(hostExtId);
		hypervHost.setType(VirtualizationType.MICROSOFT_HYPER_V);
		cluster.add(hypervHost);
		
		trace.exit("addClusterHost");
	}

	public void addStandaloneHost(Host host) {
		root.add(host);
	}

	/**
	 * Guests whose id is in clusterGuestsIds go to this host and leave the set, so a later host
	 * never claims them again. All other guests go to disconnectHost.
	 */
	public void addHostGuests(Host host, Map<String, Guest> vms) {

		trace.entry("addHostGuests");

		Host disconnectHost = null;
		if (host.getParent() instanceof Root) {
			disconnectHost = host;
		} else {
			// A clustered host is cloned so guests outside the cluster list stay off the host held
			// by the cluster.
			disconnectHost = (Host) host.clone();
		}
		for (Map.Entry<String, Guest> vm : vms.entrySet()) {
			if (clusterGuestsIds != null
					&& clusterGuestsIds.contains(vm.getKey())) {
				host.add(vm.getValue());
				clusterGuestsIds.remove(vm.getKey());
			} else {
				disconnectHost.add(vm.getValue());
			}
		}
		// The copy gets root as parent only when it received at least one guest.
		if (disconnectHost.getVMs().size() != 0) {
			disconnectHost.setParent(root);
		}
		trace.exit("addHostGuests");
	}

	public void setClusterGuestsIds(Set<String> clusterGuestsIds) {
		this.clusterGuestsIds = clusterGuestsIds;
	}

}
