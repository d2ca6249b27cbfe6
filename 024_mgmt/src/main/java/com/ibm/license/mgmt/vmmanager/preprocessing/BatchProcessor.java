/*
 * Merges several preprocessors into a single walk of the tree. The inherited traversal runs once
 * and forwards each hook to the children in the order they were added. For host and guest hooks,
 * the first child that returns false stops the remaining children from seeing that element.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.ArrayList;
import java.util.List;

public class BatchProcessor extends AbstractPreprocessor {

	private List<AbstractPreprocessor> processors;

	public BatchProcessor() {
		processors = new ArrayList<AbstractPreprocessor>();
	}
	
	/**
	 * Children never run their own preprocess, so their root must be set here before the shared
	 * walk begins.
	 */
	public void preprocess(Root root) {
		for (AbstractPreprocessor p : processors) {
			p.setRoot(root);
		}
		super.preprocess(root);
	}

	public void add(AbstractPreprocessor processor) {
		processors.add(processor);
	}

	protected boolean processCluster(Cluster cluster) {
		for (AbstractPreprocessor processor : processors) {
			// Stops at the first refusal. For example, with children A, B and C, if B returns
			// false then C is never called for this element.
			if (!processor.processCluster(cluster))
				return false;
		}
		return true;
	}

	protected boolean processHost(Host host, Cluster parentCluster) {
		for (AbstractPreprocessor processor : processors) {
			if (!processor.processHost(host, parentCluster))
				return false;
		}
		return true;
	}

	protected boolean processGuest(Guest guest, Host parentHost, Cluster parentCluster) {
		for (AbstractPreprocessor processor : processors) {
			if (!processor.processGuest(guest, parentHost, parentCluster))
				return false;
		}
		return true;
	}

	/**
	 * Every child is told the walk has ended, whatever its hooks returned.
	 */
	protected void preprocessFinished() {
		for (AbstractPreprocessor processor : processors) {
			processor.preprocessFinished();
		}
	}
}
