/*
 * Runs two clean-up passes after merging, both keyed on lastProcessingDate, which must be set
 * before process. First it takes the nodes whose last managed update is earlier than that date and
 * detaches those that came from a VM manager whose last successful operation is later than the
 * date. Then it has AgentBO flag agents for hardware reset in one bulk update and traces how many
 * rows changed.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * Ensures data consistency (for adapter) after data merging process: detaches
 * the lost nodes and marks the lost agents for hardware reset.
 */
public class PostprocessMergeFacade {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * The moment when merge process has started
	 */
	private Date lastProcessingDate;

	public void setLastProcessingDate(Date lastProcessingDate) {
		this.lastProcessingDate = lastProcessingDate;
	}

	/**
	 * Performs the postprocessing operations: detach all missing nodes, then
	 * mark the agents missing from updated nodes for reset.
	 */
	protected void process() throws SlmException {
		detachAllLostNodes();
		resetAllLostAgents();
	}

	/**
	 * An optimistic approach. In theory should detach all lost nodes. However
	 * other managers with overlapping scope may not be yet processed right now
	 * and still someone the nodes can be detached erroneously.
	 *
	 * @throws SlmException
	 */
	private void detachAllLostNodes() throws SlmException {
		// Nodes not updated since the date are only candidates; each is checked against its own
		// manager before anything changes.
		List<NodeBO> removedNodes = NodeBO.findAllWithLastManagedUpdateLessThan(lastProcessingDate);
		for (NodeBO node : removedNodes) {
			if (node.getVmManagerId()==null) {
				continue; // such node don't came from vm manager
			}
			// The manager is reloaded by oid into a fresh object, so the saved
			// lastSuccessfullOperation is what gets compared.
			VMManagerBO manager = new VMManagerBO();
			manager.setOid(node.getVmManagerId());
			manager.load();
			// Detaches only when the owning manager succeeded after the processing date although
			// the node was not updated; a manager that failed or never succeeded keeps its nodes
			// attached. With the date at 10:00, a success at 10:05 detaches the node and one at
			// 09:00 leaves it.
			if (manager.getLastSuccessfullOperation() != null && manager.getLastSuccessfullOperation().compareTo(lastProcessingDate) > 0) {
				node.detachFromCluster(lastProcessingDate);
				// With the manager id cleared, this pass skips the node in later runs.
				node.setVmManagerId(null);
				node.save();
				trace.jlog("detachAllLostNodes", String.format("Node %s has been detached from cluster. It was not visible in scope of any vm manager.", node.getName())); //$NON-NLS-1$ //$NON-NLS-2$				
			}
		}		
	}

	/**
	 * Marks for hardware reset the agents that this merge did not update although their node
	 * was updated (no longer seen on a guest of the node).
	 *
	 * @throws SlmException
	 */
	private void resetAllLostAgents() throws SlmException {
		// The date and the true flag go straight to the bulk update; the returned row count is
		// only traced.
		int rowCount = AgentBO.updateHWResetForNotUpdateAgentUpdatedNode(lastProcessingDate, true);
		trace.jlog("resetAllLostAgents", String.format("%d agents have been marked to be reset (reset HW)", rowCount)); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
