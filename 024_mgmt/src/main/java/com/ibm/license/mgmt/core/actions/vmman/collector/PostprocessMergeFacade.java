/*
 * Cleans up nodes and agents that the synchronization starting at lastProcessingDate did not
 * refresh. process first detaches lost nodes and then runs a bulk reset of agents. Both steps
 * depend on setLastProcessingDate having been called. A node counts as lost when its last managed
 * update predates the start and its manager succeeded after the start. Such a node loses its
 * cluster and manager link, and each agent on it is marked for a hardware reset.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * Facade for actions performed as a postprocessing of merged data.
 * <p>
 * <p>
 * Among others, this class is responsible for detaching nodes from host cluster (they might be detached in virtual layer)
 *
 */
public class PostprocessMergeFacade {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    private Date lastProcessingDate;

    /**
     * Timestamp at the very beginning of synchronization (used for postprocessing of merged data)
     *
     * @param date
     */
    public void setLastProcessingDate(Date date) {
        this.lastProcessingDate = date;
    }

    /**
     * Execute all postprocessing actions
     *
     * @throws SlmException
     */
    protected void process() throws SlmException {
        detachAllLostNodes();
        resetAllLostAgents();
    }

    /**
     * Finds all nodes that have not been updated and have been updated by correctly processed vm manager - those nodes
     * should be removed from the cluster, since some of them probably have been already detached in virtual layer
     *
     * @throws SlmException
     */
    private void detachAllLostNodes() throws SlmException {

        // The candidates are nodes whose last managed update is earlier than the synchronization
        // start.
        List<NodeBO> lostNodes = (List<NodeBO>) (List) NodeBO.findAllWithLastManagedUpdateLessThan(lastProcessingDate);

        for (NodeBO node : lostNodes) {
            // Nodes with no manager link are skipped, including those detached by earlier runs.
            if (node.getVmManagerId() == null) {
                continue;
            }

            // The manager is loaded fresh for every node, so a manager with many lost nodes is
            // loaded once per node.
            VMManagerBO manager = new VMManagerBO();
            manager.setOid(node.getVmManagerId());
            manager.load();

            // If this node was not updated by it's successfully managed
            // vm manager, we should detach it from cluster.
            if (manager.getLastSuccessfullOperation() != null
                    && manager.getLastSuccessfullOperation().compareTo(lastProcessingDate) > 0) {

                node.detachFromCluster(lastProcessingDate);
                node.setVmManagerId(null);
                node.save();
                trace.jlog("detachAllLostNodes", String.format(
                        "Node %s has been detached from cluster. It was not visible in scope of any vm manager.",
                        node.getName()));

                // Mark all agents that are on node that has been detached from cluster
                List<AgentBO> agents = (List<AgentBO>) (List) AgentBO.findByNodeId(node.getOid());
                for (AgentBO agent : agents) {
                    // The hierarchy is read as of lastProcessingDate, before the agent record is
                    // changed.
                    List<VMBO> hierarchy = (List<VMBO>) (List) VMBO.findHierarchyForAgent(agent.getOid(), lastProcessingDate);
                    agent.setResetHW(AgentBO.HwResetState.RESET_REQUESTED);
                    agent.setLastManagedUpdate(null);
                    agent.save();
                    // When the first layer is type 5, it is removed. The hashes of the remaining
                    // layers are recalculated, and a new total is inserted at the synchronization
                    // start time.
                    VMBO vm = hierarchy.isEmpty() ? null : hierarchy.get(0);
                    if (vm != null && vm.getType() == 5) {
                        // we have removed the top layer VM, thus need to
                        // recalculate the hash for each inner cycle
                        hierarchy.remove(0);
                        VMBO.recalculateLayerHashes(hierarchy);
                        VMBO.insertVMTotal(hierarchy, null, lastProcessingDate.getTime(),
                                (short) 0, false);
                    }
                    trace.jlog("detachAllLostNodes", String.format("Agent %s has been marked for reset", agent.getHostname()));
                }

            }
        }

    }

    private void resetAllLostAgents() throws SlmException {
        // A single bulk update; the returned count of affected rows is only logged.
        int rowCount =
                AgentBO.updateHWResetForNotUpdateAgentUpdatedNode(lastProcessingDate, true);
        trace.jlog("resetAllLostAgents", String.format("%d agents have been marked to be reset (reset HW)", rowCount));
    }
}
