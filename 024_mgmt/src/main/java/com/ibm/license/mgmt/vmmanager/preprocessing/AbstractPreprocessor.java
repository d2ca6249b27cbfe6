/*
 * Provides a template for passes that walk a Root model. preprocess visits every cluster's hosts,
 * then the hosts attached directly to the root, calling processGuest on each guest before
 * processHost on its host, and ends with preprocessFinished. Subclasses override these hooks to
 * inspect or prune the tree, and use the root field to detach hosts that have no cluster. Each
 * level is iterated over a copy of its collection, so a hook may remove the current element from
 * its parent without disturbing the walk.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPreprocessor {

	/**
	 * Set by preprocess or by setRoot. Hooks use it to remove hosts whose parent cluster is null.
	 */
	protected Root root;
	
	protected TraceHandler.TraceFeeder trace = null;

	public AbstractPreprocessor() {
		trace = new TraceHandler.TraceFeeder(this.getClass());
	}
	
	/**
	 * Lets a container give the tree to child preprocessors whose own preprocess is never run, so
	 * their root is set before their hooks fire.
	 */
	public void setRoot(Root root) {
		this.root = root;
	}

	public void preprocess(Root root) {
		trace.jdebug("preprocess", "preprocessing started");
		this.root = root;
		List<Cluster> clusters = new ArrayList<Cluster>(root.getClusters());
		for (Cluster cluster : clusters) {
			List<Host> hosts = new ArrayList<Host>(cluster.getHosts());
			for (Host host : hosts) {
				List<Guest> guests = new ArrayList<Guest>(host.getVMs());
				for (Guest guest : guests) {
					// Guests are handled before their host, so a host hook sees any guests that
					// guest hooks already removed. The boolean results are ignored at this level.
					processGuest(guest, host, cluster);
				}
				processHost(host, cluster);
			}
		}
		// Hosts hanging directly off the root are walked second and receive a null parent cluster.
		// Hooks rely on that null to decide whether to remove the host from the root or from a
		// cluster.
		List<Host> hosts = new ArrayList<Host>(root.getHosts());
		for (Host host : hosts) {
			List<Guest> guests = new ArrayList<Guest>(host.getVMs());
			for (Guest guest : guests) {
				processGuest(guest, host, null);
			}
			processHost(host, null);
		}
		// Runs once, after both walks, so subclasses that only collect data during the walk can
		// apply their changes here.
		preprocessFinished();
		trace.jdebug("preprocess", "preprocessing started");
	}

	protected boolean processCluster(Cluster cluster) {
		return true;
	}

	protected void preprocessFinished() {

	}

	/**
	 * 
	 * @param host
	 * @param parentCluster
	 *            the cluster in which this host appears, or
	 *            <code>null</code> if the host is not a child of any cluster
	 * @return <code>true</code> if any subsequent processors can process this
	 *         host, <code>false</code> otherwise
	 */
	protected boolean processHost(Host host, Cluster parentCluster) {
		return true;
	}

	/**
	 * 
	 * @param guest
	 * @param parentHost
	 * @param parentCluster
	 *            the cluster in which the parent appears, or
	 *            <code>null</code> if the parent host is not a child of any
	 *            cluster
	 * @return <code>true</code> if any subsequent processors can process this
	 *         guest, <code>false</code> otherwise
	 */
	protected boolean processGuest(Guest guest, Host parentHost, Cluster parentCluster) {
		return true;
	}

}
