/*
 * Detaches nodes that no VM manager reported after a merge, run through the AbstractAction entry
 * point.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * <p>This is a facade class for database postprocessing actions:</p>
 * 
 * <p>
 * <li> detach all lost nodes.
 * </p>
 */
public class PostprocessMergeAction extends AbstractAction {
	
	static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2001, 2013. All rights reserved.";
	
	/**
	 * <p>Implementation of doAction method in AbstractAction class.</p>
	 * 
	 * @see AbstractAction
	 */
	@Override
	protected void doAction() throws SlmException {
		detachAllLostNodes();
	}
	
	private void detachAllLostNodes() throws SlmException {
		// Nodes with no manager id, or whose manager has never merged, are skipped and left
		// untouched.
		List<NodeBO> removedNodes = NodeBO.findAllWithLastManagedUpdateLessThan();
		for (NodeBO node : removedNodes) {
			if (node.getVmManagerId() == null) {
				continue;
			}
			
			VMManagerBO manager = new VMManagerBO();
			manager.setOid(node.getVmManagerId());
			manager.load();
			if (manager.getLastMergeTime() == null) {
				continue;
			}
			// The manager's last merge time is the moment passed to the detach; the manager id is
			// then cleared and the node saved so later runs skip it.
			node.detachFromCluster(manager.getLastMergeTime());
			node.setVmManagerId(null);
			node.save();
			trace.jlog("detachAllLostNodes", String.format("Node %s has been detached from cluster. It was not visible in scope of any vm manager.", node.getName()));
		}
	}
}
