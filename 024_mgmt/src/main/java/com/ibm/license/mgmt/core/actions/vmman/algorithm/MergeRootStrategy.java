/*
 * Runs a merge from the root of a VM manager's model: clusters go to the cluster strategy, then
 * hosts outside any cluster go to the host strategy with no cluster context. The constructor
 * chains cluster to host to guest strategy so each level hands its children to the next. The
 * manager, root and first-valid-date setters pass the same value to all three, so they must be
 * called before process, which reads the root.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;

public class MergeRootStrategy extends AbstractMergingStrategy {

	static final String COPYRIGHT   = "(C) Copyright Example Corp 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected MergeClusterStrategy clusterStrategy;
	protected MergeHostStrategy hostStrategy;
	protected MergeGuestStrategy guestStrategy;
	protected Date firstValidDate;

	public MergeRootStrategy(MergeClusterStrategy clusterStrategy, MergeHostStrategy hostStrategy,
			MergeGuestStrategy guestStrategy) {
		this.clusterStrategy = clusterStrategy;
		// The host and guest instances given here are the same ones the cluster pass delegates to,
		// so their state carries over between levels.
		this.clusterStrategy.setHostStrategy(hostStrategy);
		this.hostStrategy = hostStrategy;
		this.hostStrategy.setGuestStrategy(guestStrategy);
		this.guestStrategy = guestStrategy;
	}

	@Override
	public void setVMManager(VMManagerBO manager) {
		super.setVMManager(manager);
		clusterStrategy.setVMManager(manager);
		hostStrategy.setVMManager(manager);
		guestStrategy.setVMManager(manager);
	}

	public void setFirstValidDate(Date firstValidDate) {
		this.firstValidDate = firstValidDate;
		clusterStrategy.setFirstValidDate(firstValidDate);
		hostStrategy.setFirstValidDate(firstValidDate);
		guestStrategy.setFirstValidDate(firstValidDate);
	}

	@Override
	public void setRoot(Root root) {
		super.setRoot(root);
		clusterStrategy.setRoot(root);
		hostStrategy.setRoot(root);
		guestStrategy.setRoot(root);
	}

	public void process(Date currentTime) throws SlmException {
		clusterStrategy.process(root.getClusters(), currentTime);

		// Clears the cluster, cluster object and cluster layer left by the cluster pass; with a
		// null cluster object, retrieveNode detaches each host's node from any cluster it is
		// attached to.
		hostStrategy.reset();
		hostStrategy.setCluster(null); // Root level
		hostStrategy.setClusterBO(null); // Root level
		hostStrategy.setClusterLayer(null); // Root level
		hostStrategy.process(root.getHosts(), currentTime);

		afterProcess();
	}

	/**
	 * Runs after both passes; does nothing here, for subclasses to override.
	 */
	protected void afterProcess() throws SlmException {
		// To be overriden
	}
}
